package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.InterviewResponseDao;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.dao.UserFeedbackDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.feed.Feed;
import edu.cmu.pl2.helper.DemoHelper;
import edu.cmu.pl2.helper.MentorData;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.helper.StudentData;
import edu.cmu.pl2.helper.WeeklyReflections;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapId;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.InterviewResponseItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ReflectionItem;
import edu.cmu.pl2.item.UserFeedbackItem;
import edu.cmu.pl2.servlet.auth.PL2LoginServlet;
import edu.cmu.pl2.servlet.auth.PL2LogoutServlet;
import edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs;
import edu.cmu.pl2.util.PL2UserLogger;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;
import edu.cmu.pslc.datashop.util.MailUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

public class PL2Servlet extends HttpServlet {

    /** Logger */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private static Logger staticLogger = Logger.getLogger(PL2Servlet.class.getName());

    /** The logged in user of the request handled by the current thread. */
    private static final ThreadLocal<PL2UserItem> REQUEST_USER_ITEM = new ThreadLocal<PL2UserItem>();
    /** The email address to use for feedback and help requests. */
    public static final String HELP_EMAIL = "support@mail.example";

    /** The name of this servlet for URL mapping. */
    public static final String SERVLET = "/PL2";
    /** The name of the advisor home page. */
    public static final String ADVISOR_HOME_JSP_NAME = "/jsp_pl2/home.jsp";
    /** The name of the pages where we send the user if something goes wrong. */
    public static final String ERROR_JSP_NAME = "/jsp_pl2/pl2_error_page.jsp";

    /** Max file size = 2 MB. */
    private static final long FILE_SIZE_LIMIT = 2000000;
    /** Find characters we don't want in file or directory names. */
    private static final String BAD_FILEPATH_CHARS = "[:*?\"<>|\\s]+";
    /** The session key value containing the user item. */
    public static final String USER_SESSION_KEY = "cmu.edu.pl2.item.PL2UserItem";

    public static final ArrayList<String> NO_ATTENTION_NEEDED_STATUSES = new ArrayList<String>();
    static {
      NO_ATTENTION_NEEDED_STATUSES.add("Keep it up");
    }

    public static final HashMap<String, String> STATUS_OBJECTIVE_MAP = new HashMap<String, String>();
    static {
      STATUS_OBJECTIVE_MAP.put("Missed you", "Help the student put in more effort");
      STATUS_OBJECTIVE_MAP.put("Keep it up", "Keep the student on track");
      STATUS_OBJECTIVE_MAP.put("Ramp it up", "Help the student learn more effectively");
      STATUS_OBJECTIVE_MAP.put("Wow", "Set a more ambitious goal for the student");
    }

    public static final HashMap<String, String> QUEST_ID_TO_SHORT_QUEST = new HashMap<String, String>();
    static {
      QUEST_ID_TO_SHORT_QUEST.put("mathLearning_SessionStart", "School?");
      QUEST_ID_TO_SHORT_QUEST.put("howWasSession_SessionEnd", "Session?");
      QUEST_ID_TO_SHORT_QUEST.put("sessionProgress_SessionEnd", "Progress?");
      QUEST_ID_TO_SHORT_QUEST.put("mentorReview_SessionEnd", "Me?");
    }

    /** The real base directory for the servlet. This is set by init(). */
    private String pl2BaseDir = null;

    /** The PL2 resources directory. */
    String pl2ResourceDir = null;

    /** The reflections directory. */
    String pl2ReflectionDir = null;

    /** The session attribute name of the feed. */
    public static final String FEED_ATTRIBUTE = "feed";

    /** This is for error messages in the PL2 app. */
    public static final String PL2_MESSAGE_LEVEL_ERROR = "error";
    public static final String PL2_MESSAGE_ATTR = "pl2_message";
    public static final String PL2_MESSAGE_LEVEL_ATTR = "pl2_message_level";
    public static final String PL2_OPEN_ADD_STUDENTS_ATTR = "pl2_open_add_students";

    /** The PL2 subdirectory under the server base directory. */
    private static final String PL2_BASE_DIR_DEFAULT = "pl2";

    /** Maximum characters to show for weekly reflection and responses in the table. */
    private static int MAX_REFLECTION_LENGTH = 100;


    /**
     * Gets the servlet init-params from web.xml.
     * @throws ServletException if there is a servlet error
     */
    public void init() throws ServletException {
        super.init();
        ServletContext context = this.getServletContext();

        String serverBaseDir = context.getInitParameter("baseDir");
        pl2BaseDir = serverBaseDir + "/" + PL2_BASE_DIR_DEFAULT;
        pl2ResourceDir = pl2BaseDir + "/resource_files";
        pl2ReflectionDir = pl2BaseDir + "/reflection_files";

        if (logger.isDebugEnabled()) {
            logger.info("init :: pl2BaseDir is " + pl2BaseDir);
        }
    }

