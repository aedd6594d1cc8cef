/*
 * Builds a student's progress table. It makes one row per usage period from the one ed-tech
 * service the student is assigned and adds rows for the goals set for that student. Usage items
 * are converted into rows, each row is tagged with the first status recorded after its period, and
 * goal rows from all five goal DAOs are merged in. Runs of consecutive goals are pruned, default
 * goals are added when the earliest remaining row is a usage row, and the result is sorted newest
 * first. The constructor does all of this once into rows, and the other instance methods only read
 * that list.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.AleksUsageDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.DreamBoxUsageDao;
import edu.cmu.pl2.dao.ExactPathUsageDao;
import edu.cmu.pl2.dao.ImagineMathUsageDao;
import edu.cmu.pl2.dao.MathiaUsageDao;
import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.AleksUsageItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.DreamBoxUsageItem;
import edu.cmu.pl2.item.EdTechUsage;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.ExactPathUsageItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.ImagineMathUsageItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentStatusItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class for building a student's progress logging table.
 */
public class StudentProgress {
	/**
	 * Used by toJavaScriptObject to log a row that fails to serialize.
	 */
	private Logger logger = 
			Logger.getLogger(this.getClass().getName());
	private static Logger staticLogger =
			Logger.getLogger(StudentProgress.class.getName());
	
	private PL2StudentItem studentItem;
	private PL2UserItem    loggedInUserItem;
	
	/**
	 * Filled by the constructor and ordered by endDate, newest first, so index 0 is the latest
	 * usage period or goal.
	 */
	public List<StudentProgressRow> rows;
	

	/**
	 * Construct a student progress item
	 * 
	 * @param studentItem the student
	 */
	public StudentProgress(
			PL2StudentItem studentItem, 
			PL2UserItem    loggedInUserItem,
			String         institutionPwd) {
		
		this.studentItem       = studentItem;
		this.loggedInUserItem  = loggedInUserItem;
		
		
		// The whole table is computed here, so every database read happens during construction
		// rather than when the rows are later accessed.
		this.rows = getStudentProgress(
				studentItem, 
				loggedInUserItem,
				institutionPwd);
		
		
		return;
	}
	
