package edu.cmu.pl2.student.servlet.auth;

import com.beginmind.login.service.UserNotFoundException;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.servlet.AbstractServlet;
import edu.cmu.pslc.datashop.servlet.auth.LoginInfo;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class LocalOnlyLoginServlet extends AbstractServlet {
    
    /** Class logger. */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    
    /** Class logger. */
    private static Logger staticLogger = Logger.getLogger(PL2StudentLoginServlet.class.getName());
    
    /** Name of this servlet. */
    public static final String SERVLET = "/PL2Student/Login";
    
    /** JSP name. */
    private static final String JSP_NAME = "/jsp_pl2_student/pl2_student_login.jsp";
    
    /** Local Login. */
    private static final String LOCAL_LOGIN_TYPE = "local";
    
    /**
    * Handles the HTTP method.
    * @param req servlet request
    * @param resp servlet response
    * @throws IOException if an input or output error is detected when the servlet
    * handles the GET request
    * @throws ServletException if the request for the GET could not be handled
    */
    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException {
        doPost(req, resp);
 
    }
 
    /**
     * Handles the HTTP method.
     * Authenticates the user with the OLI login service
     * @param req servlet request
     * @param resp servlet response
     * @throws IOException if an input or output error is detected when the servlet
     * handles the GET request
     * @throws ServletException if the request for the GET could not be handled
     */
    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        logger.debug("doPost begin " + "PL2StudentLoginServlet:: " + getDebugParamsString(req));
 
        try {
            String lastVisitUrl = (String) req.getSession().getAttribute("last_visit_url");
            lastVisitUrl = lastVisitUrl == null ? "/PL2Student" : lastVisitUrl;	
            HttpSession httpSession = req.getSession(true);
            PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
            
            String rm = ServletHelper.getParameter(req, "requestingMethod");
            if(rm==null || rm.isEmpty()) {
                //General request keep the user on the login page. Do not authenticate.
                RequestDispatcher disp = getServletContext().getRequestDispatcher(JSP_NAME);
                disp.forward(req, resp);
                return;
            }
            // login has been submitted
            
            boolean loginSuccessful = false;
            // Get the username and password from the request
 
            LoginInfo loginInfo = new LoginInfo();
            
            String accountId = getAccountId(req);
            String password = getPassword(req);
            PL2UserItem userItem = null;
 
            if (null == accountId) {
                logger.debug("accountId is null");
                loginInfo.setLoginFailed(false);
                httpSession.setAttribute("pl2_loginInfo", loginInfo);
                LoginHelper.setUserAndCleanSession(req, null);
                RequestDispatcher disp = getServletContext().getRequestDispatcher(JSP_NAME);
                disp.forward(req, resp);
                return;
            } else {
                //for both local and oli logins we will need the user item.  Get it now.
                userItem = userDao.findByLoginIdAndType(accountId, LOCAL_LOGIN_TYPE);
                if (userItem == null) {
                    logger.error("User does not exist");
                    loginInfo.setLoginFailed(true);
                    httpSession.setAttribute("loginInfo", loginInfo);
                    RequestDispatcher disp = getServletContext().getRequestDispatcher(JSP_NAME);
                    disp.forward(req, resp);
                    return;
                }
            }
 
            if (LoginHelper.isOliEnabled()) {
                try {
                    LoginHelper.login(req, resp, accountId, password);
                    logger.info("User logged in: " + accountId);
                    loginSuccessful = true;
                } catch (UserNotFoundException unfe) {
                    logger.warn("User not found:" + accountId);                             
                    loginSuccessful = false;
                } 
                catch (Exception e) {
                    logger.warn("User failed to login: " + accountId);
                    loginSuccessful = false;
                }
            } else {
                logger.info("OLI services not available, logging in user: " + accountId);
                loginSuccessful = true;
            }
            
            LoginHelper.setUserAndCleanSession(req, loginSuccessful ? userItem : null);
            httpSession = req.getSession();
            loginInfo.setLoginFailed(!loginSuccessful);
            httpSession.setAttribute("loginInfo", loginInfo);
                       
            if (loginSuccessful) {
                logger.info("Login successful for user: " + accountId);
                //register the login for the user, and save their last login date
                userItem.setLastLogin(ServletHelper.getCurrentDate(userItem));
                userDao.saveOrUpdate(userItem);

                String requestUrl = req.getRequestURL().toString();
                String servlet = req.getServletPath();
                String newUrl = requestUrl.substring(0, requestUrl.indexOf(servlet));
                newUrl = newUrl + "/PL2Student";                
                if (lastVisitUrl != null && !lastVisitUrl.equals("/PL2Student")) { newUrl = lastVisitUrl; }
                logger.debug("Redirecting to " + newUrl);
                resp.sendRedirect(newUrl.toString());
            } else {
                logger.info("Login failed! for user: " + accountId);
                RequestDispatcher disp = getServletContext().getRequestDispatcher(JSP_NAME);
                disp.forward(req, resp);
            }
        }
        catch (Exception exception) {
            logger.error("Exception in pl2StudentLoginServlet: " + ServletHelper.stackTrace(exception));
            RequestDispatcher disp = getServletContext().getRequestDispatcher("/jsp_pl2_student/pl2_student_error_page.jsp");
            disp.forward(req, resp);
        }
    }
    
    /**
     * Returns the user login ID request parameter.
     * @param req the servlet request
     * @return the user login ID
     */
    private String getAccountId(HttpServletRequest req) {
        String accountId = ServletHelper.getParameter(req, "accountId");
        if (accountId != null) {
            accountId = accountId.trim();
            if ( accountId.length() <= 0 ) { accountId = null; }
            if (logger.isDebugEnabled()) logger.debug("accountId: " + accountId);
        }
        return accountId;
    }
    
    /**
     * Returns the user login password request parameter.
     * @param req the HTTP servlet request
     * @return the login password
     */
    private String getPassword(HttpServletRequest req) {
        String password = ServletHelper.getParameter(req, "password");
        if (password != null) {
            password = password.trim();
        }
        return password;
    }
}
