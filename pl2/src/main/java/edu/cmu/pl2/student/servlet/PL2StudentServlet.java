/*
 * Front controller for the student pages. init derives storage paths from the context's baseDir
 * parameter, and every GET is handed to doPost. doPost redirects anyone without a logged-in user
 * to the login page and keeps a TaskList in the HTTP session. It then dispatches on the
 * requestingMethod parameter to page navigation, resource file delivery, demo date controls,
 * logout, or one of five save handlers. Each save handler reads request parameters, reuses or
 * creates a goal or reflection item, persists it through a DaoFactory.DEFAULT DAO and answers with
 * a JSON object holding success and errorMessage. A detected page refresh blocks task navigation,
 * the demo actions and every save, so a reload cannot repeat them.
 */
package edu.cmu.pl2.student.servlet;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.LongTermGoalDao;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dao.SessionGoalDao;
import edu.cmu.pl2.dao.SessionReflectionQuestionDao;
import edu.cmu.pl2.dao.StudentSessionGoalDao;
import edu.cmu.pl2.dao.StudentSessionReflectionDao;
import edu.cmu.pl2.dao.StudentWeeklyGoalDao;
import edu.cmu.pl2.dao.StudentWeeklyReflectionDao;
import edu.cmu.pl2.dao.UserFeedbackDao;
import edu.cmu.pl2.dao.WeeklyReflectionQuestionDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.LongTermGoalItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceFileItem;
import edu.cmu.pl2.item.SessionGoalItem;
import edu.cmu.pl2.item.SessionReflectionQuestionItem;
import edu.cmu.pl2.item.StudentSessionGoalItem;
import edu.cmu.pl2.item.StudentSessionReflectionItem;
import edu.cmu.pl2.item.StudentWeeklyGoalItem;
import edu.cmu.pl2.item.StudentWeeklyReflectionItem;
import edu.cmu.pl2.item.UserFeedbackItem;
import edu.cmu.pl2.item.WeeklyReflectionQuestionItem;
import edu.cmu.pl2.servlet.AbstractServlet;
import edu.cmu.pl2.student.helper.PL2StudentDemoHelper;
import edu.cmu.pl2.student.helper.TaskList;
import edu.cmu.pl2.student.servlet.auth.LoginHelper;
import edu.cmu.pl2.student.servlet.auth.PL2StudentLogoutServlet;
import edu.cmu.pl2.util.PL2UserLogger;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;
import edu.cmu.pslc.datashop.util.MailUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/** 
 * The PL2 Student Servlet for the application.
 */
public class PL2StudentServlet extends HttpServlet {

    /** The logger instance. */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /** Static logger */
    private static Logger staticLogger = Logger.getLogger(PL2StudentServlet.class.getName());
    /** The currently logged in User item */
    private static PL2UserItem loggedInUserItem;
    
    public static final String HELP_EMAIL = "help@pl2.example";

    /** String representing the servlet. */
    public static final String SERVLET = "/PL2Student";

    /** The jsp name for the student home page. */
    public static final String STUDENT_HOME_JSP_NAME = "/jsp_pl2_student/pl2_student.jsp";
    /** The jsp name for the error page. */
    public static final String ERROR_JSP_NAME = "/jsp_pl2_student/pl2_student_error_page.jsp";
    /** Attribute for the TaskList object stored in the session. */
    public static final String TASK_LIST_ATTRIBUTE = "task_list";
    /** The max size of a file. */
    private static final long FILE_SIZE_LIMIT = 2000000; // in bytes
    /** Regex of characters not allowed in a base file path. */
    private static final String BAD_FILEPATH_CHARS = "[:*?\"<>|\\s]+";
    /** The session key for storing the user item. */
    public static final String USER_SESSION_KEY = "cmu.edu.pl2.item.PL2UserItem";
    /** The name of the PL2 directory under the base directory. */
    private static final String PL2_BASE_DIR_DEFAULT = "pl2";
    /** Base directory where PL2 files are stored. */
    private String pl2BaseDir = null;

    /** Path to the base directory to store resource files. */
    String pl2ResourceDir = null;
    /** Path to the base directory to store reflection answers. */
    String pl2ReflectionDir = null;

    /** 
     * Get the base path of pl2 from the servlet context init parameters.
     * @throws ServletException if the servlet causes a problem.
     * @see javax.servlet.GenericServlet#init() 
     */
    @Override
    public void init() throws ServletException {
        // Runs the GenericServlet setup first so getServletContext below returns the context this
        // servlet was initialised with.
        super.init();

        ServletContext context = getServletContext();
        String serverBaseDir = context.getInitParameter("baseDir");
        // With a baseDir of /base the paths become /base/pl2, /base/pl2/resource_files and
        // /base/pl2/reflection_files. If the init parameter is absent, getInitParameter returns
        // null and string concatenation makes each path start with the text null.
        pl2BaseDir = serverBaseDir + "/" + PL2_BASE_DIR_DEFAULT;
        pl2ResourceDir = pl2BaseDir + "/resource_files";
        pl2ReflectionDir = pl2BaseDir + "/reflection_files";

        if (logger.isDebugEnabled()) { logger.info("init :: pl2BaseDir is " + pl2BaseDir); }
    }