	/**
	 * Relies on the descending order of rows. An empty or null list yields a blank row with every
	 * field null and both flags false, rather than null.
	 */
	public StudentProgressRow getMostRecentProgress() {
		if (rows == null || rows.isEmpty()) return new StudentProgressRow();
		return rows.get(0);
	}
	
	
	/**
	 * Usage rows are built first and then merged with goal rows. Pruning runs on the ascending
	 * order, and that same ascending order decides whether default goals are added. The final
	 * descending sort happens last because the pruning and default-goal checks depend on ascending
	 * order.
	 */
	private static List<StudentProgressRow> getStudentProgress(
			PL2StudentItem studentItem, 
			PL2UserItem    loggedInUserItem,
			String         institutionPwd) {
		
		List<StudentProgressRow> rows = 
				new ArrayList<StudentProgressRow>();
		// The reference date comes from ServletHelper for this user, not from the system clock
		// directly, and it bounds which usage records are shown.
		Date now = ServletHelper.getCurrentDate(loggedInUserItem);
		StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();
		StudentStatusItem statusItem = null;
			
		// put together the usage data first
		new DtoHelper(loggedInUserItem);
		
		List<EdTechUsage> usages = 
				getEdTechUsage(studentItem, loggedInUserItem);
		for (EdTechUsage usage : usages) {
			// Records created after the reference date are skipped entirely, so they never produce
			// a row or a status lookup.
			if (usage.getDateCreated().compareTo(now)>0) continue;
			
			StudentProgressRow row = new StudentProgressRow();
			if (usage instanceof MathiaUsageItem) {
				MathiaUsageItem mathiaUsage = 
						(MathiaUsageItem) usage;
				if (mathiaUsage.getPropCorrectSteps() != null) {
					// The proportion is scaled to a percentage and truncated by intValue, so 0.857
					// becomes 85.7 and then 85.
					Double acc = mathiaUsage.getPropCorrectSteps()*100;
					row.accuracy = acc.intValue();
				}		
				row.hints = mathiaUsage.getHints();
				row.numProblems = mathiaUsage.getProblemsCompleted();
			}
			else if (usage instanceof ExactPathUsageItem) {
				ExactPathUsageItem exactPathUsage = 
					(ExactPathUsageItem) usage;
				row.actCompleted     = exactPathUsage.getActivitiesCompleted();
				row.skillsAssessed   = exactPathUsage.getSkillsAssessed();
				row.skillsMastered   = exactPathUsage.getSkillsMastered();
				if (exactPathUsage.getSkillsMastered() == null ||
						exactPathUsage.getSkillsAssessed() == null) {
					// do nothing
				} else {
					// Because 100d is a double, the division is done in floating point. For
					// example, 3 mastered out of 4 assessed gives 75.0 and then 75. With zero
					// assessed the quotient is infinite or NaN, which intValue turns into
					// Integer.MAX_VALUE or 0.
					Double pct = 100d *
							exactPathUsage.getSkillsMastered().intValue() /
							exactPathUsage.getSkillsAssessed().intValue();
					row.skillsMasteredPct = pct.intValue();
				}
			}
			else if (usage instanceof ImagineMathUsageItem) {
				ImagineMathUsageItem imagineMathUsage = 
					(ImagineMathUsageItem) usage;
				row.lessonsAttempted = imagineMathUsage.getLessonsAttempted();
				row.lessonsPassed    = imagineMathUsage.getTotalLessonsPassed();
				if (imagineMathUsage.getTotalLessonsPassed() == null ||
						imagineMathUsage.getLessonsAttempted() == null) {
					// do nothing
				} else {
					// Same floating-point percentage as above, for example 7 passed out of 9
					// attempted gives 77.7 and then 77. The percentage is left null when either
					// count is null.
					Double pct = 
							100d * imagineMathUsage.getTotalLessonsPassed().intValue() /
							imagineMathUsage.getLessonsAttempted().intValue();
					row.lessonsPassedPct = pct.intValue();
				}
				row.mathHelps        = imagineMathUsage.getMathHelps();
			}
			else if (usage instanceof AleksUsageItem) {
				AleksUsageItem aleksUsage = 
						(AleksUsageItem) usage;
				row.topicsAttempted = aleksUsage.getTopicsAttempted();
				row.topicsLearned   = aleksUsage.getTopicsLearned();
				if (aleksUsage.getTopicsLearned() == null ||
						aleksUsage.getTopicsAttempted() == null) {
					// do nothing
				} else {
					// Learned topics as a truncated percentage of attempted topics, for example 2
					// of 3 gives 66. The percentage stays null when either count is missing.
					Double pct = 
						100d * aleksUsage.getTopicsLearned().intValue() /
						aleksUsage.getTopicsAttempted().intValue();
					row.topicsLearnedPct = pct.intValue();
				}
			}
			else if (usage instanceof DreamBoxUsageItem) {
				DreamBoxUsageItem dreamBoxUsage = 
						(DreamBoxUsageItem) usage;
				row.lessonsCompleted = dreamBoxUsage.getLessonsCompleted();
				// Growth is stored as a fraction and scaled the same way as the DreamBox growth
				// goal, so 0.5 becomes 50 in both kinds of row.
				Double pct = 
						100d * dreamBoxUsage.getGradeLevelGrowth();
				row.gradeLevelGrowth = pct.intValue();
			}
	
			// shared between services
			row.timeSpent        = usage.getMinutesUsed() ==
					null ? null : Integer.valueOf(usage.getMinutesUsed().intValue());
			
			// The period end is the sort key for the whole table and also the cutoff for the
			// status lookup below.
			row.endDate = usage.getTimeFrameEnd();
			row.startDate = usage.getTimeFrameStart();
			
			// Uses the first status recorded after this period ended. If there is none, status
			// stays null.
			statusItem = ssDao.findFirstStatusAfterDate(
					studentItem, 
					usage.getTimeFrameEnd());
			if (statusItem != null) {
				row.status = DtoHelper.translateStatus(
						(Long) loggedInUserItem.getAdvisor().getId(), 
						(Long) loggedInUserItem.getInstitution().getId(), 
						statusItem);
			}
			
			// The displayed label comes from the period bounds, while goal rows instead show only
			// the day the goal was set.
			row.weekStr = DtoHelper.formatUsageDateInterval(
					usage.getTimeFrameStart(), usage.getTimeFrameEnd());
	
			rows.add(row);
		}
		
		// Goal rows from every service are appended whatever service the student uses. The list is
		// mutated in place and returned.
		rows = addAllStudentGoals(rows, studentItem);
		// The prune sorts ascending, so after this call rows.get(0) is the earliest row.
		rows = removeUnusedGoals(rows);
		
		// if result set is non-empty and the first row is not a goal row
		// add the default goal rows
		if (!rows.isEmpty() && !rows.get(0).isGoalRow) {
			// Reached only when the earliest row is a usage row, meaning no kept student goal is
			// dated before the first usage. All five defaults are added after pruning, so none of
			// them can be pruned away.
			rows.add(getGoalRow(
					MathiaGoalItem.getDefaultGoal(loggedInUserItem), true));
			rows.add(getGoalRow(
					ExactPathGoalItem.getDefaultGoal(loggedInUserItem), true));
			rows.add(getGoalRow(
					ImagineMathGoalItem.getDefaultGoal(loggedInUserItem), true));
			rows.add(getGoalRow(
					AleksGoalItem.getDefaultGoal(loggedInUserItem), true));
			rows.add(getGoalRow(
					DreamBoxGoalItem.getDefaultGoal(loggedInUserItem), true));
		}
		
		// Sorting ascending and then reversing gives newest first. Rows with equal or null end
		// dates end up in the reverse of their sorted order.
		Collections.sort(rows);
		Collections.reverse(rows);
		
		return rows;
	}
	
