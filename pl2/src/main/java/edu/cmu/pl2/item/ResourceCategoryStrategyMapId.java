package edu.cmu.pl2.item;

import java.io.Serializable;

/**
 * Id class for the many to many mapping between
 *  resource category, resource, strategy option tables.
 */
public class ResourceCategoryStrategyMapId implements Serializable, Comparable {
	
	private Long resourceId;
	
	private Long resourceCategoryId;
	
	private Long strategyOptionId;

	/**
	 * Default constructor.
	 */
	public ResourceCategoryStrategyMapId() { }
	
	/**
	 * Constructor with three ids given as fields.
	 * @param resourceCategoryItem
	 * @param resourceItem
	 * @param strategyOptionItem
	 */
	public ResourceCategoryStrategyMapId( ResourceCategoryItem resourceCategoryItem 
										, ResourceItem resourceItem
										, StrategyOptionItem strategyOptionItem) {
		// A null item leaves its id null rather than failing.
		if (resourceItem!=null){
			this.resourceId = (Long) resourceItem.getId();
		}
		if (resourceCategoryItem!=null){
			this.resourceCategoryId = (Long) resourceCategoryItem.getId();
		}
		if (strategyOptionItem!=null){
			this.strategyOptionId = (Long) strategyOptionItem.getId();
		}
	}
	
	/**
     * Constructor with three ids given as fields.
     * @param resourceCategoryId
     * @param resourceId
     * @param strategyOptionId
     */
    public ResourceCategoryStrategyMapId( Long resourceCategoryId 
                                        , Long resourceId
                                        , Long strategyOptionId) {
        // Both constructors take the category id first, then the resource, then the strategy. This
        // order differs from the field order.
        this.resourceId = resourceId;
        this.resourceCategoryId = resourceCategoryId;
        this.strategyOptionId = strategyOptionId;
    }
	
	/**
	 * Returns the resource Id field.
	 * @return Long
	 */
	public Long getResourceId(){
		return resourceId;
	}
	/**
	 * sets the resource Id field.
	 * @param resourceId
	 */
	public void setResourceId(Long resourceId){
		this.resourceId = resourceId;
	}
	/**
	 * Returns the resource category Id field.
	 * @return Long
	 */
	public Long getResourceCategoryId(){
		return resourceCategoryId;
	}
	/**
	 * Sets the resource category Id field.
	 * @param resourceCategoryId
	 */
	public void setResourceCategoryId(Long resourceCategoryId){
		this.resourceCategoryId = resourceCategoryId;
	}
	
	/**
	 * Returns the strategy option Id field.
	 * @return Long
	 */
	public Long getStrategyOptionId(){
		return strategyOptionId;
	}
	/**
	 * Sets the strategy option Id field.
	 * @param strategyOptionId
	 */
	public void setStrategyOptionId(Long strategyOptionId){
		this.strategyOptionId = strategyOptionId;
	}
	
	/**
     * Generate a verbose debugging string.
     * @return String the info string
     */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append("resourceCategoryId").append("='").append(resourceCategoryId).append("' ");
        buffer.append("resourceId").append("='").append(resourceId).append("' ");
        buffer.append("strategyOptionId").append("='").append(strategyOptionId).append("' ");
        buffer.append("]");
        return buffer.toString();
	}
	
	/**
	 * Test equality of two ResourceCategoyStrategyMapIds. 
	 * @param obj the object to compare to
	 * @return boolean is equal
	 */
	public boolean equals (Object obj){
		// Compares exact classes, so a subclass instance is never equal to this class.
		if(obj == null || !obj.getClass().equals(this.getClass())){
			return false;
		}
		ResourceCategoryStrategyMapId otherItem = (ResourceCategoryStrategyMapId) obj;
		if(resourceId == null ? otherItem.getResourceId() != null : !resourceId.equals(otherItem.getResourceId())){
			return false;
		}
		if(resourceCategoryId == null ? otherItem.getResourceCategoryId() != null : !resourceCategoryId.equals(otherItem.getResourceCategoryId())){
			return false;
		}
		if(strategyOptionId == null ? otherItem.getStrategyOptionId() != null : !strategyOptionId.equals(otherItem.getStrategyOptionId())){
			return false;
		}
		return true;
	}
	
	/**
	 * Generate a hash code based on values of this ResourceCategoryStrategyMapId item.
	 * @return int the hash code
	 */
	public int hashCode (){
		int hash = 17;
		
		// Plain int arithmetic that wraps on overflow, and a null id adds 0. With all three ids
		// null the result is 17 times 37 cubed, which is 861101.
		hash = hash * 37 + (resourceCategoryId != null ? resourceCategoryId.hashCode() : 0);
		hash = hash * 37 + (resourceId != null ? resourceId.hashCode() : 0);
		hash = hash * 37 + (strategyOptionId != null ? strategyOptionId.hashCode() : 0);
		return hash;
	}

	/**
	 * Compare to method for ResourceCategoryStrategyMapId item.  
	 * @param obj the object to compare to
	 * @return int the comparison value
	 */
	public int compareTo(Object obj) {
		// Sorts by resource first, then category, then strategy, unlike the order used by the hash
		// and string.
		ResourceCategoryStrategyMapId otherItem = (ResourceCategoryStrategyMapId) obj;
		if(compareIds(resourceId, otherItem.resourceId) != 0){
			return compareIds(resourceId, otherItem.resourceId);
		}
		if(compareIds(resourceCategoryId, otherItem.resourceCategoryId) != 0){
			return compareIds(resourceCategoryId, otherItem.resourceCategoryId);
		}
		if(compareIds(strategyOptionId, otherItem.strategyOptionId) != 0){
			return compareIds(strategyOptionId, otherItem.strategyOptionId);
		}
		return 0;
	}

	/**
	 * Compares two ids, ordering a null id before any non-null id.
	 */
	private static int compareIds(Long a, Long b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		return a.compareTo(b);
	}

}