    /**
     * This method calls doPost;
     * @param req The servlet request
     * @param resp The servlet response
     * @throws IOException If an IO error occurs
     * @throws ServletException If there is a servlet error
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        this.doPost(req, resp);
    }


    /**
     * This is the main method for the advisor home page.
     * @param req The servlet request
     * @param resp The servlet response
     * @throws IOException If an IO error occurs
     * @throws ServletException If there is a servlet error
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        logger.debug("doPost begin PL2 :: " + AbstractServlet.getDebugParamsString(req));


        PrintWriter out = null;

        // Check if the user has refreshed the page and log it if they have
        Boolean isRefresh = ServletHelper.requestIsRefresh(req);
        if (isRefresh) {
            logger.debug("The user has refreshed the page");
        }

        try {
            // Check to see if the user is logged in
            PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
            REQUEST_USER_ITEM.set(loggedInUserItem);
            if (isRefresh && loggedInUserItem != null) {
              PL2UserLogger.log(loggedInUserItem, "Refresh");
            }

            Boolean isLoggedIn = false;
            if (loggedInUserItem != null) {
                isLoggedIn = true;
            }

            // If the user is not logged in, redirect them to the log-in page
            if (!isLoggedIn) {
                resp.sendRedirect("/PL2Login");
                return;
            }

            // Handle the breadcrumbs
            BreadCrumbs.doPostHandleBreadCrumbs(req);

            // Get the feed from the session, creating it if needed
            HttpSession httpSession = req.getSession();

            Feed feed = httpSession.getAttribute(FEED_ATTRIBUTE) == null ? null : (Feed)httpSession.getAttribute(FEED_ATTRIBUTE);
            if ( feed == null ) {
              feed = new Feed(loggedInUserItem, loggedInUserItem.getSalt());
              httpSession.setAttribute(FEED_ATTRIBUTE, feed);
            }

            // If the requesting method is null, forward to the home page
            if (req.getParameter("requestingMethod") == null) {
                RequestDispatcher disp = getServletContext().
                                         getRequestDispatcher(ADVISOR_HOME_JSP_NAME);
                disp.forward(req, resp);

            // If the requesting method is resetDemo, set up the demo accounts again for the logged in user
            } else if (req.getParameter("requestingMethod").equals("resetDemo")) {
                DemoHelper demoHelper = new DemoHelper (loggedInUserItem);
                demoHelper.resetDemo (pl2ReflectionDir);

                PL2UserLogger.log(loggedInUserItem, "Reset Demo");

                PL2LoginServlet loginServlet = new PL2LoginServlet();
                loginServlet.setUserAndCleanSession(req, null);

                PL2LogoutServlet pl2LogoutServlet = new PL2LogoutServlet();
                pl2LogoutServlet.doPost (req, resp);

            // If the requesting method is nextWeeekInDemo, we are in demo mode and want to increment to the following week
            } else if (req.getParameter("requestingMethod").equals("nextWeekInDemo")) {

                // Only increment if its not a refresh
                if ( !isRefresh ) {
                  incrementWeek();
                }

                RequestDispatcher disp = getServletContext().
                                         getRequestDispatcher(ADVISOR_HOME_JSP_NAME);
                disp.forward(req, resp);

            // If the requesting method is logout, log the user out
            } else if (req.getParameter("requestingMethod").equals("logout")) {

                PL2LogoutServlet pl2LogoutServlet = new PL2LogoutServlet();
                pl2LogoutServlet.doPost (req, resp);

            // If the requesting method is submitUserFeedback, submit user feedback to the system maintainers
            } else if (req.getParameter("requestingMethod").equals("submitUserFeedback")) {
                submitUserFeedback(req, resp);

            // If the requesting method is downloadTable, return a comma-separated string of the desired table
            } else if (req.getParameter("requestingMethod").equals("downloadTable")) {
                downloadTable(req, resp);

            // If the requesting method is getExternalLink, get the advisor's external link
            } else if (req.getParameter("requestingMethod").equals("getExternalLink")) {
                getExternalLink(req, resp);

            // If the requesting method is configExternalLink, configure the advisor's external link
            } else if (req.getParameter("requestingMethod").equals("configExternalLink")) {
                configExternalLink(req, resp);

            // If the requesting method is getStudentGoal, get and return the current student goal
            } else if (req.getParameter("requestingMethod").equals("getStudentGoal")) {
                getStudentGoal(req, resp);

            // If the requesting method is createNewGoal, create a new goal for the student
            } else if (req.getParameter("requestingMethod").equals("createNewGoal")) {

              // Only create the goal if its not a refresh
              if ( !isRefresh ) {
                createNewGoal(req, resp);
              }

              RequestDispatcher disp = getServletContext().
                                       getRequestDispatcher(ADVISOR_HOME_JSP_NAME);
              disp.forward(req, resp);

            // If the requesting method is morePosts, load more posts into the feed
            } else if (req.getParameter("requestingMethod").equals("morePosts")) {

              feed.morePosts();

              RequestDispatcher disp = getServletContext().
                                       getRequestDispatcher(ADVISOR_HOME_JSP_NAME);
              disp.forward(req, resp);

            // If the requesting method is getPostObject, write the posts object so its available via JS
            } else if (req.getParameter("requestingMethod").equals("getPostObject")) {
              getPostObject(req, resp, feed);

            //If the requesting method is getReflectionFile then download the weekly reflection file
            } else if (req.getParameter("requestingMethod").equals("getReflectionFile")) {
                getReflectionFile(req, resp);
            }
        } catch (Exception exception) {
            logger.error("Exception in the servlet: " + ServletHelper.stackTrace(exception));
            forwardToErrorPage(req, resp, "Unknown error");
            return;

        } finally {
            if (out != null) {
                out.close();
            }
            REQUEST_USER_ITEM.remove();
            logger.debug("doPost end");
        }
    }

    /**
     * Write out the posts object to be parsed in JS
     * @param req servlet request
     * @param resp servlet response
     * @param feed the feed whose posts are written
     */
    private void getPostObject(HttpServletRequest req, HttpServletResponse resp, Feed feed) {
      try {
        JSONObject obj = new JSONObject();

        obj.put("posts", feed.toJavaScriptObject());

        ServletHelper.writeJSON(resp, obj);
      } catch (Exception e) {
        logger.error("Exception sending the posts object: " + ServletHelper.stackTrace(e));
      }
    }
    /**
     * Get the most recent goal.
     * @param req servlet request
     * @param resp servlet response
     */
    private void getStudentGoal(HttpServletRequest req, HttpServletResponse resp) {

        PL2UserItem loggedInUserItem = REQUEST_USER_ITEM.get();
        Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
        PL2StudentItem studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
        if (studentItem == null || !studentItem.canAccessDashboard(loggedInUserItem)) {
            logger.error("User cannot access student " + studentId);
            return;
        }

        HttpSession httpSession = req.getSession();
        String institutionPwd = (String)httpSession.getAttribute("institutionPassword");
        String studentFirstName = DtoHelper.getStudentFirstName(studentId, institutionPwd);

        Double timeGoal;
        Integer probGoal;
        Double accGoal;
        Double defaultTimeGoal;
        Integer defaultProbGoal;
        Double defaultAccGoal;
        String edTechName;
        String problemsTerm;
        String accuracyTerm;
        // Check if the student uses Exact Path
        if (studentItem.usesExactPath()) {
            ExactPathGoalItem currentGoal = DaoFactory.DEFAULT.getExactPathGoalDao().findMostRecentGoal(studentItem);
            ExactPathGoalItem defaultGoal = ExactPathGoalItem.getDefaultGoal(loggedInUserItem);

            currentGoal = currentGoal == null ? defaultGoal : currentGoal;

            timeGoal = currentGoal.getObjectiveTime();
            probGoal = currentGoal.getObjectiveActivitiesCompleted();
            accGoal = currentGoal.getObjectivePctMastery();
            defaultTimeGoal = defaultGoal.getObjectiveTime();
            defaultProbGoal = defaultGoal.getObjectiveActivitiesCompleted();
            defaultAccGoal = defaultGoal.getObjectivePctMastery();
            edTechName = "Exact Path";
            problemsTerm = "activities";
            accuracyTerm = "of the skills assessed";

        // Check if the student uses Imagine Math
        } else if (studentItem.usesImagineMath()) {
            ImagineMathGoalItem currentGoal = DaoFactory.DEFAULT.getImagineMathGoalDao().findMostRecentGoal(studentItem);
            ImagineMathGoalItem defaultGoal = ImagineMathGoalItem.getDefaultGoal(loggedInUserItem);

            currentGoal = currentGoal == null ? defaultGoal : currentGoal;

            timeGoal = currentGoal.getObjectiveTime();
            probGoal = currentGoal.getObjectiveLessonsAttempted();
            accGoal = currentGoal.getObjectivePctAccuracy();
            defaultTimeGoal = defaultGoal.getObjectiveTime();
            defaultProbGoal = defaultGoal.getObjectiveLessonsAttempted();
            defaultAccGoal = defaultGoal.getObjectivePctAccuracy();
            edTechName = "Imagine Math";
            problemsTerm = "lessons";
            accuracyTerm = "of the lessons attempted";

        // Check if the student uses ALEKS
        } else if (studentItem.usesAleks()) {
            AleksGoalItem currentGoal = DaoFactory.DEFAULT.getAleksGoalDao().findMostRecentGoal(studentItem);
            AleksGoalItem defaultGoal = AleksGoalItem.getDefaultGoal(loggedInUserItem);

            currentGoal = currentGoal == null ? defaultGoal : currentGoal;

            timeGoal = currentGoal.getObjectiveTime();
            probGoal = currentGoal.getObjectiveTopicsAttempted();
            accGoal = currentGoal.getObjectivePctLearned();
            defaultTimeGoal = defaultGoal.getObjectiveTime();
            defaultProbGoal = defaultGoal.getObjectiveTopicsAttempted();
            defaultAccGoal = defaultGoal.getObjectivePctLearned();
            edTechName = "ALEKS";
            problemsTerm = "topics";
            accuracyTerm = "of the topics attempted";

        // Check if the student uses DreamBox
        } else if (studentItem.usesDreamBox()) {
            DreamBoxGoalItem currentGoal = DaoFactory.DEFAULT.getDreamBoxGoalDao().findMostRecentGoal(studentItem);
            DreamBoxGoalItem defaultGoal = DreamBoxGoalItem.getDefaultGoal(loggedInUserItem);

            currentGoal = currentGoal == null ? defaultGoal : currentGoal;

            timeGoal = currentGoal.getObjectiveTime();
            probGoal = currentGoal.getObjectiveLessonsCompleted();
            accGoal = currentGoal.getObjectiveGradeLevelGrowth();
            defaultTimeGoal = defaultGoal.getObjectiveTime();
            defaultProbGoal = defaultGoal.getObjectiveLessonsCompleted();
            defaultAccGoal = defaultGoal.getObjectiveGradeLevelGrowth();
            edTechName = "DreamBox";
            problemsTerm = "lessons";
            accuracyTerm = "grade level growth";

        // Assume the student uses MATHia. This is not always the case though
        } else {
            MathiaGoalItem currentGoal = DaoFactory.DEFAULT.getMathiaGoalDao().findMostRecentGoal(studentItem);
            MathiaGoalItem defaultGoal = MathiaGoalItem.getDefaultGoal(loggedInUserItem);

            currentGoal = currentGoal == null ? defaultGoal : currentGoal;

            timeGoal = currentGoal.getObjectiveTime();
            probGoal = currentGoal.getObjectiveProblemsCompleted();
            accGoal = currentGoal.getObjectivePropCorrect();
            defaultTimeGoal = defaultGoal.getObjectiveTime();
            defaultProbGoal = defaultGoal.getObjectiveProblemsCompleted();
            defaultAccGoal = defaultGoal.getObjectivePropCorrect();
            edTechName = "MATHia";
            problemsTerm = "problems";
            accuracyTerm = "of the problems assessed";
        }

        try {
          JSONObject obj = new JSONObject();

          obj.put("studentFirstName", studentFirstName);
          obj.put("studentId", studentId);
          obj.put("edTechName", edTechName);
          obj.put("timeGoal", timeGoal);
          obj.put("probGoal", probGoal);
          obj.put("accGoal", accGoal);
          obj.put("defaultTimeGoal", defaultTimeGoal);
          obj.put("defaultProbGoal", defaultProbGoal);
          obj.put("defaultAccGoal", defaultAccGoal);
          obj.put("problemsTerm", problemsTerm);
          obj.put("accuracyTerm", accuracyTerm);

          ServletHelper.writeJSON(resp, obj);
        } catch (Exception e) {
          logger.error("Exception sending the goal info: " + ServletHelper.stackTrace(e));
        }
    }

