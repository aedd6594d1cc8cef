package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.helper.ResourceLibraryState;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs;
import edu.cmu.pl2.util.PL2UserLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Servlet to handle the Resource Library page in the portal for PL2.
 *
 */
public class ResourceLibraryServlet extends HttpServlet {


    /** Handles the logging for this class. */
    private Logger logger = 
	Logger.getLogger(this.getClass().getName());
    private static Logger staticLogger = 
        Logger.getLogger(ResourceLibraryServlet.class.getName());

    private static PL2UserItem loggedInUserItem;

    /** The servlet mapping. */
    public static final String SERVLET = "/PL2/Resources";

    /** The resource library jsp name. */
    public static final String RESOURCE_LIBRARY_JSP_NAME = 
            "/jsp_pl2/resource_library/resource_library.jsp";



    /** A class that will hold the same functions that go across servlets */
    private static PL2Servlet pl2Servlet;
 
    /**
     * Initializes the servlet.
     * @throws ServletException if there is a problem initializing the servlet
     */
    public void init() throws ServletException {
	super.init();
        pl2Servlet = new PL2Servlet();
    }

    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException {
        doPost(req, resp);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     * @param req an HttpServletRequest object that contains the request
     * the client has made of the servlet
     * @param resp an HttpServletResponse object that contains the
     * response the servlet sends to the client
     * @throws ServletException if the request for the POST
     *                          could not be handled
     * @throws IOException if an input or output error is
     *                     detected when the servlet handles the request
     */
    public void doPost(HttpServletRequest req,
                       HttpServletResponse resp)
        throws IOException, ServletException {

        logger.debug("doPost begin PL2ResourceLibrary " +
                     ":: " + AbstractServlet.getDebugParamsString(req));

        Boolean isRefresh = ServletHelper.requestIsRefresh(req);
        if (isRefresh) {
            logger.debug("The user has refreshed the page");
        }

        try {

            PL2UserItem loggedInUserItem =
                ServletHelper.getLoggedInUserItem(req);
            if (isRefresh && loggedInUserItem != null) {
                PL2UserLogger.log(loggedInUserItem, "Refresh");
            }
            Boolean isLoggedIn = false;
            if (loggedInUserItem != null) {
                isLoggedIn = true;
            }

	    if (!isLoggedIn) {
		resp.sendRedirect("/PL2Login");
		return; // Important to stop the code
	    }

            BreadCrumbs.doPostHandleBreadCrumbs(req);

            if (req.getParameter("requestingMethod") == null) {
                //The user has not requested anything specific so forward to the jsp
                RequestDispatcher disp =
                    getServletContext().getRequestDispatcher(
                        RESOURCE_LIBRARY_JSP_NAME);
                disp.forward(req, resp);
            }
            else if (req.getParameter("requestingMethod")
                     .equals("editResourceType")) {
                if (!isRefresh){
                    editResourceType(req, resp);
                }
                RequestDispatcher disp =
                    getServletContext().getRequestDispatcher(
                        RESOURCE_LIBRARY_JSP_NAME);
                disp.forward(req, resp);
            }
            else if (req.getParameter("requestingMethod")
                     .equals("saveResourceLibraryState")) {
                saveResourceLibraryState(req, resp);
            }
            else if (req.getParameter("requestingMethod")
                     .equals("editResourceTypeInfo")) {
                    returnEditResourceTypeInfo(req, resp);
            }
            else {
                //The user made a request that we don't understand
                RequestDispatcher disp =
                    getServletContext().getRequestDispatcher(
                        RESOURCE_LIBRARY_JSP_NAME);
                disp.forward(req, resp);
            }

        } catch (Exception exception) {
            //The code shouldn't error out, but if it does
            logger.error("Exception in the servlet: " +
                         ServletHelper.stackTrace(exception));
            pl2Servlet.forwardToErrorPage(req, resp,
                                          "Unknown error");
        } finally {
            logger.debug("doPost end");
        }
    }

    /**
     * Saves the user's state (whether they are looking at their resources or
     * system resources, their search info, their filters, etc).
     *
     * @param req an HttpServletRequest object that contains the request
     * the client has made of the servlet
     * @param resp an HttpServletResponse object that contains the
     * response the servlet sends to the client
     */
    private void saveResourceLibraryState(HttpServletRequest req,
                                          HttpServletResponse resp) {

        //Set all the state options that we need to set
        Long   selectedStrategyId
            = ServletHelper.idFromRequestParameter(req, "selectedStrategyId");
        Boolean isAdvanced
            = ServletHelper.booleanFromRequestParameter(req, "isAdvanced");
        String searchVal = ServletHelper.getParameter(req, "searchVal");
        String sortBy = ServletHelper.getParameter(req, "sortBy");
        Boolean pinnedFilter
            = ServletHelper.booleanFromRequestParameter(req, "pinnedFilter");
        Boolean useOnOwnFilter
            = ServletHelper.booleanFromRequestParameter(req, "useOnOwnFilter");
        Boolean useWithStudentFilter
            = ServletHelper.booleanFromRequestParameter(req,
                                                        "useWithStudentFilter");

        //Put all the options in a new resourceLibraryState object
        ResourceLibraryState newState
            = new ResourceLibraryState (selectedStrategyId, isAdvanced,
                                        searchVal, sortBy,
                                        pinnedFilter, useOnOwnFilter,
                                        useWithStudentFilter);

        //Now set it in the session
        HttpSession session = req.getSession();
        session.setAttribute("resourceLibraryState", newState);

    }


    /**
     * Changes the resource type of a resource.
     *
     * It can be changed to
     * <ul>
     * <li>SystemResource - only if the user is a system administrator
     * <li>InstitutionResource - only if the user is a system administrator
     *      or an administrator of the author's institution
     * </ul>
     *
     * @param request an HttpServletRequest object that contains the request
     * the client has made of the servlet
     * @param response an HttpServletResponse object that contains the
     * response the servlet sends to the client
     */
    public static void editResourceType(HttpServletRequest request,
                                        HttpServletResponse response) {
        PL2UserItem loggedInUserItem =
            ServletHelper.getLoggedInUserItem(request);
        String newResourceType = request.getParameter("newResourceType");
        Long resourceId
            = ServletHelper.idFromRequestParameter(request,
                                                   "resourceId");

        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        ResourceItem resource = resDao.get(resourceId);
        if (resource == null) {
            return;
        }
        if (newResourceType == null) {
            return;
        }

        if (newResourceType.equals(
            "institutionResource")) {
            AdvisorItem authorAdvisor = resource.getCreatedByAdvisor();
            Long advisorId = authorAdvisor == null ? null :
                (Long)authorAdvisor.getId();
            authorAdvisor = advisorId == null ? null :
                DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);
            Long authorInstitutionId = authorAdvisor == null ? -1L :
                (Long)authorAdvisor.getInstitution().getId();
            if (loggedInUserItem.isSystemAdmin()
             || loggedInUserItem.isInstitutionAdmin(authorInstitutionId)) {
                InstitutionItem authorInstitution =
                    DaoFactory.DEFAULT.getInstitutionDao().get(
                    authorInstitutionId);
                resource.setCreatedByInstitution(authorInstitution);
                resDao.saveOrUpdate(resource);
            }
        }
        else if (newResourceType.equals(
            "systemResource")) {
            if (loggedInUserItem.isSystemAdmin()) {
                resource.setCreatedBySystem(loggedInUserItem);
                resource.setSystemAvailability(new Boolean(true));
                resDao.saveOrUpdate(resource);
            }
        }
        PL2UserLogger.log(loggedInUserItem, null, null,
                          "Edit Resource Type",
                          resource.getName());

    }

