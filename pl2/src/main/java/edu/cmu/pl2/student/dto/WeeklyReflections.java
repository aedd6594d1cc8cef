/*
 * Gathers everything the weekly reflection task needs in a single constructor pass. It finds the
 * latest usage record for the student's ed-tech product as of the demo-aware date and derives
 * time, count and percentage figures with product-specific labels. It also loads the translated,
 * HTML-encoded status, the session reflections inside the usage time frame, and one random weekly
 * question. Results land in public fields and in getters. needsAction compares the latest weekly
 * reflection with the creation date of that usage record, so it relies on the constructor having
 * set edTechUpdateDate.
 */
package edu.cmu.pl2.student.dto;

import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.StudentSessionReflectionDao;
import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.dao.StudentWeeklyReflectionDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorStudentMapId;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.AleksUsageItem;
import edu.cmu.pl2.item.DreamBoxUsageItem;
import edu.cmu.pl2.item.EdTechUsage;
import edu.cmu.pl2.item.ExactPathUsageItem;
import edu.cmu.pl2.item.ImagineMathUsageItem;
import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentSessionReflectionItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pl2.item.StudentWeeklyReflectionItem;
import edu.cmu.pl2.item.WeeklyReflectionQuestionItem;
import edu.cmu.pl2.student.helper.PL2StudentDemoHelper;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An DTO for weekly reflection tasks.
 */
public class WeeklyReflections implements TaskDto {
    private Logger logger = Logger.getLogger(this.getClass().getName());

    private static final String term = "Weekly";
    private static final String taskName = "Reflections";

    private PL2StudentItem studentItem;
    
    private Boolean reviewed = false;

    /**
     * These defaults remain when no usage record is found: zero time and count, a null percentage,
     * and the general labels.
     */
    public Double timeSpent = 0.0;
    public Integer problemsCompleted = 0;
    public String problemsLabel = "Problems Completed";
    /**
     * Stays null when the record's denominator is zero, as opposed to being set to 0.
     */
    public Double percentCorrect = null;
    public String percentCorrectLabel = "Percent Correct";

    /**
     * Bounds of the usage record's time frame; they also limit which session reflections are
     * loaded, and both stay null without a usage record.
     */
    public Date startDate = null;
    public Date endDate = null;
    /**
     * Creation date of the usage record; needsAction compares the latest weekly reflection against
     * it.
     */
    public Date edTechUpdateDate = null;
    public String currentStatus = null;

    public String timeFrameStr = null;

    private List<StudentSessionReflectionItem> sessionReflections;

    private WeeklyReflectionQuestionItem questionItem;

