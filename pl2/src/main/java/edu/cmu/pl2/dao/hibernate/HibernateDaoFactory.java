/*
 * Implements the DAO factory on top of a Spring application context. Each getter looks up a named
 * bean and returns it as the matching Hibernate DAO class, so callers receive DAO interfaces
 * without knowing how they are wired. The context is held in one static field, shared by all
 * instances and fetched when the class is first loaded, so every lookup depends on that context
 * having been built. Two private helpers read the "pl2DataSource" bean directly: one pulls the
 * login credentials and one derives the database name from the JDBC URL. Each handles c3p0 and
 * Commons DBCP pools through their own accessors, and the name helper falls back to a live
 * connection's metadata for any other DataSource type.
 */
package edu.cmu.pl2.dao.hibernate;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import edu.cmu.pl2.dao.AdminDao;
import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.AdvisorGroupMapDao;
import edu.cmu.pl2.dao.AdvisorSettingsDao;
import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.AleksClassDao;
import edu.cmu.pl2.dao.AleksGoalDao;
import edu.cmu.pl2.dao.AleksKnowledgeCheckDao;
import edu.cmu.pl2.dao.AleksUsageDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.DemoInfoDao;
import edu.cmu.pl2.dao.DreamBoxGoalDao;
import edu.cmu.pl2.dao.DreamBoxUsageDao;
import edu.cmu.pl2.dao.EdTechDao;
import edu.cmu.pl2.dao.ExactPathGoalDao;
import edu.cmu.pl2.dao.ExactPathUsageDao;
import edu.cmu.pl2.dao.GroupDao;
import edu.cmu.pl2.dao.ImagineMathGoalDao;
import edu.cmu.pl2.dao.ImagineMathUsageDao;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.InstitutionSettingsDao;
import edu.cmu.pl2.dao.InstitutionStatusTranslationDao;
import edu.cmu.pl2.dao.InterviewResponseDao;
import edu.cmu.pl2.dao.LongTermGoalDao;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dao.MathiaUsageDao;
import edu.cmu.pl2.dao.PL2MessageDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.ResourceCategoryDao;
import edu.cmu.pl2.dao.ResourceCategoryStrategyMapDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dao.ResourceFileDao;
import edu.cmu.pl2.dao.ResourceLinkDao;
import edu.cmu.pl2.dao.ResourcePinnedDao;
import edu.cmu.pl2.dao.ResourcePromptDao;
import edu.cmu.pl2.dao.SessionGoalDao;
import edu.cmu.pl2.dao.SessionReflectionQuestionDao;
import edu.cmu.pl2.dao.StatusTranslationDao;
import edu.cmu.pl2.dao.StrategyOptionDao;
import edu.cmu.pl2.dao.StrategyResourceCategoryMapDao;
import edu.cmu.pl2.dao.StudentDemoInfoDao;
import edu.cmu.pl2.dao.StudentEdTechMapDao;
import edu.cmu.pl2.dao.StudentGroupMapDao;
import edu.cmu.pl2.dao.StudentSessionGoalDao;
import edu.cmu.pl2.dao.StudentSessionReflectionDao;
import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.dao.StudentWeeklyGoalDao;
import edu.cmu.pl2.dao.StudentWeeklyReflectionDao;
import edu.cmu.pl2.dao.UserFeedbackDao;
import edu.cmu.pl2.dao.UserLogDao;
import edu.cmu.pl2.dao.WeeklyReflectionQuestionDao;
import edu.cmu.pl2.dao.WizardResponseDao;
import edu.cmu.pl2.dao.WizardSessionDao;
import edu.cmu.pslc.datashop.util.SpringContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * Connects DAOs to the Hibernate data sources.
 *
 */
public class HibernateDaoFactory extends DaoFactory {

    /** The Spring context wrapper. */
    private static ApplicationContext ctx = SpringContext.getApplicationContext(null);

    /** Logger */
    private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(this.getClass().getName());

    /** 
     * Get the PL2 database name. 
     * @return the database name
     */
    @Override
    public String getPl2DatabaseName() {
        // Resolves through the shared helper, so the result is whatever follows the last slash of
        // the pl2DataSource URL once parameters are removed, or null if no URL could be found.
        return getDatabaseName("pl2DataSource");
    }
        