    /**
     * Called when the user has done a get on this servlet.
     * It passes this up to the doPost method.
     * 
     * @param req the http servlet request.
     * @param resp the http servlet response
     * @throws ServletException if the servlet causes a problem
     * @throws IOException if the IO causes a problem.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {

        // GET and POST share one code path, so every requestingMethod value, including the save
        // actions, can also be reached by a GET.
        doPost(req,resp);
    }

    /**
     * Determines which method to run based on the requestingMethod parameter.
     * @param req the http servlet request.
     * @param resp the http servlet response
     * @throws ServletException if the servlet causes a problem
     * @throws IOException if the IO causes a problem.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {

        // Logs the full parameter string at debug level before any login check, so rejected
        // requests are traced too.
        logger.debug("doPost begin PL2StudentServlet :: " + AbstractServlet.getDebugParamsString(req));

        PrintWriter out = null;

        // Read from the request on every call. This local, not the static field of the same name,
        // is what every branch of doPost uses.
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);

        // Refresh detection comes first so a reload is logged against the user. The logging call
        // needs a user item, so refreshes by anonymous visitors are not logged.
        Boolean isRefresh = ServletHelper.requestIsRefresh(req);
        if (isRefresh == true) {
            logger.debug("The user has refreshed the page");
            if (loggedInUserItem != null) {
                PL2UserLogger.log(loggedInUserItem, "Refresh");
            }
        }

        try {
            // Check if the user is logged in
            Boolean isLoggedIn = false;

            if (loggedInUserItem != null) {
                isLoggedIn = true;
            }

            // The return skips all dispatch work; the finally block still runs, so "doPost end" is
            // logged for redirected requests as well.
            if (!isLoggedIn) {
                resp.sendRedirect("/PL2Student/Login");
                return;
            }

            // Check if there is a task list to use
            HttpSession httpSession = req.getSession();

            // The TaskList is cached per HTTP session, so next and previous moves persist between
            // requests. It is built lazily from the user and the user's salt on the first request
            // that finds none.
            TaskList taskList = (httpSession.getAttribute(TASK_LIST_ATTRIBUTE) == null)?
                    null: (TaskList)httpSession.getAttribute(TASK_LIST_ATTRIBUTE);

            if (taskList == null) {
                taskList = new TaskList(loggedInUserItem, loggedInUserItem.getSalt());

                httpSession.setAttribute(TASK_LIST_ATTRIBUTE, taskList);
            }

            // The dispatch value. When it matches no branch, or a branch's refresh or demo guard
            // fails, nothing is forwarded or written for the request.
            String rm = ServletHelper.getParameter(req, "requestingMethod");

            // Initial login
            if (rm == null) {
                // Forward the user to the page
                RequestDispatcher disp = this.getServletContext().getRequestDispatcher(STUDENT_HOME_JSP_NAME);

                // A request without requestingMethod, such as the first visit after login, just
                // shows the home JSP at the current task.
                disp.forward(req, resp);
            }
            else if (rm.equals("nextTask")) {
                // Move to the next task
                if (!isRefresh) {
                    // Skipped on refresh so reloading the page after a move does not advance the
                    // task list a second time.
                    taskList.next();
                }

                // Forward the user to the page
                RequestDispatcher disp = this.getServletContext().getRequestDispatcher(STUDENT_HOME_JSP_NAME);

                disp.forward(req, resp);
            }
            else if (rm.equals("previousTask")) {
                // Move to the previous task
                if (!isRefresh) {
                    // Skipped on refresh for the same reason, so a reload does not step back
                    // twice.
                    taskList.previous();
                }

                // Forward the user to the page
                RequestDispatcher disp = this.getServletContext().getRequestDispatcher(STUDENT_HOME_JSP_NAME);

                disp.forward(req, resp);
            }
            else if (rm.equals("getResourceFile")) {
                // The two resource actions share the lookup logic and differ only in which
                // ServletHelper send method delivers the file.
                getResourceFile(req, resp);
            }
            else if (rm.equals("downloadResource")) {
                // Unlike the save actions, both resource actions also run on a refresh, since they
                // only read and send a file.
                downloadResource(req, resp);
            }
            else if (rm.equals("incrementDemoOneDay") && !isRefresh && loggedInUserItem.isDemoUser()) {
                // Reached only by demo users on a non-refresh request. Anyone else falls through
                // the later checks, which do not match this value, so nothing happens.
                PL2StudentDemoHelper demoHelper = new PL2StudentDemoHelper(loggedInUserItem);
                demoHelper.incrementDemoOneDay();

                // Calls setUserAndCleanSession first with null and then with the same user. The
                // session is fetched again below rather than reusing httpSession.
                LoginHelper.setUserAndCleanSession(req, null);
                LoginHelper.setUserAndCleanSession(req, loggedInUserItem);

                httpSession = req.getSession();
                // A fresh TaskList replaces the one cached earlier in this request, so the page is
                // built after the demo day has been advanced.
                taskList = new TaskList(loggedInUserItem, loggedInUserItem.getSalt());
                httpSession.setAttribute(TASK_LIST_ATTRIBUTE, taskList);

                // Forward the user to the page
                RequestDispatcher disp = this.getServletContext().getRequestDispatcher(STUDENT_HOME_JSP_NAME);

                disp.forward(req, resp);
            }
            else if (rm.equals("resetDemo") && !isRefresh && loggedInUserItem.isDemoUser()) {
                // Guarded like the day increment: demo users only, and never on a refresh.
                PL2StudentDemoHelper demoHelper = new PL2StudentDemoHelper(loggedInUserItem);
                demoHelper.resetStudentDemo();

                // The logout servlet logs the logout, clears the user from the session and
                // writes the response.
                PL2StudentLogoutServlet pl2LogoutServlet = new PL2StudentLogoutServlet();
                pl2LogoutServlet.doPost(req, resp);
            }
            else if (rm.equals("saveLongTermGoals") && !isRefresh) {
                // Every save action is skipped on refresh, so a reloaded submit cannot store a
                // duplicate. In that case no JSON is written.
                saveLongTermGoals(req, resp);
            }
            else if (rm.equals("saveWeeklyGoals") && !isRefresh) {
                saveWeeklyGoals(req, resp);
            }
            else if (rm.equals("saveSessionGoals") && !isRefresh) {
                saveSessionGoals(req, resp);
            }
            else if (rm.equals("saveSessionReflections") && !isRefresh) {
                saveSessionReflections(req, resp);
            }
            else if (rm.equals("saveWeeklyReflections") && !isRefresh) {
                saveWeeklyReflections(req, resp);
            }
            else if (rm.equals("logout")) {
                // Logout is not guarded by the refresh check and runs for any logged-in user.
                PL2StudentLogoutServlet pl2LogoutServlet = new PL2StudentLogoutServlet();
                pl2LogoutServlet.doPost(req, resp);
            }
        }
        catch (Exception exception) {
            // Any exception from any branch, including DAO lookups that some save handlers make
            // outside their own try blocks, ends on the error JSP with a generic message.
            logger.error("Exception in the servlet: " + ServletHelper.stackTrace(exception));
            forwardToErrorPage(req, resp, "Unknown error");

            return;
        }
        finally {
            if (out != null) {
                out.close();
            }

            // Runs on every path, including the login redirect and the error forward.
            logger.debug("doPost end");
        }
    }

    /**
     * Saves the student's answer to a weekly reflection question. The item is cached in the HTTP
     * session under "weekly-reflection", so later saves in the same session update one record
     * instead of adding rows. Replies with JSON holding success and errorMessage.
     */
    private void saveWeeklyReflections(HttpServletRequest req, HttpServletResponse resp) {
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        // Set default values
        Boolean success = false;
        String errorMessage = "";
        
        String reflectionResponse = ServletHelper.getParameter(req, "reflectionResponse");
        Long reflectionQuestionId = ServletHelper.idFromRequestParameter(req, "reflectionQuestionId");

        PL2StudentItem studentItem = loggedInUserItem.getStudent();
        Long studentId = (Long)studentItem.getId();
        StudentWeeklyReflectionDao reflDao = DaoFactory.DEFAULT.getStudentWeeklyReflectionDao();
        
        HttpSession session = req.getSession();

        StudentWeeklyReflectionItem weeklyReflectionItem;
        // Once an item is cached, the goal and question chosen on the first save are kept. A
        // different reflectionQuestionId sent later is ignored, and only the text and date change.
        if(session.getAttribute("weekly-reflection") != null) {
            weeklyReflectionItem = (StudentWeeklyReflectionItem)session.getAttribute("weekly-reflection");
        } else {
            weeklyReflectionItem = new StudentWeeklyReflectionItem();
            
            StudentWeeklyGoalDao goalDao = DaoFactory.DEFAULT.getStudentWeeklyGoalDao();
            WeeklyReflectionQuestionDao questDao = DaoFactory.DEFAULT.getWeeklyReflectionQuestionDao();   
            // A new reflection is tied to the student's most recent weekly goal at the time of
            // this first save.
            StudentWeeklyGoalItem mostRecentWeeklyGoal = goalDao.getMostRecentStudentWeeklyGoal(studentItem);
            WeeklyReflectionQuestionItem questionItem = questDao.get(reflectionQuestionId);
            weeklyReflectionItem.setWeeklyGoal(mostRecentWeeklyGoal);
            weeklyReflectionItem.setWeeklyReflectionQuestion(questionItem);
            weeklyReflectionItem.setStudent(studentItem);
            
        }

        try {
            // The date comes from PL2StudentDemoHelper.getDate for this user, the same per-user
            // clock every save here uses and the one behind the week and three-month thresholds.
            weeklyReflectionItem.setDateCreated(PL2StudentDemoHelper.getDate(loggedInUserItem));
            weeklyReflectionItem.setReflectionText(reflectionResponse);
            reflDao.saveOrUpdate(weeklyReflectionItem);
            // Cached only after saveOrUpdate returns, so a failed first save leaves no item in the
            // session and the next attempt builds a new one.
            session.setAttribute("weekly-reflection", weeklyReflectionItem);
            // Stays false when any setter or the DAO throws, and the JSON below reports that
            // outcome.
            success = true;
        }
        catch (Exception e) {
            logger.error("Exception saving weekly reflection: " + ServletHelper.stackTrace(e));
            errorMessage = "Unable to save weekly reflection";
        }

        try {
            // Kept in its own try so a failed save still produces a JSON reply. If writing the
            // reply fails, the error is only logged.
            JSONObject obj = new JSONObject();
            obj.put("success", success);
            obj.put("errorMessage", errorMessage);
            ServletHelper.writeJSON(resp, obj);
        }
        catch (Exception e) {
            logger.error("Exception writing the users out to json in saveWeeklyReflections"
                    + ServletHelper.stackTrace(e));
        }
        
    }

