/*
 * Shows the students page for a logged-in user, treating GET and POST the same. A request with no
 * session user is redirected to the login page. Otherwise the breadcrumbs are updated and the
 * request is forwarded to the students JSP, whatever parameters it has. Any exception is logged
 * and shown on the error page through the PL2Servlet created in init.
 */
package edu.cmu.pl2.servlet;

import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs;
import edu.cmu.pl2.util.PL2UserLogger;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Controller for the students page.
 */
@SuppressWarnings("serial")
public class StudentsServlet extends HttpServlet {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private static Logger staticLogger = Logger.getLogger(StudentsServlet.class.getName());

	private static PL2UserItem loggedInUserItem;
	
	public static final String SERVLET = "/PL2/Students";
	public static final String STUDENTS_JSP_NAME = "/jsp_pl2/students.jsp";
	
	/**
	 * Created in init and used only to forward to the error page.
	 */
	private static PL2Servlet pl2Servlet;

    @Override
	public void init() throws ServletException {
        super.init();
        pl2Servlet = new PL2Servlet();
    }

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		this.doPost(req, resp);
    }

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		logger.debug("doPost begin StudentsServlet :: " + AbstractServlet.getDebugParamsString(req));

        Boolean isRefresh = ServletHelper.requestIsRefresh(req);
		if (isRefresh) {
			logger.debug("The user has refreshed the page");
		}

        try {
            PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
            // Static field that each request overwrites with its own user; doPost itself uses the
            // local variable.
            StudentsServlet.loggedInUserItem = loggedInUserItem;
            if (isRefresh && loggedInUserItem != null) {
                PL2UserLogger.log(loggedInUserItem, "Refresh");
            }
            Boolean isLoggedIn = false;
            if (loggedInUserItem != null) {
                isLoggedIn = true;
            }

            // The return after the redirect keeps the breadcrumb and forward steps from running on
            // an already sent response.
            if (!isLoggedIn) {
                resp.sendRedirect("/PL2Login");
                return;
            }
            
            // for the drop down breadcrumb			
			BreadCrumbs.doPostHandleBreadCrumbs(req);
			
            // A refresh only changes what is logged; the same JSP is forwarded in every logged-in
            // case.
            RequestDispatcher disp = this.getServletContext().getRequestDispatcher(STUDENTS_JSP_NAME);
            disp.forward(req, resp);
        }
        
        catch (Exception exception) {
            logger.error("Exception in the servlet: " + ServletHelper.stackTrace(exception));
			// This relies on init having run first to create pl2Servlet.
			pl2Servlet.forwardToErrorPage(req, resp, "Unknown error");			
            return;
        } finally {
            logger.debug("doPost end");
        }
	}

}
