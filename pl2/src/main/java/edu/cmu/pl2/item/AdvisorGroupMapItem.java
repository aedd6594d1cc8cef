package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * Item representing a many-to-many relationship between the group and advisor tables.
 */
public class AdvisorGroupMapItem extends Item implements Serializable,
        Comparable {

    /** Private class used to define the compound key for this item. */
    private AdvisorGroupMapId id;
    /** Advisor Foreign key the part of the compound key defining an Advisor associated with this group. */
    private AdvisorItem advisor;
    /** Group Foreign key the part of the compound key defining the Group this advisor is associated with. */
    private GroupItem group;
    /** Is this advisor an admin for this group. */
    private Boolean isAdmin;

    /** @return id The unique identifier of this advisor group map. */
    public Comparable getId() { return this.id; }

    /** Sets the id of this advisor group map. @param id The id to set. */
    public void setId(AdvisorGroupMapId id) { this.id = id; }

    /** Returns the associated advisor item. @return AdvisorItem. */
    public AdvisorItem getAdvisor() { return this.advisor; }

    /** Sets the advisor item. @param advisor the advisor to set */
    protected void setAdvisor(AdvisorItem advisor) { this.advisor = advisor; }

    /**
     * Sets the advisor item from an external source - updates the Id field.
     * @param advisorItem the advisor to set
     */
    public void setAdvisorExternal(AdvisorItem advisorItem) {
        // The key is rebuilt from both current references on every call. If the group is not set
        // yet, the key's groupId stays null until setGroupExternal runs.
        this.setAdvisor(advisorItem);
        // A new key object replaces the old one rather than being changed in place.
        this.id = new AdvisorGroupMapId(this.advisor, this.group);
    }

    /** Returns the associated group item. @return GroupItem. */
    public GroupItem getGroup() { return this.group; }

    /** Sets the group item. @param group the group to set */
    protected void setGroup(GroupItem group) { this.group = group; }

    /**
     * Sets the group item from an external source - updates the Id field.
     * @param groupItem the group to set
     */
    public void setGroupExternal(GroupItem groupItem) {
        // Mirrors setAdvisorExternal. Whichever of the two setters runs last produces the complete
        // key.
        this.setGroup(groupItem);
        this.id = new AdvisorGroupMapId(this.advisor, this.group);
    }

    /** Returns isAdmin. @return Boolean */
    public Boolean getIsAdmin() { return this.isAdmin; }

    /**
     * Sets isAdmin.
     * @param isAdmin is this advisor an admin for this group
     */
    public void setIsAdmin(Boolean isAdmin) { this.isAdmin = isAdmin; }


    /**
     * String representation of the bean.
     *
     * @return string representation of the bean.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName()).append("@").append(
                Integer.toHexString(hashCode())).append(" [");
        buffer.append(this.objectToStringFK("Advisor", getAdvisor()));
        buffer.append(this.objectToStringFK("Group", getGroup()));
        buffer.append(this.objectToString("Is Admin", getIsAdmin()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Tests beans for equality.
     *
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        // Equality is decided by advisor, group and isAdmin. The id field is not compared.
        if (this == obj) {
            return true;
        }
        // instanceof is used here, unlike the exact class test in AdvisorGroupMapId, so a subclass
        // instance can compare equal.
        if (obj instanceof AdvisorGroupMapItem) {
            AdvisorGroupMapItem otherItem = (AdvisorGroupMapItem)obj;

            if (!this.objectEquals(this.getAdvisor(), otherItem.getAdvisor())) {
                return false;
            }
            if (!this.objectEquals(this.getGroup(), otherItem.getGroup())) {
                return false;
            }
            if (!this.objectEquals(this.getIsAdmin(), otherItem.getIsAdmin())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Calculates the hash code for the bean.
     *
     * @return hash code value for all objects of this class
     */
    public int hashCode() {
        // A long accumulator holds the three steps before the remainder is cut to int range. If
        // all three parts hash to 0, the result is 17*37*37*37 = 861101.
        long hash = 17;
        hash = hash * 37 + objectHashCodeFK(getAdvisor());
        hash = hash * 37 + objectHashCodeFK(getGroup());
        hash = hash * 37 + objectHashCode(getIsAdmin());
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * Compares this object (x) to the given object (y) for ordering.
     *
     * @param obj the object to compare to
     * @return -1 if x < y; 0 if x == y; 1 if x > y
     */
    public int compareTo(Object obj) {
        // Items are ordered by advisor, then group, then isAdmin. The FK helpers handle the two
        // item references and the plain helper the Boolean. Any other type throws
        // ClassCastException.
        AdvisorGroupMapItem otherItem = (AdvisorGroupMapItem)obj;
        int value = 0;

        value = this.objectCompareToFK(this.getAdvisor(), otherItem.getAdvisor());
        if (value != 0) { return value; }
        value = this.objectCompareToFK(this.getGroup(), otherItem.getGroup());
        if (value != 0) { return value; }
        value = this.objectCompareTo(this.getIsAdmin(), otherItem.getIsAdmin());
        if (value != 0) { return value; }

        // Reaching this line means all three parts compared equal, so value is 0.
        return value;
    }

}
