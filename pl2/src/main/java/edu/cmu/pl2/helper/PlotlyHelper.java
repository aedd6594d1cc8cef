/*
 * Builds the JSON objects that line charts of student progress are drawn from, one object per
 * student per data source. Each getStudentLineGraphObject method loads one student, joins the
 * first and last names looked up with the institution password, and reads that student's records
 * up to the logged-in user's current date. It then fills parallel arrays: x holds day labels and
 * one array per metric holds the matching values. The getAll methods gather these objects either
 * for every student at the logged-in user's institution, sorted by name, or for the logged-in
 * user's own students. All of them depend on the user passed to the constructor.
 * getAdvisorIdNameMap maps each advisor id at the same institution to a full name.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.AleksUsageDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.DreamBoxUsageDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AleksUsageItem;
import edu.cmu.pl2.item.DreamBoxUsageItem;
import edu.cmu.pl2.item.EdTechUsage;
import edu.cmu.pl2.item.ExactPathUsageItem;
import edu.cmu.pl2.item.ImagineMathUsageItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentStatusItem;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlotlyHelper {
	/**
	 * Instance logger that every catch block below uses to record a failed JSON build, along with
	 * the stack trace text from ServletHelper.
	 */
	private Logger logger = Logger.getLogger(getClass().getName());
	private static Logger staticLogger = Logger.getLogger(DtoHelper.class.getName());

	/**
	 * The only state the methods share. It supplies the current date that ends every record query,
	 * the advisor id used to translate statuses, the institution for the school-wide lists and the
	 * student list for the advisor lists. No method checks it for null, so it must be set before
	 * any call.
	 */
	private PL2UserItem loggedInUserItem;

	/**
	 * Stores the given user as it is and fetches nothing yet, so one instance can serve any number
	 * of graph calls for the same user.
	 */
	public PlotlyHelper(PL2UserItem loggedInUser) {
		loggedInUserItem = loggedInUser;
	}

	/**
	 * Builds one trace of a student's status history, where x holds each status record's creation
	 * day and status holds the matching translated label. The student id must exist and the
	 * logged-in user must have an advisor, because both are dereferenced without checks.
	 */
	public JSONObject getStudentLineGraphObjectStatus(Long studentId, String institutionPwd) {
		JSONObject graphData = new JSONObject();
		PL2StudentItem student = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
		// The trace name is the first and last name joined by a single space, each looked up with
		// the institution password.
		String studentName = DtoHelper.getStudentFirstName(studentId, institutionPwd) + " "
				+DtoHelper.getStudentLastName(studentId, institutionPwd);
		Long institutionId = (Long) student.getInstitution().getId();
		// The advisor comes from the logged-in user, not from the student, so labels are
		// translated for the viewer's advisor together with the student's institution.
		Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();

		// Mentor names and mentor ids come from two separate calls and are copied unchanged into
		// two JSON arrays in the output.
		List<String> mentorNameList = StudentData.getMentorNames(student, institutionPwd);
		JSONArray mentorNames = new JSONArray(mentorNameList);
		List<Long> mentorIdsList = StudentData.getMentorIds(student);
		JSONArray mentorIds = new JSONArray(mentorIdsList);
		// The query window runs from the epoch, new Date(0), to the user's current date, so only
		// statuses created inside it are plotted.
		List<StudentStatusItem> statuses = DaoFactory.DEFAULT.getStudentStatusDao().findByStudent(student,
				new Date(0),ServletHelper.getCurrentDate(loggedInUserItem));
		// No sort happens here. This reverses whatever order the DAO returned, so the order of
		// points depends on how findByStudent orders its results.
		Collections.reverse(statuses);

		String pattern = "yyyy-MM-dd";
		// A new formatter is made on each call, which avoids sharing a SimpleDateFormat (not
		// thread-safe) between calls. Labels keep only the day, so two records from the same day
		// produce two identical x labels.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		JSONArray x = new JSONArray();
		JSONArray status = new JSONArray();
		// Each pass appends to x and to status together, so both arrays stay the same length and
		// entry i pairs a day with its label.
		for (StudentStatusItem statusItem : statuses) {
			Date date = statusItem.getDateCreated();
			x.put(simpleDateFormat.format(date));
			status.put(DtoHelper.translateStatusStr(advisorId, institutionId, statusItem.getStatus()));
		}
		// If any put throws, the error is logged and the object is still returned. It then holds
		// only the keys added before the failure, so a caller can receive a trace that lacks some
		// fields.
		try {
			graphData.put("x", x);
			graphData.put("mentorNames", mentorNames);
			graphData.put("mentorIds", mentorIds);
			graphData.put("status", status);
			// Every trace has type "scatter". The name and studentId entries let the chart label
			// each line and tell which student it belongs to.
			graphData.put("type", "scatter");
			graphData.put("name", studentName);
			graphData.put("studentId", studentId);
		} catch (JSONException e) {
			logger.error("Error getting student line graph data: " + ServletHelper.stackTrace(e));
		}
		return graphData;
	}

	/**
	 * Builds one trace of a student's minutes of use. x is each usage record's creation day and
	 * time is its minutes as a whole-number string, ordered newest first.
	 */
	public JSONObject getStudentLineGraphObjectTime(Long studentId, String institutionPwd) {
		JSONObject graphData = new JSONObject();
		PL2StudentItem student = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
		String studentName = DtoHelper.getStudentFirstName(studentId, institutionPwd) + " "
				+DtoHelper.getStudentLastName(studentId, institutionPwd);

		List<String> mentorNameList = StudentData.getMentorNames(student, institutionPwd);
		JSONArray mentorNames = new JSONArray(mentorNameList);
		List<Long> mentorIdsList = StudentData.getMentorIds(student);
		JSONArray mentorIds = new JSONArray(mentorIdsList);
		// These records come from the student item itself, not from a DAO date-range query, and
		// this method does not rely on the order they arrive in.
		List<EdTechUsage> edTechUsages = student.getAllEdTechUsage(
				ServletHelper.getCurrentDate(loggedInUserItem));
		// Orders records by creation date, oldest first. A record with a null creation date would
		// throw here, because compareTo is called on it.
		Comparator<EdTechUsage> compareByDateCreated = new Comparator<EdTechUsage>() {
			@Override
			public int compare(EdTechUsage o1, EdTechUsage o2) {
				return o1.getDateCreated().compareTo(o2.getDateCreated());
			}
		};
		// Sorting oldest first and then reversing gives newest first. For example, records created
		// on days 1, 3 and 2 end up in the order 3, 2, 1.
		Collections.sort(edTechUsages, compareByDateCreated);
		Collections.reverse(edTechUsages);

		String pattern = "yyyy-MM-dd";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		JSONArray x = new JSONArray();
		JSONArray time = new JSONArray();
		for (EdTechUsage edTechUsage : edTechUsages) {
			Date date = edTechUsage.getDateCreated();
			x.put(simpleDateFormat.format(date));
			// The format %.0f rounds half up to a whole-minute string, so 12.5 becomes "13" and
			// 12.4 becomes "12". Minutes therefore go out as strings, not numbers, and the value
			// must be a floating-point type for this format.
			time.put(String.format("%.0f", edTechUsage.getMinutesUsed()));
		}
		try {
			graphData.put("x", x);
			graphData.put("mentorNames", mentorNames);
			graphData.put("mentorIds", mentorIds);
			graphData.put("time", time);
			graphData.put("type", "scatter");
			graphData.put("name", studentName);
			graphData.put("studentId", studentId);
		} catch (JSONException e) {
			logger.error("Error getting student line graph data: " + ServletHelper.stackTrace(e));
		}
		return graphData;
	}

	/**
	 * Builds a trace of one source's usage. For each record, x is the day its time frame ends,
	 * with parallel arrays of rounded minutes, problems completed, accuracy percent and hints.
	 */
	public JSONObject getStudentLineGraphObjectMathia(Long studentId, String institutionPwd) {
		JSONObject graphData = new JSONObject();
		PL2StudentItem student = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
		String studentName = DtoHelper.getStudentFirstName(studentId, institutionPwd) + " "
				+DtoHelper.getStudentLastName(studentId, institutionPwd);

		List<String> mentorNameList = StudentData.getMentorNames(student, institutionPwd);
		JSONArray mentorNames = new JSONArray(mentorNameList);
		List<Long> mentorIdsList = StudentData.getMentorIds(student);
		JSONArray mentorIds = new JSONArray(mentorIdsList);
		// The range starts at new Date(Long.MIN_VALUE), the earliest possible Date, so every
		// record up to the user's current date is included. The status trace starts at the epoch
		// instead.
		List<MathiaUsageItem> mathiaUsages = DaoFactory.DEFAULT.getMathiaUsageDao().getUsageInDateRange(student, new Date(Long.MIN_VALUE),
				ServletHelper.getCurrentDate(loggedInUserItem));
		// This reverses the DAO's order, so the final order of points depends on how
		// getUsageInDateRange sorts its results.
		Collections.reverse(mathiaUsages);

		String pattern = "yyyy-MM-dd";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		JSONArray x = new JSONArray();
		JSONArray time = new JSONArray();
		JSONArray prob = new JSONArray();
		JSONArray acc = new JSONArray();
		JSONArray hint = new JSONArray();

		for (MathiaUsageItem usage : mathiaUsages) {
			// The x value here is the end of the record's time frame, not the creation date that
			// the status and minutes traces use.
			Date date = usage.getTimeFrameEnd();
			x.put(simpleDateFormat.format(date));
			time.put(String.format("%.0f", usage.getMinutesUsed()));
			prob.put(usage.getProblemsCompleted());
			// A missing proportion counts as 0 instead of being skipped, which keeps all arrays
			// aligned. Otherwise the value is scaled to a percent, so 0.857 becomes 85.7 and is
			// sent as "86".
			Double accuracy = usage.getPropCorrectSteps() == null? 0:usage.getPropCorrectSteps()*100.0;
			acc.put(String.format("%.0f", accuracy));
			hint.put(usage.getHints());
		}
		try {
			graphData.put("x", x);
			graphData.put("mentorNames", mentorNames);
			graphData.put("mentorIds", mentorIds);
			graphData.put("time", time);
			graphData.put("prob", prob);
			graphData.put("acc", acc);
			graphData.put("hint", hint);
			graphData.put("type", "scatter");
			graphData.put("name", studentName);
			graphData.put("studentId", studentId);
		} catch (JSONException e) {
			logger.error("Error getting student line graph data: " + ServletHelper.stackTrace(e));
		}
		return graphData;
	}

	/**
	 * Has the same shape as the problem and hint trace above, with the same x axis and rounded
	 * minutes. Its per-record metrics are activities completed, skills assessed and skills
	 * mastered.
	 */
	public JSONObject getStudentLineGraphObjectExactPath(Long studentId, String institutionPwd) {
		JSONObject graphData = new JSONObject();
		PL2StudentItem student = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
		String studentName = DtoHelper.getStudentFirstName(studentId, institutionPwd) + " "
				+DtoHelper.getStudentLastName(studentId, institutionPwd);

		List<String> mentorNameList = StudentData.getMentorNames(student, institutionPwd);
		JSONArray mentorNames = new JSONArray(mentorNameList);
		List<Long> mentorIdsList = StudentData.getMentorIds(student);
		JSONArray mentorIds = new JSONArray(mentorIdsList);
		List<ExactPathUsageItem> exactPathUsages = DaoFactory.DEFAULT.getExactPathUsageDao().
				getUsageInDateRange(student, new Date(Long.MIN_VALUE), ServletHelper.getCurrentDate(loggedInUserItem));
		Collections.reverse(exactPathUsages);

		String pattern = "yyyy-MM-dd";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		JSONArray x = new JSONArray();
		JSONArray time = new JSONArray();
		JSONArray actCompleted = new JSONArray();
		JSONArray skillsAssessed = new JSONArray();
		JSONArray skillsMastered = new JSONArray();

		// The three counts are put exactly as the item returns them. Unlike time, they get no
		// rounding and no substitute for null.
		for (ExactPathUsageItem usage : exactPathUsages) {
			Date date = usage.getTimeFrameEnd();
			x.put(simpleDateFormat.format(date));
			time.put(String.format("%.0f", usage.getMinutesUsed()));
			actCompleted.put(usage.getActivitiesCompleted());
			skillsAssessed.put(usage.getSkillsAssessed());
			skillsMastered.put(usage.getSkillsMastered());
		}
		try {
			graphData.put("x", x);
			graphData.put("mentorNames", mentorNames);
			graphData.put("mentorIds", mentorIds);
			graphData.put("time", time);
			graphData.put("actCompleted", actCompleted);
			graphData.put("skillsAssessed", skillsAssessed);
			graphData.put("skillsMastered", skillsMastered);
			graphData.put("type", "scatter");
			graphData.put("name", studentName);
			graphData.put("studentId", studentId);
		} catch (JSONException e) {
			logger.error("Error getting student line graph data: " + ServletHelper.stackTrace(e));
		}
		return graphData;
	}

	/**
	 * Has the same shape again, with lessons attempted, total lessons passed and help requests for
	 * each record.
	 */
	public JSONObject getStudentLineGraphObjectImagineMath(Long studentId, String institutionPwd) {
		JSONObject graphData = new JSONObject();
		PL2StudentItem student = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
		String studentName = DtoHelper.getStudentFirstName(studentId, institutionPwd) + " "
				+DtoHelper.getStudentLastName(studentId, institutionPwd);

		List<String> mentorNameList = StudentData.getMentorNames(student, institutionPwd);
		JSONArray mentorNames = new JSONArray(mentorNameList);
		List<Long> mentorIdsList = StudentData.getMentorIds(student);
		JSONArray mentorIds = new JSONArray(mentorIdsList);
		List<ImagineMathUsageItem> imUsages = DaoFactory.DEFAULT.getImagineMathUsageDao().
				getUsageInDateRange(student, new Date(Long.MIN_VALUE), ServletHelper.getCurrentDate(loggedInUserItem));
		Collections.reverse(imUsages);

		String pattern = "yyyy-MM-dd";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		JSONArray x = new JSONArray();
		JSONArray time = new JSONArray();
		JSONArray att = new JSONArray();
		JSONArray pass = new JSONArray();
		JSONArray helps = new JSONArray();

		for (ImagineMathUsageItem usage : imUsages) {
			Date date = usage.getTimeFrameEnd();
			x.put(simpleDateFormat.format(date));
			time.put(String.format("%.0f", usage.getMinutesUsed()));
			att.put(usage.getLessonsAttempted());
			pass.put(usage.getTotalLessonsPassed());
			helps.put(usage.getMathHelps());
		}
		try {
			graphData.put("x", x);
			graphData.put("mentorNames", mentorNames);
			graphData.put("mentorIds", mentorIds);
			graphData.put("time", time);
			graphData.put("att", att);
			graphData.put("pass", pass);
			// Output keys do not match the local names (helps goes out as "mathHelps"; att and
			// pass keep their short names). Code that reads this object must use these key
			// strings.
			graphData.put("mathHelps", helps);
			graphData.put("type", "scatter");
			graphData.put("name", studentName);
			graphData.put("studentId", studentId);
		} catch (JSONException e) {
			logger.error("Error getting student line graph data: " + ServletHelper.stackTrace(e));
		}
		return graphData;
	}

	/**
	 * Builds a trace with topics attempted, topics learned and the share learned as a percent, all
	 * read from the DAO fetched just below.
	 */
	public JSONObject getStudentLineGraphObjectAleks(Long studentId, String institutionPwd) {
		JSONObject graphData = new JSONObject();
		PL2StudentItem student = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
		String studentName = DtoHelper.getStudentFirstName(studentId, institutionPwd) + " "
				+DtoHelper.getStudentLastName(studentId, institutionPwd);

		List<String> mentorNameList = StudentData.getMentorNames(student, institutionPwd);
		JSONArray mentorNames = new JSONArray(mentorNameList);
		List<Long> mentorIdsList = StudentData.getMentorIds(student);
		JSONArray mentorIds = new JSONArray(mentorIdsList);
		AleksUsageDao alDao = DaoFactory.DEFAULT.getAleksUsageDao();
		List<AleksUsageItem> alUsages = alDao.
				getUsageInDateRange(student, new Date(Long.MIN_VALUE), ServletHelper.getCurrentDate(loggedInUserItem));
		Collections.reverse(alUsages);

		String pattern = "yyyy-MM-dd";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		JSONArray x = new JSONArray();
		JSONArray time = new JSONArray();
		JSONArray attempted = new JSONArray();
		JSONArray learned = new JSONArray();
		JSONArray learnedPct = new JSONArray();

		for (AleksUsageItem usage : alUsages) {
			Date date = usage.getTimeFrameEnd();
			x.put(simpleDateFormat.format(date));
			time.put(String.format("%.0f", usage.getMinutesUsed()));
			attempted.put(usage.getTopicsAttempted());
			learned.put(usage.getTopicsLearned());
			// This adds null when either count is missing, which keeps the percent array as long
			// as x.
			learnedPct.put(computePctLearned(usage));
		}
		try {
			graphData.put("x", x);
			graphData.put("mentorNames", mentorNames);
			graphData.put("mentorIds", mentorIds);
			graphData.put("time", time);
			graphData.put("topicsAttempted", attempted);
			graphData.put("topicsLearned", learned);
			graphData.put("topicsLearnedPct", learnedPct);
			graphData.put("type", "scatter");
			graphData.put("name", studentName);
			graphData.put("studentId", studentId);
		} catch (JSONException e) {
			logger.error("Error getting student line graph data: " + ServletHelper.stackTrace(e));
		}
		return graphData;
	}

	/**
	 * Builds a trace with lessons completed and grade-level growth as a percent, plus the usual
	 * rounded minutes.
	 */
	public JSONObject getStudentLineGraphObjectDreamBox(Long studentId, String institutionPwd) {
		JSONObject graphData = new JSONObject();
		PL2StudentItem student = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
		String studentName = DtoHelper.getStudentFirstName(studentId, institutionPwd) + " "
				+DtoHelper.getStudentLastName(studentId, institutionPwd);

		List<String> mentorNameList = StudentData.getMentorNames(student, institutionPwd);
		JSONArray mentorNames = new JSONArray(mentorNameList);
		List<Long> mentorIdsList = StudentData.getMentorIds(student);
		JSONArray mentorIds = new JSONArray(mentorIdsList);
		DreamBoxUsageDao dbuDao = DaoFactory.DEFAULT.getDreamBoxUsageDao();
		List<DreamBoxUsageItem> dreamBoxUsages = dbuDao.
				getUsageInDateRange(student, new Date(Long.MIN_VALUE), ServletHelper.getCurrentDate(loggedInUserItem));
		Collections.reverse(dreamBoxUsages);

		String pattern = "yyyy-MM-dd";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		JSONArray x = new JSONArray();
		JSONArray time = new JSONArray();
		JSONArray lessonsCompleted = new JSONArray();
		JSONArray gradeLevelGrowth = new JSONArray();

		for (DreamBoxUsageItem usage : dreamBoxUsages) {
			Date date = usage.getTimeFrameEnd();
			x.put(simpleDateFormat.format(date));
			time.put(String.format("%.0f", usage.getMinutesUsed()));
			lessonsCompleted.put(usage.getLessonsCompleted());
			// Missing growth stays null instead of becoming 0, so the output keeps missing growth
			// distinct from zero growth. A present value is scaled, so 0.25 becomes 25.0, and it
			// is sent as an unrounded number, unlike time.
			Double growth = null;
			if (usage.getGradeLevelGrowth() != null) {
				growth = 100 * usage.getGradeLevelGrowth();
			}
			gradeLevelGrowth.put(growth);
		}
		try {
			graphData.put("x", x);
			graphData.put("mentorNames", mentorNames);
			graphData.put("mentorIds", mentorIds);
			graphData.put("time", time);
			graphData.put("lessonsCompleted", lessonsCompleted);
			graphData.put("gradeLevelGrowth", gradeLevelGrowth);
			graphData.put("type", "scatter");
			graphData.put("name", studentName);
			graphData.put("studentId", studentId);
		} catch (JSONException e) {
			logger.error("Error getting student line graph data: " + ServletHelper.stackTrace(e));
		}
		return graphData;
	}

	/**
	 * Returns topics learned over topics attempted as a percent. It returns null if either count
	 * is missing and 0.0 when nothing was attempted, which avoids dividing by zero. Multiplying by
	 * 100.0 first makes the division floating-point: 3 learned of 4 gives 75.0, and 1 of 3 gives
	 * 33.33 rather than the 0 that integer division would give.
	 */
	private Double computePctLearned(AleksUsageItem usage) {
		Double result = null;
		Integer topicsAttempted = usage.getTopicsAttempted();
		Integer topicsLearned = usage.getTopicsLearned();

		if (topicsAttempted != null && topicsLearned != null) {
			if (topicsAttempted == 0) {
				result = 0.0;
			} else {
				result = 100.0 * topicsLearned.intValue() / topicsAttempted.intValue();
			}
		}
		return result;
	}


	/**
	 * Collects a status trace for every student at the logged-in user's institution. Each student
	 * causes its own student lookup, name lookups and status query, so the work grows with the
	 * size of the school.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllStudentLinesStatus(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();
		InstitutionItem institution = loggedInUserItem.getInstitution();

		// Get all of the students at the institution
		List<PL2StudentItem> studentsAtSchool = DaoFactory.DEFAULT.getPL2StudentDao().
				findByInstitution(institution);
		// The name-sorted list replaces the DAO's list, and the order of traces in the returned
		// array follows it.
		studentsAtSchool = PL2StudentItem.sortStudentsByName(studentsAtSchool,institutionPwd);

		for (PL2StudentItem student : studentsAtSchool) {
			JSONObject studentLine = getStudentLineGraphObjectStatus((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}

	/**
	 * Works like the school-wide status list, but builds each student's minutes trace instead.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllStudentLinesTime(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();
		InstitutionItem institution = loggedInUserItem.getInstitution();

		// Get all of the students at the institution
		List<PL2StudentItem> studentsAtSchool = DaoFactory.DEFAULT.getPL2StudentDao().
				findByInstitution(institution);
		studentsAtSchool = PL2StudentItem.sortStudentsByName(studentsAtSchool,institutionPwd);

		for (PL2StudentItem student : studentsAtSchool) {
			JSONObject studentLine = getStudentLineGraphObjectTime((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}

	/**
	 * School-wide list of the problem, accuracy and hint traces, in sorted-name order.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllStudentLinesMathia(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();
		InstitutionItem institution = loggedInUserItem.getInstitution();

		// Get all of the students at the institution
		List<PL2StudentItem> studentsAtSchool = DaoFactory.DEFAULT.getPL2StudentDao().
				findByInstitution(institution);
		studentsAtSchool = PL2StudentItem.sortStudentsByName(studentsAtSchool,institutionPwd);

		for (PL2StudentItem student : studentsAtSchool) {
			JSONObject studentLine = getStudentLineGraphObjectMathia((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}
	
	/**
	 * School-wide list of the activities and skills traces, in sorted-name order.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllStudentLinesExactPath(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();
		InstitutionItem institution = loggedInUserItem.getInstitution();

		// Get all of the students at the institution
		List<PL2StudentItem> studentsAtSchool = DaoFactory.DEFAULT.getPL2StudentDao().
				findByInstitution(institution);
		studentsAtSchool = PL2StudentItem.sortStudentsByName(studentsAtSchool,institutionPwd);

		for (PL2StudentItem student : studentsAtSchool) {
			JSONObject studentLine = getStudentLineGraphObjectExactPath((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}

	/**
	 * School-wide list of the lessons and helps traces, in sorted-name order.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllStudentLinesImagineMath(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();
		InstitutionItem institution = loggedInUserItem.getInstitution();

		// Get all of the students at the institution
		List<PL2StudentItem> studentsAtSchool = DaoFactory.DEFAULT.getPL2StudentDao().
				findByInstitution(institution);
		studentsAtSchool = PL2StudentItem.sortStudentsByName(studentsAtSchool,institutionPwd);

		for (PL2StudentItem student : studentsAtSchool) {
			JSONObject studentLine = getStudentLineGraphObjectImagineMath((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}

	/**
	 * School-wide list of the topics traces, in sorted-name order.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllStudentLinesAleks(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();
		InstitutionItem institution = loggedInUserItem.getInstitution();

		// Get all of the students at the institution
		List<PL2StudentItem> studentsAtSchool = DaoFactory.DEFAULT.getPL2StudentDao().
				findByInstitution(institution);
		studentsAtSchool = PL2StudentItem.sortStudentsByName(studentsAtSchool,institutionPwd);

		for (PL2StudentItem student : studentsAtSchool) {
			JSONObject studentLine = getStudentLineGraphObjectAleks((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}

	/**
	 * School-wide list of the lessons-completed and growth traces, in sorted-name order.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllStudentLinesDreamBox(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();
		InstitutionItem institution = loggedInUserItem.getInstitution();

		// Get all of the students at the institution
		List<PL2StudentItem> studentsAtSchool = DaoFactory.DEFAULT.getPL2StudentDao().
				findByInstitution(institution);
		studentsAtSchool = PL2StudentItem.sortStudentsByName(studentsAtSchool,institutionPwd);

		for (PL2StudentItem student : studentsAtSchool) {
			JSONObject studentLine = getStudentLineGraphObjectDreamBox((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}

	/**
	 * Builds the problem, accuracy and hint traces for the logged-in user's own students only.
	 * They come in whatever order getStudents returns, because no name sort is applied here,
	 * unlike the school-wide lists.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllAdvisorsStudentsLinesMathia(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();

		// Get all of the logged-in user's students
		List<PL2StudentItem> advisorsStudents = loggedInUserItem.getStudents(institutionPwd);

		for (PL2StudentItem student : advisorsStudents) {
			JSONObject studentLine = getStudentLineGraphObjectMathia((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}

	/**
	 * Lists the logged-in user's students' activities and skills traces, in the order getStudents
	 * returns.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllAdvisorsStudentsLinesExactPath(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();

		// Get all of the logged-in user's students
		List<PL2StudentItem> advisorsStudents = loggedInUserItem.getStudents(institutionPwd);

		for (PL2StudentItem student : advisorsStudents) {
			JSONObject studentLine = getStudentLineGraphObjectExactPath((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}

	/**
	 * Lists the logged-in user's students' lessons and helps traces, in the order getStudents
	 * returns.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllAdvisorsStudentsLinesImagineMath(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();

		// Get all of the logged-in user's students
		List<PL2StudentItem> advisorsStudents = loggedInUserItem.getStudents(institutionPwd);

		for (PL2StudentItem student : advisorsStudents) {
			JSONObject studentLine = getStudentLineGraphObjectImagineMath((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}

	/**
	 * Lists the logged-in user's students' topics traces, in the order getStudents returns.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllAdvisorsStudentsLinesAleks(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();

		// Get all of the logged-in user's students
		List<PL2StudentItem> advisorsStudents = loggedInUserItem.getStudents(institutionPwd);

		for (PL2StudentItem student : advisorsStudents) {
			JSONObject studentLine = getStudentLineGraphObjectAleks((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}

	/**
	 * Lists the logged-in user's students' lessons-completed and growth traces, in the order
	 * getStudents returns.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllAdvisorsStudentsLinesDreamBox(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();

		// Get all of the logged-in user's students
		List<PL2StudentItem> advisorsStudents = loggedInUserItem.getStudents(institutionPwd);

		for (PL2StudentItem student : advisorsStudents) {
			JSONObject studentLine = getStudentLineGraphObjectDreamBox((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}

	/**
	 * Lists the logged-in user's students' status traces. Each label is translated with the
	 * viewer's advisor id, as in the single-student method.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllAdvisorsStudentLinesStatus(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();
		// Get all of the logged-in user's students
		List<PL2StudentItem> advisorsStudents = loggedInUserItem.getStudents(institutionPwd);
		for (PL2StudentItem student : advisorsStudents) {
			JSONObject studentLine = getStudentLineGraphObjectStatus((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}
	/**
	 * Lists the logged-in user's students' minutes traces, each ordered newest first by creation
	 * date.
	 */
	@SuppressWarnings("null")
	public JSONArray getAllAdvisorsStudentLinesTime(String institutionPwd) {
		JSONArray allStudentLines = new JSONArray();
		// Get all of the logged-in user's students
		List<PL2StudentItem> advisorsStudents = loggedInUserItem.getStudents(institutionPwd);
		for (PL2StudentItem student : advisorsStudents) {
			JSONObject studentLine = getStudentLineGraphObjectTime((Long)student.getId(), institutionPwd);
			if (studentLine != null) {
				allStudentLines.put(studentLine);
			}
		}
		return allStudentLines;
	}
	/**
	 * Maps each advisor id at the logged-in advisor's institution to "first last". The advisor and
	 * then the institution are fetched again by id instead of being read from the user item, and
	 * the user must have an advisor. The result is a HashMap, so its iteration order is not fixed.
	 */
	public Map<Long, String> getAdvisorIdNameMap(String institutionPwd) {
		Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();
		AdvisorItem advisor = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);
		Long institutionId =(Long) advisor.getInstitution().getId();
		InstitutionItem institution = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
		Map<Long, String> advisorNameIdMap = new HashMap<>();
		List<AdvisorItem> advisorsAtInstitution = DaoFactory.DEFAULT.getAdvisorDao().findByInstitution(institution);
		for (AdvisorItem adv : advisorsAtInstitution) {
			// Null entries in the DAO list are skipped. If an id repeats, the later name
			// overwrites the earlier one.
			if (adv != null) {
				Long advId = (Long)adv.getId();
				advisorNameIdMap.put(advId, DtoHelper.getAdvisorFirstName(advId, institutionPwd) + " "
						+ DtoHelper.getAdvisorLastName(advId, institutionPwd));
			}
		}
		return advisorNameIdMap;
	}
}
