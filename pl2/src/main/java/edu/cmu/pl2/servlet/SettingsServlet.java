/*
 * Shows and saves an advisor's settings page, treating GET and POST the same. Each request first
 * needs a logged-in user from the session and otherwise redirects to the login page; it then
 * updates the breadcrumbs and forwards to the settings JSP. When requestingMethod is
 * saveAdvisorSettings and the request is not a refresh, it first stores the external link. Then
 * saveAdvisorSettings writes the per-status translations, the four goal and objective defaults,
 * and any changed first or last name, which saveAdvisorName encrypts. Any exception is logged and
 * sent to the shared error page.
 */
package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.AdvisorSettingsDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.StatusTranslationDao;
import edu.cmu.pl2.dto.AdvisorSettingsDto;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorSettingsItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StatusTranslationId;
import edu.cmu.pl2.item.StatusTranslationItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs;
import edu.cmu.pl2.util.PL2UserLogger;
import edu.cmu.pl2.util.PL2Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Controller for viewing and saving the advisor settings.
 */
@SuppressWarnings("serial")
public class SettingsServlet extends HttpServlet {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private static Logger staticLogger = Logger.getLogger(SettingsServlet.class.getName());

    /**
     * Static field that each request overwrites with its own user; the methods below read the user
     * from the request instead of from this field.
     */
    private static PL2UserItem loggedInUserItem;

	public static final String SERVLET = "/PL2/Settings";
	public static final String ERROR_JSP_NAME = "/jsp_pl2/pl2_error_page.jsp";

	public static final String ADVISOR_SETTINGS_JSP = "/jsp_pl2/advisor_settings.jsp";

    @Override
	public void init() throws ServletException {
        super.init();
    }
    
