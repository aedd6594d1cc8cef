/*
 * Drives the student servlets end to end against mock sessions. AuthFixture posts a request to a
 * freshly initialised servlet and returns a Call, and each Call's session feeds the next request.
 * That is how the signed-in user under USER_KEY and the task list carry from one step to the next.
 * Before each test, setUp starts the token endpoint, builds the task servlet and creates a school
 * with one advisor. Results are checked through forwarded or redirected URLs, session attributes
 * and DAO lookups.
 */
package edu.cmu.pl2.student;

import static edu.cmu.pl2.auth.AuthFixture.USER_KEY;
import static edu.cmu.pl2.auth.AuthFixture.init;
import static edu.cmu.pl2.auth.AuthFixture.newAdvisor;
import static edu.cmu.pl2.auth.AuthFixture.newMentorUser;
import static edu.cmu.pl2.auth.AuthFixture.newSchool;
import static edu.cmu.pl2.auth.AuthFixture.post;
import static edu.cmu.pl2.auth.AuthFixture.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.cmu.pl2.WebappFixture;
import edu.cmu.pl2.auth.AuthFixture;
import edu.cmu.pl2.auth.AuthFixture.Call;
import edu.cmu.pl2.auth.AuthFixture.School;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.UserLogItem;
import edu.cmu.pl2.servlet.AdminServlet;
import edu.cmu.pl2.servlet.PL2MessageServlet;
import edu.cmu.pl2.servlet.auth.PL2LoginServlet;
import edu.cmu.pl2.student.dto.LongTermGoals;
import edu.cmu.pl2.student.dto.WeeklyReflections;
import edu.cmu.pl2.student.helper.TaskList;
import edu.cmu.pl2.student.servlet.PL2StudentServlet;
import edu.cmu.pl2.student.servlet.auth.LocalOnlyLoginServlet;
import edu.cmu.pl2.student.servlet.auth.PL2StudentLoginServlet;
import edu.cmu.pl2.student.servlet.auth.PL2StudentRegistrationServlet;
import edu.cmu.pl2.student.servlet.auth.RegistrationInfo;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The student side: Google and local sign-in, account creation, the task app and
 * logging out, through the student servlets.
 */
public class StudentTest {

    /** The task app. */
    private PL2StudentServlet tasks;

    /** A school with one mentor. */
    private School school;

    /** Start the token endpoint, set up the servlet and a school. */
    @Before
    public void setUp() throws Exception {
        AuthFixture.startTokenEndpoint();
        // One task servlet serves every request within a test, and setUp builds a new one for each
        // test.
        tasks = init(new PL2StudentServlet());
        school = newSchool();
        // Gives the school an advisor before any test runs; tests that need a mentor user add
        // their own advisor named Maya.
        newAdvisor(school, "Sam");
    }

    /** Create a local account at the school; the student is then signed in. */
    private Call createAccount(String accountId, String schoolPassword) throws Exception {
        // A fresh session means nobody is signed in before registration.
        return createAccount(new MockHttpSession(), accountId, schoolPassword);
    }

    /** Create a local account at the school in the given session. */
    private Call createAccount(MockHttpSession session, String accountId, String schoolPassword) throws Exception {
        // The email is built from the account id, so each unique id gets its own address. Both
        // password fields are "pass-word1", which the local sign-in test later reuses. The
        // institutionPassword decides whether the school accepts the account.
        return post(init(new PL2StudentRegistrationServlet()), session,
                "requestingMethod", "pl2-registration", "newAccountId", accountId,
                "firstName", "Kim", "lastName", "Lee", "email", accountId + "@example.org",
                "institution", school.institution.getId().toString(),
                "institutionPassword", schoolPassword, "password1", "pass-word1", "password2", "pass-word1");
    }

    /** The session's student. */
    private PL2StudentItem student(MockHttpSession session) {
        // Assumes a PL2UserItem is stored under USER_KEY; with no signed-in user, getAttribute
        // returns null and the call throws a NullPointerException.
        return ((PL2UserItem) session.getAttribute(USER_KEY)).getStudent();
    }

    /** Ask the task app; check the JSON answer of a save. */
    private MockHttpSession save(MockHttpSession session, String... nameValues) throws Exception {
        Call call = post(tasks, session, nameValues);
        // The response body is the assertion message, so a failed save shows the servlet's answer.
        assertTrue(call.response.getContentAsString(), call.response.getContentAsString().contains("\"success\":true"));
        return call.session();
    }

