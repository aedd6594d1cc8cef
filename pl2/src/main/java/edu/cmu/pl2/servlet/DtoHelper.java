package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.AdminDao;
import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.AdvisorResourceAttachmentMapDao;
import edu.cmu.pl2.dao.AdvisorResourceDao;
import edu.cmu.pl2.dao.AdvisorResourceStrategyOptionMapDao;
import edu.cmu.pl2.dao.AdvisorSettingsDao;
import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.ExactPathGoalDao;
import edu.cmu.pl2.dao.ExactPathUsageDao;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.InstitutionResourceAttachmentMapDao;
import edu.cmu.pl2.dao.InstitutionResourceDao;
import edu.cmu.pl2.dao.InstitutionResourceStrategyOptionMapDao;
import edu.cmu.pl2.dao.InstitutionSettingsDao;
import edu.cmu.pl2.dao.InstitutionStatusTranslationDao;
import edu.cmu.pl2.dao.InterviewResponseDao;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dao.MathiaUsageDao;
import edu.cmu.pl2.dao.PL2SessionDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dao.PlanAdvisorResourceMapDao;
import edu.cmu.pl2.dao.PlanDao;
import edu.cmu.pl2.dao.PlanInstitutionResourceMapDao;
import edu.cmu.pl2.dao.PlanSystemResourceMapDao;
import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.dao.ResourceAttachmentDao;
import edu.cmu.pl2.dao.StatusTranslationDao;
import edu.cmu.pl2.dao.StrategyOptionDao;
import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.dao.SystemResourceAttachmentMapDao;
import edu.cmu.pl2.dao.SystemResourceDao;
import edu.cmu.pl2.dao.SystemResourceStrategyOptionMapDao;
import edu.cmu.pl2.item.AdminItem;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorResourceAttachmentMapId;
import edu.cmu.pl2.item.AdvisorResourceAttachmentMapItem;
import edu.cmu.pl2.item.AdvisorResourceItem;
import edu.cmu.pl2.item.AdvisorResourceStrategyOptionMapId;
import edu.cmu.pl2.item.AdvisorResourceStrategyOptionMapItem;
import edu.cmu.pl2.item.AdvisorSettingsItem;
import edu.cmu.pl2.item.AdvisorStudentMapId;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.EdTechGoal;
import edu.cmu.pl2.item.EdTechUsage;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.ExactPathUsageItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InstitutionResourceAttachmentMapId;
import edu.cmu.pl2.item.InstitutionResourceAttachmentMapItem;
import edu.cmu.pl2.item.InstitutionResourceItem;
import edu.cmu.pl2.item.InstitutionResourceStrategyOptionMapId;
import edu.cmu.pl2.item.InstitutionResourceStrategyOptionMapItem;
import edu.cmu.pl2.item.InstitutionSettingsItem;
import edu.cmu.pl2.item.InstitutionStatusTranslationId;
import edu.cmu.pl2.item.InstitutionStatusTranslationItem;
import edu.cmu.pl2.item.InterviewResponseItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2SessionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.PlanAdvisorResourceMapId;
import edu.cmu.pl2.item.PlanAdvisorResourceMapItem;
import edu.cmu.pl2.item.PlanInstitutionResourceMapId;
import edu.cmu.pl2.item.PlanInstitutionResourceMapItem;
import edu.cmu.pl2.item.PlanItem;
import edu.cmu.pl2.item.PlanSystemResourceMapId;
import edu.cmu.pl2.item.PlanSystemResourceMapItem;
import edu.cmu.pl2.item.ReflectionItem;
import edu.cmu.pl2.item.ResourceAttachmentItem;
import edu.cmu.pl2.item.StatusTranslationId;
import edu.cmu.pl2.item.StatusTranslationItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pl2.item.SystemResourceAttachmentMapId;
import edu.cmu.pl2.item.SystemResourceAttachmentMapItem;
import edu.cmu.pl2.item.SystemResourceItem;
import edu.cmu.pl2.item.SystemResourceStrategyOptionMapId;
import edu.cmu.pl2.item.SystemResourceStrategyOptionMapItem;
import edu.cmu.pl2.util.PL2UserLogger;
import edu.cmu.pl2.util.PL2Utils;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Transforming DAOs to DTOs. Getting info from multiple daos and returning a DTO with all the necessary info.
 */
public class DtoHelper {

    /** Logger. */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /** Static Logger. */
    private static Logger staticLogger = Logger.getLogger(DtoHelper.class.getName());

    // Strategy Options vs. Status matching tables. A strategy option is offered
    // for a session only if it is listed for the session's status.
    /** Strategy options for "Missed You" status. */
    private static final ArrayList<String> MISSED_YOU_STRATEGY_OPTIONS = new ArrayList<String>();
    /** Strategy options for "Ramp It Up" status. */
    private static final ArrayList<String> RAMP_IT_UP_STRATEGY_OPTIONS = new ArrayList<String>();
    /** Strategy options for "Wow" status. */
    private static final ArrayList<String> WOW_STRATEGY_OPTIONS = new ArrayList<String>();

    /** For students without any resource use, display this message. */
    private static final String NO_RESOURCE_USE_MESSAGE = "No data yet";

    /**
     * Set once when the class loads and never reassigned. The instance methods read the current
     * date from PL2Servlet on each call instead.
     */
    private static Date now;

    static {
        MISSED_YOU_STRATEGY_OPTIONS.add("Math is Useful");
        MISSED_YOU_STRATEGY_OPTIONS.add("Show You Care");
        MISSED_YOU_STRATEGY_OPTIONS.add("Growth Mindset");
        MISSED_YOU_STRATEGY_OPTIONS.add("Encourage Diligence");
        MISSED_YOU_STRATEGY_OPTIONS.add("Importance of mentorship");
        MISSED_YOU_STRATEGY_OPTIONS.add("Utility Value");
        MISSED_YOU_STRATEGY_OPTIONS.add("Parental Support");
        MISSED_YOU_STRATEGY_OPTIONS.add("Parent Engagement");

        RAMP_IT_UP_STRATEGY_OPTIONS.add("Encourage Engagement");
        RAMP_IT_UP_STRATEGY_OPTIONS.add("Build on Prior Knowledge");
        RAMP_IT_UP_STRATEGY_OPTIONS.add("Wheel Spinning");
        RAMP_IT_UP_STRATEGY_OPTIONS.add("Gaming");
        RAMP_IT_UP_STRATEGY_OPTIONS.add("Parent Engagement");
        RAMP_IT_UP_STRATEGY_OPTIONS.add("Tutoring Strategies");

        WOW_STRATEGY_OPTIONS.add("Student goal setting");

        now = PL2Servlet.getCurrentDate(null);
    }

    /**
     * Get the HeaderDto for the logged in advisor and their students.
     */
    public HeaderDto getHeaderDto(String institutionPwd) {
        HeaderDto headerDto = new HeaderDto();
        // The advisor comes from the logged-in user, and the students from
        // PL2Servlet.getAdvisorsStudents for that user.
        Long advisorId = (Long)loggedInUserItem.getAdvisor().getId();
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get(advisorId);
        headerDto.setAdvisorFirstName(getAdvisorFirstName(advisorId, institutionPwd));

        Map<Long, String> studentFirstNameMap = new HashMap<Long, String>();
        Map<Long, String> studentLastNameMap = new HashMap<Long, String>();
        List<PL2StudentItem> advisorsStudents = PL2Servlet.getAdvisorsStudents(loggedInUserItem);
        for (PL2StudentItem student : advisorsStudents) {
            Long stuId = (Long)student.getId();
            studentFirstNameMap.put(stuId, getStudentFirstName(stuId, institutionPwd));
            studentLastNameMap.put(stuId, getStudentLastName(stuId, institutionPwd));
        }
        headerDto.setStudentFirstNameMap(studentFirstNameMap);
        headerDto.setStudentLastNameMap(studentLastNameMap);
        return headerDto;
    }

    /**
     * Get KickoffInterviewDto.
     */
    public KickoffInterviewDto getKickoffInterviewDto(Long advisorId, Long studentId, String institutionPwd) {
        KickoffInterviewDto kickoffDto = new KickoffInterviewDto();
        kickoffDto.setAdvisorFirstName(getAdvisorFirstName(advisorId, institutionPwd));
        kickoffDto.setStudentFirstName(getStudentFirstName(studentId, institutionPwd));
        kickoffDto.setStudentLastName(getStudentLastName(studentId, institutionPwd));
        kickoffDto.setStudentGrade(getStudentGrade(studentId));

        // Opening the kickoff form is recorded in the user log against this advisor and student.
        PL2UserLogger.log(loggedInUserItem, advisorId.longValue(), studentId.longValue(), "Open Kickoff Conversation");
        return kickoffDto;
    }

    /**
     * Given an advisor id, takes the advisor's first name from the AdvisorDao, decrypts it
     * and returns string containing advisor's first name.
     * @param advisorId Long
     * @param institutionPwd string from session
     * @return human-readable first name of the advisor
     */
    public static String getAdvisorFirstName(Long advisorId, String institutionPwd) {
        String result = null;
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get(advisorId);
        if (advisorItem != null) {
            // An empty salt means the stored value is returned as is, not the result of decrypt.
            // The same rule holds for every name getter in this class.
            result = PL2Utils.decrypt(advisorItem.getFirstName(), institutionPwd, advisorItem.getSalt());
            if (advisorItem.getSalt().equals("")) {
                result = advisorItem.getFirstName();
            }
        }
        return result;
    }

    /**
     * Given an advisor id, takes the advisor's last name from the AdvisorDao, decrypts it
     * and returns string containing advisor's last name.
     * @param advisorId Long
     * @param institutionPwd string from session
     * @return human-readable last name of the advisor
     */
    public static String getAdvisorLastName(Long advisorId, String institutionPwd) {
        String result = null;
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get(advisorId);
        if (advisorItem != null) {
            result = PL2Utils.decrypt(advisorItem.getLastName(), institutionPwd, advisorItem.getSalt());
            if (advisorItem.getSalt().equals("")) {
                result = advisorItem.getLastName();
            }
        }
        return result;
    }

    /**
     * Given a student id, takes the student's preferred name from the studentDao and decrypts.
     * Will return null if preferred name does not exist.
     * @param studentId Long
     * @param institutionPwd string from session
     * @return studentPreferredName in plaintext
     */
    public static String getStudentPreferredName(Long studentId, String institutionPwd) {

        String preferredName = null;

        // get studentItem from studentId
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);
        String preferredNameEncrypted = studentItem.getPreferredName();

