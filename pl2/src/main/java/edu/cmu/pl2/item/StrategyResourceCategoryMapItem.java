package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * Item for the DB table strategy_resource_category_map.
 */
public class StrategyResourceCategoryMapItem extends Item implements Serializable, Comparable {

    /**
     * The External setters build this from strategyOption and resourceCategory. The protected
     * setters change those fields without rebuilding it.
     */
    private StrategyResourceCategoryMapId id;
    private StrategyOptionItem strategyOption;
    private ResourceCategoryItem resourceCategory;


    /**
     * Default Constructor.
     */
    public StrategyResourceCategoryMapItem() {
    }


    /**
     * Get the primary key object.
     * @return the primary key object
     */
    public Comparable getId() {
      return id;
    }
    
    /**
     * Set the primary key object.
     * @param id the primary key object
     */
    public void setId(StrategyResourceCategoryMapId id) {
        this.id = id;
    }
    
    /**
     * Get the StrategyOptionItem.
     * @return the StrategyOptionItem
     */
    public StrategyOptionItem getStrategyOption() {
        return strategyOption;
    }
    
    /**
     * Set the StrategyOptionItem.
     * @param strategyOption the StrategyOptionItem
     */
    protected void setStrategyOption(StrategyOptionItem strategyOption) {
        // Leaves id unchanged. Use setStrategyOptionExternal when the key must follow the new
        // value.
        this.strategyOption = strategyOption;
    }
    
    /***
     * Set the StrategyOptionItem and rebuild the primary key.
     * @param strategyOptionItem the StrategyOptionItem
     */
    public void setStrategyOptionExternal(StrategyOptionItem strategyOptionItem) {
        setStrategyOption(strategyOptionItem);
        // Rebuilt from both current fields. While resourceCategory is still null, the key carries
        // a null resource category ID.
        this.id = new StrategyResourceCategoryMapId(strategyOption, resourceCategory);

    }

    /**
     * Get the ResourceCategoryItem.
     * @return the ResourceCategoryItem
     */
    public ResourceCategoryItem getResourceCategory() {
        return resourceCategory;
    }
    
    /**
     * Set the ResourceCategoryItem.
     * @param resourceCategory the ResourceCategoryItem
     */
    protected void setResourceCategory(ResourceCategoryItem resourceCategory) {
        this.resourceCategory = resourceCategory;
    }
    
    /***
     * Set the ResourceCategoryItem and rebuild the primary key.
     * @param resourceCategoryItem the ResourceCategoryItem
     */
    public void setResourceCategoryExternal(ResourceCategoryItem resourceCategoryItem) {
        setResourceCategory(resourceCategoryItem);
        // Same rebuild as setStrategyOptionExternal. The two calls may come in either order, and
        // the key is complete only after both items are set.
        this.id = new StrategyResourceCategoryMapId(strategyOption, resourceCategory);
    }



    /**
     * Return a pretty representation of the StrategyResourceCategoryMapItem.
     * @return a string representing the StrategyResourceCategoryMapItem
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToStringFK("StrategyOption", getStrategyOption()));
        buffer.append(objectToStringFK("ResourceCategory", getResourceCategory()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * @param obj object to compare
     * @return true if are equal
     */
    public boolean equals(Object obj) {
        // Assume it is invalid unless we can prove the contrary.
        boolean result = false;

        if (this == obj) {
          result = true;
        } else if (obj instanceof StrategyResourceCategoryMapItem) {
            StrategyResourceCategoryMapItem otherItem = (StrategyResourceCategoryMapItem) obj;

        // id is not compared. Equality rests on the two related items alone.
        if (!objectEquals(getStrategyOption(), otherItem.getStrategyOption())) {
                return false;
            }
        if (!objectEquals(getResourceCategory(), otherItem.getResourceCategory())) {
                return false;
            }
            return true;
        }
        return result;
    }

    /**
     * Returns a hash code value for the object.
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // If both items hash to 0, the steps are 17*37 = 629 and 629*37 = 23273. The remainder by
        // Integer.MAX_VALUE keeps the long within int range before the cast.
        long hash = 17L;
        hash = hash * 37L + objectHashCodeFK(getStrategyOption());
        hash = hash * 37L + objectHashCodeFK(getResourceCategory());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Compare to another StrategyResourceCategoryMapItem for the purposes of ordering.
     * @param obj object to compare to
     * @return result of comparison (see String.compareTo() definition)
     */
    public int compareTo(Object obj) {

        StrategyResourceCategoryMapItem otherItem = (StrategyResourceCategoryMapItem) obj;
        int value = 0;
        // Orders by strategy option, then resource category. This matches equals, not the order in
        // StrategyResourceCategoryMapId.compareTo.
        value = objectCompareToFK(getStrategyOption(), otherItem.getStrategyOption());
        if (value != 0) { return value; }

        value = objectCompareToFK(getResourceCategory(), otherItem.getResourceCategory());
        if (value != 0) { return value; }

        return value;
    }



}