    /**
     * Get the user name and password to connect to the PL2 database.
     * @return the login.
     */
    @Override
    public Map<String, String> getPl2DatabaseLogin() {
        // Reads the same pl2DataSource bean as the name lookup, so the login and the database name
        // describe one connection pool.
        return getDatabaseLogin("pl2DataSource");
    }

    /**
     * Get the user name and password to connect to the database.
     * @param beanName the name of the Spring context bean for the connection.
     * @return the login.
     */
    private Map<String, String> getDatabaseLogin(String beanName) {
        // Spring's getBean with a required type throws instead of returning null when the bean is
        // missing or is not a DataSource, so a wrong bean name fails here rather than producing an
        // empty map.
        DataSource dataSource = ctx.getBean(beanName, DataSource.class);
        Map<String, String> login = new HashMap<String, String>();
        // Only the two known pool classes are read; any other DataSource yields an empty map, so
        // callers must cope with the "user" and "password" keys being absent.
        if (dataSource instanceof ComboPooledDataSource) {
            ComboPooledDataSource cpds = (ComboPooledDataSource)dataSource;
            Properties props = cpds.getProperties();
            // c3p0 keeps the credentials in its connection properties, so a key that was never
            // configured stores a null value under "user" or "password" rather than leaving the
            // key out.
            login.put("user", props.getProperty("user"));
            login.put("password", props.getProperty("password"));
        } else if (dataSource instanceof BasicDataSource) {
            // Commons DBCP exposes the credentials through getters instead of a Properties object,
            // so this branch reads them directly.
            BasicDataSource bds = (BasicDataSource)dataSource;
            login.put("user", bds.getUsername());
            login.put("password", bds.getPassword());
        }
        return login;
    }
    
    /**
     * Get the source system database: database name with URL stripped.
     * @return the source system database name
     */
    public String getSourceDatabaseName() {
        // Reads the same bean through the same helper as getPl2DatabaseName, so the two methods
        // return the same value.
        return getDatabaseName("pl2DataSource");
    }
    
    /**
     * Get a database name from the Spring context. 
     * @param beanName the name of the bean in the Spring context.
     * @return the database name
     */
    private String getDatabaseName(String beanName) {
        // Each branch below only locates the URL; trimming it down to the name happens once at the
        // end, so supporting another DataSource type needs only a branch that sets url.
        DataSource dataSource = ctx.getBean(beanName, DataSource.class);
        String url = null;

        if (dataSource instanceof ComboPooledDataSource) {
            ComboPooledDataSource cpds = (ComboPooledDataSource)dataSource;
            // The configured URL is used as it stands; any ?parameters are removed before the
            // final split.
            url = cpds.getJdbcUrl();
        } else if (dataSource instanceof BasicDataSource) {
            BasicDataSource bds = (BasicDataSource)dataSource;
            url = bds.getUrl();                       
        } else if (dataSource != null) {
            try {
                // For an unrecognised DataSource the URL comes from a live connection's metadata,
                // so this path needs the database to be reachable; the connection is borrowed only
                // to read the URL and is then closed.
                Connection c = dataSource.getConnection();
                url = c.getMetaData().getURL();
                if (c != null) { c.close(); }
                
                //strip any parameters or anything else that may come after a ? 
                int lastIndex = url.indexOf('?');
                // The > 0 test means a '?' at index 0 is not treated as the start of parameters;
                // the final trim below applies the same rule, so the returned name is the same
                // with or without this step, and here it keeps parameters out of the debug log.
                url = (lastIndex > 0) ? url.substring(0, lastIndex) : url;
                logger.debug("DataSource URL = "+url);
            } catch (SQLException se) {
                // A failure while opening the connection or reading its metadata is only logged;
                // if the URL was not read before the failure, url stays null and the method
                // returns null instead of throwing.
                logger.error("Failed to query Datasource URL", se);
            }
        }
        if (url != null) {
            url = (url.indexOf('?') > 0) ? url.substring(0, url.indexOf('?')) : url;
            // Continuing the example, the last '/' is just before "pl2db", so "pl2db" is returned;
            // if the URL has no '/', lastIndexOf gives -1, the +1 makes the start index 0, and the
            // whole trimmed URL comes back.
            return url.substring(url.lastIndexOf('/')+1);
        }
        // Null means no URL was obtained: either the bean produced none, or the connection lookup
        // failed before the URL was read.
        return null;
    }

