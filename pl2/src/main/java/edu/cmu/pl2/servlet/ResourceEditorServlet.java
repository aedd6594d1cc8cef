/*
 * Shows the page for creating or editing a resource and stores the submitted resource forms. doGet
 * hands every request to doPost, which sends users who are not logged in to the login page. A
 * multipart form is routed by its requestingMethod field to createResource or saveResource,
 * followed by a redirect to the resource list. A plain request is forwarded to the edit JSP, after
 * an edit-permission check when a resourceId is given. Both workers read the same form fields and
 * check the user's admin rights against the requested availability level. They then persist the
 * resource, its link or uploaded file, its prompts and up to three strategy/category mappings
 * through DaoFactory DAOs, and write files under a directory that init must compute first.
 */
package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.ResourceCategoryDao;
import edu.cmu.pl2.dao.ResourceCategoryStrategyMapDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dao.ResourceFileDao;
import edu.cmu.pl2.dao.ResourceLinkDao;
import edu.cmu.pl2.dao.ResourcePromptDao;
import edu.cmu.pl2.dao.StrategyOptionDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.ResourceCategoryStrategyMapItem;
import edu.cmu.pl2.item.ResourceFileItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourceLinkItem;
import edu.cmu.pl2.item.ResourcePromptItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs;
import edu.cmu.pl2.util.PL2UserLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

/**
 * This servlet is used to (1) create new resources and (2) edit existing resources. 
 */
@SuppressWarnings("serial")
public class ResourceEditorServlet extends HttpServlet
{
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private static Logger staticLogger = Logger.getLogger(ResourceEditorServlet.class.getName());
	
	// Servlet url for relative addresses
	public static final String SERVLET                    = "/PL2/ResourceEditor";
	/**
	 * The same JSP serves both the create and the edit page; only the presence of resourceId tells
	 * the two apart.
	 */
	public static final String CREATE_OR_EDIT_RESOURCE_JSP = "/jsp_pl2/resource_edit.jsp";

	/**
	 * Subdirectory appended to the server's baseDir to form the root for this module's files.
	 */
	private static final String PL2_BASE_DIR_DEFAULT     = "pl2";
	private String pl2BaseDir = null;
	
	/**
	 * Target directory for uploaded resource files, passed to
	 * ResourceFileItem.createNewResourceFile; for a baseDir of "/data" it becomes
	 * "/data/pl2/resource_files".
	 */
	String pl2ResourceDir = null;
	
	/**
	 * This is the pl2 specific servlet which is used to retrieve information that is common to all servlets.
	 */
	private static PL2Servlet pl2Servlet;
	
	/*------------------------------------------------------------------------------
	 *
	 * init()
	 * 
	 *-----------------------------------------------------------------------------*/
	@Override
	public void init() throws ServletException
	{
		super.init();
		
		ServletContext context = getServletContext ();
		
		// If the context parameter is absent, getInitParameter returns null and string
		// concatenation produces paths that begin with the text "null".
		String serverBaseDir = context.getInitParameter("baseDir");
		pl2BaseDir = serverBaseDir + "/" + PL2_BASE_DIR_DEFAULT;
		pl2ResourceDir = pl2BaseDir + "/" + "resource_files";
		
		// The message is only built when debug logging is enabled, although it is written at info
		// level.
		if (logger.isDebugEnabled())
			logger.info ("init :: pl2BaseDir is "+pl2BaseDir);
		
		// The field is static, so it is shared by every instance of this servlet and reassigned on
		// each init call; it is used only to forward to the error page.
		pl2Servlet = new PL2Servlet();
	}
	
	/*------------------------------------------------------------------------------
	 *
	 * doGet()
	 *
	 *-----------------------------------------------------------------------------*/
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException
	{
		// GET and POST take the same path, so the edit page can be opened with a plain link and
		// forms can be posted here.
		doPost(req, resp);
	}

