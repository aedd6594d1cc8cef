package edu.cmu.pl2.item;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dao.ResourceFileDao;
import edu.cmu.pl2.dao.ResourceLinkDao;
import edu.cmu.pl2.dao.ResourcePinnedDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pslc.datashop.item.Item;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Resource object.
 */
public class ResourceItem extends Item implements Serializable, Comparable {

    private Long                    id;
    private String                  name;
    private String                  description;
    private String                  instructions;
    private String                  testimonial;
    private Boolean                 systemAvailability;
    private InstitutionItem         createdByInstitution;
    private AdvisorItem             createdByAdvisor;
    private PL2UserItem             createdBySystem;
    private Boolean                 useOnYourOwn;
    private Boolean                 useWithStudent;
    private Boolean                 isWizardDefault;
    private Set<ResourceLinkItem>   resourceLinks;    // one-to-many
    private Set<ResourcePromptItem> resourcePrompts; // one-to-many

    /** Available resource types */
    public static final String SYSTEM_RESOURCE      = "systemResource";
    /**
     * These strings are compared with equals by the permission and display methods.
     * getResourceType returns one of them or null.
     */
    public static final String ADVISOR_RESOURCE     = "advisorResource";
    public static final String INSTITUTION_RESOURCE = "institutionResource";

    /** Default constructor. */
    public ResourceItem() {
        super();
    }

    /**
     * Constructor.
     * @param resourceId as a long
     */
    public ResourceItem(Long resourceId) {
        super();
        this.id = resourceId;
    }

