/*
 * Drives the mentor's servlets end to end against the database. Each test starts from a fresh
 * MentorFixture, which has created a school, a mentor, a user and one mapped student, and has
 * signed the mentor in. Requests go through the fixture's run, request and multipart helpers.
 * Tests then check forwards, redirects, JSON or CSV bodies, session attributes, and rows read back
 * through DaoFactory.DEFAULT. Some tests add a second fixture (a demo school or another school), a
 * real browser session, or a second session signed in as the student that shares the mentor
 * fixture's servlet context. Names carry the fixture's unique text, so rows left by earlier runs
 * are not matched.
 */
package edu.cmu.pl2.mentor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.cmu.pl2.ServletFixture;
import edu.cmu.pl2.WebappFixture;
import edu.cmu.pl2.auth.AuthFixture;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dto.AdvisorSettingsDto;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.feed.MentorReflectionPost;
import edu.cmu.pl2.feed.Post;
import edu.cmu.pl2.feed.StudentReflectionPost;
import edu.cmu.pl2.helper.DemoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.EdTechItem;
import edu.cmu.pl2.item.ImagineMathUsageItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ReflectionItem;
import edu.cmu.pl2.item.StudentEdTechMapItem;
import edu.cmu.pl2.item.StudentSessionReflectionItem;
import edu.cmu.pl2.item.StudentWeeklyReflectionItem;
import edu.cmu.pl2.servlet.PL2MessageServlet;
import edu.cmu.pl2.servlet.PL2Servlet;
import edu.cmu.pl2.servlet.ReflectionServlet;
import edu.cmu.pl2.servlet.SettingsServlet;
import edu.cmu.pl2.servlet.StudentDashboardServlet;
import edu.cmu.pl2.servlet.StudentsServlet;
import edu.cmu.pl2.servlet.TrendsServlet;
import edu.cmu.pl2.student.servlet.PL2StudentServlet;
import edu.cmu.pl2.util.PL2Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The mentor's pages through their servlets, against the database.
 */
public class MentorServletsTest {

    /**
     * Rebuilt before every test; its session holds the signed-in mentor and the school password.
     */
    private MentorFixture fx;
    /**
     * The fixture student's id as text, the form in which the servlets take it as a request
     * parameter.
     */
    private String studentId;

    /**
     * JUnit runs this before each test, so no test sees another test's school, mentor or student.
     */
    @Before
    public void setUp() {
        // The baseDir comes from the pl2.baseDir system property, or target/basedir if it is
        // unset. Later tests read it back from the context's baseDir init parameter instead of
        // recomputing it.
        File baseDir = new File(System.getProperty("pl2.baseDir", "target/basedir"));
        // Null asks the fixture for a generated school name ("Mentor school " plus the unique
        // text), so repeated runs do not reuse a school.
        fx = new MentorFixture(baseDir, null);
        studentId = fx.student.getId().toString();
    }