	/*------------------------------------------------------------------------------
	 *
	 * doPost()
	 *
	 *-----------------------------------------------------------------------------*/
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException
	{
		logger.debug("doPost begin PL2ResourceEditorServlet :: "+AbstractServlet.getDebugParamsString(req));
		
		// For a multipart request this first check may not see the form fields, so it is repeated
		// against the parsed items below.
		Boolean isRefresh = ServletHelper.requestIsRefresh(req);
		if (isRefresh)
		{
			logger.debug("The user has refreshed the page");
		}

		try
		{
			PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
			// Refreshes are written to the user activity log only when a user is known.
			if (isRefresh && loggedInUserItem != null)
				PL2UserLogger.log(loggedInUserItem, "Refresh");

			Boolean isLoggedIn = false;

			if (loggedInUserItem != null)
			{
				isLoggedIn = true;
			}

			if (!isLoggedIn)
			{
				// The method returns right after the redirect so no later step writes to the
				// committed response.
				resp.sendRedirect("/PL2Login");
				return;
			}
			
			// Breadcrumbs are updated for every logged-in request before the branch between form
			// submission and page display.
			BreadCrumbs.doPostHandleBreadCrumbs(req);
			
			if (ServletFileUpload.isMultipartContent(req))
			{
				// The parsed upload items carry all form fields and files; on null the method
				// returns without writing any response.
				List<FileItem> items = AbstractServlet.getDatasetUploadItems(req);
				
				if (items == null)
				{
					return;
				}
				
				logger.debug(ServletHelper.getParams(items));
				
				// Recomputed from the parsed fields, because the refresh marker of a multipart
				// form is in the body.
				isRefresh = ServletHelper.requestIsRefresh(req, items);
				// Exposes the parsed items to anything that later reads the request attributes.
				req.setAttribute("fileItems", items);
				
				String requestingMethod = ServletHelper.getParameter(items, "requestingMethod");
				logger.debug("requestingMethod "+requestingMethod);

				// If requestingMethod is missing, equals on null throws a NullPointerException,
				// which the catch block turns into the generic error page.
				if (requestingMethod.equals("createResource"))
				{
					if (!isRefresh)
					{
						createResource(req, resp, items);
					}
					// The redirect happens whether the resource was created, skipped as a refresh,
					// or rejected inside createResource, so the browser always lands on the
					// resource list.
					resp.sendRedirect("/PL2/Resources");
					return;
				}
				else if (requestingMethod.equals("saveResource"))
				{
					if (!isRefresh)
					{
						saveResource(req, resp, items);
					}
					// Like create, a save ends with a redirect even when saveResource returned
					// early on a permission or validation check.
					resp.sendRedirect("/PL2/Resources");
				}
				
				// A multipart request with any other requestingMethod value ends here without
				// writing a response.
				return;
			}
			else
			{
				// Show the create/edit page for a new resource, or for an existing one the user may edit.
				Boolean userCanEditResource = false;
				// An absent resourceId means a new resource is being created, so no permission
				// check is needed.
				Long resourceId = ServletHelper.idFromRequestParameter(req, "resourceId");
				if (resourceId != null)
				{
					ResourceItem resourceItem = DaoFactory.DEFAULT.getResourceDao().get(resourceId);
					if (resourceItem != null)
					{
						// An id that matches no resource leaves userCanEditResource false, which
						// leads to the permission error below.
						userCanEditResource = resourceItem.userCanEdit(loggedInUserItem);
					}
				}
				
				// Three outcomes: an editable existing resource and a new resource both get the
				// JSP, while an unknown or non-editable id gets the error page.
				if (resourceId != null && userCanEditResource)
				{
					RequestDispatcher disp = getServletContext ().getRequestDispatcher(CREATE_OR_EDIT_RESOURCE_JSP);
					disp.forward (req, resp);
					return;
				}
				else if (resourceId == null) 
				{
					RequestDispatcher disp = getServletContext ().getRequestDispatcher(CREATE_OR_EDIT_RESOURCE_JSP);
					disp.forward (req, resp);
					return;
				}
				else
				{
					pl2Servlet.forwardToErrorPage(req, resp, "You do not have permission to edit this resource.");
				}
			}
		}
		catch (Exception exception)
		{
			logger.error("Exception in the servlet: " + ServletHelper.stackTrace(exception));
			// This local instance shadows the static field, so the error page works even if init
			// never set it.
			PL2Servlet pl2Servlet = new PL2Servlet();
			pl2Servlet.forwardToErrorPage(req, resp, "Unknown error");
		}
		finally
		{
			logger.debug("doPost end");
		}
	}
	