    /**
     * @return Returns the id.
     */
    public Comparable getId() {
        // Declared as Comparable, so callers in this class cast the result back to Long.
        return this.id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return Returns the instructions.
     */
    public String getInstructions() {
        return this.instructions;
    }

    /**
     * @param instructions The instructions to set.
     */
    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * @return Returns the testimonial.
     */
    public String getTestimonial() {
        return this.testimonial;
    }

    /**
     * @param testimonial The testimonial to set.
     */
    public void setTestimonial(String testimonial) {
        this.testimonial = testimonial;
    }

    /**
     * @return Returns whether system-wide.
     */
    public Boolean getSystemAvailability() {
        return this.systemAvailability;
    }

    /**
     * @param systemAvailability The systemAvailability to set.
     */
    public void setSystemAvailability(Boolean systemAvailability) {
        this.systemAvailability = systemAvailability;
    }

    /**
     * @return Returns the createdByInstitution.
     */
    public InstitutionItem getCreatedByInstitution() {
        return this.createdByInstitution;
    }

    /**
     * @param createdByInstitution The createdByInstitution to set.
     */
    public void setCreatedByInstitution(InstitutionItem createdByInstitution) {
        this.createdByInstitution = createdByInstitution;
    }

    /**
     * @return Returns the createdByAdvisor.
     */
    public AdvisorItem getCreatedByAdvisor() {
        return this.createdByAdvisor;
    }

    /**
     * @param createdByAdvisor The createdByAdvisor to set.
     */
    public void setCreatedByAdvisor(AdvisorItem createdByAdvisor) {
        this.createdByAdvisor = createdByAdvisor;
    }

    /**
     * @return Returns the createdBySystem.
     */
    public PL2UserItem getCreatedBySystem() {
        return this.createdBySystem;
    }

    /**
     * @param createdBySystem The createdBySystem to set.
     */
    public void setCreatedBySystem(PL2UserItem createdBySystem) {
        this.createdBySystem = createdBySystem;
    }

    /**
     * @return Returns the useOnYourOwn.
     */
    public Boolean getUseOnYourOwn() {
        return this.useOnYourOwn;
    }

    /**
     * @param useOnYourOwn The useOnYourOwn to set.
     */
    public void setUseOnYourOwn(Boolean useOnYourOwn) {
        this.useOnYourOwn = useOnYourOwn;
    }
    
    /**
     * @return Returns the useWithStudent.
     */
    public Boolean getUseWithStudent() {
        return this.useWithStudent;
    }
    
    /**
     * @param useWithStudent The useWithStudent to set.
     */
    public void setUseWithStudent(Boolean useWithStudent) {
        this.useWithStudent = useWithStudent;
    }
    
    /**
     * @return Returns the isWizardDefault.
     */
    public Boolean getIsWizardDefault() {
        return this.isWizardDefault;
    }

    /**
     * @param isWizardDefault The isWizardDefault to set.
     */
    public void setIsWizardDefault(Boolean isWizardDefault) {
        this.isWizardDefault = isWizardDefault;
    }
    
    /**
     * @return Returns the default resource to be used on new strategy wizard
     */
    public static ResourceItem getWizardDefault() {
        ResourceItem defaultResource = null;
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        List <ResourceItem> defaultResources = resDao.findByWizardDefault();
        if (defaultResources != null && !defaultResources.isEmpty()) {
            // If several resources are marked as wizard default, only the first in DAO order is
            // used. Null means no default exists.
            defaultResource = defaultResources.get(0);
        } 
        return defaultResource; 
    }
 
    /**
     * @return Returns the resourceLinks.
     */
    protected Set<ResourceLinkItem> getResourceLinks() {
        // Created lazily, so the add and remove helpers and the sorted view never see null, even
        // after setResourceLinks(null).
        if (resourceLinks == null) {
            resourceLinks = new HashSet<ResourceLinkItem>();
        }
        return this.resourceLinks;
    }

    /**
     * Returns a defensive copy of the resource links.
     * @return List of resource links sorted by value
     */
    public List<ResourceLinkItem> getResourceLinksExternal() {
        // The copy is sorted by the link items' natural order and wrapped read-only. Edits cannot
        // reach the backing set, and later changes to the set do not show in an already returned
        // list.
        List<ResourceLinkItem> sortedList =
            new ArrayList<ResourceLinkItem>(getResourceLinks());
        Collections.sort(sortedList);
        return Collections.unmodifiableList(sortedList);
    }

    /**
     * Adds a resource link.
     * @param item ResourceLinkItem
     */
    public void addResourceLink(ResourceLinkItem item) {
        // A link already present by equals is not added again.
        if (!getResourceLinks().contains(item)) {
            getResourceLinks().add(item);
        }
    }
    
    /**
     * Removes a resource link.
     * 
     * @param item ResourceLinkItem
     */
    public void removeResourceLink(ResourceLinkItem item) {
        if (getResourceLinks().contains(item)) {
            getResourceLinks().remove(item);
        }
    }

    /**
     * @param resourceLinks The resourceLinks to set.
     */
    public void setResourceLinks(Set<ResourceLinkItem> resourceLinks) {
        this.resourceLinks = resourceLinks;
    }

    /**
     * @return Returns the resourcePrompts.
     */
    protected Set<ResourcePromptItem> getResourcePrompts() {
        // Created lazily, so the add and remove helpers and the sorted view never see null, even
        // after setResourcePrompts(null).
        if (resourcePrompts == null) {
            resourcePrompts = new HashSet<ResourcePromptItem>();
        }
        return this.resourcePrompts;
    }

    /**
     * Returns a defensive copy of the resourcePrompts.
     * @return List of resource prompts sorted by value
     */
    public List<ResourcePromptItem> getResourcePromptsExternal() {
        // The copy is sorted by the prompt items' natural order and wrapped read-only. Changes to
        // the backing set after this call do not show in it.
        List<ResourcePromptItem> sortedList =
            new ArrayList<ResourcePromptItem>(getResourcePrompts());
        Collections.sort(sortedList);
        return Collections.unmodifiableList(sortedList);
    }

    /**
     * Adds a resource prompt.
     * @param item ResourcePromptItem
     */
    public void addResourcePrompt(ResourcePromptItem item) {
        // A prompt already present by equals is not added again.
        if (!getResourcePrompts().contains(item)) {
            getResourcePrompts().add(item);
        }
    }
    
    /**
     * Removes a resource prompt.
     * @param item ResourcePrompt Item
     */
    public void removeResourcePrompt(ResourcePromptItem item) {
        if (getResourcePrompts().contains(item)) {
            getResourcePrompts().remove(item);
        }
    }

    /**
     * @param resourcePrompts The resourcePrompts to set.
     */
    public void setResourcePrompts (Set<ResourcePromptItem> resourcePrompts) {
        this.resourcePrompts = resourcePrompts;
    }
    
    /**
     * Whether the specific student-advisor pair has 
     * assigned a resource and has not used the resource yet.
     * 
     * @param studentItem PL2StudentItem
     * @param advisorItem AdvisorItem
     * @return true if exists a resource assigned that is not used and false otherwise
     */
    public boolean isAssignedAndUnused(PL2StudentItem studentItem, AdvisorItem advisorItem) {
        boolean assignedAndUnused = false;
        
        ResourceAssignedDao resAssigDao = DaoFactory.DEFAULT.getResourceAssignedDao();
        List<ResourceAssignedItem> assignedResource = resAssigDao.findByAdvisorAndStudentAndResource(
                                                        advisorItem, studentItem, this, false, true);
        // Any record returned for this advisor, student and resource makes the result true.
        if (assignedResource != null && !assignedResource.isEmpty()) {
            assignedAndUnused = true;
        }
        return assignedAndUnused;
    }
    
    /**
     * Gets the list of strategies that use this resource, if any
     * 
     * @return strategies the list of strategies that use this resource
     */
    public List<StrategyOptionItem> getStrategies() {
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        List<StrategyOptionItem> strategies = resDao.findStrategies(this);
        return strategies;
    }
    
    /**
     * Gets the list of categories that use this resource, if any
     * 
     * @return categories the list of categories that use this resource
     */
    public List<ResourceCategoryItem> getCategories() {
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        List<ResourceCategoryItem> categories = resDao.findCategories(this);
        return categories;
    }
    
    /**
     * Get one available link for this resource
     * 
     * @return link an available resource link, or null if none
     */
    public ResourceLinkItem getOneLink() {
        ResourceLinkItem link = null;
        ResourceLinkDao linkDao = DaoFactory.DEFAULT.getResourceLinkDao();
        List<ResourceLinkItem> linkItems = linkDao.findByResource(this);
        if (linkItems != null) {
            // Each non-null entry is reloaded by id and overwrites the previous one, so the last
            // non-null entry in DAO order is returned. Returns null for a null or empty list.
            for (ResourceLinkItem linkItem : linkItems) {
                if (linkItem != null) {
                    Long linkId = (Long) linkItem.getId();
                    link = linkDao.get(linkId);
                }      
            }
        }
        return link;    
    }
    
    /**
     * Get one available file for this resource
     *  
     * @return file an available file for this resource, or null if none
     */
    public ResourceFileItem getOneFile() {
        ResourceFileItem file = null;
        ResourceFileDao fileDao = DaoFactory.DEFAULT.getResourceFileDao();
        List<ResourceFileItem> fileItems = fileDao.findByResource(this);
        if (fileItems != null) {
            // Each non-null entry is reloaded by id and overwrites the previous one, so the last
            // non-null entry in DAO order wins. Returns null for a null or empty list.
            for (ResourceFileItem fileItem : fileItems) {
                if (fileItem != null) {
                    Long fileId = (Long) fileItem.getId();
                    file = fileDao.get(fileId);
                }
            }
        }     
        return file;
    }
    
    /**
     * Check whether the user has the ability to edit the type of this resource.
     * System admins can edit the type of any non-system resource; institution
     * admins can edit the type of mentor resources authored within their institution.
     * 
     * @param user the logged in user
     * @return canEdit true if the user can edit the resource type, false otherwise 
     */
    public Boolean typeIsEditable(PL2UserItem user) {
        // Both checks run without an early return, and either one alone sets the result to true. A
        // system resource stays non-editable even for a system admin.
        Boolean canEdit = new Boolean(false);
        String resourceType = this.getResourceType();
        if (user.isSystemAdmin() && !resourceType.equals(ResourceItem.SYSTEM_RESOURCE)) {
            canEdit = true;
        }
        // Only advisor-type resources qualify here. The author's institution is read from a
        // freshly loaded advisor rather than from the association on this item.
        if (user.isInstitutionAdmin()
                && this.getCreatedByAdvisor() != null
                && resourceType.equals(ResourceItem.ADVISOR_RESOURCE)) {
            Long authorAdvisorId = (Long) this.getCreatedByAdvisor().getId();
            AdvisorItem authorAdvisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(authorAdvisorId);
            Long authorInstitutionId = (Long) authorAdvisorItem.getInstitution().getId();
            if (user.isInstitutionAdmin(authorInstitutionId)) {
                canEdit = true;
            }
        }
        return canEdit;     
    }
    
    /**
     * Check whether the logged in user can edit this resource
     * 
     * @param user the logged in user
     * @return canEdit true if the user can edit this resource, false otherwise
     */
    public Boolean userCanEdit(PL2UserItem user) {
        // The user's advisor is loaded before the system admin check, so every caller must have an
        // advisor record, admins included.
        Long advisorId = (Long) user.getAdvisor().getId();
        AdvisorItem advisor = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);      
        String resourceType = this.getResourceType();
        
        // Checks run in order and the first match returns. A system resource falls through to
        // false for everyone except system admins.
        if (user.isSystemAdmin()) {
            return new Boolean(true);
        } 
        // An institution resource is editable only by admins of the institution that created it.
        if (resourceType.equals(ResourceItem.INSTITUTION_RESOURCE) 
                && this.createdByInstitution != null) {
            Long resourceInstitutionId = (Long) this.createdByInstitution.getId();
            if (user.isInstitutionAdmin(resourceInstitutionId)) {
                return new Boolean(true);
            }  
        }
        // An advisor resource is editable by an admin of the author's institution, found by
        // reloading the author advisor, or by the author themself.
        if (resourceType.equals(ResourceItem.ADVISOR_RESOURCE) 
                && this.getCreatedByAdvisor() != null) {
            Long authorAdvisorId = (Long) this.getCreatedByAdvisor().getId();
            AdvisorItem authorAdvisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(authorAdvisorId);
            Long authorInstitutionId = (Long) authorAdvisorItem.getInstitution().getId();
            if (user.isInstitutionAdmin(authorInstitutionId)) {
                return new Boolean(true);
            }
        }
        if (resourceType.equals(ResourceItem.ADVISOR_RESOURCE) 
                && this.createdByAdvisor != null) {
            Long resourceAdvisorId = (Long) this.createdByAdvisor.getId();
            Long userAdvisorId = (Long) advisor.getId();
            if (resourceAdvisorId.equals(userAdvisorId)) {
                return new Boolean(true);
            }
        }
            
        return new Boolean(false);
    }
    