    /** A student a mentor added with an email (and MATHia, no usage yet) signs in with Google. */
    @Test
    public void googleSignInOfAddedStudent() throws Exception {
        AdvisorItem advisor = newAdvisor(school, "Maya");
        MockHttpSession mentorSession = new MockHttpSession();
        // The mentor is put straight into the session rather than signed in, since AdminServlet
        // only reads the session user.
        mentorSession.setAttribute(USER_KEY, newMentorUser(advisor, unique("mentor"), school.password));
        String email = unique("stu") + "@example.org";
        post(init(new AdminServlet()), mentorSession, "requestingMethod", "addStudent",
                "firstName", "Ada", "lastName", "Added", "stuEmail", email, "newEdTechId", "1",
                "newEdTechLogin", "ada1", "newAdvisorId", advisor.getId().toString());

        // The auth code joins the Google subject and the email with a colon; a unique subject
        // keeps the lookups below from finding another test's user.
        String subject = unique("g");
        // A code that did not come from the session's sign-in page signs no one in.
        Call call = post(init(new PL2StudentLoginServlet()), new MockHttpSession(), "googleAuthCode", subject + ":" + email);
        // Without a state parameter the code is refused: the error page is shown and no Google
        // user is stored.
        assertEquals(PL2StudentLoginServlet.ERROR_JSP_NAME, call.response.getForwardedUrl());
        assertNull(DaoFactory.DEFAULT.getPL2UserDao().findByLoginIdAndType(subject, "Google"));

        MockHttpSession session = new MockHttpSession();
        // The state comes from the same session that receives the code, which ties the code to
        // that session's sign-in page.
        call = post(init(new PL2StudentLoginServlet()), session, "googleAuthCode", subject + ":" + email,
                "state", PL2LoginServlet.getGoogleState(session));
        assertEquals("/PL2Student", call.response.getRedirectedUrl());
        PL2UserItem user = DaoFactory.DEFAULT.getPL2UserDao().findByLoginIdAndType(subject, "Google");
        assertEquals(email, user.getEmail());
        // The added student never typed the school password, yet it ends up in the session.
        assertEquals(school.password, call.session().getAttribute("institutionPassword"));

        // A post with no requestingMethod renders the student home page.
        call = post(tasks, call.session());
        assertEquals(PL2StudentServlet.STUDENT_HOME_JSP_NAME, call.response.getForwardedUrl());
    }

    /** From the student page, the student reads the mentor's message and answers it. */
    @Test
    public void messagesWithTheMentor() throws Exception {
        AdvisorItem advisor = newAdvisor(school, "Maya");
        PL2UserItem mentor = newMentorUser(advisor, unique("mentor"), school.password);
        MockHttpSession mentorSession = new MockHttpSession();
        mentorSession.setAttribute(USER_KEY, mentor);
        String email = unique("stu") + "@example.org";
        post(init(new AdminServlet()), mentorSession, "requestingMethod", "addStudent",
                "firstName", "Ada", "lastName", "Added", "stuEmail", email, "newEdTechId", "-1", "newEdTechLogin", "",
                "newAdvisorId", advisor.getId().toString());
        WebappFixture.Browser browser = new WebappFixture.Browser();
        browser.signIn("/PL2Student/Login", unique("g") + ":" + email);
        // The student row is found by the email the mentor gave; this test creates only one user
        // with that address.
        PL2UserItem student = DaoFactory.DEFAULT.getPL2UserDao().findByEmail(email).get(0);
        post(init(new PL2MessageServlet()), mentorSession, "requestingMethod", "sendMessage",
                "receiverId", student.getId().toString(), "messageText", "See you on Monday");

        String page = browser.open("GET", "/PL2Student");
        // The (?s) flag lets "." span line breaks, so the form and the mentor's option may sit on
        // different lines of the page.
        assertTrue(page, page.matches("(?s).*<form method=\"post\" action=\"/PL2/Message\".*<option value=\""
                + mentor.getId() + "\">Maya Mentor</option>.*"));
        // The student reads, through the browser, the message the mentor sent directly to the
        // servlet.
        assertTrue(browser.open("GET", "/PL2/Message?requestingMethod=getMessages&max=50&senderId=" + mentor.getId())
                .contains("See you on Monday"));
        browser.open("POST", "/PL2/Message", "requestingMethod", "sendMessage",
                "receiverId", mentor.getId().toString(), "messageText", "I will be there");
        // The mentor reads the reply with the student as sender, which closes the round trip.
        assertTrue(post(init(new PL2MessageServlet()), mentorSession, "requestingMethod", "getMessages", "max", "50",
                "senderId", student.getId().toString()).response.getContentAsString().contains("I will be there"));
    }

    /**
     * A new local account, refused with a wrong school password; then, in the same
     * browser, a second account and a local sign-in of the first one.
     */
    @Test
    public void createAccountAndSignInLocally() throws Exception {
        String accountId = unique("kim");
        // A second school's password does not match this school, so the registration page comes
        // back with invalid RegistrationInfo.
        Call call = createAccount(accountId, newSchool().password);
        assertEquals("/jsp_pl2_student/pl2_student_registration.jsp", call.response.getForwardedUrl());
        assertFalse(((RegistrationInfo) call.session().getAttribute("pl2_registrationInfo")).isValid());

        // Retrying the same account id now succeeds, so the refused attempt did not reserve the
        // id.
        call = createAccount(accountId, school.password);
        assertEquals("/PL2Student", call.response.getRedirectedUrl());
        PL2StudentItem student = student(call.session());
        // The first name is read through DtoHelper with the school password, which checks that
        // registration stored "Kim" for this student.
        assertEquals("Kim", DtoHelper.getStudentFirstName((Long) student.getId(), school.password));

        // A second account made in the same session replaces the signed-in student.
        call = createAccount(call.session(), unique("lee"), school.password);
        assertEquals("/PL2Student", call.response.getRedirectedUrl());
        call = post(init(new LocalOnlyLoginServlet()), call.session(), "requestingMethod", "login",
                "accountId", accountId, "password", "pass-word1");
        assertEquals("/PL2Student", call.response.getRedirectedUrl());
        // Signing in locally as the first account brings its student back into the session.
        assertEquals(student.getId(), student(call.session()).getId());

        // An unknown account with no password sends the browser back to the sign-in page.
        call = post(init(new LocalOnlyLoginServlet()), new MockHttpSession(), "requestingMethod", "login",
                "accountId", unique("nobody"));
        assertEquals("/jsp_pl2_student/pl2_student_login.jsp", call.response.getForwardedUrl());
    }