	/*------------------------------------------------------------------------------
	 *
	 * createResource()
	 * 
	 *-----------------------------------------------------------------------------*/
	private void createResource(HttpServletRequest req, HttpServletResponse resp, List<FileItem> items)
	{
		// The multipart and null checks repeat doPost's, so the method returns quietly if called
		// on any other path.
		PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
		if (!ServletFileUpload.isMultipartContent(req))
		{
			return;
		}
		
		if (items == null)
		{
			return;
		}
		
		// The form field "subject" carries the resource name.
		String name = ServletHelper.getParameter(items, "subject");
		ArrayList<Long> strategyIds = new ArrayList<Long>();
		// Three fixed strategy/category slots; a slot may be null and is paired with the category
		// slot of the same index later.
		strategyIds.add(ServletHelper.idFromRequestParameter(items, "strategyId0"));
		strategyIds.add(ServletHelper.idFromRequestParameter(items, "strategyId1"));
		strategyIds.add(ServletHelper.idFromRequestParameter(items, "strategyId2"));
		
		ArrayList<Long> categoryIds = new ArrayList<Long>();
		categoryIds.add(ServletHelper.idFromRequestParameter(items, "categoryId0"));
		categoryIds.add(ServletHelper.idFromRequestParameter(items, "categoryId1"));
		categoryIds.add(ServletHelper.idFromRequestParameter(items, "categoryId2"));
		
		String url = ServletHelper.getParameter(items, "url");
		String resourceSummary = ServletHelper.getParameter(items, "resourceSummary");
		String type = ServletHelper.getParameter(items, "type");
		String resourceType = ServletHelper.getParameter(items, "resourceType");
		String resourceInstructions = ServletHelper.getParameter(items, "resourceInstructions");
		String fileOrLink = ServletHelper.getParameter(items, "file-or-link");
		String useWithStudent = ServletHelper.getParameter(items, "useWithStudent");
		String useOnYourOwn = ServletHelper.getParameter(items, "useOnYourOwn");
		// All values of the repeated prompt field, in submitted order; they are reversed before
		// priorities are assigned.
		List<String> prompts = ServletHelper.getParameterValues(items, "resourcePrompts");
		
		// Get current logged-in user's advisor item
		Long		advisorId = (Long) loggedInUserItem.getAdvisor().getId();
		AdvisorDao	advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
		// The advisor is reloaded through its DAO by the id held on the user, and its institution
		// is then loaded the same way.
		AdvisorItem	advisor = advisorDao.get(advisorId);
		
		// Get current logged-in user's institution item
		Long		institutionId = (Long) advisor.getInstitution().getId();
		InstitutionDao		instDao = DaoFactory.DEFAULT.getInstitutionDao();
		InstitutionItem		institution = instDao.get(institutionId);
		
		if (strategyIds.get(0) == null)
		{
			// A missing first selection is only logged; the resource is still created, just
			// without that mapping.
			logger.error("No strategy options selected for new resource");
		}
		
		if (categoryIds.get(0) == null)
		{
			logger.error("No categories selected for new resource");
		}
		
		// If the resource type is system-wide but the user attempting to create this resource is not a system admin,
		// don't create the resource.
		if (resourceType.equals("systemResource") && !loggedInUserItem.isSystemAdmin())
		{
			logger.error("User is not system admin and therefore cannot create system wide resources.");
			// Returning before any save leaves nothing stored for a rejected request; doPost still
			// redirects.
			return;
		}
		
		// If the resource type is institution-wide but the user attempting to create this resource is not an institution admin,
		// don't create the resource.
		if (resourceType.equals("institutionResource") && !loggedInUserItem.isInstitutionAdmin())
		{
			logger.error("User is not an institution admin and therefore cannot create institution wide resources.");
			return;
		}
		
		// Initialize new Resource Item
		ResourceItem newResource = new ResourceItem();
		newResource.setName(name);
		newResource.setDescription(resourceSummary);
		newResource.setInstructions(resourceInstructions);
		// A checkbox counts as ticked when its field is present with any non-empty value; an
		// absent field yields false.
		newResource.setUseWithStudent((useWithStudent != null && !useWithStudent.isEmpty()));
		newResource.setUseOnYourOwn((useOnYourOwn != null && !useOnYourOwn.isEmpty()));
		
		// The type picks which owner is recorded: the user for system, the institution for
		// institution, the advisor for advisor; any other value records no owner.
		if (resourceType.equals("systemResource"))
		{
			newResource.setSystemAvailability(new Boolean(true));
			newResource.setCreatedBySystem(loggedInUserItem);
		}
		else if (resourceType.equals("institutionResource"))
		{
			newResource.setCreatedByInstitution(institution);
		}
		else if (resourceType.equals("advisorResource"))
		{
			newResource.setCreatedByAdvisor(advisor);
		}
		
		// Save the resource first to acquire ID (needed for later steps)
		ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
		// Saved before the children because the generated id names the uploaded file and is
		// referenced by the link, file, prompt and mapping rows.
		resDao.saveOrUpdate(newResource);
		
		if (fileOrLink.equalsIgnoreCase("link")) 
		{
			// Create link and associate it
			ResourceLinkItem linkItem = new ResourceLinkItem();
			linkItem.setUrl(url);
			linkItem.setType(type);
			linkItem.setResource(newResource);

			ResourceLinkDao linkDao = DaoFactory.DEFAULT.getResourceLinkDao();
			linkDao.saveOrUpdate(linkItem);
		}
		
		if (fileOrLink.equalsIgnoreCase("file")) 
		{
			if (items == null || items.isEmpty())
			{
				// An empty item list is only logged; the loop below then finds no file field.
				logger.error("No files attached, but there should be");
			}
			
			FileItem fileItem = null;
			// Takes the first item whose field name is "file"; if none matches, fileItem stays
			// null and is passed on as is.
			for (FileItem uploadFileItem : items)
			{
				if (uploadFileItem.getFieldName().equals("file"))
				{
					fileItem = uploadFileItem;
					break;
				}
			}
			// The new resource's id is handed to createNewResourceFile together with the resource
			// directory to decide where the upload is stored.
			File newFile = ResourceFileItem.createNewResourceFile(fileItem, newResource.getId().toString(), pl2ResourceDir);
			ResourceFileItem newFileItem = new ResourceFileItem();
			newFileItem.setAddedTime(ServletHelper.getCurrentDate(loggedInUserItem));
			newFileItem.setActualFileName(newFile.getName());
			newFileItem.setFilePath(newFile.getAbsolutePath());
			newFileItem.setOwner(loggedInUserItem);
			newFileItem.setType(type);
			newFileItem.setDescription(null);
			newFileItem.setResource(newResource);

			ResourceFileDao rfDao = DaoFactory.DEFAULT.getResourceFileDao();
			rfDao.saveOrUpdate(newFileItem);
		}
		
		ResourcePromptDao promptDao = DaoFactory.DEFAULT.getResourcePromptDao();
		// Priorities follow the reversed order and count only saved prompts: submitted ["A", "",
		// "C"] becomes C=1, A=2.
		int priority = 1;
		Collections.reverse(prompts);
		for (String prompt : prompts)
		{
			if (prompt != null && !prompt.isEmpty())
			{
				ResourcePromptItem promptItem = new ResourcePromptItem();
				promptItem.setPriority(priority++);
				promptItem.setPromptText(prompt);
				promptItem.setResource(newResource);
				promptDao.saveOrUpdate(promptItem);
			}
		}
		
		// So far, we have saved a new Resource item and (depending on type) Link/File and Prompt items.
		// Associate this Resource with the appropriate Strategy/Categories now.
		StrategyOptionDao strategyDao = DaoFactory.DEFAULT.getStrategyOptionDao();
		ResourceCategoryDao catDao = DaoFactory.DEFAULT.getResourceCategoryDao();
		ResourceCategoryStrategyMapDao rcsDao = DaoFactory.DEFAULT.getResourceCategoryStrategyMapDao();
		
		Long strategyId;
		Long categoryId;
		// Strategy and category slots are paired by index; a pair is stored only when both are
		// set, so strategyId1 without categoryId1 adds nothing.
		for (int i = 0; i < strategyIds.size(); ++i)
		{
			strategyId = strategyIds.get(i);
			categoryId = categoryIds.get(i);
			
			if (strategyId != null && categoryId != null)
			{
				StrategyOptionItem stratItem = strategyDao.get(strategyId);
				ResourceCategoryItem catItem = catDao.get(categoryId);
				
				ResourceCategoryStrategyMapItem newMapItem = new ResourceCategoryStrategyMapItem();
				newMapItem.setResourceCategoryExternal(catItem);
				newMapItem.setStrategyExternal(stratItem);
				newMapItem.setResourceExternal(newResource);
				rcsDao.saveOrUpdate(newMapItem);
			}
		}
		
		
		// Records the creation in the user activity log with the new id and name.
		String info = "Resource ID ("+ newResource.getId() +") Resource Name (" + name + ")";
		PL2UserLogger.log(loggedInUserItem, advisor, null, "Create Resource", info);
	}
	
