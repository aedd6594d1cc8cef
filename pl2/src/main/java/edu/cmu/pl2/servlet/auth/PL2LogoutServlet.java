package edu.cmu.pl2.servlet.auth;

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
 * PL2LogoutServlet - handles the administrative authentication for the Pl2 toolbox.
 */

public class PL2LogoutServlet extends AbstractServlet {

	/** Logger */
	private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Do anything that post will do.
     * @param req the servlet request
     * @param resp the servlet response
     * @throws IOException if an error occurs while student courses
     * @throws ServletException if an error occurs while student courses
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws IOException, ServletException {
        doPost(req, resp);
    }


    /**
     * Do anything that post will do.
     * @param req the servlet request
     * @param resp the servlet response
     * @throws IOException if an error occurs while student courses
     * @throws ServletException if an error occurs while student courses
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
                throws IOException, ServletException {

    	logger.debug("doPost begin :: " + getDebugParamsString(req));

        try {

            PL2UserItem userItem = ServletHelper.getLoggedInUserItem(req);
            if (userItem != null) {
                logger.info("Logging out userItem: " + userItem.toString());
                PL2UserLogger.log(userItem, "Logout"); //audit user logout out activity
            } else {
            	logger.info("userItem is null when logging out");
            }
            // Clear all attributes from the session
            // including the PL2UserItem.
            PL2LoginServlet loginServlet = new PL2LoginServlet();
            loginServlet.setUserAndCleanSession(req, null);

        	// go back to the main toolbox page
            resp.sendRedirect("/PL2");

        } catch (Exception exception) {

        	logger.error("Exception logging out user: " + ServletHelper.stackTrace(exception));
            try {
                new PL2LoginServlet().setUserAndCleanSession(req, null);
            } catch (Exception cleanException) {
                logger.error("Exception cleaning session: " + ServletHelper.stackTrace(cleanException));
            }
            if (!resp.isCommitted()) {
                resp.sendRedirect("/PL2");
            }
            return;
        } finally {
        	logger.debug("doPost end");
        }
    }

}
