package edu.cmu.pl2.item;

import java.io.Serializable;

/**
 * Item to represent a composite key for the AdvisorGroupMap table.
 */
public class AdvisorGroupMapId implements Serializable, Comparable {

    /** The group Id. */
    private Long groupId;
    /** The Advisor Id. */
    private Long advisorId;

    /** No-argument default constructor as is rule for Java Beans. */
    public AdvisorGroupMapId() { }

    /**
     * Constructor demanding all the fields.
     * @param advisorItem advisor Item for this group/advisor relationship
     * @param groupItem  Group Item for this group/Advisor relationship
     */
    public AdvisorGroupMapId(AdvisorItem advisorItem, GroupItem groupItem) {
        // A null group or advisor leaves that half of the key null. getId() is cast to Long, so an
        // id of any other type throws ClassCastException here.
        if (groupItem != null) {
            this.groupId = (Long)groupItem.getId();
        }
        if (advisorItem != null) {
            this.advisorId = (Long)advisorItem.getId();
        }
    }

    /**
     * Constructor demanding all the fields.
     * @param advisorId advisor Id for this group/advisor relationship
     * @param groupId  Group Id for this group/Advisor relationship
     */
    public AdvisorGroupMapId(Long advisorId, Long groupId) {
        // The advisor id comes first in the parameter list, opposite to the field order, so
        // callers must pass advisor then group.
        this.groupId = groupId;
        this.advisorId = advisorId;
    }

    /** Returns the group Id. @return the group Id */
    public Long getGroupId() { return groupId; }

    /** Sets the group ID. @param groupId the group ID to set */
    public void setGroupId(Long groupId) { this.groupId = groupId; }

    /** Returns the advisor ID. @return the advisor ID */
    public Long getAdvisorId() { return advisorId; }

    /** Sets the advisor ID. @param advisorId the advisor ID to set */
    public void setAdvisorId(Long advisorId) { this.advisorId = advisorId; }


    /**
     * String representation of the key.
     * @return string representation of key
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName()).append("@").append(
                Integer.toHexString(hashCode())).append(" [");
        buffer.append("advisorId").append("='").append(advisorId).append("' ");
        buffer.append("groupId").append("='").append(groupId).append("' ");
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Tests compound key parts for equality.
     *
     * @param obj object to compare against
     * @return true if part equal, false if not
     */
    public boolean equals(Object obj) {
        // An exact class match is required, not instanceof, so a subclass instance never equals a
        // plain key.
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }
        AdvisorGroupMapId otherItem = (AdvisorGroupMapId)obj;

        // Both parts must match for equality. The group is checked first, the advisor second.
        if (!this.groupId
                .equals(otherItem.getGroupId())) {
            return false;
        }
        if (!this.advisorId
                .equals(otherItem.getAdvisorId())) {
            return false;
        }
        return true;
    }

    /**
     * Calculates the hash code for the compound key parts.
     *
     * @return hash code value for all objects of this class
     */
    public int hashCode() {
        // A null part adds 0. Long.hashCode of a small value is the value itself, so advisorId 1
        // and groupId 2 give (17*37+1)*37+2 = 23312. Overflow wraps in int arithmetic.
        int hash = 17;
        hash = hash * 37 + (this.advisorId != null ? this.advisorId.hashCode()
                : 0);
        hash = hash * 37 + (this.groupId != null ? this.groupId.hashCode() : 0);
        return hash;
    }

    /**
     * Compares this object (x) to the given object (y) for ordering.
     *
     * @param obj the object to compare to
     * @return -1 if x < y; +1 if x > y; 0 if x = y
     */
    public int compareTo(Object obj) {
        // Keys sort by group first, then advisor, unlike toString and hashCode, which take the
        // advisor first. Any other type throws ClassCastException.
        AdvisorGroupMapId otherItem = (AdvisorGroupMapId)obj;
        if (this.groupId.compareTo(otherItem.groupId)
                != 0)
            return this.groupId.compareTo(otherItem.groupId);
        if (this.advisorId.compareTo(otherItem.advisorId) != 0) {
            return this.advisorId.compareTo(otherItem.advisorId);
        }
        return 0;
    }
}