    /**
     * Saves the student's rating of how a session went and the answer to a session reflection
     * question. The item is cached under "session-reflection" so repeat saves in one HTTP session
     * update the same record. Replies with JSON holding success and errorMessage.
     */
    private void saveSessionReflections(HttpServletRequest req, HttpServletResponse resp) {
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        // Set default values
        Boolean success = false;
        String errorMessage = "";
        
        String howSessionWent = ServletHelper.getParameter(req, "howSessionWent");
        String reflectionResponse = ServletHelper.getParameter(req, "reflectionResponse");
        Long reflectionQuestionId = ServletHelper.idFromRequestParameter(req, "reflectionQuestionId");

        PL2StudentItem studentItem = loggedInUserItem.getStudent();
        StudentSessionReflectionDao reflDao = DaoFactory.DEFAULT.getStudentSessionReflectionDao();
        
        HttpSession session = req.getSession();

        StudentSessionReflectionItem sessionReflectionItem;
        // As with weekly reflections, the goal and question from the first save stay fixed, and
        // later saves overwrite only the date, howSessionWent and the text.
        if(session.getAttribute("session-reflection") != null) {
            sessionReflectionItem = (StudentSessionReflectionItem)session.getAttribute("session-reflection");
        } else {
            sessionReflectionItem = new StudentSessionReflectionItem();
            
            StudentSessionGoalDao goalDao  = DaoFactory.DEFAULT.getStudentSessionGoalDao();
            SessionReflectionQuestionDao questDao = DaoFactory.DEFAULT.getSessionReflectionQuestionDao();   
            // A new reflection is linked to the student's most recent session goal at the time of
            // this first save.
            StudentSessionGoalItem mostRecentSessionGoal = goalDao.getMostRecentStudentSessionGoal(studentItem);
            SessionReflectionQuestionItem questionItem = questDao.get(reflectionQuestionId);
            sessionReflectionItem.setSessionGoal(mostRecentSessionGoal);
            sessionReflectionItem.setSessionReflectionQuestion(questionItem);
            sessionReflectionItem.setStudent(studentItem);
            
        }

        try {
            sessionReflectionItem.setDateCreated(PL2StudentDemoHelper.getDate(loggedInUserItem));

            // Both text parameters are stored exactly as received. A missing parameter is stored
            // as whatever getParameter returned for it.
            sessionReflectionItem.setHowSessionWent(howSessionWent);
            sessionReflectionItem.setReflectionText(reflectionResponse);
            reflDao.saveOrUpdate(sessionReflectionItem);
            // Cached only after a successful save, so a failure leaves the session without an
            // item.
            session.setAttribute("session-reflection", sessionReflectionItem);
            success = true;
        }
        catch (Exception e) {
            logger.error("Exception saving session reflection: " + ServletHelper.stackTrace(e));
            errorMessage = "Unable to save session reflection";
        }

        // The JSON reply is written even when the save failed, carrying success false and the
        // error message.
        try {
            JSONObject obj = new JSONObject();
            obj.put("success", success);
            obj.put("errorMessage", errorMessage);
            ServletHelper.writeJSON(resp, obj);
        }
        catch (Exception e) {
            logger.error("Exception writing the users out to json in saveSessionReflections"
                    + ServletHelper.stackTrace(e));
        }
    }

