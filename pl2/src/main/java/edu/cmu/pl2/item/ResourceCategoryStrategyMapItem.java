package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * Item for the DB table resource_category_strategy_map: a resource is offered for a
 * resource category under a strategy.
 */
public class ResourceCategoryStrategyMapItem extends Item implements Serializable, Comparable {

    /** Compound key built from the resource, the resource category and the strategy. */
    private ResourceCategoryStrategyMapId id;

    /** The resource, part of the compound key. */
    private ResourceItem resource;

    /** The resource category, part of the compound key. */
    private ResourceCategoryItem resourceCategory;

    /** The strategy, part of the compound key. */
    private StrategyOptionItem strategy;

    /** Default constructor. */
    public ResourceCategoryStrategyMapItem() { }

    /**
     * Get the id.
     * @return the id, as a Comparable to match Item
     */
    public Comparable getId() {
        return this.id;
    }

    /**
     * Set the id.
     * @param id the id
     */
    public void setId(ResourceCategoryStrategyMapId id) {
        this.id = id;
    }

    /**
     * Get the resource.
     * @return the resource
     */
    public ResourceItem getResource() {
        return this.resource;
    }

    /**
     * Set the resource.
     * Leaves the id as it is; use setResourceExternal to rebuild the id as well.
     * @param resource the resource
     */
    protected void setResource(ResourceItem resource) {
        this.resource = resource;
    }

    /**
     * Set the resource and rebuild the id from the current associations.
     * @param resourceItem the resource
     */
    public void setResourceExternal(ResourceItem resourceItem) {
        setResource(resourceItem);
        this.id = new ResourceCategoryStrategyMapId(this.resourceCategory, this.resource, this.strategy);
    }

    /**
     * Get the resource category.
     * @return the resourceCategory
     */
    public ResourceCategoryItem getResourceCategory() {
        return this.resourceCategory;
    }

    /**
     * Set the resource category.
     * Leaves the id as it is; use setResourceCategoryExternal to rebuild the id as well.
     * @param resourceCategory the resourceCategory
     */
    protected void setResourceCategory(ResourceCategoryItem resourceCategory) {
        this.resourceCategory = resourceCategory;
    }

    /**
     * Set the resource category and rebuild the id from the current associations.
     * @param resourceCategoryItem the resourceCategory
     */
    public void setResourceCategoryExternal(ResourceCategoryItem resourceCategoryItem) {
        setResourceCategory(resourceCategoryItem);
        this.id = new ResourceCategoryStrategyMapId(this.resourceCategory, this.resource, this.strategy);
    }

    /**
     * Get the strategy.
     * @return the strategy
     */
    public StrategyOptionItem getStrategy() {
        return this.strategy;
    }

    /**
     * Set the strategy.
     * Leaves the id as it is; use setStrategyExternal to rebuild the id as well.
     * @param strategy the strategy
     */
    protected void setStrategy(StrategyOptionItem strategy) {
        this.strategy = strategy;
    }

    /**
     * Set the strategy and rebuild the id from the current associations.
     * @param strategyItem the strategy
     */
    public void setStrategyExternal(StrategyOptionItem strategyItem) {
        setStrategy(strategyItem);
        this.id = new ResourceCategoryStrategyMapId(this.resourceCategory, this.resource, this.strategy);
    }

    /**
     * Returns a string representation of this item.
     * @return the fields of this item as a string
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Resource", getResource()));
        buffer.append(objectToStringFK("Resource Category", getResourceCategory()));
        buffer.append(objectToStringFK("Strategy", getStrategy()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Equality of the key (resource, resource category and strategy).
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResourceCategoryStrategyMapItem)) {
            return false;
        }
        ResourceCategoryStrategyMapItem otherItem = (ResourceCategoryStrategyMapItem) obj;
        if (!objectEquals(getId(), otherItem.getId())) {
            return false;
        }
        return true;
    }

    /**
     * Hash code from the same fields as equals.
     * @return the hash code
     */
    public int hashCode() {
        long hash = 17;
        hash = hash * 37 + objectHashCode(getId());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the ResourceCategoryStrategyMapItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        ResourceCategoryStrategyMapItem otherItem = (ResourceCategoryStrategyMapItem) obj;
        int value = 0;
        value = objectCompareTo(getId(), otherItem.getId());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
