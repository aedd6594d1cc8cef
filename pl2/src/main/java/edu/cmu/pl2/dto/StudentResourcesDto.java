package edu.cmu.pl2.dto;

import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * DTO for a student's assigned resources.
 */
public class StudentResourcesDto extends DTO implements Serializable {

    /** The list of assigned resources. */
    List<ResourceItem> assignedResources;
    
    /** The list of recommended strategy options. */
    List<StrategyOptionItem> recommendedStrategies;
    
    /** The history of resources used by the student. */
    List<UsedResourceInfo> history;

    /**
     * Class representing a row in the list of
     * resources used by a student.
     */
    public class UsedResourceInfo implements Comparable {
        
        /** The date the resource was used. */
        public Date dateUsed;
        /** The name of the resource. */
        public String resourceName;
        /** The id of the resource. */
        public Long resourceId;
        /** The id of the ResourceAssignedItem associated with the use log, if any. */
        public Long resourceAssignedId;
        /** A note about the usage, if one was added. */
        public String note;
        
        /**
         * Constructor with all the fields.
         * @param dateUsed the date the resource was used
         * @param resourceName the name of the resource
         * @param resourceId the id of the resource
         * @param resourceAssignedId the id of the resource assigned
         * @param note the note about the usage
         */
        public UsedResourceInfo(Date dateUsed, String resourceName, Long resourceId, Long resourceAssignedId, String note) {
            this.dateUsed = dateUsed;
            this.resourceName = resourceName;
            this.resourceId = resourceId;
            this.resourceAssignedId = resourceAssignedId;
            this.note = note;
        }
        
        /**
         * Compares this object with another item by the date used.
         * @param obj another object to be compared to
         * @return the value 0 if this object was used at the same date;
         *          a value less than zero if this object was used
         *          earlier than the item (or has no date);
         *          and a value greater than zero if this object
         *          was used later than the item
         */
        @Override
        public int compareTo(Object obj) {
            // Typecast to the desired Item object.
            UsedResourceInfo otherInfo = (UsedResourceInfo)obj;

            // Compare the dateUsed fields.
            if (this.dateUsed != null) {
                // Ordering is by date only, earliest first; name, ids and note play no part, so
                // two uses at the same instant compare as 0.
                if (otherInfo.dateUsed == null) {
                    return 1;
                }
                return this.dateUsed.compareTo(otherInfo.dateUsed);
            }
            // A use with no date orders before a dated one; two uses with no date compare as 0.
            return (otherInfo.dateUsed == null) ? 0 : -1;
    
        }  
    }

    /**
     * @return the assignedResources
     */
    public List<ResourceItem> getAssignedResources() {
        return assignedResources;
    }

    /**
     * @param assignedResources the assignedResources to set
     */
    public void setAssignedResources(List<ResourceItem> assignedResources) {
        this.assignedResources = assignedResources;
    }

    /**
     * @return the recommendedStrategies
     */
    public List<StrategyOptionItem> getRecommendedStrategies() {
        return recommendedStrategies;
    }

    /**
     * @param recommendedStrategies the recommendedStrategies to set
     */
    public void setRecommendedStrategies(List<StrategyOptionItem> recommendedStrategies) {
        this.recommendedStrategies = recommendedStrategies;
    }

    /**
     * @return the history
     */
    public List<UsedResourceInfo> getHistory() {
        return history;
    }

    /**
     * @param history the history to set
     */
    public void setHistory(List<UsedResourceInfo> history) {
        // The list is kept in the order given; sorting it by date is left to the caller through
        // compareTo.
        this.history = history;
    }
}
