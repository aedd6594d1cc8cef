package edu.cmu.pl2.util;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.UserLogDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.UserLogItem;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class exists to allow simple logging of user actions to the user log table.
 */
public class PL2UserLogger {

    /** The logger. */
    private static Logger logger = Logger.getLogger(PL2UserLogger.class);

    // CONSTANTS REPRESENTING USER ACTIONS
    /** The Constant LOGIN. */
    // General Actions
    public static final String LOGIN = "Login";

    /** The Constant LOGOUT. */
    public static final String LOGOUT = "Logout";

    /** The Constant REGISTER. */
    public static final String REGISTER = "Register";

    /** The Constant REFRESH. */
    public static final String REFRESH = "Refresh";

    /** The Constant REQUEST_STUDENT_DASHBOARD. */
    // Actions for student dashboard
    public static final String REQUEST_STUDENT_DASHBOARD = "Request Student Dashboard";

    /** The Constant REQUEST_ADVISOR_HOME_PAGE. */
    // Actions for advisor home page
    public static final String REQUEST_ADVISOR_HOME_PAGE = "Request Advisor Home Page";

    /** The Constant OPEN_KICKOFF_CONVERSATION. */
    public static final String OPEN_KICKOFF_CONVERSATION = "Open Kickoff Conversation";

    /** The Constant SUBMIT_KICKOFF_CONVERSATION. */
    public static final String SUBMIT_KICKOFF_CONVERSATION = "Submit Kickoff Conversation";

    /** The Constant REQUEST_RESOURCE_TYPE_INFO. */
    // Actions for edit resource
    public static final String REQUEST_RESOURCE_TYPE_INFO = "Request Resource Type Info";

    /** The Constant EDIT_RESOURCE_TYPE. */
    public static final String EDIT_RESOURCE_TYPE = "Edit Resource Type";

    /** The Constant OPEN_RESOURCE. */
    // Actions for recommended resource popup
    public static final String OPEN_RESOURCE = "Resource Opened";

    /** The Constant OPEN_RESOURCE_LIBRARY. */
    public static final String OPEN_RESOURCE_LIBRARY = "Open Resource Library";

    /** The Constant OPEN_INSTITUTION_ADMIN_PAGE. */
    // Actions for advisor/institution admin pages
    public static final String OPEN_INSTITUTION_ADMIN_PAGE = "Open Insitution Admin Page";

    /** The Constant OPEN_INSTITUTION_STUDENT_ADMIN_PAGE. */
    public static final String OPEN_INSTITUTION_STUDENT_ADMIN_PAGE = "Open Insitution Student Admin Page";

    /** The Constant OPEN_SYS_ADMIN_SCHOOL_DATA_PAGE. */
    public static final String OPEN_SYS_ADMIN_SCHOOL_DATA_PAGE = "Open the system admin school data page";

    /** The Constant OPEN_SYS_ADMIN_RESOURCE_USAGE_PAGE. */
    public static final String OPEN_SYS_ADMIN_RESOURCE_USAGE_PAGE = "Open the system admin resource usage page";

    /** The Constant OPEN_SYS_ADMIN_USER_DATA_PAGE. */
    public static final String OPEN_SYS_ADMIN_USER_DATA_PAGE = "Open the system admin user data page";

    /** The Constant VIEW_INSTITUTION_ADMIN_MENTOR_STUDENT_DATA. */
    public static final String VIEW_INSTITUTION_ADMIN_MENTOR_STUDENT_DATA = "View mentor and student data on the institution admin page";

    /** The Constant VIEW_INSTITUTION_ADMIN_RESOURCE_USAGE_DATA. */
    public static final String VIEW_INSTITUTION_ADMIN_RESOURCE_USAGE_DATA = "View resource usage data on the institution admin page";

    /** The Constant CREATE_RESOURCE. */
    // Actions for developer page
    public static final String CREATE_RESOURCE = "Create Resource";

    /** The Constant SAVE_RESOURCE. */
    public static final String SAVE_RESOURCE = "Save Resource";

    /** The Constant DELETE_RESOURCE. */
    public static final String DELETE_RESOURCE = "Delete Resource";

    /** The Constant RESET_DEMO. */
    public static final String RESET_DEMO = "Reset Demo";

