package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Item which defines an ALEKS knowledge check of a student.
 */
public class AleksKnowledgeCheckItem extends Item implements Serializable, Comparable {

// Instance Variables ---------------------------------------------------------

    /** Item Identifier. */
    private Long id;

    /** Student. */
    private PL2StudentItem student;

    /** ALEKS Class. */
    private AleksClassItem aleksClass;

    /** Reason. */
    private String reason;

    /** Start Date. */
    private Date startDate;

    /** End Date. */
    private Date endDate;

    /** Minutes spent in this knowledge check. */
    private Double minutesInCheck;

    /** Topics known at the time of this check. */
    private Integer topicsKnown;

    /** Topics to master at this time, part of knowledge check assessment.  */
    private Integer topicsToMaster;

// Accessor Methods -----------------------------------------------------------

    /* (non-Javadoc)
     * @see edu.cmu.pslc.datashop.item.DataShopItem#getId()
     * @return id
     */
    public Comparable getId() {
        // The Long id is returned as Comparable. This class has no constructor taking an id, so it
        // is null until setId is called.
        return id;
    }

    /* (non-Javadoc)
     * @see edu.cmu.pslc.datashop.item.DataShopItem#setId(java.lang.Long)
     * @param checkId the knowledge check id
     */
    public void setId(Long checkId) {
        this.id = checkId;
    }

    /**
     * Get this student.
     * @return student
     */
    public PL2StudentItem getStudent() {
        return student;
    }

    /**
     * Set this student.
     * @param student the student
     */
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /**
     * Get the aleksClass.
     * @return aleksClass
     */
    public AleksClassItem getAleksClass() {
        return aleksClass;
    }

    /**
     * Set the aleksClass.
     * @param aleksClass the aleksClass
     */
    public void setAleksClass(AleksClassItem aleksClass) {
        this.aleksClass = aleksClass;
    }

    /**
     * Get the reason.
     * @return reason
     */
    public String getReason() {
        return reason;
    }

    /**
     * Set the reason.
     * @param reason the reason
     */
    public void setReason(String reason) {
        // Any string, null included, is stored; unlike goal units, the reason is not checked
        // against a list.
        this.reason = reason;
    }

    /**
     * Get the start date.
     * @return start date
     */
    public Date getStartDate() {
        return startDate;
    }
    /**
     * Set the start date.
     * @param startDate the start date
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Get the end date.
     * @return end date
     */
    public Date getEndDate() {
        return endDate;
    }
    /**
     * Set the end date.
     * @param endDate the end date
     */
    public void setEndDate(Date endDate) {
        // No check keeps the end date after the start date; both are stored as given.
        this.endDate = endDate;
    }

    /**
     * Get the minutes spent in this knowledge check.
     * @return minutes in check
     */
    public Double getMinutesInCheck() {
        return minutesInCheck;
    }

    /**
     * Set the minutes spent in this knowledge check.
     * @param minutesInKC minutes spent in this knowledge check
     */
    public void setMinutesInCheck(Double minutesInKC) {
        // The minutes are stored as given. They are not computed from, or checked against, the
        // start and end dates.
        this.minutesInCheck = minutesInKC;
    }

    /**
     * Get topics known at the time of this check.
     * @return topics known
     */
    public Integer getTopicsKnown() {
        return topicsKnown;
    }

    /**
     * Set topics known at the time of this check.
     * @param topicsKnown the topics known at this time
     */
    public void setTopicsKnown(Integer topicsKnown) {
        this.topicsKnown = topicsKnown;
    }

    /**
     * Get the topics to master at this time, part of knowledge check assessment.
     * @return topics to master
     */
    public Integer getTopicsToMaster() {
        return topicsToMaster;
    }

    /**
     * Set the topics to master at this time, part of knowledge check assessment.
     * @param topicsToMaster the topics to master at this time
     */
    public void setTopicsToMaster(Integer topicsToMaster) {
        this.topicsToMaster = topicsToMaster;
    }

// Other Methods --------------------------------------------------------------

