package edu.cmu.pl2.dao;

import edu.cmu.pl2.dao.hibernate.HibernateDaoFactory;

import java.util.Map;

/**
 * This is an abstract class implementation of the factory pattern to
 * produce instances of various DAO (Data Access Objects).
 *
 */
public abstract class DaoFactory {

    /** Hibernate DAO factory implementation */
    public static final DaoFactory HIBERNATE = new HibernateDaoFactory();

    /** Default factory of Hibernate DAOs */
    public static final DaoFactory DEFAULT = HIBERNATE;


    /** Abstract method to retrieve the required database name for the database connection. */
    public abstract String getPl2DatabaseName();


    /** Abstract method to retrieve the database login information used in a database connection. */
    public abstract Map<String, String> getPl2DatabaseLogin();


    /** Abstract method to retrieve an Institution DAO. */
    public abstract InstitutionDao getInstitutionDao();


    /** Abstract method to retrieve a StrategyOption DAO. */
    public abstract StrategyOptionDao getStrategyOptionDao();


    /** Abstract method to retrieve an Advisor DAO. */
    public abstract AdvisorDao getAdvisorDao();


    /** Abstract method to retrieve a PL2 Student DAO. */
    public abstract PL2StudentDao getPL2StudentDao();


    /** Abstract method to retrieve an Advisor/Student Map DAO. */
    public abstract AdvisorStudentMapDao getAdvisorStudentMapDao();


    /** Abstract method to retrieve a Student Status DAO. */
    public abstract StudentStatusDao getStudentStatusDao();


    /** Abstract method to retrieve a Mathia Goal DAO. */
    public abstract MathiaGoalDao getMathiaGoalDao();


    /** Abstract method to retrieve an ExactPath Goal DAO. */
    public abstract ExactPathGoalDao getExactPathGoalDao();


    /** Abstract method to retrieve an ImagineMath Goal DAO. */
    public abstract ImagineMathGoalDao getImagineMathGoalDao();


    /** Abstract method to retrieve an Aleks Goal DAO. */
    public abstract AleksGoalDao getAleksGoalDao();


    /** Abstract method to retrieve a DreamBox Goal DAO. */
    public abstract DreamBoxGoalDao getDreamBoxGoalDao();


    /** Abstract method to retrieve a Reflection DAO. */
    public abstract ReflectionDao getReflectionDao();


    /** Abstract method to retrieve an Interview Response DAO. */
    public abstract InterviewResponseDao getInterviewResponseDao();


    /** Abstract method to retrieve a PL2 User DAO. */
    public abstract PL2UserDao getPL2UserDao();


    /** Abstract method to retrieve a Mathia Usage DAO. */
    public abstract MathiaUsageDao getMathiaUsageDao();


    /** Abstract method to retrieve an ExactPath Usage DAO. */
    public abstract ExactPathUsageDao getExactPathUsageDao();


    /** Abstract method to retrieve an ImagineMath Usage DAO. */
    public abstract ImagineMathUsageDao getImagineMathUsageDao();


    /** Abstract method to retrieve an Aleks Usage DAO. */
    public abstract AleksUsageDao getAleksUsageDao();


    /** Abstract method to retrieve a DreamBox Usage DAO. */
    public abstract DreamBoxUsageDao getDreamBoxUsageDao();


    /** Abstract method to retrieve an Admin DAO. */
    public abstract AdminDao getAdminDao();


    /** Abstract method to retrieve a Status Translation DAO. */
    public abstract StatusTranslationDao getStatusTranslationDao();


    /** Abstract method to retrieve a User Log DAO. */
    public abstract UserLogDao getUserLogDao();


    /** Abstract method to retrieve an Advisor Settings DAO. */
    public abstract AdvisorSettingsDao getAdvisorSettingsDao();


    /** Abstract method to retrieve an Institution Status Translation DAO. */
    public abstract InstitutionStatusTranslationDao getInstitutionStatusTranslationDao();


    /** Abstract method to retrieve an Institution Settings DAO. */
    public abstract InstitutionSettingsDao getInstitutionSettingsDao();


