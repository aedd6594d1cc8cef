package edu.cmu.pl2.auth;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.util.PL2Utils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import standin.GoogleTokenEndpoint;

/**
 * Shared fixture of the sign-in and student tests: the servlet context, the Google token
 * endpoint stand-in on a free port (setting pl2.google.tokenUrl), schools and their people,
 * and servlet calls with spring-test mocks.
 */
public final class AuthFixture {

    /** Session attribute of the signed-in user. */
    public static final String USER_KEY = "cmu.edu.pl2.item.PL2UserItem";

    /** The servlet context, with the baseDir parameter. */
    private static final MockServletContext CONTEXT = new MockServletContext();
    static {
        CONTEXT.addInitParameter("baseDir", System.getProperty("pl2.baseDir", "target/basedir"));
    }

    /** Whether the token endpoint runs. */
    private static boolean tokenEndpointStarted = false;

    private AuthFixture() {
    }

    /** A school: the institution and its password (Base64 of the school salt). */
    public static class School {
        /** The institution. */
        public InstitutionItem institution;
        /** The school salt. */
        public byte[] salt;
        /** The school password. */
        public String password;
    }

    /** One servlet call: the request (and so the session after the call) and the response. */
    public static class Call {
        /** The request. */
        public MockHttpServletRequest request;
        /** The response. */
        public MockHttpServletResponse response = new MockHttpServletResponse();

        /** @return the session after the call (a new one if the servlet invalidated it) */
        public MockHttpSession session() {
            return (MockHttpSession) request.getSession();
        }
    }

    /**
     * Start the token endpoint stand-in once and point the setting at it.
     * @throws IOException if no port is free
     */
    public static synchronized void startTokenEndpoint() throws IOException {
        if (!tokenEndpointStarted) {
            int port = GoogleTokenEndpoint.start(0).getAddress().getPort();
            System.setProperty("pl2.google.tokenUrl", "http://localhost:" + port + "/token");
            tokenEndpointStarted = true;
        }
    }

    /**
     * Initialise a servlet on the shared context.
     * @param servlet the servlet
     * @return the servlet
     * @throws ServletException if init fails
     */
    public static <T extends HttpServlet> T init(T servlet) throws ServletException {
        servlet.init(new MockServletConfig(CONTEXT));
        return servlet;
    }

    /**
     * A name no other test uses.
     * @param prefix the start of the name
     * @return the name
     */
    public static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /**
     * POST to a servlet.
     * @param servlet the servlet
     * @param session the session of the request
     * @param nameValues parameter names and values, alternating
     * @return the call
     * @throws Exception if the servlet throws
     */
    public static Call post(HttpServlet servlet, MockHttpSession session, String... nameValues)
            throws Exception {
        Call call = new Call();
        call.request = new MockHttpServletRequest(CONTEXT, "POST", "/");
        // A session of an earlier request is no longer new, as in a container.
        session.setNew(false);
        call.request.setSession(session);
        for (int i = 0; i < nameValues.length; i += 2) {
            call.request.addParameter(nameValues[i], nameValues[i + 1]);
        }
        servlet.service(call.request, call.response);
        return call;
    }

    /**
     * A new (not independent) school with a generated password.
     * @return the school
     */
    public static School newSchool() {
        School school = new School();
        school.salt = PL2Utils.generateSalt(new byte[8]);
        school.password = PL2Utils.encodeBytes(school.salt);
        school.institution = new InstitutionItem();
        school.institution.setName(unique("School "));
        school.institution.setIndependent(false);
        DaoFactory.DEFAULT.getInstitutionDao().saveOrUpdate(school.institution);
        return school;
    }

    /**
     * A mentor of the school, with names encrypted by the school password.
     * @param school the school
     * @param firstName the first name
     * @return the advisor
     */
    public static AdvisorItem newAdvisor(School school, String firstName) {
        return PL2Utils.createAdvisor(firstName, "Mentor", school.institution, school.salt,
                PL2Utils.generateSalt(new byte[24]), "mentor");
    }

    /**
     * A Google user of an advisor, as registration leaves it.
     * @param advisor the advisor
     * @param loginId the Google subject
     * @param salt the school password stored with the user, or null
     * @return the user
     */
    public static PL2UserItem newMentorUser(AdvisorItem advisor, String loginId, String salt) {
        PL2UserItem user = new PL2UserItem();
        user.setAdvisor(advisor);
        user.setLoginId(loginId);
        user.setLoginType("Google");
        user.setEmail(loginId + "@example.org");
        user.setSalt(salt);
        DaoFactory.DEFAULT.getPL2UserDao().saveOrUpdate(user);
        return user;
    }
}