    /**
     * Default toString method.
     * @return string representation of this object
     */
    @Override
    public String toString() {
        // The hex code comes from the field-based hashCode, so two equal checks print the same
        // code.
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(this.hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", this.getId()));
        buffer.append(objectToStringFK("Student", this.getStudent()));
        buffer.append(objectToStringFK("ALEKS class", this.getAleksClass()));
        buffer.append(objectToString("Reason", this.getReason()));
        buffer.append(objectToString("Start Date", this.getStartDate()));
        buffer.append(objectToString("End Date", this.getEndDate()));
        buffer.append(objectToString("Minutes in Check", this.getMinutesInCheck()));
        buffer.append(objectToString("Topics Known", this.getTopicsKnown()));
        buffer.append(objectToString("Topics to Master", this.getTopicsToMaster()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Override the default equals method.
     * @param obj the object to compare to
     * @return boolean
     */
    @Override
    public boolean equals(Object obj) {
        // The id is not compared, so two checks with equal fields but different ids are equal. The
        // student and ALEKS class go through the FK helpers, and the rest through objectEquals.
        if (this == obj) { return true; }
        if (obj instanceof AleksKnowledgeCheckItem) {
            AleksKnowledgeCheckItem otherItem = (AleksKnowledgeCheckItem)obj;
            if (!objectEqualsFK(this.getStudent(), otherItem.getStudent())) { return false; }
            if (!objectEqualsFK(this.getAleksClass(), otherItem.getAleksClass())) { return false; }
            if (!objectEquals(this.getReason(), otherItem.getReason())) { return false; }
            if (!objectEquals(this.getStartDate(), otherItem.getStartDate())) { return false; }
            if (!objectEquals(this.getEndDate(), otherItem.getEndDate())) { return false; }
            if (!objectEquals(this.getMinutesInCheck(), otherItem.getMinutesInCheck()))
                { return false; }
            if (!objectEquals(this.getTopicsKnown(), otherItem.getTopicsKnown()))
            { return false; }
            if (!objectEquals(this.getTopicsToMaster(), otherItem.getTopicsToMaster()))
            { return false; }
            return true;
        }
        return false;
    }

    /**
     * Override the default hashCode method.
     * @return int
     */
    @Override
    public int hashCode() {
        // This uses the same fields as equals, with the id left out: start at 17, then for each
        // field multiply by 37 and add its hash. The remainder by Integer.MAX_VALUE keeps the long
        // result within int range. Changing any field changes the hash, so a check held in a hash
        // set or map should not be mutated.
        long hash = 17;
        hash = (hash * 37) + objectHashCodeFK(getStudent());
        hash = (hash * 37) + objectHashCodeFK(getAleksClass());
        hash = (hash * 37) + objectHashCode(getReason());
        hash = (hash * 37) + objectHashCode(getStartDate());
        hash = (hash * 37) + objectHashCode(getEndDate());
        hash = (hash * 37) + objectHashCode(getMinutesInCheck());
        hash = (hash * 37) + objectHashCode(getTopicsKnown());
        hash = (hash * 37) + objectHashCode(getTopicsToMaster());
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * Override the default compareTo method.
     * @param obj the object to compare to
     * @return int
     */
    public int compareTo(Object obj) {
        // An argument that is not an AleksKnowledgeCheckItem throws ClassCastException. Fields are
        // compared in this order: student, ALEKS class, reason, start date, end date, minutes,
        // topics known, topics to master. The first nonzero result decides.
        AleksKnowledgeCheckItem otherItem = (AleksKnowledgeCheckItem)obj;
        int value = 0;

        value = objectCompareToFK(getStudent(), otherItem.getStudent());
        if (value != 0) {
            return value;
        }

        value = objectCompareToFK(getAleksClass(), otherItem.getAleksClass());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getReason(), otherItem.getReason());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getStartDate(), otherItem.getStartDate());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getEndDate(), otherItem.getEndDate());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getMinutesInCheck(), otherItem.getMinutesInCheck());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getTopicsKnown(), otherItem.getTopicsKnown());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getTopicsToMaster(), otherItem.getTopicsToMaster());
        if (value != 0) {
            return value;
        }

        // Every field compared equal, so value is 0 here.
        return value;
    }
}
