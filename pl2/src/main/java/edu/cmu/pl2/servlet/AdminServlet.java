package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.AdvisorGroupMapDao;
import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.EdTechDao;
import edu.cmu.pl2.dao.GroupDao;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.InstitutionSettingsDao;
import edu.cmu.pl2.dao.InstitutionStatusTranslationDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dao.StudentEdTechMapDao;
import edu.cmu.pl2.dao.StudentGroupMapDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorGroupMapId;
import edu.cmu.pl2.item.AdvisorGroupMapItem;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapId;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.EdTechItem;
import edu.cmu.pl2.item.GroupItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InstitutionSettingsItem;
import edu.cmu.pl2.item.InstitutionStatusTranslationId;
import edu.cmu.pl2.item.InstitutionStatusTranslationItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentEdTechMapItem;
import edu.cmu.pl2.item.StudentGroupMapId;
import edu.cmu.pl2.item.StudentGroupMapItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs;
import edu.cmu.pl2.util.PL2UserLogger;
import edu.cmu.pl2.util.PL2Utils;
import edu.cmu.pslc.datashop.util.MailUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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
 * Servlet Java Class for PL2 Administrator pages
 */
public class AdminServlet extends HttpServlet {

    /** Logger for this class and subclasses */
    private Logger logger =
            Logger.getLogger(this.getClass().getName());
    /** Logger for this class and subclasses */
    private static Logger staticLogger =
            Logger.getLogger(AdminServlet.class.getName());

    /** current logged in user */
    private static PL2UserItem loggedInUserItem;

    /** the name of the servlet */
    public static final String SERVLET = "/PL2/Admin";

    // Note: Each servlet has one or more associated JSPs
    public static final String INSTITUTION_ADMIN_MENTOR_STUDENT_JSP =
        "/jsp_pl2/institution_admin/mentors_students.jsp";
    public static final String INSTITUTION_SETTINGS_JSP =
            "/jsp_pl2/institution_admin/settings.jsp";
    public static final String MENTOR_STUDENT_DATA_JSP =
            "/jsp_pl2/institution_admin/mentor_student_data.jsp";
    public static final String RESOURCE_USAGE_JSP =
            "/jsp_pl2/institution_admin/resource_usage.jsp";

    /** Code for a PL2 message - error. */
    public static final String PL2_MESSAGE_LEVEL_ERROR = "error";
    /** Attribute name needed to show a PL2 message. */
    public static final String PL2_MESSAGE_ATTR = "pl2_message";
    /** Attribute name needed to show a PL2 message level. */
    public static final String PL2_MESSAGE_LEVEL_ATTR = "pl2_message_level";

    /** Attribute to control showing Add Students panel after a failed attempt. */
    public static final String PL2_OPEN_ADD_STUDENTS_ATTR = "pl2_open_add_students";

    /** suffix for the temp file with a student list. */
    private static final String TEMP_FILE_SUFFIX = ".csv";
    /** name of a parameter that indicates an optional field in select list */
    private static final String OPTIONAL_STR = "-- optional --";
    /** name of the template for uploading multiple students */
    private static final String ADD_STUDENTS_TEMPLATE_FILENAME =
            "addStudentsTemplate.csv";
    /** Boolean false as a String. */
    private static final String FALSE = "false";

    /** value of the advisor type "mentor" */
    public static final String MENTOR = "mentor";

    /** id used in the servlet to indicate nothing selected */
    private static final Long OPTIONAL_ID = (long) -1;
    /** special advisor id used to indicate no selected advisor */
    private static final String UNASSIGNED_ADVISOR_ID_STR = "-1";

    /** PL2 servlet used to forward to the error page */
    private static PL2Servlet pl2Servlet;


    /** default name of the PL2 data subdirectory */
    private static final String PL2_BASE_DIR_DEFAULT = "pl2";
    /** full path to the PL2 data directory */
    private String pl2BaseDir = null;

    /** URL of Mathia */
    private static final String CL_MATHIA_URL = "https://www.carnegielearning.com/mathiahome";
    /** separator character in the URL */
    private static final String CL_URL_SEP = "&";
    /** user_id of the URL */
    private static final String CL_USER_ID = "user_id";

