package edu.cmu.pl2.item;

import java.io.Serializable;

/**
 * Item for the DB table strategy_resource_category_map.
 * This class represents the primary key of the associated object,
 * StrategyResourceCategoryMapItem.
 */
public class StrategyResourceCategoryMapId
        implements Serializable, Comparable {

    /**
     * Composite key. Both fields must be set before equals or compareTo is called, because both
     * methods dereference them directly.
     */
    private Long resourceCategoryId;

    private Long strategyOptionId;



    /**
     * Constructor.
     */
    public StrategyResourceCategoryMapId() {
    }

    /**
     * Constructor to set both ID fields.
     * @param strategyOptionItem the StrategyOptionItem
     * @param resourceCategoryItem the ResourceCategoryItem
     */
    public StrategyResourceCategoryMapId(StrategyOptionItem strategyOptionItem, ResourceCategoryItem resourceCategoryItem) {
        // A null item leaves its ID field null. getId() is cast to Long, so each item's ID must be
        // a Long or null.
        if (resourceCategoryItem != null) {
            this.resourceCategoryId = (Long)resourceCategoryItem.getId();
        }
        if (strategyOptionItem != null) {
            this.strategyOptionId = (Long)strategyOptionItem.getId();
        }
    }

    /**
     * Constructor to set both ID fields.
     * @param strategyOptionId the database ID of the StrategyOptionItem owned by this object
     * @param resourceCategoryId the database ID of the ResourceCategoryItem belonging to this object
     */
    public StrategyResourceCategoryMapId(Long strategyOptionId, Long resourceCategoryId) {
        // The parameter order is strategyOptionId first, then resourceCategoryId, which is the
        // reverse of the field order.
        this.resourceCategoryId = resourceCategoryId;
        this.strategyOptionId = strategyOptionId;
    }

    /**
     * Get the ResourceCategoryItem ID.
     * @return the database-generated ID associated with this object
     */
    public Long getResourceCategoryId() {
      return this.resourceCategoryId;
    }

    /**
     * Set the ResourceCategoryItem ID.
     * @param resourceCategoryId the ID to associate with this object
     */
    public void setResourceCategoryId(Long resourceCategoryId) {
        this.resourceCategoryId = resourceCategoryId;
    }

    /**
     * Get the StrategyOptionItem ID.
     * @return the database-generated ID associated with this object
     */
    public Long getStrategyOptionId() {
      return this.strategyOptionId;
    }

    /**
     * Set the StrategyOptionItem ID.
     * @param strategyOptionId the ID to associate with this object
     */
    public void setStrategyOptionId(Long strategyOptionId) {
        this.strategyOptionId = strategyOptionId;
    }


    /**
     * Generates string representation.
     * @return the string representation
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append("strategyOptionId").append("='").append(strategyOptionId).append("' ");
        buffer.append("resourceCategoryId").append("='").append(resourceCategoryId).append("' ");
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * @param other the reference object with which to compare
     * @return true if other holds the same resource category and strategy option IDs
     */
    public boolean equals(Object other) {

        // Assume the objects are not equal.
        if (other == null || !other.getClass().equals(getClass())) {
            // getClass is compared, so an instance of a subclass never equals this class, even
            // with the same IDs.
            return false;
        }

        // Downcast the other object.
        StrategyResourceCategoryMapId otherItem =
                (StrategyResourceCategoryMapId) other;

        if (!this.resourceCategoryId.equals(otherItem.getResourceCategoryId())) {
            return false;
        }
        if (!this.strategyOptionId.equals(otherItem.getStrategyOptionId())) {
            return false;
        }
        return true;
    }

    /**
     * Returns a hash code value for the object.
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Unlike equals, this accepts null fields and hashes each one as 0. With both null the
        // result is 17*37*37 = 23273. int arithmetic wraps on overflow.
        int hash = 17;
        hash = hash * 37 + (strategyOptionId != null ? strategyOptionId.hashCode() : 0);
        hash = hash * 37 + (resourceCategoryId != null ? resourceCategoryId.hashCode() : 0);
        return hash;
    }

    /**
     * Compare to another StrategyResourceCategoryMapId for the purposes of ordering
     * by the ResourceCategoryItem ID, then the StrategyOptionItem ID.
     * @param other object to compare to
     * @return result of comparison (see String.compareTo() definition)
     */
    public int compareTo(Object other) {

        StrategyResourceCategoryMapId otherItem = (StrategyResourceCategoryMapId) other;
        // Orders by resource category first, then strategy option. other must be this type or the
        // cast throws.
        if (resourceCategoryId.compareTo(otherItem.resourceCategoryId) != 0) {
            return (resourceCategoryId.compareTo(otherItem.resourceCategoryId));
        }
        if (strategyOptionId.compareTo(otherItem.strategyOptionId) != 0) {
            return (strategyOptionId.compareTo(otherItem.strategyOptionId));
        }
        return 0;
    }



}
