package edu.cmu.pl2.servlet.auth;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeTokenRequest;
import com.google.api.client.googleapis.auth.oauth2.GoogleIdToken;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.servlet.AbstractServlet;
import edu.cmu.pl2.util.PL2UserLogger;
import edu.cmu.pl2.util.PL2Utils;
import edu.cmu.pslc.datashop.servlet.auth.LoginInfo;
import edu.cmu.pslc.datashop.util.DataShopInstance;

import java.io.IOException;
import java.net.URI;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * PL2LoginServlet - handles the administrative authentication for the Pl2 toolbox.
 */

public class PL2LoginServlet extends AbstractServlet {

	/** Logger */
	private Logger logger = Logger.getLogger(this.getClass().getName());
    private static Logger staticLogger = Logger.getLogger(PL2LoginServlet.class.getName());

    public static final String SERVLET = "/PL2Login";

    private static final String LOGIN_JSP_NAME = "/jsp_pl2/pl2_login.jsp";
    public static final String  REG_JSP_NAME = "/jsp_pl2/pl2_registration.jsp";
    public static final String  PASSWORD_JSP_NAME = "/jsp_pl2/pl2_password_page.jsp";
    /** Session attribute holding the state that the sign-in page sends with a Google code. */
    private static final String GOOGLE_STATE_ATTR = "pl2_google_state";


    /**
     * Do Get.
     * @param req servlet request
     * @param resp servlet response
     * @throws IOException
     * @throws ServletException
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

        String lastVisitUrl = (String) req.getSession().getAttribute("last_visit_url");
        lastVisitUrl = (lastVisitUrl != null) ? lastVisitUrl : "/PL2";
        HttpSession httpSession = req.getSession(true);

        // intitialize the daos
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();

        if (isGoogleSignIn(req)) {

            // A code without this session's state did not come from its sign-in page.
            LoginInfo li = hasGoogleState(req) ? handleGoogleAuth(req, resp) : null;
            if (li == null) {
                RequestDispatcher disp = getServletContext().getRequestDispatcher("/jsp_pl2/pl2_login.jsp");
                disp.forward(req, resp);
                return;
            }

            PL2UserItem userItem = userExistsWithValidPassword(req, li);

            if (userItem != null) {
                loginValidUser(req, userItem, li);
                resp.sendRedirect(lastVisitUrl);
            } else {
                // set attributes for new user to log in
                req.setAttribute("pl2_loginInfo", li);
                // lookup the school name and save it in a session attribute
                userItem = getUser(li);
                if (userItem != null) {
                    httpSession.setAttribute("pl2_institution_select", (Long) userItem.getInstitution().getId());
                }
                RequestDispatcher disp = getServletContext().getRequestDispatcher("/jsp_pl2/pl2_password_page.jsp");
                disp.forward(req, resp);
            }
            return;
        }


        // read these params depending upon google auth or registration flows
        String accountId = null;
        String institutionPassword = null;
        LoginInfo loginInfo = new LoginInfo();


        if (req.getParameter("requestingMethod") != null) {
            // check where this function was called from
            if ( req.getParameter("requestingMethod").equals("PL2LoginServlet.register") )  {
                // the user has registered their name, save it and check if they are a new user
                try {

                    if (registerNewUser(req, resp)) {
                        resp.sendRedirect("/PL2");
                    } else {
                        // user must select their name so we will need to reload the page
                        // passing up the name selection parameters
                        httpSession.setAttribute("pl2_loginMsg", "Please select your name from the drop-down list.");
                        RequestDispatcher disp = getServletContext().getRequestDispatcher(REG_JSP_NAME);
                        disp.forward(req, resp);
                    }
                } catch (Exception exception) {
                    logger.error("Exception registering in PL2LoginServlet: " + ServletHelper.stackTrace(exception));
                    if (!resp.isCommitted()) {
                        httpSession.setAttribute("pl2_loginMsg", "Registration failed. Please try again.");
                        RequestDispatcher disp = getServletContext().getRequestDispatcher(LOGIN_JSP_NAME);
                        disp.forward(req, resp);
                    }
                }


                return;
            } else if ( req.getParameter("requestingMethod").equals("PL2LoginServlet.submitInstitutionPassword") ) {
                // the user has specified their password, check if it is valid for the selected
                // school
                accountId = req.getParameter("newAccountId");
                httpSession = req.getSession();
                // save the parameters in the session at login time
                institutionPassword = req.getParameter("institutionPassword");
                httpSession.setAttribute("institutionPassword", req.getParameter("institutionPassword")); //from request get password
                if (req.getParameter("institution_select") != null) {
                    httpSession.setAttribute("pl2_institution_select", ServletHelper.idFromRequestParameter(req, "institution_select"));
                }
                // fetch loginInfo from session
                loginInfo = (LoginInfo) httpSession.getAttribute("pl2_loginInfo");
                if (loginInfo == null) {
                    RequestDispatcher disp = getServletContext().getRequestDispatcher(LOGIN_JSP_NAME);
                    disp.forward(req, resp);
                    return;
                }
            }
        }

        if (accountId == null) {
            // we haven't gotten the params we need in order to check if this account
            // is valid
            RequestDispatcher disp = getServletContext().getRequestDispatcher(LOGIN_JSP_NAME);
            disp.forward(req, resp);
            return;
        }

        // Confirm the user has logged in with password and log them
        // in successfully based on gAuth email or create a new user
        // if necessary.

        /** This is where the pl2 user is logged in. */
        Boolean passwordError = checkPasswordDuringRegistration(req, resp, institutionPassword );
        if ( passwordError ) {
            // student must enter their institution password or it is
            // not valid, and then will be redirected to registration.
            RequestDispatcher disp = getServletContext().getRequestDispatcher(PASSWORD_JSP_NAME);
            disp.forward(req, resp);
            return;
        }

