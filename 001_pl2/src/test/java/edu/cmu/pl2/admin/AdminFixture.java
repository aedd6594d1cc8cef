package edu.cmu.pl2.admin;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdminItem;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.util.PL2Utils;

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
 * A signed-in mentor at a new school, optionally an institution and/or system admin (an admin
 * row, as the README makes one), and the means to call the admin servlets in the mentor's session.
 */
public class AdminFixture {

    /** The servlet context, with baseDir. */
    final MockServletContext context = new MockServletContext();
    /** The mentor's session. */
    final MockHttpSession session = new MockHttpSession(context);
    /** The school password (Base64 of 8 bytes). */
    final String password;
    final InstitutionItem institution;
    final AdvisorItem advisor;
    final PL2UserItem user;
    /** A unique text for names. */
    final String unique = Long.toString(System.nanoTime(), 36);

    /**
     * Make the school, the mentor, the mentor's user and the admin row.
     * @param baseDir the baseDir context parameter
     * @param institutionAdmin whether the mentor administers the school
     * @param systemAdmin whether the mentor is a system admin
     */
    AdminFixture(File baseDir, boolean institutionAdmin, boolean systemAdmin) {
        context.addInitParameter("baseDir", baseDir.getPath());
        byte[] school = new byte[8];
        new Random().nextBytes(school);
        password = PL2Utils.encodeBytes(school);
        institution = new InstitutionItem();
        institution.setName("Admin school " + unique);
        institution.setIndependent(false);
        DaoFactory.DEFAULT.getInstitutionDao().saveOrUpdate(institution);
        advisor = PL2Utils.createAdvisor("Ada", "Admin" + unique, institution, school,
                PL2Utils.generateSalt(new byte[24]), "mentor");
        user = new PL2UserItem();
        user.setAdvisor(advisor);
        user.setEmail("admin-" + unique + "@example.com");
        user.setLoginType("Google");
        user.setLoginId("admin-test-" + unique);
        user.setSalt(password);
        DaoFactory.DEFAULT.getPL2UserDao().saveOrUpdate(user);
        if (institutionAdmin || systemAdmin) {
            AdminItem admin = new AdminItem();
            admin.setUser(user);
            admin.setInstitution(institution);
            admin.setInstitutionAdmin(institutionAdmin);
            admin.setSystemAdmin(systemAdmin);
            DaoFactory.DEFAULT.getAdminDao().saveOrUpdate(admin);
        }
        session.setAttribute("cmu.edu.pl2.item.PL2UserItem", user);
        session.setAttribute("institutionPassword", password);
    }

    /**
     * The active student of this school with the given last name, or null.
     * @param lastName the plain last name
     * @return the student
     */
    PL2StudentItem studentNamed(String lastName) {
        for (PL2StudentItem st : DaoFactory.DEFAULT.getPL2StudentDao().findByInstitution(institution)) {
            if (lastName.equals(DtoHelper.getStudentLastName((Long) st.getId(), password))) {
                return st;
            }
        }
        return null;
    }

    /**
     * A request in the mentor's session with a unique "id" and the given name/value pairs.
     * @param params name, value, ...
     * @return the request
     */
    MockHttpServletRequest request(String... params) {
        MockHttpServletRequest req = new MockHttpServletRequest(context, "POST", "/PL2/Admin");
        req.setSession(session);
        req.addParameter("id", Long.toString(System.nanoTime()));
        for (int i = 0; i < params.length; i += 2) {
            req.addParameter(params[i], params[i + 1]);
        }
        return req;
    }

    /**
     * A multipart request in the mentor's session with a unique "id", the given fields and a file
     * in field "file".
     * @param fileName the file's name
     * @param fileText the file's content
     * @param fields name, value, ...
     * @return the request
     */
    MockHttpServletRequest multipart(String fileName, String fileText, String... fields) {
        String boundary = "----admin" + System.nanoTime();
        StringBuilder text = new StringBuilder();
        String[] all = new String[fields.length + 2];
        all[0] = "id";
        all[1] = Long.toString(System.nanoTime());
        System.arraycopy(fields, 0, all, 2, fields.length);
        for (int i = 0; i < all.length; i += 2) {
            text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                .append(all[i]).append("\"\r\n\r\n").append(all[i + 1]).append("\r\n");
        }
        text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
            .append(fileName).append("\"\r\nContent-Type: text/csv\r\n\r\n")
            .append(fileText).append("\r\n--").append(boundary).append("--\r\n");
        MockHttpServletRequest req = new MockHttpServletRequest(context, "POST", "/PL2/Admin");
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