    /** The Constant NEXT_WEEK_IN_DEMO. */
    public static final String NEXT_WEEK_IN_DEMO = "Next Week In Demo";

    /** The Constant ADD_REFLECTION. */
    // Actions for handling student reflections
    public static final String ADD_REFLECTION = "Add Reflection";

    /** The Constant DELETE_REFLECTION. */
    public static final String DELETE_REFLECTION = "Deleted a reflection";

    /** The Constant SAVED_REFLECTION. */
    public static final String SAVED_REFLECTION = "Saved a reflection";

    /** The Constant EDIT_REFLECTION_POPUP. */
    public static final String EDIT_REFLECTION_POPUP = "User requested info to edit a reflection";

    /** The Constant DOWNLOAD_REFLECTION. */
    public static final String DOWNLOAD_REFLECTION = "Reflection attached file downloaded";

    /** The Constant CREATE_NEW_GOAL. */
    // Actions for handling student work/goals
    public static final String CREATE_NEW_GOAL = "Create New Goal";

    // Actions for advisor settings
    /** The Constant VIEW_ADVISOR_SETTINGS. */
    public static final String VIEW_ADVISOR_SETTINGS = "View advisor settings";

    /** The Constant SAVE_ADVISOR_SETTINGS. */
    public static final String SAVE_ADVISOR_SETTINGS = "Save advisor settings";

    /** The Constant NEW_STUDENT_ADVISOR_PAIRING. */
    public static final String NEW_STUDENT_ADVISOR_PAIRING = "New student-advisor pairing";

    // Actions for institution admin settings
    /** The Constant VIEW_INSTITUTION_SETTINGS. */
    public static final String VIEW_INSTITUTION_SETTINGS = "View institution settings";

    /** The Constant SAVE_INSTITUTION_SETTINGS. */
    public static final String SAVE_INSTITUTION_SETTINGS = "Save institution settings";

    /** The Constant CHANGE_STUDENTS_ED_TECH. */
    // Actions for institution admin student page
    public static final String CHANGE_STUDENTS_ED_TECH = "Changed the ed tech that a student uses";

    /** The Constant DOWNLOAD_RESOURCE. */
    // Actions for student page
    public static final String DOWNLOAD_RESOURCE = "Downloaded a resource's file";

    /** The Constant DISPLAY_RESOURCE_FILE. */
    public static final String DISPLAY_RESOURCE_FILE = "Display a resource file in the browser";

    /** The Constant CHANGED_RESOURCE_ASSIGNMENT. */
    public static final String CHANGED_RESOURCE_ASSIGNMENT = "Changed the assignment of a resource "
            + "for a student";

    /** The Constant PIN_RESOURCE. */
    public static final String PIN_RESOURCE = "Pinned or unpinned a resource";

    /** The Constant USED_RESOURCE. */
    // Actions for strategy resource wizard
    public static final String USED_RESOURCE = "Resource used";

    /** The Constant SUBMIT_SESSION_QUESTIONS. */
    public static final String SUBMIT_SESSION_QUESTIONS = "Session questions submitted";

    /** The Constant DOWNLOAD_TABLE. */
    // Actions for downloading tables
    public static final String DOWNLOAD_TABLE = "Downloaded a table";

    /** The Constant SUBMIT_WIZARD_QUESTION. */
    // Actions for resource wizard page
    public static final String SUBMIT_WIZARD_QUESTION = "Submitted a response to a question in the strategy wizard";

    /** The Constant START_WIZARD_SESSION. */
    public static final String START_WIZARD_SESSION = "Started a new resource wizard session";

    /** The Constant CONFIGURE_EXTERNAL_LINK. */
    // External link creation
    public static final String CONFIGURE_EXTERNAL_LINK = "Configured an external link";

    /** The Constant ADD_STUDENT. */
    // Student creation
    public static final String ADD_STUDENT = "Added a student";

    /** The Constant ADD_ADVISOR. */
    // Advisor creation
    public static final String ADD_ADVISOR = "Added an advisor";

    /** The Constant MARK_STUDENT_INACTIVE. */
    // made student inactive
    public static final String MARK_STUDENT_INACTIVE = "Mark student inactive";

