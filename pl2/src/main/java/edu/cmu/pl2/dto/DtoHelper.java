package edu.cmu.pl2.dto;

import edu.cmu.pl2.dao.AdminDao;
import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.AdvisorSettingsDao;
import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.AleksGoalDao;
import edu.cmu.pl2.dao.AleksKnowledgeCheckDao;
import edu.cmu.pl2.dao.AleksUsageDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.DreamBoxGoalDao;
import edu.cmu.pl2.dao.DreamBoxUsageDao;
import edu.cmu.pl2.dao.EdTechDao;
import edu.cmu.pl2.dao.ExactPathGoalDao;
import edu.cmu.pl2.dao.ExactPathUsageDao;
import edu.cmu.pl2.dao.ImagineMathGoalDao;
import edu.cmu.pl2.dao.ImagineMathUsageDao;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.InstitutionSettingsDao;
import edu.cmu.pl2.dao.InstitutionStatusTranslationDao;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dao.MathiaUsageDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.ResourceCategoryDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dao.StatusTranslationDao;
import edu.cmu.pl2.dao.StrategyOptionDao;
import edu.cmu.pl2.dao.StudentEdTechMapDao;
import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.dao.WizardResponseDao;
import edu.cmu.pl2.helper.DemoHelper;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.helper.StudentProgress;
import edu.cmu.pl2.helper.WeeklyReflections;
import edu.cmu.pl2.item.AdminItem;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorSettingsItem;
import edu.cmu.pl2.item.AdvisorStudentMapId;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.AleksKnowledgeCheckItem;
import edu.cmu.pl2.item.AleksUsageItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.DreamBoxUsageItem;
import edu.cmu.pl2.item.EdTechGoal;
import edu.cmu.pl2.item.EdTechItem;
import edu.cmu.pl2.item.EdTechUsage;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.ExactPathUsageItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.ImagineMathUsageItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InstitutionSettingsItem;
import edu.cmu.pl2.item.InstitutionStatusTranslationId;
import edu.cmu.pl2.item.InstitutionStatusTranslationItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceAssignedItem;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.ResourceFileItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourceLinkItem;
import edu.cmu.pl2.item.StatusTranslationId;
import edu.cmu.pl2.item.StatusTranslationItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pl2.item.StudentEdTechMapId;
import edu.cmu.pl2.item.StudentEdTechMapItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pl2.item.WizardResponseItem;
import edu.cmu.pl2.item.WizardSessionItem;
import edu.cmu.pl2.servlet.PL2Servlet;
import edu.cmu.pl2.util.PL2UserLogger;
import edu.cmu.pl2.util.PL2Utils;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builds the page DTOs for one logged-in user. Names are decrypted with the institution password
 * passed in and each row's salt. "Most recent" lookups use the date ServletHelper gives for that
 * user as the cut-off.
 */
public class DtoHelper {

	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	private static Logger staticLogger = Logger.getLogger(DtoHelper.class.getName());
	
	/**
	 * Strategy option names recommended for each student status. These are matched against
	 * StrategyOptionItem names exactly, so a renamed option stops being recommended. The lists are
	 * mutable statics shared by every instance and thread, so code must only read them.
	 */
	private static final ArrayList<String> MISSED_YOU_STRATEGY_OPTIONS = new ArrayList<String>();
	private static final ArrayList<String> RAMP_IT_UP_STRATEGY_OPTIONS;
	private static final ArrayList<String> WOW_STRATEGY_OPTIONS;
	private static final ArrayList<String> KEEP_IT_UP_STRATEGY_OPTIONS;
	static {
	    MISSED_YOU_STRATEGY_OPTIONS.add("Building Relationships");
        MISSED_YOU_STRATEGY_OPTIONS.add("Supporting Effort");
        MISSED_YOU_STRATEGY_OPTIONS.add("Managing Emotions");
        RAMP_IT_UP_STRATEGY_OPTIONS = new ArrayList<String>();
        RAMP_IT_UP_STRATEGY_OPTIONS.add("Maintaining Effort");
        RAMP_IT_UP_STRATEGY_OPTIONS.add("Building Student Understanding");
        RAMP_IT_UP_STRATEGY_OPTIONS.add("Building Mentor Understanding");
        RAMP_IT_UP_STRATEGY_OPTIONS.add("Supporting Literacy");
        RAMP_IT_UP_STRATEGY_OPTIONS.add("Navigating Technology");
        WOW_STRATEGY_OPTIONS = new ArrayList<String>();
        WOW_STRATEGY_OPTIONS.add("Regulating Learning");
        // This is the same list object as WOW_STRATEGY_OPTIONS, not a copy. Adding to either one
        // changes both, and merging them yields "Regulating Learning" twice.
        KEEP_IT_UP_STRATEGY_OPTIONS = WOW_STRATEGY_OPTIONS;
	}
	
	/**
	 * Shown when a student has no status or no usage record. It is also the result of
	 * translateStatusStr for a null status.
	 */
	public static final String NO_RESOURCE_USE_MESSAGE = "No data yet";
	
	/** The user that is currently logged in */
    private PL2UserItem loggedInUserItem;
    
    /**
     * Every instance method reads the students, advisor and institution from this user, so it must
     * not be null.
     */
    public DtoHelper (PL2UserItem loggedInUser) {
        this.loggedInUserItem = loggedInUser;
    }
    
	/**
	 * Builds the header for the logged-in user's advisor. Student first and last names are keyed
	 * by student id. The first name is the preferred name where one is set.
	 */
	public HeaderDto getHeaderDto(String institutionPwd){
		HeaderDto headerDto = new HeaderDto();
		
		Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();
		headerDto.setAdvisorFirstName(getAdvisorFirstName(advisorId, institutionPwd));
		
		Map<Long, String> studentFirstNameMap = new HashMap<Long, String>();
		Map<Long, String> studentLastNameMap = new HashMap<Long, String>();
		
		for (PL2StudentItem student : loggedInUserItem.getStudents()){
			Long stuId = (Long) student.getId();
			studentFirstNameMap.put(stuId, getStudentFirstName(stuId, institutionPwd));
			studentLastNameMap.put (stuId, getStudentLastName(stuId, institutionPwd));
		}
		headerDto.setStudentFirstNameMap(studentFirstNameMap);
		headerDto.setStudentLastNameMap(studentLastNameMap);
		
		return headerDto;
	}
	
	/**
	 * The institution is fetched again by id before its name is read, rather than read from the
	 * advisor's reference. Opening this page writes a "Open Kickoff Conversation" log entry.
	 */
	public KickoffInterviewDto getKickoffInterviewDto(Long advisorId, Long studentId, String institutionPwd){
		KickoffInterviewDto kickoffDto = new KickoffInterviewDto();
		
		kickoffDto.setAdvisorFirstName(getAdvisorFirstName(advisorId, institutionPwd));
		kickoffDto.setStudentFirstName(getStudentFirstName(studentId, institutionPwd));
		kickoffDto.setStudentLastName(getStudentLastName(studentId, institutionPwd));
		kickoffDto.setStudentGrade(getStudentGrade(studentId));
		
		AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
		AdvisorItem advisor = advisorDao.get(advisorId);
		InstitutionItem institution = advisor.getInstitution();
		institution = DaoFactory.DEFAULT.getInstitutionDao().get((Long) institution.getId());
		kickoffDto.setInstitutionName(institution.getName());
		
		PL2UserLogger.log(loggedInUserItem, advisorId, studentId, "Open Kickoff Conversation");
		
		return kickoffDto;
	}
	
	/**
	 * Returns null when no advisor has this id. With an empty salt, the stored value is returned
	 * as-is and the decrypt result is discarded.
	 */
	public static String getAdvisorFirstName(Long advisorId, String institutionPwd){
	    String result = null;
	    AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
	    AdvisorItem advisorItem = advisorDao.get(advisorId);
	    if (advisorItem!=null) {
    	    result = PL2Utils.decrypt(advisorItem.getFirstName(), institutionPwd, advisorItem.getSalt());
    	    if (advisorItem.getSalt().equals("")) { // the strings were not encrypted
    	        result = advisorItem.getFirstName(); // get the plain-text string
    	    }
	    }
		return result;
	}
	
    public static String getAdvisorLastName(Long advisorId, String institutionPwd){
        String result = null;
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get(advisorId);
        if (advisorItem!=null) {
            result = PL2Utils.decrypt(advisorItem.getLastName(), institutionPwd, advisorItem.getSalt());
            if (advisorItem.getSalt().equals("")) { // the strings were not encrypted
                result = advisorItem.getLastName(); // get the plain-text string
            }
        }
        return result;
    }
    
