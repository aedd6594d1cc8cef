/*
 * Runs a resource-assistant wizard for a logged-in advisor. Every GET or POST goes through doPost,
 * which redirects anonymous users to the login page and updates bread crumbs. It then branches on
 * the requestingMethod parameter: forward to the wizard or results JSP, store a view choice in the
 * session, save one question response, or by default create a new wizard session record. The
 * logged-in user sits in a thread-local for one request so the private helpers can read it without
 * a parameter. Saves on the response and session-start paths are skipped when the request is a
 * page refresh.
 */
package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.ResourceCategoryDao;
import edu.cmu.pl2.dao.WizardResponseDao;
import edu.cmu.pl2.dao.WizardSessionDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.WizardResponseItem;
import edu.cmu.pl2.item.WizardSessionItem;
import edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs;
import edu.cmu.pl2.util.PL2UserLogger;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ResourceAssistantServlet extends HttpServlet {
	private Logger logger = Logger.getLogger(getClass().getName());
	@SuppressWarnings("unused")
	private static Logger staticLogger = Logger.getLogger(ResourceAssistantServlet.class.getName());
	/**
	 * A servlet instance is shared by concurrent requests, so the user is kept per thread rather
	 * than in a field. The helpers call get() and rely on doPost having set it; outside doPost
	 * they would get null and fail on getAdvisor().
	 */
	private static final ThreadLocal<PL2UserItem> currentUser = new ThreadLocal<PL2UserItem>();

	public static final String SERVLET = "/PL2/Assistant";
	public static final String WIZARD_JSP_NAME = "/jsp_pl2/wizard/wizard.jsp";
	public static final String WIZARD_RESULTS_JSP_NAME = "/jsp_pl2/wizard/wizard_results.jsp";
	
	public void init() throws ServletException {
		super.init();
	}
	
    public void doGet(HttpServletRequest req, HttpServletResponse resp) 
        throws IOException, ServletException {
        // GET is handled exactly like POST, including the branches that write to the database.
        doPost(req, resp);
    }
    
    public void doPost(HttpServletRequest req, HttpServletResponse resp) 
    throws IOException, ServletException {
    	
    	logger.debug("doPost begin PL2ResourceAssistant :: " + AbstractServlet.getDebugParamsString(req));
    	
    	//Check if the request is a refresh
    	Boolean isRefresh = ServletHelper.requestIsRefresh(req);

    	try {   		
    		PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
    		// Set before any branch so the helpers can see it; the finally block removes it so a
    		// pooled thread does not carry this user into the next request.
    		currentUser.set(loggedInUserItem);
    		if(isRefresh) {
    			logger.debug("The user has refreshed the page");
    			if(loggedInUserItem != null) {
    				PL2UserLogger.log(loggedInUserItem,"Refresh");
    			}
    		}
    		Boolean isLoggedIn = false;
    		if(loggedInUserItem != null) isLoggedIn = true;
    		
    		if (!isLoggedIn) {
    			// Returning here skips bread crumbs and dispatch, but the finally block still runs
    			// and clears the thread-local.
    			resp.sendRedirect("/PL2Login");
    			return;
    		}
    		
    		//Handle bread crumbs
    		BreadCrumbs.doPostHandleBreadCrumbs(req);
    		
        	String rm = ServletHelper.getParameter(req, "requestingMethod");
        	//Handle possibly null value
        	rm = rm == null ? "" : rm;
        	
			if(rm.equals("returnToWizard")) {
    			RequestDispatcher disp = getServletContext().getRequestDispatcher(ResourceAssistantServlet.WIZARD_JSP_NAME);
				disp.forward(req,resp);
			}
			else if(rm.equals("wizardResults")) {
				RequestDispatcher disp = getServletContext().getRequestDispatcher(ResourceAssistantServlet.WIZARD_RESULTS_JSP_NAME);
				disp.forward(req,resp);
			}
			else if(rm.equals("saveWizardResponse")) {
				// Nothing is forwarded after the save, and on a refresh this branch does nothing
				// at all.
				if(!isRefresh) saveWizardResponse(req,resp);
			}
			else if(rm.equals("returnToWizardResults")) {
				RequestDispatcher disp = getServletContext().getRequestDispatcher(ResourceAssistantServlet.WIZARD_RESULTS_JSP_NAME);
				disp.forward(req,resp);
			}
			else if(rm.equals("saveWizardView")) {
				// Like the save branch, this stores state without forwarding anywhere.
				saveWizardView(req);
			}
			else {
				//Start question sequence. Start a wizard session.
				if(!isRefresh) {
					WizardSessionItem newWizardSession = startWizardSession(req);
					
					//Session attribute containing other info about the new wizard session
					HttpSession httpSession = req.getSession();
					httpSession.setAttribute("newWizardSession", newWizardSession);
				}
				RequestDispatcher disp = getServletContext().getRequestDispatcher(ResourceAssistantServlet.WIZARD_JSP_NAME);
				disp.forward(req,resp);
			}
		}
    	
    	catch (Exception exception) {
    		logger.error("Exception in the servlet: " + ServletHelper.stackTrace(exception));    		    
    		// Any exception from the branches, including DAO and forward failures, ends on the
    		// generic error page.
    		PL2Servlet pl2Servlet = new PL2Servlet();
    		pl2Servlet.forwardToErrorPage(req,resp,"Unknown error");
    	}
    	
    	finally {
    		currentUser.remove();
    		logger.debug("doPost end");
    	}
		
	}
    
    /***
     * Stores the view given in the request in the session.
     */
    private void saveWizardView(HttpServletRequest req) {
    	// A null view is passed straight to setAttribute, which the servlet API treats as removing
    	// the attribute.
    	String view = ServletHelper.getParameter(req, "view");
    	HttpSession httpSession = req.getSession();
    	httpSession.setAttribute("wizardView", view);
    }
    
    /***
     * Saves one of the question responses during the wizard session.
     */
    private WizardResponseItem saveWizardResponse(HttpServletRequest req, HttpServletResponse resp) {
    	PL2UserItem loggedInUserItem = currentUser.get();
    	Long wizardSessionId = ServletHelper.idFromRequestParameter(req,"wizardSessionId");
    	Long studentId = ServletHelper.idFromRequestParameter(req,"studentId");
    	Long categoryId = ServletHelper.idFromRequestParameter(req,"categoryId");
    	String response = ServletHelper.getParameter(req, "response");
    	    	
    	//Get the dao's
        WizardSessionDao wsDao = DaoFactory.DEFAULT.getWizardSessionDao();
        WizardResponseDao wrDao = DaoFactory.DEFAULT.getWizardResponseDao();
        PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();
        ResourceCategoryDao rcDao = DaoFactory.DEFAULT.getResourceCategoryDao();
        
        // A missing studentId records the response with no student.
        PL2StudentItem studentItem =  studentId == null ? null : stuDao.get(studentId);
        WizardSessionItem wizardSessionItem = wsDao.get(wizardSessionId);
        // If no category is found, the trigger comparison in newWizardResponse throws, and doPost
        // turns that into the error page.
        ResourceCategoryItem resourceCategoryItem = rcDao.get(categoryId);
        
        //Only accept responses for the logged in advisor's own wizard session and its student
        if (wizardSessionItem == null || wizardSessionItem.getAdvisor() == null
        		|| !wizardSessionItem.getAdvisor().getId().equals(loggedInUserItem.getAdvisor().getId())) {
        	// Rejects without saving when the session is unknown or belongs to another advisor.
        	// For example, a session owned by advisor 7 submitted by advisor 9 returns null here.
        	return null;
        }
        Object sessionStudentId = wizardSessionItem.getStudent() == null ? null : wizardSessionItem.getStudent().getId();
        // Both sides null counts as a match. A studentId of 42 passes only if the session's
        // student is 42; 42 against a session with no student is rejected.
        if (studentId == null ? sessionStudentId != null : !studentId.equals(sessionStudentId)) {
        	return null;
        }
        
        //Save the response
        WizardResponseItem newWizardResponse = newWizardResponse(loggedInUserItem.getAdvisor(),resourceCategoryItem,studentItem,wizardSessionItem,response);
        // Saved before logging, so the log message reads the id after the save.
        wrDao.saveOrUpdate(newWizardResponse);
        
        PL2UserLogger.log(loggedInUserItem,loggedInUserItem.getAdvisor(),studentItem,"Submitted a response to a question in the strategy wizard","Wizard Response ID: " + newWizardResponse.getId());
        
        return newWizardResponse;
    }
	
    /***
     * Creates and returns an entity for a wizard response
     */
    private WizardResponseItem newWizardResponse(AdvisorItem advisor, ResourceCategoryItem resourceCategory, PL2StudentItem student, WizardSessionItem wizardSession, String response) {
    	PL2UserItem loggedInUserItem = currentUser.get();
    	WizardResponseItem wizardResponse = new WizardResponseItem();
    	// True only for an exact, case-sensitive match. With a trigger of "Yes", a response of
    	// "yes" gives false.
    	Boolean triggered = resourceCategory.getTriggerResponse().equals(response);
        wizardResponse.setAdvisor(advisor);
        wizardResponse.setResourceCategory(resourceCategory);        
        wizardResponse.setResponse(response);
        wizardResponse.setDate(ServletHelper.getCurrentDate(loggedInUserItem));
        wizardResponse.setStudent(student);
        wizardResponse.setTriggered(triggered);
        wizardResponse.setWizardSession(wizardSession);
        return wizardResponse;
    }
    
    /***
     * Creates and saves an entity for a wizard session.
     */
    private WizardSessionItem startWizardSession(HttpServletRequest req) {
    	PL2UserItem loggedInUserItem = currentUser.get();
    	//Get the student and advisor params from the request
		Long studentId = ServletHelper.idFromRequestParameter(req,"studentId");
		// The advisor comes from the logged-in user, never from the request, so the requester
		// always owns the new session.
		Long advisorId = (Long)loggedInUserItem.getAdvisor().getId();
		
		//Get the student and advisor from the database
		PL2StudentItem studentItem =  studentId != null ? DaoFactory.DEFAULT.getPL2StudentDao().get(studentId) : null;
		AdvisorItem advisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);
		
		//Create the wizard session
		WizardSessionItem newWizardSession = new WizardSessionItem();
		newWizardSession.setAdvisor(advisorItem);
		newWizardSession.setStudent(studentItem);
		newWizardSession.setDate(ServletHelper.getCurrentDate(loggedInUserItem));
		WizardSessionDao wsDao = DaoFactory.DEFAULT.getWizardSessionDao();
		// Persisted before the log call so the logged session id reflects the saved entity.
		wsDao.saveOrUpdate(newWizardSession);
		
		PL2UserLogger.log(loggedInUserItem,loggedInUserItem.getAdvisor(),studentItem,"Started a new resource wizard session","Wizard Session ID: " + newWizardSession.getId());
		
		return newWizardSession;
	}

}