    /** The Constant EDIT_RESOURCE_USE_INFO_POPUP. */
    // Actions for recommended resource popup
    public static final String EDIT_RESOURCE_USE_INFO_POPUP = "Requested info to edit the info associated with using a resource";

    /** The Constant SAVE_RESOURCE_USE_INFO. */
    public static final String SAVE_RESOURCE_USE_INFO = "User changed info about a usage of a resource";

    /** The Constant SENT_MESSAGE. */
    public static final String SENT_MESSAGE = "User sent a message";

    /** The Constant OPENED_TRENDS. */
    public static final String OPENED_TRENDS = "User visited trends page";

    /** The Constant REGISTERED. */
    public static final String REGISTERED = "Registered";

    /** The Constant SAVED_ADVISOR_SETTINGS. */
    public static final String SAVED_ADVISOR_SETTINGS = "Saved advisor settings";

    /** The Constant CREATE_ADVISOR_RESOURCE. */
    public static final String CREATE_ADVISOR_RESOURCE = "Create Advisor Resource";

    /** The Constant SAVED_INSTITUTION_SETTINGS. */
    public static final String SAVED_INSTITUTION_SETTINGS = "Saved institution settings";

    /** The Constant UPDATE_OBJECTIVE. */
    public static final String UPDATE_OBJECTIVE = "Update Objective";

    /** The Constant CREATE_INSTITUTION_RESOURCE. */
    public static final String CREATE_INSTITUTION_RESOURCE = "Create Institution Resource";

    /** The Constant SAVED_INSTITUTION_RESOURCE. */
    public static final String SAVED_INSTITUTION_RESOURCE = "Saved institution resource";

    /** The Constant ADD_BACKGROUND. */
    public static final String ADD_BACKGROUND = "Add Background";

    /** The Constant DELETE_INSTITUTION_RESOURCE. */
    public static final String DELETE_INSTITUTION_RESOURCE = "Delete Institution Resource";

    /** The Constant DELETE_ADVISOR_RESOURCE. */
    public static final String DELETE_ADVISOR_RESOURCE = "Delete Advisor Resource";

    /** The Constant SAVE_INSTITUTION_RESOURCE. */
    public static final String SAVE_INSTITUTION_RESOURCE = "Save Institution Resource";

    /** The Constant ASSIGNED_RESOURCE_TO_MULTIPLE_STUDENTS. */
    public static final String ASSIGNED_RESOURCE_TO_MULTIPLE_STUDENTS = "Assigned resource to multiple students";

    /** The Constant CREATE_PLAN. */
    public static final String CREATE_PLAN = "Create plan";

    /** The Constant START_NEW_SESSION. */
    public static final String START_NEW_SESSION = "Start New Session";

    /** The Constant SUBMIT_END_SESSION_QUESTIONS. */
    public static final String SUBMIT_END_SESSION_QUESTIONS = "Submit End Session Questions";

    /** The Constant ADD_RESOURCE_TO_PLAN. */
    public static final String ADD_RESOURCE_TO_PLAN = "Add Resource to Plan";

    /** The Constant REMOVE_RESOURCE_FROM_PLAN. */
    public static final String REMOVE_RESOURCE_FROM_PLAN = "Remove Resource From Plan";

    /** The Constant UPDATE_OBJECTIVE_TO_DEFAULT_VALUE. */
    public static final String UPDATE_OBJECTIVE_TO_DEFAULT_VALUE = "Update Objective to default value";

    /** The Constant BUILDING_RELATIONSHIPS. */
    public static final String BUILDING_RELATIONSHIPS = "building relationships";

    /** The Constant SUBMITTED_A_RESPONSE_TO_A_QUESTION_IN_THE_STRATEGY_WIZARD_SINGLE_VIEW. */
    public static final String SUBMITTED_A_RESPONSE_TO_A_QUESTION_IN_THE_STRATEGY_WIZARD_SINGLE_VIEW = "Submitted a response to a question in the strategy wizard single view";

    /** The Constant SUBMITTED_A_RESPONSE_TO_A_QUESTION_IN_THE_STRATEGY_WIZARD_MULTIPLE_VIEW. */
    public static final String SUBMITTED_A_RESPONSE_TO_A_QUESTION_IN_THE_STRATEGY_WIZARD_MULTIPLE_VIEW = "Submitted a response to a question in the strategy wizard multiple view";

