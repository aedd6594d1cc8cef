package edu.cmu.pl2.student.servlet.auth;

import com.beginmind.login.service.OliLoginService;
import com.beginmind.login.service.UserNotFoundException;

import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.servlet.auth.PL2LoginServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Session and sign-in helpers of the student servlets. Local accounts may also be checked by
 * the OLI login service, when the setting pl2.oli.enabled (a system property, off by default)
 * is true.
 */
public class LoginHelper {

    /** Class logger. */
    private static Logger staticLogger = Logger.getLogger(LoginHelper.class.getName());

    /** System property that turns the OLI login service on. */
    public static final String OLI_ENABLED_PROPERTY = "pl2.oli.enabled";

    /**
     * For the provided user item and the one referenced in the session,
     * if they are the same do nothing. If they are different, or the new user is null,
     * invalidate the session so nothing from the previous user remains; the mentor sign-in's
     * PL2LoginServlet.setUserAndCleanSession does this.
     * @param req HttpServletRequest
     * @param userItem the user to be stored in the session, or null
     */
    public static void setUserAndCleanSession(HttpServletRequest req, PL2UserItem userItem) {
        new PL2LoginServlet().setUserAndCleanSession(req, userItem);
    }

    /**
     * Whether the OLI login service is used for local accounts.
     * @return the setting pl2.oli.enabled, false if not set
     */
    public static boolean isOliEnabled() {
        return Boolean.parseBoolean(System.getProperty(OLI_ENABLED_PROPERTY, "false"));
    }

    /**
     * Create the user's account in the OLI login service.
     * @param userItem the new local user, its login id is the account id
     * @param password the password
     * @return the user, or null if the account could not be created
     */
    public static PL2UserItem createUserAccount(PL2UserItem userItem, String password) {
        if (OliLoginService.createAccount(userItem.getLoginId(), password)) {
            return userItem;
        }
        staticLogger.warn("OLI account not created: " + userItem.getLoginId());
        return null;
    }

    /**
     * Log the account in through the OLI login service; returns normally on success.
     * @param req the servlet request
     * @param resp the servlet response
     * @param accountId the account id
     * @param password the password
     * @throws UserNotFoundException if the service has no such account
     * @throws Exception if the login failed
     */
    public static void login(HttpServletRequest req, HttpServletResponse resp,
            String accountId, String password) throws UserNotFoundException, Exception {
        OliLoginService.login(accountId, password);
    }

    /**
     * Log the session's local user out of the OLI login service.
     * @param req the servlet request
     */
    public static void logout(HttpServletRequest req) {
        PL2UserItem userItem = ServletHelper.getUser(req);
        if (userItem != null) {
            OliLoginService.logout(userItem.getLoginId());
        }
    }
}
