package edu.cmu.pl2.client;

/**
 * A LearnSphere workflow as the web services describe it: its id, its state
 * and, when the answer carries it, the workflow XML that defines its components.
 */
public class Workflow {

    /** The workflow id. */
    private Integer id;

    /** The workflow state, e.g. "new", "running", "success" or "error". */
    private String state;

    /** The workflow XML, null if the answer did not carry it. */
    private String workflowXml;

    /**
     * Constructor.
     * @param id the workflow id
     * @param state the workflow state
     * @param workflowXml the workflow XML, can be null
     */
    public Workflow(Integer id, String state, String workflowXml) {
        this.id = id;
        this.state = state;
        this.workflowXml = workflowXml;
    }

    /**
     * Returns the workflow id.
     * @return the workflow id
     */
    public Integer getId() {
        return id;
    }

    /**
     * Returns the workflow state.
     * @return the workflow state
     */
    public String getState() {
        return state;
    }

    /**
     * Returns the workflow XML.
     * @return the workflow XML, null if the answer did not carry it
     */
    public String getWorkflowXml() {
        return workflowXml;
    }
}