        // A null or empty stored preferred name returns null without calling decrypt. The
        // student's salt is used for decryption.
        if (preferredNameEncrypted != null && !preferredNameEncrypted.isEmpty()) {
            preferredName = PL2Utils.decrypt(preferredNameEncrypted, institutionPwd, studentItem.getSalt());
        }
        return preferredName;
    }

    /**
     * Given a student id, this takes the student's first name from the studentDao or preferredname
     * if not null and returns it in string form.
     * @param studentId Long
     * @param institutionPwd string from session
     * @return studentFirstName in plaintext
     */
    public static String getStudentFirstName(Long studentId, String institutionPwd) {

        String firstName = null;

        // get studentItem from studentId
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);
        if (studentItem != null) {
            // decrypt the studentItem's firstname
            firstName = PL2Utils.decrypt(studentItem.getFirstName(), institutionPwd, studentItem.getSalt());
            // if student has a preferred name, return that instead
            String preferredName = getStudentPreferredName(studentId, institutionPwd);
            if (preferredName != null && !preferredName.isEmpty()) {
                firstName = preferredName;
            }
            if (studentItem.getSalt().equals("") && (preferredName == null || preferredName.isEmpty())) {
                firstName = studentItem.getFirstName();
            }
        }
        return firstName;
    }

    /**
     * Given a student id, takes the student's last name from the studentDao and decrypts it
     * and returns string containing student's last name.
     * @param studentId Long
     * @param institutionPwd string from session
     * @return studentLastName in plaintext
     */
    public static String getStudentLastName(Long studentId, String institutionPwd) {
        String result = null;
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);
        if (studentItem != null) {
            result = PL2Utils.decrypt(studentItem.getLastName(), institutionPwd, studentItem.getSalt());
            if (studentItem.getSalt().equals("")) {
                result = studentItem.getLastName();
            }
        }
        return result;
    }


    /**
     * Take the studentId and return the student's grade level.
     * @param studentId Long
     * @return grade level of student, as an integer
     */
    public static Integer getStudentGrade(Long studentId) {
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);
        if (studentItem != null) {
            // Returns null when the student does not exist.
            return studentItem.getGrade();
        }
        return null;
    }

    /**
     * Get List of all institutions from InstitutionDao, take their names/ids and
     * put them in a map.
     * @return list of all institutions indexed by id
     */
    public static Map<Long, String> getInstitutionMap() {
        Map<Long, String> idNameMap = new HashMap<Long, String>();
        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        List<InstitutionItem> items = institutionDao.findAll();
        // A null result from findAll gives an empty map. Null entries are skipped.
        if (items != null) {
            for (InstitutionItem institution : items) {
                if (institution != null) {
                    Long id = (Long)institution.getId();
                    String name = institution.getName();
                    idNameMap.put(id, name);
                }
            }
        }
        return idNameMap;
    }
    /**
     * Looks in the AdvisorDao and finds all advisors that belong to the Institution
     * with the given institutionId, skipping advisors that already have a user assigned.
     * @param institutionId Long
     * @param institutionPwd from session
     * @return Map<Long, String> - ids and full names of advisors that don't have accounts yet
     */
    public static Map<Long, String> getAdvisorsAtInstitutionMap(Long institutionId, String institutionPwd) {
        Map<Long, String> idNameMap = new HashMap<Long, String>();
        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institution = institutionDao.get(institutionId);
        // An unknown institution gives an empty map, not null.
        if (institution == null) {
            staticLogger.debug("Institution could not be found");
            return idNameMap;
        }
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        List<AdvisorItem> items = advisorDao.findByInstitution(institution);
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        if (items != null) {
            for (AdvisorItem advisor : items) {
                if (advisor != null) {
                    // check if a user is assigned to this advisor
                    List<PL2UserItem> usersAssignedToAdvisor = userDao.findByAdvisor(advisor);
                    // Only advisors without any user account are listed. Each is named "first
                    // last" from the decrypted names.
                    if (usersAssignedToAdvisor == null || usersAssignedToAdvisor.size() == 0) {
                        Long id = (Long)advisor.getId();
                        String name = getAdvisorFirstName(id, institutionPwd) + " " + getAdvisorLastName(id, institutionPwd);
                        idNameMap.put(id, name);
                    }
                }
            }
        }
        return idNameMap;
    }

    /**
     * Get AdvisorHomeDto from an advisorItem.
     * @param advisorItem The AdvisorHomeDto will be constructed from parameter
     * @param institutionPwd Institution password for encryption; for example "demo"
     * @return AdvisorHomeDto containing information from the database on AdvisorItem
     */
    public AdvisorHomeDto getAdvisorHomePageInfo(AdvisorItem advisorItem, String institutionPwd) {
        Date demoDate = PL2Servlet.getCurrentDate(this.loggedInUserItem);
        AdvisorHomeDto advisorHomeDto = null;
        if (advisorItem == null) {
            staticLogger.error("Advisor Item in getAdvisorHomePageInfo was null");
            return advisorHomeDto;
        }
        // create a new DTO to put in advisor home page info
        advisorHomeDto = new AdvisorHomeDto();
        Long advisorId = (Long)advisorItem.getId();
        advisorHomeDto.setAdvisorId(advisorId);

        advisorHomeDto.setAdvisorFirstName(getAdvisorFirstName(advisorId, institutionPwd));
        ArrayList<Long> advisorsStudentsIds = new ArrayList<Long>();
        Map<Long, String> studentFirstNameMap = new HashMap<Long, String>();
        Map<Long, String> studentLastNameMap = new HashMap<Long, String>();
        Map<Long, String> advisorsStudentsStatuses = new HashMap<Long, String>();
        Map<Long, String> studentsStatusClasses = new HashMap<Long, String>();
        Map<Long, Boolean> studentHasPlanMap = new HashMap<Long, Boolean>();

        List<PL2StudentItem> advisorsStudents = PL2Servlet.getAdvisorsStudents(this.loggedInUserItem);
        for (PL2StudentItem student : advisorsStudents) {
            Long stuId = (Long)student.getId();
            advisorsStudentsIds.add(stuId);
            if (student != null) {
                studentFirstNameMap.put(stuId, getStudentFirstName(stuId, institutionPwd));
                studentLastNameMap.put(stuId, getStudentLastName(stuId, institutionPwd));
            }
            StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();
            // The demo-aware current date from PL2Servlet is used for every lookup on this page.
            // The status in effect at that date is what gets compared or reused.
            StudentStatusItem mostRecentStatusItem = ssDao.findStudentMostRecentStatus(student, demoDate);

            // use MATHia goal/usage; fall back to ExactPath if there is no MATHia usage
            MathiaUsageDao mathiaRUDao = DaoFactory.DEFAULT.getMathiaUsageDao();
            MathiaUsageItem mathiaUsageItem = mathiaRUDao.findStudentMostRecentUsage(student, demoDate);
            MathiaGoalDao mathiaGoalDao = DaoFactory.DEFAULT.getMathiaGoalDao();
            MathiaGoalItem mathiaGoal = mathiaGoalDao.findMostRecentGoal(student, advisorItem);
            EdTechUsage edTechUsage = mathiaUsageItem;
            EdTechGoal edTechGoal = mathiaGoal;
            // ExactPath is consulted only when there is no MATHia usage. The ExactPath goal
            // replaces the MATHia goal only when ExactPath usage exists. If neither source has
            // usage, edTechGoal stays the MATHia goal. An ExactPath goal without any usage
            // therefore still counts as "Kickoff Conversation Incomplete".
            if (edTechUsage == null) {
                ExactPathUsageDao epRUDao = DaoFactory.DEFAULT.getExactPathUsageDao();
                ExactPathUsageItem epUsageItem = epRUDao.findStudentMostRecentUsage(student, demoDate);
                if (epUsageItem != null) {
                    edTechUsage = epUsageItem;
                    ExactPathGoalDao epGoalDao = DaoFactory.DEFAULT.getExactPathGoalDao();
                    ExactPathGoalItem epGoal = epGoalDao.findMostRecentGoal(student, advisorItem);
                    edTechGoal = epGoal;
                }
            }

            // initialize status String
            String studentStatus = null;
            // A status is computed only when both usage and a goal exist. Every other combination
            // maps to one of the two kickoff statuses, and these are not saved.
            if (edTechUsage != null && edTechGoal != null) {
                // create a new status item and compute progress status
                studentStatus = getStudentStatus(student, mostRecentStatusItem, edTechUsage, edTechGoal, demoDate);
                // The status is read again because getStudentStatus may just have saved a newer
                // row. The plan check below must see that row, not the one fetched before the
                // recompute.
                mostRecentStatusItem = ssDao.findStudentMostRecentStatus(student, PL2Servlet.getCurrentDate(this.loggedInUserItem));
            } else {
                if (edTechUsage == null) {
                    if (edTechGoal == null) {
                        studentStatus = "Kickoff Conversation Incomplete";
                    } else {
                        studentStatus = "Kickoff Conversation Completed";
                    }
                } else {
                    // usage without a goal
                    studentStatus = "Kickoff Conversation Incomplete";
                }
            }
            // The institution id is taken from the advisor passed in, not from the logged-in user.
            String statusStr = translateStatus(advisorId, (Long)advisorItem.getInstitution().getId(), studentStatus);

            // populate status map to return
            advisorsStudentsStatuses.put(stuId, WorkflowFileUtils.htmlEncode(statusStr));

            // The CSS class is looked up by the untranslated status, so institution or advisor
            // wording never affects it. Statuses missing from STATUS_CLASS_MAP get no entry in the
            // class map.
            if (StudentStatusItem.STATUS_CLASS_MAP.containsKey(studentStatus)) {
                studentsStatusClasses.put(stuId, StudentStatusItem.STATUS_CLASS_MAP.get(studentStatus));
            }

            // check if studentItem has already got a plan
            PlanDao planDao = DaoFactory.DEFAULT.getPlanDao();
            PlanItem mostRecentPlan = planDao.findStudentsMostRecentPlan(student, advisorItem);
            Boolean hasPlan = new Boolean(false);
            if (mostRecentPlan != null && mostRecentStatusItem != null) {
                // get planDate
                Date planDate = mostRecentPlan.getDateCreated();
                Date mostRecentDataDate;
                // get most recentResourceUse
                if (edTechUsage != null) {
                    // get mostrecentDataDate
                    mostRecentDataDate = edTechUsage.getDateCreated();
                } else {
                    mostRecentDataDate = new Date(Long.MIN_VALUE);
                }
                // The student counts as having a plan when the newest plan is no older than the
                // newest usage, or when the stored status says the kickoff was completed. Without
                // usage the comparison date is Long.MIN_VALUE, so any existing plan qualifies. A
                // plan from before the latest usage counts as outdated.
                if (planDate.compareTo(mostRecentDataDate) >= 0 || mostRecentStatusItem.getStatus().equals("Kickoff Conversation Completed")) {
                    hasPlan = true;
                }
            }
            studentHasPlanMap.put(stuId, hasPlan);
        }

        // add all of this stuff to advisorHomeDto
        advisorHomeDto.setAdvisorsStudents(advisorsStudentsIds);
        advisorHomeDto.setStudentFirstNameMap(studentFirstNameMap);
        advisorHomeDto.setStudentLastNameMap(studentLastNameMap);
        advisorHomeDto.setStudentStatusMap(advisorsStudentsStatuses);
        advisorHomeDto.setStudentStatusClassMap(studentsStatusClasses);
        advisorHomeDto.setStudentHasPlanMap(studentHasPlanMap);
        PL2UserLogger.log(this.loggedInUserItem, advisorItem, "Request Advisor Home Page");
        return advisorHomeDto;
    }

    /**
     * Translate the student status according to the hierarchy of translations. By default the status is
     * returned unchanged. If the institution has what it wishes to call the status, the institution
     * translation is used. If the individual teacher has what she wishes to call the status, the teacher
     * translation is used. The kickoff conversation statuses always get fixed translations.
     *
     * @param advisorId the advisor id at the (top-most) leaf of the hierarchy
     * @param institutionId the institution of the advisor at the leaf of the hierarchy
     * @param studentStatus the enumerated student status to translate, e.g. "Ramp it up"
     *
     *
     * @return a translated string representing the user's view of the enumerated student status
     */
    public String translateStatus(Long advisorId, Long institutionId, String studentStatus) {
        // Precedence runs from lowest to highest: the raw status, then the institution's
        // translation, then the advisor's translation. A null translation at a level leaves the
        // previous value in place. The two kickoff statuses are checked last, so they always get
        // their fixed labels whatever either level defines.
        String translation = studentStatus;
        String institutionTranslation = InstitutionStatusTranslationItem.translateStatus(institutionId, studentStatus);

        if (institutionTranslation != null) {
            translation = institutionTranslation;
        }
        String advisorTranslation = StatusTranslationItem.translateStatus(advisorId, studentStatus);

        if (advisorTranslation != null) {
            translation = advisorTranslation;
        }
        if (studentStatus.equals("Kickoff Conversation Completed")) {
            translation = "Goals/Info Entered";
        } else if (studentStatus.equals("Kickoff Conversation Incomplete")) {
            translation = "Enter Goals/Info";
        }
        return translation;
    }

    /**
     * Get the student status and return a string representation of their progress.
     */
    String getStudentStatus(PL2StudentItem student, StudentStatusItem currentStatus, EdTechUsage edTechUsage, EdTechGoal goal,
            Date now) {
        String latestStatus; // to hold our progress status string

        // check to see if this is just an identical status state request.
        if ((currentStatus != null && currentStatus.getTimeFrameStart() != null
                && edTechUsage.getTimeFrameStart() != null)
                && (currentStatus.getTimeFrameEnd() != null && edTechUsage.getTimeFrameEnd() != null)
                && (currentStatus.getTimeFrameStart().compareTo(edTechUsage.getTimeFrameStart()) == 0)
                && (currentStatus.getTimeFrameEnd().compareTo(edTechUsage.getTimeFrameEnd()) == 0)
                && (goal.getDateSet().compareTo(currentStatus.getDateCreated()) <= 0)) {
            // if status has already been computed, short circuit and return it
            return currentStatus.getStatus();

        } else { //recompute the status the hard way.

            // compute the new status
            if (edTechUsage instanceof MathiaUsageItem) {
                // Both usage types receive the same 1.2 argument. The cast of the goal assumes the
                // caller paired a MATHia usage with a MATHia goal and an ExactPath usage with an
                // ExactPath goal, as the fallback logic in the callers does.
                latestStatus = StudentStatusItem.computeProgressStatus((MathiaUsageItem)edTechUsage, (MathiaGoalItem)goal, 
                    1.2);
            } else if (edTechUsage instanceof ExactPathUsageItem) {
                ExactPathUsageItem usageItem = (ExactPathUsageItem) edTechUsage;
                latestStatus = StudentStatusItem.computeProgressStatus((ExactPathUsageItem)edTechUsage, (ExactPathGoalItem)goal, 
                    1.2);
            } else {
                // unknown usage type. default to Missed You
                latestStatus = "Missed you";
            }

            // create the status item
            StudentStatusItem ssItem = new StudentStatusItem();
            ssItem.setStudent(student);
            ssItem.setStatus(latestStatus);
            ssItem.setDateCreated(now);
            ssItem.setTimeFrameStart(edTechUsage.getTimeFrameStart());
            ssItem.setTimeFrameEnd(edTechUsage.getTimeFrameEnd());

            // save the status to the database
            StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();
            ssDao.saveOrUpdate(ssItem);
        } // else statement

        return latestStatus;
    } // student status

    /**
     * Grab the relevant info for the student dashboard for the given students.
     * @param advisorId the advisor currently logged in
     * @param studentId the student the advisor is looking at the dashboard for
     * @param institutionPwd the institution pwd to decrypt db information
     * @return returns the StudentDashboardDto with properly populated fields
     */
    public StudentDashboardDto getStudentDashboardDto(Long advisorId, Long studentId, String institutionPwd) {
        StudentDashboardDto dashDto = new StudentDashboardDto();
        Date demoDate = PL2Servlet.getCurrentDate(this.loggedInUserItem);

            // get the advisor
            AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
            AdvisorItem advisorItem = advisorDao.get(advisorId);

            // set advisor's first name
            dashDto.setAdvisorFirstName(getAdvisorFirstName(advisorId, institutionPwd));

            // get the student
            PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
            PL2StudentItem studentItem = studentDao.get(studentId);
            if (studentItem != null) {
                // set student's first name
                dashDto.setStudentFirstName(getStudentFirstName(studentId, institutionPwd));
                // set student's last name
                dashDto.setStudentLastName(getStudentLastName(studentId, institutionPwd));
            }

            // create and set up status items/fields
            if (studentItem != null) {
                StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();
                StudentStatusItem mostRecentStatusItem = ssDao.findStudentMostRecentStatus(studentItem, demoDate);
                if (mostRecentStatusItem != null) {
                    String mostRecentStatus = mostRecentStatusItem.getStatus();
                    // The stored status is translated with the advisor's and institution's wording
                    // before display. No status is recomputed on this page.
                    mostRecentStatus = translateStatus(advisorId, (Long)advisorItem.getInstitution().getId(), mostRecentStatus);
                    dashDto.setStudentStatus(WorkflowFileUtils.htmlEncode(mostRecentStatus));
                }
            }

            // set up goals
            if (studentItem != null && advisorItem != null) {
                // get most recent goal
                EdTechGoal mostRecentGoal = findMostRecentGoal(studentItem, advisorItem);
                // Both texts come from whichever goal, MATHia or ExactPath, was set most recently.
                if (mostRecentGoal != null) {
                    // set goal text
                    String goalPhrase = createGoalPhrase(mostRecentGoal.getGoalGrade());
                    dashDto.setSemesterGoal(goalPhrase);
                    // set objective text
                    dashDto.setWeeklyObjective(createObjectivePhrase(mostRecentGoal));
                }
            }

            // create a list of student background strings
            ReflectionDao refDao = DaoFactory.DEFAULT.getReflectionDao();
            if (studentItem != null && advisorItem != null) {
                List<ReflectionItem> backgroundItems = refDao.findBackground(studentItem, advisorItem);
                List<String> backgroundStrings = new ArrayList<String>();
                // Null reflection items are skipped. Each kept entry is the stored reflection
                // text.
                for (ReflectionItem backItem : backgroundItems) {
                    if (backItem != null) {
                        backgroundStrings.add(backItem.getReflectionText());
                    }
                }
                dashDto.setBackground(backgroundStrings);
            }

            // get all sessions for the student/advisor... in order...
            List<SessionInfoDto> sessInfoDtos = new ArrayList<SessionInfoDto>();
            PL2SessionDao sessDao = DaoFactory.DEFAULT.getPL2SessionDao();
            if (studentItem != null && advisorItem != null) {
                List<PL2SessionItem> sessItems = sessDao.findByStudentAdvisorOrdered(studentItem, advisorItem);

                // populate the session info dtos
                if (sessItems != null) {
                    int i = sessItems.size();
                    PL2SessionItem prevSession = null;
                    for (PL2SessionItem sessItem : sessItems) {
                        if (sessItem != null) {
                            // i counts down from the list size and is decremented only for
                            // non-null sessions. With three sessions ordered oldest first, the
                            // flags are false, false, true. Only the last session is treated as
                            // most recent, and only that one skips the plan backdating in
                            // getSessionInfoDto.
                            sessInfoDtos.add(getSessionInfoDto(advisorId, studentId, (Long)sessItem.getId(), --i == 0, prevSession));
                        }
                        // prevSession carries the session just before the current one.
                        // getSessionInfoDto uses its last-updated time to decide whether usage was
                        // already shown on the earlier session.
                        prevSession = sessItem;
                    }
                }
            }
            // reverse session info dtos so that most recent comes first
            Collections.reverse(sessInfoDtos);

            dashDto.setSessionInfoDtos(sessInfoDtos);

            // check to see if the current session has any associated resourceUse objects
            if (studentItem != null) {
                PL2SessionItem mostRecentSession = sessDao.findStudentMostRecentSession(studentItem, advisorItem);
                // use MATHia usage; fall back to ExactPath if there is no MATHia usage
                MathiaUsageDao mathiaRUDao = DaoFactory.DEFAULT.getMathiaUsageDao();
                MathiaUsageItem mathiaUsageItem = mathiaRUDao.findStudentMostRecentUsage(studentItem, demoDate);
                EdTechUsage mostRecentUsage = mathiaUsageItem;
                if (mostRecentUsage == null) {
                    ExactPathUsageDao epRUDao = DaoFactory.DEFAULT.getExactPathUsageDao();
                    ExactPathUsageItem epUsageItem = epRUDao.findStudentMostRecentUsage(studentItem, demoDate);
                    mostRecentUsage = epUsageItem;
                }
                if (mostRecentSession != null && mostRecentUsage != null) {
                    Date lastSessionDate = mostRecentSession.getLastUpdated();
                    // get last updated date of most recent resource use
                    Date lastResourceDate = mostRecentUsage.getDateCreated();
                    // Progress is shown only when the newest usage is newer than the latest
                    // session's last update. With no session, any usage is shown.
                    if (lastResourceDate.compareTo(lastSessionDate) > 0) {
                        // resource est. is last item to be updated, display as progress
                        dashDto.setProgressSinceMostRecentSession(getUsagePhrase(mostRecentUsage));
                    }

                } else if (mostRecentSession == null && mostRecentUsage != null) {
                    dashDto.setProgressSinceMostRecentSession(getUsagePhrase(mostRecentUsage));
                }
            }
            PL2UserLogger.log(this.loggedInUserItem, advisorItem, studentItem,
                    "Request Student Dashboard");
        return dashDto;
    }

    /**
     * Create a string representing the math grade-level goal.
     * @param goalGrade the goal grade level
     * @return a string representing the goal to be reached.
     */
    public static String createGoalPhrase(Double goalGrade) {
        // A null grade gives a null phrase. Otherwise the Double is printed as is, so 7.0 reads
        // "Get to math grade level 7.0".
        if (goalGrade == null) {
            return null;
        }
        String goalPhrase = "Get to math grade level " + goalGrade;
        return goalPhrase;
    }

    /**
     * Create a string representing the weekly objective.
     *
     * @param mostRecentGoal the EdTech goal for this student/advisor pair
     * @return a string representing this week's objective in human terms
     */
    public static String createObjectivePhrase(EdTechGoal mostRecentGoal) {
        // set objective text
                    Double objectiveTime = mostRecentGoal.getObjectiveTime();
                    Integer objectiveNumber = null;
                    // Any goal that is not a MATHia goal is cast to the ExactPath type. The second
                    // type exposes activities and percent mastery in place of problems and
                    // proportion correct.
                    if (mostRecentGoal instanceof MathiaGoalItem) {
                        objectiveNumber = ((MathiaGoalItem) mostRecentGoal).getObjectiveProblemsCompleted();
                    } else {
                        objectiveNumber = ((ExactPathGoalItem) mostRecentGoal).getObjectiveActivitiesCompleted();
                    }
                    Double objectiveAccuracy = null;
                    if (mostRecentGoal instanceof MathiaGoalItem) {
                        objectiveAccuracy = ((MathiaGoalItem) mostRecentGoal).getObjectivePropCorrect();
                    } else {
                        objectiveAccuracy = ((ExactPathGoalItem) mostRecentGoal).getObjectivePctMastery();
                    }
                    // The objective is stored as a proportion. Multiplying by 100 and casting
                    // truncates, so 0.855 becomes 85.
                    Integer percentageAccuracy = new Integer((int)(objectiveAccuracy * 100)); // represent objective PropCorrect as integer
                    String result = null;
                    // get minutes used
                    if (mostRecentGoal instanceof MathiaGoalItem) {
                        // Minutes are truncated, so an objective time of 29.9 reads as 29.
                        result = "Practice MATHia for " + objectiveTime.intValue() + " minutes or complete " + 
                        objectiveNumber + " problems while getting " + percentageAccuracy + "% of problems correct.";
                    } else {
                        result = "Practice ExactPath for " + objectiveTime.intValue() + " minutes or complete " + 
                        objectiveNumber + " activities while mastering " + percentageAccuracy + "% of the skills assessed.";
                    }
                    return result;
    }

    /**
     * Get the SessionInfoDto for the given advisorId/studentId.
     * @param advisorId current advisor
     * @param studentId current student
     * @param sessionId the unique id of the session we view DTO for
     * @param isMostRecentSession A boolean telling us if the session is the most recent or not
     * @param prevSession the session preceding this one, or null
     *
     * @return the sessionInfoDto
     */
    public SessionInfoDto getSessionInfoDto(Long advisorId, Long studentId, Long sessionId, boolean isMostRecentSession, PL2SessionItem prevSession) {
        SessionInfoDto sessInfo = new SessionInfoDto();
        sessInfo.setSessionId(sessionId);

        // Get session date for this session...
        PL2SessionDao sessDao = DaoFactory.DEFAULT.getPL2SessionDao();
        PL2SessionItem sess = sessDao.get(sessionId);
        Date thisSessionDate = null;
        if (sess != null) {
            thisSessionDate = sess.getSessionDate();
            sessInfo.setDate(thisSessionDate);
        }

        // Get last updated time for previous session...
        Date prevSessionDate = new Date(Long.MIN_VALUE);
        if (prevSession != null) {
            prevSessionDate = prevSession.getLastUpdated();
        }

        // get the advisor
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get(advisorId);

        // get the student
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);

        // use MATHia usage; fall back to ExactPath if there is no MATHia usage
        MathiaUsageDao mathiaRUDao = DaoFactory.DEFAULT.getMathiaUsageDao();
        // Usage is looked up as of this session's date, so each session shows what was current
        // when it took place. A session without a date passes null to the lookup.
        MathiaUsageItem mathiaUsageItem = mathiaRUDao.findStudentMostRecentUsage(studentItem, thisSessionDate);
        EdTechUsage mostRecentUsage = mathiaUsageItem;
        if (mostRecentUsage == null) {
            ExactPathUsageDao epRUDao = DaoFactory.DEFAULT.getExactPathUsageDao();
            ExactPathUsageItem epUsageItem = epRUDao.findStudentMostRecentUsage(studentItem, thisSessionDate);
            mostRecentUsage = epUsageItem;
        }

        // set sessionInfoDto fields:
        // set progress
        if (mostRecentUsage != null) {
            // Usage created before the previous session's last update was already reported on that
            // session. Progress is therefore left null here instead of being repeated. When no
            // usage exists at all, the placeholder message is shown.
            if (mostRecentUsage.getDateCreated().compareTo(prevSessionDate) < 0) {
                sessInfo.setProgress(null);
            } else {
                sessInfo.setProgress(getUsagePhrase(mostRecentUsage));
            }
        } else {
            sessInfo.setProgress(NO_RESOURCE_USE_MESSAGE);
        }
        // set status
        String status = "";

        if (sess != null) {
            // get a student's status from a given session
            StudentStatusItem stuSta = sess.getStudentStatus();
            if (stuSta != null) {
                Long stuStatusId = (Long)stuSta.getId();
                // get the student status from its table
                StudentStatusDao stuStatusDao = DaoFactory.DEFAULT.getStudentStatusDao();
                StudentStatusItem stuStatusItem = stuStatusDao.get(stuStatusId);
                if (stuStatusItem != null) {
                    status = stuStatusItem.getStatus();
                }
            } else {
                status = "No status yet";
            }
        }

        // translate student status to variables that were set by the user
        sessInfo.setStatus(WorkflowFileUtils.htmlEncode(translateStatus(advisorId, (Long)advisorItem.getInstitution().getId(), status)));

        // get plan for session if one exists
        PlanDao planDao = DaoFactory.DEFAULT.getPlanDao();
        if (sess != null) {
            PlanItem plan = planDao.findBySession(sess);

            // Viewing a session can create and save a plan as a side effect. The most recent
            // session gets a fresh plan. Any older session gets a plan backdated to that session's
            // last update. Without the backdating, an older plan would date from now and look
            // newer than all usage in the home page's plan check.
            if (plan != null) {
                sessInfo.setObjective(WorkflowFileUtils.htmlEncode(plan.getTitle()));
            } else if (isMostRecentSession) {
                // most recent session: create a plan and set the advisor objective
                plan = PL2Servlet.createPlanItem(advisorId, studentId, sessionId, this.loggedInUserItem);
                PL2Servlet.setAdvisorObjective(plan, status);
                sessInfo.setObjective(WorkflowFileUtils.htmlEncode(plan.getTitle()));
            } else {
                // not most recent session, we should return a plan for this
                // specific session.
                plan = PL2Servlet.createPlanItem(advisorId, studentId, sessionId, this.loggedInUserItem);
                // The backdated date is saved before setAdvisorObjective runs on the plan.
                plan.setDateCreated(sess.getLastUpdated());
                planDao.saveOrUpdate(plan);
                PL2Servlet.setAdvisorObjective(plan, status);

                sessInfo.setObjective(WorkflowFileUtils.htmlEncode(plan.getTitle()));
            }
        }
        // if the session has a reflection, create a list of reflections tied to the session.
        List<String> reflections = new ArrayList<String>();
        ReflectionDao reflDao = DaoFactory.DEFAULT.getReflectionDao();
        if (studentItem != null && advisorItem != null && sess != null) {
            List<ReflectionItem> reflItems = reflDao.findReflections(studentItem, advisorItem, sess);
            if (reflItems != null) {
                for (ReflectionItem reflItem : reflItems) {
                    if (reflItem != null) {
                        reflections.add(reflItem.getReflectionText());
                        // After the loop the reflection id is that of the last non-null reflection
                        // in the list.
                        sessInfo.setReflectionId((Long)reflItem.getId());
                    }
                }
            }
        }
        sessInfo.setReflections(reflections);

        // If we have a plan fetch it and get plan's system resources, advisor resources, and institution resources
        // (in that order )
        PlanItem plan = getPlanForSession(sess);
        sessInfo.setPlanId((Long)plan.getId());
        Map<Long, String> systemResources = getSelectedSystemResourcesInPlan(plan);
        sessInfo.setSystemResources(systemResources);

        Map<Long, String> advisorResources = getSelectedAdvisorResourcesInPlan(plan);
        sessInfo.setAdvisorResources(advisorResources);

        Map<Long, String> institutionResources = getSelectedInstitutionResourcesInPlan(plan);
        sessInfo.setInstitutionResources(institutionResources);


        // check session status to see if it is within a set list of options to impact determination of which strategy
        // options show up
        status = null;

        if (sess != null) {
            // get a student's status from a given session
            StudentStatusItem stuSta = sess.getStudentStatus();
            if (stuSta != null) {
                Long stuStatusId = (Long)stuSta.getId();
                // get the student status from its table
                StudentStatusDao stuStatusDao = DaoFactory.DEFAULT.getStudentStatusDao();
                StudentStatusItem stuStatusItem = stuStatusDao.get(stuStatusId);
                if (stuStatusItem != null) {
                    status = stuStatusItem.getStatus();
                }
            } else {
                status = "No status yet";
            }
        }

        // check against status table
        StrategyOptionDao stratOpDao = DaoFactory.DEFAULT.getStrategyOptionDao();
        List<StrategyOptionItem> options = stratOpDao.findAll();
        Map<Long, String> availOps = new HashMap<Long, String>();

        if (options != null && status != null) {
            for (StrategyOptionItem opItem : options) {
                if (opItem != null) {
                    String op = opItem.getName();
                    if (op != null) {
                        // The status is matched without regard to case. Option names must match
                        // the static list entries exactly, because ArrayList.contains uses equals.
                        // An option such as "Parent Engagement" appears in two lists and is
                        // offered for either status.
                        if (status.equalsIgnoreCase("Missed you") && MISSED_YOU_STRATEGY_OPTIONS.contains(op)) {
                            availOps.put((Long)opItem.getId(), op);
                        } else if (status.equalsIgnoreCase("Ramp it up") && RAMP_IT_UP_STRATEGY_OPTIONS.contains(op)) {
                            availOps.put((Long)opItem.getId(), op);
                        } else if (status.equalsIgnoreCase("Wow") && WOW_STRATEGY_OPTIONS.contains(op)) {
                            availOps.put((Long)opItem.getId(), op);
                        }
                    }

                }
            }
        }
        sessInfo.setStrategyOptions(availOps);

        // get the session's interview responses, excluding kickoff responses
        if (sess != null) {
            InterviewResponseDao responseDao = DaoFactory.DEFAULT.getInterviewResponseDao();
            List<InterviewResponseItem> responses = responseDao.findBySession(sess);
            List<InterviewResponseItem> responsesNoKickoff = new ArrayList<InterviewResponseItem>();
            for (InterviewResponseItem item : responses) {
                Boolean isKickoff = item.getIsKickoff();
                // A response with a null kickoff flag is treated as a non-kickoff response and is
                // kept.
                if (isKickoff == null || !isKickoff) {
                    responsesNoKickoff.add(item);
                }
            }
            if (responsesNoKickoff != null) {
                sessInfo.setInterviewResponses(responsesNoKickoff);
            }
        }
        return sessInfo;
    }

    /**
     * Get the InstitutionAdminDto to display the institution admin page.
     *
     * @param institutionPwd the institution password used for decryption
     *
     * @return the populated InstitutionAdminDto
     */
    public InstitutionAdminDto getInstitutionAdminDto(String institutionPwd) {
        InstitutionAdminDto adminDto = new InstitutionAdminDto();

        // get the advisor's id from the user id
        Long advisorId = (Long)loggedInUserItem.getAdvisor().getId();
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = advisorDao.get(advisorId);
        // this could be garbage if the user isn't a teacher who works at an institution. Potential error scenario.
        Long institutionId = (Long)advisor.getInstitution().getId();
        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institution = institutionDao.get(institutionId);

        // set institution id and name in DTO
        adminDto.setInstitutionId(institutionId);
        adminDto.setInstitutionName(institution.getName());

        // get all advisors at THIS institution.
        Map<Long, String> advisorFirstNameMap = new HashMap<Long, String>();
        Map<Long, String> advisorLastNameMap = new HashMap<Long, String>();
        List<AdvisorItem> advisorsAtInstitution = advisorDao.findByInstitution(institution);
        for (AdvisorItem adv : advisorsAtInstitution) {
            if (adv != null) {
                Long advId = (Long)adv.getId();
                advisorFirstNameMap.put(advId, getAdvisorFirstName(advId, institutionPwd));
                advisorLastNameMap.put(advId, getAdvisorLastName(advId, institutionPwd));
            }
        }
        adminDto.setAdvisorFirstNameMap(advisorFirstNameMap);
        adminDto.setAdvisorLastNameMap(advisorLastNameMap);

        // get all students at THIS institution
        Map<Long, String> studentFirstNameMap = new HashMap<Long, String>();
        Map<Long, String> studentLastNameMap = new HashMap<Long, String>();
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        List<PL2StudentItem> studentsAtInstitution = studentDao.findByInstitution(institution);
        for (PL2StudentItem stu : studentsAtInstitution) {
            if (stu != null) {
                Long stuId = (Long)stu.getId();
                studentFirstNameMap.put(stuId, getStudentFirstName(stuId, institutionPwd));
                studentLastNameMap.put(stuId, getStudentLastName(stuId, institutionPwd));
            }
        }
        adminDto.setStudentFirstNameMap(studentFirstNameMap);
        adminDto.setStudentLastNameMap(studentLastNameMap);

        // get all of the advisor-student mappings at THIS institution
        Map<Long, List<Long>> advisorStudentsMap = new HashMap<Long, List<Long>>();
        AdvisorStudentMapDao advStuMapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
        for (AdvisorItem adv : advisorsAtInstitution) {
            List<AdvisorStudentMapItem> advStudents = advStuMapDao.findByAdvisor(adv);
            Long advId = (Long)adv.getId();
            List<Long> stus = new ArrayList<Long>();
            for (AdvisorStudentMapItem mapItem : advStudents) {
                // The student id is taken from the composite key of the mapping row, so the
                // student record is not loaded.
                AdvisorStudentMapId mapId = (AdvisorStudentMapId)mapItem.getId();
                Long studentId = mapId.getStudentId();
                stus.add(studentId);
            }
            advisorStudentsMap.put(advId, stus);
        }
        adminDto.setAdvisorStudentsMap(advisorStudentsMap);

        // Get a list of students at THIS institution with no advisors
        List<Long> studentsWithoutAdvisors = new ArrayList<Long>();
        // get a list of all students at THIS institution
        List<Long> allStudentIds = new ArrayList<Long>(studentFirstNameMap.keySet());
        for (Long studentId : allStudentIds) {
            PL2StudentItem studentItem = studentDao.get(studentId);
            List<AdvisorStudentMapItem> mapItems = advStuMapDao.findByStudent(studentItem);
            // if an entry for this student exists in the map then they have at least 1 advisor.
            if (mapItems == null || mapItems.isEmpty()) {
                studentsWithoutAdvisors.add(studentId);
            }
        }
        adminDto.setStudentsWithoutAdvisors(studentsWithoutAdvisors);

       // Get Institution's records for resources
        Map<Long, String> institutionResourceNameMap = new HashMap<Long, String>();
        InstitutionResourceDao instResDao = DaoFactory.DEFAULT.getInstitutionResourceDao();
        List<InstitutionResourceItem> institutionResources = instResDao.findByInstitution(institution);
        for (InstitutionResourceItem resource : institutionResources) {
            Long resourceId = (Long)resource.getId();
            institutionResourceNameMap.put(resourceId, WorkflowFileUtils.htmlEncode(resource.getSubject()));
        }
        adminDto.setInstitutionResourceNameMap(institutionResourceNameMap);

        // Get names of all strategy options
        Map<Long, String> strategyOptionNameMap = getStrategyOptionNameMap();

        // Get mappings of resources to strategy options
        Map<Long, List<Long>> strategyOptionToInstitutionResourceMap = new HashMap<Long, List<Long>>(); // strategy option, institution resource
        StrategyOptionDao stratOpDao = DaoFactory.DEFAULT.getStrategyOptionDao();
        List<StrategyOptionItem> strategyOptions = stratOpDao.findAll();
        for (StrategyOptionItem strategyOption : strategyOptions) {
            Long stratOpId = (Long)strategyOption.getId();
            // Resources are restricted to this institution. Strategy options with no such
            // resources get no entry at all, instead of an empty list.
            Map<Long, String> stratOpResourceMap = getInstitutionResources(strategyOption, institutionId);
            if (stratOpResourceMap != null && !stratOpResourceMap.isEmpty()) {
                strategyOptionToInstitutionResourceMap.put(stratOpId, new ArrayList<Long>(stratOpResourceMap.keySet()));
            }
        }
        adminDto.setStrategyOptionNameMap(strategyOptionNameMap);
        adminDto.setStrategyOptionToInstitutionResourceMap(strategyOptionToInstitutionResourceMap);

        return adminDto;
    }

    /**
     * Get the mapping of StrategyOption ids to names.
     *
     * @return the mapping of StrategyOption ids to names.
     */
    public static Map<Long, String> getStrategyOptionNameMap() {
        Map<Long, String> strategyOptionNameMap = new HashMap<Long, String>(); // id, name
        StrategyOptionDao stratOpDao = DaoFactory.DEFAULT.getStrategyOptionDao();
        List<StrategyOptionItem> strategyOptions = stratOpDao.findAll();
        for (StrategyOptionItem strategyOption : strategyOptions) {
            Long stratOpId = (Long)strategyOption.getId();
            // Names are HTML-encoded for display.
            strategyOptionNameMap.put(stratOpId, WorkflowFileUtils.htmlEncode(strategyOption.getName()));
        }
        return strategyOptionNameMap;
    }

    /**
     * Get the SystemResources to display the system resources page.
     *
     * @return the populated SystemResourcesDto
     */
    public SystemResourcesDto getSystemResourcesDto(String institutionPwd) {
        SystemResourcesDto dto = new SystemResourcesDto();

        // Get system records for resources
        Map<Long, String> systemResourceNameMap = new HashMap<Long, String>();
        SystemResourceDao resDao = DaoFactory.DEFAULT.getSystemResourceDao();
        List<SystemResourceItem> systemResources = resDao.findAll();
        for (SystemResourceItem resource : systemResources) {
            Long resourceId = (Long)resource.getId();
            systemResourceNameMap.put(resourceId, WorkflowFileUtils.htmlEncode(resource.getSubject()));
        }
        dto.setSystemResourceNameMap(systemResourceNameMap);

        // Get names of all strategy options
        Map<Long, String> strategyOptionNameMap = getStrategyOptionNameMap();

        // Get mappings of resources to strategy options
        Map<Long, List<Long>> strategyOptionToSystemResourceMap = new HashMap<Long, List<Long>>(); // strategy option, system resource
        StrategyOptionDao stratOpDao = DaoFactory.DEFAULT.getStrategyOptionDao();
        List<StrategyOptionItem> strategyOptions = stratOpDao.findAll();
        for (StrategyOptionItem strategyOption : strategyOptions) {
            Long stratOpId = (Long)strategyOption.getId();
            Map<Long, String> stratOpResourceMap = getSystemResources(strategyOption);
            if (stratOpResourceMap != null && !stratOpResourceMap.isEmpty()) {
                strategyOptionToSystemResourceMap.put(stratOpId, new ArrayList<Long>(stratOpResourceMap.keySet()));
            }
        }
        dto.setStrategyOptionNameMap(strategyOptionNameMap);
        dto.setStrategyOptionToSystemResourceMap(strategyOptionToSystemResourceMap);

        return dto;
    }

    /**
     * Get the AdvisorSettingsDto to display the advisor settings page.
     *
     * @return the populated AdvisorSettingsDto
     */
    public AdvisorSettingsDto getAdvisorSettingsDto(String institutionPwd) {
        AdvisorSettingsDto settingsDto = new AdvisorSettingsDto();

        // Get the advisor from the user id
        Long advisorId = (Long)loggedInUserItem.getAdvisor().getId();
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = advisorDao.get(advisorId);
        if (advisor != null) {
            settingsDto.setAdvisorFirstName(getAdvisorFirstName(advisorId, institutionPwd));
        }

        // Get the status translations for THIS institution
        Map<String, String> statusTranslationMap = new HashMap<String, String>();
        Long institutionId = (Long)advisor.getInstitution().getId();
        InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
        InstitutionStatusTranslationDao instStatusTransDao = DaoFactory.DEFAULT.getInstitutionStatusTranslationDao();
        List<InstitutionStatusTranslationItem> instStatusTranslations = instStatusTransDao.findByInstitution(institutionItem);
        for (InstitutionStatusTranslationItem transItem : instStatusTranslations) {
            if (transItem != null) {
                InstitutionStatusTranslationId id = (InstitutionStatusTranslationId)transItem.getId();
                String status = id.getStatus();
                String translation = transItem.getTranslation();
                if (status != null && translation != null) {
                    statusTranslationMap.put(status, translation);
                }
            }
        }

        // Get the status translations for THIS advisor
        List<StatusTranslationItem> statusTranslations = new ArrayList<StatusTranslationItem>();
        if (advisor != null) {
            StatusTranslationDao statusTranslationDao = DaoFactory.DEFAULT.getStatusTranslationDao();
            statusTranslations = statusTranslationDao.findByAdvisor(advisor);
        }

        // the highest precedence status translations (advisor) are placed last
        for (StatusTranslationItem transItem : statusTranslations) {
            if (transItem != null) {
                StatusTranslationId id = (StatusTranslationId)transItem.getId();
                String status = id.getStatus();
                String translation = transItem.getTranslation();
                if (status != null && translation != null) {
                    statusTranslationMap.put(status, translation);
                }
            }
        }
        settingsDto.setStatusTranslation(statusTranslationMap);
        settingsDto.setStatuses(StudentStatusItem.STATUS_ENUM);

        AdvisorSettingsDao settingsDao = DaoFactory.DEFAULT.getAdvisorSettingsDao();
        List<AdvisorSettingsItem> settingsItems = settingsDao.findByAdvisor(advisor);
        if (settingsItems != null & settingsItems.size() > 0) {

            // Only the first settings row is shown. Any duplicates are logged and otherwise
            // ignored.
            if (settingsItems.size() > 1) {
                logger.error("Multiple settings entries for this advisor");
            }

            AdvisorSettingsItem settings = settingsItems.get(0);

            Date defaultGoalCompletionDate = settings.getDefaultGoalCompletionDate();
            Double defaultTime = settings.getDefaultObjectiveTime();
            Double defaultPropCorrect = settings.getDefaultObjectivePropCorrect();
            Integer defaultProblemsCompleted = settings.getDefaultObjectiveProblemsCompleted();

            // place the default options in the settings dto
            settingsDto.setDefaultGoalCompletionDate(defaultGoalCompletionDate);
            settingsDto.setDefaultProblemsCompleted(defaultProblemsCompleted);
            settingsDto.setDefaultTime(defaultTime);
            settingsDto.setDefaultPropCorrect(defaultPropCorrect);
        }

        return settingsDto;
    }

    /**
     * Get the InstitutionSettingsDto to display the institution settings page.
     *
     * @return the populated InstitutionSettingsDto
     */
    public InstitutionSettingsDto getInstitutionSettingsDto(String institutionPwd) {
        InstitutionSettingsDto settingsDto = new InstitutionSettingsDto();

        // Get the advisor from the user id
        Long advisorId = (Long)loggedInUserItem.getAdvisor().getId();
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = advisorDao.get(advisorId);

        // Get this user's institution
        Long institutionId = (Long)advisor.getInstitution().getId();
        settingsDto.setInstitutionId(institutionId);
        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institutionItem = institutionDao.get(institutionId);

        // Get this user's institution name
        if (institutionItem != null) {
            settingsDto.setInstitutionName(institutionItem.getName());
        }

        // Get the status translations for THIS institution
        List<InstitutionStatusTranslationItem> statusTranslations = new ArrayList<InstitutionStatusTranslationItem>();
        if (institutionItem != null) {
            InstitutionStatusTranslationDao institutionStatusTranslationDao = DaoFactory.DEFAULT.getInstitutionStatusTranslationDao();
            statusTranslations = institutionStatusTranslationDao.findByInstitution(institutionItem);
        }

        // Place the status translations into the the DTO
        Map<String, String> statusTranslationMap = new HashMap<String, String>();
        for (InstitutionStatusTranslationItem transItem : statusTranslations) {
            if (transItem != null) {
                InstitutionStatusTranslationId id = (InstitutionStatusTranslationId)transItem.getId();
                String status = id.getStatus();
                String translation = transItem.getTranslation();
                if (status != null && translation != null) {
                    // Translations are stored HTML-encoded for display on the institution settings
                    // page.
                    statusTranslationMap.put(status, WorkflowFileUtils.htmlEncode(translation));
                }
            }
        }
        settingsDto.setStatusTranslation(statusTranslationMap);
        settingsDto.setStatuses(StudentStatusItem.STATUS_ENUM);

        InstitutionSettingsDao settingsDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();
        List<InstitutionSettingsItem> settingsItems = settingsDao.findByInstitution(institutionItem);
        if (settingsItems != null & settingsItems.size() > 0) {

            // Only the first settings row is shown, and duplicates are logged.
            if (settingsItems.size() > 1) {
                logger.error("Multiple settings entries for this advisor");
            }

            // Get the instution settings
            InstitutionSettingsItem settings = settingsItems.get(0);
            Date defaultGoalCompletionDate = settings.getDefaultGoalCompletionDate();
            Double defaultTime = settings.getDefaultObjectiveTime();
            Double defaultPropCorrect = settings.getDefaultObjectivePropCorrect();
            Integer defaultProblemsCompleted = settings.getDefaultObjectiveProblemsCompleted();

            // place the default options in the settings dto
            settingsDto.setDefaultGoalCompletionDate(defaultGoalCompletionDate);
            settingsDto.setDefaultProblemsCompleted(defaultProblemsCompleted);
            settingsDto.setDefaultTime(defaultTime);
            settingsDto.setDefaultPropCorrect(defaultPropCorrect);
        }
        return settingsDto;
    }

    /**
     * Looks in both the MathiaGoal and ExactPath Goal tables and returns the most recent Goal (Mathia or ExactPath)
     * according to the dateSet field.
     * @param studentItem to get the goal for
     * @param advisorItem to get the goal for
     * @return most recent possible EdTechGoal
     */
    public static EdTechGoal findMostRecentGoal(PL2StudentItem studentItem,
            AdvisorItem advisorItem) {
        EdTechGoal result = null;
        MathiaGoalDao mathiaGoalDao = DaoFactory.DEFAULT.getMathiaGoalDao();
        MathiaGoalItem mathiaGoal = mathiaGoalDao.findMostRecentGoal(studentItem, advisorItem);
        ExactPathGoalDao epGoalDao = DaoFactory.DEFAULT.getExactPathGoalDao();
        ExactPathGoalItem epGoal = epGoalDao.findMostRecentGoal(studentItem, advisorItem);
        Date mathiaDate = null;
        if (mathiaGoal != null) {
            mathiaDate = mathiaGoal.getDateSet();
            result = mathiaGoal;
        }
        if (epGoal != null) {
            Date epDate = epGoal.getDateSet();
            // When either goal has no dateSet, the MATHia goal is kept if it exists. Otherwise the
            // ExactPath goal is used. When both dates are present, equal dates favour MATHia,
            // since only a strictly later ExactPath date replaces it.
            if (mathiaDate == null || epDate == null) {
                if (result == null) {
                    result = epGoal;
                }
            } else {
                int compareTo = mathiaDate.compareTo(epDate);
                if (compareTo < 0) {
                    result = epGoal;
                } else {
                    result = mathiaGoal;
                }
            }
        }
        return result;
    }

    /**
     * Any usage that is not a MATHia item is cast to the ExactPath type.
     */
    private static String getUsagePhrase(EdTechUsage edTechUsage) {
        if (edTechUsage instanceof MathiaUsageItem) {
            return getUsagePhrase((MathiaUsageItem) edTechUsage);
        }
        return getUsagePhrase((ExactPathUsageItem) edTechUsage);
    }

    private static String getUsagePhrase(MathiaUsageItem mostRecentUsage) {
        Double propCorrect = mostRecentUsage.getPropCorrectSteps(); // accuracy numeric/character
                    Double minutes = mostRecentUsage.getMinutesUsed(); // time numeric
                    Integer problems = mostRecentUsage.getProblemsCompleted(); // number numeric
                    Integer numHints = mostRecentUsage.getHints();
                    StringBuilder phrase = new StringBuilder();

                    // The problems count takes priority over minutes. Example: 12 problems,
                    // propCorrect 0.756, 30.5 minutes and 4 hints give "Used MATHia and completed
                    // 12 problems with an average correctness of 75%. It took 30 minutes with a
                    // total of 4 hints used."
                    if (problems != null) {
                        phrase.append("Used MATHia and completed " + problems + " problems");
                        if (propCorrect != null) {
                            // Percent and minutes are truncated by intValue, not rounded. For
                            // example, 0.999 gives 99% and 30.9 minutes gives 30.
                            Double percentCorrect = propCorrect * 100;
                            String percentStr = percentCorrect.intValue() + "%";
                            phrase.append(" with an average correctness of " + percentStr + ". ");
                        } else {
                            phrase.append(". ");
                        }
                        if (minutes != null) {
                            String minutesUsed = "" + minutes.intValue();
                            phrase.append("It took " + minutesUsed + " minutes");
                            if (numHints != null) {
                                phrase.append(" with a total of " + numHints + " hints used.");
                            } else {
                                phrase.append(".");
                            }
                        }
                    } else if (minutes != null) {
                        String minutesUsed = "" + minutes.intValue();
                        phrase.append("Used MATHia for " + minutesUsed + " minutes");
                        if (problems != null) {
                            phrase.append(", completing " + problems + " problems");
                        }
                        if (numHints != null) {
                            phrase.append(", using an average of ").append(numHints).append(" hints, and having");
                        } else if (propCorrect != null) {
                            phrase.append(" with");
                        }
                        if (propCorrect != null) {
                            Double percentCorrect = propCorrect * 100;
                            String percentStr = percentCorrect.intValue() + "%";
                            phrase.append(" an average correctness of " + percentStr);
                        }
                    } else {
                        phrase.append("MATHia usage information isn't available.");
                    }
                    return phrase.toString();
    }

    private static String getUsagePhrase(ExactPathUsageItem mostRecentUsage) {
        Double minutes = mostRecentUsage.getMinutesUsed();
        Integer activities = mostRecentUsage.getActivitiesCompleted();
        Integer skillsAssessed = mostRecentUsage.getSkillsAssessed();
        Integer skillsMastered = mostRecentUsage.getSkillsMastered();

        StringBuilder phrase = new StringBuilder();

        // Example: 45.0 minutes, 3 activities and 5 of 8 skills give "Used ExactPath for 45
        // minutes, completed 3 activities and mastered 5 out of 8 skills."
        if (minutes != null) {
            String minutesUsed = "" + minutes.intValue();
            phrase.append("Used ExactPath for " + minutesUsed + " minutes");
            if (activities != null) {
                phrase.append(", completed " + activities + " activities");
            }
        } else if (activities != null) {
            phrase.append("Completed " + activities + " ExactPath activities");
        }

        phrase.append(" and mastered " + skillsMastered);
        phrase.append(" out of " + skillsAssessed + " skills.");
        return phrase.toString();
    }

    /**
     * Get the ResourceLibraryDto for the given advisorId/studentId/strategyOptionId.
     * @param advisorId current advisor
     * @param studentId current student
     * @param strategyOptionId current strategy option id selected
     * @param planId the plan for which we get entire plan's selected resources
     * @return the ResourceLibraryDto to return
     */
    public ResourceLibraryDto getResourceLibraryDto(Long advisorId, Long studentId,
            Long strategyOptionId, Long planId, String institutionPwd) {
        ResourceLibraryDto libDto = new ResourceLibraryDto();
        libDto.setAdvisorId(advisorId);
        libDto.setStudentId(studentId);
        libDto.setPlanId(planId);

        // Set advisor's and student's first names
        libDto.setAdvisorFirstName(getAdvisorFirstName(advisorId, institutionPwd));
        libDto.setStudentFirstName(getStudentFirstName(studentId, institutionPwd));
        libDto.setStudentLastName(getStudentLastName(studentId, institutionPwd));

        StrategyOptionDao stratOpDao = DaoFactory.DEFAULT.getStrategyOptionDao();
        StrategyOptionItem opItem = stratOpDao.get(strategyOptionId);
        if (opItem != null) {
            libDto.setStrategyOption(opItem.getName());
        }

        // Get all system resources for this strategy option
        Map<Long, String> systemResources = getSystemResources(opItem);
        libDto.setSystemResources(systemResources);

        // Get system resources selected for this plan
        Map<Long, String> selectedSystemResources = new HashMap<Long, String>();
        PlanDao planDao = DaoFactory.DEFAULT.getPlanDao();
        // edge-case for some sessions that have no plan items
        if (planId != null) {
            PlanItem plan = planDao.get(planId);
            selectedSystemResources = getSelectedSystemResourcesInPlan(plan);
        }
        libDto.setSelectedSystemResources(selectedSystemResources);

        // Get all advisor resources for this strategy option
        Map<Long, String> advisorResources = getAdvisorResources(opItem, advisorId);
        libDto.setAdvisorResources(advisorResources);

        // Get advisor resources selected for this plan
        Map<Long, String> selectedAdvisorResources = new HashMap<Long, String>();
        planDao = DaoFactory.DEFAULT.getPlanDao();
        if (planId != null) {
            PlanItem plan = planDao.get(planId);
            selectedAdvisorResources = getSelectedAdvisorResourcesInPlan(plan);
        }
        libDto.setSelectedAdvisorResources(selectedAdvisorResources);

        // Get all institution resources for this strategy option
        AdvisorItem advisor = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);
        Map<Long, String> institutionResources = getInstitutionResources(opItem, (Long)advisor.getInstitution().getId());
        libDto.setInstitutionResources(institutionResources);

        // Get institution resources selected for this plan
        Map<Long, String> selectedInstitutionResources = new HashMap<Long, String>();
        planDao = DaoFactory.DEFAULT.getPlanDao();
        // edge-case for some sessions that have no plan items
        if (planId != null) {
            PlanItem plan = planDao.get(planId);
            selectedInstitutionResources = getSelectedInstitutionResourcesInPlan(plan);
        }
        libDto.setSelectedInstitutionResources(selectedInstitutionResources);

        // Get links for system resources
        Map<Long, String> systemResourceLinks = new HashMap<Long, String>();
        // A link is null when the resource has no attachment mapping.
        for (Long resourceId : systemResources.keySet()) {
            systemResourceLinks.put(resourceId, getSystemResourceLink(resourceId));
        }
        libDto.setSystemResourceLinks(systemResourceLinks);

        // Get links for institution resources
        Map<Long, String> institutionResourceLinks = new HashMap<Long, String>();
        for (Long resourceId : institutionResources.keySet()) {
            institutionResourceLinks.put(resourceId, getInstitutionResourceLink(resourceId));
        }
        libDto.setInstitutionResourceLinks(institutionResourceLinks);

        // get links for advisor resources
        Map<Long, String> advisorResourceLinks = new HashMap<Long, String>();
        for (Long resourceId : advisorResources.keySet()) {
            advisorResourceLinks.put(resourceId, getAdvisorResourceLink(resourceId));
        }
        libDto.setAdvisorResourceLinks(advisorResourceLinks);


        // The log entry records both the option's name and its id. The name is null when the id
        // matched no option.
        PL2UserLogger.log(this.loggedInUserItem, advisorId.longValue(), studentId.longValue(), "Open Resource Library",
            "Strategy Option: " + libDto.getStrategyOption() + " (" + strategyOptionId + ")");
        return libDto;
    }

    /**
     * Find the link for the given system resource.
     * @param resourceId the PL2 internal id for a system resource
     * @return the link (the attachment path)
     */
    public static String getSystemResourceLink(Long resourceId) {
        String link = null;
        ResourceAttachmentItem attachmentItem = getSystemResourceAttachment(resourceId);
        if (attachmentItem != null) {
            link = attachmentItem.getAttachmentPath();
        }
        return link;
    }

    /**
     * Find the link for the given institution resource.
     * @param resourceId the PL2 internal id for an institution resource
     * @return the link (the attachment path)
     */
    public static String getInstitutionResourceLink(Long resourceId) {
        String link = null;
        ResourceAttachmentItem attachmentItem = getInstitutionResourceAttachment(resourceId);
        if (attachmentItem != null) {
            link = attachmentItem.getAttachmentPath();
        }
        return link;
    }

    /**
     * Find the link for the given advisor resource.
     * @param resourceId the PL2 internal id for an advisor resource
     * @return the link (the attachment path)
     */
    public static String getAdvisorResourceLink(Long resourceId) {
        String link = null;
        ResourceAttachmentItem attachmentItem = getAdvisorResourceAttachment(resourceId);
        if (attachmentItem != null) {
            link = attachmentItem.getAttachmentPath();
        }
        return link;
    }

    /**
     * Get the path to the icon for the given system resource.
     * @param resourceId the PL2 system resource id
     * @return the PL2 icon path, or null if no icon path was found
     */
    public static String getSystemResourceIconPath(Long resourceId) {
        String iconPath = null;
        ResourceAttachmentItem attachmentItem = getSystemResourceAttachment(resourceId);
        if (attachmentItem != null) {
            iconPath = ResourceAttachmentItem.TYPE_ICON_MAP.get(attachmentItem.getType());
        }
        return iconPath;
    }

    /**
     * Get the path to the icon for the given institution resource.
     * @param resourceId the PL2 institution resource id
     * @return the PL2 icon path, or null if no icon path was found
     */
    public static String getInstitutionResourceIconPath(Long resourceId) {
        String iconPath = null;
        ResourceAttachmentItem attachmentItem = getInstitutionResourceAttachment(resourceId);
        if (attachmentItem != null) {
            iconPath = ResourceAttachmentItem.TYPE_ICON_MAP.get(attachmentItem.getType());
        }
        return iconPath;
    }

    /**
     * Get the path to the icon for the given advisor resource.
     * @param resourceId the PL2 advisor resource id
     * @return the PL2 icon path, or null if no icon path was found
     */
    public static String getAdvisorResourceIconPath(Long resourceId) {
        String iconPath = null;
        ResourceAttachmentItem attachmentItem = getAdvisorResourceAttachment(resourceId);
        if (attachmentItem != null) {
            iconPath = ResourceAttachmentItem.TYPE_ICON_MAP.get(attachmentItem.getType());
        }
        return iconPath;
    }

    /**
     * Get the PL2 attachment item for the given system resource.
     *
     * @param resourceId the PL2 (internal) system resource id
     * @return the attachment item (containing the link and icon), or null if no link/icon was found
     */
    public static ResourceAttachmentItem getSystemResourceAttachment(Long resourceId) {
        ResourceAttachmentItem attachmentItem = null;
        SystemResourceDao srDao = DaoFactory.DEFAULT.getSystemResourceDao();
            SystemResourceItem resourceItem = srDao.get(resourceId);
            SystemResourceAttachmentMapDao sramDao = DaoFactory.DEFAULT.getSystemResourceAttachmentMapDao();
            List<SystemResourceAttachmentMapItem> mapItems = sramDao.findBySystemResource(resourceItem);
            if (mapItems != null && !mapItems.isEmpty()) {
                // Only the first attachment mapping is used, even if a resource has several. Null
                // is returned when none exist. The institution and advisor variants below follow
                // the same rule.
                SystemResourceAttachmentMapId mapId = (SystemResourceAttachmentMapId)mapItems.get(0).getId();
                Long attachmentId = mapId.getResourceAttachmentId();
                ResourceAttachmentDao raDao = DaoFactory.DEFAULT.getResourceAttachmentDao();
                attachmentItem = raDao.get(attachmentId);
            }
        return attachmentItem;
    }

    /**
     * Get the PL2 attachment item for the given institution resource.
     *
     * @param resourceId the PL2 (internal) institution resource id
     * @return the attachment item (containing the link and icon), or null if no link/icon was found
     */
    public static ResourceAttachmentItem getInstitutionResourceAttachment(Long resourceId) {
        ResourceAttachmentItem attachmentItem = null;
        InstitutionResourceDao irDao = DaoFactory.DEFAULT.getInstitutionResourceDao();
            InstitutionResourceItem resourceItem = irDao.get(resourceId);
            InstitutionResourceAttachmentMapDao iramDao = DaoFactory.DEFAULT.getInstitutionResourceAttachmentMapDao();
            List<InstitutionResourceAttachmentMapItem> mapItems = iramDao.findByInstitutionResource(resourceItem);
            if (mapItems != null && !mapItems.isEmpty()) {
                InstitutionResourceAttachmentMapId mapId = (InstitutionResourceAttachmentMapId)mapItems.get(0).getId();
                Long attachmentId = mapId.getResourceAttachmentId();
                ResourceAttachmentDao raDao = DaoFactory.DEFAULT.getResourceAttachmentDao();
                attachmentItem = raDao.get(attachmentId);
            }
        return attachmentItem;
    }

    /**
     * Get the PL2 attachment item for the given advisor resource.
     *
     * @param resourceId the PL2 (internal) advisor resource id
     * @return the attachment item (containing the link and icon), or null if no link/icon was found
     */
    public static ResourceAttachmentItem getAdvisorResourceAttachment(Long resourceId) {
        ResourceAttachmentItem attachmentItem = null;
        AdvisorResourceDao arDao = DaoFactory.DEFAULT.getAdvisorResourceDao();
            AdvisorResourceItem resourceItem = arDao.get(resourceId);
            AdvisorResourceAttachmentMapDao aramDao = DaoFactory.DEFAULT.getAdvisorResourceAttachmentMapDao();
            List<AdvisorResourceAttachmentMapItem> mapItems = aramDao.findByAdvisorResource(resourceItem);
            if (mapItems != null && !mapItems.isEmpty()) {
                AdvisorResourceAttachmentMapId mapId = (AdvisorResourceAttachmentMapId)mapItems.get(0).getId();
                Long attachmentId = mapId.getResourceAttachmentId();
                ResourceAttachmentDao raDao = DaoFactory.DEFAULT.getResourceAttachmentDao();
                attachmentItem = raDao.get(attachmentId);
            }
        return attachmentItem;
    }

    /**
     * Given a strategy option, find all of the associated system resources
     * @param opItem strategy option item to find resources for
     * @return all of the associated system resources for the given strategy option item
     */
    private static Map<Long, String> getSystemResources(StrategyOptionItem opItem) {
        // create the map to return resource ids to names
        Map<Long, String> systemResources = new HashMap<Long, String>();

        // A null strategy option yields an empty map, which is how getResourceLibraryDto behaves
        // for an unknown option id.
        if (opItem != null) {
            // get the map between strategy options and system resources
            SystemResourceStrategyOptionMapDao resOpMapDao = DaoFactory.DEFAULT.getSystemResourceStrategyOptionMapDao();

            // get all of the system resources associated with this strategy option
            List<SystemResourceStrategyOptionMapItem> maps = resOpMapDao.findByStrategyOption(opItem);

            if (maps != null) {
                // iterate over all of the system resources
                for (SystemResourceStrategyOptionMapItem mapItem : maps) {
                    if (mapItem != null) {
                        SystemResourceStrategyOptionMapId mapId = (SystemResourceStrategyOptionMapId)mapItem.getId();

                        Long resourceId = mapId.getSystemResourceId();

                        // find the name of the resource and map it to the resource id
                        SystemResourceDao resDao = DaoFactory.DEFAULT.getSystemResourceDao();
                        SystemResourceItem resItem = resDao.get(resourceId);
                        if (resItem != null) {
                            systemResources.put(resourceId, WorkflowFileUtils.htmlEncode(resItem.getSubject()));
                        }
                    }
                }
            }
        }
        return systemResources;
    }

    /**
     * Given a strategy option, find all of the advisor resources belonging to the given advisor
     * @param opItem strategy option item to find resources for
     * @param advisorId the advisor whose resources are returned
     * @return all of the advisor resources for the given strategy option item
     */
    private static Map<Long, String> getAdvisorResources(StrategyOptionItem opItem, Long advisorId) {
        // create the map to return resource ids to names
        Map<Long, String> advisorResources = new HashMap<Long, String>();

        if (opItem != null) {
            // get the map between strategy options and advisor resources
            AdvisorResourceStrategyOptionMapDao resOpMapDao = DaoFactory.DEFAULT.getAdvisorResourceStrategyOptionMapDao();

            // get all of the advisor resources associated with this strategy option
            List<AdvisorResourceStrategyOptionMapItem> maps = resOpMapDao.findByStrategyOption(opItem);

            if (maps != null) {
                // iterate over all of the advisor resources
                for (AdvisorResourceStrategyOptionMapItem mapItem : maps) {
                    if (mapItem != null) {
                        AdvisorResourceStrategyOptionMapId mapId = (AdvisorResourceStrategyOptionMapId)mapItem.getId();

                        Long resourceId = mapId.getAdvisorResourceId();

                        // find the name of the resource and map it to the resource id
                        AdvisorResourceDao resDao = DaoFactory.DEFAULT.getAdvisorResourceDao();
                        AdvisorResourceItem resItem = resDao.get(resourceId);
                        if (resItem != null) {
                            // Mappings to the chosen strategy option include every advisor's
                            // resources. Only those owned by the given advisor are kept.
                            if (advisorId.equals((Long)resItem.getAdvisor().getId())) {
                                advisorResources.put(resourceId, WorkflowFileUtils.htmlEncode(resItem.getSubject()));
                            }
                        }
                    }
                }
            }
        }
        return advisorResources;
    }

    /**
     * Given a strategy option, find all of the institution resources at the given institution
     * @param opItem strategy option item to find resources for
     * @param institutionId the institution whose resources are returned
     * @return all of the associated institution resources for the given strategy option item
     */
    private static Map<Long, String> getInstitutionResources(StrategyOptionItem opItem, Long institutionId) {
        // create the map to return resource ids to names
        Map<Long, String> institutionResources = new HashMap<Long, String>();

        if (opItem != null) {
            // get the map between strategy options and institution resources
            InstitutionResourceStrategyOptionMapDao resOpMapDao = DaoFactory.DEFAULT.getInstitutionResourceStrategyOptionMapDao();

            // get all of the institution resources associated with this strategy option
            List<InstitutionResourceStrategyOptionMapItem> maps = resOpMapDao.findByStrategyOption(opItem);

            if (maps != null) {
                // iterate over all of the institution resources
                for (InstitutionResourceStrategyOptionMapItem mapItem : maps) {
                    if (mapItem != null) {
                        InstitutionResourceStrategyOptionMapId mapId = (InstitutionResourceStrategyOptionMapId)mapItem.getId();

                        Long resourceId = mapId.getInstitutionResourceId();

                        // find the name of the resource and map it to the resource id
                        InstitutionResourceDao resDao = DaoFactory.DEFAULT.getInstitutionResourceDao();
                        InstitutionResourceItem resItem = resDao.get(resourceId);
                        if (resItem != null) {
                            // only return those resources that are at "this" institution
                            if (institutionId.equals((Long)resItem.getInstitution().getId())) {
                                institutionResources.put(resourceId, WorkflowFileUtils.htmlEncode(resItem.getSubject()));
                            }
                        }
                    }
                }
            }
        }
        return institutionResources;
    }

    /**
     * Get the plan for the given session.
     * @param sess the session to grab the associated plan for
     * @return the plan item
     */
    private static PlanItem getPlanForSession(PL2SessionItem sess) {
        PlanDao planDao = DaoFactory.DEFAULT.getPlanDao();
        // Returns null when there is no session or no plan for it.
        PlanItem plan = null;
        if (sess != null) {
            plan = planDao.findBySession(sess);
        }
        return plan;
    }

    /**
     * Get the System Resources selected for the given plan.
     * @param plan the plan
     * @return Map of resources (ids / html-encoded subjects)
     */
    private static Map<Long, String> getSelectedSystemResourcesInPlan(PlanItem plan) {
        Map<Long, String> systemResources = new HashMap<Long, String>();
        if (plan != null) {
            PlanSystemResourceMapDao planResourceMapDao = DaoFactory.DEFAULT.getPlanSystemResourceMapDao();
            List<PlanSystemResourceMapItem> planResourcesMaps = planResourceMapDao.findByPlan(plan);

            if (planResourcesMaps != null) {
                for (PlanSystemResourceMapItem planResMap : planResourcesMaps) {
                    PlanSystemResourceMapId resMapId = (PlanSystemResourceMapId) planResMap.getId();
                    Long resId = resMapId.getSystemResourceId();
                    SystemResourceDao sysResDao = DaoFactory.DEFAULT.getSystemResourceDao();
                    SystemResourceItem resItem = sysResDao.get(resId);
                    if (resItem != null) {
                        // The result is keyed by the resource's own id, and subjects are
                        // HTML-encoded. Mappings whose resource no longer loads are dropped.
                        systemResources.put((Long)resItem.getId(), WorkflowFileUtils.htmlEncode(resItem.getSubject()));
                    }
                }
            }
        }
        return systemResources;
    }

    /**
     * Get the Advisor Resources selected for the given plan.
     * @param plan the plan
     * @return Map of resources (ids / html-encoded subjects)
     */
    private static Map<Long, String> getSelectedAdvisorResourcesInPlan(PlanItem plan) {

        Map<Long, String> advisorResources = new HashMap<Long, String>();
        if (plan != null) {
            PlanAdvisorResourceMapDao planResourceMapDao = DaoFactory.DEFAULT.getPlanAdvisorResourceMapDao();
            List<PlanAdvisorResourceMapItem> planResourcesMaps = planResourceMapDao.findByPlan(plan);

            if (planResourcesMaps != null) {
                for (PlanAdvisorResourceMapItem planResMap : planResourcesMaps) {
                    PlanAdvisorResourceMapId resMapId = (PlanAdvisorResourceMapId) planResMap.getId();
                    Long resId = resMapId.getAdvisorResourceId();
                    AdvisorResourceDao sysResDao = DaoFactory.DEFAULT.getAdvisorResourceDao();
                    AdvisorResourceItem resItem = sysResDao.get(resId);
                    if (resItem != null) {
                        advisorResources.put((Long)resItem.getId(), WorkflowFileUtils.htmlEncode(resItem.getSubject()));
                    }
                }
            }
        }
        return advisorResources;
    }

    /**
     * Get the Institution Resources selected for the given plan.
     * @param plan the plan
     * @return Map of resources (ids / html-encoded subjects)
     */
    private static Map<Long, String> getSelectedInstitutionResourcesInPlan(PlanItem plan) {

        Map<Long, String> institutionResources = new HashMap<Long, String>();
        if (plan != null) {
            PlanInstitutionResourceMapDao planResourceMapDao = DaoFactory.DEFAULT.getPlanInstitutionResourceMapDao();
            List<PlanInstitutionResourceMapItem> planResourcesMaps = planResourceMapDao.findByPlan(plan);

            if (planResourcesMaps != null) {
                for (PlanInstitutionResourceMapItem planResMap : planResourcesMaps) {
                    PlanInstitutionResourceMapId resMapId = (PlanInstitutionResourceMapId) planResMap.getId();
                    Long resId = resMapId.getInstitutionResourceId();
                    InstitutionResourceDao sysResDao = DaoFactory.DEFAULT.getInstitutionResourceDao();
                    InstitutionResourceItem resItem = sysResDao.get(resId);
                    if (resItem != null) {
                        institutionResources.put((Long)resItem.getId(), WorkflowFileUtils.htmlEncode(resItem.getSubject()));
                    }
                }
            }
        }
        return institutionResources;
    }

    /**
     * Check if two dates are on the same day ignoring time.
     * @param date1 first date to be compared
     * @param date2 second date to be compared
     * @return boolean representing whether they are on the same day or not
     */
    public static boolean isSameDay(Date date1, Date date2) {
        // Null dates are rejected with IllegalArgumentException, not treated as different days.
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    /**
     * Checks two calendars to see if they are on the same day ignoring time.
     * @param cal1 first calendar to be compared
     * @param cal2 second calendar to be compared
     * @return boolean regarding whether or not calendars are on the same day
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Both calendars come from Calendar.getInstance, so the day boundary is that of the JVM's
        // default time zone. ERA is compared so that the same year number in different eras does
        // not match.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
            cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
            cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Sort a map from Ids to values, and return a list of ids in order
     * of their respective values. Sort strings alphabetically.
     *
     * @param idToName the original map (which will not be modified)
     * @return a list of ids in order of their corresponding values' sort position
     */
    public static List<Long> sortMapByValue(Map<Long, String> idToName) {
        List<Long> sortedIds = new ArrayList<Long>();
        if (idToName == null) {
            return sortedIds;
        }

        // The input map is copied so that removing picked entries leaves the caller's map
        // unchanged.
        HashMap<Long, String> map = new HashMap<Long, String>(idToName);

        int numIds = map.size();

        // Each pass removes the smallest remaining value, found with String.compareTo. The sort is
        // case-sensitive, so uppercase sorts before lowercase. Example: {1:"b", 2:"A", 3:"a"}
        // gives [2, 3, 1]. Equal values come out in HashMap iteration order, and the cost grows
        // with the square of the map size.
        for (int i = 0; i < numIds; i++) {
            // greedily look for the next earliest entry
            String earliestStr = null;
            Long earliestId = null;
            for (Long id : map.keySet()) {
                if (earliestStr == null || map.get(id) == null || map.get(id).compareTo(earliestStr) < 0) {
                    earliestStr = map.get(id);
                    earliestId = id;
                }
            }
            // remove it from our search map and add it to our sorted id list.
            map.remove(earliestId);
            sortedIds.add(earliestId);
        }

        return sortedIds;
    }

    /**
     * The logged in user.
     */
    private PL2UserItem loggedInUserItem;

    /**
     * Initialize DTO helper class with the logged in user.
     * @param loggedInUser the logged in user.
     */
    public DtoHelper(PL2UserItem loggedInUser) {
        this.loggedInUserItem = loggedInUser;
    }

    /**
     * Get the InstitutionSettingsItem for this advisor's institution.
     * @return the settings item for this advisor.
     */
    private InstitutionSettingsItem getInstitutionSettings() {
        // The institution comes from the logged-in user's advisor record. Only the first settings
        // row is used, and null is returned when there is none.
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = advisorDao.get((Long)this.loggedInUserItem.getAdvisor().getId());
        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institution = institutionDao.get((Long)advisor.getInstitution().getId());
        InstitutionSettingsDao institutionSettingsDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();
        List<InstitutionSettingsItem> institutionSettingsList = institutionSettingsDao.findByInstitution(institution);
        InstitutionSettingsItem institutionSettings = null;
        if (institutionSettingsList != null && institutionSettingsList.size() > 0) {
            institutionSettings = institutionSettingsList.get(0);
        }
        return institutionSettings;
    }

    /**
     * Get the AdvisorSettingsItem for this advisor.
     * @return the settings item for this advisor.
     */
    private AdvisorSettingsItem getAdvisorSettings() {
        // Only the first settings row is used, and null is returned when the advisor has none.
        AdvisorSettingsDao advisorSettingsDao = DaoFactory.DEFAULT.getAdvisorSettingsDao();
        List<AdvisorSettingsItem> advisorSettingsList =
                advisorSettingsDao.findByAdvisor(this.loggedInUserItem.getAdvisor());
        AdvisorSettingsItem advisorSettings = null;
        if (advisorSettingsList != null && advisorSettingsList.size() > 0) {
            advisorSettings = advisorSettingsList.get(0);
        }
        return advisorSettings;
    }

    /**
     * Check the default goal grade for the institution and advisor.
     * @return the default goal grade for this advisor.
     */
    public Double getDefaultGoalGrade() {
        // Each default is read in two layers. A non-null institution value is applied first, and a
        // non-null advisor value overrides it. Example: institution 30.0 and advisor null give
        // 30.0, while institution 30.0 and advisor 20.0 give 20.0. The date, time, prop-correct
        // and problem-count getters below follow the same rule.
        Double defaultGoalGrade = null;

        //first check against institution values.
        InstitutionSettingsItem institutionSettings = getInstitutionSettings();
        AdvisorSettingsItem advisorSettings = getAdvisorSettings();

        if (institutionSettings != null) {
            Double institutionDefault = institutionSettings.getDefaultGoalGrade();
            if (institutionDefault != null) {
                defaultGoalGrade = institutionDefault;
            }
        }

        // now we check the advisor values
        if (advisorSettings != null) {
            Double advisorDefault = advisorSettings.getDefaultGoalGrade();
            if (advisorDefault != null) {
                defaultGoalGrade = advisorDefault;
            }
        }
        return defaultGoalGrade;
    }

    /**
     * Get the default goal completion date for this institution and associated advisor.
     * @return the default goal completion date for this advisor.
     */
    public Date getDefaultGoalCompletionDate() {
        Date defaultGoalCompletionDate = null;

        //first check against institution values.
        InstitutionSettingsItem institutionSettings = getInstitutionSettings();
        AdvisorSettingsItem advisorSettings = getAdvisorSettings();

        if (institutionSettings != null) {
            Date institutionDefault = institutionSettings.getDefaultGoalCompletionDate();
            if (institutionDefault != null) {
                defaultGoalCompletionDate = institutionDefault;
            }
        }

        // now we check the advisor values
        if (advisorSettings != null) {
            Date advisorDefault = advisorSettings.getDefaultGoalCompletionDate();
            if (advisorDefault != null) {
                defaultGoalCompletionDate = advisorDefault;
            }
        }
        return defaultGoalCompletionDate;
    }

    /**
     * Get the default objective time value for this institution and associated advisor.
     * @return the default objective time for this advisor.
     */
    public Double getDefaultObjectiveTime() {
        Double defaultObjectiveTime = null;

        //first check against institution values.
        InstitutionSettingsItem institutionSettings = getInstitutionSettings();
        AdvisorSettingsItem advisorSettings = getAdvisorSettings();

        if (institutionSettings != null) {
            Double institutionDefault = institutionSettings.getDefaultObjectiveTime();
            if (institutionDefault != null) {
                defaultObjectiveTime = institutionDefault;
            }
        }

        // now we check the advisor values
        if (advisorSettings != null) {
            Double advisorDefault = advisorSettings.getDefaultObjectiveTime();
            if (advisorDefault != null) {
                defaultObjectiveTime = advisorDefault;
            }
        }
        return defaultObjectiveTime;
    }

    /**
     * Get the default objective prop correct value for this institution and associated advisor.
     * @return the default objective prop correct for this advisor.
     */
    public Double getDefaultObjectivePropCorrect() {
        Double defaultObjectivePropCorrect = null;

        //first check against institution values.
        InstitutionSettingsItem institutionSettings = getInstitutionSettings();
        AdvisorSettingsItem advisorSettings = getAdvisorSettings();

        if (institutionSettings != null) {
            Double institutionDefault = institutionSettings.getDefaultObjectivePropCorrect();
            if (institutionDefault != null) {
                defaultObjectivePropCorrect = institutionDefault;
            }
        }

        // now we check the advisor values
        if (advisorSettings != null) {
            Double advisorDefault = advisorSettings.getDefaultObjectivePropCorrect();
            if (advisorDefault != null) {
                defaultObjectivePropCorrect = advisorDefault;
            }
        }
        return defaultObjectivePropCorrect;
    }

    /**
     * Get the default objective problems completed value for this institution and associated advisor.
     * @return the default objective problems completed for this advisor.
     */
    public Integer getDefaultObjectiveProblemsCompleted() {
        Integer defaultObjectiveProblemsCompleted = null;

        //first check against institution values.
        InstitutionSettingsItem institutionSettings = getInstitutionSettings();
        AdvisorSettingsItem advisorSettings = getAdvisorSettings();

        if (institutionSettings != null) {
            Integer institutionDefault = institutionSettings.getDefaultObjectiveProblemsCompleted();
            if (institutionDefault != null) {
                defaultObjectiveProblemsCompleted = institutionDefault;
            }
        }

        // now we check the advisor values
        if (advisorSettings != null) {
            Integer advisorDefault = advisorSettings.getDefaultObjectiveProblemsCompleted();
            if (advisorDefault != null) {
                defaultObjectiveProblemsCompleted = advisorDefault;
            }
        }
        return defaultObjectiveProblemsCompleted;
    }

    /**
     * Get the goal tied to a given student.
     * @param studentId for the student to grab the goal for.
     * @return the goal or null for non-goal
     */
    public EdTechGoal getGoalItem(Long studentId) {
        // get the advisor
        Long advisorId = (Long)this.loggedInUserItem.getAdvisor().getId();
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = advisorDao.get(advisorId);

        //get the student
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem student = studentDao.get(studentId);

        EdTechGoal result = null;
        // A missing student or advisor is logged and returns null, not an error.
        if (student == null || advisor == null) {
            // this shouldn't happen
            logger.error("Requested a null student or advisor in getGoalItem");
        } else {
            result = findMostRecentGoal(student, advisor);
        }

        return result;
    }

    /**
     * Get an anchor tag containing links to institution admins' email.
     * @param institutionId - the unique ID of the institution
     * @param institutionPwd - the institution password used for decryption
     * @return A string of HTML - with anchor tags containing emails.
     */
    public static String getInstitutionAdminContactHtml(Long institutionId, String institutionPwd) {
        String html = "";
        ArrayList<String> adminAnchors = new ArrayList<String>();

        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        List<AdminItem> adminItems = getInstitutionAdmins(institutionId);
        for (AdminItem adminItem : adminItems) {
            Long userId = (Long)adminItem.getUser().getId();
            PL2UserItem user = userDao.get(userId);
            if (user != null) {
                String email = user.getEmail();
                String firstName = getUserFirstName(user, institutionPwd);
                String lastName = getUserLastName(user, institutionPwd);
                // The anchor text is the admin's name when both names resolve, and the email
                // otherwise. An admin without an email gets no anchor. Every value placed in the
                // HTML is HTML-encoded.
                if (email != null && firstName != null && lastName != null) {
                    adminAnchors.add("<a href=\"mailto:" + WorkflowFileUtils.htmlEncode(email) + "\">"
                            + WorkflowFileUtils.htmlEncode(firstName) + " " + WorkflowFileUtils.htmlEncode(lastName) + "</a>");
                } else if (email != null) {
                    adminAnchors.add("<a href=\"mailto:" + WorkflowFileUtils.htmlEncode(email) + "\">"
                            + WorkflowFileUtils.htmlEncode(email) + "</a>");
                }
            }
        }

        // With two admins the result reads "please contact your school's administrators <a ...> <a
        // ...>". The "s" is added only when there is more than one anchor.
        if (!adminAnchors.isEmpty()) {
            html += "please contact your school's administrator";
            if (adminAnchors.size() > 1) {
                html += "s";
            }
            for (String anchor : adminAnchors) {
                html += " " + anchor;
            }
        } else {
            html += "please contact ";
            html += "<a href=\"mailto:support-desk@mail.example\">support-desk@mail.example</a>";
        }

        return html;
    }

    /**
     * Get the Admin records for THIS institution.
     * @param institutionId unique ID for this institution
     * @return the list of admins associated with this institution
     */
    private static List<AdminItem> getInstitutionAdmins(Long institutionId) {
        List<AdminItem> adminItems = new ArrayList<AdminItem>();

        // get the institution
        InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
        // An unknown institution gives an empty list.
        if (institutionItem != null) {
            AdminDao adminDao = DaoFactory.DEFAULT.getAdminDao();
            adminItems = adminDao.findByInstitution(institutionItem);
        }
        return adminItems;
    }

    /**
     * Given a user and a password, return the user's first name. If the user is an advisor, use the advisor's first name.
     * @param user - the user to find the first name for
     * @param institutionPwd - the institution password use for decryption
     * @return the user's first name (advisor/admin)
     */
    private static String getUserFirstName(PL2UserItem user, String institutionPwd) {
        String firstName = null;
        if (user == null) {
            return null;
        }
        // The name comes from the advisor record linked to the user, decrypted with the
        // institution password.
        Long advisorId = user.getAdvisor() == null ? null : (Long)user.getAdvisor().getId();
        if (advisorId != null) {
            firstName = getAdvisorFirstName(advisorId, institutionPwd);
        }
        return firstName;
    }

    /**
     * Given a user and a password, return the user's last name. If the user is an advisor, use the advisor's last name.
     * @param user - the user to find the last name for
     * @param institutionPwd - the institution password use for decryption
     * @return the user's last name (advisor/admin)
     */
    private static String getUserLastName(PL2UserItem user, String institutionPwd) {
        String lastName = null;
        if (user == null) {
            return null;
        }
        Long advisorId = user.getAdvisor() == null ? null : (Long)user.getAdvisor().getId();
        if (advisorId != null) {
            lastName = getAdvisorLastName(advisorId, institutionPwd);
        }
        return lastName;
    }

    /**
     * Get the additional status for this student if the status is "incomplete".
     *
     * @param studentId - the PL2 id of the student
     * @param status - the status that could be incomplete
     * @return the additional status (if incomplete)
     */
    public String getAdditionalStatus(Long studentId, String status) {
        String additionalStatus = "";
        PL2StudentItem student = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
        Long advisorId = (Long)this.loggedInUserItem.getAdvisor().getId();
        Long institutionId = (Long)DaoFactory.DEFAULT.getAdvisorDao().get(advisorId).getInstitution().getId();
        String incompleteStatus = translateStatus(advisorId, institutionId, "Kickoff Conversation Incomplete");
        // The comparison is made against the translated incomplete label, because the caller
        // passes the status string as displayed. Any other status returns "".
        if (status.equals(incompleteStatus)) {
            // get default goals for the advisor/institution
            MathiaGoalItem defaultMathiaGoal = MathiaGoalItem.getDefaultGoal(this.loggedInUserItem);
            EdTechGoal defaultGoal = defaultMathiaGoal;
            // check if we have enough data (usage)
            MathiaUsageDao mathiaRUDao = DaoFactory.DEFAULT.getMathiaUsageDao();
            MathiaUsageItem mathiaUsageItem = mathiaRUDao.findStudentMostRecentUsage(student, PL2Servlet.getCurrentDate(this.loggedInUserItem));
            EdTechUsage edTechUsage = mathiaUsageItem;
            if (edTechUsage == null) {
                ExactPathUsageDao epRUDao = DaoFactory.DEFAULT.getExactPathUsageDao();
                ExactPathUsageItem epUsageItem = epRUDao.findStudentMostRecentUsage(student, PL2Servlet.getCurrentDate(this.loggedInUserItem));
                if (epUsageItem != null) {
                    edTechUsage = epUsageItem;
                    ExactPathGoalItem exactPathGoal = ExactPathGoalItem.getDefaultGoal(this.loggedInUserItem);
                    defaultGoal = exactPathGoal;
                }
            }
            if (edTechUsage != null && defaultGoal != null) {
                // Passing a null current status forces a recompute, so each call saves a new
                // StudentStatusItem built from the default goal.
                additionalStatus = getStudentStatus(student, null, edTechUsage, defaultGoal,
                PL2Servlet.getCurrentDate(this.loggedInUserItem));
            }
        } // if Kickoff conversation incomplete status
        return additionalStatus;
    }
}