    /**
     * Check whether the logged in user can view this resource
     * 
     * @param user the logged in user
     * @return canView true if the user can view this resource, false otherwise
     */
    public Boolean userCanView(PL2UserItem user) {
        // As in userCanEdit, the user must have an advisor record even when the user is a system
        // admin.
        Long advisorId = (Long) user.getAdvisor().getId();
        AdvisorItem advisor = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);      
        String resourceType = this.getResourceType();
        
        if (user.isSystemAdmin()) {
            return new Boolean(true);
        } 
        // System resources are visible to every user.
        if (resourceType.equals(ResourceItem.SYSTEM_RESOURCE)) {
            return new Boolean(true);
        } 
        // Unlike editing, any user whose institution matches the creating institution can view it,
        // not only that institution's admins. The user must therefore have an institution.
        if (resourceType.equals(ResourceItem.INSTITUTION_RESOURCE) 
                && this.createdByInstitution != null) {
            Long resourceInstitutionId = (Long) this.createdByInstitution.getId();
            if (((Long) user.getInstitution().getId()).equals(resourceInstitutionId)) {
                return new Boolean(true);
            }  
        }
        if (resourceType.equals(ResourceItem.ADVISOR_RESOURCE) 
                && this.getCreatedByAdvisor() != null) {
            Long authorAdvisorId = (Long) this.getCreatedByAdvisor().getId();
            AdvisorItem authorAdvisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(authorAdvisorId);
            Long authorInstitutionId = (Long) authorAdvisorItem.getInstitution().getId();
            if (user.isInstitutionAdmin(authorInstitutionId)) {
                return new Boolean(true);
            }
        }
        if (resourceType.equals(ResourceItem.ADVISOR_RESOURCE) 
                && this.createdByAdvisor != null) {
            Long resourceAdvisorId = (Long) this.createdByAdvisor.getId();
            Long userAdvisorId = (Long) advisor.getId();
            if (resourceAdvisorId.equals(userAdvisorId)) {
                return new Boolean(true);
            }
        }
            
