package edu.cmu.pl2.student.servlet.auth;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeTokenRequest;
import com.google.api.client.googleapis.auth.oauth2.GoogleIdToken;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.servlet.AbstractServlet;
import edu.cmu.pl2.servlet.auth.PL2LoginServlet;
import edu.cmu.pl2.util.PL2UserLogger;
import edu.cmu.pslc.datashop.servlet.auth.LoginInfo;
import edu.cmu.pslc.datashop.util.DataShopInstance;

import java.io.IOException;
import java.net.URI;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Signs a student in through Google: a request carrying googleAuthCode is exchanged for a Google
 * identity, matched to a PL2 user, and accepted only if that user's stored salt still decrypts the
 * student's first name. Any other request gets the login page.
 */
public class PL2StudentLoginServlet extends AbstractServlet {

    /** Logger. */
    private Logger logger = 
        Logger.getLogger(this.getClass().getName());

    /** Static logger. */
    private static Logger staticLogger = 
        Logger.getLogger(PL2StudentLoginServlet.class.getName());
    
    /** servlet URL to this servlet */
    public static final String SERVLET = "/PL2Student/Login";

    /** JSP to show for the login.*/
    private static final String LOGIN_JSP_NAME = 
        "/jsp_pl2_student/pl2_student_login.jsp";

    public static final String ERROR_JSP_NAME = 
        "/jsp_pl2_student/pl2_student_error_page.jsp";

    /** Google OAuth Client ID */
    private static final String GOOGLE_CLIENT_ID = 
        "GOOGLE_CLIENT_ID_PLACEHOLDER";
    /** Google OAuth Client Secret */
    private static final String GOOGLE_CLIENT_SECRET = 
        "GOOGLE_CLIENT_SECRET_PLACEHOLDER";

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
     * Handle student login request.
     * @param req The HTTP Request
     * @param resp The HTTP Response
     * @exception IOException thrown in the event of an IO issue
     * @exception ServletException thrown in the event of a Servlet issue
    */
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException {
        
        logger.debug("doPost begin PL2StudentLoginServlet:: " + this.getDebugParamsString(req));
        String errorMessage;

         /* looks for the originally requested URL.
         */
        HttpSession httpSession = req.getSession(true);
        try {
	        // Falls back to "/PL2Student" when no originally requested URL was stored.
	        String lastVisitUrl = 
	            (String) req.getSession().getAttribute("last_visit_url");
	        
	        if (lastVisitUrl == null) {
	            lastVisitUrl = "/PL2Student";
	        }

	        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
	        // Only the presence of googleAuthCode matters; a plain first visit gets the login
	        // page.
	        if (isGoogleSignIn(req)) {
	            // handleGoogleAuth empties the whole session, so last_visit_url must be read
	            // before this call or the redirect target is lost. A code without this session's
	            // state did not come from its sign-in page, and is not validated.
	            LoginInfo li = PL2LoginServlet.hasGoogleState(req) ? handleGoogleAuth(req, resp) : new LoginInfo();
	            if (li.getLoginId() == null) {
	                throw new ServletException("Google sign-in could not be validated.");
	            }
	            // Null means either no user matched or the salt check failed; in the second case
	            // the salt has already been cleared and saved.
	            PL2UserItem userItem = userExistsWithValidPassword(req, li);
	            if (userItem != null) {
	                loginValidUser(req, userItem, li);
	                resp.sendRedirect(lastVisitUrl);
	                return;
	            } else {
	                req.setAttribute("pl2_loginInfo", li);
	
	                // A user can still be found here when only the salt check failed; its
	                // institution id stays in the session, the user does not (the login is
	                // refused).
	                userItem = getUser(li);
	                if (userItem != null) {
	                    httpSession.setAttribute("pl2_institution_select", 
	                                             (Long) userItem.getInstitution().getId());
	                }
	                // The message holds a <br/> tag, so the error page is expected to render it as
	                // markup.
	                StringBuffer errorMessageBuf = 
	                    new StringBuffer("Student login failed: user not found");
	                if (li.getEmail() != null) {
	                    errorMessageBuf.append(" for email '");
	                    errorMessageBuf.append(li.getEmail());
	                    errorMessageBuf.append("'");
	                }
	                errorMessageBuf.append(".<br/>");
	                errorMessageBuf.append("Please try again or contact your site administrator.");
	                httpSession.setAttribute("errorMessage", errorMessageBuf.toString());
	                logger.error(errorMessageBuf);
	                RequestDispatcher disp = getServletContext().
	                        getRequestDispatcher(ERROR_JSP_NAME);
	                disp.forward(req, resp);
	                return;
	            }
	        } else {
	            RequestDispatcher disp = getServletContext().
	                    getRequestDispatcher(LOGIN_JSP_NAME);
	            disp.forward(req, resp);
	        }
        } catch (Exception exception) {
    
        	// Any exception ends on the error page with a generic message; the stack trace goes
        	// only to the log.
        	errorMessage = "PL2 student login failed.";
        	httpSession.setAttribute("errorMessage", errorMessage);
        	logger.error("Exception in pl2StudentLoginServlet: " + ServletHelper.stackTrace(exception));
            RequestDispatcher disp = getServletContext().getRequestDispatcher(ERROR_JSP_NAME);
            disp.forward(req, resp);
        }

    }

