/*
 * Drives the mentor sign-in flows through the login, independent-account and logout servlets with
 * mock HTTP sessions, and checks where each request is forwarded or redirected and what lands in
 * the session. Each step posts form fields through the fixture's post helper and hands the
 * resulting session to the next step, so the steps of one flow must run in this order. A Google
 * sign-in carries a code built from the subject and an email, plus the state the servlet derives
 * from the session it is posted with. Mentors are made with or without a stored school password,
 * and that decides whether Google sign-in goes straight in or stops at the password page.
 */
package edu.cmu.pl2.auth;

import static edu.cmu.pl2.auth.AuthFixture.USER_KEY;
import static edu.cmu.pl2.auth.AuthFixture.init;
import static edu.cmu.pl2.auth.AuthFixture.newAdvisor;
import static edu.cmu.pl2.auth.AuthFixture.newMentorUser;
import static edu.cmu.pl2.auth.AuthFixture.newSchool;
import static edu.cmu.pl2.auth.AuthFixture.post;
import static edu.cmu.pl2.auth.AuthFixture.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.cmu.pl2.auth.AuthFixture.Call;
import edu.cmu.pl2.auth.AuthFixture.School;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.UserLogItem;
import edu.cmu.pl2.servlet.IndependentAccountServlet;
import edu.cmu.pl2.servlet.auth.PL2LoginServlet;
import edu.cmu.pl2.servlet.auth.PL2LogoutServlet;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Mentor sign-in through PL2LoginServlet, IndependentAccountServlet and PL2LogoutServlet,
 * with Google answered by the token endpoint stand-in.
 */
public class MentorSignInTest {

    /** The password page. */
    private static final String PASSWORD_JSP = PL2LoginServlet.PASSWORD_JSP_NAME;

    /** The sign-in servlet. */
    private PL2LoginServlet login;

    /** Users. */
    private PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();

    /** Start the token endpoint, set up the servlet. */
    @Before
    public void setUp() throws Exception {
        AuthFixture.startTokenEndpoint();
        // A new servlet instance is set up before every test, so no servlet field carries over
        // from one test to the next.
        login = init(new PL2LoginServlet());
    }

    /** Sign in with Google as the given account, from the session's sign-in page; return the call. */
    private Call googleSignIn(MockHttpSession session, String subject) throws Exception {
        // The state is read from the same session being posted, so it is the value the servlet
        // expects. The last step of signInWithSchoolPassword posts a code without it and stays on
        // the sign-in page.
        return post(login, session, "googleAuthCode", subject + ":" + subject + "@example.org",
                "state", PL2LoginServlet.getGoogleState(session));
    }

    /** Submit a school password. */
    private Call submitPassword(MockHttpSession session, School school, String password) throws Exception {
        // The requestingMethod value picks the servlet's password branch. The school is named by
        // its institution id, and the password goes as a plain form field.
        return post(login, session, "requestingMethod", "PL2LoginServlet.submitInstitutionPassword",
                "newAccountId", "x", "institution_select", school.institution.getId().toString(),
                "institutionPassword", password);
    }

    /** A wrong school password is refused; the right one signs in, and is kept for next time. */
    @Test
    public void signInWithSchoolPassword() throws Exception {
        School school = newSchool();
        String subject = unique("mentor");
        // The null third argument leaves the mentor without a stored school password, which is why
        // the first Google sign-in stops at the password page. The logout test passes the password
        // and goes straight in.
        PL2UserItem user = newMentorUser(newAdvisor(school, "Mia"), subject, null);

        Call call = googleSignIn(new MockHttpSession(), subject);
        assertEquals(PASSWORD_JSP, call.response.getForwardedUrl());
        assertNull(call.session().getAttribute(USER_KEY));

        // Another new school's password does not belong to this school, so it must be refused.
        call = submitPassword(call.session(), school, newSchool().password);
        assertEquals(PASSWORD_JSP, call.response.getForwardedUrl());
        // A refusal leaves a message under pl2_loginMsg and signs no one in.
        assertNotNull(call.session().getAttribute("pl2_loginMsg"));
        assertNull(call.session().getAttribute(USER_KEY));

        call = submitPassword(call.session(), school, school.password);
        assertEquals("/PL2", call.response.getRedirectedUrl());
        assertEquals(user.getId(), ((PL2UserItem) call.session().getAttribute(USER_KEY)).getId());
        // After the right password, the session holds both the signed-in user and the password
        // itself.
        assertEquals(school.password, call.session().getAttribute("institutionPassword"));

        // A brand-new session here shows the password was kept with the user, not only in the
        // earlier session.
        call = googleSignIn(new MockHttpSession(), subject);
        assertEquals("/PL2", call.response.getRedirectedUrl());

        // A code that did not come from the session's sign-in page signs no one in.
        call = post(login, new MockHttpSession(), "googleAuthCode", subject + ":" + subject + "@example.org");
        assertEquals("/jsp_pl2/pl2_login.jsp", call.response.getForwardedUrl());
        assertNull(call.session().getAttribute(USER_KEY));
    }