        return new Boolean(false);
    }
    
    /**
     * Get the name of the mentor or institution that authored/contributed to this resource
     * 
     * @param institutionPwd the institution password used to look up advisor names
     * @return authorName the name of the resource's author/contributor
     */
    public String getAuthorName(String institutionPwd) {
        // Stays empty when the type matches none of the branches or when the system creator cannot
        // be found.
        String authorName = "";
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        // Creator associations are read from this reloaded copy, while the type is computed from
        // this instance.
        ResourceItem resource = resDao.get(this.id);
        String resourceType = this.getResourceType();
        
        if (resourceType.equals(ResourceItem.SYSTEM_RESOURCE) 
                && resource.getCreatedBySystem() != null) {
            // For a system resource, the author shown is the advisor linked to the creating system
            // user. Names are resolved through DtoHelper using institutionPwd.
            Long userId = (Long) resource.getCreatedBySystem().getId();
            PL2UserItem creator = DaoFactory.DEFAULT.getPL2UserDao().get(userId);
            if (creator != null) {
                Long advisorId = (Long) creator.getAdvisor().getId();
                String firstName = DtoHelper.getAdvisorFirstName(advisorId, institutionPwd);
                String lastName = DtoHelper.getAdvisorLastName(advisorId, institutionPwd);
                authorName = firstName + " " + lastName;
                }     
        }
        else if (resourceType.equals(ResourceItem.INSTITUTION_RESOURCE)
                && this.createdByInstitution != null) {
            InstitutionItem institution = resource.getCreatedByInstitution();
            Long institutionId = (Long) institution.getId();
            institution = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
            authorName = institution.getName();
        }
        else if (resourceType.equals(ResourceItem.ADVISOR_RESOURCE) 
                && this.createdByAdvisor != null) {
            Long advisorId = (Long) resource.getCreatedByAdvisor().getId();
            String firstName = DtoHelper.getAdvisorFirstName(advisorId, institutionPwd);
            String lastName = DtoHelper.getAdvisorLastName(advisorId, institutionPwd);
            authorName = firstName + " " + lastName;
        }
        
        return authorName;
    }
    
    /**
     * Get the resource type of this resource: system-generated, mentor-created,
     * or institution-created.
     * 
     * @return resourceType the info for the resource type
     */
    public String getResourceType() {
        // When several creators are set, system availability wins, then institution, then advisor.
        // A null systemAvailability counts as false. Returns null when none of the three applies.
        // The permission, author and display methods below call equals on the result, so they need
        // one of the three to be set.
        String resourceType = null;
        if (systemAvailability != null && systemAvailability) {
            resourceType = ResourceItem.SYSTEM_RESOURCE;
        }
        else if (this.getCreatedByInstitution() != null) {
            resourceType = ResourceItem.INSTITUTION_RESOURCE;
            
        } else if (this.getCreatedByAdvisor() != null) {
            resourceType = ResourceItem.ADVISOR_RESOURCE;
        }
        
        return resourceType;
    }
    
    /**
     * Get the resource type of this resource in plain English: System, Mentor,
     * or Institution
     * 
     * @return resourceTypePlainStr the resource type in English
     */
    public String getResourceTypePlainString() {
        String resourceTypePlainStr = null;
        String resourceType = this.getResourceType();
        // The advisor type is shown to users as "Mentor". Null is returned if the type is none of
        // the three.
        if (resourceType.equals(ResourceItem.SYSTEM_RESOURCE)) {
            resourceTypePlainStr = "System";
        }
        else if (resourceType.equals(ResourceItem.INSTITUTION_RESOURCE)) {
            resourceTypePlainStr = "Institution";
        }
        else if (resourceType.equals(ResourceItem.ADVISOR_RESOURCE)) {
            resourceTypePlainStr = "Mentor";
        }
        return resourceTypePlainStr;
    }
    
    /**
     * Get the date this resource was last used.
     * 
     * @param resourceId the resource id
     * @return lastUsed the date this resource was last used.  
     *         returns the earliest representable date if never used.
     */
    public static Date getLastUsed (Long resourceId) {
        ResourceAssignedDao resAssDao = DaoFactory.DEFAULT.getResourceAssignedDao();
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        ResourceItem resourceItem = resDao.get(resourceId);
        // Long.MIN_VALUE milliseconds is the earliest representable Date, so the first used record
        // always replaces it. When nothing was used, this sentinel is returned instead of null,
        // unlike the overloads below.
        Date lastUsed = new Date(Long.MIN_VALUE);
        List <ResourceAssignedItem> assItems = resAssDao.findByResource(resourceItem);
        for (ResourceAssignedItem assItem : assItems) {
            if (assItem.getUsed() && lastUsed.compareTo(assItem.getDateUsed()) < 0) {
                lastUsed = assItem.getDateUsed();
            }
        }
        return lastUsed;
    }
    
    /**
     * Get the date this resource was last used by the given advisor.
     * 
     * @param resourceId the resource id
     * @param advisorId the advisor id 
     * @return lastUsed the date this resource was last used by the given advisor.
     *         returns null if never used.
     */
    public static Date getLastUsed (Long resourceId, Long advisorId) {
        ResourceAssignedDao resAssDao = DaoFactory.DEFAULT.getResourceAssignedDao();
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        AdvisorDao advDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advDao.get(advisorId);
        ResourceItem resourceItem = resDao.get(resourceId);
        
        Date lastUsed = null;
        // Seeded by the first used record. Null is returned when no record has the used flag.
        List<ResourceAssignedItem> assItems = resAssDao.findByAdivsorAndResource(advisorItem, resourceItem);
        for (ResourceAssignedItem assItem : assItems) {
            if (assItem.getUsed()) {
                if (lastUsed == null) {
                    lastUsed = assItem.getDateUsed();
                } else if (lastUsed.compareTo(assItem.getDateUsed()) < 0) {
                    lastUsed = assItem.getDateUsed();
                }
            }
        }
        return lastUsed;
   }
    
    
    /**
     * Get the date this resource was last used by the given advisor for the given student
     * 
     * @param resourceId the resource id
     * @param advisorId the advisor id
     * @param studentId the student id
     * @return lastUsed the date this resource was last used by the given advisor for the given student
     *         returns null if never used.
     */
    public static Date getLastUsed (Long resourceId, Long advisorId, Long studentId) {
        ResourceAssignedDao resAssDao = DaoFactory.DEFAULT.getResourceAssignedDao();
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        AdvisorDao advDao = DaoFactory.DEFAULT.getAdvisorDao();
        PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();
        AdvisorItem advisorItem = advDao.get(advisorId);
        ResourceItem resourceItem = resDao.get(resourceId);
        PL2StudentItem studentItem = stuDao.get(studentId);
        
        Date lastUsed = null; 
        // Seeded by the first used record. Null is returned when no record for this advisor and
        // student has the used flag.
        List <ResourceAssignedItem> assItems = resAssDao.findByAdvisorAndStudentAndResource(advisorItem, studentItem, resourceItem);
        for (ResourceAssignedItem assItem : assItems) {
            if (assItem.getUsed()) {
                if (lastUsed == null) {
                    lastUsed = assItem.getDateUsed();
                } else if (lastUsed.compareTo(assItem.getDateUsed()) < 0) {
                    lastUsed = assItem.getDateUsed();
                }
            }
        }
        return lastUsed;
    }
    
    /**
     * Count the number of times the resource was used
     * 
     * @param resourceId the resource's id
     * @return timesUsed the number of times the resource was used 
     */
    public static Integer countUseOfResource(Long resourceId) {
        // Counts only the assignment records flagged as used, not every assignment of the
        // resource.
        Integer timesUsed = new Integer(0);
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        ResourceAssignedDao resAssDao = DaoFactory.DEFAULT.getResourceAssignedDao();
        ResourceItem resourceItem = resDao.get(resourceId);
        List <ResourceAssignedItem> assItems = resAssDao.findByResource(resourceItem);
        for (ResourceAssignedItem assItem : assItems) {
            if (assItem.getUsed()) {
                timesUsed++;
            }
        }
        return timesUsed;
    }
    
    /**
     * Count the number of times the resource was used by the given advisor
     * 
     * @param resourceId the resource's id
     * @param advisorId the advisor's id
     * @return timesUsed the number of times the resource was used by the given advisor
     */
    public static Integer countUseOfResource(Long resourceId, Long advisorId) { 
        Integer timesUsed = new Integer(0);
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        ResourceItem resourceItem = resDao.get(resourceId);
        AdvisorDao advDao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem advisorItem = advDao.get(advisorId);
        ResourceAssignedDao resAssDao = DaoFactory.DEFAULT.getResourceAssignedDao();
        List<ResourceAssignedItem> assItems = resAssDao.findByAdivsorAndResource(advisorItem, resourceItem);
        for (ResourceAssignedItem assItem : assItems) {
            if (assItem.getUsed()) {
                timesUsed++;
            }
        }
        return timesUsed;
    }
    
    /** 
     * Given a list of unsorted resource ids, sort them by the resource
     * items' natural ordering.
     *  
     * @param unsortedIds the unsorted list of resource ids
     * @return sortedIds the list of sorted resource ids
     */ 
    public static List<Long> sortResourceIds(List<Long> unsortedIds) {
        // Duplicate ids stay duplicated, and each id costs one DAO load. Collections.sort is
        // stable, so items that compare equal keep their input order.
        List<Long> sortedIds = new ArrayList<Long>();
        List<ResourceItem> resources = new ArrayList<ResourceItem>();
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
        for (Long resId : unsortedIds) {
            resources.add(resDao.get(resId));
        }
        Collections.sort(resources); // uses compareTo from the item object
        for (ResourceItem resourceItem : resources) {
            sortedIds.add((Long) resourceItem.getId());
        }
        return sortedIds;
    }
    

    /**
     * Deletes the directory for this resource
     * 
     * @param baseDir the base directory for each resource's files
     */
    public void deleteResourceDir(String baseDir) {
        // Files are removed first because File.delete removes a directory only when it is empty.
        // If any file remains, the directory stays and no error is raised.
        this.deleteResourceFiles(); //Deletes file within same directory
        Long resourceId = (Long) this.getId();
        String subPath = WorkflowFileUtils.sanitizePath(resourceId.toString());
        // The directory is baseDir joined with the resource id. For example, baseDir
        // "/data/resources" and id 42 give "/data/resources/42" before sanitizing.
        String wholePath = WorkflowFileUtils.sanitizePath(baseDir + "/" + subPath);
        File directory = new File(wholePath);
        if (directory.exists() && directory.isDirectory()) {
            directory.delete();
        }
       

    }
    
    /**
     * Deletes the resource file associated with this resource
     */
    private void deleteResourceFiles() {
        ResourceFileDao resFileDao = DaoFactory.DEFAULT.getResourceFileDao();
        List<ResourceFileItem> fileItems = resFileDao.findByResource(this);
        for (ResourceFileItem fileItem : fileItems) {
            fileItem.deleteResourceFile();
        }
    }
    
    /**
     * Checks if the given advisor user has pinned this resource 
     * @param user the user whose advisor is checked
     * @return boolean true if the user has pinned this resource
     */
    public Boolean getPinned(PL2UserItem user) {
        // True when at least one pin record exists for the user's advisor and this resource.
        Boolean pinned = new Boolean(false); 
        ResourcePinnedDao pinnedDao = DaoFactory.DEFAULT.getResourcePinnedDao();
        //get the pinned resources for this advisor
        List<ResourcePinnedItem> pinnedItems = 
            pinnedDao.findByAdvisorAndResource(user.getAdvisor(), this);
        
        if (pinnedItems != null && !pinnedItems.isEmpty()) {
            pinned = new Boolean(true);
        }
        
        return pinned;
    }
    
    
    /**
     * Returns a string representation.
     * @return object string representation
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(this.getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToString("Name", getName()));
        buffer.append(objectToString("Description", getDescription()));
        buffer.append(objectToString("Link", getInstructions()));
        buffer.append(objectToString("Testimonial", getTestimonial()));
        buffer.append(objectToString("System Availability", getSystemAvailability()));
        buffer.append(objectToStringFK("Created By Institution", getCreatedByInstitution()));
        buffer.append(objectToStringFK("Created By Advisor", getCreatedByAdvisor()));
        buffer.append(objectToStringFK("Created By System User", getCreatedBySystem()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Equals method compares two objects.
     * @param obj The object to compare against.
     * @return True if the objects are the same, false if they are different.
     */
    public boolean equals(Object obj) {
        // Equality rests on content, not on the id. Two rows with different ids but the same name,
        // text fields, availability and creators are equal, so a HashSet of ResourceItem keeps
        // only one of them.
        if (this == obj) { return true; }
        if (obj instanceof ResourceItem) {
            ResourceItem otherItem = (ResourceItem) obj;
            if (!objectEquals(this.getName(), otherItem.getName())) {
                return false;
            }
            if (!objectEquals(this.getDescription(), otherItem.getDescription())) {
                return false;
            }
            if (!objectEquals(this.getInstructions(), otherItem.getInstructions())) {
                return false;
            }
            if (!objectEquals(this.getTestimonial(), otherItem.getTestimonial())) {
                return false;
            }
            if (!objectEquals(this.getSystemAvailability(), otherItem.getSystemAvailability())) {
                return false;
            }
            if (!objectEqualsFK(this.getCreatedByInstitution(), otherItem.getCreatedByInstitution())) {
                return false;
            }
            if (!objectEqualsFK(this.getCreatedByAdvisor(), otherItem.getCreatedByAdvisor())) {
                return false;
            }
            if (!objectEqualsFK(this.getCreatedBySystem(), otherItem.getCreatedBySystem())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Hash Code method.
     * @return Object hash code.
     */
    public int hashCode() {
        // The hash is accumulated in a long and reduced to an int only at the end. It mixes the
        // same eight fields that equals compares, so equal items get equal hash codes. The id, the
        // use flags, the wizard default flag and the link and prompt sets take no part.
        long hash = 17;
        hash = hash * 37 + objectHashCode(this.getName());
        hash = hash * 37 + objectHashCode(this.getDescription());
        hash = hash * 37 + objectHashCode(this.getInstructions());
        hash = hash * 37 + objectHashCode(this.getTestimonial());
        hash = hash * 37 + objectHashCode(this.getSystemAvailability());
        hash = hash * 37 + objectHashCodeFK(this.getCreatedByInstitution());
        hash = hash * 37 + objectHashCodeFK(this.getCreatedByAdvisor());
        hash = hash * 37 + objectHashCodeFK(this.getCreatedBySystem());
        
        // The remainder keeps the sign of the long, so the result lies strictly between
        // -Integer.MAX_VALUE and Integer.MAX_VALUE. For example, a hash of 2147483650 gives 3.
        return (int)(hash % Integer.MAX_VALUE);
    }    
 
    /**
     * compareTo.
     * @param obj the object being compared
     * @return an int indicating the relationship between the two objects
     */
    public int compareTo(Object obj) {
        // Throws ClassCastException for anything other than a ResourceItem. The name must be
        // non-null on both items, because it is lowercased before comparing.
        ResourceItem otherItem = (ResourceItem) obj;
        int value = 0;
       
        // Names compare case-insensitively first, so "alpha" sorts before "Beta". The remaining
        // fields break ties in the same order that equals checks them. The id is never consulted.
        value = objectCompareTo(this.getName().toLowerCase(),
                otherItem.getName().toLowerCase());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getDescription(), otherItem.getDescription());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getInstructions(), otherItem.getInstructions());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getTestimonial(), otherItem.getTestimonial());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getSystemAvailability(), otherItem.getSystemAvailability());
        if (value != 0) { return value; }
        value = objectCompareToFK(this.getCreatedByInstitution(), otherItem.getCreatedByInstitution());
        if (value != 0) { return value; }
        value = objectCompareToFK(this.getCreatedByAdvisor(), otherItem.getCreatedByAdvisor());
        if (value != 0) { return value; }
        value = objectCompareToFK(this.getCreatedBySystem(), otherItem.getCreatedBySystem());
        if (value != 0) { return value; }
        
        return value;
    }

}