	/**
	 * GET goes through doPost so both verbs share one login check and one dispatch.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		this.doPost(req, resp);
    }

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		logger.debug("doPost begin PL2Settings :: " + AbstractServlet.getDebugParamsString(req));

        // The refresh flag is used later to skip the save step, so reloading a submitted form does
        // not write the same changes again.
        Boolean isRefresh = ServletHelper.requestIsRefresh(req);
		if (isRefresh) {
			logger.debug("The user has refreshed the page");
		}

        try {
            PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
            SettingsServlet.loggedInUserItem = loggedInUserItem;
            // The refresh is logged only once a user is known, because the log call takes the user
            // item.
            if (isRefresh && loggedInUserItem != null) {
                PL2UserLogger.log(loggedInUserItem, "Refresh");
            }
            Boolean isLoggedIn = false;
            if (loggedInUserItem != null) {
                isLoggedIn = true;
            }

            // Returning right after the redirect keeps the breadcrumbs and the forward from
            // running on a response that has already been sent.
            if (!isLoggedIn) {
                resp.sendRedirect("/PL2Login");
                return;
            }
            
            // for the drop down breadcrumb
			BreadCrumbs.doPostHandleBreadCrumbs(req);

            // With no requestingMethod the page is only viewed; any value other than
            // saveAdvisorSettings matches neither branch, so nothing is forwarded.
            if (req.getParameter("requestingMethod") == null) {
            	PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), "View advisor settings");
                RequestDispatcher disp = this.getServletContext().getRequestDispatcher(ADVISOR_SETTINGS_JSP);
                disp.forward(req, resp);
            } else if (req.getParameter("requestingMethod").equals("saveAdvisorSettings")) {
            	// On a refresh the writes are skipped but the JSP is still shown, so it displays
            	// the values already stored.
            	if (!isRefresh) {
                	saveAdvisorExternalLink(req, resp);
                	saveAdvisorSettings(req, resp);
            	}
                RequestDispatcher disp = this.getServletContext().getRequestDispatcher(ADVISOR_SETTINGS_JSP);
                disp.forward(req, resp);
            }

        }
        
        catch (Exception exception) {
            // Errors from the save steps and from the forward itself all end up here and produce
            // the generic error page.
            logger.error("Exception in the servlet: " + ServletHelper.stackTrace(exception));
            PL2Servlet pl2Servlet = new PL2Servlet();            
			pl2Servlet.forwardToErrorPage(req, resp, "Unknown error");
            return;
        } finally {
            // This runs on every exit, including the early return after the login redirect.
            logger.debug("doPost end");
        }
	}
	
	/**
	 * The current translations come from a DTO built with the institution password held in the
	 * session, and the submitted translation for each status is read from the request parameter
	 * named after that status. For a status S with stored translation T: submitting T writes
	 * nothing, submitting S removes the stored row, submitting U stores U, and submitting a blank
	 * or missing value removes the row. After the translations it saves the defaults row and then
	 * the name.
	 */
	private void saveAdvisorSettings(HttpServletRequest req, HttpServletResponse resp) {
		PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
		DtoHelper dtoHelper = new DtoHelper(loggedInUserItem);
		String institutionPwd = (String) req.getSession().getAttribute("institutionPassword");
		AdvisorSettingsDto settingsDto = dtoHelper.getAdvisorSettingsDto(institutionPwd);
		Map<String, String> statusTranslationMap = settingsDto.getStatusTranslation();
		StatusTranslationDao statusTranslationDao = DaoFactory.DEFAULT.getStatusTranslationDao();
		for (String status : StudentStatusItem.STATUS_ENUM) {
			String translation = ServletHelper.getParameter(req, status);
			if (translation != null && translation.length() > 0) {
				// An unchanged value, or the status name itself, never creates or updates a row.
				if (translation.equals(statusTranslationMap.get(status)) || translation.equals(status)) {
					// This is the revert case: the user typed the plain status back over a custom
					// translation, so the stored row is deleted.
					if (!translation.equals(statusTranslationMap.get(status)) && translation.equals(status)) {
						// A translation was defined, now it is being reverted so we need to delete 
						// the existing translation (or at least override it)
						StatusTranslationId transId = new StatusTranslationId(loggedInUserItem.getAdvisor(), status);
						StatusTranslationItem transItem = statusTranslationDao.get(transId);
						if (transItem != null) {
							statusTranslationDao.delete(transItem);
						}
					}
					continue;
				}
				// The id joins the logged-in user's advisor with the status, so the lookup finds
				// this advisor's translation for this status only.
				StatusTranslationId transId = new StatusTranslationId(loggedInUserItem.getAdvisor(), status);
				StatusTranslationItem transItem = statusTranslationDao.get(transId);
				// A new row needs its id, status and translation set; an existing row only has its
				// translation changed.
				if (transItem == null) {
					transItem = new StatusTranslationItem();
					transItem.setId(transId);
					transItem.setStatus(status);
					transItem.setTranslation(translation);	
					statusTranslationDao.saveOrUpdate(transItem);
				} else {
					transItem.setTranslation(translation);
					statusTranslationDao.saveOrUpdate(transItem);
				}
			} else {
				// A blank or missing field clears any stored translation for this status.
				StatusTranslationId transId = new StatusTranslationId(loggedInUserItem.getAdvisor(), status);
				StatusTranslationItem transItem = statusTranslationDao.get(transId);
				if (transItem != null) {
					statusTranslationDao.delete(transItem);
				}
			}
		}
		
		AdvisorSettingsDao settingsDao = DaoFactory.DEFAULT.getAdvisorSettingsDao();
		// Only the first settings row found is used; if none exists, a new item bound to the
		// advisor is created and stored by saveOrUpdate below.
		List<AdvisorSettingsItem> settingsList = settingsDao.findByAdvisor(loggedInUserItem.getAdvisor());
		AdvisorSettingsItem settings;
		if (settingsList != null && settingsList.size() > 0) {
			settings = settingsList.get(0);
		} else {
			settings = new AdvisorSettingsItem();
			settings.setAdvisor(loggedInUserItem.getAdvisor());
		}
		
		// Each default starts as null, and a missing or unparsable field leaves it null. Because
		// all four are always written, such a field clears the previously saved value.
		Date defaultGoalCompletionDate = null;
		Double defaultObjectiveTime = null;
		Double defaultObjectivePropCorrect = null;
		Integer defaultObjectiveProblemsCompleted = null;
		try {
			String newGoalCompletionDateStr = req.getParameter("defaultGoalCompletionDate");
			// A missing parameter makes parse throw, and the empty catch keeps the date null.
			// SimpleDateFormat is lenient by default, so "02/30/2020" rolls over to March 1, 2020.
			defaultGoalCompletionDate = new SimpleDateFormat("MM/dd/yyyy").parse(newGoalCompletionDateStr);
		} catch (Exception e) {
		}
		try { defaultObjectiveTime = new Double(req.getParameter("defaultTime")); } catch (Exception e) {}
		// The form sends a percentage, which is stored as a fraction: "85" becomes 0.85.
		try { defaultObjectivePropCorrect = new Double(req.getParameter("defaultPropCorrect")) / 100.0; } catch (Exception e) {}
		try { 
			// The count is parsed as a Double and then truncated, so "12.7" is stored as 12.
			Double temp = new Double(req.getParameter("defaultProblemsCompleted")); 
			defaultObjectiveProblemsCompleted = temp.intValue();
		} catch (Exception e) {}
		
		settings.setDefaultGoalCompletionDate(defaultGoalCompletionDate);
		settings.setDefaultObjectiveTime(defaultObjectiveTime);
		settings.setDefaultObjectivePropCorrect(defaultObjectivePropCorrect);
		settings.setDefaultObjectiveProblemsCompleted(defaultObjectiveProblemsCompleted);
		settingsDao.saveOrUpdate(settings);
		
		String newFirstName = req.getParameter("first-name");
		String newLastName = req.getParameter("last-name");
		// The advisor is loaded again by id so the name change goes onto a fresh AdvisorItem.
		saveAdvisorName(DaoFactory.DEFAULT.getAdvisorDao().get((Long) loggedInUserItem.getAdvisor().getId()), institutionPwd, newFirstName, newLastName);
		
		PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), "Save advisor settings");
	}
	
	/**
	 * Returns false if decoding, encryption or saving throws. A name is skipped when it is null,
	 * empty, or equal to the current decrypted name. The two names are saved separately, so if the
	 * first name is stored and the last name then fails, the first-name change stays and the
	 * method still returns false.
	 */
	boolean saveAdvisorName(AdvisorItem advisorItem, String institutionPwd, String newFirstName, String newLastName) {
		boolean success = true;

		Long advisorId = (Long) advisorItem.getId();
		String currentFirstName = DtoHelper.getAdvisorFirstName(advisorId, institutionPwd);
		String currentLastName = DtoHelper.getAdvisorLastName(advisorId, institutionPwd);
		AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
	
		try {
	    	// Both salts are decoded before any name is checked, so an exception here ends the
	    	// method even when neither name changed.
	    	byte[] schoolSalt = PL2Utils.decodeString(institutionPwd);
	    	byte[] advisorSalt = PL2Utils.decodeString(advisorItem.getSalt());
			if (newFirstName != null && !newFirstName.isEmpty() && !newFirstName.equals(currentFirstName)) {
				// encrypt
				String encryptedNewFirstName = PL2Utils.encrypt(newFirstName, schoolSalt, advisorSalt);
				
				// commit to database
				advisorItem.setFirstName(encryptedNewFirstName);
				advisorDao.saveOrUpdate(advisorItem);
			}
	
			if (newLastName != null && !newLastName.isEmpty() && !newLastName.equals(currentLastName)) {		
				// encrypt
				String encryptedNewLastName = PL2Utils.encrypt(newLastName, schoolSalt, advisorSalt);
				
				// commit to database
				advisorItem.setLastName(encryptedNewLastName);
				advisorDao.saveOrUpdate(advisorItem);
			}
	    } catch (Exception e) {
	    	// Only the exception's text is logged, not its stack trace, and the failure is not
	    	// passed on to doPost.
	    	logger.error("Failed to encrypt name. " + e);
	    	success = false;
	    }
		
		return success;
	}
	
	/**
	 * Copies the externalLink parameter onto the advisor exactly as ServletHelper.getParameter
	 * returns it, with no empty check. If the advisor row is not found, nothing is written.
	 */
	private void saveAdvisorExternalLink(HttpServletRequest req, HttpServletResponse resp) {
		PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
		Long advisorId = (Long)loggedInUserItem.getAdvisor().getId();
		AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
		AdvisorItem advisor = advisorDao.get(advisorId);
		if (advisor != null) {
			String externalLink = ServletHelper.getParameter(req, "externalLink");
			advisor.setExternalLink(externalLink);
			advisorDao.saveOrUpdate(advisor);
		}
	}
}
