package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Item which defines a cumulative time e-tool usage for a student.
 */
public class AleksUsageItem extends Item implements Serializable, Comparable, EdTechUsage {

// Instance Variables ---------------------------------------------------------

    /** Item Identifier. */
    private Long id;

    /** Student. */
    private PL2StudentItem student;

    /** Date created. */
    private Date dateCreated;

    /** Minutes used. */
    private Double minutesUsed;

    /** Topics attempted. */
    private Integer topicsAttempted;

    /** Topics learned. */
    private Integer topicsLearned;

    /** Start of the time frame of this usage. */
    private Date timeFrameStart;

    /** End of the time frame of this usage. */
    private Date timeFrameEnd;

// Constructors ---------------------------------------------------------------

    /**
     * Default constructor.
     */
    public AleksUsageItem() {
    }

    /**
     * Convenience constructor.
     * @param studentId the item id
     */
    public AleksUsageItem(Long studentId) {
        // The argument is stored as this item's own id, not as its student; the student is set
        // only through setStudent.
        this.id = studentId;
    }

// Accessor Methods -----------------------------------------------------------

    /* (non-Javadoc)
     * @see edu.cmu.pslc.datashop.item.DataShopItem#getId()
     * @return Comparable of the item id
     */
    public Comparable getId() {
        return id;
    }

