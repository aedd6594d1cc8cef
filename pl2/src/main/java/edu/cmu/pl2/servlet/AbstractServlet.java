package edu.cmu.pl2.servlet;

import edu.cmu.pl2.helper.ServletHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

/**
 * AbstractServlet - the base of the PL2 login, logout and registration servlets, and the
 * home of the request helpers the other PL2 servlets call statically.
 */
public abstract class AbstractServlet extends HttpServlet {

    /** Logger for the static helpers. */
    private static Logger staticLogger = Logger.getLogger(AbstractServlet.class.getName());

    /** Error page of the student side. */
    private static final String STUDENT_ERROR_JSP_NAME = "/jsp_pl2_student/pl2_student_error_page.jsp";

    /** Error page of the advisor side. */
    private static final String ERROR_JSP_NAME = "/jsp_pl2/pl2_error_page.jsp";

    /** Servlet path prefix of the student side. */
    private static final String STUDENT_SERVLET_PREFIX = "/PL2Student";

    /** Request parameters whose values are never written to the log. */
    private static final List<String> MASKED_PARAMS = Arrays.asList(
            "password", "institutionPassword", "password1", "password2");

    /** The text logged in place of a masked value. */
    private static final String MASK = "********";

    /**
     * Returns the request parameters on one line, for debug logging. Password values are masked.
     * The request body is not read, so a multipart request can still be parsed afterwards.
     * @param req the servlet request
     * @return the parameters as "name=value" pairs separated by commas
     */
    public static String getDebugParamsString(HttpServletRequest req) {
        StringBuffer buffer = new StringBuffer();
        Enumeration<?> names = req.getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String)names.nextElement();
            if (buffer.length() > 0) {
                buffer.append(", ");
            }
            buffer.append(name).append("=");
            if (MASKED_PARAMS.contains(name)) {
                buffer.append(MASK);
            } else {
                buffer.append(Arrays.toString(req.getParameterValues(name)));
            }
        }
        return buffer.toString();
    }

    /**
     * Parses a multipart request into its items, both the form fields and the uploaded files.
     * @param req the multipart servlet request
     * @return the list of items, or null if the request could not be parsed
     */
    @SuppressWarnings("unchecked")
    public static List<FileItem> getDatasetUploadItems(HttpServletRequest req) {
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
        try {
            return upload.parseRequest(req);
        } catch (FileUploadException exception) {
            staticLogger.error("Could not parse the upload request: "
                    + ServletHelper.stackTrace(exception));
            return null;
        }
    }

    /**
     * Parses an id from a request parameter value.
     * @param idString the parameter value
     * @return the id, or null if the value is missing or not a number
     */
    public Long getLongId(String idString) {
        if (idString == null) {
            return null;
        }
        try {
            return Long.valueOf(idString.trim());
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * Logs the exception and forwards to the error page, the student one for the student
     * servlets.
     * @param req the servlet request
     * @param resp the servlet response
     * @param logger the logger of the calling servlet
     * @param exception the exception that ended the request
     * @throws IOException if the forward fails
     * @throws ServletException if the forward fails
     */
    public void forwardError(HttpServletRequest req, HttpServletResponse resp, Logger logger,
            Exception exception) throws IOException, ServletException {
        logger.error("Exception in " + getClass().getSimpleName() + ": "
                + ServletHelper.stackTrace(exception));
        String servletPath = req.getServletPath();
        String jspName = (servletPath != null && servletPath.startsWith(STUDENT_SERVLET_PREFIX))
                ? STUDENT_ERROR_JSP_NAME : ERROR_JSP_NAME;
        RequestDispatcher disp = getServletContext().getRequestDispatcher(jspName);
        disp.forward(req, resp);
    }
}
