package edu.cmu.pl2;

import edu.cmu.pl2.item.PL2UserItem;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * A servlet context whose baseDir is a given folder, a session, and the means to call servlets
 * in that session as the browser would; the fixtures of the servlet tests build on it.
 */
public class ServletFixture {

    /** The servlet context, with baseDir. */
    public final MockServletContext context;
    /** The signed-in user's session. */
    public final MockHttpSession session;

    /**
     * @param context the servlet context
     * @param baseDir the baseDir context parameter
     */
    protected ServletFixture(MockServletContext context, File baseDir) {
        this.context = context;
        context.addInitParameter("baseDir", baseDir.getPath());
        session = new MockHttpSession(context);
    }

    /**
     * Put the user and the school password in the session, as sign-in does.
     * @param user the user
     * @param password the school password
     */
    protected void signIn(PL2UserItem user, String password) {
        session.setAttribute("cmu.edu.pl2.item.PL2UserItem", user);
        session.setAttribute("institutionPassword", password);
    }

    /**
     * A request in the session with a unique "id" and the given name/value pairs.
     * @param params name, value, ...
     * @return the request
     */
    public MockHttpServletRequest request(String... params) {
        MockHttpServletRequest req = new MockHttpServletRequest(context, "POST", "/");
        req.setSession(session);
        req.addParameter("id", Long.toString(System.nanoTime()));
        for (int i = 0; i < params.length; i += 2) {
            req.addParameter(params[i], params[i + 1]);
        }
        return req;
    }

    /**
     * A multipart request in the session with a unique "id", the given fields and one file field.
     * @param fileField the file field's name
     * @param fileName the file's name, or null for an empty file field
     * @param fileText the file's content
     * @param fields name, value, ...
     * @return the request
     */
    public MockHttpServletRequest multipart(String fileField, String fileName, String fileText, String... fields) {
        String boundary = "----pl2" + System.nanoTime();
        StringBuilder text = new StringBuilder();
        text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n")
            .append(System.nanoTime()).append("\r\n");
        for (int i = 0; i < fields.length; i += 2) {
            text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                .append(fields[i]).append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        }
        text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
            .append("\"; filename=\"").append(fileName == null ? "" : fileName)
            .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n")
            .append(fileName == null ? "" : fileText).append("\r\n--").append(boundary).append("--\r\n");
        MockHttpServletRequest req = new MockHttpServletRequest(context, "POST", "/");
        req.setSession(session);
        req.setContentType("multipart/form-data; boundary=" + boundary);
        req.setContent(text.toString().getBytes(StandardCharsets.UTF_8));
        return req;
    }

    /**
     * Run a servlet, initialised with this fixture's context, on a request.
     * @param servlet the servlet
     * @param req the request
     * @return the response
     */
    public MockHttpServletResponse run(HttpServlet servlet, MockHttpServletRequest req) throws Exception {
        servlet.init(new MockServletConfig(context));
        MockHttpServletResponse resp = new MockHttpServletResponse();
        servlet.service(req, resp);
        return resp;
    }
}
