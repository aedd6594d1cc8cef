/*
 * Routes system-administrator requests, treating GET and POST the same. A request must have a
 * session user, or it is redirected to login, and that user must be a system admin, or it gets the
 * error page. The requestingMethod parameter then picks a page: resource usage, user data, or, for
 * editResourceType, a resource-type edit through ResourceLibraryServlet followed by the resource
 * usage page. A missing or unknown value opens the institution data page. Exceptions are logged
 * and sent to the error page through the PL2Servlet created in init.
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
 * Controller for the system administrator pages.
 */
@SuppressWarnings("serial")
public class SystemAdminServlet extends HttpServlet {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private static Logger staticLogger = Logger.getLogger(AdminServlet.class.getName());

    /**
     * Static field that each request overwrites with its own user; doPost reads its local copy.
     */
    private static PL2UserItem loggedInUserItem;

	public static final String SERVLET = "/PL2/SystemAdmin";
	
	public static final String INSTITUTION_DATA_JSP = "/jsp_pl2/system_admin/institution_data.jsp";
	public static final String USER_DATA_JSP = "/jsp_pl2/system_admin/user_data.jsp";
	public static final String RESOURCE_USAGE_JSP = "/jsp_pl2/system_admin/resource_usage.jsp";
 	
	private static PL2Servlet pl2Servlet;

    @Override
	public void init() throws ServletException {
        super.init();
        getServletContext();
        pl2Servlet = new PL2Servlet();
    }

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
       this.doPost(req, resp);
    }

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		logger.debug("doPost begin SystemAdminServlet :: " + AbstractServlet.getDebugParamsString(req));

        Boolean isRefresh = ServletHelper.requestIsRefresh(req);
		if (isRefresh) {
			logger.debug("The user has refreshed the page");
		}

        try {
            PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
            SystemAdminServlet.loggedInUserItem = loggedInUserItem;
            if (isRefresh && loggedInUserItem != null) {
                PL2UserLogger.log(loggedInUserItem, "Refresh");
            }
            Boolean isLoggedIn = false;
            if (loggedInUserItem != null) {
                isLoggedIn = true;
            }

            // The login check must come before the admin check, because isSystemAdmin is called on
            // the user item.
            if (!isLoggedIn) {
                resp.sendRedirect("/PL2Login");
                return;
            }
            
            // Users who are logged in but not admins are stopped here, before the breadcrumbs or
            // any page is touched.
            if (!loggedInUserItem.isSystemAdmin()) {
            	pl2Servlet.forwardToErrorPage(req, resp, "You are not a system administrator.");
            	return;
            }
            
            String rm = ServletHelper.getParameter(req, "requestingMethod");
            // A missing parameter becomes "", so the equals calls below cannot get null and the
            // request falls through to the institution data page.
            rm = (rm == null) ? "" : rm;
            
            // for the drop down breadcrumb			
			BreadCrumbs.doPostHandleBreadCrumbs(req);

			if (rm.equals("resourceUsage")) {
	            PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), "Open the system admin resource usage page");
	    		RequestDispatcher disp = this.getServletContext().getRequestDispatcher(RESOURCE_USAGE_JSP);
	            disp.forward(req, resp);
			} else if (rm.equals("userData")) {
				PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), "Open the system admin user data page");
	    		RequestDispatcher disp = this.getServletContext().getRequestDispatcher(USER_DATA_JSP);
	            disp.forward(req, resp);
			} else if (rm.equals("editResourceType")) {
				// On a refresh the edit is not applied again, but the resource usage page is still
				// shown.
				if (!isRefresh) {
					ResourceLibraryServlet.editResourceType(req, resp);
				}
				RequestDispatcher disp = this.getServletContext().getRequestDispatcher(RESOURCE_USAGE_JSP);
	            disp.forward(req, resp);
			} else {
    			PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), "Open the system admin school data page");
				RequestDispatcher disp = this.getServletContext().getRequestDispatcher(INSTITUTION_DATA_JSP);
	            disp.forward(req, resp);
			}
        }
        
        catch (Exception exception) {
            // Exceptions from the edit or from any forward are caught here.
            logger.error("Exception in the servlet: " + ServletHelper.stackTrace(exception));
			pl2Servlet.forwardToErrorPage(req, resp, "Unknown error");
            return;
        } finally {
            logger.debug("doPost end");
        }
	}

}
