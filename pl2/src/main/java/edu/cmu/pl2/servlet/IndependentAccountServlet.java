/*
 * Registers a new account from request parameters by creating a fresh institution marked
 * independent, an advisor in it with the role string "mentor", and a user tied to that advisor,
 * then sets that user as logged in and redirects to /PL2. GET is handled exactly as POST.
 * registerNewUser saves the institution before creating the advisor and the user, and stores the
 * encoded school salt both as the user's salt and as the session attribute institutionPassword.
 * Any exception is logged and answered with a 500 if the response is not yet committed.
 */
package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.servlet.auth.PL2LoginServlet;
import edu.cmu.pl2.util.PL2UserLogger;
import edu.cmu.pl2.util.PL2Utils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * This servlet is responsible for creating an independent account,
 * with its own institution and a mentor advisor.
 */
public class IndependentAccountServlet extends HttpServlet {

	private Logger logger = 
			Logger.getLogger(this.getClass().getName());
	/** static logger */
	private static Logger staticLogger = 
			Logger.getLogger(IndependentAccountServlet.class.getName());
	
	public static final String SERVLET = "IndependentAccount";
	/**
	 * Every independent account gets its own institution row with this same name, so the name
	 * alone does not identify one account's institution.
	 */
	public static final String INDEPENDENT_INSTITUTION_NAME = "Independent Institution";
	
	/**
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException{
		super.init();
	}
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) 
			throws IOException, ServletException {
		doPost(req, resp);
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) 
			throws IOException, ServletException {
		logger.debug("doPost begin PL2 :: "+
				AbstractServlet.getDebugParamsString(req));
		PrintWriter out  = null;
		try {
			registerNewUser(req, resp);
			// The redirect is sent only when registration returns without throwing; a failure
			// skips it and goes to the 500 branch.
			resp.sendRedirect("/PL2");
			
			//TODO currently this creates a new institution for every user.
		} catch (Exception e) {
			logger.error("Exception in the servlet: "+
					ServletHelper.stackTrace(e));
			// sendError is only allowed on an uncommitted response, so a failure after the
			// redirect has gone out is only logged.
			if (!resp.isCommitted()) {
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			
		} finally {
			
			if (out != null){
				out.close();
			}
			logger.debug("doPost end");
		}
	}
	
	/**
	 * Reads newAccountId, email, firstName and lastName without checking them for null. Two salts
	 * are generated: an 8-byte school salt, whose encoded form serves as the institution password,
	 * and a 24-byte user salt that is passed with it to advisor creation.
	 */
	private void registerNewUser(HttpServletRequest req, HttpServletResponse resp){
		String loginId = req.getParameter("newAccountId");
		String email = req.getParameter("email");
		String firstName = req.getParameter("firstName");
		String lastName = req.getParameter("lastName");
		byte[] schoolSalt = PL2Utils.generateSalt(new byte[8]);
		String institutionPassword = PL2Utils.encodeBytes(schoolSalt);
		byte[] userSalt = PL2Utils.generateSalt(new byte[24]);
		
		InstitutionItem newInstitution = new InstitutionItem();
		newInstitution.setIndependent(true);
		newInstitution.setName(INDEPENDENT_INSTITUTION_NAME);
		DaoFactory.DEFAULT.getInstitutionDao().saveOrUpdate(newInstitution);
		
		AdvisorItem advisorItem = PL2Utils.createAdvisor(firstName, lastName, newInstitution, schoolSalt, userSalt, "mentor");

		PL2UserItem newUser = new PL2UserItem();
		newUser.setAdvisor(advisorItem);
		newUser.setCreationTime(ServletHelper.getCurrentDate(newUser));
		newUser.setLoginId(loginId);
		newUser.setEmail(email);
		// Accounts created here always get the login type Google.
		newUser.setLoginType("Google");
		// The user's salt is the encoded 8-byte school salt, the same string placed in the session
		// below, not the 24-byte user salt.
		newUser.setSalt(institutionPassword);
		PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
		userDao.saveOrUpdate(newUser);
		PL2LoginServlet loginServlet = new PL2LoginServlet();
		// Runs after saveOrUpdate, so the user handed to the login helper has already been stored.
		loginServlet.setUserAndCleanSession(req, newUser);

		PL2UserLogger.log(newUser, advisorItem, "Register", "Independent Account. ID = " + newInstitution.getId());
		// set the institution password
		HttpSession httpSession = req.getSession();
		// Set after setUserAndCleanSession, so whatever that call does to the session cannot
		// remove this attribute.
		httpSession.setAttribute("institutionPassword",institutionPassword);
	}
	
}
