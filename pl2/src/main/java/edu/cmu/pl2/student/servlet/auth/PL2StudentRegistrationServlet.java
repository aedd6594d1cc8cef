/*
 * Registers a new student with a local account. A request without requestingMethod
 * "pl2-registration", or without newAccountId, only shows the registration JSP. Otherwise the form
 * fields go into a RegistrationInfo. The form is checked for a login id already in use and for an
 * institution password that must decrypt an existing student or advisor name. Only if every check
 * passes is a user created, given an encrypted student record, logged in and saved. The
 * RegistrationInfo and LoginInfo are stored in the session so the JSP can show the form again with
 * its errors; success redirects to /PL2Student.
 */
package edu.cmu.pl2.student.servlet.auth;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.servlet.AbstractServlet;
import edu.cmu.pl2.util.PL2Utils;
import edu.cmu.pslc.datashop.servlet.auth.LoginInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Servlet at SERVLET; GET and POST both run through doPost.
 */
public class PL2StudentRegistrationServlet extends AbstractServlet {

    /** Logger. */
    private Logger logger = 
        Logger.getLogger(this.getClass().getName());

    /** Static logger. */
    private static Logger staticLogger = 
        Logger.getLogger(PL2StudentRegistrationServlet.class.getName());

    /** servlet URL to this servlet */
    public static final String SERVLET = "/PL2Student/CreateAccount";
    
    /** JSP to show for the registration.*/
    private static final String JSP_NAME = 
            "/jsp_pl2_student/pl2_student_registration.jsp";

    /**
     * Handle GET request by delegating to doPost.
     * @param req The HTTP Request
     * @param resp The HTTP Response
     * @exception IOException thrown in the event of an IO issue
     * @exception ServletException thrown in the event of a Servlet issue
    */
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException {
        // A plain link to the page carries no requestingMethod, so doPost only renders the empty
        // form for it.
        doPost(req, resp);
    }
    