        // check if this account is normal.
        PL2UserItem user = userDao.findByLoginIdAndType(loginInfo.getLoginId(), loginInfo.getLoginType());
        if (user == null) {
            req.setAttribute("pl2_loginInfo", loginInfo);
            // the account does not exist, so if the password is valid we
            // ask them to register.  If the password isn't valid we want to
            // reload the password page.
            RequestDispatcher disp = null;
            if (isInstitutionPasswordValid(req)) {
                disp = getServletContext().getRequestDispatcher(REG_JSP_NAME);
            }
            else {
                httpSession.setAttribute("pl2_loginMsg", "The specified password isn't valid for the selected school. Please try again.");
                // set the institution check box so that the user sees the selected school when the page reloads
                Long institutionSelectId = getLongId(req.getParameter("institution_select"));
                if (institutionSelectId != null) {
                    httpSession.setAttribute("pl2_institution_select", institutionSelectId);
                }

            }
            if (disp == null) {
                // no valid password, so reset it and reload the password page
                disp = getServletContext().getRequestDispatcher(PASSWORD_JSP_NAME);
            }
            disp.forward(req, resp);
            return;
        }

        // at this point we have a valid user account so we must check if they successfully
        // decrypted their account by retrieving an advisor name and if not have them re-enter
        // the password.

        PL2UserItem userItem = user;

