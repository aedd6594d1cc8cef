package edu.cmu.pl2.client;

/**
 * This abstract class supports Spring injection of the client instances.
 */
public abstract class ToolFactory {
    /** This DataShop ToolFactory uses Hibernate database access. */
    public static final ToolFactory HIBERNATE = new HibernateToolFactory();

    /** The default choice for DataShop ToolFactory. */
    public static final ToolFactory DEFAULT = HIBERNATE;


    /**
     * Returns the Anonymizer Client.
     * @return the Anonymizer Client.
     */
    public abstract AnonymizerClient getAnonymizerClient();

    /**
     * Returns the DumpStudentMap Client.
     * @return the DumpStudentMap Client.
     */
    public abstract DumpStudentMapClient getDumpStudentMapClient();


    /**
     * Returns the Mathia Usage Client.
     * @return the Mathia Usage Client.
     */
    public abstract MathiaUsageClient getMathiaUsageClient();


    /**
     * Returns the AdvisorStudent Map Client.
     * @return the AdvisorStudent Map Client.
     */
    public abstract AdvisorStudentMapClient getAdvisorStudentMapClient();


    /**
     * Returns the FixPropelClient.
     * @return the FixPropelClient.
     */
    public abstract FixPropelClient getFixPropelClient();


    /**
     * Returns the Name Fix Client.
     * @return the NameFixClient.
     */
    public abstract NameFixClient getNameFixClient();


}