    /** Constructor */
    public WeeklyReflections(PL2UserItem loggedInUserItem) {
	PL2StudentItem studentItem = loggedInUserItem.getStudent();
	this.studentItem = studentItem;

        Long studentId = (Long)studentItem.getId();
	Date now = PL2StudentDemoHelper.getDate(loggedInUserItem);
	EdTechUsage edTechUsage = null;

	// Only the first matching product is used. Each branch reads the usage record as of now, if the
	// student has one.
	if (PL2StudentItem.usesMathia(studentId)) {
	    MathiaUsageItem usageItem =
                    DaoFactory.DEFAULT.getMathiaUsageDao()
                    .findStudentMostRecentUsage(studentItem, now);

	    edTechUsage = usageItem;
	    if (usageItem != null) {
	    this.problemsCompleted = usageItem.getProblemsCompleted();
	    // The proportion of correct steps is scaled to percent, e.g. 0.72 gives 72.0.
	    this.percentCorrect = usageItem.getPropCorrectSteps() * 100.0;
	    this.problemsLabel = "Problems Completed";
	    this.percentCorrectLabel = "Percent Correct";
	    }
	} else if (PL2StudentItem.usesExactPath(studentId)) {
	    ExactPathUsageItem usageItem =
                DaoFactory.DEFAULT.getExactPathUsageDao()
                .findStudentMostRecentUsage(studentItem, now);

	    edTechUsage = usageItem;
	    if (usageItem != null) {
	    this.problemsCompleted = usageItem.getActivitiesCompleted();

	    // Null counts are read as zero so the comparison and division below never unbox a null.
	    Integer skillsAssessed = (usageItem.getSkillsAssessed() == null) ?
		0 : usageItem.getSkillsAssessed();
	    Integer skillsMastered = (usageItem.getSkillsMastered() == null) ?
		0 : usageItem.getSkillsMastered();

	    // Multiplying by 100.0 first makes the division floating point, e.g. 7 mastered of 10
	    // assessed gives 70.0; with none assessed, percentCorrect stays null.
	    if (skillsAssessed > 0) {
		this.percentCorrect = 100.0 * skillsMastered / skillsAssessed;
	    }
	    this.problemsLabel = "Activities Completed";
	    this.percentCorrectLabel = "Skills Mastered";
	    }
	} else if (PL2StudentItem.usesImagineMath(studentId)) {
	    ImagineMathUsageItem usageItem =
                DaoFactory.DEFAULT.getImagineMathUsageDao()
                .findStudentMostRecentUsage(studentItem, now);

	    edTechUsage = usageItem;
	    if (usageItem != null) {
	    // The attempted count fills the problems figure and is also the denominator for the pass
	    // rate below.
	    this.problemsCompleted = (usageItem.getLessonsAttempted() == null) ?
		0 : usageItem.getLessonsAttempted();

	    Integer lessonsAttempted = (usageItem.getLessonsAttempted() == null) ?
		0 : usageItem.getLessonsAttempted();
	    Integer totalLessonsPassed = (usageItem.getTotalLessonsPassed() == null) ?
		0 : usageItem.getTotalLessonsPassed();

	    // For example, 6 passed of 8 attempted gives 75.0; with no lessons attempted,
	    // percentCorrect stays null.
	    if (lessonsAttempted > 0) {
		this.percentCorrect = 100.0 * totalLessonsPassed / lessonsAttempted;
	    }
	    this.problemsLabel = "Lessons Attempted";
	    this.percentCorrectLabel = "Lessons Passed";
	    }
	} else if (PL2StudentItem.usesAleks(studentId)) {
	    AleksUsageItem usageItem =
                DaoFactory.DEFAULT.getAleksUsageDao()
                .findStudentMostRecentUsage(studentItem, now);

	    edTechUsage = usageItem;
	    if (usageItem != null) {
	    this.problemsCompleted = (usageItem.getTopicsAttempted() == null) ?
		0 : usageItem.getTopicsAttempted();

	    Integer topicsAttempted = (usageItem.getTopicsAttempted() == null) ?
		0 : usageItem.getTopicsAttempted();
	    Integer topicsLearned = (usageItem.getTopicsLearned() == null) ?
		0 : usageItem.getTopicsLearned();

	    // Same ratio for topics, e.g. 3 learned of 12 attempted gives 25.0.
	    if (topicsAttempted > 0) {
		this.percentCorrect = 100.0 * topicsLearned / topicsAttempted;
	    }
	    this.problemsLabel = "Topics Attempted";
	    this.percentCorrectLabel = "Topics Learned";
	    }
	} else if (PL2StudentItem.usesDreamBox(studentId)) {
	    DreamBoxUsageItem usageItem =
                DaoFactory.DEFAULT.getDreamBoxUsageDao()
                .findStudentMostRecentUsage(studentItem, now);

	    edTechUsage = usageItem;
	    if (usageItem != null) {
	    this.problemsCompleted = usageItem.getLessonsCompleted();
	    // Grade-level growth is scaled by 100 into the percentage field, e.g. 0.4 gives 40.0,
	    // shown under the label set below.
	    this.percentCorrect = 100.0 * usageItem.getGradeLevelGrowth();
	    this.problemsLabel = "Lessons Completed";
	    this.percentCorrectLabel = "Grade-level Growth";
	    }
	}

	// The fields shared by all products are read through the EdTechUsage interface; a null minutes
	// value becomes 0.0, and with no record timeFrameStr stays null.
	if (edTechUsage != null) {
	    this.timeSpent = (edTechUsage.getMinutesUsed() == null) ? 0.0 : edTechUsage.getMinutesUsed();
	    this.startDate = edTechUsage.getTimeFrameStart();
	    this.endDate = edTechUsage.getTimeFrameEnd();
	    this.edTechUpdateDate = edTechUsage.getDateCreated();
	    this.timeFrameStr = DtoHelper.formatUsageDateInterval(edTechUsage.getTimeFrameStart(),
								  edTechUsage.getTimeFrameEnd());
	}

	AdvisorStudentMapDao asMapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
	List<AdvisorStudentMapItem> maps =
            asMapDao.findByStudent(studentItem);

	Long advisorId = null;
	// Only the first advisor mapping for the student is used; with no mapping, advisorId stays
	// null when the status is translated.
	if (maps.size() > 0) {
	    AdvisorStudentMapId mapId = (AdvisorStudentMapId)maps.get(0).getId();
	    advisorId = mapId.getAdvisorId();
	}

	StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();
	// The status is taken as of the same demo-aware date used for the usage record.
	StudentStatusItem mostRecentStatusItem = ssDao.findStudentMostRecentStatus(studentItem, now);

	// Constructed with the logged-in user just before the static translateStatus call; the
	// instance itself is not stored.
	new DtoHelper(loggedInUserItem);
	String statusStr = DtoHelper.translateStatus(advisorId,
						     (Long)loggedInUserItem.getInstitution().getId(),
						     mostRecentStatusItem);
	// The translated status is HTML-encoded before being stored, so currentStatus holds encoded
	// text.
	this.currentStatus = WorkflowFileUtils.htmlEncode(statusStr);

	StudentSessionReflectionDao sessReflDao = DaoFactory.DEFAULT.getStudentSessionReflectionDao();
 	// The usage time frame bounds are passed as they are, so both are null here when no usage
 	// record was found.
 	this.sessionReflections = sessReflDao.findByTimeFrame(studentItem,
							 this.startDate,
							 this.endDate);

	List<WeeklyReflectionQuestionItem> allQuestions = DaoFactory.DEFAULT.getWeeklyReflectionQuestionDao().findAll();

	// Picks the weekly question the same way as the session task: shuffle in place, take the
	// first, and leave it null when there are no questions.
	if (allQuestions != null && !allQuestions.isEmpty()) {
	    Collections.shuffle(allQuestions);
	    this.questionItem = allQuestions.get(0);
	}
    }

