package edu.cmu.pl2.servlet.auth;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.servlet.AbstractServlet;
import edu.cmu.pl2.util.PL2UserLogger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet for the registration/agreement page to PL2.
 */

public class PL2RegistrationServlet extends AbstractServlet {

    /** Logger for this servlet. */
    private Logger logger = Logger.getLogger(this.getClass().getName());

    /** Static logger for methods. */
    private static Logger staticLogger = Logger.getLogger(
                                              PL2RegistrationServlet.class.getName());

    /** Handy name for this servlet. */
    public static final String SERVLET_NAME = "pl2_registration";

    /** Registration JSP name. */
    public static final String REG_JSP_NAME = "/jsp_pl2/pl2_registration.jsp";

    public static final String PASSWORD_JSP_NAME = "/jsp_pl2/pl2_password_page.jsp";

    /**
     * HTTP GET handler, passes request/response to the doPost method.
     * @param req servlet request
     * @param resp servlet response
     *
     * @throws IOException if an I/O error occurs
     * @throws ServletException if a servlet error occurs
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException {
        doPost(req,resp);
    }

    /**
     * HTTP POST handler.
     * @param reqI servlet request
     * @param respI servlet response
     *
     * @throws IOException if an I/O error occurs
     * @throws ServletException if a servlet error occurs
     *
     *
     */
    public void doPost(HttpServletRequest reqI, HttpServletResponse respI)
        throws IOException, ServletException {

    }

    public static void registerNewUser(HttpServletRequest reqI, HttpServletResponse respI) {
        Long advisorId = new Long(reqI.getParameter("advisor_select"));
        String loginId = reqI.getParameter("newAccountId");
        String email = reqI.getParameter("email");

        final AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        final AdvisorItem advisor = advisorDao.get(advisorId);

        // Create the user and populate all of the fields
        // known at this time.
        final PL2UserItem newUser = new PL2UserItem();
        newUser.setAdvisor(advisor);
        newUser.setCreationTime(ServletHelper.getCurrentDate(newUser));
        newUser.setLoginId(loginId);
        newUser.setEmail(email);
        newUser.setLoginType("Google");

        PL2UserDao pl2UserDao = DaoFactory.DEFAULT.getPL2UserDao();
        pl2UserDao.saveOrUpdate(newUser);

        PL2LoginServlet pl2LoginServlet = new PL2LoginServlet();
        pl2LoginServlet.setUserAndCleanSession(reqI, newUser);

        PL2UserLogger.log(newUser, advisor, "Register");

        reqI.setAttribute("advisor_id", advisorId);
        
        try {
            respI.sendRedirect("PL2");
        } catch (IOException e) {
            staticLogger.error("Exception redirecting user to PL2 home page" + 
                    ServletHelper.stackTrace(e));
        }
    }
}