    /** Home page; a goal set from home is read back and, once the student accepts it, shown in the feed; external link; feedback answered (mail to the log). */
    @Test
    public void homeGoalLinkAndFeedback() throws Exception {
        // With no requestingMethod, PL2Servlet forwards to the advisor home view.
        assertEquals(PL2Servlet.ADVISOR_HOME_JSP_NAME, fx.run(new PL2Servlet(), fx.request()).getForwardedUrl());
        // The goal is sent as text. The read-back below expects timeGoal 42 and probGoal 17
        // unchanged, but accGoal 80 as 0.8, so accuracy is kept as a fraction of 100.
        fx.run(new PL2Servlet(), fx.request("requestingMethod", "createNewGoal", "studentId", studentId,
            "timeGoal", "42", "probGoal", "17", "accGoal", "80"));
        // getStudentGoal writes JSON to the body. The first name "Sid" comes back readable,
        // although the fixture stored names encrypted with the school password.
        JSONObject goal = new JSONObject(fx.run(new PL2Servlet(),
            fx.request("requestingMethod", "getStudentGoal", "studentId", studentId)).getContentAsString());
        assertEquals("Sid", goal.getString("studentFirstName"));
        // MATHia is expected here even though the student's MATHia map row is only saved further
        // down.
        assertEquals("MATHia", goal.getString("edTechName"));
        assertEquals(42.0, goal.getDouble("timeGoal"), 0.001);
        assertEquals(17, goal.getInt("probGoal"));
        assertEquals(0.8, goal.getDouble("accGoal"), 0.001);

        // The mentor's home, open in a browser, shows the weekly goal once the student, on MATHia, accepts it.
        AuthFixture.startTokenEndpoint();
        // A browser session separate from the fixture's mock session. It signs in through
        // /PL2Login with the credential loginId:email, after the token endpoint has been started.
        WebappFixture.Browser browser = new WebappFixture.Browser();
        browser.signIn("/PL2Login", fx.user.getLoginId() + ":" + fx.user.getEmail());
        // The goal already exists, yet until the student accepts it the rendered home has no
        // "Weekly goal:" text.
        assertFalse(browser.open("GET", "/PL2").contains("Weekly goal:"));
        // Puts the student on MATHia, using the first ed-tech row named MATHia, so the student's
        // own page can act on a MATHia goal.
        StudentEdTechMapItem mathia = new StudentEdTechMapItem();
        mathia.setStudentExternal(fx.student);
        mathia.setEdTechExternal(DaoFactory.DEFAULT.getEdTechDao().findByName("MATHia").get(0));
        DaoFactory.DEFAULT.getStudentEdTechMapDao().saveOrUpdate(mathia);
        // An anonymous ServletFixture whose instance initializer signs in a new user row bound to
        // the student (no advisor) with the same school password. It uses the mentor fixture's
        // context and baseDir.
        ServletFixture stu = new ServletFixture(fx.context, new File(fx.context.getInitParameter("baseDir"))) { {
            signIn(fx.newUser(null, fx.student, "stu-" + fx.unique + "@example.com"), fx.password); } };
        // The student's plain page request comes first; saveWeeklyGoals with canMeet=true is the
        // acceptance.
        stu.run(new PL2StudentServlet(), stu.request());
        stu.run(new PL2StudentServlet(), stu.request("requestingMethod", "saveWeeklyGoals", "canMeet", "true"));
        String home = browser.open("GET", "/PL2");
        // (?s) lets .* cross line breaks. The pattern needs the student's full name as link text,
        // then optional whitespace, then <br>Weekly goal: directly after it.
        assertTrue(home, home.matches("(?s).*>Sid Student" + fx.unique + "</a>\\s*<br>Weekly goal:.*"));

        // The link is sent with surrounding spaces and is expected to come back trimmed.
        fx.run(new PL2Servlet(), fx.request("requestingMethod", "configExternalLink", "externalLink", " https://example.org/m "));
        JSONObject link = new JSONObject(fx.run(new PL2Servlet(),
            fx.request("requestingMethod", "getExternalLink")).getContentAsString());
        assertEquals("https://example.org/m", link.getString("externalLink"));

        // The feedback text is also sent with surrounding spaces; the JSON echo returns it
        // trimmed.
        JSONObject feedback = new JSONObject(fx.run(new PL2Servlet(), fx.request("requestingMethod", "submitUserFeedback",
            "feedback", " The home page works. ", "jspName", "home.jsp")).getContentAsString());
        assertEquals("The home page works.", feedback.getString("feedback"));
    }

    /** A demo-school mentor moves the demo a week on, then resets it to the start date. */
    @Test
    public void demoNextWeekAndReset() throws Exception {
        // The demo institution may not exist yet. In that case the second fixture creates a school
        // under DemoHelper's demo name.
        InstitutionItem demo = InstitutionItem.getDemoInstitution();
        // A second mentor with its own session, so the demo methods run as a demo-school mentor
        // while fx is left as it is.
        MentorFixture demoFx = new MentorFixture(new File(fx.context.getInitParameter("baseDir")),
            demo == null ? DemoHelper.DEMO_INSTITUTION : demo.getName());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The demo date is read first, so the step can be checked as a difference rather than as a
        // fixed date.
        long before = DaoFactory.DEFAULT.getMathiaGoalDao().getCurrentDemoDate().getTime();
        MockHttpServletResponse resp = demoFx.run(new PL2Servlet(), demoFx.request("requestingMethod", "nextWeekInDemo"));
        assertEquals(PL2Servlet.ADVISOR_HOME_JSP_NAME, resp.getForwardedUrl());
        // One week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
        assertEquals(7L * 24 * 3600 * 1000, DaoFactory.DEFAULT.getMathiaGoalDao().getCurrentDemoDate().getTime() - before);

        resp = demoFx.run(new PL2Servlet(), demoFx.request("requestingMethod", "resetDemo"));
        // Reset redirects to /PL2 and, as the next check shows, removes the signed-in user from
        // demoFx's session.
        assertEquals("/PL2", resp.getRedirectedUrl());
        assertNull(demoFx.session.getAttribute("cmu.edu.pl2.item.PL2UserItem"));
        // The date is formatted to seconds in yyyy-MM-dd HH:mm:ss, so it can equal
        // DEMO_START_DATE_STRING exactly.
        assertEquals(DemoHelper.DEMO_START_DATE_STRING,
            format.format(DaoFactory.DEFAULT.getMathiaGoalDao().getCurrentDemoDate()));
    }