    /**
     * Looks for a PL2UserItem to see if there's something in the DB.
     * @return the user item
     */      
    private PL2UserItem userExistsWithValidPassword(HttpServletRequest req, LoginInfo loginInfo) {
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        // First match is by Google subject id and login type; failing that, an unbound Google
        // student is claimed by email.
        PL2UserItem userItem = userDao.findByLoginIdAndType(
                loginInfo.getLoginId(), loginInfo.getLoginType());
        // Check if the student's salt can be used to decrypt the first name correctly.
        if ( userItem == null)  {
            userItem = findStudentUser(loginInfo);

        }
        if ( userItem == null ) {
            return null;
        }
        
        // A missing student or a wrong salt both leave testName null, and both count as failure.
        PL2StudentItem student = userItem.getStudent();
        Long studentId = student == null ? null : (Long) student.getId();
        String testName = null;
        if ( studentId != null ) {
            testName = DtoHelper.getStudentFirstName(studentId, userItem.getSalt());
        }
        
        // On failure the stored salt is set to null and saved, and the user is treated as not
        // found.
        if ( testName == null ) {
            logger.info("User's salt failed to decrypt student name. Try again.");
            userItem.setSalt(null);
            userDao.saveOrUpdate(userItem);
            userItem = null;                
        }
        return userItem;
    }
    /**
     * Finds the single Google student user with the given email that has no
     * login id yet, and assigns the login id to it.
     *  
     * @param loginInfo the login info
     * @return the matching user, or null
     */
    private PL2UserItem findStudentUser(LoginInfo loginInfo)
    {
        
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        List<PL2UserItem> users = userDao.findByEmail(loginInfo.getEmail());
        // More than one user with this email is ambiguous, so nothing is claimed. An empty list
        // also gives null.
        if ( users.size() > 1 ) {
            return null;
        }
        PL2UserItem result = null;
        // Only a Google user with no login id yet and a student record is claimed. Saving the
        // subject as its login id makes later logins match on the first lookup.
        for ( PL2UserItem u : users ) { 
            if ( u.getLoginId() == null && u.getLoginType().equals("Google") && u.getStudent() != null ) {
                u.setLoginId(loginInfo.getLoginId());
                DaoFactory.DEFAULT.getPL2UserDao().saveOrUpdate(u);
                result = u;
            }
        }
        return result;
        
    }
    /**
     * Repeats the first lookup of userExistsWithValidPassword, so it also finds a user that
     * findStudentUser has just bound.
     */
    private PL2UserItem getUser(LoginInfo loginInfo) {
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        PL2UserItem userItem = userDao.findByLoginIdAndType(
                loginInfo.getLoginId(), loginInfo.getLoginType());
        return userItem;
    }
        
