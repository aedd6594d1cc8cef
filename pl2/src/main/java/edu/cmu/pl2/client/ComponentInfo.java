package edu.cmu.pl2.client;

import java.util.Map;

/**
 * One component of a workflow: its name, the file it imports (Import components)
 * and its options by name.
 */
public class ComponentInfo {

    /** The component name, e.g. "Import" or "Resource Use". */
    private String name;

    /** The input file of the component, null if it has none. */
    private String inputFile;

    /** The component options, by option name. */
    private Map<String, String> options;

    /**
     * Constructor.
     * @param name the component name
     * @param inputFile the input file, can be null
     * @param options the options by name
     */
    public ComponentInfo(String name, String inputFile, Map<String, String> options) {
        this.name = name;
        this.inputFile = inputFile;
        this.options = options;
    }

    /**
     * Returns the component name.
     * @return the component name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the input file of the component.
     * @return the input file, null if it has none
     */
    public String getInputFile() {
        return inputFile;
    }

    /**
     * Returns the component options.
     * @return the options by option name
     */
    public Map<String, String> getOptions() {
        return options;
    }
}
