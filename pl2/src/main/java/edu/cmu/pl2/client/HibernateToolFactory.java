package edu.cmu.pl2.client;

import edu.cmu.pslc.datashop.util.SpringContext;

import org.springframework.context.ApplicationContext;

/**
 * @see edu.cmu.pl2.client.ToolFactory
 */
public class HibernateToolFactory extends ToolFactory {

    /** The application context. */
    private static ApplicationContext ctx = SpringContext.getApplicationContext(null);

    /**
     * Returns the bean for PL2 AnonymizerClient that uses hibernate dao.
     * @return AnonymizerClient
     */
    @Override
    public AnonymizerClient getAnonymizerClient() {
        // Each getter looks up a bean by id and type in the shared context. The id must match the
        // Spring configuration, or getBean throws.
        return ctx.getBean("pl2Anonymizer", AnonymizerClient.class);
    }

    /**
     * Returns the bean for PL2 DumpStudentMapClient that uses hibernate dao.
     * @return DumpStudentMapClient
     */
    @Override
    public DumpStudentMapClient getDumpStudentMapClient() {
        return ctx.getBean("pl2DumpStudentMap", DumpStudentMapClient.class);
    }

    /**
     * Returns the bean for PL2 MathiaUsageClient that uses hibernate dao.
     * @return MathiaUsageClient
     */
    @Override
    public MathiaUsageClient getMathiaUsageClient() {
        return ctx.getBean("pl2MathiaUsage", MathiaUsageClient.class);
    }

    /**
     * Returns the bean for PL2 AdvisorStudentMapClient that uses hibernate dao.
     * @return AdvisorStudentMapClient
     */
    @Override
    public AdvisorStudentMapClient getAdvisorStudentMapClient() {
        return ctx.getBean("pl2AdvStuMap", AdvisorStudentMapClient.class);
    }


    /**
     * Returns the bean for PL2 FixPropelClient that uses hibernate dao.
     * @return FixPropelClient
     */
    @Override
    public FixPropelClient getFixPropelClient() {
        // FixPropelClient and NameFixClient have private constructors, so this lookup is how their
        // main methods get an instance.
        return ctx.getBean("fixPropel", FixPropelClient.class);
    }

    /**
     * Returns the bean for PL2 NameFixClient that uses hibernate dao.
     * @return NameFixClient
     */
    @Override
    public NameFixClient getNameFixClient() {
        return ctx.getBean("pl2NameFix", NameFixClient.class);
    }


}
