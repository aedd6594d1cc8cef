/*
 * Serves the reflection page. It resolves the logged-in user and logs a Refresh event when the
 * request is a refresh and a user was found. With no user it redirects to /PL2Login; otherwise it
 * updates the breadcrumbs and forwards to the reflection JSP. GET is handled exactly as POST. Any
 * exception is logged and passed to a PL2Servlet instance created in init, which produces the
 * error page.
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

public class ReflectionServlet extends HttpServlet {

  private Logger logger =
      Logger.getLogger(this.getClass().getName());
  
  /** static logger */
  private static Logger staticLogger = 
      Logger.getLogger(ReflectionServlet.class.getName());
  
  private static PL2UserItem loggedInUserItem;
  
  public static final String SERVLET = "/PL2/Reflection";
  public static final String REFLECTION_JSP_NAME = "/jsp_pl2/reflection.jsp";
  
  
  /**
   * Shared by all requests and created in init, so the error path in doPost depends on init having
   * run.
   */
  private static PL2Servlet pl2Servlet;
  
  /**
   * @see javax.servlet.GenericServlet#init()
   */
  public void init() throws ServletException {
    super.init();
    pl2Servlet = new PL2Servlet();
  }

  @Override
  public void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws IOException, ServletException {
    doPost(req, resp);
  }

  @Override
  public void doPost(HttpServletRequest req, HttpServletResponse resp)
      throws IOException, ServletException {
    logger.debug("doPost begin ReflectionServlet :: "
        + AbstractServlet.getDebugParamsString(req));
    
    // while performing the request might log something to the user logger
    // this will indicate that the user has refreshed the page
    Boolean isRefresh = ServletHelper.requestIsRefresh(req);

    try {
    	PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
      if (isRefresh) {
        logger.debug("The user has refreshed the page");
        if (loggedInUserItem != null) {
          PL2UserLogger.log(loggedInUserItem, "Refresh");
        }
      }
    	Boolean isLoggedIn = false;
  		if ( loggedInUserItem != null ){
  			isLoggedIn = true;
  		}
      if (!isLoggedIn){
        resp.sendRedirect("/PL2Login");
        // Returning keeps the breadcrumb and forward steps from running on a response that has
        // already been redirected.
        return;
      }

			// Breadcrumb handling runs before the forward, so anything it sets on the request is
			// in place when the JSP renders.
			BreadCrumbs.doPostHandleBreadCrumbs(req);
      RequestDispatcher disp = 
    			this.getServletContext().getRequestDispatcher(REFLECTION_JSP_NAME);
      disp.forward(req, resp);
      
    } catch (Exception e) {
      logger.error("Exception in the servlet: "
          + ServletHelper.stackTrace(e));
      // The client gets an error page with a fixed message instead of the exception text.
      pl2Servlet.forwardToErrorPage(req, resp, "Unknown error");
    } finally {
      logger.debug("doPost end");
    }
  }


}