	/**
	 * Returns null when the stored preferred name is null or empty, so callers can fall back to
	 * the legal first name.
	 */
	public static String getStudentPreferredName(Long studentId, String institutionPwd){
	    String preferredName = null;
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);
        String preferredNameEncrypted = studentItem.getPreferredName();
        if (preferredNameEncrypted != null && !preferredNameEncrypted.isEmpty()){
            preferredName = PL2Utils.decrypt(preferredNameEncrypted, institutionPwd, studentItem.getSalt());
        }
        return preferredName;
	}
	
	/**
	 * Order matters here. The preferred name replaces the decrypted first name; without one, an
	 * empty salt gives the stored plain first name. Returns null when the student does not exist.
	 */
	public static String getStudentFirstName(Long studentId, String institutionPwd){
		String firstName = null;
		PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
		PL2StudentItem studentItem = studentDao.get(studentId);
		if (studentItem!=null){
    		firstName = PL2Utils.decrypt(studentItem.getFirstName(), institutionPwd, studentItem.getSalt());
    		String preferredName = DtoHelper.getStudentPreferredName(studentId, institutionPwd);
    		if (preferredName != null && !preferredName.isEmpty()){
    		    firstName = preferredName;
    		}
    		if (studentItem.getSalt().equals("") && (preferredName == null || preferredName.isEmpty())) { // the strings were not encrypted
    	        firstName = studentItem.getFirstName(); // get the plain-text string
    	    }
		}
		return firstName;
	}
	
    /** returns the first name of the student, never the preferred name.
     * if the preferred name is expected, call getStudentFirstName instead.
     * @param studentId
     * @param institutionPwd
     * @return
     */
    public static String getStudentFirstNameNotPreferred(Long studentId, String institutionPwd){
        String firstName = null;
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);
        if (studentItem!=null){
            firstName = PL2Utils.decrypt(studentItem.getFirstName(), institutionPwd, studentItem.getSalt());
        }
        return firstName;
    }
	    
	/**
	 * Returns null when the student does not exist. For an empty salt it returns the stored plain
	 * text.
	 */
	public static String getStudentLastName(Long studentId, String institutionPwd){
	    String result = null;
	    PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
	    PL2StudentItem studentItem = studentDao.get(studentId);
	    if (studentItem!=null) {
	        result = PL2Utils.decrypt(studentItem.getLastName(), institutionPwd, studentItem.getSalt());
	        if (studentItem.getSalt().equals("")) { // the strings were not encrypted
	            result = studentItem.getLastName(); // get the plain-text string
	        }
	    }
	    return result;
	}
	
	/**
	 * Returns null when the student does not exist or has no grade.
	 */
	public static Integer getStudentGrade(Long studentId){
		PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
		PL2StudentItem studentItem = studentDao.get(studentId);
		if (studentItem!=null) return studentItem.getGrade();
		return null;
	}
	
    /**
     * Maps id to name for every institution that is not flagged independent. Null entries and a
     * null list give an empty map.
     */
    public static Map<Long, String> getInstitutionMap(){
        Map<Long, String> idNameMap = new HashMap<Long, String>();
        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        List<InstitutionItem> items = institutionDao.findAll();
        if (items!=null){
            for (InstitutionItem institution : items) {
                if (institution!=null && !institution.getIndependent()){
                    Long id = (Long) institution.getId();
                    String name = institution.getName();
                    idNameMap.put(id, name);
                }
            }
        }
        return idNameMap;
    }
    
    /**
     * Only advisors with no PL2 user attached are listed, so the result offers advisors still free
     * to be linked to an account. Values read "first last". An unknown institution gives an empty
     * map.
     */
    public static Map<Long, String> getAdvisorsAtInstitutionMap(Long institutionId, String institutionPwd){
        Map<Long, String> idNameMap = new HashMap<Long, String>();
        
        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institution = institutionDao.get(institutionId);
        if (institution==null) {
            staticLogger.debug("Institution could not be found");
            return idNameMap;
        }
        
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        List<AdvisorItem> items = advisorDao.findByInstitution(institution);
        
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        
        if (items!=null){
            for (AdvisorItem advisor : items) {
                if (advisor!=null){
                	List<PL2UserItem> usersAssignedToAdvisor = userDao.findByAdvisor(advisor);
                	// Any user already pointing at this advisor excludes it.
                	if (usersAssignedToAdvisor!=null && usersAssignedToAdvisor.size()>0) continue; // skip if already assigned
                    Long id = (Long) advisor.getId();
                    String name = getAdvisorFirstName(id, institutionPwd) + " " +
                            getAdvisorLastName(id, institutionPwd);
                    idNameMap.put(id, name);
                }
            }
        }
        return idNameMap;
    }
    
    /**
     * Returns an AdvisorHomeDto with the given AdvisorItem's first name and a
     * map, keyed by status, of the students that belong to the advisor and
     * have that status.
     * @param advisorItem The AdvisorItem
     * @return AdvisorHomeDto
     */
    public AdvisorHomeDto getAdvisorHomeDto(AdvisorItem advisorItem, String institutionPwd) {
    	
    	// This date is the cut-off for the status, usage and goal lookups below.
    	Date demoDate = ServletHelper.getCurrentDate(loggedInUserItem);
    	
    	AdvisorHomeDto advisorHomeDto = null;
    	if(advisorItem == null) {
    	    staticLogger.error("Advisor Item in getAdvisorHomeDto was null");
    	    return advisorHomeDto;
    	}
    	
    	advisorHomeDto = new AdvisorHomeDto();
    	
    	Long advisorId = (Long) advisorItem.getId();
        advisorHomeDto.setAdvisorId(advisorId);
        advisorHomeDto.setAdvisorFirstName(DtoHelper.getAdvisorFirstName(advisorId, institutionPwd));
    	
        // initialize the Map that will hold DisplayDtos keyed by status string
    	Map<String, List<StudentDisplayDto>> statusStudentMap = new HashMap<String, List<StudentDisplayDto>>();
    	for(PL2StudentItem student : loggedInUserItem.getStudents()) {
    	    Long stuId = (Long) student.getId();
    	    String firstName = getStudentFirstName(stuId, institutionPwd);
    	    String lastName = getStudentLastName(stuId, institutionPwd);
    	    
    	    // initialize the DisplayDto
    	    StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();
    	    StudentStatusItem mostRecentStatusItem = ssDao.findStudentMostRecentStatus(student, demoDate);
    	    DtoHelper.findMostRecentUsage(student, demoDate);
    	    // With searchAll set to true, a goal on any EdTech counts, not only the student's
    	    // current one.
    	    EdTechGoal edTechGoal = DtoHelper.findMostRecentGoal(student, demoDate, true);
    	    
    	    Boolean hasGoal = (edTechGoal!=null);
    	    String studentStatus = null;
    	    if (mostRecentStatusItem != null) {
                studentStatus = mostRecentStatusItem.getStatus();
            }
    	    
    	    String statusStr = DtoHelper.translateStatus(advisorId, (Long) advisorItem.getInstitution().getId(), mostRecentStatusItem);
    	    statusStr = WorkflowFileUtils.htmlEncode(statusStr);
    	    
    	    // The DTO keeps the raw status, which may be null. Only the grouping key below gets
    	    // the "Missed you" default.
    	    StudentDisplayDto studentDto = new StudentDisplayDto(stuId, firstName, lastName, studentStatus, hasGoal);
    		
    	    // check if a list for this status has already been added to the Map
    	    // and set default status if needed
    	    studentStatus = (studentStatus == null ? "Missed you" : studentStatus);
    	    if(!statusStudentMap.containsKey(studentStatus) || statusStudentMap.get(studentStatus) == null) {
    		    // if not, create a new list and add it to the Map
    	        statusStudentMap.put(studentStatus, new ArrayList<StudentDisplayDto>());
    	    }
    	    
    	    // get the list for this student's status
    	    List<StudentDisplayDto> displayDtos = statusStudentMap.get(studentStatus);
    	    // add the student DisplayDto to that list
    	    displayDtos.add(studentDto);
    	    // update the Map to reflect the change
    	    statusStudentMap.put(studentStatus, displayDtos);
    	}
    	
    	advisorHomeDto.setStatusStudentMap(statusStudentMap);
    	
    	PL2UserLogger.log(loggedInUserItem, advisorItem, "Request Advisor Home Page");
        
    	return advisorHomeDto;
    }
    
    /**
     * Precedence runs advisor translation, then institution translation, then the raw status. For
     * example, if the institution maps "Wow" to "Great" and the advisor maps it to "Super", the
     * result is "Super". A null advisorId skips the advisor level.
     */
    public static String translateStatusStr(Long advisorId, Long institutionId, String studentStatus) {
        if (studentStatus==null) {
            return NO_RESOURCE_USE_MESSAGE;
        }
        String translation = studentStatus;
        String institutionTranslation = InstitutionStatusTranslationItem.translateStatus(institutionId, studentStatus);
        if (institutionTranslation!=null) translation = institutionTranslation;
        if (advisorId!=null) {
            String advisorTranslation = StatusTranslationItem.translateStatus(advisorId, studentStatus);
            if (advisorTranslation!=null) translation = advisorTranslation;
        }
        return translation;
    }
    
    public static String translateStatus(Long advisorId, Long institutionId, StudentStatusItem studentStatus) {
        return translateStatus(advisorId, institutionId, studentStatus, null);
    }
    
    /**
     * defaultStatusStr is used only when there is no status item or its status is null. The
     * asterisk check needs a real status item, so a defaulted status never gets one.
     */
    public static String translateStatus(Long advisorId, Long institutionId, 
            StudentStatusItem studentStatus, String defaultStatusStr) {

        String statusStr = (studentStatus == null ? null : studentStatus.getStatus());
        if (statusStr==null) {
            statusStr = defaultStatusStr; // might be null
        }
        String translation = translateStatusStr(advisorId, institutionId, statusStr);
        
        if (studentStatus!=null) { // if there is one, add asterisk if there is a knowledge check during its timeframe   
            PL2StudentItem student = studentStatus.getStudent();
            Date tfStart = studentStatus.getTimeFrameStart();
            Date tfEnd = studentStatus.getTimeFrameEnd();
            AleksKnowledgeCheckDao akcDao = DaoFactory.DEFAULT.getAleksKnowledgeCheckDao();
            List<AleksKnowledgeCheckItem> studentKCs = akcDao.findByStudentAndDate(student, tfStart, tfEnd);
            // Any ALEKS knowledge check inside the status time frame marks the text, for example
            // "Wow" becomes "Wow*". This happens after translation, so the marker survives custom
            // wording.
            if (studentKCs.size()>0) translation += "*";
        }
        
        return translation;
    }
    
    
    /**
     * Returns a StudentDashboardDto with the Student's First Name, the Advisor's First Name, and
     * the Student's current status long string
     * @param advisorId The AdvisorItem ID
     * @param studentId The StudentItem ID
     * @return StudentDashboardDto
     */
    public StudentDashboardDto getStudentDashboardDto(Long advisorId, Long studentId, String institutionPwd) {
    	
    	StudentDashboardDto dashDto = new StudentDashboardDto();
    	
    	Date demoDate = ServletHelper.getCurrentDate(loggedInUserItem);
    	
    	AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get(advisorId);
        
        dashDto.setAdvisorFirstName(getAdvisorFirstName(advisorId, institutionPwd)); 
        
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);
        
        if (studentItem!=null) {
            dashDto.setStudentFirstName(getStudentFirstName(studentId, institutionPwd)); 
            dashDto.setStudentLastName(getStudentLastName(studentId, institutionPwd)); 
        }
        
        InstitutionItem institution = advisorItem.getInstitution();
        // The institution is fetched again by id before its name is read.
        institution = DaoFactory.DEFAULT.getInstitutionDao().get((Long) institution.getId());
        dashDto.setInstitutionName(institution.getName());
        
        if (studentItem!=null) {
            
            StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();
            StudentStatusItem mostRecentStatusItem = ssDao.findStudentMostRecentStatus(studentItem, demoDate);
            
            if(mostRecentStatusItem != null) {
                String mostRecentStatus = translateStatus(advisorId, (Long) advisorItem.getInstitution().getId(), mostRecentStatusItem);
                dashDto.setStudentStatus(WorkflowFileUtils.htmlEncode(mostRecentStatus));
                dashDto.setStatusItem(mostRecentStatusItem);
            }
    	
        }
        
        if (studentItem!=null && advisorItem!=null) {
            
            // Unlike the home page, this only looks at the student's own EdTech.
            EdTechGoal mostRecentGoal = DtoHelper.findMostRecentGoal(studentItem,demoDate);
            if(mostRecentGoal != null) {
                String objectivePhrase = DtoHelper.createObjectivePhrase(mostRecentGoal);
                dashDto.setWeeklyObjective(objectivePhrase);
            } else {
                dashDto.setWeeklyObjective("No goal set yet.");
                if (PL2Servlet.isSecondaryAdvisor(advisorId, studentId)) {
                    // A secondary advisor sees this text instead of the generic one, since they
                    // are not the ones who set goals.
                    dashDto.setWeeklyObjective("The primary advisor(s) has not set the goal yet.");
                }
            }
        }
        
        StudentProgress studentProgress = new StudentProgress(studentItem, loggedInUserItem, institutionPwd);
        dashDto.setStudentProgress(studentProgress);
        
        WeeklyReflections weeklyReflections = new WeeklyReflections(studentItem, loggedInUserItem, institutionPwd);
        dashDto.setWeeklyReflections(weeklyReflections);
        
        // The edtech update falls back to NO_RESOURCE_USE_MESSAGE when there is no usage before
        // the cut-off date.
        EdTechUsage mostRecentUsage = DtoHelper.findMostRecentUsage(studentItem, demoDate);
        if(mostRecentUsage != null) {
            String gup = DtoHelper.getUsagePhrase(mostRecentUsage);
            dashDto.setEdTechUpdate(gup);
        }
        else {
            dashDto.setEdTechUpdate(DtoHelper.NO_RESOURCE_USE_MESSAGE);
        }
        
        // log this pageview
        PL2UserLogger.log(loggedInUserItem, advisorItem, studentItem, "Request Student Dashboard");
        
        return dashDto;
    }
    
    /**
     * Returns the String representation of the given goal grade.
     * @param goalGrade The goal grade.
     * @return String
     */
    public static String createGoalPhrase(Double goalGrade) {
        
        if (goalGrade==null) return null;
        
        String goalPhrase = "Get to math grade level "+goalGrade;
    
        return goalPhrase;
    }
    
    /**
     * Returns the String representation of the given EdTechGoal item.
     * @param mostRecentGoal The EdTechGoal.
     * @return String
     */
    public static String createObjectivePhrase(EdTechGoal mostRecentGoal) {

        /** Retrieve the fields from the EdTechGoal to be formatted for output **/
        
        /** Time Range Information **/
        Double objectiveTime = mostRecentGoal.getObjectiveTime();
        // A missing time goal shows as 0 minutes.
        objectiveTime = (objectiveTime==null? 0.0 : objectiveTime);
        
        /** Number Information **/
        /* NOTE: The Number field is handled a little differently for each EdTech, though it is always named "objectiveNumber"*/
        Integer objectiveNumber = null;
        // Each EdTech stores its count target under a different getter. Both this chain and the
        // phrase chain below must list the same subclasses.
        if (mostRecentGoal instanceof MathiaGoalItem)
            objectiveNumber = ((MathiaGoalItem) mostRecentGoal).getObjectiveProblemsCompleted();
        else if (mostRecentGoal instanceof ExactPathGoalItem)
            objectiveNumber = ((ExactPathGoalItem) mostRecentGoal).getObjectiveActivitiesCompleted();
        else if (mostRecentGoal instanceof ImagineMathGoalItem)
            objectiveNumber = ((ImagineMathGoalItem) mostRecentGoal).getObjectiveLessonsAttempted();
        else if (mostRecentGoal instanceof AleksGoalItem)
            objectiveNumber = ((AleksGoalItem)mostRecentGoal).getObjectiveTopicsAttempted();
        else if (mostRecentGoal instanceof DreamBoxGoalItem)
            objectiveNumber = ((DreamBoxGoalItem)mostRecentGoal).getObjectiveLessonsCompleted();
        
        /** Accuracy Information **/
        /* NOTE: The Accuracy field is handled a little differently for each EdTech, though it is always named "objectiveAccuracy" */
        Double objectiveAccuracy = null;
        // For DreamBox the "accuracy" slot holds grade-level growth, not a correctness rate.
        if (mostRecentGoal instanceof MathiaGoalItem)
            objectiveAccuracy = ((MathiaGoalItem) mostRecentGoal).getObjectivePropCorrect();
        else if (mostRecentGoal instanceof ExactPathGoalItem)
            objectiveAccuracy = ((ExactPathGoalItem) mostRecentGoal).getObjectivePctMastery();
        else if (mostRecentGoal instanceof ImagineMathGoalItem)
            objectiveAccuracy = ((ImagineMathGoalItem) mostRecentGoal).getObjectivePctAccuracy();
        else if (mostRecentGoal instanceof AleksGoalItem)
            objectiveAccuracy = ((AleksGoalItem)mostRecentGoal).getObjectivePctLearned();
        else if (mostRecentGoal instanceof DreamBoxGoalItem)
            objectiveAccuracy = ((DreamBoxGoalItem)mostRecentGoal).getObjectiveGradeLevelGrowth();

        // convert the accuracy proportion to a whole percentage
        Integer percentageAccuracy = (objectiveAccuracy!=null ? new Integer((int)(objectiveAccuracy*100)).intValue() : 0);
        
        // The accuracy proportion is truncated to a whole percent, so 0.756 gives 75% and a
        // missing value gives 0%.
        String result = null;
        if (mostRecentGoal instanceof MathiaGoalItem) {
            result = "Practice MATHia for <b>" + objectiveTime.intValue() +
                    " minutes</b> or complete <b>" +  objectiveNumber +" problems</b> while getting " +
                    "<b>" + percentageAccuracy+"%</b> of problems correct.";
        }
        else if (mostRecentGoal instanceof ExactPathGoalItem) {
            result = "Practice ExactPath for <b>" + objectiveTime.intValue() +
                    " minutes</b> or complete <b>" +  objectiveNumber +" activities</b> while mastering " +
                    "<b>" + percentageAccuracy+"%</b> of the skills assessed.";
        }
        else if (mostRecentGoal instanceof ImagineMathGoalItem) {
            result = "Practice ImagineMath for <b>" + objectiveTime.intValue() +
                    " minutes</b> or complete <b>" +  objectiveNumber +" lessons</b> while passing " +
                    "<b>" + percentageAccuracy+"%</b> of the lessons completed.";
        }
        else if (mostRecentGoal instanceof AleksGoalItem) {
            result = "Practice ALEKS for <b>" + objectiveTime.intValue() +
                    " minutes</b> or complete <b>" +  objectiveNumber +" topics</b> while learning " +
                    "<b>" + percentageAccuracy + "%</b> of the topics completed.";
        }
        else if (mostRecentGoal instanceof DreamBoxGoalItem) {
            result = "Practice DreamBox for <b>" + objectiveTime.intValue() +
                    " minutes</b> or complete <b>" +  objectiveNumber +" lessons</b> while showing a " +
                    "<b>" + percentageAccuracy + "%</b> grade-level growth.";
        }
        return result;
    }    
    
    /**
     * Returns a StudentResourcesDto with a list of unused and used resources with information for both
     * @param studentId The StudentItem ID
     * @return StudentResourcesDto
     */
    public StudentResourcesDto getStudentResourcesDto(Long studentId) {
    	
    	StudentResourcesDto stuResDto = new StudentResourcesDto();
    	
    	// instantiate the DAOs to access the data in the repository
    	PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();
    	ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
    	ResourceAssignedDao resAssignDao = DaoFactory.DEFAULT.getResourceAssignedDao();
    	
    	// get the StudentItem with the given ID
    	PL2StudentItem studentItem = stuDao.get(studentId);
    	// get the AdvisorItem associated with the logged in user
    	AdvisorItem advisorItem = loggedInUserItem.getAdvisor();

    	// initialize the list of assigned and unused resources
    	List<ResourceAssignedItem> resAssignItems = resAssignDao.getAssignedButNotUsed(advisorItem, studentItem);
    	List<ResourceItem> assignedResources = new ArrayList<ResourceItem>();
    	// for each of the ResourceAssignedItems, get the corresponding ResourceItem
    	for(ResourceAssignedItem resAssignItem : resAssignItems) {
    	    Long resId = (Long) resAssignItem.getResource().getId();
    		// The resource is loaded by id, and the assigned-resource list keeps the same order as
    		// the assignments.
    		assignedResources.add(resDao.get(resId));
    	}
    	// set the assigned resources list in the Dto
    	stuResDto.setAssignedResources(assignedResources);
    	
    	// get all StrategyOptions and the most recent status
    	StudentStatusDao stuStaDao = DaoFactory.DEFAULT.getStudentStatusDao();
    	StrategyOptionDao stratOpDao = DaoFactory.DEFAULT.getStrategyOptionDao();
    	StudentStatusItem statusItem = stuStaDao.findStudentMostRecentStatus(studentItem, ServletHelper.getCurrentDate(loggedInUserItem));
    	List<StrategyOptionItem> options = stratOpDao.findAll();
    	
    	// set the status if there was one, then initialize the list of recommended strategies
    	String status = (statusItem == null ? null : statusItem.getStatus());
    	List<StrategyOptionItem> recommendedStrategies = new ArrayList<StrategyOptionItem>();
    	// if there is a status and the string list of all options is not null
    	if(options != null && status != null) {
    		// loop over the StrategyOption Items from the repository
    		for(StrategyOptionItem opItem : options) {
    			// get the name of this strategy option
    			String opName = (opItem == null ? "" : opItem.getName());
    			// check if the student's status is in the corresponding list
    			if((status.equalsIgnoreCase("Missed you") && MISSED_YOU_STRATEGY_OPTIONS.contains(opName)) ||
    			   (status.equalsIgnoreCase("Ramp it up") && RAMP_IT_UP_STRATEGY_OPTIONS.contains(opName)) || 
    			   (status.equalsIgnoreCase("Wow") && WOW_STRATEGY_OPTIONS.contains(opName))) {
    				// if so, add this strategy option to the list
    				recommendedStrategies.add(opItem);
    			}
    		}
    	}
    	// set the recommended strategies for this student in the Dto
    	stuResDto.setRecommendedStrategies(recommendedStrategies);
    	
    	// get the list of used resources and initialize the list of UsedResourceInfos
    	List<ResourceAssignedItem> usedResAssItems = resAssignDao.getUsed(advisorItem, studentItem);
    	List<StudentResourcesDto.UsedResourceInfo> usedResources = new ArrayList<StudentResourcesDto.UsedResourceInfo>();
    	// loop over the ResourceAssignedItems and create UsedResourceInfos from them
    	for(ResourceAssignedItem resAssignItem : usedResAssItems) {
    		// get the Resource ID, the Resource Item, and the associated comment (may be null)
    		Long resId = (Long) resAssignItem.getResource().getId();
    		ResourceItem resource = resDao.get(resId);
    		String note = resAssignItem.getNote();
    		// Notes are HTML-encoded here, so the page must not encode them again.
    		if (note!=null) note = WorkflowFileUtils.htmlEncode(note);
    		// create a new UsedResourceInfo with the date, resource name, resource ID, assoc. comment
    		StudentResourcesDto.UsedResourceInfo info = stuResDto.new UsedResourceInfo(
    				resAssignItem.getDateUsed(), resource.getName(), resId, (Long) resAssignItem.getId(), note);
    		usedResources.add(info);
    	}
    	// sort the list of used resources (using the compareTo of UsedResourceInfo)
    	Collections.sort(usedResources);
    	// reverse the list to get descending order
    	Collections.reverse(usedResources);
    	// set the history of Used Resources for this Student in the Dto
    	stuResDto.setHistory(usedResources);
    	
    	return stuResDto;
    }
    
    /**
     * Returns an InstitutionAdminDto with the information about an Institution and its advisors and students.
     * @param institutionPwd The institution password
     * @return InstitutionAdminDto
     */
    public InstitutionAdminDto getInstitutionAdminDto(String institutionPwd) {
    	
    	InstitutionAdminDto adminDto = new InstitutionAdminDto();
    	
    	// get the ID for the logged in user's advisor     	
    	Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();
    	// initialize the repository access objects and instantiate the AdvisorItem
    	AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
    	AdvisorItem advisor = advisorDao.get(advisorId);
    	// find the ID for this advisor's institution
    	Long institutionId = (Long) advisor.getInstitution().getId();
    	// get the Institution Item
    	InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
    	InstitutionItem institution = institutionDao.get(institutionId);
    	
    	adminDto.setInstitutionId(institutionId);
    	adminDto.setInstitutionName(institution.getName());
    	
    	// initialize a map and add entries for each advisor in this Institution
    	Map<Long, String> advisorFirstNameMap = new HashMap<Long, String>();
    	Map<Long, String> advisorLastNameMap = new HashMap<Long, String>();
    	// The advisor list comes from the user's institution, while the name above comes from the
    	// advisor's institution.
    	List<AdvisorItem> advisorsAtInstitution = advisorDao.findByInstitution(loggedInUserItem.getInstitution());
    	for(AdvisorItem adv : advisorsAtInstitution) {
    		if (adv==null) continue;
    		Long advId = (Long) adv.getId();
    		advisorFirstNameMap.put(advId, getAdvisorFirstName(advId, institutionPwd));
    		advisorLastNameMap.put (advId, getAdvisorLastName (advId, institutionPwd));
    	}
    	// set the advisor name maps in the Dto
    	adminDto.setAdvisorFirstNameMap(advisorFirstNameMap);
    	adminDto.setAdvisorLastNameMap(advisorLastNameMap);
    	
    	// initialize the repository access objects and declare the maps for student data
    	Map<Long, String> studentFirstNameMap = new HashMap<Long, String>();
        Map<Long, String> studentLastNameMap = new HashMap<Long, String>();
    	Map<Long, Long> studentEdTechMap = new HashMap<Long, Long>();
    	Map<Long, String> studentEdTechLoginMap = new HashMap<Long, String>();
    	Map<Long, String> studentUserEmailMap = new HashMap<Long, String>();
    	Map<Long, List<Long>> studentGroupMap = new HashMap<Long, List<Long>>();
    	Map<Long, List<Long>> studentAdvisorsMap = new HashMap<Long, List<Long>>();
    	PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
    	AdvisorStudentMapDao advStuMapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
    	// get the list of students in this Institution
    	List<PL2StudentItem> studentsAtInstitution = studentDao.findByInstitution(loggedInUserItem.getInstitution());
    	// loop over the students and add entries for each of the maps
    	for(PL2StudentItem stu : studentsAtInstitution) {
    	    if (stu==null) continue;
    		Long stuId = (Long) stu.getId();
    		studentFirstNameMap.put(stuId, getStudentFirstName(stuId, institutionPwd));
    		studentLastNameMap.put (stuId, getStudentLastName (stuId, institutionPwd));
    		studentEdTechMap.put(stuId, DtoHelper.getEdTechId(stu));
    		studentEdTechLoginMap.put(stuId, DtoHelper.getEdTechLogin(stu, institutionPwd));
    		studentUserEmailMap.put(stuId, DtoHelper.getUserEmail(stu));
    		
    		// initialize the student's advisor entry in the corresponding map
    		List<AdvisorStudentMapItem> stuAdvisors = advStuMapDao.findByStudent(stu);
    		List<Long> advisorIds = new ArrayList<Long>();
    		// loop over the list of advisors and add each to the list
    		for(AdvisorStudentMapItem mapItem : stuAdvisors) {
    			Long advId = ((AdvisorStudentMapId) mapItem.getId()).getAdvisorId();
    			advisorIds.add(advId);
    		}
    		studentAdvisorsMap.put(stuId, advisorIds);
    		
    		// Every non-null student gets an entry in each map, even when that value is null or
    		// empty.
    		studentGroupMap.put(stuId, stu.getGroups());
    	}

    	adminDto.setStudentFirstNameMap(studentFirstNameMap);
    	adminDto.setStudentLastNameMap(studentLastNameMap);
    	adminDto.setStudentEdTechMap(studentEdTechMap);
    	adminDto.setStudentEdTechLoginMap(studentEdTechLoginMap);
    	adminDto.setStudentAdvisorsMap(studentAdvisorsMap);
    	adminDto.setStudentUserEmailMap(studentUserEmailMap);
    	adminDto.setStudentGroupMap(studentGroupMap);

    	// initialize a multimap, add entries for each advisor
    	Map<Long, List<Long>> advisorStudentsMap = new HashMap<Long, List<Long>>();
    	for(AdvisorItem adv : advisorsAtInstitution) {
    		// get the list of mappings from AdvisorStudentMapDao
    		List<AdvisorStudentMapItem> advStudents = advStuMapDao.findByAdvisor(adv);
    		// get the advisor ID 
    		Long advId = (Long) adv.getId();
    		// initialize the value of the entry for each advisor
    		List<Long> stus = new ArrayList<Long>();
    		// look over the list of AdvisorStudentMap items 
    		for(AdvisorStudentMapItem mapItem : advStudents) {
    			// get the ID for the student in this mapping
    			Long studentId = ((AdvisorStudentMapId) mapItem.getId()).getStudentId();
    			
                PL2StudentItem student = studentDao.get(studentId);
                // Each mapped student is loaded once per advisor to check the inactive flag.
                if (student.getInactiveFlag()!=null && student.getInactiveFlag()) continue; // skip inactive students
                
    			stus.add(studentId);
    		}
    		advisorStudentsMap.put(advId, stus);
    	}

    	adminDto.setAdvisorStudentsMap(advisorStudentsMap);
    	
    	// add the students without advisors to the Dto
        List<Long> studentsWithoutAdvisors = new ArrayList<Long>();
        // The key set holds exactly the non-null students collected above, so every active student
        // is checked once.
        List<Long> allStudentIds = new ArrayList<Long>(studentFirstNameMap.keySet());
        for (Long studentId : allStudentIds) {
            PL2StudentItem studentItem = studentDao.get(studentId);
            if (studentItem.getInactiveFlag()!=null && studentItem.getInactiveFlag()) continue; // skip inactive students
            
            List<AdvisorStudentMapItem> mapItems = advStuMapDao.findByStudent(studentItem);
            if (mapItems==null || mapItems.isEmpty()) {
                studentsWithoutAdvisors.add(studentId);
            }
        }
        adminDto.setStudentsWithoutAdvisors(studentsWithoutAdvisors); // may be empty

    	return adminDto;
    }
    
    /**
     * Names are HTML-encoded when they go into the map, so consumers must not encode them again.
     */
    public static Map<Long, String> getStrategyOptionNameMap() {
        Map<Long, String> strategyOptionNameMap = new HashMap<Long, String>();
        
        StrategyOptionDao stratOpDao = DaoFactory.DEFAULT.getStrategyOptionDao();
        List<StrategyOptionItem> strategyOptions = stratOpDao.findAll();
        for (StrategyOptionItem strategyOption : strategyOptions) {
            Long stratOpId = (Long) strategyOption.getId();
            
            // html-escape this name only when adding to map
            strategyOptionNameMap.put(stratOpId, WorkflowFileUtils.htmlEncode(strategyOption.getName()));
        }
        return strategyOptionNameMap;
    }
    
    /**
     * Category names are HTML-encoded here, the same way as the strategy option names.
     */
    public static Map<Long, String> getResourceCategoryNameMap() {
        Map<Long, String> resourceCategoryNameMap = new HashMap<Long, String>();
        
        ResourceCategoryDao resCatDao = DaoFactory.DEFAULT.getResourceCategoryDao();
        List<ResourceCategoryItem> resCats = resCatDao.findAll();
        for (ResourceCategoryItem resCat : resCats) {
            Long resCatId = (Long) resCat.getId();
            resourceCategoryNameMap.put(resCatId, WorkflowFileUtils.htmlEncode(resCat.getName()));
        }
        return resourceCategoryNameMap;
    }
    
    
    /**
     * Gets the settings of the logged in user's advisor.
     *
     * @param institutionPwd the institution pwd
     * @return the advisor settings dto
     */
    public AdvisorSettingsDto getAdvisorSettingsDto(String institutionPwd) {
        
        AdvisorSettingsDto settingsDto = new AdvisorSettingsDto();
        
        Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();

        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = advisorDao.get(advisorId);
        if(advisor != null) {
            settingsDto.setAdvisorFirstName(DtoHelper.getAdvisorFirstName(advisorId, institutionPwd));
            settingsDto.setAdvisorExternalLink(advisor.getExternalLink());
        }
        
        InstitutionItem institution = advisor.getInstitution();
        institution = DaoFactory.DEFAULT.getInstitutionDao().get((Long) institution.getId());
        settingsDto.setInstitutionName(institution.getName()); 
        
        
        Map<String, String> statusTranslationMap = new HashMap<String, String>();
        
        // get the institution
        InstitutionItem institutionItem = null;
        Long institutionId = (Long) advisor.getInstitution().getId();
        institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
        
        // start with the institution specific status translations
        InstitutionStatusTranslationDao instStatusTransDao = DaoFactory.DEFAULT.getInstitutionStatusTranslationDao();
        List<InstitutionStatusTranslationItem> instStatusTranslations = instStatusTransDao.findByInstitution(institutionItem);
        
        // add each of the items from the institution
        for(InstitutionStatusTranslationItem transItem : instStatusTranslations) {
            if(transItem != null) {
                InstitutionStatusTranslationId id = (InstitutionStatusTranslationId) transItem.getId();
                String status = id.getStatus();
                String translation = transItem.getTranslation();
                if(status!=null && translation!=null) statusTranslationMap.put(status, translation);
            }
        }
        
        // then let the advisor's translations override them
        List<StatusTranslationItem> statusTranslations = new ArrayList<StatusTranslationItem>();
        if(advisor != null) {
            StatusTranslationDao statusTranslationDao = DaoFactory.DEFAULT.getStatusTranslationDao();
            statusTranslations = statusTranslationDao.findByAdvisor(advisor);
        }
        for(StatusTranslationItem transItem : statusTranslations) {
            if(transItem != null) {
                StatusTranslationId id = (StatusTranslationId) transItem.getId();
                String status = id.getStatus();
                String translation = transItem.getTranslation();
                if(status!=null && translation!=null) statusTranslationMap.put(status, translation);
            }
        }
        
        settingsDto.setStatusTranslation(statusTranslationMap);
        
        // This is the full list of status keys, so the page can show untranslated statuses as
        // well.
        settingsDto.setStatuses(StudentStatusItem.STATUS_ENUM);
        
        AdvisorSettingsDao settingsDao = DaoFactory.DEFAULT.getAdvisorSettingsDao();
        
        List<AdvisorSettingsItem> settingsItems = settingsDao.findByAdvisor(advisor);
        if(settingsItems != null & settingsItems.size() > 0) {
            if(settingsItems.size() > 1) {
                logger.error("Multiple settings entries for this advisor");
            }
            // Grab just the first settings row from settings
            AdvisorSettingsItem settings = settingsItems.get(0);
            Date defaultGoalCompletionDate = settings.getDefaultGoalCompletionDate();
            Double defaultTime = settings.getDefaultObjectiveTime();
            Double defaultPropCorrect = settings.getDefaultObjectivePropCorrect();
            Integer defaultProblemsCompleted = settings.getDefaultObjectiveProblemsCompleted();
            
            settingsDto.setDefaultGoalCompletionDate(defaultGoalCompletionDate);
            settingsDto.setDefaultProblemsCompleted(defaultProblemsCompleted);
            settingsDto.setDefaultTime(defaultTime);
            settingsDto.setDefaultPropCorrect(defaultPropCorrect);
            
        }
        
        return settingsDto;
        
    }
    
    /**
     * Same shape as the advisor settings, but only the institution's translations are loaded, and
     * they are HTML-encoded before being stored.
     */
    public InstitutionSettingsDto getInstitutionSettingsDto(String institutionPwd) {
        
        InstitutionSettingsDto settingsDto = new InstitutionSettingsDto();
        
        Long advisorId = (Long) loggedInUserItem.getAdvisor().getId(); 
        
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = advisorDao.get(advisorId);
 
        Long institutionId = (Long) advisor.getInstitution().getId();
        settingsDto.setInstitutionId(institutionId);
        
        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institutionItem = null;
        institutionItem = institutionDao.get(institutionId);
        
        if (institutionItem!=null) {
            settingsDto.setInstitutionName(institutionItem.getName()); 
        }
        
        List<InstitutionStatusTranslationItem> statusTranslations = new ArrayList<InstitutionStatusTranslationItem>();
        if(institutionItem != null) {
            InstitutionStatusTranslationDao institutionStatusTranslationDao = DaoFactory.DEFAULT.getInstitutionStatusTranslationDao();
            statusTranslations = institutionStatusTranslationDao.findByInstitution(institutionItem);
        }
        Map<String, String> statusTranslationMap = new HashMap<String, String>();
        for(InstitutionStatusTranslationItem transItem : statusTranslations) {
            if(transItem != null) {
                InstitutionStatusTranslationId id = (InstitutionStatusTranslationId) transItem.getId();
                String status = id.getStatus();
                String translation = transItem.getTranslation();
                if(status!=null && translation!=null) statusTranslationMap.put(status, translation);
            }
        }
        settingsDto.setStatusTranslation(statusTranslationMap);
        
        settingsDto.setStatuses(StudentStatusItem.STATUS_ENUM);
        
        InstitutionSettingsDao settingsDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();
        
        List<InstitutionSettingsItem> settingsItems = settingsDao.findByInstitution(institutionItem);
        // As in the advisor case, only the first institution settings row is used.
        if(settingsItems != null & settingsItems.size() > 0) {
            if(settingsItems.size() > 1) {
                logger.error("Multiple settings entries for this advisor");
            }
            // Grab just the first settings row from settings
            InstitutionSettingsItem settings = settingsItems.get(0);
            Date defaultGoalCompletionDate = settings.getDefaultGoalCompletionDate();
            Double defaultTime = settings.getDefaultObjectiveTime();
            Double defaultPropCorrect = settings.getDefaultObjectivePropCorrect();
            Integer defaultProblemsCompleted = settings.getDefaultObjectiveProblemsCompleted();
            
            settingsDto.setDefaultGoalCompletionDate(defaultGoalCompletionDate);
            settingsDto.setDefaultProblemsCompleted(defaultProblemsCompleted);
            settingsDto.setDefaultTime(defaultTime);
            settingsDto.setDefaultPropCorrect(defaultPropCorrect);
            
        }
        
        return settingsDto;
        
    }
    
    /**
     * Given a StudentItem, returns the ID of the EdTech for that student.
     * @param studentItem The student
     * @return The ID of the student's EdTech. If student is not mapped to anything, returns null. 
     */
    public static Long getEdTechId(PL2StudentItem studentItem) {
        StudentEdTechMapDao mapDao = DaoFactory.DEFAULT.getStudentEdTechMapDao();
        List<StudentEdTechMapItem> mapList = mapDao.findByStudent(studentItem);
        EdTechDao edTechDao = DaoFactory.DEFAULT.getEdTechDao();
        Long result = null;
        if (mapList.size()>0) {
            StudentEdTechMapId mapId = (StudentEdTechMapId) mapList.get(0).getId();
            EdTechItem edTech = edTechDao.get(mapId.getEdTechId());
            result = (Long) edTech.getId();
        }
        return result;
    }
    
    /**
     * Given a StudentItem, returns the EdTech login string for that student.
     * @param studentItem The student
     * @return The EdTech login string, or the empty String if none could be found. 
     */
    public static String getEdTechLogin(PL2StudentItem studentItem, 
            String institutionPwd) {
        if (studentItem==null) return "";
        StudentEdTechMapDao mapDao = DaoFactory.DEFAULT.getStudentEdTechMapDao();
        List<StudentEdTechMapItem> mapList = mapDao.findByStudent(studentItem);
        if (mapList.size()==0) return "";
        StudentEdTechMapId mapId = (StudentEdTechMapId) mapList.get(0).getId();
        StudentEdTechMapItem item = mapDao.get(mapId);
        String anonEdTechLogin = item.getAnonEdTechLogin();
        // reload the student from the database to get its salt
        studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get((Long) studentItem.getId());
        if (studentItem==null) return "";
        String result = PL2Utils.decrypt(anonEdTechLogin, institutionPwd, studentItem.getSalt());
        return (result==null ? "" : result);
    }
    
    /**
     * Given a StudentItem, returns the name of the EdTech the student uses.
     * @param studentItem The student
     * @return The EdTech name, e.g., MATHia. If not mapped to anything, MATHia. 
     */
    public static String getEdTechName(PL2StudentItem studentItem) {
        StudentEdTechMapDao mapDao = DaoFactory.DEFAULT.getStudentEdTechMapDao();
        List<StudentEdTechMapItem> mapList = mapDao.findByStudent(studentItem);
        EdTechDao edTechDao = DaoFactory.DEFAULT.getEdTechDao();
        String edTechStr = null;
        if (mapList.size()>0) {
            StudentEdTechMapId mapId = (StudentEdTechMapId) mapList.get(0).getId();
            EdTechItem edTech = edTechDao.get(mapId.getEdTechId());
            edTechStr = edTech.getName();
        } else {
            edTechStr = "MATHia";
        }
        return edTechStr;
    }

    /**
     * Returns the first linked user's email, or "" when the student has no user.
     */
    public static String getUserEmail(PL2StudentItem studentItem) {
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        List<PL2UserItem> userList = userDao.findByStudent(studentItem);
        String result = "";
        if (userList.size()>0) {
            result = userList.get(0).getEmail();
        }
        return result;
    }
    
    /**
     * Finds the most recent usage of a student before a given date for the student's EdTech.
     * @param studentItem
     * @param beforeThisDate
     */
    public static EdTechUsage findMostRecentUsage(PL2StudentItem studentItem, Date beforeThisDate) {
        EdTechUsage result = null;
        // reload the student from the database
        studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get((Long) studentItem.getId());
        String edTechStr = DtoHelper.getEdTechName(studentItem);
        if (edTechStr.equals("MATHia")) {
            MathiaUsageDao mathiaRUDao = DaoFactory.DEFAULT.getMathiaUsageDao();
            result = mathiaRUDao.findStudentMostRecentUsage(studentItem, beforeThisDate);
        } else if (edTechStr.equals("Exact Path")) {
            ExactPathUsageDao epRUDao = DaoFactory.DEFAULT.getExactPathUsageDao();
            result = epRUDao.findStudentMostRecentUsage(studentItem, beforeThisDate);
        } else if (edTechStr.equals("Imagine Math")) {
            ImagineMathUsageDao imUsageDao = DaoFactory.DEFAULT.getImagineMathUsageDao();
            result = imUsageDao.findStudentMostRecentUsage(studentItem, beforeThisDate);
        } else if (edTechStr.equals("ALEKS")) {
            AleksUsageDao alUsageDao = DaoFactory.DEFAULT.getAleksUsageDao();
            result = alUsageDao.findStudentMostRecentUsage(studentItem, beforeThisDate);
        } else if (edTechStr.equals("DreamBox")) {
            DreamBoxUsageDao dbUsageDao = DaoFactory.DEFAULT.getDreamBoxUsageDao();
            result = dbUsageDao.findStudentMostRecentUsage(studentItem, beforeThisDate);
        }
        return result;
    }
    
    /**
     * Finds the most recent goal record of a student before a given date for the student's EdTech.
     * @param studentItem
     * @param beforeThisDate
     */
    public static EdTechGoal findMostRecentGoal(PL2StudentItem studentItem, Date beforeThisDate) {
        // reload the student from the database
        studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get((Long) studentItem.getId());
        String edTechStr = DtoHelper.getEdTechName(studentItem);
        EdTechGoal edTechGoal = null;
        if (edTechStr.equals("MATHia")) {
            MathiaGoalDao mathiaGoalDao = DaoFactory.DEFAULT.getMathiaGoalDao();
            edTechGoal = mathiaGoalDao.findMostRecentGoal(studentItem, beforeThisDate);
        } else if (edTechStr.equals("Exact Path")) {
            ExactPathGoalDao epGoalDao = DaoFactory.DEFAULT.getExactPathGoalDao();
            edTechGoal = epGoalDao.findMostRecentGoal(studentItem, beforeThisDate);
        } else if (edTechStr.equals("Imagine Math")) {
            ImagineMathGoalDao imGoalDao = DaoFactory.DEFAULT.getImagineMathGoalDao();
            edTechGoal = imGoalDao.findMostRecentGoal(studentItem, beforeThisDate);
        } else if (edTechStr.equals("ALEKS")) {
            AleksGoalDao alGoalDao = DaoFactory.DEFAULT.getAleksGoalDao();
            edTechGoal = alGoalDao.findMostRecentGoal(studentItem, beforeThisDate);
        } else if(edTechStr.equals("DreamBox")) {
            DreamBoxGoalDao dbGoalDao = DaoFactory.DEFAULT.getDreamBoxGoalDao();
            edTechGoal = dbGoalDao.findMostRecentGoal(studentItem, beforeThisDate);
        }
        return edTechGoal;
    }
    
    /**
     * Finds the most recent goal record of a student before a given date.
     * @param studentItem
     * @param beforeThisDate
     * @param searchAll If this flag is true and no goal exists for the student's EdTech, the method
     * will look at all available EdTech types, one at a time, until it finds a goal.  
     */
    public static EdTechGoal findMostRecentGoal(PL2StudentItem studentItem, Date beforeThisDate, Boolean searchAll) {
        
        EdTechGoal result = findMostRecentGoal(studentItem, beforeThisDate);
        
        if (searchAll && result==null) {
            
            // reload the student from the database
            studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get((Long) studentItem.getId());
            
            List<String> edTechNames = EdTechItem.getNames();
            for (String s : edTechNames) {
                if (result==null && s.equals("MATHia")) {
                    MathiaGoalDao mathiaGoalDao = DaoFactory.DEFAULT.getMathiaGoalDao();
                    result = mathiaGoalDao.findMostRecentGoal(studentItem, beforeThisDate);
                } else if (result==null && s.equals("Exact Path")) {
                    ExactPathGoalDao epGoalDao = DaoFactory.DEFAULT.getExactPathGoalDao();
                    result = epGoalDao.findMostRecentGoal(studentItem, beforeThisDate);
                } else if (result==null && s.equals("Imagine Math")) {
                    ImagineMathGoalDao imGoalDao = DaoFactory.DEFAULT.getImagineMathGoalDao();
                    result = imGoalDao.findMostRecentGoal(studentItem, beforeThisDate);
                } else if (result==null && s.equals("ALEKS")) {
                    AleksGoalDao alGoalDao = DaoFactory.DEFAULT.getAleksGoalDao();
                    result = alGoalDao.findMostRecentGoal(studentItem, beforeThisDate);
                } else if(result==null && s.equals("DreamBox")) {
                    DreamBoxGoalDao dbGoalDao = DaoFactory.DEFAULT.getDreamBoxGoalDao();
                    result = dbGoalDao.findMostRecentGoal(studentItem, beforeThisDate);
                }
                // if it's found, then leave this loop immediately
                if (result!=null) break;
            } // end loop to skim through the available EdTech types
        }
        
        return result;
    }
    
    /**
     * Finds the most recent goal record of a student for the student's EdTech.
     * @param studentId
     * @return The goal, or the default MATHia goal if none was found
     */
    public EdTechGoal getMostRecentGoal(Long studentId) {
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem student = studentDao.get(studentId);
        EdTechGoal result = null;
        if (student!=null) {
            result = DtoHelper.findMostRecentGoal(student, ServletHelper.getCurrentDate(loggedInUserItem));
        }
        if (result ==null) {
            result = MathiaGoalItem.getDefaultGoal(loggedInUserItem);
        }
        return result;
    }
    
    /**
     * Gets the usage phrase.
     *
     * @param edTechUsage The EdTechUsage containing the readable data
     * @return the usage phrase
     */
    private static String getUsagePhrase(EdTechUsage edTechUsage) {
        if (edTechUsage instanceof MathiaUsageItem) {
            return getUsagePhrase((MathiaUsageItem) edTechUsage);
        }
        if (edTechUsage instanceof ExactPathUsageItem) {
            return getUsagePhrase((ExactPathUsageItem) edTechUsage);
        }
        if (edTechUsage instanceof ImagineMathUsageItem) {
            return getUsagePhrase((ImagineMathUsageItem) edTechUsage);
        }
        if (edTechUsage instanceof AleksUsageItem) {
            return getUsagePhrase((AleksUsageItem)edTechUsage);
        }
        if(edTechUsage instanceof DreamBoxUsageItem) {
            return getUsagePhrase((DreamBoxUsageItem)edTechUsage);
        }
        else return null;
    }
    
    /**
     * Returns a readable phrase for MATHia Usage that is used for a student's update on the
     * Student's Dashboard.
     * @param mostRecentUsage The MathiaUsageItem containing the readable data
     * @return String
     */
    private static String getUsagePhrase(MathiaUsageItem mostRecentUsage) {
        Double propCorrect = mostRecentUsage.getPropCorrectSteps();
        Double minutes = mostRecentUsage.getMinutesUsed();
        Integer problems = mostRecentUsage.getProblemsCompleted();
        mostRecentUsage.getHints();
        
        StringBuilder phrase = new StringBuilder();
        if (minutes!=null) {
            String minutesUsed = ""+minutes.intValue();
            phrase.append("Used MATHia for <b>"+minutesUsed+" minutes</b>");
            if (problems!=null) {
                phrase.append(", completing <b>"+problems+" problems</b>");
            }
            if (propCorrect!=null) {
                Double percentCorrect = propCorrect*100;
                String percentStr = (percentCorrect.intValue()+"%");
                phrase.append(" while getting <b>").append(percentStr);
                phrase.append("</b> of them correct.");
            }
        }
        else if (problems!=null) {
            phrase.append("Used MATHia and completed <b>"+problems+" problems</b>");
            if (propCorrect!=null) {
                Double percentCorrect = propCorrect*100;
                String percentStr = (percentCorrect.intValue()+"%");
                phrase.append(" while getting <b>").append(percentStr);
                phrase.append("</b> of them correct.");
            }
        }
        else {
            phrase.append("MATHia usage information isn't available.");
        }
        
        return phrase.toString();
    }
    
    /**
     * Returns a readable phrase for ExactPath Usage that is used for a student's update on the
     * Student's Dashboard.
     * @param mostRecentUsage The ExactPathUsageItem containing the readable data
     * @return String
     */
    private static String getUsagePhrase(ExactPathUsageItem mostRecentUsage) {
        Double minutes = mostRecentUsage.getMinutesUsed();
        Integer activities = mostRecentUsage.getActivitiesCompleted();
        Integer skillsAssessed = mostRecentUsage.getSkillsAssessed();
        Integer skillsMastered = mostRecentUsage.getSkillsMastered();
        
        StringBuilder phrase = new StringBuilder();
        if (minutes!=null) {
            String minutesUsed = ""+minutes.intValue();
            phrase.append("Used ExactPath for <b>"+minutesUsed+" minutes</b>");
            if (activities!=null) {
                phrase.append(", completed <b>"+activities+" activities</b>");
            }
        }
        else if (activities!=null) {
            phrase.append("Completed <b>"+activities+"</b> ExactPath activities");
        }
        // report the skills mastered out of the skills assessed
        phrase.append(" and mastered <b>"+skillsMastered).append("</b>");
        phrase.append(" out of <b>"+skillsAssessed+" skills</b>.");
        
        return phrase.toString();
    }
    
    
    /**
     * Returns a readable phrase for ImagineMath Usage that is used for a student's update on the
     * Student's Dashboard.
     * @param mostRecentUsage The ImagineMathUsageItem containing the readable data
     * @return String
     */
    private static String getUsagePhrase(ImagineMathUsageItem mostRecentUsage) {
    	
        Double minutes = mostRecentUsage.getMinutesUsed();
        Integer lessonsAttempted = mostRecentUsage.getLessonsAttempted();
        Integer lessonsPassed = mostRecentUsage.getTotalLessonsPassed();
        mostRecentUsage.getMathHelps();
        
        Integer accuracy = 0;
        if(lessonsAttempted == 0) accuracy = 0;
        else accuracy = (lessonsPassed * 100) / lessonsAttempted;
        
        StringBuilder phrase = new StringBuilder();
        
        if (minutes!=null) {
            String minutesUsed = ""+minutes.intValue();
            phrase.append("Used ImagineMath for <b>"+minutesUsed+" minutes</b>");
            if (lessonsAttempted!=null) {
                phrase.append(", attempting <b>"+lessonsAttempted+" lessons</b>");
            }
            if (accuracy!=null) {
                String accuracyStr = (accuracy.intValue()+"%");
                phrase.append(" while getting <b>").append(accuracyStr);
                phrase.append("</b> of them correct.");
            }
        }
        else if (lessonsAttempted!=null) {
            phrase.append("Used ImagineMath and attempted <b>"+lessonsAttempted+" lessons</b>");
            if (accuracy!=null) {
                String accuracyStr = (accuracy.intValue()+"%");
                phrase.append(" while getting <b>").append(accuracyStr);
                phrase.append("</b> of them correct.");
            }
        }
        else {
            phrase.append("ImagineMath usage information isn't available.");
        }
        
        return phrase.toString();
    }
    
    /**
     * Returns a readable phrase for ALEKS Usage that is used for a student's update on the
     * Student's Dashboard.
     * @param mostRecentUsage The AleksUsageItem containing the readable data
     * @return String
     */
    private static String getUsagePhrase(AleksUsageItem mostRecentUsage) {
        
        Double minutes = mostRecentUsage.getMinutesUsed();
        Integer topicsAttempted = mostRecentUsage.getTopicsAttempted();
        Integer topicsLearned = mostRecentUsage.getTopicsLearned();
        
        Integer accuracy = 0;
        if(topicsAttempted == 0) {
            accuracy = 0;
        }
        else {
            accuracy = (topicsLearned * 100) / topicsAttempted;
        }
        
        StringBuilder phrase = new StringBuilder();
        
        if(minutes != null) {
            String minutesUsed = ""+minutes.intValue();
            phrase.append("Used ALEKS for <b>"+minutesUsed+" minutes</b>");
            if(topicsAttempted != null) {
                phrase.append(", attempting <b>"+topicsAttempted+" topics</b>");
            }
            if(accuracy!=null) {
                String accuracyStr = (accuracy.intValue()+"%");
                phrase.append(" while learning <b>").append(accuracyStr);
                phrase.append("</b> of them.");
            }
        }
        else if(topicsAttempted != null) {
            phrase.append("Used ALEKS and attempted <b>"+topicsAttempted+" topics</b>");
            if(accuracy!=null) {
                String accuracyStr = (accuracy.intValue()+"%");
                phrase.append(" while learning <b>").append(accuracyStr);
                phrase.append("</b> of them.");
            }
        }
        else {
            phrase.append("ALEKS usage information isn't available.");
        }
        
        return phrase.toString();
    }
    
    /**
     * Growth is multiplied by 100 without rounding or truncation, so 0.25 shows as "25.0%", unlike
     * the whole-number percents elsewhere.
     */
    private static String getUsagePhrase(DreamBoxUsageItem mostRecentUsage) {
        
        Double minutes = mostRecentUsage.getMinutesUsed();
        Integer lessons = mostRecentUsage.getLessonsCompleted();
        Double growth = mostRecentUsage.getGradeLevelGrowth();
        
        StringBuilder phrase = new StringBuilder();
        if(minutes != null) {
            String minutesUsed = ""+minutes.intValue();
            phrase.append("Used DreamBox for <b>"+minutesUsed+" minutes</b>");
            if(lessons != null) {
                phrase.append(", completed <b>"+lessons+" lessons</b>");
            }
            if(growth != null) {
                String growthStr = (growth*100.0+"%");
                phrase.append(" while showing <b>").append(growthStr).append("</b> grade-level growth.");
            }
        }
        else if(lessons != null) {
            phrase.append("Completed <b>"+lessons+"</b> DreamBox lessons");
            if(growth != null) {
                String growthStr = (growth*100.0+"%");
                phrase.append(" while showing <b>").append(growthStr).append("</b> grade-level growth.");
            }
        }
        else {
            phrase.append("DreamBox usage information isn't available.");
        }
        
        return phrase.toString();
    }
    
    /**
     * Returns a Map with all the Resource Categories as keys and the corresponding resources as values.
     * @return Map<ResourceCatagoryItem, List<ResourceItem>>
     */
    public Map<ResourceCategoryItem, List<ResourceItem>> getCategoryResourceMap() {
    	// initialize empty Map
    	Map<ResourceCategoryItem, List<ResourceItem>> map = new HashMap<ResourceCategoryItem, List<ResourceItem>>();
    	
    	// get the ResourceCategoryDao for getting all of the resource categories
    	ResourceCategoryDao catDao = DaoFactory.DEFAULT.getResourceCategoryDao();
    	ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
    	
    	// getVisibleResources in this list
    	List<ResourceItem> viewableResources = resDao.findViewableResources(loggedInUserItem);
    	
    	// create a list of all the resource categories
    	List<ResourceCategoryItem> allCats = catDao.findAll();
    	// loop over each of the resource categories in this list
    	for(ResourceCategoryItem categoryItem : allCats) {
    		// for each resource category, find all the resources associated with it
    		List<ResourceItem> resInCat = resDao.findByResourceCategory(categoryItem);
    		List<ResourceItem> viewableResInCat = new ArrayList<ResourceItem>();
    		for(ResourceItem res : resInCat){
    		    if (viewableResources.contains(res))
    		        viewableResInCat.add(res);
    		}
    		// create a new entry in the Map with this category and its viewable resources as the value
    		map.put(categoryItem, viewableResInCat);
    	}
    	return map;
    }
    
    /**
     * Returns a Map with all the Strategy Options as keys and the corresponding resource categories as values.
     * @return Map<StrategyOptionItem, List<ResourceCatagoryItem>>
     */
    public static Map<StrategyOptionItem, List<ResourceCategoryItem>> getStrategyResourceCategoryMap() {
    	// initialize empty Map
    	Map<StrategyOptionItem, List<ResourceCategoryItem>> map = new HashMap<StrategyOptionItem, List<ResourceCategoryItem>>();
    	
    	// get the ResourceCategoryDao for getting all of the resource categories
    	ResourceCategoryDao catDao = DaoFactory.DEFAULT.getResourceCategoryDao();
    	StrategyOptionDao stratDao = DaoFactory.DEFAULT.getStrategyOptionDao();
    	
    	// create a list of all the strategy options
    	List<StrategyOptionItem> allStrategies = stratDao.findAll();
    	// loop over each of the strategy options in this list
    	for(StrategyOptionItem strategyItem : allStrategies) {
    		// for each strategy option, find all the resource categories associated with it
    		List<ResourceCategoryItem> resourceCategories = catDao.findByStrategy(strategyItem);
    		// create a new entry in the Map with this strategy option and "resourceCategories" as the value
    		map.put(strategyItem, resourceCategories);
    	}
    	return map;
    }
    
    /**
     * Returns a ResourceLibraryDto with info about each resource
     * @param studentId The StudentItem ID
     * @return ResourceLibraryDto
     */
    public ResourceLibraryDto getResourceLibraryDto(Long studentId) {
    	
    	ResourceLibraryDto libDto = new ResourceLibraryDto();
    	
    	if (studentId!=null) {
    	    PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
    	    PL2StudentItem studentItem = studentDao.get(studentId);
    	    libDto.setStudent(studentItem);
    	}
    	
    	Map<ResourceCategoryItem, List<ResourceItem>> resCatMap = this.getCategoryResourceMap();
    	libDto.setCategoryResourceMap(resCatMap);
    	
    	Map<StrategyOptionItem, List<ResourceCategoryItem>> stratCatMap = DtoHelper.getStrategyResourceCategoryMap();
    	libDto.setStrategyCategoryMap(stratCatMap);
    	
    	// create a Map of ResourceInfo then loop over the viewable resources,
    	//  adding each to the Map with its ID as the key.
    	Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();
    	ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
    	List<ResourceItem> allResources = resDao.findViewableResources(loggedInUserItem); 
    	Map<Long, ResourceLibraryDto.ResourceInfo> resourceInfoMap = new HashMap<Long, ResourceLibraryDto.ResourceInfo>();
    	for(ResourceItem resourceItem : allResources) {
    		Long resourceId = (Long) resourceItem.getId();
    		String name = resourceItem.getName();
    		Boolean pinned = resourceItem.getPinned(loggedInUserItem);
    		Integer numUses = ResourceItem.countUseOfResource(resourceId, advisorId);
    		Date lastUsed = ResourceItem.getLastUsed(resourceId, advisorId);
    		ResourceLinkItem link = resourceItem.getOneLink();
    		ResourceFileItem file = resourceItem.getOneFile();
    		// A link's type takes precedence over a file's type. A resource with neither is
    		// "other".
    		String type = "other";
    		if (link!=null) type = link.getType();
    		else if (file!=null) type = file.getType();
    		ResourceLibraryDto.ResourceInfo info = libDto.new ResourceInfo(name, type, numUses, lastUsed, pinned);
    		resourceInfoMap.put(resourceId, info);
    	}
    	libDto.setResourceInfoMap(resourceInfoMap);
    	
        // log this pageview
        PL2UserLogger.log(loggedInUserItem, advisorId, (studentId==null ? -1 : studentId), "Open Resource Library");
        
    	return libDto;
    }
    
    /**
     * Returns true if the two dates are in the same day.
     *
     * @param date1 the first date to compare, not altered
     * @param date2 the second date to compare, not altered
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either date is null
     */
    public static boolean isSameDay(Date date1, Date date2) {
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
     * Returns true if the two dates are in the same day.
     *
     * @param cal1 the first date to compare, not altered
     * @param cal2 the second date to compare, not altered
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either date is null
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Era, year and day-of-year together identify a calendar day. Dec 31 and Jan 1 differ in
        // both year and day.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }
    
    /**
     * Returns the ids ordered by ascending name through repeated selection, which is quadratic in
     * the map size. For example, {1:"c", 2:"a", 3:"b"} gives [2, 3, 1]. A null map gives an empty
     * list.
     */
    public static List<Long> sortMapByValue(Map<Long, String> idToName) {
        
        List<Long> sortedIds = new ArrayList<Long>();
        if (idToName==null) return sortedIds;
        
        // The copy is consumed entry by entry, so the caller's map is left untouched.
        HashMap<Long,String> map = new HashMap<Long,String>(idToName); // cloned
        
        int numIds = map.size();
        for (int i=0; i<numIds; i++) {
            String earliestStr = null;
            Long earliestId = null;
            for (Long id : map.keySet()) {
                // String.compareTo is case-sensitive, so uppercase names sort before lowercase
                // ones.
                if ((earliestStr==null || map.get(id)==null ||
                        map.get(id).compareTo(earliestStr) < 0)) {
                    earliestStr = map.get(id);
                    earliestId = id;
                }
            }
            map.remove(earliestId); // remove it from the map
            sortedIds.add(earliestId);
        }
        
        return sortedIds;
    }
    
    /**
     * Returns the first settings row for the advisor's institution, or null when there is none.
     */
    private InstitutionSettingsItem getInstitutionSettings() {
        // Get the advisor
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = advisorDao.get((Long) loggedInUserItem.getAdvisor().getId());
        
        // Using the advisor, get the institution
        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institution = institutionDao.get((Long) advisor.getInstitution().getId());
        
        // Get institution settings
        InstitutionSettingsDao institutionSettingsDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();
        List<InstitutionSettingsItem> institutionSettingsList = institutionSettingsDao.findByInstitution(institution);
        InstitutionSettingsItem institutionSettings = null;
        if(institutionSettingsList != null && institutionSettingsList.size() > 0) {
            institutionSettings = institutionSettingsList.get(0);
        }
        return institutionSettings;
    }
    
    /**
     * Returns the first settings row for the logged-in user's advisor, or null when there is none.
     */
    private AdvisorSettingsItem getAdvisorSettings() {
        // Check settings table for advisor specific settings
        AdvisorSettingsDao advisorSettingsDao = DaoFactory.DEFAULT.getAdvisorSettingsDao();
        List<AdvisorSettingsItem> advisorSettingsList = advisorSettingsDao.findByAdvisor(loggedInUserItem.getAdvisor());
        AdvisorSettingsItem advisorSettings = null;
        if(advisorSettingsList != null && advisorSettingsList.size() > 0) {
            advisorSettings = advisorSettingsList.get(0);
        }
        return advisorSettings;
    }
    
    /**
     * An advisor value that is not null overrides the institution's. For example, institution 6.0
     * and advisor null gives 6.0; advisor 7.0 gives 7.0; both null gives null. The other default
     * getters below follow the same rule.
     */
    public Double getDefaultGoalGrade() {
        // Get institution and advisor settings and store all non-null values
        //   Return the most advisor specific, non-null value
        
        Double defaultGoalGrade = null;
        InstitutionSettingsItem institutionSettings = getInstitutionSettings();
        AdvisorSettingsItem advisorSettings = getAdvisorSettings();
        if(institutionSettings != null) {
            Double institutionDefault = institutionSettings.getDefaultGoalGrade();
            if(institutionDefault != null) {
                defaultGoalGrade = institutionDefault;
            }
        }
        if(advisorSettings != null) {
            Double advisorDefault = advisorSettings.getDefaultGoalGrade();
            if(advisorDefault != null) {
                defaultGoalGrade = advisorDefault;
            }
        }
        return defaultGoalGrade;
    }
    
    public Date getDefaultGoalCompletionDate() {
        // Get institution and advisor settings and store all non-null values
        //   Return the most advisor specific, non-null value
        
        Date defaultGoalCompletionDate = null;
        InstitutionSettingsItem institutionSettings = getInstitutionSettings();
        AdvisorSettingsItem advisorSettings = getAdvisorSettings();
        if(institutionSettings != null) {
            Date institutionDefault = institutionSettings.getDefaultGoalCompletionDate();
            if(institutionDefault != null) {
                defaultGoalCompletionDate = institutionDefault;
            }
        }
        if(advisorSettings != null) {
            Date advisorDefault = advisorSettings.getDefaultGoalCompletionDate();
            if(advisorDefault != null) {
                defaultGoalCompletionDate = advisorDefault;
            }
        }
        return defaultGoalCompletionDate;
    }    
    
    public Double getDefaultObjectiveTime() {
     // Get institution and advisor settings and store all non-null values
        //   Return the most advisor specific, non-null value
        
        Double defaultObjectiveTime = null;
        InstitutionSettingsItem institutionSettings = getInstitutionSettings();
        AdvisorSettingsItem advisorSettings = getAdvisorSettings();
        if(institutionSettings != null) {
            Double institutionDefault = institutionSettings.getDefaultObjectiveTime();
            if(institutionDefault != null) {
                defaultObjectiveTime = institutionDefault;
            }
        }
        if(advisorSettings != null) {
            Double advisorDefault = advisorSettings.getDefaultObjectiveTime();
            if(advisorDefault != null) {
                defaultObjectiveTime = advisorDefault;
            }
        }
        return defaultObjectiveTime;
    }    
    
    public Double getDefaultObjectivePropCorrect() {
        // Get institution and advisor settings and store all non-null values
        //   Return the most advisor specific, non-null value
        
        Double defaultObjectivePropCorrect = null;
        InstitutionSettingsItem institutionSettings = getInstitutionSettings();
        AdvisorSettingsItem advisorSettings = getAdvisorSettings();
        if(institutionSettings != null) {
            Double institutionDefault = institutionSettings.getDefaultObjectivePropCorrect();
            if(institutionDefault != null) {
                defaultObjectivePropCorrect = institutionDefault;
            }
        }
        if(advisorSettings != null) {
            Double advisorDefault = advisorSettings.getDefaultObjectivePropCorrect();
            if(advisorDefault != null) {
                defaultObjectivePropCorrect = advisorDefault;
            }
        }
        return defaultObjectivePropCorrect;
    }
    
    public Integer getDefaultObjectiveProblemsCompleted() {
        // Get institution and advisor settings and store all non-null values
        //   Return the most advisor specific, non-null value
        
        Integer defaultObjectiveProblemsCompleted = null;
        InstitutionSettingsItem institutionSettings = getInstitutionSettings();
        AdvisorSettingsItem advisorSettings = getAdvisorSettings();
        if(institutionSettings != null) {
            Integer institutionDefault = institutionSettings.getDefaultObjectiveProblemsCompleted();
            if(institutionDefault != null) {
                defaultObjectiveProblemsCompleted = institutionDefault;
            }
        }
        if(advisorSettings != null) {
            Integer advisorDefault = advisorSettings.getDefaultObjectiveProblemsCompleted();
            if(advisorDefault != null) {
                defaultObjectiveProblemsCompleted = advisorDefault;
            }
        }
        return defaultObjectiveProblemsCompleted;
    }
    
    /**
     * Returns an HTML fragment that starts in lower case. It holds one mailto link per admin with
     * an email. Admins without email are skipped, and an admin whose names are missing is labelled
     * by the email. With no usable admin, it points to the general help contact.
     */
    public static String getInstitutionAdminContactHtml(Long institutionId, String institutionPwd) {
        
        String html = "";
        
        ArrayList<String> adminAnchors = new ArrayList<String>();
        
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        
        List<AdminItem> adminItems = getInstitutionAdmins(institutionId);
        for (AdminItem adminItem : adminItems) {
            Long userId = (Long) adminItem.getUser().getId();
            PL2UserItem user = userDao.get(userId);
            if (user==null) continue;
            String email = user.getEmail();
            String firstName = getUserFirstName(user, institutionPwd);
            String lastName = getUserLastName(user, institutionPwd);
            
            if (email!=null && firstName!=null && lastName!=null) {
                adminAnchors.add("<a href=\"mailto:"+email+"\">"+
                        firstName+" "+lastName+"</a>");
            } else if (email!=null){
                adminAnchors.add("<a href=\"mailto:"+email+"\">"+email+"</a>");
            }
        }

        if (!adminAnchors.isEmpty()) {
            html += "please contact your school's administrator";
            // The plural applies when more than one link is listed, for example "administrators"
            // for two.
            if (adminAnchors.size()>1) html += "s";
            for (String anchor : adminAnchors) { // give links to each administrator
                html += " "+anchor;
            }
        } else { // There are no administrators with a valid email address for this institution
            // Give a general help contact
            html += "please contact ";
            html += "<a href=\"mailto:help@support-list.example\">"+
                    "help@support-list.example</a>";
        }
        
        return html;
    }
    
    /**
     * The name comes from the user's advisor record, decrypted the same way as other advisor
     * names.
     */
    private static String getUserFirstName(PL2UserItem user, String institutionPwd) {
        String firstName = null;
        if (user==null) return firstName;
        Long advisorId = user.getAdvisor() == null ? null : (Long) user.getAdvisor().getId();
        if (advisorId!=null) {
            firstName = DtoHelper.getAdvisorFirstName(advisorId, institutionPwd);
        }
        return firstName;
    }
    
    private static String getUserLastName(PL2UserItem user, String institutionPwd) {
        String lastName = null;
        if (user==null) return lastName;
        Long advisorId = user.getAdvisor() == null ? null : (Long) user.getAdvisor().getId();
        if (advisorId!=null) {
            lastName = getAdvisorLastName(advisorId, institutionPwd);
        }
        return lastName;
    }
    
    /**
     * Returns an empty list when the institution does not exist.
     */
    private static List<AdminItem> getInstitutionAdmins(Long institutionId){
        List<AdminItem> adminItems = new ArrayList<AdminItem>();
        InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
        if (institutionItem!=null) {
            AdminDao adminDao = DaoFactory.DEFAULT.getAdminDao();
            adminItems = adminDao.findByInstitution(institutionItem);
        }
        return adminItems;
    }
    
    /**
     * Returns the default goal for the EdTech of the given usage, or null if the
     * usage type is not recognized.
     * @param edTechUsage
     */
    private EdTechGoal getDefaultGoal(EdTechUsage edTechUsage) {
        EdTechGoal result = null;
        if (edTechUsage instanceof MathiaUsageItem) {
            result = MathiaGoalItem.getDefaultGoal(loggedInUserItem);
        } else if (edTechUsage instanceof ExactPathUsageItem) {
            result = ExactPathGoalItem.getDefaultGoal(loggedInUserItem);
        } else if (edTechUsage instanceof ImagineMathUsageItem) {
            result = ImagineMathGoalItem.getDefaultGoal(loggedInUserItem);
        } else if (edTechUsage instanceof AleksUsageItem) {
            result = AleksGoalItem.getDefaultGoal(loggedInUserItem);
        } else if(edTechUsage instanceof DreamBoxUsageItem) {
            result = DreamBoxGoalItem.getDefaultGoal(loggedInUserItem);
        }
        return result;
    }
    
    /**
     * Returns true if the institution with the given ID is the demo institution.
     * @param institutionId
     */
    private Boolean isDemoInstitution(Long institutionId) {
        Boolean result = false;
        // find the Institution and determine if it is DEMO_INSTITUTION
        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institution = institutionDao.get(institutionId);
        if (institution.getName().equals(DemoHelper.DEMO_INSTITUTION)){
            result = true;
        }
        return result;
    }
    
    /**
     * Formats a given usage's timeframe start and end Dates to display
     * to the PL2 user in two possible formats. 
     * @param usage EdTechUsage
     * @return String Usage Date interval as a string.
     *       Example 1: Jan 1 - Jan 5. Example 2: Jan 1 - 5.
     */
    public static String formatUsageDateInterval(EdTechUsage usage) {
        Date start = usage.getTimeFrameStart();
        Date end = usage.getTimeFrameEnd();
        return formatUsageDateInterval(start, end);
    }
    
    /**
     * Formats a given usage's timeframe start and end Dates to display
     * to the PL2 user in two possible formats. 
     * @param start Date start time frame
     * @param end Date end time frame
     * @return String Usage Date interval as a string.
     *       Example 1: Jan 1 - Jan 5. Example 2: Jan 1 - 5.
     */
    public static String formatUsageDateInterval(Date start, Date end) {
        // set formatting to display both months with their corresponding numbers
        // or to display only one month with numbers
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("d");
        
        // format an interval with two months as: Jan 1 - Feb 4
        String formattedDateInterval = dateFormat.format(start) + " - " + dateFormat.format(end);
        if(monthFormat.format(start).equalsIgnoreCase(monthFormat.format(end))) {
            // format an interval with one month as: Jan 1 - 4
            formattedDateInterval = dateFormat.format(start) + " - " + dayFormat.format(end);
        }
        return formattedDateInterval;
    }

    /**
     * Gets a map from resource category to wizard response item for a given wizard session.
     * @param wizardSession
     * @param categories if null or empty, an empty map is returned
     * @return
     */
    public Map<ResourceCategoryItem, WizardResponseItem> getPriorWizardResponses(
            WizardSessionItem wizardSession, List<ResourceCategoryItem> categories) {
        
        Map<ResourceCategoryItem, WizardResponseItem> responseMap = 
                new HashMap<ResourceCategoryItem, WizardResponseItem>();
        if (categories==null || categories.isEmpty()) return responseMap;

        WizardResponseDao respDao = DaoFactory.DEFAULT.getWizardResponseDao();
        for (ResourceCategoryItem category : categories) {
            WizardResponseItem response = respDao.findMostRecentResponse(wizardSession, category);
            if (response != null) {
                responseMap.put(category, response);
            }
        }
        return responseMap;
    }

    /**
     * With a null studentId, the DTO uses "the student", an empty last name and no status. The
     * shown status then defaults to "Missed you" before translation.
     */
    public WizardDto getWizardDto(Long studentId, String institutionPwd) {
        
        WizardDto wizardDto = new WizardDto();
        
        List<ResourceCategoryItem> wizardCategories = getWizardCategories(studentId);
        
        List<ResourceCategoryItem> allCatsPrioritized = prioritizeCategoryQuestions(wizardCategories);
        
        wizardDto.setCategoriesPrioritized(allCatsPrioritized);
        
        wizardDto.setStudentFirstName(studentId == null ? "the student" : DtoHelper.getStudentFirstName(studentId, institutionPwd));
        wizardDto.setStudentLastName(studentId == null ? "" : DtoHelper.getStudentLastName(studentId, institutionPwd));

        StudentStatusDao statusDao = DaoFactory.DEFAULT.getStudentStatusDao();
        StudentStatusItem mostRecentStatus = (studentId == null ?
                null : statusDao.findStudentMostRecentStatus(DaoFactory.DEFAULT.getPL2StudentDao().get(studentId), 
                        ServletHelper.getCurrentDate(loggedInUserItem)));
        wizardDto.setStatusItem(mostRecentStatus);
        
        AdvisorItem advisorItem = loggedInUserItem.getAdvisor();
        String statusTranslated = null;
        statusTranslated = DtoHelper.translateStatus((Long) advisorItem.getId(), (Long) loggedInUserItem.getInstitution().getId(), mostRecentStatus, "Missed you");
        wizardDto.setStatus(statusTranslated);
        
        return wizardDto;
    }

    /**
     * With no student, or no status, the categories of every strategy are collected. A category
     * linked to several strategies appears once for each of them.
     */
    public List<ResourceCategoryItem> getWizardCategories(Long studentId) {
        
        List<ResourceCategoryItem> categories = new ArrayList<ResourceCategoryItem>();
        
        PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();
        
        // get the most recent status for the student
        StudentStatusDao statusDao = DaoFactory.DEFAULT.getStudentStatusDao();
        StudentStatusItem mostRecentStatus = null;
        if(studentId != null) {
            mostRecentStatus = statusDao.findStudentMostRecentStatus(stuDao.get(studentId), 
                    ServletHelper.getCurrentDate(loggedInUserItem));
        }
        // get the set of strategy options associated specifically with that status
        List<StrategyOptionItem> strategies = getAssociatedStrategies(mostRecentStatus);
        
        // get a map of resource categories keyed by strategy
        Map<StrategyOptionItem, List<ResourceCategoryItem>> stratCatMap = DtoHelper.getStrategyResourceCategoryMap();
        
        // loop over all the associated strategies and add their associated resource
        //  categories to "categories"
        for(StrategyOptionItem strategy : strategies) {
            // A strategy missing from the map gives null here, and addAll rejects null with a
            // NullPointerException.
            categories.addAll(stratCatMap.get(strategy));
        }
        
        return categories;
    }
    
    /**
     * The status match ignores case. An unrecognised status gives an empty list, and a null status
     * gives the union of all four lists.
     */
    public List<StrategyOptionItem> getAssociatedStrategies(StudentStatusItem statusItem) {
        
        List<StrategyOptionItem> associatedStrategies = new ArrayList<StrategyOptionItem>();
        
        // get all of the strategies available, and convert this list
        //  into a map from strategy name to strategy
        StrategyOptionDao stratDao = DaoFactory.DEFAULT.getStrategyOptionDao();
        List<StrategyOptionItem> allStrategies = stratDao.findAll();
        Map<String, StrategyOptionItem> stratNameMap = new HashMap<String, StrategyOptionItem>();
        for(StrategyOptionItem strategy : allStrategies) {
            stratNameMap.put(strategy.getName(), strategy);
        }
        
        List<String> associatedStrategyNames = new ArrayList<String>();
        if (statusItem != null) {
            String status = statusItem.getStatus();
            // These branches alias the static lists, so this method must only read
            // associatedStrategyNames afterwards.
            if(status.equalsIgnoreCase("Ramp it up")) 
                associatedStrategyNames = RAMP_IT_UP_STRATEGY_OPTIONS;
            else if(status.equalsIgnoreCase("Missed you")) 
                associatedStrategyNames = MISSED_YOU_STRATEGY_OPTIONS;
            else if(status.equalsIgnoreCase("Wow")) 
                associatedStrategyNames = WOW_STRATEGY_OPTIONS;
            else if(status.equalsIgnoreCase("Keep it up")) 
                associatedStrategyNames = KEEP_IT_UP_STRATEGY_OPTIONS;
        } else {
            // A fresh list is built here, so the static lists are not changed. Because KEEP_IT_UP
            // and WOW share one list, "Regulating Learning" is added twice and its item appears
            // twice in the result.
            associatedStrategyNames.addAll(MISSED_YOU_STRATEGY_OPTIONS);
            associatedStrategyNames.addAll(RAMP_IT_UP_STRATEGY_OPTIONS);
            associatedStrategyNames.addAll(WOW_STRATEGY_OPTIONS);
            associatedStrategyNames.addAll(KEEP_IT_UP_STRATEGY_OPTIONS);
        }

        for(String stratName : associatedStrategyNames) {
            if(stratNameMap.containsKey(stratName)) {
                associatedStrategies.add(stratNameMap.get(stratName));
            } else {
                // this should never happen if configured properly
                logger.error("Could not find Item for strategy: " + stratName);
            }
        }
        
        return associatedStrategies;
    }
    
    /**
     * The caller's list is shuffled in place and the same instance is returned. A null list is
     * returned as null.
     */
    public List<ResourceCategoryItem> prioritizeCategoryQuestions(List<ResourceCategoryItem> categories) {
        // shuffle the categories in place into a random order
        if(categories != null) {
            Collections.shuffle(categories);
        }
        
        return categories;
    }
}