	/**
	 * Sort the rows ascending by date and drop every goal row that is
	 * directly followed by another goal row
	 */
	private static List<StudentProgressRow> removeUnusedGoals(
			List<StudentProgressRow> rows) {
		if (rows == null || rows.isEmpty()) return rows;

		// The sort is done in place on the caller's list before pruning, because pruning compares
		// neighbours in date order.
		Collections.sort(rows);
		List<StudentProgressRow> prunedRows = new ArrayList<StudentProgressRow>();
		
		// the prevRow & currRow technique works 
		// because the data is ordered by date, ascending
		StudentProgressRow prevRow = 
			rows.isEmpty() ? null : rows.get(0); 
		// start at 1
		for (int i=1; i < rows.size(); i++) {
			StudentProgressRow currRow = rows.get(i);
			// A goal row is dropped only when the next row is also a goal row. For example, the
			// sequence goal A, goal B, usage, goal C keeps B, usage and C, so only the latest goal
			// in each run survives.
			if (prevRow == null || (
				prevRow.isGoalRow && 
				currRow.isGoalRow)) {
				// do nothing
			} else {
				prunedRows.add(prevRow);
			}
			prevRow = currRow;
		}
		// add the last one
		if (!rows.isEmpty()) prunedRows.add(rows.get(rows.size()-1));
		// The last row is always kept, so a one-row list comes back unchanged and a trailing goal
		// is never dropped.
		return prunedRows;
	}
	