    /** The Constant REQUEST_RESOURCE_LINK. */
    public static final String REQUEST_RESOURCE_LINK = "Request Resource Link";

    /** The Constant USER_REQUESTED_LIST_OF_ALL_STRATEGY_OPTIONS. */
    public static final String USER_REQUESTED_LIST_OF_ALL_STRATEGY_OPTIONS = "User requested list of all strategy options";

    /** The Constant OPEN_INSITUTION_RESOURCE_PAGE. */
    public static final String OPEN_INSITUTION_RESOURCE_PAGE = "Open Insitution Resource Page";

    /** The Constant VIEW_ALL_STRATEGY_OPTIONS. */
    public static final String VIEW_ALL_STRATEGY_OPTIONS = "View all strategy options";

    /** The Constant VIEW_ADVISOR_RESOURCES. */
    public static final String VIEW_ADVISOR_RESOURCES = "View advisor resources";

    // institution/advisor admin page
    /** The Constant OPEN_INSITUTION_ADMIN_PAGE. */
    public static final String OPEN_INSITUTION_ADMIN_PAGE = "Open Insitution Admin Page";

    /** The Constant EDIT_RESOURCE_DIALOG_REQUESTED. */
    // strategy wizard
    public static final String EDIT_RESOURCE_DIALOG_REQUESTED = "Edit Resource Dialog Requested";

    /** The Constant USER_HAS_REQUESTED_POPUP_TO_ASSIGN_A_RESOURCE_TO_MULTIPLE_STUDENTS. */
    public static final String USER_HAS_REQUESTED_POPUP_TO_ASSIGN_A_RESOURCE_TO_MULTIPLE_STUDENTS = "User has requested popup to assign a resource to multiple students";

    // constants for which to use the previous time the user did something
    private static final String[] ACTIONS_USE_PREV_TIME = {

    REGISTERED,
            NEXT_WEEK_IN_DEMO,
            SAVED_ADVISOR_SETTINGS,
            CREATE_ADVISOR_RESOURCE,
            SAVED_INSTITUTION_SETTINGS,
            UPDATE_OBJECTIVE,
            CREATE_INSTITUTION_RESOURCE,
            RESET_DEMO,
            SAVED_INSTITUTION_RESOURCE,
            ADD_BACKGROUND,
            LOGOUT,
            DELETE_INSTITUTION_RESOURCE,
            DELETE_ADVISOR_RESOURCE,
            SAVE_ADVISOR_SETTINGS,
            SAVE_INSTITUTION_SETTINGS,
            REGISTER,
            SAVE_INSTITUTION_RESOURCE,
            ASSIGNED_RESOURCE_TO_MULTIPLE_STUDENTS,
            CREATE_NEW_GOAL,
            SUBMIT_KICKOFF_CONVERSATION,
            CREATE_PLAN,
            START_NEW_SESSION,
            SUBMIT_END_SESSION_QUESTIONS,
            ADD_REFLECTION,
            ADD_RESOURCE_TO_PLAN,
            NEW_STUDENT_ADVISOR_PAIRING,
            REMOVE_RESOURCE_FROM_PLAN,
            UPDATE_OBJECTIVE_TO_DEFAULT_VALUE,
            BUILDING_RELATIONSHIPS,
            EDIT_RESOURCE_TYPE,
            CREATE_RESOURCE,
            SAVE_RESOURCE,
            DELETE_RESOURCE,
            DELETE_REFLECTION,
            SAVED_REFLECTION,
            CHANGE_STUDENTS_ED_TECH,
            DOWNLOAD_RESOURCE,
            SUBMIT_SESSION_QUESTIONS,
            SUBMITTED_A_RESPONSE_TO_A_QUESTION_IN_THE_STRATEGY_WIZARD_SINGLE_VIEW,
            SUBMITTED_A_RESPONSE_TO_A_QUESTION_IN_THE_STRATEGY_WIZARD_MULTIPLE_VIEW, USED_RESOURCE,
            PIN_RESOURCE, START_WIZARD_SESSION, CHANGED_RESOURCE_ASSIGNMENT, DOWNLOAD_TABLE,
            CONFIGURE_EXTERNAL_LINK,
            ADD_STUDENT,
            ADD_ADVISOR,
            MARK_STUDENT_INACTIVE,
            SUBMIT_WIZARD_QUESTION,
            DOWNLOAD_REFLECTION,
            SAVE_RESOURCE_USE_INFO,
            SENT_MESSAGE };