    /**
     * Records which session goal the student picked, reusing the item cached under "session-goal"
     * so each new pick in the same HTTP session overwrites the earlier one. Replies with JSON
     * holding success and errorMessage.
     */
    private void saveSessionGoals(HttpServletRequest req, HttpServletResponse resp) {
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        // Set default values
        Boolean success = false;
        String errorMessage = "";
        
        Long selectedSessionGoalId = ServletHelper.idFromRequestParameter(req, "sessionGoalId");

        PL2StudentItem studentItem = loggedInUserItem.getStudent();
        StudentSessionGoalDao sgDao = DaoFactory.DEFAULT.getStudentSessionGoalDao();
        SessionGoalDao gDao = DaoFactory.DEFAULT.getSessionGoalDao();
        
        // This lookup sits outside the try below, so an exception here reaches doPost's catch and
        // the error page instead of a JSON reply.
        SessionGoalItem goalItem = gDao.get(selectedSessionGoalId);
        
        StudentSessionGoalItem sessionGoalItem = new StudentSessionGoalItem();
        HttpSession session = req.getSession();
        
        // The freshly built item above is replaced by the cached one when present. For example, a
        // second pick updates the first record's goal and date rather than adding a row.
        if(session.getAttribute("session-goal") != null) {
            sessionGoalItem = (StudentSessionGoalItem)session.getAttribute("session-goal");
        }

        try {
            sessionGoalItem.setStudent(studentItem);
            sessionGoalItem.setDateSet(PL2StudentDemoHelper.getDate(loggedInUserItem));
            sessionGoalItem.setSessionGoal(goalItem);
            sgDao.saveOrUpdate(sessionGoalItem);
            // Cached only after saveOrUpdate succeeds.
            session.setAttribute("session-goal", sessionGoalItem);
            success = true;
        }
        catch (Exception e) {
            logger.error("Exception saving session goal: " + ServletHelper.stackTrace(e));
            errorMessage = "Unable to save session goals";
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("success", success);
            obj.put("errorMessage", errorMessage);
            ServletHelper.writeJSON(resp, obj);
        }
        catch (Exception e) {
            logger.error("Exception writing the users out to json in saveSessionGoals"
                    + ServletHelper.stackTrace(e));
        }
      
    }

