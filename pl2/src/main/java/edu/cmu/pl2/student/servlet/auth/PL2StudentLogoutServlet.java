package edu.cmu.pl2.student.servlet.auth;

import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.servlet.AbstractServlet;
import edu.cmu.pl2.util.PL2UserLogger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Ends a student session and returns the browser to the student login servlet.
 */
public class PL2StudentLogoutServlet extends AbstractServlet {

    /** Logger. */
    private Logger logger = 
        Logger.getLogger(this.getClass().getName());
    
    /** servlet URL to this servlet */
    public static final String SERVLET = "/PL2Student/Logout";


    /**
     * Handle GET request by delegating to doPost.
     * @param req The HTTP Request
     * @param resp The HTTP Response
     * @exception IOException thrown in the event of an IO issue
     * @exception ServletException thrown in the event of a Servlet issue
    */
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException {
        doPost(req, resp);
    }
    
    /**
     * Handle student logout request.
     * @param req The HTTP Request
     * @param resp The HTTP Response
     * @exception IOException thrown in the event of an IO issue
     * @exception ServletException thrown in the event of a Servlet issue
    */
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException {
        logger.debug("doPost begin PL2StudentLogoutServlet :: " + this.getDebugParamsString(req));
        try {
            PL2UserItem userItem = ServletHelper.getLoggedInUserItem(req);
            if (userItem != null) {
                logger.info("Logging out userItem: " + userItem.toString());
                PL2UserLogger.log(userItem, "Logout");
                String loginType = userItem.getLoginType();
                // Only "local" accounts go through LoginHelper.logout; for Google users the
                // session is only cleaned.
                if ("local".equals(loginType)) {
                    LoginHelper.logout(req);
                }
            } else {
                logger.info("userItem is null when logging out");
            }
            // Runs even when no user was found, so a stale session is still reset.
            LoginHelper.setUserAndCleanSession(req, null);
            resp.sendRedirect(PL2StudentLoginServlet.SERVLET);
        } catch (Exception exception) {
            logger.error("Exception logging out user: " + ServletHelper.stackTrace(exception));
            try {
                LoginHelper.setUserAndCleanSession(req, null);
            } catch (Exception cleanException) {
                logger.error("Exception cleaning session: " + ServletHelper.stackTrace(cleanException));
            }
            if (!resp.isCommitted()) {
                resp.sendRedirect(PL2StudentLoginServlet.SERVLET);
            }
            return;
        } finally {
            logger.debug("doPost end");
        }
    }

}
