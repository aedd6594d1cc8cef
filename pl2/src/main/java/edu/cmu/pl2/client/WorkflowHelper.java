package edu.cmu.pl2.client;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Parses the LearnSphere web service answers about a workflow. An answer looks like
 * <pre>
 * &lt;workflow_response result_code="0" result_message="..."&gt;
 *   &lt;workflow id="12" state="new"&gt;
 *     &lt;name&gt;resourceUse_wf_copy&lt;/name&gt;
 *     &lt;workflow_xml&gt;(the workflow XML, escaped)&lt;/workflow_xml&gt;
 *   &lt;/workflow&gt;
 * &lt;/workflow_response&gt;
 * </pre>
 * where workflow_xml is only there when the answer carries the workflow definition.
 */
public class WorkflowHelper {

    /** Name of the element describing the workflow. */
    private static final String WORKFLOW_ELEMENT = "workflow";

    /** Name of the element holding the workflow XML. */
    private static final String WORKFLOW_XML_ELEMENT = "workflow_xml";

    /**
     * Parse a web service answer into a workflow.
     * @param responseXml the answer of the web service
     * @return the workflow
     * @throws JDOMException if the answer is not XML
     * @throws IOException if the answer cannot be read
     */
    public Workflow parseWorkflowXml(String responseXml) throws JDOMException, IOException {
        Element root = new SAXBuilder().build(new StringReader(responseXml)).getRootElement();
        Element workflowElement = root.getChild(WORKFLOW_ELEMENT);
        if (workflowElement == null) {
            throw new JDOMException("No workflow in the web service answer.");
        }
        Integer id = Integer.valueOf(workflowElement.getAttributeValue("id"));
        String state = workflowElement.getAttributeValue("state");
        String workflowXml = workflowElement.getChildText(WORKFLOW_XML_ELEMENT);
        return new Workflow(id, state, workflowXml);
    }
}
