/*
 * Shows the trends page for a logged-in user, treating GET and POST the same. A request without a
 * session user is redirected to the login page. When requestingMethod is absent, the visit is
 * logged and the request is forwarded to the trends JSP. When it is present, neither branch runs
 * and nothing is forwarded. Unlike the other pages, this one does not update breadcrumbs, and any
 * exception is logged and sent to the error page.
 */
package edu.cmu.pl2.servlet;

import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.util.PL2UserLogger;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Controller for the trends page.
 */
@SuppressWarnings("serial")
public class TrendsServlet extends HttpServlet {
	private Logger logger = Logger.getLogger(this.getClass().getName());

    private static PL2UserItem loggedInUserItem;

	public static final String SERVLET = "/PL2/Trends";
	public static final String ERROR_JSP_NAME = "/jsp_pl2/pl2_error_page.jsp";

	public static final String TRENDS_JSP = "/jsp_pl2/trends.jsp";

    @Override
	public void init() throws ServletException {
        super.init();
    }
    
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		this.doPost(req, resp);
    }

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		logger.debug("doPost begin PL2Trends :: " + AbstractServlet.getDebugParamsString(req));

        Boolean isRefresh = ServletHelper.requestIsRefresh(req);
		if (isRefresh) {
			logger.debug("The user has refreshed the page");
		}

        try {
            PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
            // Static field that each request overwrites with its own user; doPost itself works
            // from the local variable.
            TrendsServlet.loggedInUserItem = loggedInUserItem;
            if (isRefresh && loggedInUserItem != null) {
                PL2UserLogger.log(loggedInUserItem, "Refresh");
            }
            Boolean isLoggedIn = false;
            if (loggedInUserItem != null) {
                isLoggedIn = true;
            }

            // Returning after the redirect keeps the request from going on to the forward.
            if (!isLoggedIn) {
                resp.sendRedirect("/PL2Login");
                return;
            }

            // Only the parameter-free request has a branch; any requestingMethod value leaves this
            // method without a forward.
            if (req.getParameter("requestingMethod") == null) {
            	PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), "User visited trends page");
                RequestDispatcher disp = this.getServletContext().getRequestDispatcher(TRENDS_JSP);
                disp.forward(req, resp);
            }
        }
        
        catch (Exception exception) {
            logger.error("Exception in the servlet: " + ServletHelper.stackTrace(exception));
            // A new PL2Servlet is built for each failure here, because this servlet keeps no
            // shared instance.
            PL2Servlet pl2Servlet = new PL2Servlet();            
			pl2Servlet.forwardToErrorPage(req, resp, "Unknown error");
            return;
        } finally {
            logger.debug("doPost end");
        }
	}
}
