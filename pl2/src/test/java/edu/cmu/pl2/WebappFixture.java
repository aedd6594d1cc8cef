package edu.cmu.pl2;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The webapp served by Jetty on a free port, as jetty:run serves it (web.xml, servlets and JSP
 * views), and a browser that keeps its session cookie, so that tests read the rendered pages.
 */
public final class WebappFixture {

    /** The webapp's address, once started. */
    private static String base;

    private WebappFixture() {
    }

    /** Start the webapp once. */
    private static synchronized String base() throws Exception {
        if (base == null) {
            Server server = new Server(0);
            Configuration.ClassList.setServerDefault(server).addBefore(
                "org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration");
            WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
            webapp.setParentLoaderPriority(true);
            webapp.setInitParameter("baseDir", System.getProperty("pl2.baseDir", "target/basedir"));
            webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
            server.setHandler(webapp);
            server.start();
            base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        }
        return base;
    }

    /** A browser with its own session. */
    public static class Browser {
        /** The session cookie, once the webapp set one. */
        private String cookie;

        /**
         * Request a page, without following a redirect.
         * @param method GET or POST
         * @param path the path, with its query for a GET
         * @param params form fields of a POST: name, value, ...
         * @return the page (empty for a redirect)
         */
        public String open(String method, String path, String... params) throws Exception {
            HttpURLConnection con = (HttpURLConnection) new URL(base() + path).openConnection();
            con.setInstanceFollowRedirects(false);
            con.setRequestMethod(method);
            if (cookie != null) {
                con.setRequestProperty("Cookie", cookie);
            }
            if (params.length > 0) {
                StringBuilder form = new StringBuilder();
                for (int i = 0; i < params.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
                con.setDoOutput(true);
                con.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            String setCookie = con.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                cookie = setCookie.split(";")[0];
            }
            try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
                return in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
            }
        }

        /**
         * Sign in with Google from the sign-in page, as its user would.
         * @param path the sign-in page
         * @param code the Google code
         * @return the answer to the sign-in
         */
        public String signIn(String path, String code) throws Exception {
            Matcher state = Pattern.compile("name=\"state\" value=\"([^\"]+)\"").matcher(open("GET", path));
            assertTrue(state.find());
            return open("POST", path, "googleAuthCode", code, "state", state.group(1));
        }
    }
}