	/**
	 * Given a list of rows, return a list augmented with all student goals
	 */
	private static List<StudentProgressRow> addAllStudentGoals(
			List<StudentProgressRow> rows, 
			PL2StudentItem   studentItem) {
		
		// A null result from any goal DAO is treated as no goals. The five services are appended
		// in a fixed order, and that order matters only for ties in the later sort.
		List<MathiaGoalItem> mathiaGoals = DaoFactory.DEFAULT
				.getMathiaGoalDao().findByStudent(studentItem);
		if (mathiaGoals != null) { 
			for (MathiaGoalItem mathiaGoal : mathiaGoals) {
				rows.add(getGoalRow(mathiaGoal, false));
			}
		}

		List<ExactPathGoalItem> exactPathGoals = DaoFactory.DEFAULT
				.getExactPathGoalDao().findByStudent(studentItem);
		if (exactPathGoals != null) {
			for (ExactPathGoalItem exactPathGoal : exactPathGoals) {
				rows.add(getGoalRow(exactPathGoal, false));
			}
		}
		
		List<ImagineMathGoalItem> imagineMathGoals = DaoFactory.DEFAULT
				.getImagineMathGoalDao().findByStudent(studentItem);
		if (imagineMathGoals != null) {
			for (ImagineMathGoalItem imagineMathGoal : imagineMathGoals) {
				rows.add(getGoalRow(imagineMathGoal, false));
			}
		}
		
		List<AleksGoalItem> aleksGoals = DaoFactory.DEFAULT
				.getAleksGoalDao().findByStudent(studentItem);
		if (aleksGoals != null) { 
			for (AleksGoalItem AleksGoal : aleksGoals) {
				rows.add(getGoalRow(AleksGoal, false));
			}
		}		
		
		List<DreamBoxGoalItem> dreamBoxGoals = DaoFactory.DEFAULT
				.getDreamBoxGoalDao().findByStudent(studentItem);
		if (dreamBoxGoals != null) { 
			for (DreamBoxGoalItem dreamBoxGoal : dreamBoxGoals) {
				rows.add(getGoalRow(dreamBoxGoal, false));
			}
		}	
		
		return rows;
	}
	
	
	/**
	 * Turns a MATHia goal into a goal row. Only the MATHia goal fields and the shared timeGoal are
	 * filled, and every usage field stays null.
	 */
	public static StudentProgressRow getGoalRow(
			MathiaGoalItem goal,
			Boolean isDefault) {
		StudentProgressRow goalRow = new StudentProgressRow();
		SimpleDateFormat dayFormat = 
				new SimpleDateFormat( "MMM d" );
		
		goalRow.isGoalRow = true;
		// The label is the set date as an abbreviated month and day, formatted in the default
		// locale and time zone. An undated goal gets an empty label.
		goalRow.weekStr = goal.getDateSet() == null ? 
				"" : 
				dayFormat.format(goal.getDateSet());

		// An undated goal takes the earliest possible Date, so it sorts before every dated row.
		goalRow.endDate = 
				goal.getDateSet() == null    ? 
				(new Date(Long.MIN_VALUE)) : 
				goal.getDateSet();

		// The proportion becomes a truncated percentage, so 0.8 becomes 80.
		if (goal.getObjectivePropCorrect() != null) {
			Double acc = goal.getObjectivePropCorrect()*100;
			goalRow.mathiaAccGoal = acc.intValue();
		} 

		if (goal.getObjectiveTime() != null) {
			goalRow.timeGoal = goal.getObjectiveTime().intValue();
		}
		goalRow.mathiaProblemsGoal = goal.getObjectiveProblemsCompleted();
		goalRow.isDefaultGoal = isDefault;

		return goalRow;
	}
	

	/**
	 * Same construction as the MATHia overload. Mastery is scaled from a fraction to a percentage,
	 * and the skills goal is taken from the activities-completed objective.
	 */
	public static StudentProgressRow getGoalRow(
			ExactPathGoalItem goal,
			Boolean isDefault) {
		StudentProgressRow goalRow = new StudentProgressRow();
		SimpleDateFormat dayFormat = 
				new SimpleDateFormat( "MMM d" );
		
		goalRow.isGoalRow = true;
		goalRow.weekStr = goal.getDateSet() == null ? 
				"" : 
				dayFormat.format(goal.getDateSet());

		goalRow.endDate = 
				goal.getDateSet() == null    ? 
				(new Date(Long.MIN_VALUE)) : 
				goal.getDateSet();

		if (goal.getObjectivePctMastery() != null) {
			Double acc = goal.getObjectivePctMastery()*100;
			goalRow.exactPathAccGoal = acc.intValue();
		} 

		if (goal.getObjectiveTime() != null) {
			goalRow.timeGoal = goal.getObjectiveTime().intValue();
		}
		goalRow.exactPathSkillsGoal = goal.getObjectiveActivitiesCompleted();
		goalRow.isDefaultGoal = isDefault;

		return goalRow;
	}
	

