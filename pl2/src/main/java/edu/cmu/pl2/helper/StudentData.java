/*
 * Builds one table row for each student of the logged-in user's institution and renders the rows
 * either as a JSON array of HTML-bearing cells or as delimited text with a header line. The
 * constructor does all the work up front: getStudentData pulls per-student counts from the
 * resource, reflection and wizard-response DAOs for three windows, then fills each row from
 * per-student lookups for names, mentors, status, edtech time and foundation. The rows stay fixed
 * after construction, so toJavaScriptObject and toString only format them. toString still re-reads
 * names and foundation through DtoHelper and the goal DAOs. institutionPwd is kept in a field so
 * these later name lookups can reuse it.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.AleksGoalDao;
import edu.cmu.pl2.dao.AleksUsageDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.DreamBoxGoalDao;
import edu.cmu.pl2.dao.DreamBoxUsageDao;
import edu.cmu.pl2.dao.ExactPathGoalDao;
import edu.cmu.pl2.dao.ExactPathUsageDao;
import edu.cmu.pl2.dao.ImagineMathGoalDao;
import edu.cmu.pl2.dao.ImagineMathUsageDao;
import edu.cmu.pl2.dao.InterviewResponseDao;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dao.MathiaUsageDao;
import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.dao.WizardResponseDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapId;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.AleksUsageItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.DreamBoxUsageItem;
import edu.cmu.pl2.item.EdTechItem;
import edu.cmu.pl2.item.EdTechUsage;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.ExactPathUsageItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.ImagineMathUsageItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InterviewResponseItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pl2.servlet.PL2Servlet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentData {
	/**
	 * Used only by toJavaScriptObject to log a failed JSON row.
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Registered under DtoHelper's class name rather than this class's name.
	 */
	private static Logger staticLogger = Logger.getLogger(DtoHelper.class
			.getName());

	private PL2UserItem loggedInUserItem;

	/**
	 * Passed to every DtoHelper name lookup, both while building rows and again in toString.
	 */
	private String institutionPwd;

	/**
	 * Filled once by the constructor, in the order returned by getInstitutionsStudents; never
	 * changed afterwards.
	 */
	private List<StudentDataRow> rows;

	/**
	 * Minimal constructor
	 */
	public StudentData(PL2UserItem loggedInUser, String institutionPwd) {
		this.loggedInUserItem = loggedInUser;
		this.institutionPwd = institutionPwd;
		// All DAO queries run here, so each instance is a snapshot taken at construction time.
		this.rows = getStudentData(this.loggedInUserItem, this.institutionPwd);
	}

	/**
	 * Build the student data 
	 */
	private static List<StudentDataRow> getStudentData(PL2UserItem user,
			String institutionPwd) {
		List<StudentDataRow> rows = new ArrayList<StudentDataRow>();
		StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();

		ResourceAssignedDao raDao = DaoFactory.DEFAULT
				.getResourceAssignedDao();
		ReflectionDao reflDao = DaoFactory.DEFAULT.getReflectionDao();
		WizardResponseDao wrDao = DaoFactory.DEFAULT.getWizardResponseDao();

		// The advisor is reloaded through its DAO to reach its institution id, which
		// translateStatus needs; the students and counts come from user.getInstitution() instead.
		Long advisorId = (Long) user.getAdvisor().getId();
		AdvisorItem advisor = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);
		Long institutionId = (Long) advisor.getInstitution().getId();
		InstitutionItem institutionItem = user.getInstitution();

		// Both window starts are measured from the system clock, while status and usage lookups
		// below use ServletHelper.getCurrentDate(user).
		Calendar cal = new GregorianCalendar();
		// week
		cal.setTime(new Date());
		// lastWeek is exactly seven days before now.
		cal.add(Calendar.DAY_OF_MONTH, -7);
		Date lastWeek = cal.getTime();
		// month
		cal.setTime(new Date());
		// lastMonth is one calendar month before now; Calendar clamps the day when the earlier
		// month is shorter.
		cal.add(Calendar.MONTH, -1);
		Date lastMonth = cal.getTime();

		// Get the number of resources assigned to each student
		Map<Long, Integer> numResAssignsLastWeek = raDao.numAssignedPerStudent(lastWeek, 
				institutionItem);
		Map<Long, Integer> numResAssignsLastMonth = raDao.numAssignedPerStudent(lastMonth, 
				institutionItem);
		Map<Long, Integer> numResAssignsAll = raDao.numAssignedPerStudent(null, 
				institutionItem);

		// Get the number of assigned resources used each student
		Map<Long, Integer> numResUsesLastWeek = raDao.numUsesPerStudents(lastWeek,
				institutionItem);
		Map<Long, Integer> numResUsesLastMonth = raDao.numUsesPerStudents(lastMonth,
				institutionItem);
		Map<Long, Integer> numResUsesAll = raDao.numUsesPerStudents(null,
				institutionItem);

		// Get the number of reflections per student
		Map<Long, Integer> numReflectionsLastWeek = reflDao.numReflectionsPerStudent(
				lastWeek, institutionItem);
		Map<Long, Integer> numReflectionsLastMonth = reflDao.numReflectionsPerStudent(
				lastMonth, institutionItem);
		Map<Long, Integer> numReflectionsAll = reflDao.numReflectionsPerStudent(null,
				institutionItem);
		
		// Get the number of question responses per students
		Map<Long, Integer> numWizardResponsesLastWeek = wrDao.numWizardResponsesPerStudent(
				lastWeek,
				institutionItem);
		Map<Long, Integer> numWizardResponsesLastMonth = wrDao.numWizardResponsesPerStudent(
				lastMonth,
				institutionItem);
		Map<Long, Integer> numWizardResponsesAll = wrDao.numWizardResponsesPerStudent(
				null,
				institutionItem);

		// Get number of triggered question responses per students
		Map<Long, Integer> numTriggeredWizardResponsesLastWeek = wrDao.numTriggeredWizardResponsesPerStudent(
				lastWeek,
				institutionItem);
		Map<Long, Integer> numTriggeredWizardResponsesLastMonth = wrDao.numTriggeredWizardResponsesPerStudent(lastMonth, institutionItem);
		Map<Long, Integer> numTriggeredWizardResponsesAll = wrDao.numTriggeredWizardResponsesPerStudent(null, institutionItem);
		
		List<PL2StudentItem> students = user
				.getInstitutionsStudents();
		for (PL2StudentItem student : students) {
			StudentDataRow row = new StudentDataRow();
			Long studentId = (Long) student.getId();
			row.studentId = studentId;
			row.studentItem = student;
			// students name
			row.studentName = getStudentNameHtml(studentId, institutionPwd);

			// the mentor name
			List<String> mentorNameList = getMentorNames(student, institutionPwd);
			// Mentor names are joined with ", "; a student with no mentor map rows gets an empty
			// string.
			row.mentorName = StringUtils.join(mentorNameList.toArray(), ", ");

			// current status
			StudentStatusItem statusItem = ssDao.findStudentMostRecentStatus(
					student, ServletHelper.getCurrentDate(user));
			if (statusItem != null) {
				// translate the status into the human readable version
				new DtoHelper(user);
				String translatedStatus = DtoHelper.translateStatus(advisorId, institutionId,
						statusItem);
				row.currentStatus = translatedStatus;
			}

			//time used section
			row.avgTime = getAverageTime(student, user);
			row.currentTime = getCurrentTime(student, user);
			
			//foundation
			row.foundation = "&#10005;";
			if (hasFoundation(student)) {
				row.foundation = "&#10003;";
			}

			//edtech
			row.edTech = getEdTech(student);

			//last week counts
			row.numResUsesLastWeek = numResUsesLastWeek.containsKey(studentId) ? 
					numResUsesLastWeek.get(studentId) : 0;
			row.numResAssignsLastWeek = numResAssignsLastWeek.containsKey(studentId) ?
					numResAssignsLastWeek.get(studentId) : 0;
			row.numReflectionsLastWeek = numReflectionsLastWeek.containsKey(studentId) ? 
					numReflectionsLastWeek.get(studentId) : 0;
			Integer numWizardResponsesLastWeekInt = numWizardResponsesLastWeek.containsKey(studentId) ?
							numWizardResponsesLastWeek.get(studentId) : 0;
			Integer numTriggeredWizardResponsesLastWeekInt = numTriggeredWizardResponsesLastWeek.containsKey(studentId) ?
							numTriggeredWizardResponsesLastWeek.get(studentId) : 0;
			
			// Produces "total (triggered)"; for example 5 responses of which 2 were triggered
			// gives "5 (2)".
			row.numQuestionsAnsweredLastWeek = numWizardResponsesLastWeekInt 
					+ " " 
					+ "(" + numTriggeredWizardResponsesLastWeekInt + ")";
							
			//last month counts
			row.numResUsesLastMonth = numResUsesLastMonth.containsKey(studentId) ? 
					numResUsesLastMonth.get(studentId) : 0;
			row.numResAssignsLastMonth = numResAssignsLastMonth.containsKey(studentId) ?
					numResAssignsLastMonth.get(studentId) : 0;
			row.numReflectionsLastMonth = numReflectionsLastMonth.containsKey(studentId) ?
					numReflectionsLastMonth.get(studentId) : 0;
			Integer numWizardResponsesLastMonthInt = numWizardResponsesLastMonth.containsKey(studentId) ? 
					numWizardResponsesLastMonth.get(studentId) : 0;
			Integer numTriggeredWizardResponsesLastMonthInt = numTriggeredWizardResponsesLastMonth.containsKey(studentId) ?
					numTriggeredWizardResponsesLastMonth.get(studentId) : 0;
					
			row.numQuestionsAnsweredLastMonth = numWizardResponsesLastMonthInt 
					+ " " 
					+ "(" + numTriggeredWizardResponsesLastMonthInt + ")";
							
			//all counts
			row.numResUsesAll = numResUsesAll.containsKey(studentId) ? numResUsesAll.get(studentId) : 0;
			row.numResAssignsAll = numResAssignsAll.containsKey(studentId) ? numResAssignsAll.get(studentId) : 0;
			row.numReflectionsAll = numReflectionsAll.containsKey(studentId) ? numReflectionsAll.get(studentId) : 0;
			Integer numWizardResponsesAllInt = numWizardResponsesAll.containsKey(studentId) ? numWizardResponsesAll.get(studentId) : 0;
			Integer numTriggeredWizardResponsesAllInt = numTriggeredWizardResponsesAll.containsKey(studentId) ? numTriggeredWizardResponsesAll.get(studentId) : 0;
			row.numQuestionsAnsweredAll = numWizardResponsesAllInt
					+ " " 
					+ "(" + numTriggeredWizardResponsesAllInt + ")";
			
			// add the row
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Get the student name as a pseudo link (a form that posts the student id
	 * to the student page when clicked)
	 */
	private static String getStudentNameHtml(Long studentId,
			String institutionPwd) {
		// The name is HTML-escaped once and placed both in a leading HTML comment and as the
		// visible form text.
		String studentName = StringEscapeUtils.escapeHtml(
				DtoHelper.getStudentFirstName(studentId, institutionPwd)
				+ " "
				+ DtoHelper.getStudentLastName(studentId, institutionPwd));
		// Clicking the form submits a hidden studentId field by POST to /PL2/Student.
		String html = new StringBuilder().append(
				"<!-- " + studentName + " -->").append(
				"<form class=\"pl2-table-link\" method=\"post\"" + " "
						+ "action=\"/PL2/Student\"" + " "
						+ "onclick=\"javascript:jQuery(this).submit();\">")
				.append("<input type=\"hidden\" name=\"studentId\" value=\"")
				.append(studentId).append("\">").append(studentName).append(
						"</form>").toString();
		return html;
	}

	/**
	 * Get the edtech the student uses
	 */
	private static String getEdTech(PL2StudentItem student) {
		// Only the first edtech in the list is shown; with none, the div reads "None" and carries
		// no edtech_id attribute.
		String studentId = student.getId().toString();
		String edTechHtml = "<div student_id=\"" + studentId + "\">"
				+ "None" + "</div>";
		List<EdTechItem> edTechsUsed = PL2StudentItem.getEdTechsUsed(student);
		if (edTechsUsed != null && !edTechsUsed.isEmpty()) {
			EdTechItem edTechItem = edTechsUsed.get(0);
			String edTechName = edTechItem.getName();
			Long edTechId = (Long) edTechItem.getId();
			edTechHtml = "<div student_id=\"" + studentId + "\" edtech_id=\""
					+ edTechId.toString() + "\">" + edTechName + "</div>";
		}
		return edTechHtml;
	}

	/**
	 * Get the edtech the student uses as a simple string
	 */
	private static String getEdTechString(PL2StudentItem student) {
		// Plain-text version for the delimited output: the first edtech's name, or an empty string
		// when the student has none.
		String edTechName = "";
		List<EdTechItem> edTechsUsed = PL2StudentItem.getEdTechsUsed(student);
		if (edTechsUsed != null && !edTechsUsed.isEmpty()) {
			EdTechItem edTechItem = edTechsUsed.get(0);
			edTechName = edTechItem.getName();
		}
		return edTechName;
	}

	/**
	 * Checks if student has foundation
	 */
	private static Boolean hasFoundation(PL2StudentItem studentItem) {
		// True only when the student has at least one goal from any of the five goal DAOs and also
		// at least one interview response. For example, a Mathia goal with no interview responses
		// gives false.
		Boolean hasGoal = false;
		MathiaGoalDao mgDao = DaoFactory.DEFAULT.getMathiaGoalDao();
		ExactPathGoalDao epgDao = DaoFactory.DEFAULT.getExactPathGoalDao();
		ImagineMathGoalDao imgDao = DaoFactory.DEFAULT.getImagineMathGoalDao();
		AleksGoalDao alDao = DaoFactory.DEFAULT.getAleksGoalDao();
		DreamBoxGoalDao dbDao = DaoFactory.DEFAULT.getDreamBoxGoalDao();
		InterviewResponseDao irDao = DaoFactory.DEFAULT
				.getInterviewResponseDao();
		List<MathiaGoalItem> mathiaGoals = mgDao.findByStudent(studentItem);
		List<ExactPathGoalItem> exactPathGoals = epgDao
				.findByStudent(studentItem);
		List<ImagineMathGoalItem> imagineMathGoals = imgDao.findByStudent(studentItem);
		List<AleksGoalItem> aleksGoals = alDao.findByStudent(studentItem);
		List<DreamBoxGoalItem> dreamBoxGoals = dbDao.findByStudent(studentItem);
		List<InterviewResponseItem> foundationResponses = irDao
				.findByStudent(studentItem);
		// Every list is fetched before the test, so all six queries run even when an earlier list
		// already decides the result.
		if
			((!mathiaGoals.isEmpty() 
					|| !exactPathGoals.isEmpty() 
					|| !imagineMathGoals.isEmpty()
					|| !aleksGoals.isEmpty()
					|| !dreamBoxGoals.isEmpty())
			&& !foundationResponses.isEmpty()) {
			// they have foundation
			hasGoal = true;
		}
		return hasGoal;
	}

	/**
	 * Get the mentors name for a given student
	 */
	public static List<String> getMentorNames(PL2StudentItem studentItem,
			String institutionPwd) {
		// One name per advisor-student map row, in DAO order; the names are not escaped here.
		List<String> mentorNames = new ArrayList<String>();
		AdvisorStudentMapDao asMapDao = DaoFactory.DEFAULT
				.getAdvisorStudentMapDao();
		List<AdvisorStudentMapItem> maps = asMapDao.findByStudent(studentItem);
		for (AdvisorStudentMapItem mapItem : maps) {
			AdvisorStudentMapId mapId = (AdvisorStudentMapId) mapItem.getId();
			Long advisorId = mapId.getAdvisorId();
			String name = DtoHelper.getAdvisorFirstName(advisorId,
					institutionPwd)
					+ " "
					+ DtoHelper.getAdvisorLastName(advisorId, institutionPwd);
			mentorNames.add(name);
		}
		return mentorNames;
	}

	/**
	 * Get mentor ids for a given student
	 */
	public static List<Long> getMentorIds(PL2StudentItem studentItem) {
		// Reads the same map rows as getMentorNames but returns only the advisor ids, in the same
		// order.
		List<Long> mentorIds = new ArrayList<Long>();
		AdvisorStudentMapDao asMapDao = DaoFactory.DEFAULT
				.getAdvisorStudentMapDao();
		List<AdvisorStudentMapItem> maps = asMapDao.findByStudent(studentItem);
		for (AdvisorStudentMapItem mapItem : maps) {
			AdvisorStudentMapId mapId = (AdvisorStudentMapId) mapItem.getId();
			Long advisorId = mapId.getAdvisorId();
			mentorIds.add(advisorId);
		}
		return mentorIds;
	}

	/**
	 * Get the average time used (generic)
	 */
	private static Integer getAverageTime(
			PL2StudentItem studentItem, PL2UserItem user) {
		// The first matching edtech in the order ExactPath, Mathia, ImagineMath, Aleks, DreamBox
		// decides which usage table is read; no other edtech is counted. The result is 0 when no
		// edtech matches or it has no usages, and null when the helper below finds no usage that
		// qualifies.
		Integer avgTimeUsed = 0;
		List<EdTechUsage> usages = new ArrayList<EdTechUsage>();
		if (PL2StudentItem.usesExactPath(studentItem)) {
			ExactPathUsageDao epuDao = DaoFactory.DEFAULT.getExactPathUsageDao();
			List<ExactPathUsageItem> uList = epuDao.findByStudent(studentItem);
			usages.addAll(uList);
		} else if (PL2StudentItem.usesMathia(studentItem)) {
			MathiaUsageDao muDao = DaoFactory.DEFAULT.getMathiaUsageDao();
			List<MathiaUsageItem> uList = muDao.findByStudent(studentItem);
			usages.addAll(uList);
		} else if (PL2StudentItem.usesImagineMath(studentItem)) {
			ImagineMathUsageDao imuDao = DaoFactory.DEFAULT.getImagineMathUsageDao();
			List<ImagineMathUsageItem> uList = imuDao.findByStudent(studentItem);
			usages.addAll(uList);
		} else if (PL2StudentItem.usesAleks(studentItem)) {
			AleksUsageDao alDao = DaoFactory.DEFAULT.getAleksUsageDao();
			List<AleksUsageItem> aList = alDao.findByStudent(studentItem);
			usages.addAll(aList);
		} else if (PL2StudentItem.usesDreamBox(studentItem)) {
			DreamBoxUsageDao dbuDao = DaoFactory.DEFAULT.getDreamBoxUsageDao();
			List<DreamBoxUsageItem> uList = dbuDao.findByStudent(studentItem);
			usages.addAll(uList);
		}
		if (usages.size() > 0) {
			avgTimeUsed = getAverageTime(usages, user);
		}
		return avgTimeUsed;
	}

	/**
	 * Get the average time used over the usages that ended before the
	 * current date
	 */
	private static Integer getAverageTime(List<EdTechUsage> usages, PL2UserItem user) {
		
		// Averages only usages whose time frame ended strictly before the user's current date and
		// that have minutes recorded. The mean is truncated; for example 30 and 45 minutes give
		// 37.5, returned as 37.
		Date currentTime = ServletHelper.getCurrentDate(user);
		
		Double totalTimeUsed = 0.0;
		int numUsage = 0;
		for (EdTechUsage item : usages) {
			if ((item.getTimeFrameEnd().compareTo(currentTime) < 0)
					&& item.getMinutesUsed() != null) {
				totalTimeUsed += item.getMinutesUsed();
				numUsage++;
			}
		}
		if (numUsage > 0) {
			Double avgTime = totalTimeUsed / numUsage;
			return new Integer(avgTime.intValue());
		}
		// Null rather than 0 when no usage qualifies; toString turns null into an empty cell.
		return null;
	}

	/**
	 * Get the current time used
	 */
	private static Integer getCurrentTime(PL2StudentItem studentItem, 
			PL2UserItem user) {
		// Uses the same edtech precedence as getAverageTime and asks that DAO for the most recent
		// usage as of the user's current date. The result is 0 when no edtech matches or no usage
		// is found.
		Integer currentTimeUsed = 0;
		Date currentTime = ServletHelper.getCurrentDate(user);
		EdTechUsage mostRecentUsage = null;
		if (PL2StudentItem.usesExactPath(studentItem)) {
			ExactPathUsageDao epuDao = DaoFactory.DEFAULT.getExactPathUsageDao();
			mostRecentUsage = epuDao.findStudentMostRecentUsage(
								studentItem, currentTime);
		} else if (PL2StudentItem.usesMathia(studentItem)) {
			MathiaUsageDao muDao = DaoFactory.DEFAULT.getMathiaUsageDao();
			mostRecentUsage = muDao.findStudentMostRecentUsage(
					studentItem, currentTime);
		} else if (PL2StudentItem.usesImagineMath(studentItem)) {
			ImagineMathUsageDao imuDao = DaoFactory.DEFAULT.getImagineMathUsageDao();
			mostRecentUsage = imuDao.findStudentMostRecentUsage(
					studentItem, currentTime);
		} else if (PL2StudentItem.usesAleks(studentItem)) {
			AleksUsageDao alDao = DaoFactory.DEFAULT.getAleksUsageDao();
			mostRecentUsage = alDao.findStudentMostRecentUsage(
					studentItem, currentTime);
		} else if (PL2StudentItem.usesDreamBox(studentItem)) {
			DreamBoxUsageDao dbuDao = DaoFactory.DEFAULT.getDreamBoxUsageDao();
			mostRecentUsage = dbuDao.findStudentMostRecentUsage(
					studentItem, currentTime);
		}
		if (mostRecentUsage != null) {
			currentTimeUsed = getCurrentTime(mostRecentUsage);
		}
		return currentTimeUsed;
	}

	/**
	 * Get the current time used
	 */
	private static Integer getCurrentTime(EdTechUsage mostRecentUsage) {
		Double timeUsed = 0.0;
		if (mostRecentUsage != null 
				&& mostRecentUsage.getMinutesUsed() != null) {
			timeUsed = mostRecentUsage.getMinutesUsed();
		}
		// Minutes are truncated, so 12.9 gives 12. Zero, negative or missing minutes give null
		// rather than 0.
		if (timeUsed > 0) {
			return new Integer(timeUsed.intValue());
		} else {
			return null;
		}
	}

	/**
	 * Convert the table into a java script object
	 */
	public JSONArray toJavaScriptObject() {
		// Each row becomes one JSONObject whose keys mirror the row fields; the student id goes
		// under "id".
		JSONArray jsRows = new JSONArray();
		for (StudentDataRow row : rows) {

			JSONObject jsRow = new JSONObject();
			try {
				jsRow.put("studentName", row.studentName);
				jsRow.put("mentorName", row.mentorName);
				jsRow.put("currentStatus", row.currentStatus);
				jsRow.put("avgTime", row.avgTime);
				jsRow.put("currentTime", row.currentTime);
				jsRow.put("foundation", row.foundation);
				jsRow.put("edTech", row.edTech);
				jsRow.put("id", row.studentId);
				
				jsRow.put("numResUsesLastWeek",row.numResUsesLastWeek);
				jsRow.put("numResAssignsLastWeek", row.numResAssignsLastWeek);
				jsRow.put("numReflectionsLastWeek", row.numReflectionsLastWeek);
				jsRow.put("numQuestionsAnsweredLastWeek", row.numQuestionsAnsweredLastWeek);
				
				jsRow.put("numResUsesLastMonth",row.numResUsesLastMonth);
				jsRow.put("numResAssignsLastMonth", row.numResAssignsLastMonth);
				jsRow.put("numReflectionsLastMonth", row.numReflectionsLastMonth);
				jsRow.put("numQuestionsAnsweredLastMonth", row.numQuestionsAnsweredLastMonth);

				jsRow.put("numResUsesAll",row.numResUsesAll);
				jsRow.put("numResAssignsAll", row.numResAssignsAll);
				jsRow.put("numReflectionsAll", row.numReflectionsAll);
				jsRow.put("numQuestionsAnsweredAll", row.numQuestionsAnsweredAll);

			} catch (JSONException e) {
				logger.error("Error building mentor data table row"
						+ ServletHelper.stackTrace(e));
			}
			jsRows.put(jsRow);
		}
		return jsRows;
	}

	/**
	 * Return the table as a delimited string. The mentor names are cleaned
	 * as a CSV cell.
	 */
	public String toString(String delimiter) {
		// The header has 19 columns and each row array has 19 cells in the same order. "Time Last
		// Week" holds the currentTime value.
		StringBuilder table = new StringBuilder("");
		String[] headersAr = {"Student",
							  "Mentor(s)", 
							  "Current Status", 
							  "Avg Time", 
							  "Time Last Week",
							  "Foundation",
							  "Ed Tech", 
							  
							  "Resources Used Last Week",
					          "Resources Assigned Last Week",
					          "Reflections Last Week",
					          "RA Questions Answered (Resulting in Resource Recommendations) Last Week",
					         
					          "Resources Used Last Month",
					          "Resources Assigned Last Month",
					          "Reflections Last Month",
					          "RA Questions Answered (Resulting in Resource Recommendations) Last Month",

					          "Resources Used Total",
					          "Resources Assigned Total",
					          "Reflections Total",
					          "RA Questions Answered (Resulting in Resource Recommendations) Total"
		};
		String headersStr = StringUtils.join(headersAr, delimiter);
		table.append(headersStr + "\n");
		for (StudentDataRow row : rows) {

			// Rebuilt from DtoHelper because row.studentName holds form HTML.
			String studentName = DtoHelper.getStudentFirstName(row.studentId,
					institutionPwd)
					+ " "
					+ DtoHelper.getStudentLastName(row.studentId,
							institutionPwd);
			String avgTime = row.avgTime == null ? "" : row.avgTime.toString();
			String currentTime = row.currentTime == null ? "" : row.currentTime.toString();
			String status = row.currentStatus == null ? "" : PL2Servlet.cleanCsvCell(row.currentStatus);
			// Foundation is re-queried here and printed as "true" or "false" rather than the HTML
			// marks stored in the row.
			String foundation = hasFoundation(row.studentItem).toString();
			// The student, mentor and status cells go through cleanCsvCell; the other cells are
			// joined as they are.
			String mentorName = PL2Servlet.cleanCsvCell(row.mentorName);
			String[] rowAr = {
					PL2Servlet.cleanCsvCell(studentName), 
					mentorName, 
					status, 
					avgTime, 
					currentTime, 					
					foundation,
					getEdTechString(row.studentItem),
					
					row.numResUsesLastWeek.toString(), 
					row.numResAssignsLastWeek.toString(), 
					row.numReflectionsLastWeek.toString(),
					row.numQuestionsAnsweredLastWeek,
					
					row.numResUsesLastMonth.toString(), 
					row.numResAssignsLastMonth.toString(), 
					row.numReflectionsLastMonth.toString(),
					row.numQuestionsAnsweredLastMonth,

					row.numResUsesAll.toString(), 
					row.numResAssignsAll.toString(), 
					row.numReflectionsAll.toString(),
					row.numQuestionsAnsweredAll
			};
			// The cells are joined with the given delimiter, and each row ends with "\n" just like
			// the header.
			table.append(StringUtils.join(rowAr, delimiter) + "\n");
		}
		return table.toString();
	}

	/**
	 * Inner class to store table data
	 */
	private static class StudentDataRow {
		//general 
		public String studentName;
		public Long studentId;
		/**
		 * Kept so toString can re-query foundation and edtech for this student.
		 */
		public PL2StudentItem studentItem;
		public String mentorName;
		public String currentStatus;
		public Integer avgTime;
		public Integer currentTime;
		/**
		 * One of two HTML character references; toString does not use this field.
		 */
		public String foundation;
		public String edTech;

		//usage last week
		public Integer numResUsesLastWeek;
		public Integer numResAssignsLastWeek;
		public Integer numReflectionsLastWeek;
		/**
		 * The three numQuestionsAnswered fields are preformatted "total (triggered)" strings, not
		 * numbers.
		 */
		public String numQuestionsAnsweredLastWeek;
		
		//usage last month
		public Integer numResUsesLastMonth;
		public Integer numResAssignsLastMonth;
		public Integer numReflectionsLastMonth;
		public String numQuestionsAnsweredLastMonth;
				
		//usage overall
		public Integer numResUsesAll;
		public Integer numResAssignsAll;
		public Integer numReflectionsAll;
		public String numQuestionsAnsweredAll;
	}
}