    /**
     * Logs in the user and sets the session attributes.
     * @param req
     * @param userItem
     */
    private void loginValidUser(HttpServletRequest req, PL2UserItem userItem, LoginInfo loginInfo) {
        logger.info("Logging in user: " + userItem.getEmail());
        // set session params
        HttpSession httpSession = req.getSession();
        
        PL2UserLogger.log(userItem, "Login");
        LoginHelper.setUserAndCleanSession(req, userItem);
        req.setAttribute("pl2_loginInfo", loginInfo);
        httpSession.setAttribute("loginInfo", loginInfo);
        // getStudent() is not null here, because only users whose student id produced a name get
        // this far.
        Long studentId = (Long) userItem.getStudent().getId();
        req.setAttribute("student_id", studentId);
        httpSession.setAttribute("student_id", studentId);
        // Registration stores the institution password as the salt, so this puts that password
        // back in the session.
        httpSession.setAttribute("institutionPassword", userItem.getSalt());
        userItem.setLastLogin(ServletHelper.getCurrentDate(userItem));
        
        // The last-login time is saved only after all session attributes are set.
        DaoFactory.DEFAULT.getPL2UserDao().saveOrUpdate(userItem);
    
    }    
    /**
     * Removes every attribute, including last_visit_url and any earlier login state.
     */
    private void clearSessionAttributes (HttpServletRequest req) {
        HttpSession httpSession = req.getSession();
        Enumeration<String> attributeNames = httpSession.getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            String attrName = attributeNames.nextElement();
            httpSession.removeAttribute(attrName);
        }
        
    }
    /**
     * Determine if this servlet was requested from the Google sign in button.
     * @param req the HttpServletRequest
     * @return true if present; false otherwise
     */
    public static boolean isGoogleSignIn(HttpServletRequest req) {
        // An empty value still counts as a Google sign-in.
        String googleAuthCode = req.getParameter("googleAuthCode");
        if (googleAuthCode != null) {
            return true;
        }
        return false;
    }

    /**
     * This method handles when the user clicks on "Sign in with Google" button.
     *
     * @param req HttpServletRequest
     * @param resp HttpServletResponse
     * @return the identified LoginInfo object
     */
    private LoginInfo handleGoogleAuth(HttpServletRequest req, HttpServletResponse resp) {

        HttpSession httpSession = req.getSession(true);
        String accountId = null;

        LoginInfo loginInfo = new LoginInfo();
        // The session is emptied before validation, so earlier login state is gone even if the
        // Google exchange fails.
        clearSessionAttributes(req);
        loginInfo = validateGoogleUser(req.getParameter("googleAuthCode"));  
        req.setAttribute("pl2_loginInfo", loginInfo);
        httpSession = req.getSession();
        httpSession.setAttribute("pl2_loginInfo", loginInfo);
        return loginInfo;
    }

    /**
     * Validate the google user.
     *
     * @param authCode the Google authorization code.
     * @return the LoginInfo of the identified user; empty if validation failed.
     */
    public static LoginInfo validateGoogleUser(String authCode) {
        String datashopUrl = getDatashopUrl();
        staticLogger.debug("DatashopUrl: " + datashopUrl);

        LoginInfo result = new LoginInfo();
        try {
            // Exchanges the one-time authorization code at Google's token endpoint. Under OAuth
            // 2.0 the redirect URI must match the one the code was issued for.
            GoogleTokenResponse tokenResponse =
                new GoogleAuthorizationCodeTokenRequest(
                        new NetHttpTransport(),
                        JacksonFactory.getDefaultInstance(),
                        System.getProperty("pl2.google.tokenUrl", "https://www.googleapis.com/oauth2/v4/token"),
                        GOOGLE_CLIENT_ID,
                        GOOGLE_CLIENT_SECRET,
                        authCode,
                        datashopUrl).execute();

            GoogleIdToken idToken = tokenResponse.parseIdToken();
            GoogleIdToken.Payload payload = idToken.getPayload();
            // The email serves as both account id and email. The token subject is the stable
            // Google id and becomes the login id.
            result.setAccountId(payload.getEmail());
            result.setEmail(payload.getEmail());
            result.setLoginId(payload.getSubject());
            result.setLoginType("Google");

            staticLogger.debug("Validated login for google user: " + result);
        }  catch (IOException ioe) {
            staticLogger.error("Failed to get GoogleAuth: " + ServletHelper.stackTrace(ioe));
        }
        return result;
    }

    /**
     * Return this web application's URL, used as the redirect URI.
     * Strips off any path, like the context.
     *
     * @return the DataShop url with no path
     */
    private static String getDatashopUrl() {
        String datashopUrl = DataShopInstance.getDatashopUrl();

        try {
            URI uri = new URI(datashopUrl);
            String path = uri.getPath();
            // For example, a URL whose path is "/ctx" loses that suffix, leaving scheme, host and
            // port. If parsing fails, the URL is returned unchanged.
            if (path != null && path.trim().length() > 0) {
                datashopUrl = datashopUrl.substring(0, datashopUrl.lastIndexOf(path));
            }
        } catch (Exception e) {
            staticLogger.info("Failed to construct URI: " + ServletHelper.stackTrace(e));
        }
        return datashopUrl;
    }

}