    /** A new mentor picks an unclaimed name; another one is "not in the list". */
    @Test
    public void register() throws Exception {
        School school = newSchool();
        AdvisorItem advisor = newAdvisor(school, "Ravi");

        String subject = unique("mentor");
        Call call = googleSignIn(new MockHttpSession(), subject);
        // The subject has no user yet, so after the right password the servlet forwards to the
        // registration page instead of signing in.
        call = submitPassword(call.session(), school, school.password);
        assertEquals(PL2LoginServlet.REG_JSP_NAME, call.response.getForwardedUrl());
        // The advisor list offered at registration is read with the school password and keyed by
        // advisor id.
        assertTrue(DtoHelper.getAdvisorsAtInstitutionMap((Long) school.institution.getId(), school.password)
                .containsKey(advisor.getId()));
        call = post(login, call.session(), "requestingMethod", "PL2LoginServlet.register",
                "advisor_select", advisor.getId().toString(), "email", "ravi@example.org",
                "institutionId", school.institution.getId().toString());
        assertEquals("/PL2", call.response.getRedirectedUrl());
        // Registration stores the Google subject as the login id, with login type Google.
        PL2UserItem user = userDao.findByLoginIdAndType(subject, "Google");
        assertEquals(advisor.getId(), user.getAdvisor().getId());

        String newSubject = unique("mentor");
        call = googleSignIn(new MockHttpSession(), newSubject);
        call = submitPassword(call.session(), school, school.password);
        // An advisor_select of -1 together with usersNameNotInList makes a new advisor from the
        // given first and last name.
        call = post(login, call.session(), "requestingMethod", "PL2LoginServlet.register",
                "advisor_select", "-1", "usersNameNotInList", "on", "firstName", "Noor",
                "lastName", "New", "email", "noor@example.org",
                "institutionId", school.institution.getId().toString());
        assertEquals("/PL2", call.response.getRedirectedUrl());
        user = userDao.findByLoginIdAndType(newSubject, "Google");
        // The new advisor's first name is read back through the school password.
        assertEquals("Noor", DtoHelper.getAdvisorFirstName((Long) user.getAdvisor().getId(), school.password));
    }

    /** An independent account gets a school of its own, and Google sign-in then goes straight in. */
    @Test
    public void independentAccount() throws Exception {
        String subject = unique("mentor");
        // The independent account is made directly by IndependentAccountServlet, with no Google
        // step and no school password.
        Call call = post(init(new IndependentAccountServlet()), new MockHttpSession(),
                "newAccountId", subject, "email", subject + "@example.org",
                "firstName", "Ines", "lastName", "Own");
        assertEquals("/PL2", call.response.getRedirectedUrl());
        PL2UserItem user = userDao.findByLoginIdAndType(subject, "Google");
        assertTrue(user.getInstitution().getIndependent());
        // For an independent account, the session's institutionPassword is the user's salt.
        assertEquals(user.getSalt(), call.session().getAttribute("institutionPassword"));

        call = googleSignIn(new MockHttpSession(), subject);
        assertEquals("/PL2", call.response.getRedirectedUrl());
    }

    /** Logging out is logged and empties the session. */
    @Test
    public void logout() throws Exception {
        School school = newSchool();
        String subject = unique("mentor");
        // Unlike in signInWithSchoolPassword, the school password is stored here, so the Google
        // sign-in below needs no password step.
        PL2UserItem user = newMentorUser(newAdvisor(school, "Lou"), subject, school.password);
        Call call = googleSignIn(new MockHttpSession(), subject);
        assertNotNull(call.session().getAttribute(USER_KEY));

        call = post(init(new PL2LogoutServlet()), call.session());
        assertEquals("/PL2", call.response.getRedirectedUrl());
        assertNull(call.session().getAttribute(USER_KEY));
        // The user's log can hold other actions too, so the loop only requires that at least one
        // entry is Logout.
        boolean logged = false;
        for (UserLogItem log : DaoFactory.DEFAULT.getUserLogDao().findByUser(user)) {
            logged |= "Logout".equals(log.getAction());
        }
        assertTrue(logged);
    }
}
