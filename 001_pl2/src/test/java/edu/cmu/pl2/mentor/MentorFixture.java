package edu.cmu.pl2.mentor;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.util.PL2Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * A signed-in mentor with one student at a new school, names encrypted with the school password as
 * the app stores them, and the means to call the mentor servlets in the mentor's session.
 */
public class MentorFixture {

    /** The webapp folder, so forwards name real views. */
    static final String WEBAPP = "src/main/webapp";

    /** The servlet context, with baseDir. */
    final MockServletContext context = new MockServletContext("file:" + new File(WEBAPP).getAbsolutePath());
    /** The mentor's session. */
    final MockHttpSession session = new MockHttpSession(context);
    /** The school password (Base64 of 8 bytes, as the clients make it). */
    final String password;
    final InstitutionItem institution;
    final AdvisorItem advisor;
    final PL2UserItem user;
    final PL2StudentItem student;
    /** A unique text for names. */
    final String unique = Long.toString(System.nanoTime(), 36);

    /**
     * Make the school, mentor, user and student rows.
     * @param baseDir the baseDir context parameter
     * @param institutionName the school's name, or null for a unique one
     */
    MentorFixture(File baseDir, String institutionName) {
        context.addInitParameter("baseDir", baseDir.getPath());
        byte[] school = randomBytes(8);
        password = PL2Utils.encodeBytes(school);
        institution = new InstitutionItem();
        institution.setName(institutionName == null ? "Mentor school " + unique : institutionName);
        institution.setIndependent(false);
        DaoFactory.DEFAULT.getInstitutionDao().saveOrUpdate(institution);
        advisor = PL2Utils.createAdvisor("Mona", "Mentor" + unique, institution, school, randomBytes(24), "mentor");
        user = newUser(advisor, null, "mentor-" + unique + "@example.com");
        student = newStudent("Sid", "Student" + unique);
        session.setAttribute("cmu.edu.pl2.item.PL2UserItem", user);
        session.setAttribute("institutionPassword", password);
    }

    /** @return n random bytes */
    static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        new Random().nextBytes(bytes);
        return bytes;
    }

    /**
     * A student of this school mapped to the mentor.
     * @param first first name
     * @param last last name
     * @return the student
     */
    PL2StudentItem newStudent(String first, String last) {
        try {
            PL2StudentItem st = PL2Utils.createStudent(first, last, institution, PL2Utils.decodeString(password), randomBytes(24));
            AdvisorStudentMapItem map = new AdvisorStudentMapItem();
            map.setAdvisorExternal(advisor);
            map.setStudentExternal(st);
            DaoFactory.DEFAULT.getAdvisorStudentMapDao().saveOrUpdate(map);
            return st;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A Google user row of an advisor or student, whose salt is the school password.
     * @return the user
     */
    PL2UserItem newUser(AdvisorItem adv, PL2StudentItem st, String email) {
        PL2UserItem u = new PL2UserItem();
        u.setAdvisor(adv);
        u.setStudent(st);
        u.setEmail(email);
        u.setLoginType("Google");
        u.setLoginId("mentor-test-" + System.nanoTime());
        u.setSalt(password);
        DaoFactory.DEFAULT.getPL2UserDao().saveOrUpdate(u);
        return u;
    }

    /**
     * A request in the mentor's session with a unique "id" and the given name/value pairs.
     * @param params name, value, ...
     * @return the request
     */
    MockHttpServletRequest request(String... params) {
        MockHttpServletRequest req = new MockHttpServletRequest(context, "POST", "/");
        req.setSession(session);
        req.addParameter("id", Long.toString(System.nanoTime()));
        for (int i = 0; i < params.length; i += 2) {
            req.addParameter(params[i], params[i + 1]);
        }
        return req;
    }

    /**
     * A multipart request in the mentor's session with a unique "id".
     * @param fileField the file field's name
     * @param fileName the file's name ("" for none)
     * @param fileText the file's content
     * @param fields name, value, ...
     * @return the request
     */
    MockHttpServletRequest multipart(String fileField, String fileName, String fileText, String... fields) {
        String boundary = "----mentor" + System.nanoTime();
        StringBuilder text = new StringBuilder();
        String[] all = new String[fields.length + 2];
        all[0] = "id";
        all[1] = Long.toString(System.nanoTime());
        System.arraycopy(fields, 0, all, 2, fields.length);
        for (int i = 0; i < all.length; i += 2) {
            text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                .append(all[i]).append("\"\r\n\r\n").append(all[i + 1]).append("\r\n");
        }
        text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
            .append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: text/plain\r\n\r\n")
            .append(fileText).append("\r\n--").append(boundary).append("--\r\n");
        MockHttpServletRequest req = new MockHttpServletRequest(context, "POST", "/");
        req.setSession(session);
        req.setContentType("multipart/form-data; boundary=" + boundary);
        req.setContent(text.toString().getBytes(StandardCharsets.UTF_8));
        return req;
    }

    /**
     * Run a servlet, initialised with this fixture's context, on a request.
     * @return the response
     */
    MockHttpServletResponse run(HttpServlet servlet, MockHttpServletRequest req) throws Exception {
        servlet.init(new MockServletConfig(context));
        MockHttpServletResponse resp = new MockHttpServletResponse();
        servlet.service(req, resp);
        return resp;
    }
}