    /**
     * First visit opens the kickoff conversation; submitting it sets the goal and answers;
     * then a reflection with a file is added, shown, replaced and deleted.
     */
    @Test
    public void kickoffAndReflectionWithFile() throws Exception {
        // Before any kickoff, the dashboard forwards to the kickoff interview view instead of the
        // dashboard.
        assertEquals(StudentDashboardServlet.KICKOFF_INTERVIEW_JSP_NAME,
            fx.run(new StudentDashboardServlet(), fx.request("studentId", studentId)).getForwardedUrl());
        // One question and answer, in the JSON array form the form posts. The question text keeps
        // the %studentFirstName% placeholder, which the CSV export fills in later.
        String answers = new JSONArray().put(new JSONObject().put("question_id", "mathFeeling_Kickoff")
            .put("question_text", "How does %studentFirstName% feel about math?")
            .put("answer_id", "mathFeeling_Kickoff").put("answer_text", "Likes fractions")).toString();
        // One request carries the answers together with the preferred name, grade, MATHia
        // objectives and goal completion date.
        MockHttpServletResponse resp = fx.run(new StudentDashboardServlet(), fx.request("requestingMethod", "submitKickoffInterview",
            "questionsAndAnswers", answers, "advisorId", fx.advisor.getId().toString(), "studentId", studentId,
            "preferredName", "Siddy", "newCurrentGrade", "7", "edTechSelect", "mathia", "newMathiaObjectiveTime", "30",
            "newMathiaObjectivePropCorrect", "70", "newMathiaObjectiveProblemsCompleted", "20",
            "newGoalCompletionDate", "05/31/2030", "newGoalGrade", "8"));
        assertEquals(StudentDashboardServlet.STUDENT_DASHBOARD_JSP_NAME, resp.getForwardedUrl());
        // The stored answer is looked up by student id, advisor id and question id.
        assertEquals("Likes fractions", StudentDashboardServlet.getKickoffInterviewResponse(
            (Long) fx.student.getId(), (Long) fx.advisor.getId(), "mathFeeling_Kickoff"));
        // The preferred name now serves as the first name; DtoHelper decrypts it with the school
        // password to give "Siddy".
        assertEquals("Siddy", DtoHelper.getStudentFirstName((Long) fx.student.getId(), fx.password));
        assertEquals(Integer.valueOf(7), DtoHelper.getStudentGrade((Long) fx.student.getId()));
        // Once the kickoff is stored, the same request goes straight to the dashboard.
        assertEquals(StudentDashboardServlet.STUDENT_DASHBOARD_JSP_NAME,
            fx.run(new StudentDashboardServlet(), fx.request("studentId", studentId)).getForwardedUrl());
        String csv = fx.run(new PL2Servlet(), fx.request("requestingMethod", "downloadTable", "tableName", "interviewQuestions"))
            .getContentAsString();
        // The export puts the preferred name in place of %studentFirstName% and writes the answer
        // in the next CSV column.
        assertTrue(csv, csv.contains("How does Siddy feel about math?,Likes fractions"));

        // The multipart request has the file part (field, file name, contents) followed by form
        // fields. "[]" means no question answers.
        resp = fx.run(new StudentDashboardServlet(), fx.multipart("reflectionFile", "notes.txt", "first file",
            "requestingMethod", "addReflection", "studentId", studentId, "newReflectionText", "Worked on ratios",
            "newObjective", "Finish unit 3", "questionsAndAnswers", "[]"));
        // Adding a reflection redirects to /PL2 rather than forwarding.
        assertEquals("/PL2", resp.getRedirectedUrl());
        List<ReflectionItem> reflections = DaoFactory.DEFAULT.getReflectionDao().findByStudent(fx.student);
        // The student was made for this test, so exactly one reflection means exactly the one just
        // added.
        assertEquals(1, reflections.size());
        ReflectionItem reflection = reflections.get(0);
        String reflectionId = reflection.getId().toString();
        File file = new File(reflection.getFilePath());
        // The file's path must contain a folder named by the new reflection's id under
        // reflection_files.
        assertTrue(file.getPath(), file.getPath().contains("reflection_files" + File.separator + reflectionId));
        // PL2Servlet's getReflectionFile returns the stored file's contents.
        assertEquals("first file", fx.run(new PL2Servlet(),
            fx.request("requestingMethod", "getReflectionFile", "reflectionId", reflectionId)).getContentAsString());

        // saveReflection with a new file replaces the old one: the old path no longer exists and
        // downloads return the new contents.
        fx.run(new StudentDashboardServlet(), fx.multipart("reflectionFile", "notes2.txt", "second file",
            "requestingMethod", "saveReflection", "studentId", studentId, "reflectionId", reflectionId,
            "newReflectionText", "Worked on ratios and rates", "newObjective", "Finish unit 4"));
        // Read again through the DAO so the checks see the saved row.
        reflection = DaoFactory.DEFAULT.getReflectionDao().get((Long) reflection.getId());
        assertEquals("Worked on ratios and rates", reflection.getReflectionText());
        assertFalse(file.exists());
        // The dashboard servlet's download returns the second file's contents.
        assertEquals("second file", fx.run(new StudentDashboardServlet(), fx.request("requestingMethod",
            "downloadReflectionFile", "reflectionId", reflectionId)).getContentAsString());

        // The delete request carries both the reflection id and the student id.
        fx.run(new StudentDashboardServlet(), fx.request("requestingMethod", "deleteReflection",
            "reflectionId", reflectionId, "studentId", studentId));
        // get returns null once the row is gone.
        assertNull(DaoFactory.DEFAULT.getReflectionDao().get((Long) reflection.getId()));
        // The path is the replacement file's path from the reloaded item; that file must be
        // deleted along with the row.
        assertFalse(new File(reflection.getFilePath()).exists());

        // A reflection answering only an end-of-session question still exports with the others.
        fx.run(new StudentDashboardServlet(), fx.multipart("reflectionFile", "notes3.txt", "third file",
            "requestingMethod", "addReflection", "studentId", studentId, "newReflectionText", "Reviewed rates",
            "newObjective", "Quiz", "questionsAndAnswers", new JSONArray().put(new JSONObject()
                .put("question_id", "howWasSession_SessionEnd").put("question_text", "How was the session?")
                .put("answer_id", "howWasSession_SessionEnd").put("answer_text", "Good")).toString()));
        // The student's reflections export still includes the reflection whose only answer is to
        // an end-of-session question.
        csv = fx.run(new PL2Servlet(), fx.request("requestingMethod", "downloadTable", "tableName", "reflections",
            "studentId", studentId)).getContentAsString();
        assertTrue(csv, csv.contains("Reviewed rates"));
    }

