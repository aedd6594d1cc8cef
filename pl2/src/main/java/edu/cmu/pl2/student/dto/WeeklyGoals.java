/*
 * Builds the weekly goals task for the logged-in student. The constructor reloads the student and
 * finds the most recent goal for the first ed-tech product the student uses, falling back to that
 * product's default goal. It copies the time, problems and progress targets and the goal-setting
 * advisor's first name into fields. needsAction compares the date of the student's latest weekly
 * goal with the start of the current week, worked out from the demo-aware date for the user. The
 * numeric getters turn unset targets into zero.
 */
package edu.cmu.pl2.student.dto;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.StudentWeeklyGoalDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.EdTechGoal;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentWeeklyGoalItem;
import edu.cmu.pl2.student.helper.PL2StudentDemoHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * An DTO for weekly goals task.
 */
public class WeeklyGoals implements TaskDto {
    private static final String term = "Weekly";
    private static final String taskName = "Goals";
    private Boolean reviewed = false;

    /**
     * Reloaded by id in the constructor; needsAction and getStudentItem both use this item.
     */
    private PL2StudentItem studentItem;
    /**
     * Kept so the week start can be computed from PL2StudentDemoHelper's date for this user
     * instead of the clock.
     */
    private PL2UserItem userItem;

    private String edtech;

    /**
     * Set only by the product branch that matched; left null when none matches, which the getters
     * report as zero.
     */
    private Double currentTimeGoal;
    private Integer currentProblemsGoal;
    private Double currentProgressGoal;
    private String goalSettingAdvisorName;

    /** Constructor */
    public WeeklyGoals(PL2UserItem loggedInUserItem) {
	this.studentItem = DaoFactory.DEFAULT.getPL2StudentDao()
	    .get((Long) loggedInUserItem.getStudent().getId());
	this.userItem = loggedInUserItem;

	EdTechGoal goalItem = null;
	// Products are tested in a fixed order and only the first match is used, so a student flagged
	// for two products gets targets from the earlier one.
	if (PL2StudentItem.usesMathia(this.studentItem)) {
	    MathiaGoalItem mathiaGoalItem =
                    DaoFactory.DEFAULT.getMathiaGoalDao()
                    .findMostRecentGoal(this.studentItem);

	    // A missing stored goal is replaced by the product's default goal for this user, so
	    // goalItem is non-null whenever a branch matches.
	    mathiaGoalItem = (mathiaGoalItem == null) ?
		MathiaGoalItem.getDefaultGoal(loggedInUserItem) : mathiaGoalItem;

            // This product stores progress as a proportion, so it is scaled to a percentage, e.g.
            // 0.85 becomes 85.0; the other branches copy their progress value unchanged.
            this.currentProgressGoal = mathiaGoalItem.getObjectivePropCorrect() * 100.0;
	    this.currentProblemsGoal = mathiaGoalItem.getObjectiveProblemsCompleted();
	    goalItem = mathiaGoalItem;

	} else if (PL2StudentItem.usesExactPath(this.studentItem)) {
	    ExactPathGoalItem exactPathGoalItem =
                    DaoFactory.DEFAULT.getExactPathGoalDao()
                    .findMostRecentGoal(this.studentItem);

	    exactPathGoalItem = (exactPathGoalItem == null) ?
		ExactPathGoalItem.getDefaultGoal(loggedInUserItem) : exactPathGoalItem;

	    this.currentProgressGoal = exactPathGoalItem.getObjectivePctMastery();
	    this.currentProblemsGoal = exactPathGoalItem.getObjectiveActivitiesCompleted();
	    goalItem = exactPathGoalItem;

	} else if (PL2StudentItem.usesImagineMath(this.studentItem)) {
	    ImagineMathGoalItem imagineMathGoalItem =
                    DaoFactory.DEFAULT.getImagineMathGoalDao()
                    .findMostRecentGoal(this.studentItem);

	    imagineMathGoalItem = (imagineMathGoalItem == null) ?
		ImagineMathGoalItem.getDefaultGoal(loggedInUserItem) : imagineMathGoalItem;

	    this.currentProgressGoal = imagineMathGoalItem.getObjectivePctAccuracy();
	    this.currentProblemsGoal = imagineMathGoalItem.getObjectiveLessonsAttempted();
	    goalItem = imagineMathGoalItem;

	} else if (PL2StudentItem.usesAleks(this.studentItem)) {
	    AleksGoalItem aleksGoalItem =
                    DaoFactory.DEFAULT.getAleksGoalDao().findMostRecentGoal(this.studentItem);

	    aleksGoalItem = (aleksGoalItem == null) ?
		AleksGoalItem.getDefaultGoal(loggedInUserItem) : aleksGoalItem;

	    this.currentProgressGoal = aleksGoalItem.getObjectivePctLearned();
	    this.currentProblemsGoal = aleksGoalItem.getObjectiveTopicsAttempted();
	    goalItem = aleksGoalItem;

	} else if (PL2StudentItem.usesDreamBox(this.studentItem)) {
	    DreamBoxGoalItem dreamBoxGoalItem =
                    DaoFactory.DEFAULT.getDreamBoxGoalDao()
                    .findMostRecentGoal(this.studentItem);

	    dreamBoxGoalItem = (dreamBoxGoalItem == null) ?
		DreamBoxGoalItem.getDefaultGoal(loggedInUserItem) : dreamBoxGoalItem;

	    this.currentProgressGoal = dreamBoxGoalItem.getObjectiveGradeLevelGrowth();
	    this.currentProblemsGoal = dreamBoxGoalItem.getObjectiveLessonsCompleted();
	    goalItem = dreamBoxGoalItem;

	}

	// goalItem is null only when no product branch matched, and then the time goal and advisor
	// name both stay null.
	if (goalItem != null) {
	    this.currentTimeGoal = goalItem.getObjectiveTime();
	    AdvisorItem goalSettingAdvisor = goalItem.getAdvisor();
	    // The advisor's first name is looked up only when the goal records who set it; DtoHelper
	    // is given the advisor id and the user's salt.
	    if (goalSettingAdvisor != null) {
		Long advisorId = (Long)goalSettingAdvisor.getId();
		String institutionPwd = loggedInUserItem.getSalt();
		this.goalSettingAdvisorName = DtoHelper.getAdvisorFirstName(advisorId, institutionPwd);
	    }
	}
    }

