/*
 * Builds a student's weekly usage history from whichever ed-tech product the student uses, and
 * turns it into a JSON array for the dashboard. The constructor fills the rows at once:
 * getStudentProgress fetches records through getEdTechUsage, drops those created after the current
 * date from PL2Servlet.getCurrentDate, copies product-specific counts into StudentProgressRow
 * fields, and sorts newest first. getMostRecentProgress and toJavaScriptObject then only read that
 * list, which is set nowhere but the constructor.
 */
package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.ExactPathUsageDao;
import edu.cmu.pl2.dao.ImagineMathUsageDao;
import edu.cmu.pl2.dao.MathiaUsageDao;
import edu.cmu.pl2.item.EdTechUsage;
import edu.cmu.pl2.item.ExactPathUsageItem;
import edu.cmu.pl2.item.ImagineMathUsageItem;
import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentProgress {

    /**
     * Instance logger, used when a JSON row cannot be built.
     */
    private Logger logger = Logger.getLogger(getClass().getName());
    private static Logger staticLogger = Logger.getLogger(StudentProgress.class.getName());

    private PL2StudentItem studentItem;
    private PL2UserItem loggedInUserItem;
    private List<StudentProgressRow> rows;

    public StudentProgress(PL2StudentItem studentItem, PL2UserItem loggedInUserItem,
                           String institutionPwd) {

        this.studentItem = studentItem;
        this.loggedInUserItem = loggedInUserItem;
        // Rows are loaded eagerly here, so later calls on this object do not go back to the DAOs.
        this.rows = getStudentProgress(studentItem, loggedInUserItem, institutionPwd);
    }

    /**
     * Relies on the sort order set in getStudentProgress: index 0 holds the row with the latest
     * end date. With no rows it returns a blank row whose fields are all null rather than
     * returning null.
     */
    public StudentProgressRow getMostRecentProgress() {
        if ((rows == null) || rows.isEmpty()) {
            return new StudentProgressRow();
        } else {
            return rows.get(0);
        }
    }

    /**
     * One row per usage record. Time spent, dates and week label are filled for every product; the
     * count fields are filled only for the matching product and stay null for the others.
     */
    public static class StudentProgressRow implements Comparable<StudentProgressRow> {

        public String weekStr;
        public Date startDate;
        public Date endDate;
        public Integer timeSpent;

        public Integer numProblems;
        public Integer accuracy;
        public Integer hints;

        public Integer actCompleted;
        public Integer skillsAssessed;
        public Integer skillsMastered;

        public Integer lessonsAttempted;
        public Integer lessonsPassed;
        public Integer mathHelps;

        public StudentProgressRow() {

        }

        @Override
        public int compareTo(StudentProgressRow otherRow) {
            // Rows compare by end date alone; if either end date is null the two rows are reported
            // as equal.
            if ((this.endDate != null) && (otherRow.endDate != null)) {
                return this.endDate.compareTo(otherRow.endDate);
            } else {
                return 0;
            }
        }
    }

    private static List<StudentProgressRow> getStudentProgress(PL2StudentItem studentItem,
                                                               PL2UserItem loggedInUserItem,
                                                               String institutionPwd) {
        List<StudentProgressRow> rows = new ArrayList<StudentProgressRow>();
        Date now = PL2Servlet.getCurrentDate(loggedInUserItem);

        List<EdTechUsage> usages = getEdTechUsage(studentItem, loggedInUserItem);
        for (EdTechUsage usage : usages) {
            // Skip usage records created after the current date
            if (usage.getDateCreated().compareTo(now) > 0) {
                continue;
            }
            StudentProgressRow row = new StudentProgressRow();
            if (usage instanceof MathiaUsageItem) {
                MathiaUsageItem mathiaUsage = (MathiaUsageItem)usage;
                // The proportion of correct steps becomes a whole percentage by truncation, e.g.
                // 0.876 gives 87.6 and then 87.
                Double acc = (mathiaUsage.getPropCorrectSteps()) * 100.0;
                row.accuracy = acc.intValue();
                row.hints = mathiaUsage.getHints();
                row.numProblems = mathiaUsage.getProblemsCompleted();
            } else if (usage instanceof ExactPathUsageItem) {
                ExactPathUsageItem exactPathUsage = (ExactPathUsageItem) usage;
                row.actCompleted = exactPathUsage.getActivitiesCompleted();
                row.skillsAssessed = exactPathUsage.getSkillsAssessed();
                row.skillsMastered = exactPathUsage.getSkillsMastered();
            } else if (usage instanceof ImagineMathUsageItem) {
                ImagineMathUsageItem imagineMathUsage = (ImagineMathUsageItem) usage;
                row.lessonsAttempted = imagineMathUsage.getLessonsAttempted();
                row.lessonsPassed = imagineMathUsage.getTotalLessonsPassed();
                row.mathHelps = imagineMathUsage.getMathHelps();
            }

            row.timeSpent = usage.getMinutesUsed().intValue();

            row.endDate = usage.getTimeFrameEnd();
            row.startDate = usage.getTimeFrameStart();
            row.weekStr = DtoHelper.formatUsageDateInterval(usage.getTimeFrameStart(), usage.getTimeFrameEnd());


            rows.add(row);
        }
        // Most recent first
        Collections.sort(rows);
        Collections.reverse(rows);
        return rows;
    }

    /**
     * The DAO is chosen by an exact match on the product name from DtoHelper; any other name,
     * including a difference in case, returns an empty list, which yields no progress rows.
     */
    public static List<EdTechUsage> getEdTechUsage(PL2StudentItem studentItem,
                                                   PL2UserItem loggedInUserItem) {
        String edTechName = DtoHelper.getEdTechName(studentItem);
        List<EdTechUsage> edTechUsage = new ArrayList<EdTechUsage>();
        PL2Servlet.getCurrentDate(loggedInUserItem);
        if (edTechName.equals("Exact Path")) {
            ExactPathUsageDao epuDao = DaoFactory.DEFAULT.getExactPathUsageDao();
            List<ExactPathUsageItem> uList = epuDao.findByStudent(studentItem);
            edTechUsage.addAll(uList);
        } else
        if (edTechName.equals("MATHia")) {
            MathiaUsageDao muDao = DaoFactory.DEFAULT.getMathiaUsageDao();
            List<MathiaUsageItem> uList = muDao.findByStudent(studentItem);
            edTechUsage.addAll(uList);
        } else
        if (edTechName.equals("Imagine Math")) {
            ImagineMathUsageDao imuDao = DaoFactory.DEFAULT.getImagineMathUsageDao();
            List<ImagineMathUsageItem> uList = imuDao.findByStudent(studentItem);
            edTechUsage.addAll(uList);
        }
        return edTechUsage;

    }

    /**
     * Emits one object per row in list order, so the newest week comes first. Keys mirror the row
     * fields except weekStr, which is written as weekName. In org.json, putting a null value
     * removes the key, so counts belonging to other products are left out of the object.
     */
    public JSONArray toJavaScriptObject() {
        JSONArray jsRows = new JSONArray();
        for (StudentProgressRow row : rows) {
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

            } catch (JSONException e) {
                // The row is logged and not rethrown, so the partly filled object is still
                // appended below.
                logger.error("Error building student dashboard progress data table row" +
                        PL2Servlet.stackTrace(e));
            }
            jsRows.put(jsRow);
        }
        return jsRows;
    }
}
