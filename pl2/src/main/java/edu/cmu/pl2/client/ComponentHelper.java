package edu.cmu.pl2.client;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Parses the components out of a workflow XML, which looks like
 * <pre>
 * &lt;workflow&gt;
 *   &lt;component name="Import"&gt;
 *     &lt;input_file&gt;transactions.txt&lt;/input_file&gt;
 *   &lt;/component&gt;
 *   &lt;component name="Resource Use"&gt;
 *     &lt;option name="startDate"&gt;2019-04-01&lt;/option&gt;
 *   &lt;/component&gt;
 * &lt;/workflow&gt;
 * </pre>
 */
public class ComponentHelper {

    /** Name of a component element. */
    private static final String COMPONENT_ELEMENT = "component";

    /** Name of the element holding the input file of a component. */
    private static final String INPUT_FILE_ELEMENT = "input_file";

    /** Name of an option element. */
    private static final String OPTION_ELEMENT = "option";

    /**
     * Parse the components of a workflow, in document order.
     * @param workflowXml the workflow XML
     * @return the list of components
     * @throws JDOMException if the workflow XML is not XML
     * @throws IOException if the workflow XML cannot be read
     */
    public List<ComponentInfo> parseWorkflowXml(String workflowXml)
            throws JDOMException, IOException {
        List<ComponentInfo> result = new ArrayList<ComponentInfo>();
        Element root = new SAXBuilder().build(new StringReader(workflowXml)).getRootElement();
        for (Object componentObject : root.getChildren(COMPONENT_ELEMENT)) {
            Element component = (Element) componentObject;
            Map<String, String> options = new HashMap<String, String>();
            for (Object optionObject : component.getChildren(OPTION_ELEMENT)) {
                Element option = (Element) optionObject;
                options.put(option.getAttributeValue("name"), option.getText());
            }
            result.add(new ComponentInfo(component.getAttributeValue("name"),
                    component.getChildText(INPUT_FILE_ELEMENT), options));
        }
        return result;
    }
}