    /**
     * Saves whether the student can meet this week's goal and, if not, why. There is at most one
     * record per week: the latest goal is updated when it was set in the current Monday-based week
     * and a new one is made otherwise. Replies with JSON holding success and errorMessage.
     */
    private void saveWeeklyGoals(HttpServletRequest req, HttpServletResponse resp) {
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        // Set default values
        Boolean success = false;
        String errorMessage = "";

        // The boolean is passed through as returned by the helper, and cantMeetReason is stored
        // whatever canMeet is.
        Boolean canMeet = ServletHelper.getBooleanParameter(req, "canMeet");
        String cantMeetReason = ServletHelper.getParameter(req, "cantMeetReason");
        
        PL2StudentItem studentItem = loggedInUserItem.getStudent();
        StudentWeeklyGoalDao wgDao = DaoFactory.DEFAULT.getStudentWeeklyGoalDao();
        
        // Worked example: if the user's date is a Wednesday, the threshold is that week's Monday
        // at 00:00. A goal set the previous Friday is older, so a new item is made; a goal set on
        // Tuesday is updated in place.
        StudentWeeklyGoalItem weeklyGoalItem = wgDao.getMostRecentStudentWeeklyGoal(studentItem);
        // These calls sit outside the try, so their exceptions go to doPost's error page rather
        // than into the JSON reply.
        Date thisPastSunday = getMostRecentSundayMidnight(loggedInUserItem);
        if (weeklyGoalItem == null || (weeklyGoalItem.getDateSet().compareTo(thisPastSunday) < 0)) {
            weeklyGoalItem = new StudentWeeklyGoalItem();
        }

        try {
            weeklyGoalItem.setStudent(studentItem);
            // Updating an existing goal also moves its dateSet to now; it stays within the same
            // week, so the week check above still finds it.
            weeklyGoalItem.setDateSet(PL2StudentDemoHelper.getDate(loggedInUserItem));
            // Only the first platform test that matches attaches a goal. When that platform has no
            // goal yet, an updated item keeps whatever platform goal it already held.
            if(PL2StudentItem.usesMathia(studentItem)) {
                MathiaGoalItem mathiaGoalItem = DaoFactory.DEFAULT.getMathiaGoalDao().findMostRecentGoal(studentItem);
                if (mathiaGoalItem != null) {
                    weeklyGoalItem.setMathiaGoal(mathiaGoalItem);
                }
            } else if(PL2StudentItem.usesExactPath(studentItem)) {
                ExactPathGoalItem exactPathGoalItem = DaoFactory.DEFAULT.getExactPathGoalDao().findMostRecentGoal(studentItem);
                if (exactPathGoalItem != null) {
                    weeklyGoalItem.setExactPathGoal(exactPathGoalItem);
                }
            } else if(PL2StudentItem.usesImagineMath(studentItem)) {
                ImagineMathGoalItem imagineMathGoalItem = DaoFactory.DEFAULT.getImagineMathGoalDao().findMostRecentGoal(studentItem);
                if (imagineMathGoalItem != null) {
                    weeklyGoalItem.setImagineMathGoal(imagineMathGoalItem);
                }
            } else if(PL2StudentItem.usesAleks(studentItem)) {
                AleksGoalItem aleksGoalItem = DaoFactory.DEFAULT.getAleksGoalDao().findMostRecentGoal(studentItem);
                if (aleksGoalItem != null) {
                    weeklyGoalItem.setAleksGoal(aleksGoalItem);
                }
            } else if(PL2StudentItem.usesDreamBox(studentItem)) {
                DreamBoxGoalItem dbGoalItem = DaoFactory.DEFAULT.getDreamBoxGoalDao().findMostRecentGoal(studentItem);
                if (dbGoalItem != null) {
                    weeklyGoalItem.setDreamBoxGoal(dbGoalItem);
                }
            }
            weeklyGoalItem.setCanMeet(canMeet);
            weeklyGoalItem.setCantMeetReason(cantMeetReason);
            // success becomes true only after this call returns without an exception.
            wgDao.saveOrUpdate(weeklyGoalItem);
            success = true;
        }
        catch (Exception e) {
            logger.error("Exception saving weekly goal: " + ServletHelper.stackTrace(e));
            errorMessage = "Unable to save weekly goals";
        }

        // As in the other handlers, the reply is written whether or not the save succeeded.
        try {
            JSONObject obj = new JSONObject();
            obj.put("success", success);
            obj.put("errorMessage", errorMessage);
            ServletHelper.writeJSON(resp, obj);
        }
        catch (Exception e) {
            logger.error("Exception writing the users out to json in saveWeeklyGoals"
                    + ServletHelper.stackTrace(e));
        }
        
    }
    