    /**
     * Returns the information to display regarding the ability to change
     * the resource type of a resource.
     *
     * @param request an HttpServletRequest object that contains the request
     * the client has made of the servlet
     * @param response an HttpServletResponse object that contains the
     * response the servlet sends to the client
     */
    public void returnEditResourceTypeInfo(HttpServletRequest request,
                                        HttpServletResponse response) {
        PL2UserItem loggedInUserItem =
            ServletHelper.getLoggedInUserItem(request);
        Long resourceId
            = ServletHelper.idFromRequestParameter(request,
                                                   "resourceId");

        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        ResourceItem resource = resDao.get(resourceId);
        if (resource == null) {
            return;
        }

        String resourceName = resource.getName();
        String currentResourceType = resource.getResourceType();
        List<String> possibleResourceTypes = new ArrayList<String>();
        if (currentResourceType.equals("advisorResource")
            && loggedInUserItem.isInstitutionAdmin()) {
            possibleResourceTypes.add(
                "institutionResource");
        }
        if (!currentResourceType.equals("systemResource")
            && loggedInUserItem.isSystemAdmin()) {
            possibleResourceTypes.add("systemResource");
        }
        try {
            ServletHelper.writeJSON(response,
                edu.cmu.pslc.datashop.servlet.AbstractServlet.json(
                    "resourceName", resourceName,
                    "resourceId", resourceId,
                    "currentResourceType", currentResourceType,
                    "possibleResourceTypes", possibleResourceTypes));
        } catch (Exception e) {
            staticLogger.error("Exception writing the links out to " +
                    "json in returnEditResourceTypeInfo" + ServletHelper
                    .stackTrace(e));
            return;
        }
        PL2UserLogger.log(loggedInUserItem, null, null,
                          "Request Resource Type Info", resourceName);

    }

}