    /** Abstract method to retrieve a User Feedback DAO. */
    public abstract UserFeedbackDao getUserFeedbackDao();


    /** Abstract method to retrieve a Resource DAO. */
    public abstract ResourceDao getResourceDao();


    /** Abstract method to retrieve a Resource Link DAO. */
    public abstract ResourceLinkDao getResourceLinkDao();


    /** Abstract method to retrieve a Resource File DAO. */
    public abstract ResourceFileDao getResourceFileDao();


    /** Abstract method to retrieve a Resource Prompt DAO. */
    public abstract ResourcePromptDao getResourcePromptDao();


    /** Abstract method to retrieve an ED Tech DAO. */
    public abstract EdTechDao getEdTechDao();


    /** Abstract method to retrieve a Student ED Tech Map DAO. */
    public abstract StudentEdTechMapDao getStudentEdTechMapDao();


    /** Abstract method to retrieve a Resource Category DAO. */
    public abstract ResourceCategoryDao getResourceCategoryDao();


    /** Abstract method to retrieve a Resource Category Strategy Map DAO. */
    public abstract ResourceCategoryStrategyMapDao getResourceCategoryStrategyMapDao();


    /** Abstract method to retrieve a Strategy Resource Category Map DAO. */
    public abstract StrategyResourceCategoryMapDao getStrategyResourceCategoryMapDao();


    /** Abstract method to retrieve a Resource Assigned DAO. */
    public abstract ResourceAssignedDao getResourceAssignedDao();


    /** Abstract method to retrieve a Resource Pinned DAO. */
    public abstract ResourcePinnedDao getResourcePinnedDao();
    
    
    /** Abstract method to retrieve a Wizard Session DAO. */
    public abstract WizardSessionDao getWizardSessionDao();


    /** Abstract method to retrieve a Wizard Response DAO. */
    public abstract WizardResponseDao getWizardResponseDao();


    /** Abstract method to retrieve a Demo Info DAO. */
    public abstract DemoInfoDao getDemoInfoDao();


    /** Abstract method to retrieve a Student Demo Info DAO. */
    public abstract StudentDemoInfoDao getStudentDemoInfoDao();


    /** Abstract method to retrieve a PL2 Message DAO. */
    public abstract PL2MessageDao getPL2MessageDao();


    /** Abstract method to retrieve a Long Term Goal DAO. */
    public abstract LongTermGoalDao getLongTermGoalDao();


    /** Abstract method to retrieve a Student Weekly Goal DAO. */
    public abstract StudentWeeklyGoalDao getStudentWeeklyGoalDao();


    /** Abstract method to retrieve a Session Goal DAO. */
    public abstract SessionGoalDao getSessionGoalDao();


    /** Abstract method to retrieve a Student Session Goal DAO. */
    public abstract StudentSessionGoalDao getStudentSessionGoalDao();


    /** Abstract method to retrieve a Session Reflection Question DAO. */
    public abstract SessionReflectionQuestionDao getSessionReflectionQuestionDao();


    /** Abstract method to retrieve a Student Session Reflection DAO. */
    public abstract StudentSessionReflectionDao getStudentSessionReflectionDao();


    /** Abstract method to retrieve a Weekly Reflection Question DAO. */
    public abstract WeeklyReflectionQuestionDao getWeeklyReflectionQuestionDao();


    /** Abstract method to retrieve a Student Weekly Reflection DAO. */
    public abstract StudentWeeklyReflectionDao getStudentWeeklyReflectionDao();


    /** Abstract method to retrieve an Aleks Class DAO. */
    public abstract AleksClassDao getAleksClassDao();


    /** Abstract method to retrieve an Aleks Knowledge Check DAO. */
    public abstract AleksKnowledgeCheckDao getAleksKnowledgeCheckDao();


    /** Abstract method to retrieve a Group DAO. */
    public abstract GroupDao getGroupDao();


    /** Abstract method to retrieve an Advisor/Group Map DAO. */
    public abstract AdvisorGroupMapDao getAdvisorGroupMapDao();


    /** Abstract method to retrieve a Student/Group Map DAO. */
    public abstract StudentGroupMapDao getStudentGroupMapDao();


}
