package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dao.ResourcePinnedDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceAssignedItem;
import edu.cmu.pl2.item.ResourceFileItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourcePinnedItem;
import edu.cmu.pl2.item.WizardSessionItem;
import edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs;
import edu.cmu.pl2.util.PL2UserLogger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet to handle the request to view a particular resource in the portal
 * for PL2.
 *
 */
public class ResourceServlet extends HttpServlet {

    /** Handles the logging for this class. */
    private Logger logger = 
	Logger.getLogger(this.getClass().getName());
    private static Logger staticLogger = 
        Logger.getLogger(ResourceServlet.class.getName());

    private static PL2UserItem loggedInUserItem;

    /** The servlet mapping. */
    public static final String SERVLET = "/PL2/Resource";

    /** The resource jsp name. */
    public static final String RESOURCE_JSP = "/jsp_pl2/resource.jsp";

    /** The error message to display if the user does not have permission */
    public static final String CANNOT_VIEW_ERROR_MESSAGE =
        "You do not have permission to view this resource.";

    /** The error message to display if the user does not have permission */
    public static final String CANNOT_EDIT_ERROR_MESSAGE =
        "You do not have permission to edit this resource.";

    /** A class that will hold the same functions that go across servlets */
    private static PL2Servlet pl2Servlet;

    /** The default of the base directory for the application on the server. */
    private static final String PL2_BASE_DIR_DEFAULT = "pl2";

    /** The base directory for the application on the server. */
    private String pl2BaseDir = null;

    /** The resource file directory for the application on the server. */
    String pl2ResourceDir = null;


