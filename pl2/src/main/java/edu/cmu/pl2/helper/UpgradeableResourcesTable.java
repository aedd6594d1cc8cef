/*
 * Builds the rows of a table of resources whose type may be upgraded and turns them into a JSON
 * array for a page. The constructor fills the rows once, choosing the source by its flag: on an
 * institution admin page it takes only the logged-in user's institution's mentor resources,
 * otherwise it gathers resources across every institution. Each row holds the resource name, id,
 * link HTML from AdvancedSearchResources, an upgrade span and an author name. toJavaScriptObject
 * only reads the rows built in the constructor, so each call serializes the same data.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeableResourcesTable {
    
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private static Logger staticLogger = Logger.getLogger(DtoHelper.class.getName());
    
    private PL2UserItem loggedInUserItem;
    
    /**
     * Filled once by the constructor and never rebuilt, so a table reflects the database as it was
     * when it was created.
     */
    private List<UpgradeableResourceRow> rows;
    
    public UpgradeableResourcesTable(PL2UserItem loggedInUser, boolean institutionAdminPage) {
        
	loggedInUserItem = loggedInUser;

        if (institutionAdminPage) {
            rows = getInstitutionUpgradeableResources(loggedInUserItem);
        }
        else {
            rows = getSystemUpgradeableResources(loggedInUserItem);
        }
    }
    
    /**
     * Collects mentor resources from every institution, and institution resources only from
     * institutions not marked independent, then builds one row per resource with the upgrade flag
     * set to true.
     */
    private static List<UpgradeableResourceRow> getSystemUpgradeableResources(PL2UserItem user) {
        List<UpgradeableResourceRow> rows = new ArrayList<UpgradeableResourceRow>();
        
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        
        List<ResourceItem> mentorResources = new ArrayList<ResourceItem>();
        List<ResourceItem> institutionResources = new ArrayList<ResourceItem>();
        for (InstitutionItem institution : DaoFactory.DEFAULT.getInstitutionDao().findAll()) {
            mentorResources.addAll(resDao.getMentorResources(institution));
            // A null independent flag counts as not independent, so only institutions whose flag
            // is explicitly true are left out here; their mentor resources are still added by the
            // line above.
            if ((institution.getIndependent() == null) || (institution.getIndependent() == false)) {
                institutionResources.addAll(resDao.getInstitutionResources(institution));
            }
        }
        
        List<ResourceItem> resources = new ArrayList<ResourceItem>();
        resources.addAll(mentorResources);
        resources.addAll(institutionResources);
        
        // The combined list can hold the same resource more than once, from both lists or from
        // several institutions, so it goes through removeDuplicates before any row is built.
        resources = resDao.removeDuplicates(resources);
        
        for (ResourceItem resource : resources) {
            UpgradeableResourceRow row = new UpgradeableResourceRow();
            
            row.resourceName = resource.getName();
            
            // The cast assumes the item's id is a Long; any other id type fails here with a
            // ClassCastException.
            row.resourceId = (Long) resource.getId();
            
            row.resourceHtml = AdvancedSearchResources.getResourceHtml(row.resourceId, row.resourceName, null);
            
            row.upgradeHtml = upgradeResourceHtml(resource, user, true);
            
            row.author = getAuthorName(resource);
            
            rows.add(row);
        }

        return rows;
    }
    
    /**
     * Uses only the mentor resources of the user's own institution and does no duplicate removal,
     * unlike the system-wide path.
     */
    private static List<UpgradeableResourceRow> getInstitutionUpgradeableResources(PL2UserItem user) {
        List<UpgradeableResourceRow> rows = new ArrayList<UpgradeableResourceRow>();
        InstitutionItem institutionItem = user.getInstitution();
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        List<ResourceItem> resources = resDao.getMentorResources(institutionItem);
        
        for (ResourceItem resource : resources) {
            UpgradeableResourceRow row = new UpgradeableResourceRow();
            
            row.resourceName = resource.getName();
            
            row.resourceId = (Long) resource.getId();
            
            row.resourceHtml = AdvancedSearchResources.getResourceHtml(row.resourceId, row.resourceName, null);
            
            row.upgradeHtml = upgradeResourceHtml(resource, user, false);
            
            row.author = getAuthorName(resource);
            
            rows.add(row);
        }
        
        return rows;
    }
    
    /**
     * For an institutionResource the author is the creating institution's name; for an
     * advisorResource it is the email of the last user of the creating advisor that has one, since
     * the loop overwrites it each time. For example, users with emails [a, none, b] give "b". Any
     * other type, a missing creator or no user with an email leaves "".
     */
    public static String getAuthorName(ResourceItem resourceItem) {
        String authorName = "";
        
        // Calls equals on the stored type, so a resource with a null type throws a
        // NullPointerException instead of returning "".
        if (resourceItem.getResourceType().equals("institutionResource")) {
            InstitutionItem institution = resourceItem.getCreatedByInstitution();
            if (institution != null) {
                // The institution is fetched again by its id through the institution DAO, and the
                // name is read from that fetched item.
                institution = DaoFactory.DEFAULT.getInstitutionDao().get((Long) institution.getId());
                authorName = institution.getName();
            }
        }
        else if (resourceItem.getResourceType().equals("advisorResource")) {
            AdvisorItem advisor = resourceItem.getCreatedByAdvisor();
            if (advisor != null) {
                List<PL2UserItem> users = DaoFactory.DEFAULT.getPL2UserDao().findByAdvisor(advisor);
                if ((users != null) && !users.isEmpty()) {
                    for (PL2UserItem resourceAuthor : users) {
                        if ((resourceAuthor != null) && (resourceAuthor.getEmail() != null)) {
                            authorName = resourceAuthor.getEmail();
                        }
                    }
                }
            }
        }
        
        return authorName;
    }
    
    /**
     * Returns a span whose class is edit-resource-type only when typeIsEditable allows this user,
     * otherwise an empty class. For id 42 an editable resource gives <span
     * class="edit-resource-type" resource_id="42" >Click to Upgrade</span>.
     */
    public static String upgradeResourceHtml(ResourceItem resourceItem,
                                             PL2UserItem userItem,
                                             Boolean isSystemAdmin) {
        
        StringBuilder html = new StringBuilder("");
        
        String editTypeClass = "";
        if (resourceItem.typeIsEditable(userItem)) {
            editTypeClass = "edit-resource-type";
        }
        
        html.append("<span class=\"" + editTypeClass + "\" resource_id=\"" + resourceItem.getId() + "\" >");
        html.append("Click to Upgrade");
        html.append("</span>");
        
        return html.toString();
    }
    
    /**
     * Builds one JSON object per row, in row order. If a put throws, the error is logged and the
     * partly filled object is still appended, so the array always has one entry per row.
     */
    public JSONArray toJavaScriptObject() {
        JSONArray jsRows = new JSONArray();
        
        for (UpgradeableResourceRow row : rows) {
            JSONObject jsRow = new JSONObject();
            
            try {
                jsRow.put( "resourceName",row.resourceName );
                jsRow.put( "resourceHtml", row.resourceHtml );
                jsRow.put( "resourceId", row.resourceId );
                jsRow.put( "upgradeHtml", row.upgradeHtml );
                jsRow.put( "author", row.author );
            } catch(JSONException e) {
                logger.error("Error building mentor data table row" + ServletHelper.stackTrace(e));
            }
            
            jsRows.put(jsRow);
        }
        
        return jsRows;
    }
    
    @SuppressWarnings("unused")
    private static class UpgradeableResourceRow {

        public String resourceName;

        public String resourceHtml;
        
        public Long resourceId;

        public String upgradeHtml;
        
        public String author;
    }

}
