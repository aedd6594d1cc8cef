/*
 * Wraps one resource assigned to the student as a task that always needs action. The constructor
 * looks the resource up again through the resource DAO by the id of the item passed in. It takes
 * that result's name as the task name, and getResource returns the looked-up item.
 */
package edu.cmu.pl2.student.dto;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceItem;

/**
 * An DTO for resources items.
 */
public class Resource implements TaskDto {
    private static final String term = "Resource: ";
    private String taskName = "";

    private Boolean reviewed = false;

    private ResourceItem resourceItem;

    /** Constructor */
    public Resource(PL2UserItem loggedInUserItem, ResourceItem resourceItem) {
        // Only the id of the passed item is read; the name on the next line and everything
        // getResource returns come from what the DAO gives back.
        this.resourceItem = DaoFactory.DEFAULT.getResourceDao().get((Long)resourceItem.getId());
        this.taskName = this.resourceItem.getName();
    }

    @Override
    public Boolean needsAction() {
        // Always true; no completion record is checked for resources.
        return true;
    }

    /**
     * Get the assigned resource.
     */
    public ResourceItem getResource() {
        return resourceItem;
    }

    @Override
    public String getTerm() {
        return Resource.term;
    }

    @Override
    public String getTaskName() {
        return this.taskName;
    }
    
    @Override
    public String getTitle() {
        return getTerm() + " " + getTaskName();
    }
    
    @Override
    public void setReviewed(
            Boolean reviewed
    ) {
        this.reviewed = reviewed;
    }

    @Override
    public Boolean hasBeenReviewed() {
        return this.reviewed;
    }
}