    /* (non-Javadoc)
     * @see edu.cmu.pslc.datashop.item.DataShopItem#setId(java.lang.Long)
     * @param studentId the item id
     */
    public void setId(Long studentId) {
        // The value becomes the item id, whatever the parameter name suggests.
        this.id = studentId;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechUsage#getStudent()
     * @return student
     */
    public PL2StudentItem getStudent() {
        return student;
    }
    /**
     * @see edu.cmu.pl2.item.EdTechUsage#setStudent(PL2StudentItem)
     * @param student the student
     */
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechUsage#getDateCreated()
     * @return dateCreated
     */
    public Date getDateCreated() {
        return dateCreated;
    }
    /**
     * @see edu.cmu.pl2.item.EdTechUsage#setDateCreated(java.util.Date)
     * @param date the date created
     */
    public void setDateCreated(Date date) {
        this.dateCreated = date;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechUsage#getMinutesUsed()
     * @return minutesUsed
     */
    public Double getMinutesUsed() {
        return minutesUsed;
    }
    /**
     * @see edu.cmu.pl2.item.EdTechUsage#setMinutesUsed(java.lang.Double)
     * @param minutesUsed the minutes used
     */
    public void setMinutesUsed(Double minutesUsed) {
        // The minutes are stored as given; they are not derived from the time frame start and end.
        this.minutesUsed = minutesUsed;
    }

    /**
     * Get the topics attempted.
     * @return topics attempted
     */
    public Integer getTopicsAttempted() {
        return topicsAttempted;
    }

    /**
     * Set the topics attempted.
     * @param topicsAttempted the topics attempted
     */
    public void setTopicsAttempted(Integer topicsAttempted) {
        this.topicsAttempted = topicsAttempted;
    }

    /**
     * Get the topics learned.
     * @return topics learned
     */
    public Integer getTopicsLearned() {
        return topicsLearned;
    }

    /**
     * Set the topics learned.
     * @param topicsLearned the topics learned
     */
    public void setTopicsLearned(Integer topicsLearned) {
        this.topicsLearned = topicsLearned;
    }

    /**
     * Get the time frame start.
     * @return time frame start
     */
    public Date getTimeFrameStart() {
        return timeFrameStart;
    }

    /**
     * Set the time frame start.
     * @param timeFrameStart the time frame start
     */
    public void setTimeFrameStart(Date timeFrameStart) {
        this.timeFrameStart = timeFrameStart;
    }

    /**
     * Get the time frame end.
     * @return time frame end
     */
    public Date getTimeFrameEnd() {
        return timeFrameEnd;
    }

    /**
     * Set the time frame end.
     * @param timeFrameEnd the time frame end
     */
    public void setTimeFrameEnd(Date timeFrameEnd) {
        // No check keeps the time frame end after its start.
        this.timeFrameEnd = timeFrameEnd;
    }

// Other Methods --------------------------------------------------------------

    /**
     * Default toString method.
     * @return string representation of this object
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        // The hex code comes from the field-based hashCode, so equal usages print the same code.
        buffer.append(Integer.toHexString(this.hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", this.getId()));
        buffer.append(objectToStringFK("Student", this.getStudent()));
        buffer.append(objectToString("Date", this.getDateCreated()));
        buffer.append(objectToString("Minutes Used", this.getMinutesUsed()));
        buffer.append(objectToString("Topics Attempted", this.getTopicsAttempted()));
        buffer.append(objectToString("Topics Learned", this.getTopicsLearned()));
        buffer.append(objectToString("Time Frame Start", this.getTimeFrameStart()));
        buffer.append(objectToString("Time Frame End", this.getTimeFrameEnd()));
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
        // The id is not compared, so two usages with equal fields but different ids are equal. The
        // creation date is compared, so otherwise identical usages created at different times are
        // not equal.
        if (this == obj) { return true; }
        if (obj instanceof AleksUsageItem) {
            AleksUsageItem otherItem = (AleksUsageItem)obj;
            if (!objectEqualsFK(this.getStudent(), otherItem.getStudent())) { return false; }
            if (!objectEquals(this.getDateCreated(), otherItem.getDateCreated())) { return false; }
            if (!objectEquals(this.getMinutesUsed(), otherItem.getMinutesUsed())) { return false; }
            if (!objectEquals(this.getTopicsAttempted(), otherItem.getTopicsAttempted()))
                { return false; }
            if (!objectEquals(this.getTopicsLearned(), otherItem.getTopicsLearned()))
                { return false; }
            if (!objectEquals(this.getTimeFrameStart(), otherItem.getTimeFrameStart()))
                { return false; }
            if (!objectEquals(this.getTimeFrameEnd(), otherItem.getTimeFrameEnd()))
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
        // field multiply by 37 and add its hash. The first step gives 629 plus the student hash.
        // The remainder by Integer.MAX_VALUE keeps the long result within int range. Changing a
        // field changes the hash, so a usage held in a hash set or map should not be mutated.
        long hash = 17;
        hash = (hash * 37) + objectHashCodeFK(getStudent());
        hash = (hash * 37) + objectHashCode(getDateCreated());
        hash = (hash * 37) + objectHashCode(getMinutesUsed());
        hash = (hash * 37) + objectHashCode(getTopicsAttempted());
        hash = (hash * 37) + objectHashCode(getTopicsLearned());
        hash = (hash * 37) + objectHashCode(getTimeFrameStart());
        hash = (hash * 37) + objectHashCode(getTimeFrameEnd());
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * Override the default compareTo method.
     * @param obj the object to compare to
     * @return int
     */
    public int compareTo(Object obj) {
        // An argument that is not an AleksUsageItem throws ClassCastException. The student is
        // compared first, then the creation date, so usages whose students compare equal are
        // ordered by creation date before minutes, topics and time frame.
        AleksUsageItem otherItem = (AleksUsageItem)obj;
        int value = 0;

        value = objectCompareToFK(getStudent(), otherItem.getStudent());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getDateCreated(), otherItem.getDateCreated());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getMinutesUsed(), otherItem.getMinutesUsed());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getTopicsAttempted(), otherItem.getTopicsAttempted());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getTopicsLearned(), otherItem.getTopicsLearned());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getTimeFrameStart(), otherItem.getTimeFrameStart());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getTimeFrameEnd(), otherItem.getTimeFrameEnd());
        if (value != 0) {
            return value;
        }

        // Every field compared equal, so value is 0 here.
        return value;
    }
}