    // constants for which to use the next time the user did something
    private static final String[] ACTIONS_USE_NEXT_TIME = { LOGIN, OPEN_RESOURCE, REFRESH,
            REQUEST_RESOURCE_LINK, USER_REQUESTED_LIST_OF_ALL_STRATEGY_OPTIONS, VIEW_ADVISOR_SETTINGS,
            OPEN_INSITUTION_ADMIN_PAGE, VIEW_INSTITUTION_ADMIN_MENTOR_STUDENT_DATA,
            VIEW_INSTITUTION_ADMIN_RESOURCE_USAGE_DATA, OPEN_INSTITUTION_STUDENT_ADMIN_PAGE,
            OPEN_INSITUTION_RESOURCE_PAGE, VIEW_INSTITUTION_SETTINGS, VIEW_ALL_STRATEGY_OPTIONS,
            VIEW_ADVISOR_RESOURCES, REQUEST_STUDENT_DASHBOARD, OPEN_KICKOFF_CONVERSATION,
            OPEN_RESOURCE_LIBRARY, OPEN_INSTITUTION_ADMIN_PAGE, REQUEST_ADVISOR_HOME_PAGE,
            DISPLAY_RESOURCE_FILE, REQUEST_RESOURCE_TYPE_INFO, EDIT_REFLECTION_POPUP,
            EDIT_RESOURCE_DIALOG_REQUESTED,
            USER_HAS_REQUESTED_POPUP_TO_ASSIGN_A_RESOURCE_TO_MULTIPLE_STUDENTS,
            EDIT_RESOURCE_USE_INFO_POPUP,
            OPEN_SYS_ADMIN_SCHOOL_DATA_PAGE,
            OPEN_SYS_ADMIN_RESOURCE_USAGE_PAGE,
            OPEN_SYS_ADMIN_USER_DATA_PAGE,
            OPENED_TRENDS };

    // constants for actions related to resources
    private static final String[] ACTIONS_FOR_RESOURCE = { CREATE_ADVISOR_RESOURCE,
            CREATE_INSTITUTION_RESOURCE, SAVED_INSTITUTION_RESOURCE, DELETE_INSTITUTION_RESOURCE,
            DELETE_ADVISOR_RESOURCE, SAVE_INSTITUTION_RESOURCE,
            ASSIGNED_RESOURCE_TO_MULTIPLE_STUDENTS, ASSIGNED_RESOURCE_TO_MULTIPLE_STUDENTS,
            REMOVE_RESOURCE_FROM_PLAN, EDIT_RESOURCE_TYPE, CREATE_RESOURCE, SAVE_RESOURCE,
            DELETE_RESOURCE, DOWNLOAD_RESOURCE,
            SUBMITTED_A_RESPONSE_TO_A_QUESTION_IN_THE_STRATEGY_WIZARD_SINGLE_VIEW,
            SUBMITTED_A_RESPONSE_TO_A_QUESTION_IN_THE_STRATEGY_WIZARD_MULTIPLE_VIEW, USED_RESOURCE,
            PIN_RESOURCE,
            START_WIZARD_SESSION, CHANGED_RESOURCE_ASSIGNMENT, CONFIGURE_EXTERNAL_LINK,
            SUBMIT_WIZARD_QUESTION, SAVE_RESOURCE_USE_INFO,
            OPEN_RESOURCE, REQUEST_RESOURCE_LINK, USER_REQUESTED_LIST_OF_ALL_STRATEGY_OPTIONS,
            OPEN_INSITUTION_RESOURCE_PAGE, VIEW_ALL_STRATEGY_OPTIONS, VIEW_ADVISOR_RESOURCES,
            OPEN_RESOURCE_LIBRARY,
            DISPLAY_RESOURCE_FILE, REQUEST_RESOURCE_TYPE_INFO, EDIT_RESOURCE_DIALOG_REQUESTED,
            USER_HAS_REQUESTED_POPUP_TO_ASSIGN_A_RESOURCE_TO_MULTIPLE_STUDENTS,
            EDIT_RESOURCE_USE_INFO_POPUP };