	/**
	 * Same construction as above. Accuracy is scaled from a fraction to a percentage, and the
	 * lessons goal is taken from the lessons-attempted objective.
	 */
	public static StudentProgressRow getGoalRow(
			ImagineMathGoalItem goal,
			Boolean isDefault) {
		StudentProgressRow goalRow = new StudentProgressRow();
		SimpleDateFormat dayFormat = 
				new SimpleDateFormat( "MMM d" );
		
		goalRow.isGoalRow = true;
		goalRow.weekStr = goal.getDateSet() == null ? 
				"" : 
				dayFormat.format(goal.getDateSet());

		goalRow.endDate = 
				goal.getDateSet() == null    ? 
				(new Date(Long.MIN_VALUE)) : 
				goal.getDateSet();

		if (goal.getObjectivePctAccuracy() != null) {
			Double acc = goal.getObjectivePctAccuracy()*100;
			goalRow.imagineMathAccGoal = acc.intValue();
		} 

		if (goal.getObjectiveTime() != null) {
			goalRow.timeGoal = goal.getObjectiveTime().intValue();
		}
		goalRow.imagineMathLessonsGoal = goal.getObjectiveLessonsAttempted();
		goalRow.isDefaultGoal = isDefault;
		
		return goalRow;
	}
	
	
	/**
	 * Same construction as above. The learned proportion is scaled to a percentage, and the topics
	 * goal comes from the topics-attempted objective.
	 */
	public static StudentProgressRow getGoalRow(
			AleksGoalItem goal,
			Boolean isDefault){
		StudentProgressRow goalRow = new StudentProgressRow();
		SimpleDateFormat dayFormat = 
				new SimpleDateFormat( "MMM d" );
		
		goalRow.isGoalRow = true;
		goalRow.weekStr = goal.getDateSet() == null ? 
				"" : 
				dayFormat.format(goal.getDateSet());

		goalRow.endDate = 
				goal.getDateSet() == null    ? 
				(new Date(Long.MIN_VALUE)) : 
				goal.getDateSet();

		if (goal.getObjectivePctLearned() != null) {
			Double acc = goal.getObjectivePctLearned()*100;
			goalRow.aleksAccGoal = acc.intValue();
		} 

		if (goal.getObjectiveTime() != null) {
			goalRow.timeGoal = goal.getObjectiveTime().intValue();
		}
		goalRow.aleksTopicsGoal = goal.getObjectiveTopicsAttempted();
		goalRow.isDefaultGoal = isDefault;
		
		return goalRow;
	}
	
	/**
	 * Same construction as above. The growth objective is scaled by 100, matching the scaling of
	 * gradeLevelGrowth on usage rows.
	 */
	public static StudentProgressRow getGoalRow(
			DreamBoxGoalItem goal, 
			Boolean isDefault) {
		StudentProgressRow goalRow = new StudentProgressRow();
		SimpleDateFormat dayFormat = 
				new SimpleDateFormat( "MMM d" );
		
		goalRow.isGoalRow = true;
		goalRow.weekStr = goal.getDateSet() == null ? 
				"" : 
				dayFormat.format(goal.getDateSet());

		goalRow.endDate = 
				goal.getDateSet() == null    ? 
				(new Date(Long.MIN_VALUE)) : 
				goal.getDateSet();

		if (goal.getObjectiveGradeLevelGrowth() != null) {
			Double growth = goal.getObjectiveGradeLevelGrowth()*100;
			goalRow.dreamBoxGrowthGoal = growth.intValue();
		} 


		if (goal.getObjectiveTime() != null) {
			goalRow.timeGoal = goal.getObjectiveTime().intValue();
		}
		goalRow.dreamBoxLessonsGoal = goal.getObjectiveLessonsCompleted();
		goalRow.isDefaultGoal = isDefault;
		
		return goalRow;
	}
	
	
	/**
	 * Loads usage only for the single service named for the student. A name that matches none of
	 * the five exact strings yields an empty list.
	 */
	public static List<EdTechUsage> getEdTechUsage(
			PL2StudentItem studentItem, 
			PL2UserItem    loggedInUserItem) {
		
		// determine the edTech used by this student
		String edTechName = DtoHelper.getEdTechName(studentItem);
		List<EdTechUsage> edTechUsage = new ArrayList<EdTechUsage>();
		
		ServletHelper.getCurrentDate(loggedInUserItem);
		
		// place the appropriate DAO call based on edTech usage
		if (edTechName.equals("Exact Path")) {
			// The DAO's records are copied in the order the DAO returns them. The caller re-sorts
			// them later by period end.
			ExactPathUsageDao epuDao = DaoFactory.DEFAULT.getExactPathUsageDao();
			List<ExactPathUsageItem> uList = epuDao.findByStudent(studentItem);
			
			edTechUsage.addAll(uList);
		} else if (edTechName.equals("MATHia")) {
			MathiaUsageDao muDao = DaoFactory.DEFAULT.getMathiaUsageDao();
			List<MathiaUsageItem> uList = muDao.findByStudent(studentItem);
			
			edTechUsage.addAll(uList);
		} else if (edTechName.equals("Imagine Math")) {
			ImagineMathUsageDao imuDao = DaoFactory.DEFAULT.getImagineMathUsageDao();
			List<ImagineMathUsageItem> uList = imuDao.findByStudent(studentItem);
			
			edTechUsage.addAll(uList);
		} else if (edTechName.equals("ALEKS")) {
			AleksUsageDao aDao = DaoFactory.DEFAULT.getAleksUsageDao();
			List<AleksUsageItem> aList = aDao.findByStudent(studentItem);
			
			edTechUsage.addAll(aList);
		} else if (edTechName.equals("DreamBox")) {
			DreamBoxUsageDao dbDao = DaoFactory.DEFAULT.getDreamBoxUsageDao();
			List<DreamBoxUsageItem> dbList = dbDao.findByStudent(studentItem);
			
			edTechUsage.addAll(dbList);
		}
		
		// Each element is a concrete service-specific item, which getStudentProgress tells apart
		// with instanceof.
		return edTechUsage;
	}
	