    private Date getMostRecentSundayMidnight() {
        return getMostRecentSundayMidnight(loggedInUserItem);
    }

    /**
     * Returns 00:00:00 on the Monday of the week (Monday to Sunday) holding the user's current
     * date, so a Sunday belongs to the week that began the Monday before.
     */
    private Date getMostRecentSundayMidnight(PL2UserItem userItem) {
        Calendar c = Calendar.getInstance();
        // Must precede the DAY_OF_WEEK set below. With a locale whose week starts on Sunday, a
        // Sunday date would otherwise resolve forward to the following Monday.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        // Uses the same per-user clock as the save methods, in the default time zone of
        // Calendar.getInstance.
        c.setTime(PL2StudentDemoHelper.getDate(userItem));
        // Set the calendar to Monday of the current week
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Set the time at midnight
        c.set(Calendar.HOUR_OF_DAY, 0);
        // Example: a Sunday at 14:30 yields the Monday six days earlier at 00:00:00.000.
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Milliseconds are cleared too, so a goal stamped exactly at Monday 00:00:00.000 compares
        // equal, not older, and counts as this week's.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Saves the student's current and desired math feeling and grade. The latest long-term goal is
     * reused while it is less than three months old; otherwise a new one is created. Replies with
     * JSON holding success and errorMessage.
     */
    private void saveLongTermGoals(HttpServletRequest req, HttpServletResponse resp) {
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        // Set default values
        Boolean success = false;
        String errorMessage = "";

        String mathFeeling = ServletHelper.getParameter(req, "mathFeeling");
        String desiredMathFeeling = ServletHelper.getParameter(req, "desiredMathFeeling");
        String currentMathGrade = ServletHelper.getParameter(req, "currentMathGrade");
        String desiredMathGrade = ServletHelper.getParameter(req, "desiredMathGrade");

        // Each value is kept only if its allowed set contains it and is otherwise replaced by
        // null. An unrecognised value is stored as null rather than rejected, so success can still
        // be true.
        mathFeeling = (LongTermGoalItem.MATH_FEELING_ENUM.contains(mathFeeling)) ?
        		mathFeeling : null;
        desiredMathFeeling = (LongTermGoalItem.DESIRED_MATH_FEELING_ENUM.contains(desiredMathFeeling)) ?
        		desiredMathFeeling : null;
        currentMathGrade = (LongTermGoalItem.CURRENT_MATH_GRADE_ENUM.contains(currentMathGrade)) ?
        		currentMathGrade : null;
        desiredMathGrade = (LongTermGoalItem.DESIRED_MATH_GRADE_ENUM.contains(desiredMathGrade)) ?
        		desiredMathGrade : null;
        
        PL2StudentItem studentItem = loggedInUserItem.getStudent();
        LongTermGoalDao ltgDao = DaoFactory.DEFAULT.getLongTermGoalDao();

        // If there hasn't been a goal set yet or the most recent goal is at least 3 months old
        // we want to create a new goal.
        LongTermGoalItem ltgItem = ltgDao.getMostRecentLongTermGoal(studentItem);
        // The threshold is three months before the user's date. For example, from 15 May it is 15
        // February: a goal set on 20 February is updated, while one set on 10 February is replaced
        // by a new one.
        Calendar c = Calendar.getInstance();
        c.setTime(PL2StudentDemoHelper.getDate(loggedInUserItem));
        // Calendar clamps the day when the target month is shorter, so 31 May minus three months
        // gives the last day of February.
        c.add(Calendar.MONTH, -3);
        Date newLongTermGoalThreshold = c.getTime();
        //Only updates long-term goals every three months
        if (ltgItem == null || (ltgItem.getDateSet().compareTo(newLongTermGoalThreshold) < 0)) {
            ltgItem = new LongTermGoalItem();
        }

        try {
            ltgItem.setStudent(studentItem);
            ltgItem.setMathFeeling(mathFeeling);
            ltgItem.setDesiredMathFeeling(desiredMathFeeling);
            ltgItem.setCurrentMathGrade(currentMathGrade);
            ltgItem.setDesiredMathGrade(desiredMathGrade);
            // Updating also moves dateSet forward, so the three-month window restarts from every
            // save made within it.
            ltgItem.setDateSet(PL2StudentDemoHelper.getDate(loggedInUserItem));
            ltgDao.saveOrUpdate(ltgItem);
            success = true;
        }
        catch (Exception e) {
            logger.error("Exception setting/saving values for long-term student goals: " 
                    + ServletHelper.stackTrace(e));
            // Any exception from the setters or the DAO is reported with this single message.
            errorMessage = "Invalid value for a long-term goal.";
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("success", success);
            obj.put("errorMessage", errorMessage);
            // The reply is written even when the save failed, carrying success false.
            ServletHelper.writeJSON(resp, obj);
        }
        catch (Exception e) {
            logger.error("Exception writing the users out to json in saveLongTermGoals"
                    + ServletHelper.stackTrace(e));
        }
    }

    /**
     * Puts the message in the HTTP session under "errorMessage" for the error JSP, logs it, then
     * forwards.
     */
    void forwardToErrorPage(HttpServletRequest req, HttpServletResponse resp, String errorMessage) {
        HttpSession httpSession = req.getSession();
        httpSession.setAttribute("errorMessage", errorMessage);

        logger.error(errorMessage);

        RequestDispatcher disp = this.getServletContext().getRequestDispatcher(ERROR_JSP_NAME);

        try {
            // A forward can fail, for example when the response has already been committed. The
            // failure is only logged and the caller is not told.
            disp.forward(req, resp);
        }
        catch (Exception e) {
            logger.error("Couldn't to error page: " + ServletHelper.stackTrace(e));
        }
    }

    /** 
     * Retrieves the resource file from the website to be displayed in a web browser.
     * @param req the http servlet request.
     * @param resp the http servlet response.
     */
    public void getResourceFile(HttpServletRequest req, HttpServletResponse resp) {
        // The file is located only through its database record.
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        Long fileId = ServletHelper.idFromRequestParameter(req, "fileId");

        // With no fileId, or no record for it, the method just logs and returns without writing a
        // response body.
        if (fileId == null) {
            logger.error("No file id given");
            return;
        }

        ResourceFileItem fileItem = DaoFactory.DEFAULT.getResourceFileDao().get(fileId);

        if (fileItem == null) {
            logger.error("File does not exist in db.");
            return;
        }

        // The stored path is used as is to open the file, while the actual file name appears only
        // in the log entry.
        String path = fileItem.getFilePath();
        String fileName = fileItem.getActualFileName();

        File resourceFile = new File(path);

        // The view is logged before the file is sent, so a later send failure is still recorded as
        // a display.
        PL2UserLogger.log(loggedInUserItem, null, null, "Display a resource file in the browser",
                "Resource File Id: " + fileId.toString() + " Name: " + fileName);
        // Uses the display helper so the browser can show the file, whereas downloadResource uses
        // sendFile.
        ServletHelper.sendFileForDisplay(resp, resourceFile);
    }

    /** 
     * Retrieves the resource file from the website.
     * Sends just the resource file to be downloaded.
     * @param req the http servlet request.
     * @param resp the http servlet response.
     */
    private void downloadResource(HttpServletRequest req, HttpServletResponse resp) {
        // Same lookup and guards as getResourceFile; only the log text and the send helper differ.
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        Long fileId = ServletHelper.idFromRequestParameter(req, "fileId");

        // A missing id or record again ends with only a log entry and no response body.
        if (fileId == null) {
            logger.error("No file id given");
            return;
        }

        ResourceFileItem fileItem = DaoFactory.DEFAULT.getResourceFileDao().get(fileId);

        if (fileItem == null) {
            logger.error("File does not exist in db.");
            return;
        }

        String path = fileItem.getFilePath();
        String fileName = fileItem.getActualFileName();

        File resourceFile = new File(path);

        // The download is logged before the file is sent, with the record's id and actual file
        // name.
        PL2UserLogger.log(loggedInUserItem, null, null, "Downloaded a resource's file",
                "Resource File Id: " + fileId.toString() + " Name: " + fileName);
        // Delivers the file through sendFile, the method used for downloads.
        ServletHelper.sendFile(resp, resourceFile);
    }

    private void incrementWeek() {
        MathiaGoalDao dao = DaoFactory.DEFAULT.getMathiaGoalDao();

        try {
            dao.incrementDemoWeek();
            PL2UserLogger.log(loggedInUserItem, "Next Week In Demo");
        }
        catch (SQLException e) {
            logger.error("Exeption incrementing week " + ServletHelper.stackTrace(e));
        }
    }

    private void submitUserFeedback(HttpServletRequest req, HttpServletResponse resp) {
        PL2UserItem userItem = ServletHelper.getLoggedInUserItem(req);
        String feedback = getFeedback(req);
        String jspName = ServletHelper.getParameter(req, "jspName");
        if (feedback != null && feedback.length() > 0) {
            UserFeedbackItem item = new UserFeedbackItem();
            Date now = new Date();
            item.setDateCreated(now);
            item.setUser(userItem);
            item.setFeedback(feedback);
            item.setJspName(jspName);
            UserFeedbackDao ufDao = DaoFactory.DEFAULT.getUserFeedbackDao();
            ufDao.saveOrUpdate(item);
            // Send an email with the feedback to help email
            String subject = "A user has submitted PL2 feedback.";
            StringBuffer message = new StringBuffer();
            message.append("<!DOCTYPE html><html lang=\"en\"><body>");
            if (userItem.getEmail() != null) {
                message.append("<p>User ");
                message.append("<a href=\"mailto:");
                message.append(WorkflowFileUtils.htmlEncode(userItem.getEmail()));
                message.append("\">");
                message.append(WorkflowFileUtils.htmlEncode(userItem.getEmail()));
                message.append("</a> has submitted feedback");
            } else {
                message.append("<p>A user has submitted feedback");
            }
            // Add name of jsp from which the feedback was submitted
            if (jspName != null) {
                message.append(" from the ");
                message.append(WorkflowFileUtils.htmlEncode(jspName));
                message.append(" page");
            }
            message.append(".");
            message.append("<br/>");
            message.append("<br/>");
            message.append("<span style=\"font-style:italic\">");
            message.append(WorkflowFileUtils.htmlEncode(feedback));
            message.append("</span>");
            message.append("</p>");
            message.append("</body></html>");
            MailUtils.sendEmail(HELP_EMAIL, HELP_EMAIL, null, null, subject, message.toString());
            try {
                ServletHelper.writeJSON(resp,
                        edu.cmu.pslc.datashop.servlet.AbstractServlet.json("feedback", feedback, "date", now));
            }
            catch (Exception e) {
                logger.debug("Error writing JSON response.");
            }
        } else {
            logger.debug("Feedback empty.");
        }
    }

    /**
     * Gets the feedback from the user feedback widget.
     * @param req the http servlet request
     * @return String variable containing the feedback
     */
    private String getFeedback(HttpServletRequest req) {
        String feedback = ServletHelper.getParameter(req, "feedback");
        if (feedback != null) {
            feedback = feedback.trim();
        }
        return feedback;
    }
}