    /**
     * Create a new goal for this student.
     * @param req the servlet request
     * @param resp the servlet response
     */
    private void createNewGoal(HttpServletRequest req, HttpServletResponse resp) {
        Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
        PL2StudentItem studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
        PL2UserItem loggedInUserItem = REQUEST_USER_ITEM.get();
        if (studentItem == null || !studentItem.canAccessDashboard(loggedInUserItem)) {
            logger.error("User cannot set goals for student " + studentId);
            return;
        }

        String timeGoalStr = ServletHelper.getParameter(req, "timeGoal");
        String probGoalStr = ServletHelper.getParameter(req, "probGoal");
        String accGoalStr = ServletHelper.getParameter(req, "accGoal");

        try {
            Double timeGoal = Double.parseDouble(timeGoalStr);
            Integer probGoal = Integer.parseInt(probGoalStr);
            Double accGoal = Double.parseDouble(accGoalStr) / 100;

            // Check if the student uses Exact Path
            if (studentItem.usesExactPath()) {
                ExactPathGoalItem newGoal = new ExactPathGoalItem();
                newGoal.setObjectiveTime(timeGoal);
                newGoal.setObjectiveActivitiesCompleted(probGoal);
                newGoal.setObjectivePctMastery(accGoal);
                newGoal.setDateSet(ServletHelper.getCurrentDate(loggedInUserItem));
                newGoal.setAdvisor(loggedInUserItem.getAdvisor());
                newGoal.setStudent(studentItem);
                DaoFactory.DEFAULT.getExactPathGoalDao().saveOrUpdate(newGoal);

            // Check if the student uses Imagine Math
            } else if (studentItem.usesImagineMath()) {
                ImagineMathGoalItem newGoal = new ImagineMathGoalItem();
                newGoal.setObjectiveTime(timeGoal);
                newGoal.setObjectiveLessonsAttempted(probGoal);
                newGoal.setObjectivePctAccuracy(accGoal);
                newGoal.setDateSet(ServletHelper.getCurrentDate(loggedInUserItem));
                newGoal.setAdvisor(loggedInUserItem.getAdvisor());
                newGoal.setStudent(studentItem);
                DaoFactory.DEFAULT.getImagineMathGoalDao().saveOrUpdate(newGoal);

            // Check if the student uses ALEKS
            } else if (studentItem.usesAleks()) {
                AleksGoalItem newGoal = new AleksGoalItem();
                newGoal.setObjectiveTime(timeGoal);
                newGoal.setObjectiveTopicsAttempted(probGoal);
                newGoal.setObjectivePctLearned(accGoal);
                newGoal.setDateSet(ServletHelper.getCurrentDate(loggedInUserItem));
                newGoal.setAdvisor(loggedInUserItem.getAdvisor());
                newGoal.setStudent(studentItem);
                DaoFactory.DEFAULT.getAleksGoalDao().saveOrUpdate(newGoal);

            // Check if the student uses DreamBox
            } else if (studentItem.usesDreamBox()) {
                DreamBoxGoalItem newGoal = new DreamBoxGoalItem();
                newGoal.setObjectiveTime(timeGoal);
                newGoal.setObjectiveLessonsCompleted(probGoal);
                newGoal.setObjectiveGradeLevelGrowth(accGoal);
                newGoal.setDateSet(ServletHelper.getCurrentDate(loggedInUserItem));
                newGoal.setAdvisor(loggedInUserItem.getAdvisor());
                newGoal.setStudent(studentItem);
                DaoFactory.DEFAULT.getDreamBoxGoalDao().saveOrUpdate(newGoal);

            // Assume the student uses MATHia. This is not always the case though
            } else {
                MathiaGoalItem newGoal = new MathiaGoalItem();
                newGoal.setObjectiveTime(timeGoal);
                newGoal.setObjectiveProblemsCompleted(probGoal);
                newGoal.setObjectivePropCorrect(accGoal);
                newGoal.setDateSet(ServletHelper.getCurrentDate(loggedInUserItem));
                newGoal.setAdvisor(loggedInUserItem.getAdvisor());
                newGoal.setStudent(studentItem);
                DaoFactory.DEFAULT.getMathiaGoalDao().saveOrUpdate(newGoal);
            }
        } catch (Exception e) {
            logger.error("Exception creating a new goal for a student: " + ServletHelper.stackTrace(e));
        }
    }

