package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Item for a resource pinned by an advisor.
 */
public class ResourcePinnedItem extends Item implements Serializable, Comparable {

    private Long id;
    private ResourceItem resource;
    private AdvisorItem advisor;
    /**
     * datePinned takes part in equals, hashCode and compareTo. So the same advisor pinning the
     * same resource on two different dates gives two unequal items.
     */
    private Date datePinned;


    /**
     * Default Constructor.
     */
    public ResourcePinnedItem() {
    }

    /**
     * Constructor takes required fields only.
     * @param id database ID of the ResourcePinnedItem
     */
    public ResourcePinnedItem(Long id) {
        this.id = id;
    }

    /**
     * Get the ResourcePinnedItem ID.
     * @return the database-generated value, null if not stored yet
     */
    public Comparable getId() {
      return id;
    }
    
    /**
     * Set the ResourcePinnedItem database ID.
     * @param id the database-generated value
     */
    public void setId(Long id) {
        this.id = id;
    }
    
    /**
     * Get the resource.
     * @return the pinned resource
     */
    public ResourceItem getResource() {
        return resource;
    }
    
    /**
     * Set the resource.
     * @param resource the pinned resource
     */
    public void setResource(ResourceItem resource) {
        this.resource = resource;
    }

    /**
     *
     * @return AdvisorItem
     */
    public AdvisorItem getAdvisor() {
        return advisor;
    }

    /**
     *
     * @param advisor AdvisorItem
     */
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /**
     *
     * @return datePinned Date the AdvisorItem pinned this resource
     */
    public Date getDatePinned() {
        return datePinned;
    }

    /**
     *
     * @param datePinned Date the AdvisorItem pinned this resource
     */
    public void setDatePinned(Date datePinned) {
        this.datePinned = datePinned;
    }

    /**
     * Return a pretty representation of the ResourcePinnedItem.
     * @return a string representing the ResourcePinnedItem
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // hashCode is based on field values, so this hex suffix reflects content, not object
        // identity.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Resource", getResource()));
        buffer.append(objectToStringFK("Advisor", getAdvisor()));

        buffer.append(objectToString("Date Pinned", getDatePinned()));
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
        } else if (obj instanceof ResourcePinnedItem) {
            ResourcePinnedItem otherItem = (ResourcePinnedItem) obj;

            // id is not compared. Two unsaved items with matching resource, advisor and date are
            // equal.
            if (!objectEqualsFK(getResource(), otherItem.getResource())) {
                return false;
            }
            if (!objectEqualsFK(getAdvisor(), otherItem.getAdvisor())) {
                return false;
            }
            if (!objectEquals(getDatePinned(), otherItem.getDatePinned())) {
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
        // Hashes the three fields equals uses, in the same order. If all three hash to 0, the
        // steps are 17*37 = 629, 629*37 = 23273 and 23273*37 = 861101.
        long hash = 17L;
        hash = hash * 37L + objectHashCodeFK(getResource());
        hash = hash * 37L + objectHashCodeFK(getAdvisor());
        hash = hash * 37L + objectHashCode(getDatePinned());
        // The remainder by Integer.MAX_VALUE keeps the long within int range before the cast. The
        // sign of hash is kept.
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Compare to another ResourcePinnedItem for the purposes of ordering.
     * @param obj object to compare to
     * @return result of comparison (see String.compareTo() definition)
     */
    public int compareTo(Object obj) {

        ResourcePinnedItem otherItem = (ResourcePinnedItem) obj;
        int value = 0;
        // Orders by resource, then advisor, then datePinned, the same precedence as equals. obj
        // must be a ResourcePinnedItem or the cast throws.
        value = objectCompareToFK(getResource(), otherItem.getResource());
        if (value != 0) { return value; }

        value = objectCompareToFK(getAdvisor(), otherItem.getAdvisor());
        if (value != 0) { return value; }

        value = objectCompareTo(getDatePinned(), otherItem.getDatePinned());
        if (value != 0) { return value; }

        return value;
    }
}