	/*------------------------------------------------------------------------------
	 *
	 * saveResource()
	 * 
	 *-----------------------------------------------------------------------------*/
	private void saveResource(HttpServletRequest req, HttpServletResponse resp, List<FileItem> items)
	{
		PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
		// Levels of availability (in descending order):
		// System
		// Institution
		// Advisor
		
		// Retrieve form fields from multipart/form POST data (items param)
		String name = ServletHelper.getParameter(items, "subject");
		ArrayList<Long> strategyIds = new ArrayList<Long>();
		strategyIds.add(ServletHelper.idFromRequestParameter(items, "strategyId0"));
		strategyIds.add(ServletHelper.idFromRequestParameter(items, "strategyId1"));
		strategyIds.add(ServletHelper.idFromRequestParameter(items, "strategyId2"));
		
		ArrayList<Long> categoryIds = new ArrayList<Long>();
		categoryIds.add(ServletHelper.idFromRequestParameter(items, "categoryId0"));
		categoryIds.add(ServletHelper.idFromRequestParameter(items, "categoryId1"));
		categoryIds.add(ServletHelper.idFromRequestParameter(items, "categoryId2"));
		
		String url = ServletHelper.getParameter(items, "url");
		String resourceSummary = ServletHelper.getParameter(items, "resourceSummary");
		String type = ServletHelper.getParameter(items, "type");
		String newResourceType = ServletHelper.getParameter(items, "resourceType");
		String resourceInstructions = ServletHelper.getParameter(items, "resourceInstructions");
		String fileOrLink = ServletHelper.getParameter(items, "file-or-link");
		String useWithStudent = ServletHelper.getParameter(items, "useWithStudent");
		String useOnYourOwn = ServletHelper.getParameter(items, "useOnYourOwn");
		List<String> prompts = ServletHelper.getParameterValues(items, "resourcePrompts");
		// The edited resource is identified by a hidden form field, not by the query string used
		// when the page was shown.
		Long resourceId = ServletHelper.idFromRequestParameter(items, "resourceId");
		
		if (strategyIds.get(0) == null)
		{
			// As in create, missing first selections are only logged and the save continues.
			logger.error("No strategy options selected for new resource");
		}
		
		if (categoryIds.get(0) == null)
		{
			logger.error("No categories selected for new resource");
		}
		
		// Get current logged-in user's advisor item
		Long		advisorId = (Long) loggedInUserItem.getAdvisor().getId();
		AdvisorDao	advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
		// Advisor and institution are loaded as in createResource; the institution is needed if
		// the resource is raised to institution level.
		AdvisorItem	advisor = advisorDao.get(advisorId);
		
		// Get current logged-in user's institution item
		Long		institutionId = (Long) advisor.getInstitution().getId();
		InstitutionDao		instDao = DaoFactory.DEFAULT.getInstitutionDao();
		InstitutionItem		institution = instDao.get(institutionId);
		
		// DAOs
		ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
		ResourceLinkDao linkDao = DaoFactory.DEFAULT.getResourceLinkDao();
		ResourcePromptDao promptDao = DaoFactory.DEFAULT.getResourcePromptDao();
		ResourceFileDao resFileDao = DaoFactory.DEFAULT.getResourceFileDao();
		
		// Validate input and permissions
		
		ResourceItem resource = resDao.get(resourceId);
		// An unknown id stops the save before any change is made.
		if (resource == null)
		{
			logger.error("Unable to locate resource for editing, id=" + resourceId.toString());
			return;
		}
		
		// The edit permission is checked again here, because the form post arrives separately from
		// the permission check made when the page was shown.
		if (!resource.userCanEdit(loggedInUserItem))
		{
			logger.error("User does not have permission to edit this resource");
			return;
		}
		
		// If the new resource type is system-wide but the user attempted to create this resource is not a system admin,
		// Don't modify the resource
		if (newResourceType.equals("systemResource") && !loggedInUserItem.isSystemAdmin())
		{
			logger.error("User is not system admin and therefore cannot create system wide resources.");
			return;
		}
		
		// If the new resource type is institution-wide but the user attempting to create this resource is not an institution admin,
		// don't modify the resource.
		if (newResourceType.equals("institutionResource") && !loggedInUserItem.isInstitutionAdmin())
		{
			logger.error("User is not an institution admin and therefore cannot create institution wide resources.");
			return;
		}
		
		// Disallow downgrading resources (ex. from system->institution, institution->advisor, system->advisor)
		if (newResourceType.equals("advisorResource") && 
			("institutionResource".equals(resource.getResourceType()) || "systemResource".equals(resource.getResourceType())))
		{
			// Availability ranks system above institution above advisor; a save may keep or raise
			// the level but never lower it, so institution to advisor is rejected while advisor to
			// institution is allowed for an institution admin.
			logger.error("Cannot downgrade the availability of a resource (institution or system to advisor).");
			return;
		}
		
		if (newResourceType.equals("institutionResource") && "systemResource".equals(resource.getResourceType()))
		{
			logger.error("Cannot downgrade the availability of a resource (system to instituiton).");
			return;
		}
		
		// Owner fields change only when the level changes; only the two higher targets have
		// branches, so an advisor target sets nothing here.
		String currResourceType = resource.getResourceType();
		if (!newResourceType.equals(currResourceType))
		{
			if (newResourceType.equals("systemResource"))
			{
				resource.setSystemAvailability(new Boolean(true));
				resource.setCreatedBySystem(loggedInUserItem);
			}
			else if (newResourceType.equals("institutionResource"))
			{
				// Raising to institution explicitly clears system availability and records the
				// user's institution as owner.
				resource.setSystemAvailability(new Boolean(false));
				resource.setCreatedByInstitution(institution);
			}
		}
		
		resource.setDescription(resourceSummary);
		resource.setInstructions(resourceInstructions);
		resource.setName(name);
		// Same checkbox rule as in createResource: any non-empty value means true.
		resource.setUseWithStudent((useWithStudent != null && !useWithStudent.isEmpty()));
		resource.setUseOnYourOwn((useOnYourOwn != null && !useOnYourOwn.isEmpty()));
		
		// The resource row is saved before its link, file, prompts and mappings are replaced.
		resDao.saveOrUpdate(resource);
		
		// Determine if the resource is a link or file
		// Perform appropriate database modifications as a result
		
		List<ResourceFileItem> fileItems = resFileDao.findByResource(resource);
		// Only the first stored file is considered; any further files of this resource are left
		// untouched.
		ResourceFileItem file = (fileItems != null && !fileItems.isEmpty()) ? fileItems.get(0) : null;
		ResourceLinkItem link = resource.getOneLink();
		
		if (fileOrLink.equalsIgnoreCase("link")) 
		{
			// Switching to a link removes the stored file from disk and then its row; a disk
			// failure is logged and the row is still deleted.
			if (file != null)
			{
				try
				{
					 file.deleteResourceFile();
				}
				catch (Exception e)
				{
					logger.error("Unable to delete the resource file: " + ServletHelper.stackTrace(e));
				}
				resFileDao.delete(file);
			}
			
			// An existing link is updated in place; a new one is created only when the resource
			// had none.
			if (link == null)
			{
				// First possible iteration where type is 'link' -- we need to create a new resource link item
				link = new ResourceLinkItem();
			}
			
			link.setType(type);
			link.setUrl(url);
			link.setResource(resource);
			linkDao.saveOrUpdate(link);
		}
		else if (fileOrLink.equalsIgnoreCase("file"))
		{
			// Switching to a file removes the link row; the file row is handled below.
			if (link != null)
			{
				// We need to remove the previously existing resource link
				linkDao.delete(link);
				// So file will be updated below
			}
			
			FileItem fileItem = null;
			for (FileItem uploadFileItem : items)
			{
				if (uploadFileItem.getFieldName().equals("file"))
				{
					fileItem = uploadFileItem;
					break;
				}
			}
			
			// A blank ResourceFileItem stands in when none is stored, so the replacement step
			// below has an object to work on.
			if (file == null)
			{
				// Then it this is the first possible iteration where fileOrLink.equals("file")
				// We need to create a new file item
				file = new ResourceFileItem();
			}
			
			
			
			// The stored file is replaced only when a non-empty upload arrives; saving without
			// choosing a file keeps the current one.
			if (fileItem != null && fileItem.getSize() > 0)
			{
				// If there is an existing file AND a file gets uploaded, replace it with this new file
				try
				{
					 file.deleteResourceFile();
				}
				catch (Exception e)
				{
					logger.error("Unable to delete the resource file: " + ServletHelper.stackTrace(e));
				}

				// The old row is deleted and a fresh item built instead of updating fields on the
				// existing row.
				resFileDao.delete(file);
				file = new ResourceFileItem();
				
				File newFile = ResourceFileItem.createNewResourceFile(fileItem, resource.getId().toString(), pl2ResourceDir);
				
				file.setAddedTime(ServletHelper.getCurrentDate(loggedInUserItem));
				file.setActualFileName(newFile.getName());
				file.setFilePath(newFile.getAbsolutePath());
				file.setOwner(loggedInUserItem);
				file.setType(type);
				file.setDescription(null);
				file.setResource(resource);

				resFileDao.saveOrUpdate(file);
			}
		}
		
		// Replace the existing prompts with the submitted ones
		
		List<ResourcePromptItem> existingPrompts = promptDao.findByResource(resource);
		
		// All existing prompts are deleted and rebuilt from the submission, so removed prompts
		// disappear.
		for (ResourcePromptItem prompt : existingPrompts)
		{
			promptDao.delete(prompt);
		}
		
		Collections.reverse(prompts);
		// Priority is the position in the reversed list, so blanks leave gaps: submitted ["A", "",
		// "C"] gives C=1 and A=3, unlike create's consecutive numbering.
		for (int i = 1; i <= prompts.size(); ++i)
		{
			if (prompts.get(i - 1) == null || prompts.get(i - 1).isEmpty()) continue;
			ResourcePromptItem newPrompt = new ResourcePromptItem();
			newPrompt.setPriority(new Integer(i));
			newPrompt.setResource(resource);
			newPrompt.setPromptText(prompts.get(i - 1));
			promptDao.saveOrUpdate(newPrompt);
		}
		
		// Replace the existing strategy/category mappings with the submitted ones
		StrategyOptionDao strategyDao = DaoFactory.DEFAULT.getStrategyOptionDao();
		ResourceCategoryDao catDao = DaoFactory.DEFAULT.getResourceCategoryDao();
		ResourceCategoryStrategyMapDao rcsDao = DaoFactory.DEFAULT.getResourceCategoryStrategyMapDao();
		
		// Existing mappings are all deleted and rebuilt from the three submitted slots, with the
		// same both-set rule as in createResource.
		List<ResourceCategoryStrategyMapItem> mapItems = rcsDao.findByResource(resource);
		for (ResourceCategoryStrategyMapItem mapItem : mapItems)
		{
			rcsDao.delete(mapItem);
		}
		
		Long strategyId;
		Long categoryId;
		for (int i = 0; i < strategyIds.size(); ++i)
		{
			strategyId = strategyIds.get(i);
			categoryId = categoryIds.get(i);
			
			if (strategyId != null && categoryId != null)
			{	
				StrategyOptionItem stratItem = strategyDao.get(strategyId);
				ResourceCategoryItem catItem = catDao.get(categoryId);
				
				ResourceCategoryStrategyMapItem newMapItem = new ResourceCategoryStrategyMapItem();
				newMapItem.setResourceCategoryExternal(catItem);
				newMapItem.setStrategyExternal(stratItem);
				newMapItem.setResourceExternal(resource);
				rcsDao.saveOrUpdate(newMapItem);
			}
		}
		
		String info = "Resource ID ("+ resourceId +") Resource Name (" + name + ")";
		// Logs the save with the advisor held on the user, not the reloaded advisor item.
		PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), null, "Save Resource", info);
	}
}