    @Override
    public Boolean needsAction() {
	StudentWeeklyReflectionDao dao = DaoFactory.DEFAULT.getStudentWeeklyReflectionDao();
	StudentWeeklyReflectionItem mostRecentRefl =
            dao.getMostRecentStudentWeeklyReflection(this.studentItem);

	Boolean needsReflection = false;
	if (mostRecentRefl != null) {
	    Date lastReflectionDate = mostRecentRefl.getDateCreated();
	    // A reflection is due when the latest one was created before the latest usage record, e.g.
	    // a reflection on Tuesday and a usage record created Friday. With no usage record, any
	    // existing reflection is enough.
	    if (this.edTechUpdateDate != null &&
		lastReflectionDate.compareTo(this.edTechUpdateDate) < 0) {
		needsReflection = true;
	    } else {
		needsReflection = false;
	    }
	} else {
	    // A student who has never written a weekly reflection always needs to write one.
	    needsReflection = true;
	}

	return needsReflection;
    }

    /**
     * Returns the session reflections to display on the page.
     */
    public List<StudentSessionReflectionItem> getSessionReflections() {
	return this.sessionReflections;
    }

    /**
     * Get a question to reflect on.
     */
    public WeeklyReflectionQuestionItem getQuestion() {
	return this.questionItem;
    }

    @Override
    public String getTerm() {
        return WeeklyReflections.term;
    }
    
    @Override
    public String getTaskName() {
        return WeeklyReflections.taskName;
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
}