    /**
     * Get an InstitutionDao
     * @return InstitutionDao
     */
    public InstitutionDao getInstitutionDao() {
        // Every DAO getter follows this pattern. The first argument must match a bean id in the
        // Spring configuration and the second is the concrete Hibernate class, and Spring throws
        // if the bean is missing or of another type. Whether a call returns a shared or a new
        // instance depends on that bean's scope in the configuration, not on this method.
        return ctx.getBean("institutionDao", InstitutionDaoHibernate.class);
    }

    /**
     * Get an StrategyOptionDao
     * @return StrategyOptionDao
     */
    public StrategyOptionDao getStrategyOptionDao() {
        return ctx.getBean("strategyOptionDao", StrategyOptionDaoHibernate.class);
    }

    /**
     * Get an Advisor Dao
     * @return AdvisorDao
     */
    public AdvisorDao getAdvisorDao() {
        return ctx.getBean("advisorDao", AdvisorDaoHibernate.class);
    }

    /**
     * Get an PL2StudentDao
     * @return PL2StudentDao
     */
    public PL2StudentDao getPL2StudentDao() {
        return ctx.getBean("pl2StudentDao", PL2StudentDaoHibernate.class);
    }

    /**
     * Get an AdvisorStudentMapDao
     * @return AdvisorStudentMapDao
     */
    public AdvisorStudentMapDao getAdvisorStudentMapDao() {
        // The bean id string and the class literal must be kept in step when renaming; a
        // misspelled id shows up only at runtime, the first time this getter is called.
        return ctx.getBean("advisorStudentMapDao", 
                AdvisorStudentMapDaoHibernate.class);
    }

    /**
     * Get a StudentStatusDao
     * @return StudentStatusDao
     */
    public StudentStatusDao getStudentStatusDao() {
        return ctx.getBean("studentStatusDao", 
                StudentStatusDaoHibernate.class);
    }

    /**
     * Get an MathiaGoalDao
     * @return MathiaGoalDao
     */
    public MathiaGoalDao getMathiaGoalDao() {
        return ctx.getBean("mathiaGoalDao", 
                MathiaGoalDaoHibernate.class);
    }

    /**
     * Get an ExactPathGoalDao
     * @return ExactPathGoalDao
     */
    public ExactPathGoalDao getExactPathGoalDao() {
        return ctx.getBean("exactPathGoalDao", 
                ExactPathGoalDaoHibernate.class);
    }

    /**
     * Get an ImagineMathGoalDao
     * @return ImagineMathGoalDao
     */
    public ImagineMathGoalDao getImagineMathGoalDao() {
        return ctx.getBean("imagineMathGoalDao", 
                ImagineMathGoalDaoHibernate.class);
    }

    /**
     * Get an AleksGoalDao
     * @return AleksGoalDao
     */
    public AleksGoalDao getAleksGoalDao() {
        return ctx.getBean("aleksGoalDao", 
                AleksGoalDaoHibernate.class);
    }

    /**
     * Get an DreamBoxGoalDao
     * @return DreamBoxGoalDao
     */
    public DreamBoxGoalDao getDreamBoxGoalDao() {
        return ctx.getBean("dreamBoxGoalDao", 
                DreamBoxGoalDaoHibernate.class);
    }

    /**
     * Get a ReflectionDao
     * @return ReflectionDao
     */
    public ReflectionDao getReflectionDao() {
        return ctx.getBean("reflectionDao", ReflectionDaoHibernate.class);
    }

    /**
     * Get an InterviewResponseDao
     * @return InterviewResponseDao
     */
    public InterviewResponseDao getInterviewResponseDao() {
        return ctx.getBean("interviewResponseDao", 
                InterviewResponseDaoHibernate.class);
    }

    /**
     * Get an PL2UserDao
     * @return PL2UserDao
     */
    public PL2UserDao getPL2UserDao() {
        return ctx.getBean("pl2UserDao", PL2UserDaoHibernate.class);
    }