    /**
     * Handle student registration request.
     * @param req The HTTP Request
     * @param resp The HTTP Response
     * @exception IOException thrown in the event of an IO issue
     * @exception ServletException thrown in the event of a Servlet issue
    */
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException {

        logger.debug("doPost begin :: " + this.getDebugParamsString(req));
        try {
            
            String rm = ServletHelper.getParameter(req, "requestingMethod");
            // Null, empty or any other value shows the form without touching accounts or the
            // database.
            if (rm == null || rm.isEmpty() || !rm.equals("pl2-registration")) {
                RequestDispatcher disp = getServletContext().
                        getRequestDispatcher(JSP_NAME);
                disp.forward(req, resp);
                return;
            }
            
            boolean successFlag;
            HttpSession httpSession = req.getSession(true);
            String accountId = ServletHelper.getParameter(req, "newAccountId");
            // The form was submitted without an account id, so any logged-in user is removed from
            // the session before the form is shown again; successFlag is only assigned in the
            // other branch.
            if (accountId == null) {
                LoginHelper.setUserAndCleanSession(req, null);
                
                RequestDispatcher disp = getServletContext().
                        getRequestDispatcher(JSP_NAME);
                disp.forward(req, resp);
            } else {
                successFlag = false;
                String firstName = ServletHelper.getParameter(req, "firstName");
                String lastName = ServletHelper.getParameter(req, "lastName");
                String email = ServletHelper.getParameter(req, "email");
                Long institutionId = 
                        ServletHelper.idFromRequestParameter(req, "institution");
                String institutionPwd = ServletHelper.getParameter(req, "institutionPassword");
                String password1 = ServletHelper.getParameter(req, "password1");
                String password2 = ServletHelper.getParameter(req, "password2");
                // Holds only names and email, so the form can be filled in again after a failed
                // attempt (see 614).
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setFirstName(firstName);
                loginInfo.setLastName(lastName);
                loginInfo.setEmail(email);
                
                // Built in memory only; it is not saved until login succeeds at 602.
                PL2UserItem userItem = new PL2UserItem();
                userItem.setEmail(email);
                userItem.setLoginId(accountId);
                userItem.setLoginType("local");
                
                RegistrationInfo regInfo = new RegistrationInfo();
                regInfo.setUserItem(userItem);
                // regInfo collects the result of each check; its flags are read back by
                // regInfo.isValid() at 556.
                regInfo.setPasswords(accountId, password1, password2);
                regInfo.setInstitutionId(institutionId);
                
                // check to see if the username is already in use
                PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
                
                // Only the "local" login type is searched, so the same id held by a Google user
                // does not count as taken.
                PL2UserItem existingUser = 
                    userDao.findByLoginIdAndType(accountId, "local");
                if (existingUser != null) {
                    regInfo.setInvalidAccountId(true);
                    if (logger.isDebugEnabled()) {
                        logger.debug("User account exists: " + accountId);
                    }
                }
                InstitutionDao dao = DaoFactory.DEFAULT.getInstitutionDao();
                // If no institution is found, item is null and isInstitutionPasswordValid returns
                // false, so the password is marked invalid.
                InstitutionItem institutionItem = dao.get(institutionId);

                if (!isInstitutionPasswordValid(institutionItem, 
                                                institutionPwd)) {
                    regInfo.setInvalidInstitutionPassword(true);
                }

                
                if (regInfo.isValid()) {
                    boolean loginSuccessful = false;
                    boolean userCreated = false;
                    
                    boolean oliEnabled = LoginHelper.isOliEnabled();
                    // With OLI disabled, userItem stays the object built above and no password
                    // account is made; with it enabled, a null return marks a general failure.
                    if (oliEnabled) {                    
                        userItem = LoginHelper.createUserAccount(regInfo.getUserItem(), 
                                                  regInfo.getPassword());
                    }
                    PL2StudentItem studentItem = null;
                    if (userItem != null) {
                        // The institution password is stored as the user's salt;
                        // PL2StudentLoginServlet later tests this salt by decrypting the student's
                        // first name and clears it if that fails.
                        userItem.setSalt(institutionPwd);
                        byte[] schoolSalt = 
                                edu.cmu.pl2.util.PL2Utils.decodeString(institutionPwd);
                        // A fresh 24-byte buffer is passed to generateSalt, and its result is the
                        // per-user salt; the institution password, decoded, is the school salt.
                        final byte[] bytes = new byte[24];
                        byte[] userSalt = 
                                edu.cmu.pl2.util.PL2Utils.generateSalt(bytes);
                        studentItem = PL2Utils.createStudent(firstName, lastName, 
                                             institutionItem, schoolSalt, userSalt);
                    } else {
                        logger.warn("Failed to create new user: " + accountId);
                        regInfo.setGeneralFailure(true);
                    }
                    // If createStudent returns null the user is never saved and the form shows a
                    // general failure.
                    if (studentItem != null) {
                        userItem.setStudent(studentItem);
                        regInfo.setUserItem(userItem);
                        if (oliEnabled) {
                            try {
                                // Login runs before the user row is saved, so a failed login
                                // leaves no PL2 user in the database.
                                LoginHelper.login(req, resp, accountId, regInfo.getPassword());
                                logger.debug("LoginHelper.login is successful.");
                                loginSuccessful = true;
                            } catch (Exception e) {
                                logger.warn("Failed to login new user: " + accountId);
                                loginSuccessful = false;
                                regInfo.setGeneralFailure(true);
                            }
                        } else {
                            // Without OLI there is no external login step, so a created student
                            // counts as logged in.
                            loginSuccessful = true;
                        }                    
                    } else {
                        logger.warn("Failed to create new student for: " + accountId);
                        loginSuccessful = false;
                        regInfo.setGeneralFailure(true);
                    }
                    // The only place the new user is persisted; setUserAndCleanSession then makes
                    // it the session user.
                    if (loginSuccessful) {
                        userItem.setLastLogin(ServletHelper.getCurrentDate(userItem));
                        userDao.saveOrUpdate(userItem);
                        successFlag = true;                    
                        LoginHelper.setUserAndCleanSession(req, userItem);
                        logger.info("Created new user: " + accountId);
                    } else {
                        logger.warn("User not created in OLI user DB: " + accountId);
                    }
                } else {
                    logger.debug("Registration Helper indicates something is invalid.");
                }
                // These attributes are set after setUserAndCleanSession, so the session cleaning
                // at 604 cannot remove them.
                httpSession = req.getSession();
                httpSession.setAttribute("pl2_registrationInfo", regInfo);
                httpSession.setAttribute("pl2_loginInfo", loginInfo);
                // Success redirects to a new request; failure forwards, so the JSP renders within
                // this request and shows the errors flagged in regInfo.
                if (successFlag) {
                    resp.sendRedirect("/PL2Student");
                } else {
                    RequestDispatcher disp = getServletContext().
                            getRequestDispatcher(JSP_NAME);
                    disp.forward(req, resp);
                }
            }
        } catch (Exception exception) {
            // Any exception, including one from a DAO, a decryption step or the forward, ends up
            // in forwardError.
            forwardError(req, resp, logger, exception);
        } finally {
            logger.debug("doPost end");
        }
    }
    
    /**
     * Returns true if the supplied institution password, when used as a salt,
     * is able to successfully decrypt student or advisor data.
     *
     * @param item the InstitutionItem of the selected institution
     * @param institutionPwd the entered password
     * @return true if the password is accepted, false otherwise
     */
    private Boolean isInstitutionPasswordValid(InstitutionItem item, 
        String institutionPwd) {

        // A missing institution or password is rejected outright.
        if (item != null && institutionPwd != null) {
            Boolean result = true;        
            PL2StudentDao dao = DaoFactory.DEFAULT.getPL2StudentDao();
            // Both lists are loaded up front, though the advisors are only used when the
            // institution has no students.
            List<PL2StudentItem> students = dao.findByInstitution(item);
            AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
            List<AdvisorItem> advisors = advisorDao.findByInstitution(item);
            // Only the first student is tested. If there are none, the first advisor is tested: an
            // institution with 0 students and 2 advisors is checked against advisors.get(0).
            if (students != null && students.size() > 0) {
                PL2StudentItem studentItem = students.get(0);
                String testName = DtoHelper.getStudentFirstName((Long) studentItem.getId(), 
                                                                institutionPwd);
                // A null name means the password did not decrypt this student's data.
                if (testName == null) {
                    result = false;
                }
            } else if (advisors != null && advisors.size() > 0) {
                AdvisorItem advisorItem = advisors.get(0);
                String testName = DtoHelper.getAdvisorFirstName((Long) advisorItem.getId(), 
                                                                institutionPwd);
                if (testName == null) {
                    result = false;
                }                        
            } else {
                // An institution with neither students nor advisors rejects every password, so no
                // one can register there until someone else's data exists.
                result = false;
            }
            return result;
        } else {
            return false;
        }
    }    
}