    /** Next and previous task; a repeated request id does not move on twice. */
    @Test
    public void nextAndPreviousTask() throws Exception {
        MockHttpSession session = createAccount(unique("kim"), school.password).session();
        // The first post with no method builds the task list in the session, with long-term goals
        // as the first task.
        session = post(tasks, session).session();
        // The task list is read once; the assertions below still see it move because each request
        // changes this same session object.
        TaskList taskList = (TaskList) session.getAttribute("task_list");
        assertTrue(taskList.getCurrentTask() instanceof LongTermGoals);

        session = post(tasks, session, "requestingMethod", "nextTask", "id", "n1").session();
        // The same id "n1" is posted again; the task moves only one step, to weekly reflections,
        // not two.
        session = post(tasks, session, "requestingMethod", "nextTask", "id", "n1").session();
        assertTrue(taskList.getCurrentTask() instanceof WeeklyReflections);
        // A fresh id "p1" is treated as a new request, so the task steps back.
        session = post(tasks, session, "requestingMethod", "previousTask", "id", "p1").session();
        assertTrue(taskList.getCurrentTask() instanceof LongTermGoals);
    }

    /** Each goal and reflection kind is saved and read back. */
    @Test
    public void saveGoalsAndReflections() throws Exception {
        MockHttpSession session = createAccount(unique("kim"), school.password).session();
        PL2StudentItem student = student(session);
        // This initialising post must come before the saves, because they act on the session's
        // task list.
        session = post(tasks, session).session();

        // Each save uses its own id, s1 to s5, so none of them is taken for a repeat.
        session = save(session, "requestingMethod", "saveLongTermGoals", "id", "s1", "mathFeeling", "okay",
                "desiredMathFeeling", "amazing", "currentMathGrade", "C", "desiredMathGrade", "A");
        assertEquals("amazing", DaoFactory.DEFAULT.getLongTermGoalDao().getMostRecentLongTermGoal(student).getDesiredMathFeeling());
        session = save(session, "requestingMethod", "saveWeeklyGoals", "id", "s2", "canMeet", "false", "cantMeetReason", "trip");
        assertEquals("trip", DaoFactory.DEFAULT.getStudentWeeklyGoalDao().getMostRecentStudentWeeklyGoal(student).getCantMeetReason());
        session = save(session, "requestingMethod", "saveSessionGoals", "id", "s3", "sessionGoalId", "2");
        // The saved session goal id 2 must be the one the newest record points to.
        assertEquals(2L, DaoFactory.DEFAULT.getStudentSessionGoalDao().getMostRecentStudentSessionGoal(student).getSessionGoal().getId());
        session = save(session, "requestingMethod", "saveSessionReflections", "id", "s4", "howSessionWent", "good",
                "reflectionResponse", "fractions", "reflectionQuestionId", "1");
        // A fresh student has only this one session reflection, so get(0) is the one just saved.
        assertEquals("fractions", DaoFactory.DEFAULT.getStudentSessionReflectionDao().findByStudent(student).get(0).getReflectionText());
        session = save(session, "requestingMethod", "saveWeeklyReflections", "id", "s5",
                "reflectionResponse", "more practice", "reflectionQuestionId", "1");
        assertEquals("more practice", DaoFactory.DEFAULT.getStudentWeeklyReflectionDao().getMostRecentStudentWeeklyReflection(student).getReflectionText());
    }

    /** Logging out from the task app is logged and returns to the sign-in page. */
    @Test
    public void logout() throws Exception {
        MockHttpSession session = createAccount(unique("kim"), school.password).session();
        PL2UserItem user = (PL2UserItem) session.getAttribute(USER_KEY);

        Call call = post(tasks, session, "requestingMethod", "logout");
        assertEquals("/PL2Student/Login", call.response.getRedirectedUrl());
        // Logging out removes the user from the session as well as redirecting.
        assertNull(call.session().getAttribute(USER_KEY));
        boolean logged = false;
        for (UserLogItem log : DaoFactory.DEFAULT.getUserLogDao().findByUser(user)) {
            // The OR builds up over every log entry, so any one Logout action passes, whatever
            // else the user's log holds.
            logged |= "Logout".equals(log.getAction());
        }
        assertTrue(logged);
    }
}