    /**
     * Get an MathiaUsageDao
     * @return MathiaUsageDao
     */
    public MathiaUsageDao getMathiaUsageDao() {
        return ctx.getBean("mathiaUsageDao", MathiaUsageDaoHibernate.class);
    }

    /**
     * Get an ExactPathUsageDao
     * @return ExactPathUsageDao
     */
    public ExactPathUsageDao getExactPathUsageDao() {
        return ctx.getBean("exactPathUsageDao", ExactPathUsageDaoHibernate.class);
    }

    /**
     * Get an ImagineMathUsageDao
     * @return ImagineMathUsageDao
     */
    public ImagineMathUsageDao getImagineMathUsageDao() {
        return ctx.getBean("imagineMathUsageDao", ImagineMathUsageDaoHibernate.class);
    }

    /**
     * Get an AleksUsageDao
     * @return AleksUsageDao
     */
    public AleksUsageDao getAleksUsageDao() {
        return ctx.getBean("aleksUsageDao", AleksUsageDaoHibernate.class);
    }

    /**
     * Get an DreamBoxUsageDao
     * @return DreamBoxUsageDao
     */
    public DreamBoxUsageDao getDreamBoxUsageDao() {
        return ctx.getBean("dreamBoxUsageDao", DreamBoxUsageDaoHibernate.class);
    }

    /**
     * Get an AdminDao
     * @return AdminDao
     */
    public AdminDao getAdminDao() {
        return ctx.getBean("adminDao", AdminDaoHibernate.class);
    }

