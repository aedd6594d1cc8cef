package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * Item representing a many-to-many relationship between the student and group tables. The
 * compound key holds the whole relationship.
 */
public class StudentGroupMapItem extends Item implements Serializable, Comparable {

    /** Compound key of the student id and the group id. */
    private StudentGroupMapId id;

    /** Default constructor. */
    public StudentGroupMapItem() { }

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
    public void setId(StudentGroupMapId id) {
        this.id = id;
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
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Equality of the key (student and group).
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StudentGroupMapItem)) {
            return false;
        }
        StudentGroupMapItem otherItem = (StudentGroupMapItem) obj;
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
     * @param obj the StudentGroupMapItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        StudentGroupMapItem otherItem = (StudentGroupMapItem) obj;
        int value = 0;
        value = objectCompareTo(getId(), otherItem.getId());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