	/**
	 * One table row, which is either a usage period or a goal. The usage fields and the goal
	 * fields are filled by different builders and are never both set on one row.
	 */
	public static class StudentProgressRow 
	implements Comparable<StudentProgressRow> {
		public String weekStr;
		public Date   startDate;
		public Date   endDate;
		
		public String status;
		/**
		 * Boxed flags start as false, so usage rows are never treated as goals when the prune
		 * reads isGoalRow.
		 */
		public Boolean isGoalRow = false;
		public Boolean isDefaultGoal = false;
		
		/**
		 * Whole minutes of usage, set from the usage item's minutes with intValue, or null when
		 * the service reported none.
		 */
		public Integer timeSpent;
		public Integer numProblems;
		public Integer accuracy;
		public Integer hints;
		
		public Integer actCompleted;
		public Integer skillsAssessed;
		public Integer skillsMastered;
		public Integer skillsMasteredPct;
		
		public Integer lessonsAttempted;
		public Integer lessonsPassed;
		public Integer lessonsPassedPct;
		public Integer mathHelps;
		
		public Integer topicsAttempted;
		public Integer topicsLearned;
		public Integer topicsLearnedPct;
		
		public Integer lessonsCompleted;
		public Integer gradeLevelGrowth;
		
		/**
		 * Goal targets. The percentage goals are whole percentages, scaled from stored fractions.
		 */
		public Integer timeGoal;
		public Integer mathiaProblemsGoal;
		public Integer mathiaAccGoal;
		public Integer exactPathSkillsGoal;
		public Integer exactPathAccGoal;
		public Integer imagineMathLessonsGoal;
		public Integer imagineMathAccGoal;
		public Integer aleksTopicsGoal;
		public Integer aleksAccGoal;
		public Integer dreamBoxLessonsGoal;
		public Integer dreamBoxGrowthGoal;


		@Override
		public int compareTo(StudentProgressRow otherRow) {
			// A null end date compares equal to everything, so such a row keeps no fixed position
			// relative to dated rows after sorting.
			if (this.endDate == null || otherRow.endDate == null) {
				return 0;
			} else {
				return this.endDate.compareTo(otherRow.endDate);
			}
		}
	}

	
	/**
	 * Build a JavaScript object from the table.
	 */
	public JSONArray toJavaScriptObject() {
		
		// Emits only the date, usage count and raw usage fields. Status, percentages, flags and
		// all goal fields are left out, and org.json drops keys whose value is null.
		JSONArray jsRows = new JSONArray();
		for (StudentProgressRow row : this.rows) {
			JSONObject jsRow = new JSONObject();
			
			try {
				jsRow.put("weekName", row.weekStr);
				jsRow.put("startDate", row.startDate);
				jsRow.put("endDate", row.endDate);
				
				jsRow.put("timeSpent", row.timeSpent);
				jsRow.put("numProblems", row.numProblems);
				jsRow.put("accuracy", row.accuracy);
				jsRow.put("hints", row.hints);
				
				jsRow.put("actCompleted", row.actCompleted);
				jsRow.put("skillsAssessed", row.skillsAssessed);
				jsRow.put("skillsMastered", row.skillsMastered);
				
				jsRow.put("lessonsAttempted", row.lessonsAttempted);
				jsRow.put("lessonsPassed", row.lessonsPassed);
				jsRow.put("mathHelps", row.mathHelps);
				
				jsRow.put("topicsAttempted", row.topicsAttempted);
				jsRow.put("topicsLearned", row.topicsLearned);
				
				jsRow.put("lessonsCompleted", row.lessonsCompleted);
				jsRow.put("gradeLevelGrowth", row.gradeLevelGrowth);
			} catch (JSONException e) {
				// A row that fails partway is still appended below with the keys it already has.
				this.logger.error("Error building student dashboard progress data table row" +
						ServletHelper.stackTrace(e));
			}
			
			// Rows are emitted in the table's order, newest first.
			jsRows.put(jsRow);
		}
		return jsRows;

	}
}