        try {
            String userSalt = userItem.getSalt();
            if (userSalt == null || !userSalt.equals(institutionPassword)) {
                // we've saved the pswd before, re-enter
                logger.info("Updating user salt per institution password.");
                userItem.setSalt(institutionPassword);
                userDao.saveOrUpdate(userItem);
            }

            // try to decrypt the unique user's advisor's id
            AdvisorItem advisor = userItem.getAdvisor();
            Long advisorId = ((advisor == null) ? null : (Long) advisor.getId());
            String testName = null;
            if (advisorId != null) {
                testName = DtoHelper.getAdvisorFirstName(advisorId,userItem.getSalt());
            }

            if (testName == null) {
                // didn't get the advisor name - failed decrypt
                logger.info("Failed to decrypt using specified password. Try again.");
                httpSession.setAttribute("pl2_loginMsg", "The password you specified isn't valid. Please try again.");
                userItem.setSalt(null);
                userDao.saveOrUpdate(userItem);
                RequestDispatcher disp = getServletContext().getRequestDispatcher(PASSWORD_JSP_NAME);
                disp.forward(req, resp);
                return;
            }

            loginValidUser(req, userItem, loginInfo);

            // we want to go back to the user's previous page, ie the last page
            // the user asked to visit, e.g. /PL2/PL2CR/square-the-circle

            resp.sendRedirect(lastVisitUrl);

        } catch (Exception exception) {
            logger.error("Exception in pl2LoginServlet: " + ServletHelper.stackTrace(exception));
            if (!resp.isCommitted()) {
                httpSession.setAttribute("pl2_loginMsg", "Unable to log in. Please try again.");
                RequestDispatcher disp = getServletContext().getRequestDispatcher(PASSWORD_JSP_NAME);
                disp.forward(req, resp);
            }
            return;
        } finally {
            logger.debug("doPost end");
        }

    }

    /**
     * Check if the specified loginInfo login id and type exist, and if they
     * the check the specified password against them.
     * @param req http servlet request
     * @param loginInfo the login info object
     * @return the PL2UserItem
     */
    private PL2UserItem userExistsWithValidPassword(HttpServletRequest req, LoginInfo loginInfo) {
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        PL2UserItem userItem = userDao.findByLoginIdAndType(loginInfo.getLoginId(), loginInfo.getLoginType());
        if (userItem == null) {
            return null;
        }

        AdvisorItem advisor = userItem.getAdvisor();
        Long advisorId = ((advisor == null) ? null : (Long) advisor.getId());
        String testName = null;
        if (advisorId != null) {
            testName = DtoHelper.getAdvisorFirstName(advisorId, userItem.getSalt());
        }

        if (testName == null) {
            logger.info("User's salt failed to decrypt advisor name. Try again.");
            userItem.setSalt(null);
            userDao.saveOrUpdate(userItem);
            userItem = null;
        }
        return userItem;
    }


    /**
     * Retrieve the user for the specified loginInfo object
     * @param loginInfo the loginInfo object
     * @return the user item, or null if none exists
     */
    private PL2UserItem getUser(LoginInfo loginInfo) {
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        return userDao.findByLoginIdAndType(loginInfo.getLoginId(), loginInfo.getLoginType());
    }

    /**
     * Log in the specified loginInfo user and set the result
     * loginInfo attributes in the request and sessions.
     * @param req HttpServletRequest
     * @param userItem the valid user to be logged in
     * @param loginInfo the supplied loginInfo
     */
    private void loginValidUser(HttpServletRequest req, PL2UserItem userItem, LoginInfo loginInfo) {
        logger.info("Logging in user: " +  userItem.getEmail());

        PL2UserLogger.log(userItem, "Login"); //audit user login activity
        this.setUserAndCleanSession(req, userItem);
        HttpSession httpSession = req.getSession();
        req.setAttribute("pl2_loginInfo",loginInfo);
        httpSession.setAttribute("loginInfo", loginInfo);
        Long advisorId = (Long) userItem.getAdvisor().getId();
        req.setAttribute("advisor_id", advisorId);
        httpSession.setAttribute("advisor_id", advisorId);
        httpSession.setAttribute("institutionPassword", userItem.getSalt());
        userItem.setLastLogin(ServletHelper.getCurrentDate(userItem));
        DaoFactory.DEFAULT.getPL2UserDao().saveOrUpdate(userItem);
    }


    /**
     * Confirm the user has specified an institution password, either in
     * the request or previously in the session.
     * @param req http servlet request
     * @param resp http servlet response
     * @param institutionPassword users institution password from jsp
     * @return TRUE if a registration error occurs
     */
    private Boolean checkPasswordDuringRegistration(HttpServletRequest req, HttpServletResponse resp, String institutionPassword ) {
        Boolean result = false;

        HttpSession httpSession = req.getSession();
        LoginInfo loginInfo = (LoginInfo) httpSession.getAttribute("pl2_loginInfo");

        if (institutionPassword == null) {
            // this is where we get it when we first enter registration
            institutionPassword = (String) httpSession.getAttribute("institutionPassword");
        }

        if ( (institutionPassword == null) || (institutionPassword.length() == 0) ) {
            // the user must enter a password
            req.setAttribute("pl2_loginInfo", loginInfo);
            httpSession = req.getSession();
            httpSession.setAttribute("pl2_loginInfo", loginInfo);
            httpSession.setAttribute("pl2_loginMsg", "Please specify your school password.");
            result = true;
        }

        return result;
    }

    /**
     * Clear all attributes from the user in a session.
     * @param req the servlet request
     */
    private void clearSessionAttributes(HttpServletRequest req) {

        HttpSession httpSession = req.getSession();

        Enumeration<String> attributeNames = httpSession.getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            String attrName = attributeNames.nextElement();
            httpSession.removeAttribute(attrName);
        }

    }



    /**
     * Confirm the specified institution and passwords combination is
     * valid by attempting to decrypt the specified name.
     * @param req the servlet request
     * @return boolean
     */
    private Boolean isInstitutionPasswordValid(HttpServletRequest req) {
        Boolean result = true;

        Long institutionId =  getLongId(req.getParameter("institution_select"));
        String institutionPwd = req.getParameter("institutionPassword");

        InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().find(institutionId);
        PL2StudentDao dao = DaoFactory.DEFAULT.getPL2StudentDao();
        List<PL2StudentItem> students = dao.findByInstitution(institutionItem);
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        List<AdvisorItem> advisors = advisorDao.findByInstitution(institutionItem);

        // test student first
        if ( (students != null) && (students.size() > 0) ) {
            String testName = DtoHelper.getStudentFirstName((Long)students.get(0).getId(),institutionPwd);
            if (testName == null) {
                result = false;
            }

        // if a teacher exists for this institution try that one too
        } else if ( (advisors != null) && (advisors.size() > 0) ) {
            String testName = DtoHelper.getAdvisorFirstName((Long)advisors.get(0).getId(),institutionPwd);
            if (testName == null) {
                result = false;
            }
        } else {
            // there are no students or advisors in this institution!
            result = false;
        }

        return result;
    }

    /**
     * For the provided user item and the one referenced in the session,
     * if they are the same do nothing.   If they are different overwrite
     * the session.
     * @param req HttpServletRequest
     * @param userItem the user to be stored in the session
     */
    public void setUserAndCleanSession(HttpServletRequest req, PL2UserItem userItem){
        HttpSession session = req.getSession();
        PL2UserItem currentUser = (PL2UserItem)session.getAttribute("cmu.edu.pl2.item.PL2UserItem");
        if((userItem == null && currentUser != null)
                || (currentUser != null && (!userItem.equals(currentUser)))) {
            // Replace this user in the session, need to invalidate all current
            // attributes so nothing from the previous user remains
            if (!session.isNew()) {
                session.invalidate();
            }
            session = req.getSession(true);
        }
        session.setAttribute( "cmu.edu.pl2.item.PL2UserItem",userItem);
    }


    /**
     * Check if this login is a google sign in or a pl2 login.
     * @param req the HttpServletRequest
     * @return boolean true if this is a Google sign-in
     */
    public static boolean isGoogleSignIn(HttpServletRequest req) {
        String googleAuthCode = req.getParameter("googleAuthCode");
        if (googleAuthCode != null) {
            return true;
        }
        return false;
    }


    /**
     * The state that this session's sign-in page sends with a Google code, made on first use.
     * @param session the HTTP session
     * @return the state
     */
    public static String getGoogleState(HttpSession session) {
        String state = (String) session.getAttribute(GOOGLE_STATE_ATTR);
        if (state == null) {
            state = UUID.randomUUID().toString();
            session.setAttribute(GOOGLE_STATE_ATTR, state);
        }
        return state;
    }

    /**
     * Check that a Google sign-in carries the state of this session's sign-in page.
     * @param req the HttpServletRequest
     * @return true if the states match
     */
    public static boolean hasGoogleState(HttpServletRequest req) {
        Object state = req.getSession().getAttribute(GOOGLE_STATE_ATTR);
        return state != null && state.equals(req.getParameter("state"));
    }

    /**
     * If this is a google auth handle session and return
     * a loginInfo item.
     * @param req the servlet request
     * @param resp the servlet response
     * @return LoginInfo
     */
    private LoginInfo handleGoogleAuth(HttpServletRequest req, HttpServletResponse resp) {

        HttpSession httpSession = req.getSession(true); // will create new session

        String accountId = null;
        LoginInfo loginInfo = new LoginInfo();

        clearSessionAttributes(req);
        loginInfo = validateGoogleUser(req.getParameter("googleAuthCode"));
        // save instance on screen after OAuth2 attempt.
        req.setAttribute("pl2_loginInfo", loginInfo);

        // The submitInstitutionPassword function will need these auth email values for login/registration
        // if necessary, so save them to the session.
        httpSession = req.getSession();
        httpSession.setAttribute("pl2_loginInfo", loginInfo);

        return loginInfo;
    }


    /**
     * Get the user's account id (minus leading/trailing
     * blanks) from the request.
     * @param req the servlet request
     * @return the account id
     */
    private String getAccountId(HttpServletRequest req) {
        String accountId = req.getParameter("account");
        if ( accountId != null ) {
            accountId = accountId.trim();
            if ( accountId.length() <= 0 ) {
                accountId = null;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("accountId: " + accountId);
            }
        }
        return accountId;
    }


    /**
     * Get the user's password.
     * @param req the servlet request
     * @return the password
     */
    private String getPassword(HttpServletRequest req) {
        String password = req.getParameter("password");
        if (password != null) {
            password = password.trim();
        }
        return password;
    }




    /** Client id from Google developer console */
    private static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";

    /** Secret client token from Google developer console */
    private static final String GOOGLE_CLIENT_SECRET = "YOUR_GOOGLE_CLIENT_SECRET";

    /**
     * Validate the specified Google auth code.
     * @param authCode the Google authorization code
     * @return a user object with valid information
     * otherwise null.
     */
    public static LoginInfo validateGoogleUser(String authCode) {

        // Remove the path from the datashop url
        String datashopUrl = getDatashopUrl();

        staticLogger.debug("DatashopUrl: " + datashopUrl);

        LoginInfo result = new LoginInfo();

        try
        {
            GoogleTokenResponse tokenResponse = new GoogleAuthorizationCodeTokenRequest(
                    new NetHttpTransport(),
                    JacksonFactory.getDefaultInstance(),
                    System.getProperty("pl2.google.tokenUrl", "https://www.googleapis.com/oauth2/v4/token"),
                    GOOGLE_CLIENT_ID,
                    GOOGLE_CLIENT_SECRET,
                    authCode,
                    datashopUrl).execute();

            GoogleIdToken idToken = tokenResponse.parseIdToken();
            GoogleIdToken.Payload payload = idToken.getPayload();
            result.setAccountId(payload.getEmail());
            result.setEmail(payload.getEmail());
            result.setLoginId(payload.getSubject());
            result.setLoginType("Google");

            staticLogger.debug("Validated login for google user: " + result);

        } catch (IOException ioe) {
            staticLogger.error("Failed to get GoogleAuth: " + ServletHelper.stackTrace(ioe));
            result = null;
        }

        return result;
    }


    /**
     * Construct the Datashop Google Auth Url. Remove the path
     * from the datashop url, keeping only scheme, host and port.
     * 
     * @return String the google redirect url
     */
    private static String getDatashopUrl() {
        String datashopUrl = DataShopInstance.getDatashopUrl();
        try {
            URI uri = new URI(datashopUrl);
            String path = uri.getPath();
            if (path != null && path.trim().length() > 0) {
                datashopUrl = datashopUrl.substring(0, datashopUrl.lastIndexOf(path));
            }
        } catch (Exception e) {
            staticLogger.info("Failed to construct URI: " + ServletHelper.stackTrace(e));
        }
        return datashopUrl;
    }


    /**
     * When a user registers, we will need to do a few tasks.
     * First, register the user by saving the following values into the PL2UserItem
     * advisor, email, loginId, loginType, salt
     *
     * @param req the servlet request with the following parameters: (grabbed from jsp)
     *
     *            advisor_select
     *            newAccountId
     *            email
     *            usersNameNotInList
     *            firstName
     *            lastName
     *            institutionId
     * @param resp the servlet response
     * @return true if the user was registered, false if no advisor was found
     */
    private Boolean registerNewUser(HttpServletRequest req, HttpServletResponse resp) {

        // get selected teacher's name by Id, from jsp via name submit selection
        Long selectedAdvisorId = new Long(req.getParameter("advisor_select"));
        String email = req.getParameter("email");
        HttpSession httpSession = req.getSession();
        // the login id comes from the Google sign-in stored in the session
        LoginInfo sessionLoginInfo = (LoginInfo) httpSession.getAttribute("pl2_loginInfo");
        if (sessionLoginInfo == null || sessionLoginInfo.getLoginId() == null) {
            return false;
        }
        String loginId = sessionLoginInfo.getLoginId();
        String institutionPassword = (String)httpSession.getAttribute("institutionPassword");
        Boolean createNewAdvisorItem = false;

        // if user's name isn't in the list, then we create a new
        // advisor item for this user now, otherwise there is an
        // existing AdvisorItem already for their name.
        String usersNameNotInList = req.getParameter("usersNameNotInList");
        if (usersNameNotInList != null && usersNameNotInList.equalsIgnoreCase("on")) {
            createNewAdvisorItem = true;
        }

        /** in the case where the user isn't in the list we could be getting bad advisor info here,
         * create a new teacher item  */
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = null;

        if (createNewAdvisorItem) {
            // the user isn't in the existing list, and entered their name,
            // so create the new AdvisorItem with a newly generated salt.
            String firstName = req.getParameter("firstName");
            String lastName = req.getParameter("lastName");
            Long institutionId = ServletHelper.idFromRequestParameter(req, "institutionId");
            InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);

            // generate a new salt for the user
            byte[] decryptedSalt = new byte[24];
            byte[] userSalt = PL2Utils.generateSalt(decryptedSalt);
            try {
                advisor = PL2Utils.createAdvisor(firstName, lastName, institutionItem, // this saves the new advisor item
                        PL2Utils.decodeString(institutionPassword),
                        userSalt,
                        "mentor");
            }  catch (Exception e) {
                logger.error("Unable to create new advisor in registration: " + ServletHelper.stackTrace(e));
            }
        } else {
            advisor = advisorDao.get(selectedAdvisorId);
        }

        if (advisor == null) {
            return false;


        }
        // create a new user
        PL2UserItem newUser = new PL2UserItem();
        newUser.setAdvisor(advisor);
        newUser.setCreationTime(ServletHelper.getCurrentDate(newUser));

        newUser.setLoginId(loginId);
        newUser.setEmail(email);
        newUser.setLoginType("Google");

        // set the new user instance's salt to the user's institution password
        newUser.setSalt(institutionPassword);


        // save this user into the database
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        userDao.saveOrUpdate(newUser);

        // save it in the session and clear other attributes
        setUserAndCleanSession(req, newUser);

        PL2UserLogger.log(newUser, advisor, "Register");

        // set the advisor id in the request to be the selected teacher's id
        req.setAttribute("advisor_id", advisor.getId());

        return true;
    }

}