    /**
     * Initializes the servlet.
     * @throws ServletException if there is a problem initializing the servlet
     */
    public void init() throws ServletException {
	super.init();

        ServletContext context = getServletContext();
        String serverBaseDir = context.getInitParameter("baseDir");
        pl2BaseDir = serverBaseDir + "/" + PL2_BASE_DIR_DEFAULT;
        pl2ResourceDir = pl2BaseDir + "/resource_files";
	
        if (logger.isDebugEnabled()) {
            logger.info("init :: pl2BaseDir is " + pl2BaseDir);
        }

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

        logger.debug("doPost begin PL2Resource " +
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

            Boolean userCanViewResource      = false;
            Boolean userCanEditResource      = false;

            //Get the resource and check permissions if this is not null
            Long resourceId = ServletHelper.idFromRequestParameter(
                req, "resourceId");
            if (resourceId != null) {
                ResourceItem resourceItem =
                    DaoFactory.DEFAULT.getResourceDao().get(resourceId);
                if (resourceItem != null) {
                    userCanEditResource = resourceItem.userCanEdit(
                        loggedInUserItem);
                    userCanViewResource = resourceItem.userCanView(
                        loggedInUserItem);
                }
            }

            Boolean userCanDownloadFile = false;

            //Get the resource file and check permissions if this is not null
            Long fileId = ServletHelper.idFromRequestParameter(
                req, "fileId");
            if (fileId != null) {
                ResourceFileItem resourceFileItem =
                    DaoFactory.DEFAULT.getResourceFileDao().get(fileId);
                if (resourceFileItem != null) {
                    userCanDownloadFile = resourceFileItem.userCanDownload(
                        loggedInUserItem);
                }
            }

            BreadCrumbs.doPostHandleBreadCrumbs(req);

            String rm = ServletHelper.getParameter(req, "requestingMethod");
            rm = rm == null ? "" : rm;
            /* deleting resource */
            if (rm.equals("deleteResource")) {
                if (!isRefresh){
                    if (!userCanEditResource) {
                        pl2Servlet.forwardToErrorPage(req, resp,
                                                      CANNOT_EDIT_ERROR_MESSAGE);
                        return;
                    }
                    deleteResource(req, resp);
                }
                resp.sendRedirect(ResourceLibraryServlet.SERVLET);
                return; // Important to stop the code
            } else if (rm.equals("pinOrUnpinResource")) {
                if (userCanViewResource) {
                    pinOrUnpinResource(req, resp);
                } else {
                    pl2Servlet.forwardToErrorPage(req, resp,
                                                  CANNOT_VIEW_ERROR_MESSAGE);
                }
            } else if (rm.equals("changeResourceAssignment")) {
                if (userCanViewResource) {
                    changeResourceAssignment(req, resp);
                } else {
                    pl2Servlet.forwardToErrorPage(req, resp,
                                                  CANNOT_VIEW_ERROR_MESSAGE);
                }
            } else if (rm.equals("downloadResource")) {
                if (userCanDownloadFile) {
                    downloadResource(req, resp);
                } else {
                    pl2Servlet.forwardToErrorPage(req, resp,
                                                  CANNOT_VIEW_ERROR_MESSAGE);
                }
            } else if (rm.equals("getResourceFile")) {
                if (userCanDownloadFile) {
                    getResourceFile(req, resp);
                } else {
                    pl2Servlet.forwardToErrorPage(req, resp,
                                                  CANNOT_VIEW_ERROR_MESSAGE);
                }
            } else if (rm.equals("editResourceUseInfoPopup")) {
                editResourceUseInfoPopup(req, resp);
            } else {
                if (userCanViewResource) {
                    RequestDispatcher disp =
                        getServletContext().getRequestDispatcher(
                            RESOURCE_JSP);
                    disp.forward(req, resp);
                } else {
                    pl2Servlet.forwardToErrorPage(req, resp,
                                                  CANNOT_VIEW_ERROR_MESSAGE);
                }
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
     * Changes the resource assignment for a particular student and the
     * logged in user's advisor.
     *
     * @param request an HttpServletRequest object that contains the request
     * the client has made of the servlet
     * @param response an HttpServletResponse object that contains the
     * response the servlet sends to the client
     */
    public void changeResourceAssignment(HttpServletRequest request,
                               HttpServletResponse response) {
        PL2UserItem loggedInUserItem =
            ServletHelper.getLoggedInUserItem(request);
        Long resourceId = ServletHelper.idFromRequestParameter(
            request, "resourceId");
        Long studentId =
            ServletHelper.idFromRequestParameter(request,
                                                 "studentId");
        Long wizardSessionId =
            ServletHelper.idFromRequestParameter(request,
                                                 "wizardSessionId");
        String assignStr = ServletHelper.getParameter(request, "assign");
        Boolean assign = null;
        try {
            assign = Boolean.parseBoolean(assignStr);
        } catch (Exception e) {
            logger.error(ServletHelper.stackTrace(e));
        }

        ResourceItem resource =
            DaoFactory.DEFAULT.getResourceDao().get(resourceId);
        //Get the advisor
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = advisorDao.get((Long)loggedInUserItem
                                                 .getAdvisor().getId());

        PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem student = stuDao.get(studentId);
        if (resource == null ||
            student == null ||
            !student.canAccessDashboard(loggedInUserItem) ||
            (assign == null)) {
            return;
        }


        WizardSessionItem wizardSession = null;
        if (wizardSessionId != null) {
            wizardSession =
                DaoFactory.DEFAULT.getWizardSessionDao().get(wizardSessionId);
        }

        String resourceName = resource.getName();
        //Find if one already exists
        ResourceAssignedDao resAssignDao =
            DaoFactory.DEFAULT.getResourceAssignedDao();
        List<ResourceAssignedItem> existingAssignments =
            resAssignDao.findByAdvisorAndStudentAndResource(
                advisor, student, resource,
                false, //not deleted
                true); //assigned
        ResourceAssignedItem existingAssignment =
            existingAssignments == null || existingAssignments.isEmpty() ?
            null : existingAssignments.get(0);


        if (assign && existingAssignment == null) {
            //Create a new ResourceAssignedItem
            ResourceAssignedItem newAssignItem = new ResourceAssignedItem();
            newAssignItem.setAdvisor(advisor);
            newAssignItem.setResource(resource);
            newAssignItem.setStudent(student);
            newAssignItem.setWizardSession(wizardSession);
            newAssignItem.setDateAssigned(
                ServletHelper.getCurrentDate(loggedInUserItem));
            newAssignItem.setUsed(false);
            newAssignItem.setAssigned(true);
            resAssignDao.saveOrUpdate(newAssignItem);
        }
        else if (!assign && existingAssignment != null) {
            existingAssignment.setAssigned(false);
            resAssignDao.saveOrUpdate(existingAssignment);
        }
        else {
            String existingResId = existingAssignments == null
                                || existingAssignments.isEmpty() ? "" :
                                existingAssignments.get(0).getId().toString();
            logger.error("Something weird happened in changeResourceAssignment. " +
                         "Assign = " + assign.toString() +
                         " Existing Resource: " + existingResId);

        }
        try {
            ServletHelper.writeJSON(response,
                edu.cmu.pslc.datashop.servlet.AbstractServlet.json("success", true));
        } catch (Exception e) {
            staticLogger.error("Exception writing the info out to " +
                "json in changeResourceAssignment" +
                                ServletHelper.stackTrace(e));
            return;
        }
        String info = assign ? "Assigned Resource: " : "Unassigned Resource: ";
        info += resourceName;
        info += " Resource ID (" + resourceId + ")";
        PL2UserLogger.log(loggedInUserItem, advisor, student,
                          "Changed the assignment of a resource for a student",
                          info);
    }


    /**
     * Returns info (~JSON) for the "Edit Resource Info" popup
     *
     * @param req an HttpServletRequest object that contains the request
     * the client has made of the servlet
     * @param resp an HttpServletResponse object that contains the
     * response the servlet sends to the client
     */
    private void editResourceUseInfoPopup(HttpServletRequest req,
                                          HttpServletResponse resp) {
        PL2UserItem loggedInUserItem =
            ServletHelper.getLoggedInUserItem(req);
        Long resourceAssignedId = ServletHelper
            .idFromRequestParameter(req, "resourceAssignedId");
        ResourceAssignedItem resAssItem =
            DaoFactory.DEFAULT.getResourceAssignedDao().get(
            resourceAssignedId);
        if (resAssItem.getAdvisor() == null
                || !loggedInUserItem.getAdvisor().getId().equals(
                    resAssItem.getAdvisor().getId())) {
            logger.error("User doesn't have permission to view resource assigned: "
                         + resourceAssignedId);
            return;
        }
        Long resourceId = (Long) resAssItem.getResource().getId();
        ResourceItem resourceItem = DaoFactory.DEFAULT.getResourceDao().get(
            resourceId);
        try {
            ServletHelper.writeJSON(resp,
                edu.cmu.pslc.datashop.servlet.AbstractServlet.json(
                    "note", resAssItem.getNote(),
                    "resourceAssignedId", resourceAssignedId,
                    "resourceName", resourceItem.getName()));
        } catch (Exception e) {
            logger.error("Exception returning info to edit reflection: "
                         + ServletHelper.stackTrace(e));
        }
        PL2UserLogger.log(loggedInUserItem,
                          ((Long) loggedInUserItem.getAdvisor().getId()).longValue(),
                          ServletHelper.idFromRequestParameter(req,
                                                   "studentId").longValue(),
                          "Requested info to edit the info associated with using a resource",
                          "Resource Assigned ID: " +
                          resourceAssignedId);

    }


    /**
     * Deletes the chosen resource along with its files.
     *
     * @param req an HttpServletRequest object that contains the request
     * the client has made of the servlet
     * @param resp an HttpServletResponse object that contains the
     * response the servlet sends to the client
     */
    private void deleteResource(HttpServletRequest req,
                                HttpServletResponse resp) {
        PL2UserItem loggedInUserItem =
            ServletHelper.getLoggedInUserItem(req);
        //Get the parameters
        Long resourceId = ServletHelper.idFromRequestParameter(req,
                                                   "resourceId");
        Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();
        String resourceName = "";

        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        ResourceItem  resource = resDao.get(resourceId);
        if (resource != null) {
            //Delete the file or directory with all its files
            List<ResourceFileItem> resourceFiles =
                DaoFactory.DEFAULT.getResourceFileDao().findByResource(resource);
            for (ResourceFileItem resourceFile : resourceFiles) {
                resourceFile.deleteResourceFile();
            }

            //Now call the deleteResourceDir method to delete the directory
            resource.deleteResourceDir(pl2ResourceDir);
        }
        if (resource != null) {
            resourceName = resource.getName();
            resDao.delete(resource);
        }
        String info = "Resource ID (" + resourceId + ") " +
            "Resource Name (" + resourceName + ")";

        PL2UserLogger.log(loggedInUserItem,
                      DaoFactory.DEFAULT.getAdvisorDao().get(advisorId), null,
                      "Delete Resource", info);
    }


    /**
     * Pin the resource if it is not pinned yet, otherwise unpin it.
     * Log accordingly.
     *
     * @param req an HttpServletRequest object that contains the request
     * the client has made of the servlet
     * @param resp an HttpServletResponse object that contains the
     * response the servlet sends to the client
     */
    private void pinOrUnpinResource(HttpServletRequest req,
                                    HttpServletResponse resp) {
        PL2UserItem loggedInUserItem =
            ServletHelper.getLoggedInUserItem(req);
        Long resourceId = ServletHelper.idFromRequestParameter(req,
                                                   "resourceId");
        ResourceItem resourceItem = DaoFactory.DEFAULT.getResourceDao()
            .get(resourceId);
        AdvisorItem advisorItem
            = loggedInUserItem.getAdvisor();

        if (resourceItem == null) {
            logger.error("Pinning null resource");
            return;
        }

        //See if an entry exists
        ResourcePinnedDao rpDao =
            DaoFactory.DEFAULT.getResourcePinnedDao();
        List<ResourcePinnedItem> pinnedItems =
                rpDao.findByAdvisorAndResource(advisorItem, resourceItem);
        boolean pinResource = pinnedItems == null || pinnedItems.isEmpty();
        //Pin it if it's not already pinned
        if (pinResource) {
            ResourcePinnedItem pinItem = new ResourcePinnedItem();
            pinItem.setAdvisor(advisorItem);
            pinItem.setDatePinned(ServletHelper.getCurrentDate(loggedInUserItem));
            pinItem.setResource(resourceItem);
            rpDao.saveOrUpdate(pinItem);
        } else {
            ResourcePinnedItem pinItem = pinnedItems.get(0);
            rpDao.delete(pinItem);
        }
        String pinResourceStr = pinResource ? "Pinned " : "Unpinned ";
        PL2UserLogger.log(loggedInUserItem, advisorItem, null,
                          "Pinned or unpinned a resource",
                          pinResourceStr + "Resource: "
                          + resourceItem.getName());
    }



    /**
     * Display the file with a resourceFileId of "fileId" in the browser.
     *
     * @param req an HttpServletRequest object that contains the request
     * the client has made of the servlet
     * @param resp an HttpServletResponse object that contains the
     * response the servlet sends to the client
     */
    public void getResourceFile(HttpServletRequest req,
                                HttpServletResponse resp) {
        PL2UserItem loggedInUserItem =
            ServletHelper.getLoggedInUserItem(req);
        //get the file id and return if blank
        Long fileId = ServletHelper.idFromRequestParameter(req, "fileId");
        if (fileId == null) {
            logger.error("No file id given");
            return;
        }

        //Get the file item and return if null
        ResourceFileItem fileItem = DaoFactory.DEFAULT.getResourceFileDao().
            get(fileId);
        if (fileItem == null) {
            logger.error("File does not exist in db.");
            return;
        }

        if (!fileItem.hasAccess(loggedInUserItem)) {
            logger.error("User doesn't have permission to download this file: " +
                         fileItem.getActualFileName());
            return;
        }

        //Get the path and file name (just in case)
        String path = fileItem.getFilePath();
        String fileName = fileItem.getActualFileName();
        File resourceFile = new File(path);
        PL2UserLogger.log(loggedInUserItem, null, null,
                          "Display a resource file in the browser",
                          "Resource File Id: " + fileId.toString() +
                          " Name: " + fileName);
        ServletHelper.sendFileForDisplay(resp, resourceFile);
    }

    /**
     * Download the file with a resourceFileId of "fileId".
     *
     * @param req an HttpServletRequest object that contains the request
     * the client has made of the servlet
     * @param resp an HttpServletResponse object that contains the
     * response the servlet sends to the client
     */
    private void downloadResource(HttpServletRequest req,
                                  HttpServletResponse resp) {
        PL2UserItem loggedInUserItem =
            ServletHelper.getLoggedInUserItem(req);
        //get the file id and return if blank
        Long fileId = ServletHelper.idFromRequestParameter(req, "fileId");
        if (fileId == null) {
            logger.error("No file id given");
            return;
        }

        //Get the file item and return if null
        ResourceFileItem fileItem = DaoFactory.DEFAULT.getResourceFileDao().
            get(fileId);
        if (fileItem == null) {
            logger.error("File does not exist in db.");
            return;
        }

        if (!fileItem.hasAccess(loggedInUserItem)) {
            logger.error("User doesn't have permission to download this file: " +
                         fileItem.getActualFileName());
            return;
        }

        //Get the path and file name (just in case)
        String path = fileItem.getFilePath();
        String fileName = fileItem.getActualFileName();
        File resourceFile = new File(path);
        PL2UserLogger.log(loggedInUserItem, null, null,
                          "Downloaded a resource's file",
                          "Resource File Id: " + fileId.toString() +
                          " Name: " + fileName);
        ServletHelper.sendFile(resp, resourceFile);
    }

}