    /**
     * Membership is by string value. OPEN_INSITUTION_ADMIN_PAGE and OPEN_INSTITUTION_ADMIN_PAGE
     * hold the same string, so either constant matches entries logged under both. Groups can
     * overlap: OPEN_INSITUTION_RESOURCE_PAGE is in both this list and the resource list. Some
     * actions, such as DOWNLOAD_TABLE and SENT_MESSAGE, are in no group, so the groups do not
     * cover the whole log.
     */
    private static final String[] ACTIONS_FOR_ADMIN = { SAVED_INSTITUTION_SETTINGS,
            CREATE_INSTITUTION_RESOURCE, SAVED_INSTITUTION_RESOURCE,
            DELETE_INSTITUTION_RESOURCE, SAVE_INSTITUTION_SETTINGS,
            SAVE_INSTITUTION_RESOURCE, NEW_STUDENT_ADVISOR_PAIRING,
            CHANGE_STUDENTS_ED_TECH, ADD_STUDENT, MARK_STUDENT_INACTIVE,
            OPEN_INSITUTION_ADMIN_PAGE, OPEN_INSTITUTION_STUDENT_ADMIN_PAGE,
            OPEN_INSITUTION_RESOURCE_PAGE, VIEW_INSTITUTION_SETTINGS,
            OPEN_INSTITUTION_ADMIN_PAGE, VIEW_INSTITUTION_ADMIN_MENTOR_STUDENT_DATA,
            VIEW_INSTITUTION_ADMIN_RESOURCE_USAGE_DATA,
            OPEN_SYS_ADMIN_SCHOOL_DATA_PAGE,
            OPEN_SYS_ADMIN_RESOURCE_USAGE_PAGE,
            OPEN_SYS_ADMIN_USER_DATA_PAGE };

    /**
     * EDIT_REFLECTION_POPUP is listed twice, so the returned list holds it twice. contains is
     * unaffected, but size and iteration count it twice.
     */
    private static final String[] ACTIONS_FOR_STUDENT_INTERACTION = { ADD_BACKGROUND,
            START_NEW_SESSION, SUBMIT_END_SESSION_QUESTIONS, ADD_REFLECTION, DELETE_REFLECTION,
            SAVED_REFLECTION, OPEN_KICKOFF_CONVERSATION, EDIT_REFLECTION_POPUP,
            SUBMIT_SESSION_QUESTIONS, SUBMIT_KICKOFF_CONVERSATION, BUILDING_RELATIONSHIPS,
            CREATE_PLAN,
            EDIT_REFLECTION_POPUP, DOWNLOAD_REFLECTION };

    /**
     * REGISTER and REGISTERED are distinct strings, so both must be listed to match entries logged
     * under either.
     */
    private static final String[] ACTIONS_FOR_ACCOUNT = { REGISTER, REGISTERED, LOGIN, LOGOUT };

    /**
     * Only the demo controls are here. Developer resource actions such as CREATE_RESOURCE are
     * grouped with resources instead.
     */
    private static final String[] ACTIONS_FOR_DEVELOPERS = { NEXT_WEEK_IN_DEMO, RESET_DEMO };

    // constants for actions to ignore when performed again at the same time
    private static final String[] ACTIONS_TO_IGNORE_FOR_SAME_TIME = { REQUEST_ADVISOR_HOME_PAGE,
            REQUEST_STUDENT_DASHBOARD, OPEN_RESOURCE_LIBRARY,
            REFRESH, OPEN_INSITUTION_ADMIN_PAGE,
            DISPLAY_RESOURCE_FILE
    };

    /**
     * Static array containing the actions that mean we should associate the previous time the user
     * performed the same action.
     * 
     * @return the actions use prev time
     */
    public static List<String> getActionsUsePrevTime() {
        // Each action constant declared in this class appears in exactly one of this list and the
        // next-time list. Actions that record a change or a completion, such as saves, deletes,
        // submissions and LOGOUT, are listed here. A new action constant belongs in one of the two
        // lists. The returned list is a fixed-size view backed by the array, so add and remove
        // throw UnsupportedOperationException.
        return Arrays.asList(ACTIONS_USE_PREV_TIME);
    }