    /**
     * Produces a csv file of the desired table.
     * @param req servlet request
     * @param resp servlet response
     */
    private void downloadTable(HttpServletRequest req, HttpServletResponse resp) {
        PL2UserItem loggedInUserItem = REQUEST_USER_ITEM.get();
        HttpSession httpSession = req.getSession();
        String institutionPwd = (String)httpSession.getAttribute("institutionPassword");

        String tableName = req.getParameter("tableName");
        String csv = "";
        String filename = "";

        // If the table name is "studentDataTable", get a comma-separated string of its contents
        if (tableName.equalsIgnoreCase("studentDataTable")) {
            StudentData studentDataTable = new StudentData(loggedInUserItem, institutionPwd);
            csv = studentDataTable.toString(",");
            filename = "pl2_student_data_";
        // If the table name is "mentorDataTable", get a comma-separated string of its contents
        } else if (tableName.equalsIgnoreCase("mentorDataTable")) {
            MentorData mentorDataTable = new MentorData(loggedInUserItem, institutionPwd);
            csv = mentorDataTable.toString(",");
            filename = "pl2_mentor_data_";
        // If the table name is "interviewQuestions", get a comma-separated string of the question data
        // for this user
        } else if (tableName.equalsIgnoreCase("interviewQuestions")) {
            csv = getInterviewResponsesAsCsv(institutionPwd);
            filename = "pl2_interview_questions_";
        // If the table name is "reflections", get a comma-separated string of the reflection data for
        // the requested student
        } else if (tableName.equalsIgnoreCase("reflections")) {
            Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
            PL2StudentItem studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
            if (studentItem == null || !studentItem.canAccessDashboard(loggedInUserItem)) {
                logger.error("User cannot access student " + studentId);
                return;
            }
            csv = WeeklyReflections.csv(studentItem, loggedInUserItem, institutionPwd);
            filename = "pl2_reflections_";
        }

        // Add a timestamp to the file name
        SimpleDateFormat format = new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss");
        String dateString = format.format(new Date());

        // Send the file
        ServletHelper.sendFile(resp, csv, filename + dateString + ".csv");

        // Log the download
        PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), null,
          "Downloaded a table", "Table Type: " + tableName);
    }

    /**
     * Get the responses to interview questions and the reflections of the students
     * assigned to the logged in user.
     * @param institutionPwd the institution password used to read the names
     * @return the responses and reflections as csv
     */
    private String getInterviewResponsesAsCsv(String institutionPwd) {
        PL2UserItem loggedInUserItem = REQUEST_USER_ITEM.get();
        StringBuilder csv = new StringBuilder("");
        String sep = ",";

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

        List<PL2StudentItem> students = new ArrayList<PL2StudentItem>();

        if (loggedInUserItem.isInstitutionAdmin()) {
            students = loggedInUserItem.getInstitutionsStudents();
        } else {
            students = loggedInUserItem.getStudents();
        }
        csv.append("Student" + sep + "Mentor" + sep + "Date Created" + sep + "Question" + sep
            + "Answer" + "\n");

        InterviewResponseDao irDao = DaoFactory.DEFAULT.getInterviewResponseDao();

        ReflectionDao reflectionDao = DaoFactory.DEFAULT.getReflectionDao();

        // For each student store the responses in the csv to be used for output
        for (PL2StudentItem student : students) {
            Long studentId = (Long)student.getId(); // student Id
            String studentFirstName = DtoHelper.getStudentFirstName(studentId, institutionPwd); // student's first name
            String studentName = studentFirstName + " " + DtoHelper.getStudentLastName(studentId, institutionPwd); // student's full name
            List<InterviewResponseItem> responseItems = irDao.findByStudent(student); // list of interview response items for this student
            for (InterviewResponseItem responseItem : responseItems) { // for each response item
                Date dateCreated = responseItem.getDateCreated(); // the date created
                String questionText = responseItem.getQuestionText(); // the question text
                questionText = questionText.replaceAll("%studentFirstName%", studentFirstName);
                String answerText = responseItem.getAnswerText(); // the answer text
                AdvisorItem advisorItem = responseItem.getAdvisor(); // the advisor
                if (answerText == null || answerText.isEmpty() || advisorItem == null) {
                    continue;
                }
                Long advisorId = (Long)advisorItem.getId(); // the advisor's id
                String advisorName = DtoHelper.getAdvisorFirstName(advisorId, institutionPwd)
                    + " " + DtoHelper.getAdvisorLastName(advisorId, institutionPwd);
                // Clean up the text in comma-separated field to not mess up the csv
                questionText = PL2Servlet.cleanCsvCell(questionText);
                answerText = PL2Servlet.cleanCsvCell(answerText);

                String line = studentName + sep + advisorName + sep + dateFormat.format(dateCreated) + sep
                    + questionText + sep + answerText + "\n";
                csv.append(line);
            }
            // Add in the weekly notes from reflections
            List<ReflectionItem> reflections = reflectionDao.findByStudent(student);
            for (ReflectionItem ri : reflections) {
                Date dateCreated = ri.getDateCreated();
                String reflectionText = ri.getReflectionText();
                reflectionText = PL2Servlet.cleanCsvCell(reflectionText);

                AdvisorItem advisorItem = ri.getAdvisor();
                if (reflectionText == null || reflectionText.isEmpty() || advisorItem == null) {
                    continue;
                }
                Long advisorId = (Long)advisorItem.getId();
                String advisorName = DtoHelper.getAdvisorFirstName(advisorId, institutionPwd)
                    + " " + DtoHelper.getAdvisorLastName(advisorId, institutionPwd);

                csv.append(studentName + sep + advisorName + sep + dateFormat.format(dateCreated)
                    + sep + "General Notes" + sep + reflectionText
                    + "\n");
            }
        }

        return csv.toString();
    }

    public static String cleanCsvCell( String s ) {
        String sep = ",";
        s = s == null ? "" : s;
        // Replace all double-quotations with two-double-quotations for CSV standard
        s = s.replaceAll("\"", "\"\"");
        // If the cell needs quotes per CSV standard, put them on
        s = s.contains(sep) || s.contains("\"") || s.contains("\n") ? "\"" + s + "\"" : s;
        return s;
    }

    /**
     * Forwards to the error page.
     * @param req the current servlet request
     * @param resp the current servlet response
     * @param errorMessage the error message to set for the session
     */
    void forwardToErrorPage(HttpServletRequest req, HttpServletResponse resp, String errorMessage) {
        HttpSession httpSession = req.getSession();
        httpSession.setAttribute("errorMessage", errorMessage);
        logger.error(errorMessage);
        RequestDispatcher disp = req.getServletContext().
            getRequestDispatcher(ERROR_JSP_NAME);
        try {
            disp.forward(req, resp);
        } catch (Exception e) {
            logger.error("Couldn't to error page: " + ServletHelper.stackTrace(e));
        }
    }

    /**
     * Increments the demo week.
     */
    private void incrementWeek() {
        PL2UserItem loggedInUserItem = REQUEST_USER_ITEM.get();
        MathiaGoalDao dao = DaoFactory.DEFAULT.getMathiaGoalDao();
        try {
            dao.incrementDemoWeek();
            PL2UserLogger.log(loggedInUserItem, "Next Week In Demo");
        } catch (SQLException e) {
            logger.error("Exeption incrementing week " + ServletHelper.stackTrace(e));
        }
    }

    /**
     * Creates a string representation of student's recent reflections and question responses for use
     * in the table.
     * @param resps the question responses
     * @param reflects the reflections
     * @param separator string that separates the individual weeks' worth of reflections/responses
     * @return a formatted string version of the weeks' worth of reflections/responses
     */
    public static String reflectionsAndResponsesToStringShort(List<InterviewResponseItem> resps, List<String> reflects, String separator) {
        ArrayList<String> strList = new ArrayList<String>();
        int textLength = 0;

        if (separator == null) {
            separator = "<span class=\"divider\">|</span>";
        }

        if (resps == null) {
            resps = new ArrayList<InterviewResponseItem>();
        }
        // Reflections are added to the list...
        for (int i = 0; i < reflects.size(); i++) {
            String s = reflects.get(i);
            if (s != null && s.length() > 0) {
                // Limit the character number
                if (textLength + s.length() > MAX_REFLECTION_LENGTH) {
                  s = s.substring(0, MAX_REFLECTION_LENGTH - textLength) + "...";
                }

                strList.add(WorkflowFileUtils.htmlEncode(s));
                textLength += s.length();
                // We do not want the text to get too long so we cut it off once its passed 100 characters
                if (textLength > MAX_REFLECTION_LENGTH) {
                    break;
                }
            }
        }
        // If the reflection is long enough, then return
        if (textLength > MAX_REFLECTION_LENGTH) {
            return StringUtils.join(strList.toArray(), separator);
        }
        // Add responses to the list after the reflections
        for (int i = 0; i < resps.size(); i++) {
            InterviewResponseItem resp = resps.get(i);
            if (resp != null) {
                String ans = resp.getAnswerText();
                String questId = resp.getQuestionId();
                String shortenedQuestion = "";
                if (QUEST_ID_TO_SHORT_QUEST.containsKey(questId)) {
                  shortenedQuestion = "<span class=\"question_in_reflection\">" + QUEST_ID_TO_SHORT_QUEST.get(questId) + "</span>";
                }
                if (ans != null && ans.length() > 0) {
                    // Limit the character number
                    if (textLength + ans.length() > MAX_REFLECTION_LENGTH) {
                      ans = ans.substring(0, MAX_REFLECTION_LENGTH - textLength) + "...";
                    }
                    strList.add(shortenedQuestion + WorkflowFileUtils.htmlEncode(ans));
                    textLength += ans.length();
                    // Cut off the text
                    if (textLength > MAX_REFLECTION_LENGTH) {
                        break;
                    }
                }
            }
        }
        String joined = StringUtils.join(strList.toArray(), separator);
        return joined;
    }

    private static String htmlEncode(String s) {
        if (s != null) {
            return s.replaceAll("\n", "<br />");
        }
        return s;
    }


    /**
     * Creates a string representation of student's recent reflections and question responses.
     * @param resps the question responses
     * @param reflects the reflections
     * @param separator string that separates the individual weeks' worth of reflections/responses
     * @return a formatted string version of the weeks' worth of reflections/responses
     */
    public static String reflectionsAndResponsesToString(List<InterviewResponseItem> resps, List<String> reflects, String separator) {
        ArrayList<String> strList = new ArrayList<String>();

        if (separator == null) {
            separator = "<span class=\"divider\">|</span>";
        }

        if (resps == null) {
            resps = new ArrayList<InterviewResponseItem>();
        }

        // Reflections are added to the list...
        for (int i = 0; i < reflects.size(); i++) {
            String s = reflects.get(i);
            s = WorkflowFileUtils.htmlEncode(s);
            if (s != null && s.length() > 0) {
                strList.add(s);
            }
        }

        // Add responses to the list after the reflections
        for (int i = 0; i < resps.size(); i++) {
            InterviewResponseItem resp = resps.get(i);
            if (resp != null) {
                String ans = resp.getAnswerText();
                String questionText = resp.getQuestionText();
                String questionHtml = "<span class=\"question_in_reflection\">" + questionText + "</span>";
                if (ans != null && ans.length() > 0) {
                    strList.add(questionHtml + WorkflowFileUtils.htmlEncode(ans));
                }
            }
        }
        String joined = StringUtils.join(strList.toArray(), separator);
        return joined;
    }


    /**
     * Find out if a user exists in the pl2 system based on LoginId and type.
     * @param loginId the login id.
     * @param loginType the login type.
     * @return whether or not a user exists.
     */
    public static boolean userExists(String loginId, String loginType) {
      boolean userExists = false;
      PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
      PL2UserItem user = userDao.findByLoginIdAndType(loginId, loginType);
      if (user != null) {
        userExists = true;
      }
      return userExists;
    }

    /** Returns whether or not the given advisor is a secondary advisor of the given student
     * by searching the map between advisors and students for a match. If no match is found,
     * then this advisor is not assigned to this student at all.
     * @param advisorId the given advisor id
     * @param studentId the given student id
     * @return whether or not the given advisor is a secondary advisor of the given student
     */
    public static Boolean isSecondaryAdvisor(Long advisorId, Long studentId) {
      if(advisorId != null && studentId != null) {
        Boolean result = true;
        AdvisorStudentMapDao mapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
        AdvisorStudentMapId mapId = new AdvisorStudentMapId(advisorId, studentId);
        AdvisorStudentMapItem item = mapDao.get(mapId);

        // If the map does not exist at all then this advisor is not assigned to this student
        // at all, so return false
        if (item == null) {
          return false;
        }

        // If the map is not null, now check its isSecondary flag
        Boolean isSecondary = item.getIsSecondary();

        // If the isSecondary bit is null, then this advisor is the primary; return false
        result = isSecondary == null ? false : isSecondary.booleanValue();

        return result;
      }
      return false;
    }

    /** Returns whether or not the given advisor is a secondary advisor of the given student
     * by searching the map between advisors and students for a match. If no match is found,
     * then this advisor is not assigned to this student at all.
     * @param advisor the given advisor
     * @param student the given student
     * @return whether or not the given advisor is a secondary advisor of the given student
     */
    public static Boolean isSecondaryAdvisor(AdvisorItem advisor, PL2StudentItem student) {
      if(advisor != null && student != null) {
        Long advisorId = (Long) advisor.getId();
        Long studentId = (Long) student.getId();
        return isSecondaryAdvisor(advisorId, studentId);
      }
      return false;
    }

    /**
     * Returns whether this advisor is only a secondary advisor for every student
     * they are assigned to. Same thing as running isSecondaryAdvisor() with this advisor
     * and each of their students and and just using AND logic to see if all are true.
     * Returns false if they are the primary to at least 1 student.
     * @param advisorId the advisor to test
     * @return whether or not this advisor is only the secondary to their students
     */
    public static Boolean isSecondaryAdvisorOnly(Long advisorId) {
      AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
      AdvisorItem advisorItem = advisorDao.get(advisorId);
      AdvisorStudentMapDao asmDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
      List<AdvisorStudentMapItem> advisorsStudentsMap = asmDao.findByAdvisor(advisorItem);
      for (AdvisorStudentMapItem mapItem : advisorsStudentsMap) {
          AdvisorStudentMapId mapId = (AdvisorStudentMapId)mapItem.getId();
          mapItem = asmDao.get((AdvisorStudentMapId)mapItem.getId());
          // If just one of them doesn't match then we can immediately return false
          if (mapItem.getIsSecondary() == null) {
            return false;
          }
          if (!mapItem.getIsSecondary()){
            return false;
          }
      }
      return true;
    }

    /**
     * Handles user feedback submission.
     * @param req current servlet request
     * @param resp servlet response
     */
    private void submitUserFeedback(HttpServletRequest req, HttpServletResponse resp) {
        PL2UserItem userItem = ServletHelper.getLoggedInUserItem(req);
        String feedback = getFeedback(req);
        String jspName = ServletHelper.getParameter(req, "jspName");
        String os = ServletHelper.getParameter(req, "os");
        String browser = ServletHelper.getParameter(req, "browser");
        if (feedback != null && feedback.length() > 0) {
            // Create the new user feedback item
            UserFeedbackItem item = new UserFeedbackItem();
            Date now = new Date();

            // Save the feedback to the DB
            item.setDateCreated(now);
            item.setUser(userItem);
            item.setFeedback(feedback);

            // If the request included jspName, os, or browser, also save those to the DB
            item.setJspName(jspName);
            item.setOs(os);
            item.setBrowser(browser);

            UserFeedbackDao ufDao = DaoFactory.DEFAULT.getUserFeedbackDao();
            ufDao.saveOrUpdate(item);

            // Email feedback to system maintainers.
            String subject = "A user has submitted PL2 feedback.";
            StringBuffer message = new StringBuffer();

            message.append("<!DOCTYPE html><html lang=\"en\"><body>");

            if (userItem.getEmail() != null) {
              message.append("<p>User ");
              message.append("<a href=\"mailto:");
              message.append(userItem.getEmail());
              message.append("\">");
              message.append(userItem.getEmail());
              message.append("</a>");
              message.append(" has submitted feedback");
            } else {
              message.append("<p>A user has submitted feedback");
            }

            if (jspName != null) {
                message.append(" from the ");
                message.append(WorkflowFileUtils.htmlEncode(jspName));
                message.append(" page");
            }
            message.append(".");
            if (browser != null) {
                message.append(" Using ");
                message.append(WorkflowFileUtils.htmlEncode(browser));
                message.append(" browser.");
            }
            if (os != null) {
                message.append(" On ");
                message.append(WorkflowFileUtils.htmlEncode(os));
                message.append(" OS.");
            }

            message.append("<br/>");
            message.append("<br/>");
            message.append("<span style=\"font-style:italic\">");
            message.append(WorkflowFileUtils.htmlEncode(feedback));
            message.append("</span>");
            message.append("</p>");
            message.append("</body></html>");

            // Send the message to the PL2 developers to look at
            MailUtils.sendEmail(PL2Servlet.HELP_EMAIL,
                PL2Servlet.HELP_EMAIL, null, null,
                subject, message.toString());

            try {
                ServletHelper.writeJSON(resp,
                    edu.cmu.pslc.datashop.servlet.AbstractServlet.json("feedback", feedback, "date", now) );

            } catch (Exception e) {
                logger.debug("Error writing JSON response.");
            }

        } else {
            logger.debug("Feedback empty.");
        }
    }

    /**
     * Retrieves the user's feedback with any leading or trailing space trimmed.
     * @param req current servlet request
     * @return the trimmed feedback String
     */
    private String getFeedback(HttpServletRequest req) {
        String feedback = ServletHelper.getParameter(req, "feedback");
        if (feedback != null) {
            feedback = feedback.trim();
        }

        return feedback;
    }

    /**
     * Get the advisor's external link.
     * @param req servlet request
     * @param resp servlet response
     */
    private void getExternalLink(HttpServletRequest req, HttpServletResponse resp) {

        // Get the logged in user
        PL2UserItem userItem = ServletHelper.getLoggedInUserItem(req);

        // Get the advisor
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get((Long)userItem.getAdvisor().getId());

        String externalLink = advisorItem.getExternalLink();

        try {
            ServletHelper.writeJSON(resp,
                edu.cmu.pslc.datashop.servlet.AbstractServlet.json("externalLink", externalLink));

        } catch (Exception e) {
            logger.debug("Error writing JSON response.");
        }
    }

    /**
     * Configure the advisor's external link.
     * @param req servlet request
     * @param resp servlet response
     */
    private void configExternalLink(HttpServletRequest req, HttpServletResponse resp) {

        // Get the logged in user
        PL2UserItem userItem = ServletHelper.getLoggedInUserItem(req);

        // Get the advisor
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get((Long)userItem.getAdvisor().getId());

        String externalLink = ServletHelper.getParameter(req, "externalLink");
        if (externalLink != null) {
            externalLink = externalLink.trim();
        }

        advisorItem.setExternalLink(externalLink);
        advisorDao.saveOrUpdate(advisorItem);

        try {
            ServletHelper.writeJSON(resp,
                edu.cmu.pslc.datashop.servlet.AbstractServlet.json("externalLink", externalLink) );

        } catch (Exception e) {
            logger.debug("Error writing JSON response.");
            return;
        }

        PL2UserLogger.log(userItem, advisorItem, null,
          "Configured an external link", "External link configured: " + externalLink);
    }

    /**
     * Send the file of the given reflection id for display.
     * @param req servlet request
     * @param resp servlet response
     */
    public void getReflectionFile(HttpServletRequest req, HttpServletResponse resp) {
        Long reflectionId = ServletHelper.idFromRequestParameter(req, "reflectionId");
        PL2UserItem loggedInUserItem = REQUEST_USER_ITEM.get();

        if (reflectionId == null) {
          logger.error("No reflection id given");
          return;
        }

        ReflectionItem reflectionItem = DaoFactory.DEFAULT.getReflectionDao().get(reflectionId);

        if (reflectionItem == null) {
          logger.error("Reflection does not exist in db.");
          return;
        }

        // Verify if they have permission to download the file
        if (!reflectionItem.hasAccess(loggedInUserItem)) {
            logger.error("User doesn't have permission to download this file: " + reflectionItem.getActualFileName());
            return;
        }

        String path = reflectionItem.getFilePath();
        File reflectionFile = new File(path);

        ServletHelper.sendFileForDisplay(resp, reflectionFile);
    }
}
