package edu.cmu.pl2.dto;

import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Data Transfer Object for the Resource Library Page.
 *
 */

public class ResourceLibraryDto extends DTO implements Serializable {

	/** student */
	PL2StudentItem studentItem;

	/** Map students resource category items to their associated resources. */
	Map<ResourceCategoryItem, List<ResourceItem>> categoryResourceMap;
	
	/** Map of strategy options to resource categories. */
	Map<StrategyOptionItem, List<ResourceCategoryItem>> strategyCategoryMap;
	
	/** Map of resources to resource info */
	Map<Long, ResourceInfo> resourceInfoMap;
	
	/**
	 * Resource info items
	 */
	public class ResourceInfo {
		/** resource name */
		public String name;
		/** resource type */
		public String type;
		/** Number of uses for that resource */
		public Integer numUses;
		/** Date Resource Last Used*/
		public Date lastUsed;
		/** resource pinned by user */
		public boolean pinned;
		
		/** Constructor 
		 * @param name	
		 * @param type
		 * @param numUses
		 * @param lastUsed
		 * @param pinned 
		 */
		public ResourceInfo(String name, String type, Integer numUses, Date lastUsed, boolean pinned) {
			// ResourceInfo is a non-static inner class, so each instance needs an enclosing
			// ResourceLibraryDto and is created as dto.new ResourceInfo(...).
			this.name = name;
			this.type = type;
			// numUses is an Integer, so it may be null, and unboxing a null value throws.
			this.numUses = numUses;
			// The Date is stored by reference. Date is mutable, so later changes to the passed
			// object show here.
			this.lastUsed = lastUsed;
			// All fields are public and can be reassigned after construction.
			this.pinned = pinned;
		}
	}
	
	/** Default Constructor */
	public ResourceLibraryDto() { }

	/** @return the student item. */
	public PL2StudentItem getStudent() { return studentItem; }
	/** @param studentItem the student item associated with the specific profile. */
	public void setStudent(PL2StudentItem studentItem) { this.studentItem = studentItem; }

	/** @return categoryResourceMap*/
	public Map<ResourceCategoryItem, List<ResourceItem>> getCategoryResourceMap() { return categoryResourceMap; }
	/** @param map */
	public void setCategoryResourceMap(Map<ResourceCategoryItem, List<ResourceItem>> map) { this.categoryResourceMap = map; }

	/** @return strategyCategoryMap */
	public Map<StrategyOptionItem, List<ResourceCategoryItem>> getStrategyCategoryMap() { return strategyCategoryMap; }
	/** @param map */
	public void setStrategyCategoryMap(Map<StrategyOptionItem, List<ResourceCategoryItem>> map) { this.strategyCategoryMap = map; }

	/** @return resourceInfoMap */
	public Map<Long, ResourceInfo> getResourceInfoMap() { return resourceInfoMap; }
	/** @param map */
	public void setResourceInfoMap(Map<Long, ResourceInfo> map) { this.resourceInfoMap = map; }

}
