/*
 * Handles every GET and POST for a student's dashboard. It first requires a logged-in user, then
 * dispatches on the requestingMethod parameter, or on multipart content for reflection forms, to
 * handlers. These create goals, record kickoff and session interview answers, add, edit, delete or
 * download reflections, and mark or annotate assigned resources; afterwards the request is
 * forwarded to the dashboard JSP, answered with JSON, or redirected. When no action matches, it
 * checks access to the studentId parameter and sends a first visit by a non-secondary advisor to
 * the kickoff interview page. The handlers share the static loggedInUserItem, which doPost sets at
 * the start of each request, and they read and write through DAOs from DaoFactory.DEFAULT, logging
 * each change through PL2UserLogger.
 */
package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.AleksGoalDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.DreamBoxGoalDao;
import edu.cmu.pl2.dao.ExactPathGoalDao;
import edu.cmu.pl2.dao.ImagineMathGoalDao;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.InterviewResponseDao;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.EdTechGoal;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InterviewResponseItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ReflectionItem;
import edu.cmu.pl2.item.ResourceAssignedItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs;
import edu.cmu.pl2.util.PL2UserLogger;
import edu.cmu.pl2.util.PL2Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDashboardServlet extends HttpServlet {
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Used by the static kickoff helpers at the end of the class, which cannot reach the instance
     * logger; createNewGoal also logs its parse failures through it.
     */
    private static Logger staticLogger = Logger.getLogger(StudentDashboardServlet.class.getName());
    /**
     * Set from the request at the start of every doPost and read by all the private handlers
     * instead of being passed to them. Because it is static, it holds the user of the latest
     * request for every instance and static helper; doPost is synchronized on the servlet
     * instance, so one request's handlers run without another request to that instance replacing
     * it midway.
     */
    private static PL2UserItem loggedInUserItem;

    public static final String SERVLET = "/PL2/Student";

    /** The path to the jsp that renders the student dashboard. */
    public static final String STUDENT_DASHBOARD_JSP_NAME =
        "/jsp_pl2/student_dashboard/student_dashboard.jsp";

    /** The jsp for the kickoff interview. */
    public static final String DEFAULT_KICKOFF_INTERVIEW_JSP_NAME =
        "initial_questions/kickoff_questions.jspf";

    /** The path for the jsp that has kickoff questions. */
    public static final String KICKOFF_INTERVIEW_JSP_NAME =
        "/jsp_pl2/kickoff_interview.jsp";

    /**
     * Created in init and used for the secondary-advisor check and for forwarding to the error
     * page; being static, it holds whichever object the most recent init created.
     */
    private static PL2Servlet pl2Servlet;

    private static final String PL2_BASE_DIR_DEFAULT = "pl2";
    private String pl2BaseDir = null;
    /**
     * Directory under which reflection attachments are created and removed; both paths are null
     * until init runs.
     */
    String pl2ReflectionDir = null;

    /** servlet init(), calls super.init(). */
    public void init() throws ServletException {
        super.init();
        ServletContext context = getServletContext();
        String serverBaseDir = context.getInitParameter("baseDir");
        // The baseDir init parameter gets the fixed sub-directory appended, e.g. "/srv" gives
        // "/srv/pl2" and a reflection directory of "/srv/pl2/reflection_files"; an absent
        // parameter is concatenated as the text "null".
        pl2BaseDir = serverBaseDir + "/" + PL2_BASE_DIR_DEFAULT;
        pl2ReflectionDir = pl2BaseDir + "/reflection_files";
        // The message is written at info level but only when debug is enabled for this logger.
        if (logger.isDebugEnabled()) {
            logger.info("init :: pl2BaseDir is " + pl2BaseDir);
        }
        pl2Servlet = new PL2Servlet();
    }

    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException {
            // GET takes the same path as POST, so every action below can be triggered by either
            // method.
            doPost(req, resp);
    }

    /**
     * Synchronized on the servlet instance, so requests through it run one at a time; this keeps
     * the static loggedInUserItem fixed while the handlers of one request read it.
     */
    public synchronized void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException {

            logger.debug("doPost begin StudentDashboardServlet :: " +
                    AbstractServlet.getDebugParamsString(req));

            // Computed from the plain request parameters first; for a multipart body it is
            // recomputed further down from the parsed form items, because those fields are read
            // from the items rather than from getParameter.
            Boolean isRefresh = ServletHelper.requestIsRefresh(req);
            if (isRefresh) {
                logger.debug("The user has refreshed the page");
            }

            try {
                // Stored in the static field so every handler below can read the user and their
                // advisor without receiving them as arguments.
                loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
                Boolean isLoggedIn = false;
                if (loggedInUserItem != null) {
                    isLoggedIn = true;
                }

                // if the user is not logged in, redirect to the login page
                if (isLoggedIn == false) {
                    resp.sendRedirect("/PL2Login");
                    return;
                }
                // A refresh is logged only here, after the user is known, because the log entry
                // needs the user item.
                if (isRefresh) { PL2UserLogger.log(loggedInUserItem, "Refresh"); }

                // get the logged in advisor id
                Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();

                // handle breadcrumbs
                BreadCrumbs.doPostHandleBreadCrumbs(req);

                // Get the requestingMethod param to see where posts are coming from
                String rm = ServletHelper.getParameter(req, "requestingMethod");
                // Normalized to an empty string so the equals checks below cannot throw, and an
                // absent value falls through to the plain dashboard view.
                rm = (rm==null) ? "" : rm;

                // If the content is multipart, that means a reflection is being edited/created
                // so we have to handle it seperately, because it won't work like other posts
                if (ServletFileUpload.isMultipartContent(req)) {
                    // A null list means the upload helper already handled the failure, so this
                    // method writes nothing more.
                    List<FileItem> items = AbstractServlet.getDatasetUploadItems(req);
                    if (items == null) { return; } // Means there was a problem, handled in method
                    logger.debug(ServletHelper.getParams(items));
                    isRefresh = ServletHelper.requestIsRefresh(req, items);
                              
                    // Add these into the request as req attributes, so when we forward to jsp they will be there
                    req.setAttribute("fileItems", items);
                    // This value comes from the multipart items, not from rm, which was read from
                    // plain parameters and is empty for a multipart body; if the field is absent,
                    // equals throws and the catch shows the error page.
                    String requestingMethod = ServletHelper.getParameter(items, "requestingMethod");
                    logger.debug("requestingMethod " + requestingMethod);

                    // submit a new reflection
                    if (requestingMethod.equals("addReflection")) {
                        // On a refresh nothing is created, but the redirect still happens.
                        // Otherwise the new reflection's id links the session answers posted with
                        // it; addReflection returns null when the advisor or student is missing,
                        // and the answers are then stored with no reflection. Redirecting to
                        // "/PL2" instead of forwarding means a browser reload repeats a GET, not
                        // this multipart POST.
                        if (!isRefresh) {
                            Long reflectionId = addReflection(req, resp, items);
                            doPostSubmitInterviewQuestions(req, resp, items, false, reflectionId);
                        }

                        // Finished recording reflection.  Reload the page
                        resp.sendRedirect("/PL2");
                        
                    // save a reflection being edited.  Save the changes made
                    } else if(requestingMethod.equals("saveReflection")) {
                        // An edit is saved only when it is not a refresh, and the dashboard is
                        // rendered either way; a multipart post with any other requestingMethod
                        // writes nothing and returns below.
                        if (!isRefresh) { saveReflections(req, resp, items); }
                        RequestDispatcher disp =
                            getServletContext().getRequestDispatcher(STUDENT_DASHBOARD_JSP_NAME);
                        disp.forward(req,  resp);
                    }
                    return;
                }

                ///////// NOT multipart, any other non-reflection wizard posts //////////////////

                // request info about editing a reflection.
                // Returns the interview questions/answers and other info for the reflection
                if (rm.equals("editReflectionPopup")) {
                    // Writes JSON directly to the response, so no JSP forward follows.
                    editReflectionPopup(req, resp);
                    return;

                // delete a reflection
                } else if (rm.equals("deleteReflection")) {
                    // Ownership is checked inside deleteReflection; the dashboard is forwarded to
                    // even when nothing was deleted.
                    if (!isRefresh) { deleteReflection(req, resp); }
                    RequestDispatcher disp =
                        getServletContext().getRequestDispatcher(STUDENT_DASHBOARD_JSP_NAME);
                    disp.forward(req,  resp);
                    return;

                // create a brand new goal
                } else if (rm.equals("createNewGoal")) {
                    // The goal is saved before the student's grade is updated, both are skipped on
                    // a refresh, and the dashboard is rendered in every case.
                    if (!isRefresh) {
                        createNewGoal(req, resp);
                        updateCurrentGrade(req, resp);
                    }
                    RequestDispatcher disp =
                        getServletContext().getRequestDispatcher(STUDENT_DASHBOARD_JSP_NAME);
                    disp.forward(req,  resp);
                    return;

                // log the kickoff interview questions/answers
                } else if (rm.equals("submitKickoffInterview")) {
                    if (!isRefresh) {
                        // submitKickoffInterview itself calls createNewGoal with this same
                        // request, so a kickoff submission stores the answers and a first goal,
                        // then the grade is updated.
                        submitKickoffInterview(req, resp);
                        updateCurrentGrade(req, resp);
                    }
                    RequestDispatcher disp =
                        getServletContext().getRequestDispatcher(STUDENT_DASHBOARD_JSP_NAME);
                    disp.forward(req,  resp);
                    return;

                } else if (rm.equals("saveKickoffResponses")) {
                    // Goes through the shared interview path with isKickoff true and no
                    // reflection, so every answer is stored as a new kickoff response, never as an
                    // update.
                    if (!isRefresh) { doPostSubmitInterviewQuestions(req, resp, true, null); }
                    RequestDispatcher disp =
                        getServletContext().getRequestDispatcher(STUDENT_DASHBOARD_JSP_NAME);
                    disp.forward(req,  resp);
                    return;

                // request all previous responses for a kickoff interview
                } else if (rm.equals("getInterviewResponses")) {
                    // Writes a JSON object of answers keyed by question id; nothing is forwarded.
                    getInterviewResponses(req, resp);
                    return;

                // request to download an attached file for a reflection
                } else if (rm.equals("downloadReflectionFile")) {
                     // downloadReflectionFile streams the file or forwards to the error page on
                     // its own.
                     downloadReflectionFile(req, resp);
                     return;
                } else if (rm.equals("markResourceUsed")) {
                     // Marks the first matching assignment as used unless this is a refresh, then
                     // renders the dashboard.
                     if (!isRefresh) { markResourceUsed(req, resp); }
                     RequestDispatcher disp =
                         getServletContext().getRequestDispatcher(STUDENT_DASHBOARD_JSP_NAME);
                     disp.forward(req,  resp);
                     return;

                } else if (rm.equals("saveResourceUseInfo")) {
                    // Only the note of the assignment changes, and only for the advisor who made
                    // it.
                    if (!isRefresh) { saveResourceUseInfo(req, resp); }
                    RequestDispatcher disp =
                        getServletContext().getRequestDispatcher(STUDENT_DASHBOARD_JSP_NAME);
                    disp.forward(req,  resp);
                    return;
                }


                // studentId is required
                Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
                if (studentId == null) { return; } // TODO Nope, this needs an error page!

                // see if this advisor has permission to view that student's
                // dashboard
                PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
                // Reached only when requestingMethod matched none of the actions above, so this is
                // a plain view of one student's dashboard; if get returns null for an unknown id,
                // the access check below throws and the catch shows the generic error page.
                PL2StudentItem studentItem = studentDao.get(studentId);
                // When access is granted, a student with no current goal viewed by an advisor who
                // is not a secondary advisor goes to the kickoff interview, and everyone else goes
                // to the dashboard; a secondary advisor therefore sees the dashboard even before
                // any goal exists.
                if (studentItem.canAccessDashboard(loggedInUserItem)) {

                    // if the student doesnt have a goal and it's not a secondary advisor
                    // viewing dashboard, this is an initial visit by primary advisor.
                    // -> forward to kickoff questions
                    if (!studentHasAGoal(studentId) &&
                        !pl2Servlet.isSecondaryAdvisor(advisorId, studentId)) {

                        RequestDispatcher disp =
                            getServletContext().getRequestDispatcher(KICKOFF_INTERVIEW_JSP_NAME);
                        disp.forward(req,  resp);
                        return;
                    }

                    // if not initial visit, forward to dashboard
                    RequestDispatcher disp =
                        getServletContext().getRequestDispatcher(STUDENT_DASHBOARD_JSP_NAME);
                    disp.forward(req,  resp);
                    return;
                }
                // user does NOT have access, go to error page
                else {
                    pl2Servlet.forwardToErrorPage(req, resp,
                                                  "You do not have permission to access this student\\'s dashboard.");
                }
            } catch (Exception exception) {
                // Every exception from the handlers above, such as a missing parameter or item,
                // ends here with a logged stack trace and the same generic error page.
                logger.error("Exception in the servlet: "+ServletHelper.stackTrace(exception));
                pl2Servlet.forwardToErrorPage(req, resp, "Unknown error");
                return;
            } finally {
                logger.debug("doPost end");
            }
        }

    /**
     * Replaces the note on one resource assignment, but only when the logged-in advisor is the one
     * recorded on it; for anyone else it logs an error and changes nothing.
     */
    private void saveResourceUseInfo(HttpServletRequest req, HttpServletResponse resp) {
        Long resourceAssignedId = ServletHelper.idFromRequestParameter(req, "resourceAssignedId");
        String newNote = ServletHelper.getParameter(req, "note");
        ResourceAssignedDao resAssDao = DaoFactory.DEFAULT.getResourceAssignedDao();
        ResourceAssignedItem resAssItem = resAssDao.get(resourceAssignedId);
        if (!resAssItem.getAdvisor().getId().equals(loggedInUserItem.getAdvisor().getId())) {
            logger.error("User tried to edit a resource assignment that they do not own");
            return;
        }
        resAssItem.setNote(newNote);
        resAssDao.saveOrUpdate(resAssItem);
        // The studentId parameter is read only for this log entry, after the note has already been
        // saved, so a missing studentId fails only after the change is stored.
        PL2UserLogger.log(loggedInUserItem, ((Long) loggedInUserItem.getAdvisor().getId()).longValue(),
                          ServletHelper.idFromRequestParameter(req, "studentId").longValue(),
                          "User changed info about a usage of a resource", "Resource Assigned ID: "
                          + resourceAssignedId + " New Note: " + newNote);
    }

    /**
     * Marks an assignment of this resource by this advisor to this student as used, stamping the
     * user's current date and the posted note. The two boolean arguments are passed straight to
     * the DAO query, which decides what they filter.
     */
    private void markResourceUsed(HttpServletRequest req, HttpServletResponse resp) {
        Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
        Long resourceId = ServletHelper.idFromRequestParameter(req, "resourceId");
        String note = ServletHelper.getParameter(req, "note");
        PL2StudentItem studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
        ResourceItem resourceItem = DaoFactory.DEFAULT.getResourceDao().get(resourceId);
        AdvisorItem advisorItem = loggedInUserItem.getAdvisor();
        ResourceAssignedDao resAssignDao = DaoFactory.DEFAULT.getResourceAssignedDao();
        List<ResourceAssignedItem> assignedItems =
            resAssignDao.findByAdvisorAndStudentAndResource(advisorItem, studentItem,
                                                            resourceItem, false, true);
        // When several assignments match, only the first in the DAO's order is updated; when none
        // match, only an error is logged and nothing is saved.
        if (assignedItems != null && !assignedItems.isEmpty()) {
            ResourceAssignedItem assignedItem = assignedItems.get(0);
            assignedItem.setUsed(true);
            assignedItem.setDateUsed(ServletHelper.getCurrentDate(loggedInUserItem));
            assignedItem.setNote(note);
            resAssignDao.saveOrUpdate(assignedItem);
            PL2UserLogger.log(loggedInUserItem, advisorItem, studentItem, "Resource used", "Resource ID (" +
                              resourceItem.getId().toString() + ") Name: " + resourceItem.getName());
        } else {
            logger.error("Trying to mark a resource that isn't assigned to be used");
        }
    }

    /**
     *
     * Uses the parameter "newCurrentGrade" and throws its value into the student's currentGradeLevel
     * field in the database. If there is any error in that process, then the last current grade level
     * in the database will not be updated.
     */
    private void updateCurrentGrade(HttpServletRequest req, HttpServletResponse resp) {
        // Reads raw request parameters rather than going through ServletHelper, so the values
        // arrive untrimmed.
        String newGradeStr = req.getParameter("newCurrentGrade");
        String studentIdStr = req.getParameter("studentId");

        // Only whole numbers are accepted
        if (newGradeStr != null && newGradeStr.trim().length() > 0 &&
            !newGradeStr.equals("undefined")) {
            // Example: "5" parses to 5 and is saved; "5.5" or "five" throws NumberFormatException,
            // which is logged and leaves newGrade null, so nothing is saved. Blank and "undefined"
            // values skip the update entirely.
            Integer newGrade = null;
            try {
                newGrade = Integer.parseInt(newGradeStr);
            }
            catch (NumberFormatException e){
                logger.error("User entered new current grade is not an integer: " +
                             ServletHelper.stackTrace(e));
            }

            Long studentId = null;
            try {
                // new Long on a null or non-numeric studentId throws NumberFormatException too, so
                // a missing id is caught here and the update is skipped.
                studentId = new Long(studentIdStr);
            }
            catch (NumberFormatException e){
                logger.error("Could not get student id in updateCurrentGrade: " +
                             ServletHelper.stackTrace(e));
            }

            // Both values must have parsed; any integer is accepted, including zero or negative
            // grades, since only the number format is checked.
            if (newGrade != null && studentId != null) {
                PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
                PL2StudentItem student = studentDao.get(studentId);
                // The old grade is kept only for the debug message below.
                Integer oldGrade = student.getGrade(); // Save old grade for debugging
                student.setGrade(newGrade);
                studentDao.saveOrUpdate(student);
                logger.debug("Succesfully updated student (id=" + studentId + ") from " +
                             oldGrade + " to " + newGrade);
            }
        }
    }

    /**
     * Gets the kickoff responses of this student for the requested question ids
     * and returns them as JSON.
     */
    private void getInterviewResponses(HttpServletRequest req, HttpServletResponse resp) {
        // Builds a JSON object with one key per requested question id, holding this advisor's
        // kickoff answer for the student or an empty string, and writes it under
        // "interviewResponses".
        Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
        Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();
        String[] questionIds = req.getParameterValues("questionIds");
        // Without questionIds or a studentId nothing at all is written to the response.
        if (questionIds != null && studentId != null) {
            JSONObject interviewResponses = new JSONObject();
            for (String questionId : questionIds) {
                // The answer is returned with apostrophes and newlines already backslash-escaped
                // by getKickoffInterviewResponse, and it is JSON-encoded again on top of that.
                String response = getKickoffInterviewResponse(studentId, advisorId, questionId);
                try {
                    // A question id sent twice simply overwrites the same key with the same
                    // answer.
                    interviewResponses.put(questionId, response);
                } catch(JSONException e) {
                    logger.error("Couldn't set response in getInterviewResponses: " +
                                 ServletHelper.stackTrace(e));
                }
            }
            try {
                ServletHelper.writeJSON(resp,
                        edu.cmu.pslc.datashop.servlet.AbstractServlet.json("interviewResponses", interviewResponses));
            }
            catch (Exception e) {
                logger.error("Exception writing the interviewResponses out to json in " +
                             "getInterviewResponses" + ServletHelper.stackTrace(e));
            }
        }
    }

    /**
     * @return True if the student has a goal. False if the student does not.
     */
    public boolean studentHasAGoal(Long studentId) {
        // Starts true and becomes false only when DtoHelper finds no most recent goal for the
        // student as of the logged-in user's current date; the true flag is passed through to that
        // lookup unchanged.
        boolean result = true;
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem student = studentDao.get(studentId);
        EdTechGoal goal = DtoHelper.findMostRecentGoal(student,
                                                       ServletHelper.getCurrentDate(loggedInUserItem),
                                                       true);
        if (goal == null) {
            result = false;
        }
        return result;
    }

    /**
     * Called from the student dashboard.  Takes all the info passed from the "Set New Goal"
     * popup and creates a goalItem and puts it in the database.
     */
    private void createNewGoal(HttpServletRequest req, HttpServletResponse resp) {
        // The student id comes from the request, while the advisor is always the logged-in one, so
        // a goal is always recorded under the user posting it.
        Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
        Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();

        PL2StudentItem accessStudentItem = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
        // Returns without saving for an unknown or inaccessible student, and doPost still renders
        // the dashboard as if nothing happened.
        if (accessStudentItem == null || !accessStudentItem.canAccessDashboard(loggedInUserItem)) { return; }

        // Secondary advisors are not allowed to create new objectives for a student
        if(pl2Servlet.isSecondaryAdvisor(advisorId, studentId)) { return; }

        String newGoalCompletionDateStr = req.getParameter("newGoalCompletionDate");
        String newGoalGradeStr = req.getParameter("newGoalGrade");

        // Selects which tool's field names are read. A value matching none of the five leaves all
        // three strings null, so the number parse below throws and no goal is saved; an absent
        // edTechSelect throws at the first equals.
        String edTechType = req.getParameter("edTechSelect");
        String newObjectiveTimeStr = null;
        String newObjectivePercentageStr = null;
        String newObjectiveNumCompletedStr = null;

        // Each tool posts its three objective fields under its own names; they are read into the
        // same three generic slots so the parsing and logging below are shared.
        if (edTechType.equals("mathia")) {
            newObjectiveTimeStr = req.getParameter("newMathiaObjectiveTime");
            newObjectivePercentageStr = req.getParameter("newMathiaObjectivePropCorrect");
            newObjectiveNumCompletedStr = req.getParameter("newMathiaObjectiveProblemsCompleted");
        }
        else if (edTechType.equals("exact_path")) {
            newObjectiveTimeStr = req.getParameter("newExactPathObjectiveTime");
            newObjectivePercentageStr = req.getParameter("newExactPathObjectivePctMastery");
            newObjectiveNumCompletedStr = req.getParameter("newExactPathObjectiveActivitiesCompleted");
        }
        else if (edTechType.equals("imagine_math")) {
            newObjectiveTimeStr = req.getParameter("newImagineMathObjectiveTime");
            newObjectivePercentageStr = req.getParameter("newImagineMathObjectivePctAccuracy");
            newObjectiveNumCompletedStr = req.getParameter("newImagineMathObjectiveLessonsCompleted");
        }
        else if (edTechType.equals("aleks")) {
            newObjectiveTimeStr = req.getParameter("newAleksObjectiveTime");
            newObjectivePercentageStr = req.getParameter("newAleksObjectivePctLearned");
            newObjectiveNumCompletedStr = req.getParameter("newAleksObjectiveTopicsAttempted");
        }
        else if  (edTechType.equals("dream_box")) {
            newObjectiveTimeStr = req.getParameter("newDreamBoxObjectiveTime");
            newObjectivePercentageStr = req.getParameter("newDreamBoxObjectiveGrowth");
            newObjectiveNumCompletedStr = req.getParameter("newDreamBoxObjectiveLessonsCompleted");
        }

        // Number params are parsed as Doubles; the completed count is then truncated to an int
        Double newGoalGrade = null;

        // These four are required; the goal grade, parsed separately, is optional.
        Double newObjectiveTime = null;
        Double newObjectivePercentage = null;
        Integer newObjectiveNumCompleted = null;
        Date newGoalCompletionDate = null;

        // All required values are parsed in one try, so any missing or non-numeric field, or a
        // date not in MM/dd/yyyy form, aborts the whole goal. The completed count goes through
        // Double and is truncated, e.g. "12.9" becomes 12. SimpleDateFormat is lenient by default,
        // so an out-of-range month or day rolls into the next period instead of failing.
        try {
            newObjectiveTime = new Double(newObjectiveTimeStr);
            newObjectivePercentage = new Double(newObjectivePercentageStr);
            Double temp = new Double(newObjectiveNumCompletedStr);
            newObjectiveNumCompleted = temp.intValue();
            // Turn date into date object
            newGoalCompletionDate =
                new SimpleDateFormat("MM/dd/yyyy").parse(newGoalCompletionDateStr);
        }
        catch (Exception e){
            staticLogger.error("Could not parse parameters into numbers while trying " +
                               "create new goal: " + ServletHelper.stackTrace(e));
            return;
        }

        try {
            newGoalGrade = new Double(newGoalGradeStr);
        }
        catch (Exception e) {
            // The goal grade is optional and stays null if it is not a number
        }

        // Create advisorItem and studentItem
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        // The advisor and student are loaded fresh here for attaching to the new goal.
        AdvisorItem advisorItem = advisorDao.get(advisorId);
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);
        // One timestamp is taken and used as the dateSet of whichever goal is built.
        Date now = ServletHelper.getCurrentDate(loggedInUserItem);

        EdTechGoal edTechGoal = null;

        //Mathia
        if (edTechType.equals("mathia")) {
            // The five branches are separate if statements, but the edTechSelect values are
            // distinct, so at most one runs; since an unmatched type already failed the parse
            // above, exactly one runs when this point is reached.
            MathiaGoalItem newGoal = new MathiaGoalItem();
            newGoal.setAdvisor(advisorItem);
            newGoal.setStudent(studentItem);
            newGoal.setGoalGrade(newGoalGrade);
            newGoal.setGoalCompletionDate(newGoalCompletionDate);
            newGoal.setObjectiveTime(newObjectiveTime);
            // The form's percentage is stored as a fraction, e.g. 85 becomes 0.85; every tool's
            // objective is recorded with the units "per_week".
            newGoal.setObjectivePropCorrect(newObjectivePercentage/100);
            newGoal.setObjectiveProblemsCompleted(newObjectiveNumCompleted);
            newGoal.setDateSet(now);
            newGoal.setObjectiveUnits("per_week");
            MathiaGoalDao goalDao = DaoFactory.DEFAULT.getMathiaGoalDao();
            goalDao.saveOrUpdate(newGoal);
            edTechGoal = newGoal;
        }

        // ExactPath
        if (edTechType.equals("exact_path")) {
            ExactPathGoalItem newGoal = new ExactPathGoalItem();
            newGoal.setAdvisor(advisorItem);
            newGoal.setStudent(studentItem);
            newGoal.setGoalGrade(newGoalGrade);
            newGoal.setGoalCompletionDate(newGoalCompletionDate);
            newGoal.setObjectiveTime(newObjectiveTime);
            newGoal.setObjectivePctMastery(newObjectivePercentage/100);
            newGoal.setObjectiveActivitiesCompleted(newObjectiveNumCompleted);
            newGoal.setDateSet(now);
            newGoal.setObjectiveUnits("per_week");
            ExactPathGoalDao goalDao = DaoFactory.DEFAULT.getExactPathGoalDao();
            goalDao.saveOrUpdate(newGoal);
            edTechGoal = newGoal;
        }

        // Imagine Math
        if (edTechType.equals("imagine_math")) {
            ImagineMathGoalItem newGoal = new ImagineMathGoalItem();
            newGoal.setAdvisor(advisorItem);
            newGoal.setStudent(studentItem);
            newGoal.setGoalGrade(newGoalGrade);
            newGoal.setGoalCompletionDate(newGoalCompletionDate);
            newGoal.setObjectiveTime(newObjectiveTime);
            newGoal.setObjectivePctAccuracy(newObjectivePercentage/100);
            newGoal.setObjectiveLessonsAttempted(newObjectiveNumCompleted);
            newGoal.setDateSet(now);
            newGoal.setObjectiveUnits("per_week");
            ImagineMathGoalDao goalDao = DaoFactory.DEFAULT.getImagineMathGoalDao();
            goalDao.saveOrUpdate(newGoal);
            edTechGoal = newGoal;
        }

        // Aleks
        if (edTechType.equals("aleks")) {
            AleksGoalItem newGoal = new AleksGoalItem();
            newGoal.setAdvisor(advisorItem);
            newGoal.setStudent(studentItem);
            newGoal.setGoalGrade(newGoalGrade);
            newGoal.setGoalCompletionDate(newGoalCompletionDate);
            newGoal.setObjectiveTime(newObjectiveTime);
            newGoal.setObjectivePctLearned(newObjectivePercentage/100);
            newGoal.setObjectiveTopicsAttempted(newObjectiveNumCompleted);
            newGoal.setDateSet(now);
            newGoal.setObjectiveUnits("per_week");
            AleksGoalDao goalDao = DaoFactory.DEFAULT.getAleksGoalDao();
            goalDao.saveOrUpdate(newGoal);
            edTechGoal = newGoal;
        }

        // DreamBox
        if (edTechType.equals("dream_box")) {
            DreamBoxGoalItem newGoal = new DreamBoxGoalItem();
            newGoal.setAdvisor(advisorItem);
            newGoal.setStudent(studentItem);
            newGoal.setGoalGrade(newGoalGrade);
            newGoal.setGoalCompletionDate(newGoalCompletionDate);
            newGoal.setObjectiveTime(newObjectiveTime);
            // DreamBox's growth value is scaled by 100 like the percentages of the other tools,
            // e.g. 50 becomes 0.5.
            newGoal.setObjectiveGradeLevelGrowth(newObjectivePercentage/100);
            newGoal.setObjectiveLessonsCompleted(newObjectiveNumCompleted);
            newGoal.setDateSet(now);
            newGoal.setObjectiveUnits("per_week");
            DreamBoxGoalDao goalDao = DaoFactory.DEFAULT.getDreamBoxGoalDao();
            goalDao.saveOrUpdate(newGoal);
            edTechGoal = newGoal;
        }

        // Log the info
        String goalPhrase = DtoHelper.createGoalPhrase(newGoalGrade);
        // createGoalPhrase receives the goal grade, which may be null; when it returns null the
        // log entry holds only the objective phrase, otherwise both phrases joined by a space.
        String infoStr = (goalPhrase == null) ?
        DtoHelper.createObjectivePhrase(edTechGoal) : goalPhrase + " " + DtoHelper.createObjectivePhrase(edTechGoal);

        PL2UserLogger.log(loggedInUserItem, advisorItem, studentItem, "Create New Goal", infoStr);
    } // End of function

    /**
     * When adding a new reflection during a session, this is the point where the form gets posted.
     */
    // TODO -- write back to the client if a reflection was created or not (and give reason why)
    private Long addReflection(HttpServletRequest request, HttpServletResponse resp, List<FileItem> items) {
        // Every value is read from the parsed multipart items, since this form carries an optional
        // file.
        logger.debug("Adding reflection");
        String newReflectionText = ServletHelper.getParameter(items, "newReflectionText");
        String newObjective = ServletHelper.getParameter(items, "newObjective");
        String goingWell = ServletHelper.getParameter(items, "goingWell");
        String needsImprovement = ServletHelper.getParameter(items, "needsImprovement");
        Long studentId = ServletHelper.idFromRequestParameter(items, "studentId");

        Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        ReflectionDao reflectionDao = DaoFactory.DEFAULT.getReflectionDao();
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();

        AdvisorItem advisorItem = advisorDao.get(advisorId);
        PL2StudentItem studentItem = studentDao.get(studentId);

        // If the advisor or student is missing, ignore the reflection and log an error
        if (advisorItem == null || studentItem == null) {
            logger.error("Error adding a reflection.  Either advisor or student is null");
            return null;
        }

        // Link to the last status of the student
        StudentStatusDao statusDao = DaoFactory.DEFAULT.getStudentStatusDao();
        // The status is looked up as of the user's current date; when none exists, the reflection
        // is saved without a status.
        StudentStatusItem mostRecentStatus =
            statusDao.findStudentMostRecentStatus(studentItem,
                                                  ServletHelper.getCurrentDate(loggedInUserItem));

        // Create the reflection item
        ReflectionItem newReflection = new ReflectionItem();
        // Reflections created here are always marked as not background.
        newReflection.setAdvisor(advisorItem);
        newReflection.setStudent(studentItem);
        if (mostRecentStatus != null) {
            newReflection.setStatus(mostRecentStatus);
        }
        newReflection.setIsBackground(false);
        newReflection.setReflectionText(newReflectionText);
        newReflection.setObjective(newObjective);
        newReflection.setGoingWell(goingWell);
        newReflection.setNeedsImprovement(needsImprovement);

        Date now = ServletHelper.getCurrentDate(loggedInUserItem);
        newReflection.setDateCreated(now);

        //Save and get new reflection id
        reflectionDao.saveOrUpdate(newReflection);
        // The row is saved first so that a generated id exists; that id names where the attachment
        // is stored, and the row is saved a second time once the file's name and path are known.
        Long reflectionId = (Long) newReflection.getId();

        FileItem fileItem = ServletHelper.getFileFromParameters(items, "reflectionFile");
        // An upload of zero bytes is treated as no file, so the reflection keeps no attachment.
        if (fileItem != null && fileItem.getSize() > 0) { // Resource exists if fileItem != null
            // Create the reflection file.
            File newFile = ReflectionItem.createNewReflectionFile(fileItem, reflectionId.toString(), pl2ReflectionDir);

            // Setting actual name and file path so they can sort out the file later
            newReflection.setActualFileName(newFile.getName());
            // The absolute path is stored so later downloads and deletions can reach the file
            // without rebuilding it from the base directory.
            newReflection.setFilePath(newFile.getAbsolutePath());
            reflectionDao.saveOrUpdate(newReflection);
        }

        // Log the new reflection text and possible reflection id
        String info = (reflectionId == null)
             ? "Reflection Text (" + newReflectionText + ")"
             : "Reflection ID (" + reflectionId + ") Reflection Text (" + newReflectionText + ")";
        // The log entry leaves out the id only when saving produced none.
        PL2UserLogger.log(loggedInUserItem, advisorItem, studentItem, "Add Reflection", info);
        // The returned id is passed by doPost to the interview path, linking the answers posted
        // with this form to the reflection.
        return reflectionId;
    } // End addReflection

    /**
     * Deletes a reflection row, its attachment and its directory, but only when the logged-in
     * advisor wrote it; a missing id or an unknown reflection does nothing.
     */
    private void deleteReflection(HttpServletRequest req, HttpServletResponse resp) {

        Long reflectionId = ServletHelper.idFromRequestParameter(req, "reflectionId");
        ReflectionDao reflDao = DaoFactory.DEFAULT.getReflectionDao();

        if (reflectionId != null) {
            ReflectionItem reflectionItem = reflDao.get(reflectionId);
            if (reflectionItem != null) {
                if (!reflectionItem.getAdvisor().getId().equals(loggedInUserItem.getAdvisor().getId())) {
                    logger.error("User tried to delete a reflection that they do not own");
                    return;
                }
                // Delete any files associated with reflection
                if (reflectionItem.getFilePath() != null) {
                    // The file and its directory are removed only when a file path was recorded;
                    // this happens before the row is deleted, so an exception from the file calls
                    // leaves the row in place.
                    reflectionItem.deleteFile();
                    reflectionItem.deleteReflectionDir(pl2ReflectionDir);
                }
                reflDao.delete(reflectionItem);
                // studentId is read from the request only for the log entry.
                PL2UserLogger.log(loggedInUserItem, ((Long) loggedInUserItem.getAdvisor().getId()).longValue(),
                    ServletHelper.idFromRequestParameter(req, "studentId").longValue(), "Deleted a reflection",
                                  "Reflection ID: " + reflectionId);
            }
        }
    } // End deleteReflection


    /**
     * Applies an edit from the multipart form, covering answers, text, objective and attachment,
     * and only when the logged-in advisor owns the reflection.
     */
    private void saveReflections(HttpServletRequest req, HttpServletResponse resp, List<FileItem> items) {
        Long reflectionId = ServletHelper.idFromRequestParameter(items, "reflectionId");
        String newReflectionText = ServletHelper.getParameter(items, "newReflectionText");
        String newObjective = ServletHelper.getParameter(items, "newObjective");
        String deleteExistingFile = ServletHelper.getParameter(items, "deleteExistingFile");

        ReflectionDao reflDao = DaoFactory.DEFAULT.getReflectionDao();
        ReflectionItem reflectionItem = reflDao.get(reflectionId);

        // Make sure the advisor asking for access is actually the owner
        // of this reflection
        AdvisorItem advisorItem = loggedInUserItem.getAdvisor();
        if (!reflectionItem.getAdvisor().getId().equals(advisorItem.getId())) {
            logger.error("User tried to edit a reflection that they do not own");
            return;
        }

        // Save all the changes
        // first the questions and answers
        InterviewResponseDao respDao = DaoFactory.DEFAULT.getInterviewResponseDao();
        // Each existing response is matched to a form field named by its own id, e.g. response 42
        // reads field "42"; a response with no such field keeps its stored answer.
        List<InterviewResponseItem> respItems = respDao.findByReflection(reflectionItem);
        for (InterviewResponseItem respItem : respItems) {
            Long respId = (Long) respItem.getId();
            String newResponse = ServletHelper.getParameter(items, respId.toString());
            if (newResponse != null) {
                respItem.setAnswerText(newResponse);
                respDao.saveOrUpdate(respItem);
            }
        }

        // Now set the other text that has been changed
        reflectionItem.setReflectionText(newReflectionText);
        // These overwrite the stored text and objective with whatever the form sent for them.
        reflectionItem.setObjective(newObjective);

        // "on" is what an HTML checkbox submits when checked without a value attribute; the
        // reflection row and its directory stay, and only the file and its recorded name and path
        // are dropped.
        if (deleteExistingFile != null && deleteExistingFile.equals("on")) {
            // We are deleting the FILE but not the reflection database row
            // or the actual reflection  dir
            reflectionItem.deleteFile();
            reflectionItem.setActualFileName(null);
            reflectionItem.setFilePath(null);
        }

        reflDao.saveOrUpdate(reflectionItem); // Just in case anything else has changed
        FileItem fileItem = ServletHelper.getFileFromParameters(items, "reflectionFile");
        // A new upload of zero bytes is treated as no file, so the current attachment is kept.
        if (fileItem != null && fileItem.getSize() > 0) {
            // Resource exists if fileItem != null

            // If the old file wasnt deleted/edited already and a new one is being uploaded,
            // delete the old one to prepare for replacement
            if (reflectionItem.getFilePath() != null) {
                // An attachment still present at this point is removed before the new one is
                // written, so a reflection has at most one file.
                reflectionItem.deleteFile();
                reflectionItem.setActualFileName(null);
                reflectionItem.setFilePath(null);
            }

            // Like addReflection, the file is placed under the reflection's id in
            // pl2ReflectionDir, and the row is saved again with the new name and path.
            File newFile = ReflectionItem.createNewReflectionFile(fileItem, reflectionId.toString(), pl2ReflectionDir);

            // Setting actual name and file path so they can sort out the file later
            reflectionItem.setActualFileName(newFile.getName());
            reflectionItem.setFilePath(newFile.getAbsolutePath());
            reflDao.saveOrUpdate(reflectionItem);
        }

        PL2UserLogger.log(loggedInUserItem, ((Long) loggedInUserItem.getAdvisor().getId()).longValue(),
            ServletHelper.idFromRequestParameter(items, "studentId").longValue(), "Saved a reflection",
                          "Reflection ID: " + reflectionId);
    } // End saveReflections

    /**
     * Answers the edit popup with JSON holding the reflection's question and answer list, text,
     * creation date, attachment name, objective and a canEdit flag. Any user who can access the
     * student's dashboard may view it, but canEdit is true only for the advisor who wrote it, the
     * same ownership that saveReflections enforces.
     */
    private void editReflectionPopup(HttpServletRequest req, HttpServletResponse resp) {
        Long reflectionId = ServletHelper.idFromRequestParameter(req, "reflectionId");

        ReflectionDao reflectionDao = DaoFactory.DEFAULT.getReflectionDao();
        ReflectionItem reflectionItem = reflectionDao.get(reflectionId);
        PL2StudentItem reflStudentItem = DaoFactory.DEFAULT.getPL2StudentDao()
            .get((Long) reflectionItem.getStudent().getId());
        // When access is denied, nothing is written, so the client receives an empty body.
        if (!reflStudentItem.canAccessDashboard(loggedInUserItem)) {
            logger.error("User does not have permission to view this reflection");
            return;
        }

        // Generate the map that holds all the info needed for this particular
        // reflectionId -- questions/answers, objective, attachment name, reflection text, etc

        // interviewQuestions => an list/arraylist of questions/answers
        ////    -- each item in the list is a question/answer
        ///////  -- question text, answer text

        JSONArray interviewQuestions = new JSONArray();
        // Each response becomes an object with its question text, answer text and id; the id is
        // what saveReflections later uses as the field name of the edited answer.
        List<InterviewResponseItem> respItems = DaoFactory.DEFAULT.getInterviewResponseDao()
            .findByReflection(reflectionItem);
        for (InterviewResponseItem respItem : respItems) {
            JSONObject quest = new JSONObject();
            try {
                quest.put("question_text", respItem.getQuestionText());
                quest.put("answer_text", respItem.getAnswerText());
                quest.put("interview_response_id", respItem.getId());
                // A question whose put fails is left out of the array, and the remaining questions
                // are still sent.
                interviewQuestions.put(quest);
            } catch (JSONException e) {
                logger.error("Exception returning info to edit reflection: " + ServletHelper.stackTrace(e));
            }
        }

        // Put/return all the necessary info into the map
        try {
            ServletHelper.writeJSON(resp, edu.cmu.pslc.datashop.servlet.AbstractServlet.json(
                                        "interviewQuestions", interviewQuestions,
                                        "reflectionId", reflectionId,
                                        "reflectionText", reflectionItem.getReflectionText(),
                                        "dateCreated", reflectionItem.getDateCreated(),
                                        "attachmentName", reflectionItem.getActualFileName(),
                                        "canEdit", reflectionItem.getAdvisor().getId()
                                          .equals(loggedInUserItem.getAdvisor().getId()),
                                        "objective", reflectionItem.getObjective()));
        }
        catch (Exception e) {
            logger.error("Exception returning info to edit reflection: " + ServletHelper.stackTrace(e));
        }
        // Logged even if writing the JSON failed; the student is left null in this entry.
        PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(),
            null, "User requested info to edit a reflection", "Reflection ID: " + reflectionId);
    }

    /**
     * Sends a reflection's attachment to the user, after checking that the id, the reflection and
     * the user's permission all hold.
     */
    private void downloadReflectionFile(HttpServletRequest req, HttpServletResponse resp) {
        Long reflectionId = ServletHelper.idFromRequestParameter(req, "reflectionId");
        if (reflectionId == null) {
            logger.error("No reflection id given");
            return;
        }

        ReflectionItem reflectionItem = DaoFactory.DEFAULT.getReflectionDao().get(reflectionId);
        if (reflectionItem == null) {
            logger.error("Reflection does not exist in db.");
            return;
        }

        AdvisorStudentMapDao mapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
        // A direct advisor-student mapping grants access; without one, the user must be an admin
        // of the student's institution.
        AdvisorStudentMapItem mapItem =
            mapDao.findByAdvisorAndStudent(loggedInUserItem.getAdvisor(),
                                           reflectionItem.getStudent());

        PL2StudentItem studentItem = DaoFactory.DEFAULT.getPL2StudentDao().
            get((Long) reflectionItem.getStudent().getId());

        Long studentsInstitutionId = (Long) studentItem.getInstitution().getId();

        // make sure the advisor requesting this download has access to this file
        // either is an advisor for this student, or is an institution admin for this student
        if (mapItem == null && !loggedInUserItem.isInstitutionAdmin(studentsInstitutionId)) {
            // Only this permission failure forwards to the error page; a missing id or reflection
            // above only logs and returns with no response written.
            String msg = "User doesn't have permission to download this file: " + reflectionItem.getActualFileName();
            logger.error(msg);
            pl2Servlet.forwardToErrorPage(req, resp, "You do not have permission to download this file.");
            return;
        }

        // The stored path and original name are those set by addReflection or saveReflections when
        // the file was uploaded.
        String path = reflectionItem.getFilePath();
        String fileName = reflectionItem.getActualFileName();
        File reflectionFile = new File(path);
        PL2UserLogger.log(loggedInUserItem, null,
            null, "Reflection attached file downloaded", "Reflection Id: " +
            reflectionId.toString() + " Name: " + fileName);
        ServletHelper.sendFile(resp, reflectionFile);
    }

    /**
     * Encrypts and saves the student's preferred name if it differs from the real first name.
     * @param studentItem the student
     * @param institutionPwd the institution password used for encryption
     * @param preferredName a string entered by the advisor for the student's preferred name
     * @return false if encrypting the preferred name failed, true otherwise
     */
    boolean savePreferredName(PL2StudentItem studentItem, String institutionPwd, String preferredName) {

        Long studentId = (Long) studentItem.getId();
        String studentRealFirstName = DtoHelper.getStudentFirstName(studentId, institutionPwd);
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        // Nothing is saved when the name is null, empty or equal to the decrypted real first name,
        // and true is still returned; the real first name must not be null, because equals is
        // called on it.
        if (preferredName != null && !preferredName.isEmpty() && !studentRealFirstName.equals(preferredName)) {
            try {
                // The institution password and the student's stored salt are each decoded into
                // bytes, and both are passed as inputs to the encryption.
                byte[] schoolSalt = PL2Utils.decodeString(institutionPwd);
                byte[] studentSalt = PL2Utils.decodeString(studentItem.getSalt());

                String encryptedPreferredName = PL2Utils.encrypt(preferredName, schoolSalt, studentSalt);
                studentItem.setPreferredName(encryptedPreferredName);
                studentDao.saveOrUpdate(studentItem);
            } catch (Exception e) {
                logger.error("Failed to encrypt preferred name. " + e);
                studentItem.setPreferredName(null);
                studentDao.saveOrUpdate(studentItem);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the interview fields from ordinary request parameters; the overload below reads the
     * same three fields from multipart items, and both feed submitInterviewQuestions.
     */
    private void doPostSubmitInterviewQuestions(HttpServletRequest req, HttpServletResponse resp, boolean isKickoff, Long reflectionId) {
        String qAndAs = ServletHelper.getParameter(req, "questionsAndAnswers");
        Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
        String preferredName = ServletHelper.getParameter(req, "preferredName");

        submitInterviewQuestions(req, isKickoff, reflectionId, qAndAs, studentId, preferredName);
    }

    /**
     * Package-private overload used by the addReflection branch, where the fields arrive inside
     * the multipart body.
     */
    void doPostSubmitInterviewQuestions(HttpServletRequest req, HttpServletResponse resp,
                                        List<FileItem> items, boolean isKickoff, Long reflectionId) {
        String qAndAs = ServletHelper.getParameter(items, "questionsAndAnswers");
        Long studentId = ServletHelper.idFromRequestParameter(items, "studentId");
        String preferredName = ServletHelper.getParameter(items, "preferredName");

        submitInterviewQuestions(req, isKickoff, reflectionId, qAndAs, studentId, preferredName);
    }

    /**
     * Stores each entry of the questionsAndAnswers JSON array as an interview response for the
     * student, linked to the reflection when one is given. A null or unparsable array returns
     * before anything is saved, including the preferred name.
     */
    private void submitInterviewQuestions(HttpServletRequest req, boolean isKickoff,
            Long reflectionId, String qAndAs, Long studentId, String preferredName)
    {
        if (qAndAs == null) { return; }
        JSONArray jsonAr = null;
        try {
            jsonAr = new JSONArray(qAndAs);
        }
        catch(JSONException e) {
            logger.error("Could not process questionsAndAnswers json array in " +
                         "submitKickoffInterview: " + ServletHelper.stackTrace(e));
            return;
        }


        Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();

        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get(advisorId);
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);
        // Returns silently for an unknown or inaccessible student, before the preferred name or
        // any answer is written.
        if (studentItem == null || !studentItem.canAccessDashboard(loggedInUserItem)) { return; }
        ReflectionDao reflectionDao = DaoFactory.DEFAULT.getReflectionDao();
        ReflectionItem reflectionItem = (reflectionId == null) ? null :
            reflectionDao.get(reflectionId);

        HttpSession httpSession = req.getSession();
        // The encryption input for the preferred name is taken from the session attribute
        // "institutionPassword", not from the request.
        String institutionPwd = (String) httpSession.getAttribute("institutionPassword");

        savePreferredName(studentItem, institutionPwd, preferredName);

        // Entries are handled one by one; a bad entry is logged and skipped while the others are
        // still stored.
        for (int i = 0; i < jsonAr.length(); i++ ) {
            try {
                JSONObject qAndA = jsonAr.getJSONObject(i);

                logger.debug(qAndA.toString());

                // Each entry needs question_id, question_text and answer_id strings; getString
                // throws JSONException on a missing key, which skips only this entry via the catch
                // below, while answer_text defaults to empty.
                String question_id = qAndA.getString("question_id");
                String question_text = qAndA.getString("question_text");
                String answer_id =  qAndA.getString("answer_id");

                String answer_text = "";
                if (qAndA.has("answer_text")) {
                    answer_text = qAndA.getString("answer_text");
                }

                // -1 marks that no earlier response is referenced; a non-numeric
                // interview_response_id also leaves it at -1.
                Long interview_response_id = -1L;
                // Id of a previously saved response, if any
                if (qAndA.has("interview_response_id")) {
                    String interview_response_id_str = qAndA.getString("interview_response_id");
                    try {
                        interview_response_id = Long.parseLong(interview_response_id_str);
                    } catch (Exception e) {
                        // do nothing, interview_response_id not found for previous entry
                    }
                }

                logger.debug(question_id + question_text + answer_id +answer_text);

                // Look for previous interview_response_id
                InterviewResponseDao responseDao = DaoFactory.DEFAULT.getInterviewResponseDao();
                // The lookup finds a response only when one has this id, so -1 normally leads to
                // the create branch.
                InterviewResponseItem response = responseDao.get(interview_response_id);

                // if it is a kickoff interview, always create new interview response item
                // else if a normal session interview and we have seen this id then update the entry with new
                // answers => responses that got created in separate visits to this page

                if ((response != null) && !isKickoff) {
                    // Only the answer text of an existing response changes; its question fields
                    // and creation date stay as first saved. Example: a session post naming
                    // response 17, when it exists, updates 17, while a kickoff post naming 17
                    // creates a new row.
                    response.setAnswerText(answer_text);
                    responseDao.saveOrUpdate(response);
                }
                else {
                    // Create the new response
                    InterviewResponseItem newResponse = new InterviewResponseItem();
                    newResponse.setAdvisor(advisorItem);
                    newResponse.setStudent(studentItem);
                    if (reflectionItem != null) { newResponse.setReflection(reflectionItem); }
                    newResponse.setQuestionId(question_id);
                    newResponse.setQuestionText(question_text);
                    newResponse.setAnswerId(answer_id);
                    newResponse.setAnswerText(answer_text);
                    Date now = ServletHelper.getCurrentDate(loggedInUserItem);
                    newResponse.setDateCreated(now);
                    newResponse.setIsKickoff(isKickoff);
                    responseDao.saveOrUpdate(newResponse);
                }
            } catch(JSONException e) {
                logger.error("Unable to convert qAndA into a json object: "
                             + ServletHelper.stackTrace(e));
            }
        }

        // The log names the action by the kickoff flag and adds the reflection id only when one
        // was linked.
        String action = (isKickoff) ? "Submit Kickoff Conversation" :
        "Session questions submitted";
        String info = (reflectionItem != null) ?
        "Reflection ID (" + reflectionItem.getId() + ")" : null;
        PL2UserLogger.log(loggedInUserItem, advisorId.longValue(), studentId.longValue(), action, info);
    }

    /**
     * Handles the kickoff form: stores every posted question and answer as a new kickoff response
     * for the student, saves the preferred name, then creates the first goal from the same
     * request's fields.
     */
    private void submitKickoffInterview(HttpServletRequest req, HttpServletResponse resp) {
        String qAndAs = ServletHelper.getParameter(req, "questionsAndAnswers");
        logger.debug("q and a's " + ServletHelper.getParameter(req, "questionsAndAnswers"));
        if (qAndAs == null) { return; }
        JSONArray jsonAr = null;

        try {
            jsonAr = new JSONArray(qAndAs);
        }
        catch(JSONException e) {
            logger.error("Could not process questionsAndAnswers json array in " +
                         "submitKickoffInterview: " + ServletHelper.stackTrace(e));
            return;
        }

        String advisorIdStr = req.getParameter("advisorId");
        String studentIdStr = req.getParameter("studentId");
        Long advisorId = null;
        Long studentId = null;
        try {
            advisorId = (Long) loggedInUserItem.getAdvisor().getId();
            // The advisor comes from the logged-in user; new Long throws on a missing or
            // non-numeric studentId, which is caught here and ends the method before anything is
            // saved.
            studentId = new Long(studentIdStr);
        }
        catch (Exception e){
            logger.error("Could not get student or advisor id in submitKickoffInterview: " +
                         ServletHelper.stackTrace(e));
            return;
        }

        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get(advisorId);
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);
        // An unknown student makes this call throw, which doPost's catch turns into the error
        // page.
        if (!studentItem.canAccessDashboard(loggedInUserItem)) {
            logger.error("User does not have permission to submit a kickoff for this student");
            return;
        }

        String preferredName = ServletHelper.getParameter(req, "preferredName");

        HttpSession httpSession = req.getSession();
        String institutionPwd = (String) httpSession.getAttribute("institutionPassword");

        savePreferredName(studentItem, institutionPwd, preferredName);


        // All answers are saved before createNewGoal runs, so a goal rejected for bad input or
        // because the user is a secondary advisor still leaves the answers stored.
        for (int i = 0; i < jsonAr.length(); i++ ) {
            try {
                JSONObject qAndA = jsonAr.getJSONObject(i);

                logger.debug(qAndA.toString());

                // Unlike submitInterviewQuestions, a missing key here becomes an empty string
                // instead of skipping the entry.
                String question_id = (qAndA.has("question_id")) ? qAndA.getString("question_id") : "";
                String question_text = (qAndA.has("question_text")) ? qAndA.getString("question_text") : "";
                String answer_id =  (qAndA.has("answer_id")) ? qAndA.getString("answer_id") : "";
                String answer_text = (qAndA.has("answer_text")) ? qAndA.getString("answer_text") : "";

                logger.debug(question_id + question_text + answer_id +answer_text);

                // Always a new row: kickoff responses saved here never update earlier ones and are
                // never linked to a reflection.
                InterviewResponseItem newKickoff = new InterviewResponseItem();
                newKickoff.setAdvisor(advisorItem);
                newKickoff.setStudent(studentItem);
                newKickoff.setQuestionId(question_id);
                newKickoff.setQuestionText(question_text);
                newKickoff.setAnswerId(answer_id);
                newKickoff.setAnswerText(answer_text);
                Date now = ServletHelper.getCurrentDate(loggedInUserItem);
                newKickoff.setDateCreated(now);
                newKickoff.setIsKickoff(true);
                InterviewResponseDao kickoffDao = DaoFactory.DEFAULT.getInterviewResponseDao();
                kickoffDao.saveOrUpdate(newKickoff);

            }
            catch(JSONException e) {
                logger.debug("Unable to convert qAndA into a json object: "
                             + ServletHelper.stackTrace(e));
            }
        }

        // Create new goal link with last status of student
        createNewGoal(req, resp);

        Date now = ServletHelper.getCurrentDate(loggedInUserItem);
        StudentStatusDao stuStaDao = DaoFactory.DEFAULT.getStudentStatusDao();
        stuStaDao.findStudentMostRecentStatus(studentItem, now);

        PL2UserLogger.log(loggedInUserItem, advisorItem, studentItem, "Submit Kickoff Conversation");
    } // End submitKickoffInterview

    /**
     * Chooses the kickoff question fragment: the kickoffJspfName of the advisor's institution when
     * it is set, otherwise DEFAULT_KICKOFF_INTERVIEW_JSP_NAME. A missing advisor, institution or
     * stored name at any step falls back to the default.
     */
    public static String getKickoffJspfName(Long advisorId){
        String jspfName = DEFAULT_KICKOFF_INTERVIEW_JSP_NAME;
        // try to get jspf questions for this institution
        // use advisor to get institution
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = advisorDao.get(advisorId);
        if (advisor != null) {
            InstitutionItem institution = advisor.getInstitution();
            if (institution != null){
                Long institutionId = (Long) institution.getId();
                InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
                // The institution is reloaded by id through its own DAO before its fragment name
                // is read.
                institution = institutionDao.get(institutionId);
                if (institution != null) {
                    String institutionJspfName = institution.getKickoffJspfName();
                    if (institutionJspfName != null) {
                        jspfName = institutionJspfName;
                    }
                }
            }
        }
        return jspfName;
    }

    /**
     * Returns this advisor's kickoff answer for one question for this student, or an empty string
     * when none is stored.
     */
    public static String getKickoffInterviewResponse(Long studentId, Long advisorId,
                                                     String questionId) {
        String interviewResponse = "";
        InterviewResponseItem responseItem = getKickoffInterviewResponseItem(studentId,
                                               advisorId, questionId);
        if (responseItem != null) {
            interviewResponse = responseItem.getAnswerText();
        }

        // Puts a backslash before each apostrophe and each newline, e.g. the answer it's becomes
        // it\'s; an empty answer stays empty.
        return interviewResponse.replace("\'", "\\\'").replace("\n", "\\\n");
    }

    public static Long getKickoffInterviewResponseId(Long studentId, Long advisorId,
                                                     String questionId) {
        // -1 stands for no stored response, the same sentinel submitInterviewQuestions treats as
        // no earlier response.
        Long interviewResponseId = -1L;
        InterviewResponseItem responseItem = getKickoffInterviewResponseItem(studentId,
                                               advisorId, questionId);
        if (responseItem != null) {
            interviewResponseId = (Long) responseItem.getId();
        }

        return interviewResponseId;
    }

    /**
     * Loads the advisor and student and asks the DAO for the kickoff response to questionId. It
     * returns null when either is missing, when questionId is null or when no response exists, and
     * also when any exception occurs, which is logged through staticLogger.
     */
    public static InterviewResponseItem getKickoffInterviewResponseItem(Long studentId, Long advisorId,
                                                     String questionId) {
        InterviewResponseItem interviewResponse = null;

        try {
            AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
            AdvisorItem advisorItem = advisorDao.get(advisorId);
            PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
            PL2StudentItem studentItem = studentDao.get(studentId);

            if (advisorItem != null && studentItem != null && questionId != null) {
                InterviewResponseDao responseDao = DaoFactory.DEFAULT.getInterviewResponseDao();
                InterviewResponseItem response =
                    responseDao.findByKickoffQuestion(studentItem, advisorItem, questionId);

                if (response != null) {
                    interviewResponse = response;
                }
            }
        } catch (Exception e) {
            staticLogger.error("Exception in getKickoffInterviewResponseItem: " + ServletHelper.stackTrace(e));
        }
        return interviewResponse;
    }
}