    /**
     * The getters from here on have no Javadoc but use the same lookup. Their return type is the
     * DAO interface, so callers never depend on the Hibernate implementation class.
     */
    public StatusTranslationDao getStatusTranslationDao() {
        return ctx.getBean("statusTranslationDao", 
                StatusTranslationDaoHibernate.class);
    }
    public UserLogDao getUserLogDao() {
        return ctx.getBean("userLogDao", 
                UserLogDaoHibernate.class);
    }
    public AdvisorSettingsDao getAdvisorSettingsDao() {
        return ctx.getBean("advisorSettingsDao", 
                AdvisorSettingsDaoHibernate.class);
    }
    public InstitutionStatusTranslationDao getInstitutionStatusTranslationDao() {
        return ctx.getBean("institutionStatusTranslationDao", 
                InstitutionStatusTranslationDaoHibernate.class);
    }
    public InstitutionSettingsDao getInstitutionSettingsDao() {
        return ctx.getBean("institutionSettingsDao", 
                InstitutionSettingsDaoHibernate.class);
    }
    public UserFeedbackDao getUserFeedbackDao() {
        return ctx.getBean("userFeedbackDao", 
                UserFeedbackDaoHibernate.class);
    }
    public ResourceDao getResourceDao() {
        return ctx.getBean("resourceDao", 
                ResourceDaoHibernate.class);
    }
    public ResourcePromptDao getResourcePromptDao() {
        return ctx.getBean("resourcePromptDao", 
                ResourcePromptDaoHibernate.class);
    }
    public ResourceLinkDao getResourceLinkDao() {
        return ctx.getBean("resourceLinkDao", 
                ResourceLinkDaoHibernate.class);
    }
    public ResourceFileDao getResourceFileDao() {
        return ctx.getBean("resourceFileDao", 
                ResourceFileDaoHibernate.class);
    }
    public EdTechDao getEdTechDao() {
        return ctx.getBean("edTechDao", 
                EdTechDaoHibernate.class);
    }
    public StudentEdTechMapDao getStudentEdTechMapDao() {
        return ctx.getBean("studentEdTechMapDao", 
                StudentEdTechMapDaoHibernate.class);
    }
    public ResourceCategoryDao getResourceCategoryDao() {
        return ctx.getBean("resourceCategoryDao", 
                ResourceCategoryDaoHibernate.class);
    }
    public ResourceCategoryStrategyMapDao getResourceCategoryStrategyMapDao() {
        return ctx.getBean("resourceCategoryStrategyMapDao", 
                ResourceCategoryStrategyMapDaoHibernate.class);
    }
    /**
     * This getter and the one above are separate bean ids for the two directions of the
     * resource-category and strategy mapping; each needs its own entry in the Spring
     * configuration.
     */
    public StrategyResourceCategoryMapDao getStrategyResourceCategoryMapDao() {
        return ctx.getBean("strategyResourceCategoryMapDao", 
                StrategyResourceCategoryMapDaoHibernate.class);
    }
    public ResourceAssignedDao getResourceAssignedDao() {
        return ctx.getBean("resourceAssignedDao", 
                ResourceAssignedDaoHibernate.class);
    }
    public ResourcePinnedDao getResourcePinnedDao() {
        return ctx.getBean("resourcePinnedDao", 
                ResourcePinnedDaoHibernate.class);
    }
    public WizardSessionDao getWizardSessionDao() {
        return ctx.getBean("wizardSessionDao", 
                WizardSessionDaoHibernate.class);
    }
    public WizardResponseDao getWizardResponseDao() {
        return ctx.getBean("wizardResponseDao", 
                WizardResponseDaoHibernate.class);
    }
    public DemoInfoDao getDemoInfoDao() {
        return ctx.getBean("demoInfoDao", 
                DemoInfoDaoHibernate.class);
    }
    public StudentDemoInfoDao getStudentDemoInfoDao() {
        return ctx.getBean("studentDemoInfoDao", 
                StudentDemoInfoDaoHibernate.class);
    }
    public PL2MessageDao getPL2MessageDao() {
        return ctx.getBean("pl2MessageDao", 
                PL2MessageDaoHibernate.class);
    }
    public LongTermGoalDao getLongTermGoalDao() {
        return ctx.getBean("longTermGoalDao", 
                LongTermGoalDaoHibernate.class);
    }
    public StudentWeeklyGoalDao getStudentWeeklyGoalDao() {
        return ctx.getBean("studentWeeklyGoalDao", 
                StudentWeeklyGoalDaoHibernate.class);
    }
    public SessionGoalDao getSessionGoalDao() {
        return ctx.getBean("sessionGoalDao", 
                SessionGoalDaoHibernate.class);
    }
    public StudentSessionGoalDao getStudentSessionGoalDao() {
        return ctx.getBean("studentSessionGoalDao", 
                StudentSessionGoalDaoHibernate.class);
    }
    public SessionReflectionQuestionDao getSessionReflectionQuestionDao() {
        return ctx.getBean("sessionReflectionQuestionDao", 
                SessionReflectionQuestionDaoHibernate.class);
    }
    public StudentSessionReflectionDao getStudentSessionReflectionDao() {
        return ctx.getBean("studentSessionReflectionDao", 
                StudentSessionReflectionDaoHibernate.class);
    }
    public WeeklyReflectionQuestionDao getWeeklyReflectionQuestionDao() {
        return ctx.getBean("weeklyReflectionQuestionDao", 
                WeeklyReflectionQuestionDaoHibernate.class);
    }
    public StudentWeeklyReflectionDao getStudentWeeklyReflectionDao() {
        return ctx.getBean("studentWeeklyReflectionDao", 
                StudentWeeklyReflectionDaoHibernate.class);
    }
    public AleksClassDao getAleksClassDao() {
        return ctx.getBean("aleksClassDao", 
                AleksClassDaoHibernate.class);
    }
    public AleksKnowledgeCheckDao getAleksKnowledgeCheckDao() {
        return ctx.getBean("aleksKnowledgeCheckDao", 
                AleksKnowledgeCheckDaoHibernate.class);
    }
    /**
     * The typed getBean already returns GroupDaoHibernate, so this cast only widens to the
     * interface and cannot fail; Spring reports a type mismatch before the cast is reached.
     */
    public GroupDao getGroupDao() {
        return (GroupDao)ctx.getBean("groupDao",
                GroupDaoHibernate.class);
    }
    public AdvisorGroupMapDao getAdvisorGroupMapDao() {
        return (AdvisorGroupMapDao)ctx.getBean("advisorGroupMapDao",
                AdvisorGroupMapDaoHibernate.class);
    }
    /**
     * To add a DAO here, give it a matching bean id in the Spring configuration and a Hibernate
     * class implementing its interface; otherwise the typed lookup fails at runtime on first use.
     */
    public StudentGroupMapDao getStudentGroupMapDao() {
        return (StudentGroupMapDao)ctx.getBean("studentGroupMapDao",
                StudentGroupMapDaoHibernate.class);
    }
}
