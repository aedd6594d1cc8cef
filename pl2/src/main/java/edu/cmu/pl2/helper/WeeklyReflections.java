/*
 * Builds, for one student, the weekly reflection rows shown on a dashboard, and a CSV export of
 * every reflection with its interview answers. The constructor fills rows through
 * getWeeklyReflections, which reads reflections through ReflectionDao, translates each status
 * through DtoHelper and builds HTML through getObjectiveHtml and getReflectionHtml. The rows are
 * sorted by creation date and reversed, so getMostRecentReflection reads index 0 and
 * toJavaScriptObject emits them newest first. The static csv method uses no instance state: it
 * reads question texts and responses from InterviewResponseDao and escapes every cell with clean.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.InterviewResponseDao;
import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InterviewResponseItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ReflectionItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pl2.servlet.PL2Servlet;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyReflections {

    /**
     * Used by toJavaScriptObject to log rows that fail to serialize.
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private static Logger staticLogger = Logger.getLogger(DtoHelper.class.getName());

    private PL2StudentItem studentItem;
    private PL2UserItem userItem;

    /**
     * Filled once by the constructor, newest first; never reloaded afterwards.
     */
    public List<WeeklyReflectionRow> rows;

    /**
     * Queries the database immediately. userItem must have an advisor whose record has an
     * institution, because getWeeklyReflections dereferences both without checks.
     */
    public WeeklyReflections(PL2StudentItem studentItem, PL2UserItem userItem, String institutionPwd) {
        
        this.studentItem = studentItem;
        this.userItem = userItem;
        this.rows = getWeeklyReflections(studentItem, userItem, institutionPwd);

    }

    /**
     * When there are no rows, returns an empty row with every field null rather than null, so
     * callers can read its fields without checking the row itself.
     */
    public WeeklyReflectionRow getMostRecentReflection() {
        if (rows != null && !rows.isEmpty()) {
            return rows.get(0);
        }
        return new WeeklyReflectionRow();
    }

    /**
     * Return a CSV representation of the weekly reflections collected about this student.
     */
    public static String csv(PL2StudentItem studentItem, PL2UserItem userItem, String institutionPwd) {
        // To build the CSV, we need the set of headers (i.e. the interview questions from each part
        // of the process for that student).
        // Then for each reflection, we output a row.
        String sep = ",";

        StringBuilder csv = new StringBuilder("");

        // Month/day/year with 24-hour time, used only for the CSV date column.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        InterviewResponseDao irDao = DaoFactory.DEFAULT.getInterviewResponseDao();
        Long studentId = (Long) studentItem.getId();

        String studentFirstName = DtoHelper.getStudentFirstName(studentId, institutionPwd);
        String studentName = studentFirstName + " " + DtoHelper.getStudentLastName(studentId, institutionPwd);

        // Identifiers of the four interview parts whose distinct question texts, for this student,
        // become CSV columns.
        String mathLearningId = "mathLearning_SessionStart";
        String howWasSessionId = "howWasSession_SessionEnd";
        String sessionProgressId = "sessionProgress_SessionEnd";
        String mentorReviewId = "mentorReview_SessionEnd";
        List<String> mathLearningQuesTexts = irDao.getDistinctQuestionTexts(mathLearningId, studentId);
        List<String> howWasSessionQuesTexts = irDao.getDistinctQuestionTexts(howWasSessionId, studentId);
        List<String> sessionProgressTexts = irDao.getDistinctQuestionTexts(sessionProgressId, studentId);
        List<String> mentorReviewQuesTexts = irDao.getDistinctQuestionTexts(mentorReviewId, studentId);

        String dateHeader = "Date";
        String studentHeader = "Student";
        String mentorHeader = "Mentor";
        String objectiveHeader = "Next Objective";
        String notesHeader = "General Notes";

        List<String> headersList = new ArrayList<String>();

        // Add all header columns in order.
        headersList.add(dateHeader);
        headersList.add(studentHeader);
        headersList.add(mentorHeader);
        headersList.add(objectiveHeader);
        headersList.add(notesHeader);

        // Columns are interleaved by question position. With 2, 2, 1 and 2 questions per part, the
        // order is ml0, hw0, sp0, mr0, ml1, hw1, mr1. The size of the first part sets how many
        // positions are visited.
        for(int i = 0; i < mathLearningQuesTexts.size(); i++) {
            if (mathLearningQuesTexts.size() > i) headersList.add(mathLearningQuesTexts.get(i));
            if (howWasSessionQuesTexts.size() > i) headersList.add(howWasSessionQuesTexts.get(i));
            if (sessionProgressTexts.size() > i) headersList.add(sessionProgressTexts.get(i));
            if (mentorReviewQuesTexts.size() > i) headersList.add(mentorReviewQuesTexts.get(i));
        }

        // Clean them all for use as CSV cells.
        List<String> headersListClean = new ArrayList<String>();
        // The placeholder is replaced only in the cleaned copy; headersList keeps the raw texts so
        // that indexOf below still matches the raw question text stored on each response.
        for (String h : headersList) {
            headersListClean.add(clean(h.replaceAll("%studentFirstName%", studentFirstName)));
        }

        // Put the headers in the CSV output.
        csv.append(StringUtils.join(headersListClean.toArray(), sep) + "\n");

        ReflectionDao refDao = DaoFactory.DEFAULT.getReflectionDao();
        // Fetched again here rather than reusing rows, and written in the order the DAO returns
        // them, not sorted.
        List<ReflectionItem> reflectionItems = refDao.findByStudent(studentItem);

        // With no reflections the CSV is just the header line.
        if (reflectionItems == null) {
            return csv.toString();
        }
        for (ReflectionItem reflectionItem : reflectionItems) {
            List<InterviewResponseItem> resps = irDao.findByReflection(reflectionItem);

            // Get the mentor name, notes and objective for this reflection.
            Long advisorId = (Long) reflectionItem.getAdvisor().getId();
            // Mentor is the advisor who wrote this reflection, not the viewing user.
            String mentorName = DtoHelper.getAdvisorFirstName(advisorId, institutionPwd) + " "
                + DtoHelper.getAdvisorLastName(advisorId, institutionPwd);
            String ref = reflectionItem.getReflectionText();
            String objective = reflectionItem.getObjective();

            // Start a row with columns for each of the headers (with default empty value).
            List<String> row = new ArrayList<String>(headersList.size());
            // Pre-filling is required: an ArrayList created with a capacity still has size 0, so
            // set() at any index would throw without these blanks.
            for (int i=0; i<headersList.size(); i++) {
                row.add("");
            }

            // Add the specific values for the header columns for THIS reflection.
            // Add fields in their right spot (might be more efficient to keep track of
            // indexes...)
            row.set(headersList.indexOf(dateHeader), dateFormat.format(reflectionItem.getDateCreated()));
            // The five fixed headers occupy the first five columns, so indexOf finds them before
            // any question text that happens to repeat their name.
            row.set(headersList.indexOf(studentHeader), clean(studentName));
            row.set(headersList.indexOf(mentorHeader), clean(mentorName));
            row.set(headersList.indexOf(objectiveHeader), clean(objective));
            row.set(headersList.indexOf(notesHeader), clean(ref));

            // Add values for each question/answer for this ref.
            for (InterviewResponseItem resp : resps) {
                String question = resp.getQuestionText();
                String answer = resp.getAnswerText();
                // Answers are matched by raw question text. A response whose text has no column is
                // skipped; if two parts share a text, both answers go to the first matching column
                // and the later one wins.
                int questionIndex = headersList.indexOf(question);
                if (questionIndex >= 0) {
                    row.set(questionIndex, clean(answer));
                }
            }

            // Row cells were already cleaned, except the formatted date, which contains no comma,
            // quote or newline.
            csv.append(StringUtils.join(row.toArray(), sep) + "\n");
        }

        return csv.toString();
    }

    /**
     * Clean the given string to be valid for a single CSV cell.
     */
    public static String clean(String s) {
        // Doubles embedded quotes, then wraps the cell in quotes if it holds a comma, quote or
        // newline. For example, say "hi" becomes say ""hi"" and then "say ""hi""". Null becomes an
        // empty cell.
        String sep = ",";
        s = s == null ? "" : s;
        s = s.replaceAll("\"", "\"\"");
        s = (s.contains(sep) || s.contains("\"") || s.contains("\n"))  ? "\"" + s + "\"" : s;
        return s;
    }

    /**
     * Build one row per reflection about the student, most recent first.
     */
    private static List<WeeklyReflectionRow> getWeeklyReflections(
            PL2StudentItem studentItem, PL2UserItem userItem, String institutionPwd) {

        List<WeeklyReflectionRow> rows = new ArrayList<WeeklyReflectionRow>();

        // The viewing user's advisor and institution; statuses are translated for these rather
        // than for the reflection's author.
        Long advisorId = (Long) userItem.getAdvisor().getId();
        AdvisorItem advisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);
        Long institutionId = (Long) advisorItem.getInstitution().getId();
        
        ReflectionDao refDao = DaoFactory.DEFAULT.getReflectionDao();
        List<ReflectionItem> reflectionItems = refDao.findByStudent(studentItem);

        if (reflectionItems != null) {
            for (ReflectionItem reflectionItem : reflectionItems) {
                // Null entries from the DAO are skipped.
                if( reflectionItem != null ) {
                    WeeklyReflectionRow row = new WeeklyReflectionRow();

                    // Date
                    row.date = reflectionItem.getDateCreated();
                    // Short label of abbreviated month and day for the week column.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");
                    row.weekStr = dateFormat.format(row.date);

                    // Status
                    if (reflectionItem.getStatus() != null) {
                        Long statusId = (Long) reflectionItem.getStatus().getId();
                        StudentStatusItem statusItem = DaoFactory.DEFAULT.getStudentStatusDao().get(statusId);
                        new DtoHelper(userItem);
                        String translatedStatus = DtoHelper.translateStatus(advisorId, institutionId, statusItem);
                        row.status = translatedStatus;
                    }
                    else {
                        row.status = "No data yet";
                    }

                    // Objective
                    row.nextObjective = WorkflowFileUtils.htmlEncode(getObjectiveHtml(studentItem, advisorItem, reflectionItem));

                    // Reflection (truncated)
                    row.reflectionId = (Long) reflectionItem.getId();
                    row.reflection = reflectionItem.getReflectionText() == null ? "" : reflectionItem.getReflectionText();
                    // Truncation happens before encoding so an entity is never cut in half. A
                    // 60-character text becomes its first 50 characters plus an ellipsis, 53 in
                    // all, and encoding may lengthen that.
                    row.reflection = row.reflection.length() > 50 ? row.reflection.substring(0,50) + "..." : row.reflection;
                    row.reflection = WorkflowFileUtils.htmlEncode(row.reflection);
                    // This HTML is built by getReflectionHtml from servlet output and is not
                    // encoded here.
                    row.reflectionAndQuestionsHtml = getReflectionHtml(reflectionItem);

                    // Author of the reflection
                    row.advisorAuthor = reflectionItem.getAdvisor();

                    // Attachment?
                    row.hasAttachment = reflectionItem.getActualFileName() != null && reflectionItem.getFilePath() != null;

                    rows.add(row);
                }
            }
        }

        // Ascending sort by date, then reversed to put the newest first. Rows with a null date
        // compare equal to everything, so their place is not determined by date.
        Collections.sort(rows);
        Collections.reverse(rows);

        return rows;
    }

    /**
     * Returns two spans, a short and a full rendering of the reflection plus its non-kickoff
     * answers, with optional expand and collapse links that switch between them.
     */
    private static String getReflectionHtml(ReflectionItem reflectionItem) {
        List<String> reflections = new ArrayList<String>();
        String reflection = reflectionItem.getReflectionText();
        reflection = reflection == null ? "" : reflection;
        reflections.add(reflection);

        InterviewResponseDao responseDao = DaoFactory.DEFAULT.getInterviewResponseDao();
        List<InterviewResponseItem> responses = responseDao.findByReflection(reflectionItem);
        List<InterviewResponseItem> responsesNoKickoff = new ArrayList<InterviewResponseItem>();
        Boolean isKickoff;
        // A null isKickoff counts as not kickoff, so such responses are kept.
        for (InterviewResponseItem item : responses) {
            isKickoff = item.getIsKickoff();
            if (isKickoff == null || !isKickoff) {
                responsesNoKickoff.add(item);
            }
        }


        String reflectAndQuestionsShort = PL2Servlet.reflectionsAndResponsesToStringShort(responsesNoKickoff, reflections, null);
        String reflectAndQuestions = PL2Servlet.reflectionsAndResponsesToString(responsesNoKickoff, reflections, null);

        Date now = new Date();
        // Millisecond timestamp used as the suffix of the span ids.
        String uniqueNum = now.getTime() + "";

        String inlineHtml = "<span id=\"shortened_reflection_" + uniqueNum + "\" class=\"shortened_reflections\">"
                + reflectAndQuestionsShort
                + "</span>"
                + "<span id=\"expanded_reflection_" + uniqueNum + "\" class=\"expanded_reflections\">"
                + reflectAndQuestions
                + "</span>";

        // Links are added only when the short text adds more than 10 characters beyond the
        // reflection or the reflection exceeds 100 characters. For example, an 80-character
        // reflection with a 95-character short form differs by 15, so links appear. The collapse
        // link starts hidden; each click hides itself, shows the other link and toggles both
        // spans.
        if ((reflectAndQuestionsShort.length() - reflection.length()) > 10 || reflection.length() > 100) {
            inlineHtml +=
                "<span class=\"expand_questions greenText\" style=\"cursor:pointer;\""
                        + "onclick=\"javascript:jQuery(this).hide();jQuery(this).parent().children('.collapse_questions').toggle();jQuery(this).parent().children('.shortened_reflections').toggle();jQuery(this).parent().children('.expanded_reflections').toggle();\""
                + ">[expand]</span><span class=\"collapse_questions greenText\" style=\"cursor:pointer;display:none;\""
                        + "onclick=\"javascript:jQuery(this).hide();jQuery(this).parent().children('.expand_questions').toggle();jQuery(this).parent().children('.shortened_reflections').toggle();jQuery(this).parent().children('.expanded_reflections').toggle();\""
                + ">[collapse]</span>";
        }

        return inlineHtml;
    }

    /**
     * One display row. Fields are public and set directly by getWeeklyReflections; strategy is
     * never set there, so it stays null.
     */
    public static class WeeklyReflectionRow implements Comparable<WeeklyReflectionRow> {
        public String weekStr;
        public Date date;
        public String status;
        public String nextObjective;
        public String strategy;
        public String reflection;
        public Long reflectionId;
        public String reflectionAndQuestionsHtml;
        public AdvisorItem advisorAuthor;
        public Boolean hasAttachment;

        /**
         * Orders by date only; returns 0 whenever either date is null.
         */
        public int compareTo(WeeklyReflectionRow otherRow) {
            if( date != null && otherRow.date != null )
                return this.date.compareTo(otherRow.date);
            else
                return 0;
        }
    };

    /**
     * Returns the reflection's objective with CR and LF removed, or an empty string when the
     * reflection or its objective is null.
     */
    private static String getObjectiveHtml(PL2StudentItem studentItem, AdvisorItem advisorItem, ReflectionItem reflectionItem) {
        String objectiveHtml = "";

        if (reflectionItem != null) {

            objectiveHtml = reflectionItem.getObjective();

        }

        if (objectiveHtml == null) {
            return "";
        }

        objectiveHtml = objectiveHtml.replaceAll("[\n\r]", "");

        return objectiveHtml;
    }

    /**
     * Return a JSONArray representation of the weekly reflection rows.
     */
    public JSONArray toJavaScriptObject() {
        JSONArray jsRows = new JSONArray();
        JSONObject jsRow = null;
        // One JSON object per row, in rows order, newest first. The week label is exported under
        // the key weekName.
        for (WeeklyReflectionRow row : rows) {
            jsRow = new JSONObject();
            try {
                jsRow.put("weekName", row.weekStr);
                jsRow.put("date", row.date);
                jsRow.put("status", row.status);
                jsRow.put("nextObjective", row.nextObjective);
                jsRow.put("strategy", row.strategy);
                jsRow.put("reflection", row.reflection);
                jsRow.put("reflectionId", row.reflectionId);
                jsRow.put("hasAttachment", row.hasAttachment);
                jsRow.put("reflectionAndQuestionsHtml", row.reflectionAndQuestionsHtml);

            } catch (JSONException e) {
                logger.error("Error building student dashboard reflections data table row" +
                        ServletHelper.stackTrace(e));
            }
            jsRows.put(jsRow);
        }
        return jsRows;
    }
}
