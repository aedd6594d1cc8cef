package edu.cmu.pl2.resources;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * A signed-in mentor with one student at a new institution of its own, and the means to call the
 * resource servlets as that mentor (one session, a servlet context whose baseDir is a given folder).
 */
public class ResourcesFixture {

    /** The school password in the session; names are stored in plain text (empty salts). */
    static final String PASSWORD = "pw";

    /** The servlet context, with baseDir. */
    final MockServletContext context = new MockServletContext();
    /** The mentor's session. */
    final MockHttpSession session = new MockHttpSession(context);
    /** The mentor's advisor, user and student. */
    final AdvisorItem advisor;
    final PL2UserItem user;
    final PL2StudentItem student;

    /**
     * Make the institution, mentor and student rows.
     * @param baseDir the folder given as the baseDir context parameter
     */
    ResourcesFixture(File baseDir) {
        context.addInitParameter("baseDir", baseDir.getPath());
        String unique = Long.toString(System.nanoTime(), 36);
        InstitutionItem institution = new InstitutionItem();
        institution.setName("Resources school " + unique);
        institution.setIndependent(false);
        DaoFactory.DEFAULT.getInstitutionDao().saveOrUpdate(institution);

        advisor = new AdvisorItem();
        advisor.setInstitution(institution);
        advisor.setSalt("");
        advisor.setFirstName("Mentor");
        advisor.setLastName(unique);
        advisor.setAnonId("res-" + unique);
        advisor.setRole("mentor");
        DaoFactory.DEFAULT.getAdvisorDao().saveOrUpdate(advisor);

        user = new PL2UserItem();
        user.setAdvisor(advisor);
        user.setLoginType("Google");
        user.setLoginId("res-" + unique);
        user.setSalt(PASSWORD);
        DaoFactory.DEFAULT.getPL2UserDao().saveOrUpdate(user);

        student = new PL2StudentItem();
        student.setInstitution(institution);
        student.setSalt("");
        student.setFirstName("Student");
        student.setLastName(unique);
        student.setAnonId("res-stu-" + unique);
        DaoFactory.DEFAULT.getPL2StudentDao().saveOrUpdate(student);

        AdvisorStudentMapItem map = new AdvisorStudentMapItem();
        map.setAdvisorExternal(advisor);
        map.setStudentExternal(student);
        DaoFactory.DEFAULT.getAdvisorStudentMapDao().saveOrUpdate(map);

        session.setAttribute("cmu.edu.pl2.item.PL2UserItem", user);
        session.setAttribute("institutionPassword", PASSWORD);
    }

    /**
     * A request in the mentor's session, with a unique "id" and the given name/value pairs.
     * @param params name, value, name, value, ...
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
     * A multipart request in the mentor's session.
     * @param fileName the name of the uploaded "file" field's file, or null for an empty file field
     * @param fileText the file's content
     * @param fields name, value, name, value, ... (a unique "id" is added)
     * @return the request
     */
    MockHttpServletRequest multipart(String fileName, String fileText, String... fields) throws Exception {
        String boundary = "----resources" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        StringBuilder text = new StringBuilder();
        text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n")
            .append(System.nanoTime()).append("\r\n");
        for (int i = 0; i < fields.length; i += 2) {
            text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                .append(fields[i]).append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        }
        text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
            .append(fileName == null ? "" : fileName)
            .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n")
            .append(fileName == null ? "" : fileText).append("\r\n--").append(boundary).append("--\r\n");
        body.write(text.toString().getBytes(StandardCharsets.UTF_8));
        MockHttpServletRequest req = new MockHttpServletRequest(context, "POST", "/");
        req.setSession(session);
        req.setContentType("multipart/form-data; boundary=" + boundary);
        req.setContent(body.toByteArray());
        return req;
    }

    /**
     * Run a servlet, initialised with this fixture's context, on a request.
     * @param servlet the servlet
     * @param req the request
     * @return the response
     */
    MockHttpServletResponse run(HttpServlet servlet, MockHttpServletRequest req) throws Exception {
        servlet.init(new MockServletConfig(context));
        MockHttpServletResponse resp = new MockHttpServletResponse();
        servlet.service(req, resp);
        return resp;
    }

    /**
     * The resource this mentor created with the given name, or null.
     * @param name the name
     * @return the resource
     */
    ResourceItem resourceNamed(String name) {
        List<ResourceItem> resources = DaoFactory.DEFAULT.getResourceDao().findByAdvisor(advisor);
        for (ResourceItem resource : resources) {
            if (name.equals(resource.getName())) {
                return resource;
            }
        }
        return null;
    }
}