    @Override
    public void init() throws ServletException {
        super.init();
        ServletContext context = getServletContext();
        String serverBaseDir = context.getInitParameter("baseDir");
        pl2BaseDir = serverBaseDir + "/" + PL2_BASE_DIR_DEFAULT;
        if (logger.isDebugEnabled()) {
            logger.info("init :: pl2BaseDir is " + pl2BaseDir);
        }
        pl2Servlet = new PL2Servlet();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws IOException, ServletException {
        doPost(req, resp);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws IOException, ServletException {
        logger.debug("doPost begin AdminServlet :: "
                + AbstractServlet.getDebugParamsString(req));

        Boolean isRefresh = ServletHelper.requestIsRefresh(req);
        if (isRefresh) {
            logger.debug("The user has refreshed the page");
        }

        try {
            // Get the logged in user
            PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
            if (isRefresh && loggedInUserItem != null) {
                PL2UserLogger.log(loggedInUserItem, "Refresh");
            }

            Boolean isLoggedIn = false;
            if (loggedInUserItem != null) {
                isLoggedIn = true;
            }

            // If they are not logged in, bounce them to the login page
            if (!isLoggedIn) {
                resp.sendRedirect("/PL2Login");
                return; // don't send request to JSP
            }

            // This has to be done before any request dispatcher includes.
            // It stores the current page in the history to provide bread crumb and back button.
            BreadCrumbs.doPostHandleBreadCrumbs(req);

            String rm = ServletHelper.getParameter(req,
                    "requestingMethod");  // from a select or button
            rm = (rm == null) ? "" : rm;

            if (rm.equals("addStudent")) {
                if (!isRefresh) {
                    addStudent(req, resp);
                }
                RequestDispatcher disp;
                // if this method was called from an advisor home page...
                if ((ServletHelper.getParameter(req, "returnToAdvisorHome") != null) && !(ServletHelper.getParameter(req, "returnToAdvisorHome").isEmpty())) {
                    disp = getServletContext().getRequestDispatcher("/jsp_pl2/home.jsp");
                } else {
                    disp = getServletContext().getRequestDispatcher(INSTITUTION_ADMIN_MENTOR_STUDENT_JSP);
                }
                disp.forward(req, resp);
                return;
            } else if (rm.equals("saveEdTechLoginId")) {
                if (!isRefresh) {
                    changeStudentsEdTech(req, resp);
                }
                RequestDispatcher disp = getServletContext().getRequestDispatcher("/jsp_pl2/student_dashboard/student_dashboard.jsp");
                disp.forward(req, resp);
                return;
            }

            //=====================================
            // Now handled PL2 processing of servlet-based requests with a requestingMethod

            // Handle multi-part Upload file or folder requests
            if (ServletFileUpload.isMultipartContent(req)) {

                //-------------------------------------------------
                // retrieve parameters from original POST request.
                // parse the request to populate items list from
                // the parameters (including file uploads).
                List<FileItem> items = AbstractServlet.getDatasetUploadItems(req);
                if (items == null) { return; }
                logger.debug(ServletHelper.getParams(items));

                isRefresh = ServletHelper.requestIsRefresh(req, items);

                // These parameters MUST remain as a list of FileItems for file uploads
                // put any of the file upload params from this post into the attribute
                req.setAttribute("fileItems", items);

                // Parse the request parameters passed within the request to get the
                // requesting method that is a normal part of the original request.
                String  requestingMethod    = ServletHelper.getParameter(items, "requestingMethod");

                logger.debug("requestingMethod " + requestingMethod);
                if (requestingMethod.equals("addStudents")) {
                    if (!isRefresh) {
                        addStudents(req, resp, items);
                    }
                    RequestDispatcher disp = getServletContext().getRequestDispatcher(INSTITUTION_ADMIN_MENTOR_STUDENT_JSP);
                    disp.forward(req, resp);
                }
            } else if (rm.equals("institutionAdminMentorsStudents")) {
                PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), "Open Insitution Admin Page");
                RequestDispatcher disp = getServletContext().getRequestDispatcher(INSTITUTION_ADMIN_MENTOR_STUDENT_JSP);
                disp.forward(req, resp);
            } else if (rm.equals("saveStudentProfile")) {
                if (!isRefresh) {
                    saveStudentProfile(req, resp);
                }
                RequestDispatcher disp = getServletContext().getRequestDispatcher(INSTITUTION_ADMIN_MENTOR_STUDENT_JSP);
                disp.forward(req, resp);
            } else if (rm.equals("institutionAdminSettings")) {
                PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), "View institution settings");
                RequestDispatcher disp = getServletContext().getRequestDispatcher(INSTITUTION_SETTINGS_JSP);
                disp.forward(req, resp);
            } else if (rm.equals("mentorStudentData")) {
                PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), "View mentor and student data on the institution admin page");
                RequestDispatcher disp = getServletContext().getRequestDispatcher(MENTOR_STUDENT_DATA_JSP);
                disp.forward(req, resp);
            } else if (rm.equals("resourceUsage")) {
                PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), "View resource usage data on the institution admin page");
                RequestDispatcher disp = getServletContext().getRequestDispatcher(RESOURCE_USAGE_JSP);
                disp.forward(req, resp);
            } else if (rm.equals("saveInstitutionSettings")) {
                if (!isRefresh) {
                    PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(), "Save institution settings");
                    saveInstitutionSettings(req, resp);
                }
                RequestDispatcher disp = getServletContext().getRequestDispatcher(INSTITUTION_SETTINGS_JSP);
                disp.forward(req, resp);
            } else if (rm.equals("addAdvisor")) {
                if (!isRefresh) {
                    addAdvisor(req, resp);
                }
                RequestDispatcher disp = getServletContext().getRequestDispatcher(INSTITUTION_ADMIN_MENTOR_STUDENT_JSP);
                disp.forward(req, resp);
            } else if (rm.equals("downloadAddStudentsTemplate")) {
                downloadAddStudentsTemplate(req, resp);
            } else if (rm.equals("editResourceType")) {
                if (!isRefresh) {
                    ResourceLibraryServlet.editResourceType(req, resp);
                }
                RequestDispatcher disp = getServletContext().getRequestDispatcher(RESOURCE_USAGE_JSP);
                disp.forward(req, resp);
            } else if (rm.equals("createNewGroup")) {
                if (!isRefresh) {
                    createNewGroup(req, resp);
                }
                RequestDispatcher disp = getServletContext().getRequestDispatcher(INSTITUTION_ADMIN_MENTOR_STUDENT_JSP);
                disp.forward(req, resp);
            } else if (rm.equals("saveGroup")) {
                if (!isRefresh) {
                    saveGroup(req, resp);
                }
                RequestDispatcher disp = getServletContext().getRequestDispatcher(INSTITUTION_ADMIN_MENTOR_STUDENT_JSP);
                disp.forward(req, resp);
            } else if (rm.equals("deleteGroup")) {
                if (!isRefresh) {
                    deleteGroup(req, resp);
                }
                RequestDispatcher disp = getServletContext().getRequestDispatcher(INSTITUTION_ADMIN_MENTOR_STUDENT_JSP);
                disp.forward(req, resp);
            } else if (rm.equals("addStudentsToGroup")) {
                if (!isRefresh) {
                    addStudentsToGroup(req, resp);
                }
                RequestDispatcher disp = getServletContext().getRequestDispatcher(INSTITUTION_ADMIN_MENTOR_STUDENT_JSP);
                disp.forward(req, resp);
            } else {
              // default
              RequestDispatcher disp = getServletContext().getRequestDispatcher(INSTITUTION_ADMIN_MENTOR_STUDENT_JSP);
              disp.forward(req, resp);
            }

        } catch (Exception exception) {
            logger.error("Exception in the servlet: "
                            + ServletHelper.stackTrace(exception));
            pl2Servlet.forwardToErrorPage(req, resp, "Unknown error");
            return;
        } finally {
            logger.debug("doPost end");
        }

    } // end doPost

    /**
     * Deletes a group.
     * Only supports one group deletion now.
     * @param req the HTTP request
     * @param resp the HTTP response
     */
    private void deleteGroup(HttpServletRequest req, HttpServletResponse resp) {
        Long groupId = ServletHelper.idFromRequestParameter(req, "groupId");
        GroupDao igDao = DaoFactory.DEFAULT.getGroupDao();
        GroupItem group = igDao.get(groupId);
        Long groupInstId = (Long) group.getInstitution().getId();
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        //Only institution admins can delete groups
        if(loggedInUserItem.isInstitutionAdmin(groupInstId)){
            igDao.delete(group);
        }
    }

    /**
     * Saves the group name and advisor group mappings for this group.
     * @param req HTTP request
     * @param resp HTTP response
     */
    private void saveGroup(HttpServletRequest req, HttpServletResponse resp) {
        String groupName = ServletHelper.getParameter(req, "groupName");
        Long groupId = ServletHelper.idFromRequestParameter(req, "groupId");
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        boolean isInstitutionAdmin = loggedInUserItem.isInstitutionAdmin();
        if(!isInstitutionAdmin || groupName == null || groupName.length() == 0){
            return;
        }
        GroupDao igDao = DaoFactory.DEFAULT.getGroupDao();
        GroupItem group = igDao.get(groupId);
        if (!loggedInUserItem.isInstitutionAdmin((Long) group.getInstitution().getId())) {
            return; //Only the group's institution admins can change it
        }
        List<GroupItem> existingGroupsWithSameName = igDao.findByName(groupName);
        boolean nameEdited = !(group.getName().equals(groupName));
        if(nameEdited && existingGroupsWithSameName.size() > 0){
            return; //TODO: cancel and send back to the page with a warning message
        }
        group.setName(groupName);
        igDao.saveOrUpdate(group);

        //Manage adding admins, advisors, and students
        Set<Long> selectedAdmins = new HashSet<Long>(ServletHelper.idsFromRequestParameter( req, "adminIds" ));
        Set<Long> selectedAdvisors = new HashSet<Long>(ServletHelper.idsFromRequestParameter( req, "advisorIds" ));
        Set<Long> selectedStudents = new HashSet<Long>(ServletHelper.idsFromRequestParameter( req, "studentIds" ));

        Set<Long> advisorsOrAdmins = new HashSet<Long>();
        advisorsOrAdmins.addAll(selectedAdmins);
        advisorsOrAdmins.addAll(selectedAdvisors);

        group.getAdminAdvisors();

        group.getNonAdminAdvisors();

        group.getStudents();

        AdvisorGroupMapDao aMapDao = DaoFactory.DEFAULT.getAdvisorGroupMapDao();
        StudentGroupMapDao sMapDao = DaoFactory.DEFAULT.getStudentGroupMapDao();

        //Just delete all advisors and students associated with this group straight up and remap. Easier than checking individual db records
        for(AdvisorGroupMapItem advisorMapping : aMapDao.findByGroup( group )){
            aMapDao.delete(advisorMapping);
        }
        for(Long advId : advisorsOrAdmins){
            AdvisorGroupMapId newMapId = new AdvisorGroupMapId();
            newMapId.setAdvisorId( advId );
            newMapId.setGroupId( groupId );
            AdvisorGroupMapItem newMapItem = new AdvisorGroupMapItem();
            newMapItem.setId( newMapId );
            newMapItem.setIsAdmin(selectedAdmins.contains( advId ));
            aMapDao.saveOrUpdate(newMapItem);
        }

        for(StudentGroupMapItem studentMapping : sMapDao.findByGroup( group )){
            sMapDao.delete(studentMapping);
        }
        for(Long stuId : selectedStudents){
            StudentGroupMapId newMapId = new StudentGroupMapId();
            newMapId.setStudentId( stuId );
            newMapId.setGroupId( groupId );
            StudentGroupMapItem newMapItem = new StudentGroupMapItem();
            newMapItem.setId( newMapId );
            sMapDao.saveOrUpdate(newMapItem);
        }
    }

    /**
     * Creates a new group and generates appropriate rows for the AdvisorGroup and StudentGroup maps.
     * Only institution admins can create new groups.
     * @param req HTTP request
     * @param resp HTTP response
     */
    private void createNewGroup(HttpServletRequest req, HttpServletResponse resp) {
        String groupName = ServletHelper.getParameter(req, "groupName");
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        boolean isInstitutionAdmin = loggedInUserItem.isInstitutionAdmin();
        if(!isInstitutionAdmin || groupName == null || groupName.length() == 0){
            return;
        }
        GroupDao igDao = DaoFactory.DEFAULT.getGroupDao();
        List<GroupItem> existingGroupsWithSameName = igDao.findByName(groupName);
        if(existingGroupsWithSameName.size() > 0){
            return; //TODO: cancel and send back to the page with a warning message
        }
        GroupItem newGroup = new GroupItem();
        newGroup.setName(groupName);
        newGroup.setInstitution( loggedInUserItem.getInstitution() );
        igDao.saveOrUpdate(newGroup);

        Long groupId = (Long) newGroup.getId();

        AdvisorGroupMapDao aMapDao = DaoFactory.DEFAULT.getAdvisorGroupMapDao();
        StudentGroupMapDao sMapDao = DaoFactory.DEFAULT.getStudentGroupMapDao();

        Set<Long> selectedAdmins = new HashSet<Long>(ServletHelper.idsFromRequestParameter( req, "adminIds" ));
        Set<Long> selectedAdvisors = new HashSet<Long>(ServletHelper.idsFromRequestParameter( req, "advisorIds" ));
        Set<Long> selectedStudents = new HashSet<Long>(ServletHelper.idsFromRequestParameter( req, "studentIds" ));

        Set<Long> advisorsOrAdmins = new HashSet<Long>();
        advisorsOrAdmins.addAll(selectedAdmins);
        advisorsOrAdmins.addAll(selectedAdvisors);

        for(Long advId : advisorsOrAdmins){
            AdvisorGroupMapId newMapId = new AdvisorGroupMapId();
            newMapId.setAdvisorId( advId );
            newMapId.setGroupId( groupId );
            AdvisorGroupMapItem newMapItem = new AdvisorGroupMapItem();
            newMapItem.setId( newMapId );
            newMapItem.setIsAdmin(selectedAdmins.contains( advId ));
            aMapDao.saveOrUpdate(newMapItem);
        }
        for(Long stuId : selectedStudents){
            StudentGroupMapId newMapId = new StudentGroupMapId();
            newMapId.setStudentId( stuId );
            newMapId.setGroupId( groupId );
            StudentGroupMapItem newMapItem = new StudentGroupMapItem();
            newMapItem.setId( newMapId );
            sMapDao.saveOrUpdate(newMapItem);
        }

    }

    /**
     * Adds students to existing groups, provided a student's not already in it.
     * @param req HTTP request
     * @param resp HTTP response
     */
    private void addStudentsToGroup(HttpServletRequest req, HttpServletResponse resp) {
        List<Long> studentIds = ServletHelper.idsFromRequestParameter( req, "studentIds" );
        List<Long> groupIds = ServletHelper.idsFromRequestParameter( req, "groupIds" );
        StudentGroupMapDao sgMapDao = DaoFactory.DEFAULT.getStudentGroupMapDao();
        PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();
        GroupDao gDao = DaoFactory.DEFAULT.getGroupDao();
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        List<GroupItem> groupsAdminOf = gDao.findByAdmin(loggedInUserItem.getAdvisor());

        for(Long groupId : groupIds){
            GroupItem groupItem = gDao.get(groupId);
            if (!loggedInUserItem.isInstitutionAdmin((Long) groupItem.getInstitution().getId())
                    && !groupsAdminOf.contains(groupItem)) {
                continue; //Only the group's admins can add students to it
            }
            for(Long studentId : studentIds){
                PL2StudentItem studentItem = stuDao.get(studentId);
                //Only add student if not already in the group
                if(sgMapDao.findByStudentAndGroup( studentItem, groupItem ) == null){
                    StudentGroupMapId newMapId = new StudentGroupMapId();
                    newMapId.setStudentId( studentId );
                    newMapId.setGroupId( groupId );
                    StudentGroupMapItem newMapItem = new StudentGroupMapItem();
                    newMapItem.setId( newMapId );
                    sgMapDao.saveOrUpdate(newMapItem);
                }
            }
        }

    }

    /**
     * Save the student profile. Helper method for saving an individual student.
     * @param req the HTTP request
     * @param resp the HTTP response
     */
    private void saveStudentProfile(HttpServletRequest req, HttpServletResponse resp) {

        if (!deleteStudent(req, resp)){

            saveStudentAdvisorRelationship(req, resp);

            // Create a User entry for a student
            createStudentUser(req, resp);

            // save student's Ed Tech
            changeStudentsEdTech(req, resp);

            // save groups
            updateStudentsGroups(req, resp);
        }
    }

    /**
     * Update a students group(s)
     * Remove groups no longer requested by admin
     * Add groups requested by admin
     * @param req the HTTP request
     * @param resp the HTTP response
     */
    private void updateStudentsGroups(HttpServletRequest req, HttpServletResponse resp){
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
        List<Long> groupIds = ServletHelper.idsFromRequestParameter( req, "groupIds" );

        PL2StudentItem student = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
        StudentGroupMapDao sMapDao = DaoFactory.DEFAULT.getStudentGroupMapDao();
        List<StudentGroupMapItem> studentGroupMappings = sMapDao.findByStudent(student);

        List<GroupItem> groupsAdminOf = DaoFactory.DEFAULT.getGroupDao().findByAdmin(loggedInUserItem.getAdvisor());
        List<Long> groupIdsAdminOf = new ArrayList<Long>();
        for(GroupItem group : groupsAdminOf){
            groupIdsAdminOf.add((Long) group.getId());
        }
        boolean isInstitutionAdmin = loggedInUserItem.isInstitutionAdmin();

        List<Long> existingGroupIds = new ArrayList<Long>();
        for(StudentGroupMapItem studentMapping : studentGroupMappings){
            StudentGroupMapId mapId = (StudentGroupMapId) studentMapping.getId();
            Long groupId = mapId.getGroupId();
            boolean allowedToManipulateGroup = isInstitutionAdmin || groupIdsAdminOf.contains(groupId) ;
            if(!groupIds.contains(groupId) && allowedToManipulateGroup){
                //Remove any group that no longer is in the settings.
                //But don't delete any group they're not allowed to manipulate
                sMapDao.delete(studentMapping);
            } else {
                existingGroupIds.add(mapId.getGroupId());
            }
        }
        for(Long groupId : groupIds){
            //Create new mappings for parameters that we don't already have records for,
            //in groups they're allowed to manipulate
            boolean allowedToManipulateGroup = isInstitutionAdmin || groupIdsAdminOf.contains(groupId);
            if(!existingGroupIds.contains(groupId) && allowedToManipulateGroup){
                StudentGroupMapId newMapId = new StudentGroupMapId();
                newMapId.setStudentId(studentId);
                newMapId.setGroupId(groupId);
                StudentGroupMapItem newMapItem = new StudentGroupMapItem();
                newMapItem.setId(newMapId);
                sMapDao.saveOrUpdate(newMapItem);
            }
        }
    }

    /**
     * Save the student advisor relationship. Helper method for saving an individual student.
     * @param req the HTTP request
     * @param resp the HTTP response
     */
    private void saveStudentAdvisorRelationship(HttpServletRequest req,
            HttpServletResponse resp) {
        // connect the student to the new advisor
        Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
        String prevAdvisorIds = ServletHelper.getParameter(req, "prevAdvisorId");
        String[] newAdvisorIds = ServletHelper.getParameterValues(req, "newAdvisorId");

        if ((studentId == null) || (newAdvisorIds == null)) {
            logger.error("Student id or new advisor id is null in"
                    + " saveStudentAdvisorRelationship");
            return;
        }

        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);

        if(!loggedInUserItem.isInstitutionAdmin((Long) studentItem.getInstitution().getId())){
            //Only institution admins should be performing this save.
            return;
        }

        // only the single "unassigned" id was selected
        boolean unassigned = newAdvisorIds.length == 1 && UNASSIGNED_ADVISOR_ID_STR.equals(newAdvisorIds[0]);

        Collection newAdvCol = Arrays.asList(newAdvisorIds);
        Collection prevAdvCol = prevAdvisorIds == null ? new ArrayList() : Arrays.asList(prevAdvisorIds.split(","));

        if( (newAdvCol.size() == prevAdvCol.size() && newAdvCol.containsAll(prevAdvCol)) ||
                (prevAdvisorIds == null && unassigned) ){
            //Advisors haven't changed, don't bother reassigning
            return;
        }

        //Remove all previous advisors.
        String [] prevIds = (prevAdvisorIds == null ? new String[]{} : prevAdvisorIds.split(","));
        String[] newIds = newAdvisorIds;

        AdvisorStudentMapDao mapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
        for(String s : prevIds){
            Long advId = null;
            try {
                advId = Long.parseLong(s);

            } catch (NumberFormatException e) {
                logger.error("Failed to parse id: " + s);
                advId = null;
            }
            if(advId != null){
                AdvisorStudentMapId mapId = new AdvisorStudentMapId(advId, studentId);
                AdvisorStudentMapItem mapItem = mapDao.get(mapId);
                if (mapItem != null) {
                    mapDao.delete(mapItem);
                }
            }
        }

        if(unassigned){
            //They're explicitly being unassigned. "None" was selected in the mentor-student tab.
            //Nothing left to do here besides log.
            PL2UserLogger.log(loggedInUserItem, ((Long) loggedInUserItem.getAdvisor().getId()).longValue(),
                    studentId.longValue(),
                    "New student-advisor pairing",
                    "Removing old Advisor ID (" + prevAdvisorIds + ")");
            return;
        }

        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        for(String s : newIds){
            Long advId = null;
            try {
                advId = Long.parseLong(s);
            } catch (NumberFormatException e) {
                logger.error("Failed to parse id: " + s);
                advId = null;
            }
            if(advId != null){
                AdvisorItem newAdvItem = advisorDao.get(advId);
                AdvisorStudentMapId mapId = new AdvisorStudentMapId(advId, studentId);
                AdvisorStudentMapItem newMapItem = new AdvisorStudentMapItem();
                newMapItem.setStudentExternal(studentItem);
                newMapItem.setAdvisorExternal(newAdvItem);
                mapDao.saveOrUpdate(newMapItem);
            }
        }
        PL2UserLogger.log(loggedInUserItem, ((Long) loggedInUserItem.getAdvisor().getId()).longValue(),
                studentId.longValue(), "New student-advisor pairing", "Old Advisor ID ("
                        + prevAdvisorIds + ") New Advisor ID (" + String.join(",", newAdvisorIds) + ")");
    }

    /**
     * Create a user for this student. Helper method for saving an individual
     * student.
     * @param req the HTTP request
     * @param resp the HTTP response
     */
    private void createStudentUser(HttpServletRequest req, HttpServletResponse resp) {
        // get parameters from the request
        Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
        String studentEmail = ServletHelper.getParameter(req, "studentEmail");

        PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = stuDao.get(studentId);
        if (!canChangeStudent(ServletHelper.getLoggedInUserItem(req), studentItem)) {
            return;
        }

        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        List<PL2UserItem> userList = userDao.findByStudent(studentItem);
        if (userList.size() > 0) {
            logger.error("Student [" + studentId + "] already exists in the user table.");
            return;
        }

        if ((studentEmail != null) && (studentEmail.trim().length() > 0)) {
            // create a new User
            PL2UserItem newUser = new PL2UserItem();

            newUser.setStudent(studentItem);
            newUser.setCreationTime(ServletHelper.getCurrentDate(newUser));
            newUser.setLoginId(null);
            newUser.setEmail(studentEmail.trim());
            newUser.setLoginType("Google");

            // Use the salt from the logged in user's school
            PL2UserItem userItem = ServletHelper.getLoggedInUserItem(req);
            String schoolSaltStr = userItem.getSalt();
            newUser.setSalt(schoolSaltStr);

            // save new User
            userDao.saveOrUpdate(newUser);

            // log registration
            PL2UserLogger.log(newUser, studentItem, "Register");
        }
    }
    /**
     * Change the student Ed Tech that the student uses. Helper method for
     * saving an individual student.
     * @param req the HTTP request
     * @param resp the HTTP response
     */
    private void changeStudentsEdTech(HttpServletRequest req, HttpServletResponse resp) {
        // get parameters from the request
        Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
        Long newEdTechId = ServletHelper.idFromRequestParameter(req, "newEdTechId");
        String newEdTechLogin = ServletHelper.getParameter(req, "newEdTechLogin").trim();

        // retrieve necessary items
        PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = stuDao.get(studentId);
        EdTechDao edTechDao = DaoFactory.DEFAULT.getEdTechDao();
        EdTechItem newEdTechItem = !OPTIONAL_ID.equals(newEdTechId) ? edTechDao.get(newEdTechId) : null;
        Long studentInstitutionId = (Long) studentItem.getInstitution().getId();

        Long prevEdTechId = ServletHelper.idFromRequestParameter(req, "prevEdTechId");

        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        if (!canChangeStudent(loggedInUserItem, studentItem)) {
            return;
        }
        String schoolSaltStr = loggedInUserItem.getSalt();
        String prevEdTechLogin = DtoHelper.getEdTechLogin(studentItem, schoolSaltStr);

        // if the logins haven't changed, don't bother saving the new edTech
        if (newEdTechId.equals(prevEdTechId) && prevEdTechLogin.equals(newEdTechLogin)) {
            return;
        }
        StudentEdTechMapDao mapDao = DaoFactory.DEFAULT.getStudentEdTechMapDao();
        StudentEdTechMapItem existingMap;
        // delete all the existing maps for this student
        List<StudentEdTechMapItem> existingMapItems = mapDao.findByStudent(studentItem);
        Iterator existingMapItemIt = existingMapItems.iterator();
        while (existingMapItemIt.hasNext()) {
            existingMap = (StudentEdTechMapItem) existingMapItemIt.next();
            mapDao.delete(existingMap);
        }

        // set the anonymized login if possible
        String anonEdTechLogin = "";
        try {
            byte[] schoolSalt = PL2Utils.decodeString(schoolSaltStr);
            String studentSaltStr = studentItem.getSalt();
            byte[] studentSalt = PL2Utils.decodeString(studentSaltStr);
            anonEdTechLogin = generateAnonEdTechLogin(newEdTechLogin, schoolSalt, studentSalt);
        } catch (Exception e) {
            logger.debug("Failed to anonymize EdTech login. Will use empty string. " + e);
        }

        // save the new mapping
        if (newEdTechItem != null) {
            StudentEdTechMapItem newMap = new StudentEdTechMapItem();
            newMap.setEdTechExternal(newEdTechItem);
            newMap.setStudentExternal(studentItem);
            newMap.setAnonEdTechLogin(anonEdTechLogin);
            mapDao.saveOrUpdate(newMap);
        }
        req.setAttribute("previousSelection", "span[for=\"list\"]"); // record the user's selection until the page refreshes
        PL2UserLogger.log(loggedInUserItem, null, studentItem,
                "Changed the ed tech that a student uses",
                "New Ed Tech id: " + newEdTechId.toString());
    }

    /**
     * Whether the user may change this student: a mentor of the student, or an admin whose
     * students include this one.
     * @param userItem the logged in user
     * @param studentItem the student
     * @return true if the user may change the student
     */
    private boolean canChangeStudent(PL2UserItem userItem, PL2StudentItem studentItem) {
        return studentItem.canAccessDashboard(userItem)
                || userItem.getAccessibleStudents().contains(studentItem);
    }

    /**
     * Mark a student as inactive.
     * @param req the HTTP request
     * @param resp the HTTP response
     * @return true if the student was marked as inactive, false otherwise
     */
    private Boolean deleteStudent(HttpServletRequest req, HttpServletResponse resp){
        Boolean deleted = true;

        // get parameters from the request
        Long studentId = ServletHelper.idFromRequestParameter(req, "studentId");
        String deleteStr = req.getParameter( "deleteStudent" );
        if((deleteStr == null) || (deleteStr.equalsIgnoreCase( "false" ))){
            return false;
        }

        // retrieve the necessary items
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem studentItem = studentDao.get(studentId);

        if(studentItem == null){
            return false;
        }
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        if(!loggedInUserItem.isInstitutionAdmin((Long) studentItem.getInstitution().getId())){
            //Only institution admins can mark a student inactive.
            return false;
        }
        studentItem.setInactiveFlag(true);
        studentDao.saveOrUpdate( studentItem );
        PL2UserLogger.log(loggedInUserItem, ((Long) loggedInUserItem.getAdvisor().getId()).longValue(),
                studentId.longValue(), "Mark student inactive");
        return deleted;
    }

    /**
     * Add a new advisor.
     * @param req the HTTP request
     * @param resp the HTTP response
     * @throws Exception if something goes wrong
     */
    private void addAdvisor(HttpServletRequest req, HttpServletResponse resp)
            throws Exception {

        // get parameters from the request
        String firstName = ServletHelper.getParameter(req, "firstName").trim();
        String lastName = ServletHelper.getParameter(req, "lastName").trim();

        // get the advisor (mentor) and their institution
        PL2UserItem userItem = ServletHelper.getLoggedInUserItem(req);

        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get((Long) userItem.getAdvisor().getId());

        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institutionItem = institutionDao.get((Long) advisorItem.getInstitution().getId());

        // create a new advisor in this institution
        AdvisorItem newAdvisorItem = null;
        try {
            // get the salt
            String schoolSaltStr = userItem.getSalt();
            byte[] schoolSalt = PL2Utils.decodeString(schoolSaltStr);

            // generate this user's salt
            byte[] bytes = new byte[24];
            byte[] userSalt = PL2Utils.generateSalt( bytes );

            // add the advisor
            newAdvisorItem = PL2Utils.createAdvisor(firstName, lastName,
                    institutionItem, schoolSalt, userSalt, MENTOR);

        } catch (Exception e) {
            logger.error("Failed to add new advisor: " + e);
            throw e;
        }

        // log
        PL2UserLogger.log(userItem, advisorItem, null,
                "Added an advisor", "New advisor added. Id = "
                        + (Long) newAdvisorItem.getId());
    }

    /**
     * Add a new student.
     *
     * @param req the HTTP request
     * @param resp the HTTP response
     * @throws Exception if something goes wrong
     */
    private void addStudent(HttpServletRequest req, HttpServletResponse resp)
            throws Exception {

        // get parameters from the request
        String firstName = ServletHelper.getParameter(req, "firstName").trim();
        String lastName = ServletHelper.getParameter(req, "lastName").trim();

        String newEdTechLogin = ServletHelper.getParameter(req, "newEdTechLogin")
                .trim();
        String studentEmail = ServletHelper.getParameter(req, "stuEmail");

        if ((firstName.length() == 0) || (lastName.length() == 0)) {
            logger.error("Student first and/or last name is missing.");
            return;
        }

        // the id for an ed tech is OPTIONAL_ID if nothing is selected
        Long newEdTechId = ServletHelper.idFromRequestParameter(req, "newEdTechId");

        // get the advisor (mentor) and their institution
        PL2UserItem userItem = ServletHelper.getLoggedInUserItem(req);

        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get((Long) userItem.getAdvisor().getId());

        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institutionItem = institutionDao.get((Long) advisorItem.getInstitution().getId());

        EdTechDao edTechDao = DaoFactory.DEFAULT.getEdTechDao();
        EdTechItem newEdTechItem = !OPTIONAL_ID.equals(newEdTechId) ? edTechDao.get(newEdTechId)
                : null;

        // step 1: Get the salt
        String schoolSaltStr = userItem.getSalt();
        List<PL2StudentItem> studentList = new ArrayList<PL2StudentItem>();
        PL2StudentItem newStudentItem = null;
        try {
            byte[] schoolSalt = PL2Utils.decodeString(schoolSaltStr);

            // step 2: create a new student in this institution
            // generate this user's salt
            byte[] bytes = new byte[24];
            byte[] userSalt = PL2Utils.generateSalt( bytes );

            // add the student
            newStudentItem = PL2Utils.createStudent(firstName, lastName,
                    institutionItem, schoolSalt, userSalt);
            studentList.add(newStudentItem);

            // step 3: connect the student to the EdTech
            if (newEdTechItem != null) {
                StudentEdTechMapItem newMap = new StudentEdTechMapItem();
                newMap.setEdTechExternal(newEdTechItem);
                newMap.setStudentExternal(newStudentItem);

                // set the anonymized login
                String anonEdTechLogin = generateAnonEdTechLogin(newEdTechLogin, schoolSalt, userSalt);
                newMap.setAnonEdTechLogin(anonEdTechLogin);

                StudentEdTechMapDao edTechMapDao = DaoFactory.DEFAULT.getStudentEdTechMapDao();
                edTechMapDao.saveOrUpdate(newMap);
            }

            // step 4: Connect the student to the advisor
            String [] newAdvIds = ServletHelper.getParameterValues( req, "newAdvisorId" );
            if(newAdvIds != null){
                for(String s : newAdvIds){
                    Long advId = null;
                    try {
                        advId = Long.parseLong(s);

                    } catch (NumberFormatException e) {
                        logger.error("Failed to parse id: " + s);
                        advId = null;
                    }
                    if(advId != null){
                        AdvisorItem newAdvisorItem = advisorDao.get(advId);
                        AdvisorStudentMapDao mapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
                        AdvisorStudentMapItem item = new AdvisorStudentMapItem();
                        item.setStudentExternal(newStudentItem);
                        item.setAdvisorExternal(newAdvisorItem);
                        mapDao.saveOrUpdate(item);
                    }
                }
            }

            List<Long> groupIds = ServletHelper.idsFromRequestParameter( req, "groupIds" );
            if(groupIds != null){
                StudentGroupMapDao sgmDao = DaoFactory.DEFAULT.getStudentGroupMapDao();
                for(Long groupId : groupIds){
                    StudentGroupMapId sgmId = new StudentGroupMapId((Long) newStudentItem.getId(), groupId);
                    StudentGroupMapItem sgmItem = new StudentGroupMapItem();
                    sgmItem.setId(sgmId);
                    sgmDao.saveOrUpdate(sgmItem);
                }
            }

            // step 5: Add the user if an email was given for this student.
            if ((studentEmail != null) && (studentEmail.trim().length() > 0)) {
                // create a new User
                PL2UserItem newUser = new PL2UserItem();

                newUser.setStudent(newStudentItem);
                newUser.setCreationTime(ServletHelper.getCurrentDate(newUser));
                newUser.setLoginId(null);
                newUser.setEmail(studentEmail.trim());
                newUser.setLoginType("Google");

                // Use the salt from the logged in user's school
                newUser.setSalt(schoolSaltStr);

                // save new User
                PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
                userDao.saveOrUpdate(newUser);

                // log registration
                PL2UserLogger.log(newUser, newStudentItem, "Register");
            }
        } catch (Exception e) {
            logger.error("Failed to add new student: " + e);
            throw e;
        }

        // log
        PL2UserLogger.log(userItem, advisorItem, newStudentItem,
                "Added a student", "New student added. Id = "
                        + (Long) newStudentItem.getId());

    }

    /**
     * Add students listed in the uploaded file. This method is called when a mentor
     * uploads multiple students.
     *
     * @param req the HTTP request
     * @param resp the HTTP response
     * @param items the list of all parameters from the request
     * @throws Exception if something goes wrong
     */
    private void addStudents(HttpServletRequest req, HttpServletResponse resp,
            List<FileItem> items) throws Exception {

        if (!ServletFileUpload.isMultipartContent(req)) {
            return;
        }

        if ((items == null) || (items.size() == 0)) {
            return; // nothing to save
        }

        // make sure the panel remains open after a method call
        req.getSession().setAttribute(PL2_OPEN_ADD_STUDENTS_ATTR, "true");

        // get the uploaded file
        FileItem fileItem = null;
        FileItem uploadFileItem;
        Iterator<FileItem> it = items.iterator();
        while (it.hasNext()) {
            uploadFileItem = it.next();
            if (uploadFileItem.getFieldName().equals("file")) {
                fileItem = uploadFileItem;
                break;
            }
        }
        if (fileItem == null) {
            logger.error("Upload file not found.");
            return;
        }

        // get the selected advisor and the ed tech
        String newAdvisor = ServletHelper.getParameter( items, "newAdvisorId" );
        Long newEdTechId = ServletHelper.idFromRequestParameter(items, "newEdTechId");

        String tmpFileName = fileItem.getName();
        if (!tmpFileName.endsWith(TEMP_FILE_SUFFIX)) {
            String msg = "The specified file does not have a .csv extension.";
            req.getSession().setAttribute(PL2_MESSAGE_ATTR, msg);
            req.getSession().setAttribute(PL2_MESSAGE_LEVEL_ATTR, PL2_MESSAGE_LEVEL_ERROR);
            return;
        }
        // create a temp file and process it
        try {
            File tmpFile = File.createTempFile(tmpFileName, TEMP_FILE_SUFFIX);
            tmpFile.deleteOnExit();
            fileItem.write(tmpFile);
            handleUpload(req, tmpFile, newAdvisor, newEdTechId);
            // delete the temp file
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        } catch (Exception e) {
            logger.error("Failed to create and parse temp file: " + tmpFileName);
            throw e;
        }

        if (req.getSession().getAttribute(PL2_MESSAGE_ATTR) == null) {
            // don't open the upload panel
            req.getSession().setAttribute(PL2_OPEN_ADD_STUDENTS_ATTR, null);
        }

    }

    /**
     * Get the list of students from the input file and save them in the database.
     * @param req the HTTP request
     * @param tmpFile the uploaded file
     * @param newAdvisor the comma-separated advisor ids selected on a screen, or "-1" if none
     * @param newEdTechId the ed tech selected on a screen or OPTIONAL_ID if not selected
     */
    private void handleUpload(HttpServletRequest req, File tmpFile,
            String newAdvisor, Long newEdTechId) {

        String message = null;
        String messageLevel = null;

        String tmpFileName = tmpFile.getAbsolutePath();

        // get the mentor and their institution
        PL2UserItem userItem = ServletHelper.getLoggedInUserItem(req);

        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advisorDao.get((Long) userItem.getAdvisor().getId());

        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institutionItem = institutionDao.get((Long) advisorItem.getInstitution().getId());

        EdTechDao edTechDao = DaoFactory.DEFAULT.getEdTechDao();
        EdTechItem newEdTechItem = !OPTIONAL_ID.equals(newEdTechId) ? edTechDao.get(newEdTechId)
                : null;

        // step 1: Get the salt. All users from the file will have the same salt.
        String schoolSaltStr = userItem.getSalt();
        byte[] schoolSalt = null;
        try {
            schoolSalt = PL2Utils.decodeString(schoolSaltStr);
        } catch (Exception e) {
            logger.debug("Failed to decode school salt: " + e);
            message = "Failed to determine school password. Please contact us.";
            messageLevel = PL2_MESSAGE_LEVEL_ERROR;
        }

        List<PL2Utils.User> users = null;
        try {
            users = PL2Utils.readInputFile(tmpFileName);
        } catch (Exception e) {
            logger.debug("Failed to parse input file: " + e);
            message = e.getMessage();
            messageLevel = PL2_MESSAGE_LEVEL_ERROR;
        }
        if (message != null) {
            req.getSession().setAttribute(PL2_MESSAGE_ATTR, message);
            req.getSession().setAttribute(PL2_MESSAGE_LEVEL_ATTR, messageLevel);
            return; // something went wrong
        }
        logger.debug("Read " + users.size() + " lines from the input file.");

        List<PL2StudentItem> studentList = new ArrayList<PL2StudentItem>();
        PL2Utils.User u;
        Iterator<PL2Utils.User> usersIt = users.iterator();
        while (usersIt.hasNext()) {
            u = usersIt.next();

            // step 2: create a new student in this institution
            // generate this user's salt
            byte[] bytes = new byte[24];
            byte[] userSalt = PL2Utils.generateSalt( bytes );

            // add the student
            PL2StudentItem newStudentItem = PL2Utils.createStudent(
                    u.getFirstName(), u.getLastName(), institutionItem,
                    schoolSalt, userSalt);
            studentList.add(newStudentItem);

            // step 3: connect the student to the EdTech
            if (newEdTechItem != null) {
                StudentEdTechMapItem newMap = new StudentEdTechMapItem();
                newMap.setEdTechExternal(newEdTechItem);
                newMap.setStudentExternal(newStudentItem);
                newMap.setAnonEdTechLogin(""); // TODO: Add anonymized Mathia login?

                StudentEdTechMapDao edTechMapDao = DaoFactory.DEFAULT.getStudentEdTechMapDao();
                edTechMapDao.saveOrUpdate(newMap);
            }

            // step 4: Connect the student to the advisor
            if(!newAdvisor.equals(UNASSIGNED_ADVISOR_ID_STR)){
                String [] newAdvIds = newAdvisor.split(","); //values are comma-separated
                for(String s : newAdvIds){
                    Long advId = null;
                    try {
                        advId = Long.parseLong(s);
                    } catch (NumberFormatException e) {
                        logger.error("Failed to parse id: " + s);
                        advId = null;
                    }
                    if(advId != null){
                        AdvisorItem newAdvisorItem = advisorDao.get(advId);
                        AdvisorStudentMapDao mapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
                        AdvisorStudentMapItem item = new AdvisorStudentMapItem();
                        item.setStudentExternal(newStudentItem);
                        item.setAdvisorExternal(newAdvisorItem);
                        mapDao.saveOrUpdate(item);
                    }
                }
            }

            // step 5: Add the user if an email was given for this student.
            String studentEmail = u.getEmail();
            if ((studentEmail != null) && (studentEmail.trim().length() > 0)) {
                // create a new User
                PL2UserItem newUser = new PL2UserItem();

                newUser.setStudent(newStudentItem);
                newUser.setCreationTime(ServletHelper.getCurrentDate(newUser));
                newUser.setLoginId(null);
                newUser.setEmail(studentEmail);
                newUser.setLoginType("Google");

                // Use the salt from the logged in user's school
                newUser.setSalt(schoolSaltStr);

                // save new User
                PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
                userDao.saveOrUpdate(newUser);

                // log registration
                PL2UserLogger.log(newUser, newStudentItem, "Register");
            }
        }
    }

    /**
     * Send an email to help about the new students added by a user.
     * @param userItem the user who added students
     * @param studentList the list of the added students
     */
    private void notifyHelp(PL2UserItem userItem, List<PL2StudentItem> studentList) {
        Integer numStudents = studentList.size();
        if (numStudents == 0) {
            return;
        }

        String subject = "New student(s) added";

        StringBuffer message = new StringBuffer();
        message.append("<!DOCTYPE html><html lang=\"en\"><body>");

        if (userItem.getEmail() != null) {
            message.append("<p>User ");
            message.append("<a href=\"mailto:");
            message.append(userItem.getEmail());
            message.append("\">");
            message.append(userItem.getEmail());
            message.append("</a>");
            message.append(" has added the following new students: ");
        } else {
            message.append("<p>A user has added the following new students: ");
        }
        message.append("</p>");

        message.append("<ul>");
        Iterator<PL2StudentItem> it = studentList.iterator();
        PL2StudentItem stu;
        while (it.hasNext()) {
            stu = it.next();
            message.append("<li>");
            message.append(stu.getAnonId());
            message.append("</li>");
        }
        message.append("</ul>");

        message.append("</body></html>");

        MailUtils.sendEmail("app-help@lists.example", //
                "app-help@lists.example", //
                null, null, subject, message.toString());
    }

    /**
     * Send the user a template for uploading multiple students.
     * @param req the HTTP request
     * @param resp the HTTP response
     */
    private void downloadAddStudentsTemplate(HttpServletRequest req, HttpServletResponse resp) {
        String fileName = pl2BaseDir + "/" + ADD_STUDENTS_TEMPLATE_FILENAME;
        File templateFile = new File(fileName);
        ServletHelper.sendFile(resp, templateFile);
    }

    /**
     * Save institution settings.
     * @param req the HTTP request
     * @param resp the HTTP response
     */
    private void saveInstitutionSettings(HttpServletRequest req, HttpServletResponse resp) {
        InstitutionStatusTranslationDao statusTranslationDao
            = DaoFactory.DEFAULT.getInstitutionStatusTranslationDao();

        // get the institution
        PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
        Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisor = advisorDao.get(advisorId);
        Long institutionId = (Long) advisor.getInstitution().getId();
        if (!loggedInUserItem.isInstitutionAdmin(institutionId)) {
            return; // only institution admins change the institution settings
        }

        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institutionItem = institutionDao.get(institutionId);

        // save translations for index status codes
        for (final String status : StudentStatusItem.STATUS_ENUM) {
            String translation = ServletHelper.getParameter(req, status);
            if ((translation != null) && (translation.length() > 0)) {
                InstitutionStatusTranslationId transId =
                        new InstitutionStatusTranslationId(institutionId, status);
                InstitutionStatusTranslationItem transItem =
                    statusTranslationDao.get(transId);
                if (transItem == null) {
                    transItem = new InstitutionStatusTranslationItem();
                    transItem.setId(transId);
                    transItem.setStatus(status);
                    transItem.setTranslation(translation);
                    statusTranslationDao.saveOrUpdate(transItem);
                } else {
                    transItem.setTranslation(translation);
                    statusTranslationDao.saveOrUpdate(transItem);
                }
            } else { // no translation given, remove any existing one
                InstitutionStatusTranslationId transId =
                        new InstitutionStatusTranslationId(institutionId, status);
                InstitutionStatusTranslationItem transItem =
                    statusTranslationDao.get(transId);
                if (transItem != null) {
                    statusTranslationDao.delete(transItem);
                }
            }
        }

        // save institution settings
        InstitutionSettingsDao settingsDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();

        // get the current values for these settings or create them
        List<InstitutionSettingsItem> settingsList =
            settingsDao.findByInstitution(institutionItem);
        InstitutionSettingsItem settings;

        if (settingsList != null && settingsList.size() > 0) {
            settings = settingsList.get(0);
        } else {
            settings = new InstitutionSettingsItem();
            settings.setInstitution(institutionItem);
        }

        Date defaultGoalCompletionDate = null;
        Double defaultObjectiveTime = null;
        Double defaultObjectivePropCorrect = null;
        Integer defaultObjectiveProblemsCompleted = null;

        try {
            String newGoalCompletionDateStr =
                req.getParameter("defaultGoalCompletionDate");
            defaultGoalCompletionDate = new SimpleDateFormat("MM/dd/yyyy")
                .parse(newGoalCompletionDateStr);
        } catch (Exception e) {}

        try {
            defaultObjectiveTime = new Double(req.getParameter("defaultTime"));
        } catch (Exception e) {}

        try {
            defaultObjectivePropCorrect = ((new Double(req.getParameter("defaultPropCorrect")))/100);
        } catch (Exception e) {}

        try {
            Double temp = new Double(req.getParameter("defaultProblemsCompleted"));
            defaultObjectiveProblemsCompleted = temp.intValue();
        } catch (Exception e) {}
        settings.setDefaultGoalCompletionDate(defaultGoalCompletionDate);
        settings.setDefaultObjectiveTime(defaultObjectiveTime);
        settings.setDefaultObjectivePropCorrect(defaultObjectivePropCorrect);
        settings.setDefaultObjectiveProblemsCompleted(defaultObjectiveProblemsCompleted);

        settingsDao.saveOrUpdate(settings);
    }

    /**
     * Encrypts the EdTech login.
     * @param login the user's login
     * @param schoolSalt the school's salt
     * @param userSalt the user's salt
     * @return the encrypted login or an empty string if encryption returned null
     */
    private String generateAnonEdTechLogin(String login, byte[] schoolSalt, byte[] userSalt) {
        // check if is a Mathia URL
        if (login.startsWith(CL_MATHIA_URL)) {
            login = parseMathiaUrl(login);
        }
        String result = PL2Utils.encrypt(login, schoolSalt, userSalt);
        return (result == null) ? "" : result;
    }

    /**
     * Parse Mathia URL to extract user_id parameter.
     * @param url Mathia URL
     * @return the user_id parameter value or the original string if it wasn't found
     */
    private String parseMathiaUrl(String url) {
        String result = url;
        String[] vals = url.split(CL_URL_SEP);

        for (String s : vals) {
            if (s.startsWith(CL_USER_ID)) {
                result = s.substring(s.indexOf("=") + 1);
            }
        }

        return result;
    }

}
