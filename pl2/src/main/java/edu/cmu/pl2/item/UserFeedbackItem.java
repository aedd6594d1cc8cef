package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * This class represents a submission of feedback from a user in PL2.
 */
public class UserFeedbackItem extends Item implements Serializable, Comparable {

    private Long id;
    private PL2UserItem user;
    private String feedback;
    private Date dateCreated;
    /**
     * jspName is stored but takes no part in toString, equals, hashCode or compareTo, so two
     * feedback items that differ only in JSP name are equal.
     */
    private String jspName;
    private String os;
    private String browser;

    /** default constructor */
    public UserFeedbackItem() {
    }

    /** constructor */
    public UserFeedbackItem(Long userFeedbackId) {
        this.id = userFeedbackId;
    }

    /*
     * Property accessors
     */
    /** @return user feedback id */
    public Comparable getId() {
        // Declared as Comparable, but the value is always the Long given to the constructor or
        // setId, or null.
        return this.id;
    }

    /** @param userFeedbackId the id */
    public void setId(Long userFeedbackId) {
        this.id = userFeedbackId;
    }

    /** @return the user */
    public PL2UserItem getUser() {
        return this.user;
    }

    /** @param user the user */
    public void setUser(PL2UserItem user) {
        this.user = user;
    }

    /** @return feedback as a string */
    public String getFeedback() {
        return this.feedback;
    }

    /** @param feedback the feedback */
    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    /** @return the date when this item was created */
    public Date getDateCreated() {
        return this.dateCreated;
    }

    /** @param date the date */
    public void setDateCreated(Date date) {
        this.dateCreated = date;
    }

    /** @return jsp name */
    public String getJspName() {
        return this.jspName;
    }

    /** @param jspName the name of the JSP from which this item was created */
    public void setJspName(String jspName) {
        this.jspName = jspName;
    }

    /** @return operating system of the current user */
    public String getOs() {
        return this.os;
    }

    /** @param os the operating system */
    public void setOs(String os) {
        this.os = os;
    }

    /** @return name and version of the browser used by the current user */
    public String getBrowser() {
        return this.browser;
    }

    /** @param browser the browser used by the current user */
    public void setBrowser(String browser) {
        this.browser = browser;
    }

    /** @return the string value of this item */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The hex part comes from the content-based hashCode, not the object's identity, so equal
        // items print the same prefix.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append(objectToString("userFeedbackId", getId()));
        buffer.append(objectToStringFK("userId", getUser()));
        buffer.append(objectToString("feedback", getFeedback()));
        buffer.append(objectToString("dateCreated", getDateCreated()));
        buffer.append(objectToString("os", getOs()));
        buffer.append(objectToString("browser", getBrowser()));
        buffer.append("]");
        return buffer.toString();
    }

    /** @param obj the other object to compare to.  @return true if this object's fields match the given object's fields */
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test and returns false. The id is not compared, so
        // an unsaved item equals a saved one with the same user, text, date, OS and browser.
        if (this == obj) { return true; }
        if (obj instanceof UserFeedbackItem) {
            UserFeedbackItem otherItem = (UserFeedbackItem) obj;
            if (!Item.objectEqualsFK(getUser(), otherItem.getUser())) { return false; }
            if (!Item.objectEquals(getFeedback(), otherItem.getFeedback())) { return false; }
            if (!Item.objectEquals(getDateCreated(), otherItem.getDateCreated())) { return false; }
            if (!Item.objectEquals(getOs(), otherItem.getOs())) { return false; }
            if (!Item.objectEquals(getBrowser(), otherItem.getBrowser())) { return false; }
        }
        else { return false; }
        return true;
    }

    /** @return the hash code for this user feedback */
    public int hashCode() {
        // If every field term adds 0, the sum is 17 * 37^5 = 1178847269, below Integer.MAX_VALUE,
        // so the remainder changes nothing. For larger sums it keeps the value within int range
        // before the cast.
        long hash = 17;
        hash = (hash * 37) + Item.objectHashCodeFK(getUser());
        hash = (hash * 37) + Item.objectHashCode(getFeedback());
        hash = (hash * 37) + Item.objectHashCode(getDateCreated());
        hash = (hash * 37) + Item.objectHashCode(getOs());
        hash = (hash * 37) + Item.objectHashCode(getBrowser());
        return (int)(hash % Integer.MAX_VALUE);
    }

    /** @param obj the other object to compare to.  @return an integer based on whether this object is greater than, less than, or equal to the given object */
    public int compareTo(Object obj) {
        // Any other type throws ClassCastException. User is the primary sort key and browser the
        // last tie-breaker, matching the fields used by equals and hashCode.
        UserFeedbackItem otherItem = (UserFeedbackItem) obj;
        int value = 0;
        value = Item.objectCompareToFK(this.getUser(), otherItem.getUser());
        if (value != 0) { return value; }
        value = Item.objectCompareTo(this.getFeedback(), otherItem.getFeedback());
        if (value != 0) { return value; }
        value = Item.objectCompareTo(this.getDateCreated(), otherItem.getDateCreated());
        if (value != 0) { return value; }
        value = Item.objectCompareTo(this.getOs(), otherItem.getOs());
        if (value != 0) { return value; }
        value = Item.objectCompareTo(this.getBrowser(), otherItem.getBrowser());
        if (value != 0) { return value; }
        return value;
    }

}