    /** The dashboard's ed-tech update gives the share of attempted Imagine Math lessons passed. */
    @Test
    public void dashboardImagineMathUpdate() throws Exception {
        // Puts the student on Imagine Math, so the dashboard's ed-tech update reports from the
        // usage row below.
        StudentEdTechMapItem imagineMath = new StudentEdTechMapItem();
        imagineMath.setStudentExternal(fx.student);
        imagineMath.setEdTechExternal(DaoFactory.DEFAULT.getEdTechDao().findByName(EdTechItem.IMAGINE_MATH).get(0));
        DaoFactory.DEFAULT.getStudentEdTechMapDao().saveOrUpdate(imagineMath);
        ImagineMathUsageItem usage = new ImagineMathUsageItem();
        usage.setStudent(fx.student);
        // The usage row was created a day ago and covers a window from eight days ago to one day
        // ago, seven days in all.
        usage.setDateCreated(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        usage.setTimeFrameStart(new Date(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
        usage.setTimeFrameEnd(usage.getDateCreated());
        usage.setMinutesUsed(30.0);
        // 4 passed of 5 attempted is 0.8, expected as "<b>80%</b>".
        usage.setLessonsAttempted(5);
        usage.setTotalLessonsPassed(4);
        DaoFactory.DEFAULT.getImagineMathUsageDao().saveOrUpdate(usage);
        // Builds the dashboard DTO directly, without the servlet, from the advisor id, the student
        // id and the school password.
        String update = new DtoHelper(fx.user).getStudentDashboardDto((Long) fx.advisor.getId(),
            (Long) fx.student.getId(), fx.password).getEdTechUpdate();
        assertTrue(update, update.contains("<b>80%</b>"));
    }

    /** The students, reflections and trends pages forward to their views. */
    @Test
    public void studentsReflectionsAndTrendsPages() throws Exception {
        // Each page forwards to its own view under /jsp_pl2/; only the reflection page is given a
        // studentId.
        assertEquals("/jsp_pl2/students.jsp", fx.run(new StudentsServlet(), fx.request()).getForwardedUrl());
        assertEquals("/jsp_pl2/reflection.jsp",
            fx.run(new ReflectionServlet(), fx.request("studentId", studentId)).getForwardedUrl());
        assertEquals("/jsp_pl2/trends.jsp", fx.run(new TrendsServlet(), fx.request()).getForwardedUrl());
    }

    /** Saved settings are read back; a blank status name goes back to the default. */
    @Test
    public void saveSettings() throws Exception {
        // Each status translation is posted as parameter name = status and value = display name.
        // "Wow" becomes "Superstar", while "Missed you" is sent blank.
        MockHttpServletResponse resp = fx.run(new SettingsServlet(), fx.request("requestingMethod", "saveAdvisorSettings",
            "Wow", "Superstar", "Missed you", "", "defaultGoalCompletionDate", "06/15/2030", "defaultTime", "45",
            "defaultPropCorrect", "65", "defaultProblemsCompleted", "12", "first-name", "Monique",
            "last-name", "Mentor" + fx.unique, "externalLink", "https://example.org/x"));
        assertEquals(SettingsServlet.ADVISOR_SETTINGS_JSP, resp.getForwardedUrl());
        AdvisorSettingsDto dto = new DtoHelper(fx.user).getAdvisorSettingsDto(fx.password);
        assertEquals("Superstar", dto.getStatusTranslation().get("Wow"));
        // A blank translation is left out of the map, so that status keeps its default name.
        assertFalse(dto.getStatusTranslation().containsKey("Missed you"));
        // The date posted as MM/dd/yyyy reads back as the same day in that format.
        assertEquals("06/15/2030", new SimpleDateFormat("MM/dd/yyyy").format(dto.getDefaultGoalCompletionDate()));
        assertEquals(45.0, dto.getDefaultTime(), 0.001);
        // 65 is posted and 0.65 is expected back: the share correct is stored as a fraction.
        assertEquals(0.65, dto.getDefaultPropCorrect(), 0.001);
        assertEquals(Integer.valueOf(12), dto.getDefaultProblemsCompleted());
        assertEquals("Monique", dto.getAdvisorFirstName());
        assertEquals("https://example.org/x", dto.getAdvisorExternalLink());
    }

    /** A message to the student's user shows in the lobby and in the conversation, then reads as read. */
    @Test
    public void sendAndReadMessages() throws Exception {
        // A student user with no advisor, to receive the message.
        PL2UserItem studentUser = fx.newUser(null, fx.student, "stu-" + fx.unique + "@example.com");
        String receiverId = studentUser.getId().toString();
        // sendMessage runs as the mentor, the user in fx's session.
        JSONObject sent = new JSONObject(fx.run(new PL2MessageServlet(), fx.request("requestingMethod", "sendMessage",
            "receiverId", receiverId, "messageText", "See you Tuesday")).getContentAsString());
        assertTrue(sent.getBoolean("success"));

        JSONArray lobby = new JSONObject(fx.run(new PL2MessageServlet(), fx.request("requestingMethod", "getMessageLobby"))
            .getContentAsString()).getJSONArray("messageableUserInfo");
        // Scans the lobby for the receiver. userId is compared as text, whatever JSON type holds
        // it.
        JSONObject entry = null;
        for (int i = 0; i < lobby.length(); i++) {
            if (receiverId.equals(lobby.getJSONObject(i).get("userId").toString())) { entry = lobby.getJSONObject(i); }
        }
        // The whole lobby is printed if the receiver is missing.
        assertNotNull(lobby.toString(), entry);
        assertEquals("See you Tuesday", entry.getString("mostRecentMessage"));

        // Replacing the session's user attribute makes the following requests run as the student,
        // with no new sign-in.
        fx.session.setAttribute("cmu.edu.pl2.item.PL2UserItem", studentUser);
        // The student has one unread message before opening the conversation.
        assertEquals(1, new JSONObject(fx.run(new PL2MessageServlet(), fx.request("requestingMethod", "getNumNewMessages"))
            .getContentAsString()).getInt("numNewMessages"));
        // Fetches up to 50 messages from the mentor; the first is the one just sent.
        JSONObject conversation = new JSONObject(fx.run(new PL2MessageServlet(), fx.request("requestingMethod", "getMessages",
            "senderId", fx.user.getId().toString(), "max", "50")).getContentAsString());
        JSONObject message = conversation.getJSONArray("messages").getJSONObject(0);
        assertEquals("See you Tuesday", message.getString("messageText"));
        // Seen from the student, the message is received and already read. Fetching the
        // conversation marked it, so the new-message count below drops to 0.
        assertTrue(message.getBoolean("received"));
        assertTrue(message.getBoolean("wasRead"));
        assertEquals(0, new JSONObject(fx.run(new PL2MessageServlet(), fx.request("requestingMethod", "getNumNewMessages"))
            .getContentAsString()).getInt("numNewMessages"));
    }

    /**
     * The feed, which drops repeated posts through a hash set, keeps reflections on two students
     * and a student's session and weekly reflections whose hashes match.
     */
    @Test
    public void feedKeepsDistinctReflections() {
        // A second student at the same school, mapped to the same mentor.
        PL2StudentItem other = fx.newStudent("Ona", "Other" + fx.unique);
        // The gap between the two students' ids. For ids 5 and 6 the gap is 1.
        long apart = (Long) other.getId() - (Long) fx.student.getId();
        Set<Post> posts = new HashSet<Post>();
        for (PL2StudentItem st : Arrays.asList(fx.student, other)) {
            ReflectionItem reflection = new ReflectionItem();
            // The other student's reflection gets id 1 and fx.student's gets 1 + 37 × gap (38 for
            // a gap of 1). These ids set up the matching hashes named in the test's comment, so
            // the set must tell the two posts apart by equality.
            reflection.setId(st == other ? 1L : 1L + 37 * apart);
            reflection.setStudent(st);
            reflection.setAdvisor(fx.advisor);
            posts.add(new MentorReflectionPost(fx.user, reflection, fx.password));
        }
        StudentSessionReflectionItem session = new StudentSessionReflectionItem();
        // The session and weekly reflections both use id 1 and the same student, for the second
        // pair whose hashes match.
        session.setId(1L);
        session.setStudent(other);
        // Uses the first question row of each reference table, so each table needs at least one
        // row.
        session.setSessionReflectionQuestion(DaoFactory.DEFAULT.getSessionReflectionQuestionDao().findAll().get(0));
        posts.add(new StudentReflectionPost(fx.user, session, fx.password));
        StudentWeeklyReflectionItem weekly = new StudentWeeklyReflectionItem();
        weekly.setId(1L);
        weekly.setStudent(other);
        weekly.setWeeklyReflectionQuestion(DaoFactory.DEFAULT.getWeeklyReflectionQuestionDao().findAll().get(0));
        posts.add(new StudentReflectionPost(fx.user, weekly, fx.password));
        // Four posts, so none was dropped as a duplicate.
        assertEquals(4, posts.size());
    }

    /** The error page is reached from another servlet: a student of another school is refused. */
    @Test
    public void errorPageFromOtherServlet() throws Exception {
        // A separate mentor and student at a new school. That student is not mapped to fx's
        // mentor.
        MentorFixture other = new MentorFixture(new File("target"), null);
        MockHttpServletResponse resp = fx.run(new StudentDashboardServlet(),
            fx.request("studentId", other.student.getId().toString()));
        // The refusal still has status 200. The servlet forwards to the error view and puts the
        // message in the session attribute errorMessage.
        assertEquals(200, resp.getStatus());
        assertEquals(PL2Servlet.ERROR_JSP_NAME, resp.getForwardedUrl());
        assertTrue(String.valueOf(fx.session.getAttribute("errorMessage")).startsWith("You do not have permission"));
    }
}