    /**
     * Static array containing the actions that mean we should associate the next time the user
     * performed the same action.
     * 
     * @return the actions use next time
     */
    public static List<String> getActionsUseNextTime() {
        // Viewing and opening actions, including LOGIN, are listed here. Every call wraps the same
        // array in a new view, and nothing is copied.
        return Arrays.asList(ACTIONS_USE_NEXT_TIME);
    }

    // The following static methods help to gather logs into a number of subsets

    /**
     * Static array containing the actions that take place related to resource use.
     * 
     * @return the actions for resources
     */
    public static List<String> getActionsForResources() {
        return Arrays.asList(ACTIONS_FOR_RESOURCE);
    }

    /**
     * Static array containing the actions that take place on admin pages.
     * 
     * @return the actions for admin
     */
    public static List<String> getActionsForAdmin() {
        return Arrays.asList(ACTIONS_FOR_ADMIN);
    }

    /**
     * Static array containing the actions that take place related to student interactions on the
     * student dashboard.
     * 
     * @return the actions for student interaction
     */
    public static List<String> getActionsForStudentInteraction() {
        return Arrays.asList(ACTIONS_FOR_STUDENT_INTERACTION);
    }

    /**
     * Static array containing the actions that relate to a user account.
     * 
     * @return The actions for accounts i.e regsiter, login, etc
     */
    public static List<String> getActionsForAccount() {
        return Arrays.asList(ACTIONS_FOR_ACCOUNT);
    }

    /**
     * Static array containing the actions that are done by those with developer access.
     * 
     * @return the actions for developers
     */
    public static List<String> getActionsForDevelopers() {
        return Arrays.asList(ACTIONS_FOR_DEVELOPERS);
    }

    /**
     * Static array containing actions to ignore if performed a second time during user activity.
     * 
     * @return the actions to ignore for same time
     */
    public static List<String> getActionsToIgnoreForSameTime() {
        // Every action here is also in the next-time list. This class only exposes the list: log
        // stores every call, including repeats of these actions.
        return Arrays.asList(ACTIONS_TO_IGNORE_FOR_SAME_TIME);
    }

    /**
     * Protected constructor that always throws, to prevent instantiation.
     */
    protected PL2UserLogger() {
        // Always throws, so the class is used only through its static members. A subclass can be
        // declared, but constructing it runs this and fails.
        throw new UnsupportedOperationException();
    }

    /**
     * Logs given information. If passed only user + action then the student will be null and the
     * advisor is taken from the user.
     * 
     * @param user
     *            the user that did the action
     * @param action
     *            the action that was done
     */
    public static void log(PL2UserItem user, String action) {
        // Advisor and student are passed as null, so the full overload falls back to the user's
        // advisor.
        log(user, null, null, action, null);
    }

    /**
     * Logs given information. If passed user + action + info then the student will be null and
     * the advisor is taken from the user.
     * 
     * @param user
     *            the user that did the action
     * @param action
     *            the action that was done
     * @param info
     *            more specific info along with the action
     */
    public static void log(PL2UserItem user, String action, String info) {
        log(user, null, null, action, info);
    }

    /**
     * Logs given information. If passed only user + student + action then the advisor is
     * retrieved from the user.
     * 
     * @param user
     *            the user that did the action
     * @param student
     *            the student that this action relates to
     * @param action
     *            the action that was done
     */
    public static void log(PL2UserItem user, PL2StudentItem student, String action) {
        // A bare null as the middle argument matches this overload, the advisor overload and the
        // action-plus-info overload, so the call does not compile. Cast it to the intended type.
        log(user, null, student, action, null);
    }

    /**
     * Logs given information. If passed only user + advisor + action then student will be null
     * 
     * @param user
     *            the user that did the action
     * @param advisor
     *            the advisor that this action relates to
     * @param action
     *            the action that was done
     */
    public static void log(PL2UserItem user, AdvisorItem advisor, String action) {
        // The advisor given is stored as is. Only a null advisor triggers the lookup through the
        // user.
        log(user, advisor, null, action, null);
    }

