package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Data item holding the one date the demo pages are shown at. Equality, hash and ordering look
 * only at that date and never at the id.
 */
public class DemoInfoItem extends Item implements Serializable, Comparable {

    // The unique ID for this item.
    private Long id;

    /** The current date to show the demo pages at. */
    private Date currentDemoDate;

    /** Default Constructor. */
    public DemoInfoItem() { }

    /**
     * Constructor with ID.
     * @param demoInfoId the ID.
     */
    public DemoInfoItem(Long demoInfoId) {
        // The id is not used by equals, hashCode or compareTo. Items with different ids but the
        // same date count as equal.
        this.id = demoInfoId;
    }

    /**
     * Get the ID of this object.
     * @return the ID
     */ 
    public Comparable getId() {
        return this.id;
    }

    /**
     * Set the ID of this object.
     * @param demoInfoId the ID
     */ 
    public void setId(Long demoInfoId) {
        this.id = demoInfoId;
    }

    /** Get the current demo date. */
    public Date getCurrentDemoDate() { return currentDemoDate; }
    /** Set the current demo date.  */ 
    public void setCurrentDemoDate(Date currentDemoDate) { this.currentDemoDate = currentDemoDate; }

    /**
     * produce a text representation of this object
     * @return a loggable/readable String
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("CurrentDemoDate", getCurrentDemoDate()));
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Check the equality of this object with another object.
     * @return boolean true if the other object is "equal to" this object
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof DemoInfoItem) {
            DemoInfoItem otherItem = (DemoInfoItem) obj;

            // The date is the only field compared, so this stays consistent with hashCode and
            // compareTo.
            if (!objectEquals(this.getCurrentDemoDate(), otherItem.getCurrentDemoDate())) { return false; }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Return a hash code based on the contents of the object
     * @return int hash of object
     */
    public int hashCode() {
        long hash = 17;
        hash = (hash * 37) + objectHashCode(this.getCurrentDemoDate());

        // The remainder keeps the long sum within int range before the cast. A negative sum gives
        // a negative result.
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * Compare this object to another.
     * @return integer value indicating the rank of the object.
     */
    public int compareTo(Object obj) {
        // Any argument that is not a DemoInfoItem throws ClassCastException here.
        DemoInfoItem otherItem = (DemoInfoItem) obj;
        int value = 0;

        value = objectCompareTo(this.getCurrentDemoDate(), otherItem.getCurrentDemoDate());
        if (value != 0) { return value; }

        return value;
    }

}