    @Override
    public Boolean needsAction() {
	StudentWeeklyGoalDao swgDao = DaoFactory.DEFAULT.getStudentWeeklyGoalDao();
	StudentWeeklyGoalItem goalItem = swgDao.getMostRecentStudentWeeklyGoal(this.studentItem);

	Boolean needsNewGoal = false;
	if (goalItem != null) {
	    Date goalDate = goalItem.getDateSet();
	    Date sundayDate = getMostRecentSundayMidnight();

	    // A goal set before the week start needs replacing. For example, if the user's date is
	    // Thursday and the last goal was set the Saturday before, it is earlier than Monday 00:00
	    // and a new goal is needed; one set at Monday 00:00 or later counts for this week.
	    if (goalDate.compareTo(sundayDate) < 0) {
		needsNewGoal = true;
	    } else {
		needsNewGoal = false;
	    }
	} else {
	    // A student who has never set a weekly goal always needs one.
	    needsNewGoal = true;
	}
	
	return needsNewGoal;
    }

    /**
     * Return the most recent Sunday with a time of midnight.
     *
     * @return the most recent Sunday with a time of midnight.
     */
    private Date getMostRecentSundayMidnight() {
        Calendar c = Calendar.getInstance();

	/* Use the PL2User from this session so that, if this is a demo, the
	 * most recent session, not current timestamp, is used.
	 */
        c.setTime(PL2StudentDemoHelper.getDate(userItem));

        // Weeks run Monday to Sunday, so a Sunday reaches the Monday before it.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); //Forces this to the beginning of the week
        // Clearing the hour down to the millisecond yields exactly midnight, e.g. Wednesday 15:20
        // becomes Monday 00:00:00.000 of that week, so a goal set at that instant compares equal
        // and is not treated as old.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }

    /**
     * Return the student item being accessed.
     * @return the student item being accessed.
     */
    public PL2StudentItem getStudentItem() {
	return this.studentItem;
    }

    @Override
    public String getTerm() {
        return WeeklyGoals.term;
    }

    @Override
    public String getTaskName() {
        return WeeklyGoals.taskName;
    }

    @Override
    public String getTitle() {
        return getTerm() + " " + getTaskName();
    }

    @Override
    public void setReviewed(
            Boolean reviewed
    ) {
        this.reviewed = reviewed;
    }

    @Override
    public Boolean hasBeenReviewed() {
	return this.reviewed;
    }

    /**
     * Get the current time goal, if one has been set.
     */
    public Double getCurrentTimeGoal() {
	// Reads an unset target as 0.0, as happens for a student whose product matched none of the
	// branches.
	return (this.currentTimeGoal == null) ? 0.0 : this.currentTimeGoal;
    }

    /**
     * Get the current problems goal, if one has been set.
     */
    public Integer getCurrentProblemsGoal() {
	return (this.currentProblemsGoal == null) ? 0 : this.currentProblemsGoal;
    }

    /**
     * Get the current progress goal, if one has been set.
     */
    public Double getCurrentProgressGoal() {
	return (this.currentProgressGoal == null) ? 0.0 : this.currentProgressGoal;
    }

    /**
     * Get the name of the current goal setting advisor, if there is one.
     */
    public String getCurrentGoalSettingAdvisorName() {
	// Can be null when the goal has no advisor or no product matched; unlike the numeric getters
	// there is no default.
	return this.goalSettingAdvisorName;
    }
}