    /**
     * Logs given information. If passed only user + advisor + action + info then student will be
     * null
     * 
     * @param user
     *            the user that did the action
     * @param advisor
     *            the advisor that this action relates to
     * @param action
     *            the action that was done
     * @param info
     *            more specific info along with the action
     */
    public static void log(PL2UserItem user, AdvisorItem advisor, String action, String info) {
        log(user, advisor, null, action, info);
    }

    /**
     * Logs given information. If passed only user + advisor + student + action then info will be
     * null
     * 
     * @param user
     *            the user that did the action
     * @param advisor
     *            the advisor that this action relates to
     * @param student
     *            the student that this action relates to
     * @param action
     *            the action that was done
     */
    public static void log(PL2UserItem user, AdvisorItem advisor, PL2StudentItem student, String action) {
        log(user, advisor, student, action, null);
    }

    /**
     * Logs given information.
     * 
     * @param user
     *            the user that did the action
     * @param advisorId
     *            the advisor id that this action relates to
     * @param studentId
     *            the student id that this action relates to
     * @param action
     *            the action that was done
     */
    public static void log(PL2UserItem user, long advisorId, long studentId, String action) {
        // The ids are primitives and cannot be null. Both are always looked up in the database,
        // even if the caller already holds the objects.
        log(user, advisorId, studentId, action, null);
    }

    /**
     * Logs given information. More expensive than other methods since it has to retrieve advisor +
     * student info from the DB.
     * 
     * @param user
     *            the user that did the action
     * @param advisorId
     *            the advisor id that this action relates to
     * @param studentId
     *            the student id that this action relates to
     * @param action
     *            the action that was done
     * @param info
     *            more specific info along with action
     */
    public static void log(PL2UserItem user, long advisorId, long studentId, String action,
            String info) {
        // This overload costs two DAO reads before the write. If the advisor lookup yields null,
        // the full overload falls back to the user's advisor. A null student is stored as null.
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        AdvisorItem advisor = advisorDao.get(Long.valueOf(advisorId));
        PL2StudentItem student = studentDao.get(Long.valueOf(studentId));
        log(user, advisor, student, action, info);
    }

    /**
     * Logs given information. If the advisor is null, the user's advisor is used.
     * 
     * @param user
     *            the user that did the action
     * @param advisor
     *            the advisor that this action relates to
     * @param student
     *            the student that this action relates to
     * @param action
     *            the action that was done
     * @param info
     *            more specific info along with action
     */
    public static void log(PL2UserItem user, AdvisorItem advisor, PL2StudentItem student,
            String action,
            String info) {
        // Only user and action are required. Both checks run before any database access, so a
        // rejected call writes nothing.
        if (user == null) {
            throw new IllegalArgumentException("User cannot be null for User logging");
        }
        if (action == null) {
            throw new IllegalArgumentException("Action cannot be null for User logging");
        }

        // Only a missing advisor is resolved here. An advisor passed in by the caller is stored
        // without reloading.
        if (advisor == null) {
            advisor = user.getAdvisor();
            if (advisor != null) {
                // The user's advisor is reloaded through the advisor DAO by its id, and the loaded
                // instance is what gets stored. getId must return a Long at run time, or the cast
                // throws ClassCastException. A user with no advisor leaves the entry's advisor
                // null.
                advisor = DaoFactory.DEFAULT.getAdvisorDao().get((Long) advisor.getId());
            }
        }

        UserLogDao logDao = DaoFactory.DEFAULT.getUserLogDao();
        UserLogItem newLog = new UserLogItem();
        newLog.setAction(action);
        newLog.setStudent(student);
        newLog.setAdvisor(advisor);
        newLog.setUser(user);
        newLog.setInfo(info);
        // The time is taken when this method runs, from the server clock. The caller cannot supply
        // it.
        newLog.setTime(new Date());
        // Each call builds a new item, so every call adds one entry. Nothing here checks for
        // duplicates against earlier entries.
        logDao.saveOrUpdate(newLog);
        if (logger.isDebugEnabled()) {
            // The guard skips building the message, which includes the user's email, unless debug
            // logging is enabled.
            logger.debug("Logging to pl2 user log table, user: " + user.getId() + ", email: "
                    + user.getEmail() + ", action: " + action + ", info: " + info);
        }
    }

}
