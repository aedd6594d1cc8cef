package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Class DreamBoxUsageItem.java is a data item object for a student's DreamBox usage.
 */
public class DreamBoxUsageItem extends Item implements Serializable, Comparable, EdTechUsage {

    /** ID for the item. */
    private Long id;

    /** The value of the studentId field. */
    private PL2StudentItem student;

    /** The value of the date created field. */
    private Date dateCreated;

    /** The value of the minutesUsed field. */
    private Double minutesUsed;

    /** The value of the lessonsCompleted field. */
    private Integer lessonsCompleted;

    /** The value of the grade level growth field. */
    private Double gradeLevelGrowth;

    /** The value of the timeFrameStart field. */
    private Date timeFrameStart;

    /** The value of the timeFrameEnd field. */
    private Date timeFrameEnd;

    /** Default Constructor. */
    public DreamBoxUsageItem() { }


    /**
     * Constructor with ID.
     * @param studentId the ID.
     */
    public DreamBoxUsageItem(Long studentId) {
        // The argument becomes this usage item's own id, not the student. The student is set
        // separately through setStudent.
        this.id = studentId;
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
     * @param studentId the ID
     */ 
    public void setId(Long studentId) {
        // The argument is stored as the item's id, whatever its name suggests.
        this.id = studentId;
    }

    /** Get the student. @return the PL2StudentItem */
    public PL2StudentItem getStudent() { return student; }
    
    /** Set the student. @param student the  PL2StudentItem */
    public void setStudent(PL2StudentItem student) { this.student = student; }


    /** Get the Date Created. @return the Date */
    public Date getDateCreated() { return dateCreated; }

    /** Set the Date Created. @param date the  Date */
    public void setDateCreated(Date date) { this.dateCreated = date; }


    /** Get the minutesUsed. @return the Double */
    public Double getMinutesUsed() { return minutesUsed; }

    /** Set the minutesUsed. @param minutesUsed the  Double */
    public void setMinutesUsed(Double minutesUsed) { this.minutesUsed = minutesUsed; }


    /** Get the Lessons Completed. @return the Integer */
    public Integer getLessonsCompleted() { return lessonsCompleted; }

    /** Set the Lessons Completed. @param in the  Integer */
    public void setLessonsCompleted(Integer in) { this.lessonsCompleted = in; }

    
    /** Get the Grade Level Growth. @return the Double */
    public Double getGradeLevelGrowth() { return gradeLevelGrowth; }

    /** Set the Grade Level Growth. @param in the  Double */
    public void setGradeLevelGrowth(Double in) { this.gradeLevelGrowth = in; }

    
   /**
     * Get the time frame start. @return the Date
     */ 
    public Date getTimeFrameStart() {
        return this.timeFrameStart;
    }

    /**
     * Set the time frame start.
     * @param timeFrameStart the time frame start
     */ 
    public void setTimeFrameStart(Date timeFrameStart) {
        // No check is made that the start comes before timeFrameEnd.
        this.timeFrameStart = timeFrameStart;
    }

    /**
     * Get the time frame end. @return the Date
     */ 
    public Date getTimeFrameEnd() {
        return this.timeFrameEnd;
    }

    /**
     * Set the time frame end.
     * @param timeFrameEnd the time frame end
     */ 
    public void setTimeFrameEnd(Date timeFrameEnd) {
        // No check is made that the end comes after timeFrameStart.
        this.timeFrameEnd = timeFrameEnd;
    }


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
        // The id is printed here, although equals, hashCode and compareTo ignore it.
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToString("Date", getDateCreated()));
        buffer.append(objectToString("Minutes Used", getMinutesUsed()));
        buffer.append(objectToString("Lessons Completed", getLessonsCompleted()));
        buffer.append(objectToString("GradeLevel Growth", getGradeLevelGrowth()));
        buffer.append(objectToString("Time Frame Start", getTimeFrameStart()));
        buffer.append(objectToString("Time Frame End", getTimeFrameEnd()));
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
        if (obj instanceof DreamBoxUsageItem) {
            DreamBoxUsageItem otherItem = (DreamBoxUsageItem) obj;

            // The id is not compared, so two stored usage rows with identical values are equal.
            // The same fields appear in hashCode and compareTo.
            if (!objectEqualsFK(this.getStudent(), otherItem.getStudent())) { return false; }
            if (!objectEquals(this.getDateCreated(), otherItem.getDateCreated())) { return false; }
            if (!objectEquals(this.getMinutesUsed(), otherItem.getMinutesUsed())) { return false; }
            if (!objectEquals(this.getLessonsCompleted(), otherItem.getLessonsCompleted())) { return false; }
            if (!objectEquals(this.getGradeLevelGrowth(), otherItem.getGradeLevelGrowth())) { return false; }
            if (!objectEquals(this.getTimeFrameStart(), otherItem.getTimeFrameStart())) { return false; }
            if (!objectEquals(this.getTimeFrameEnd(), otherItem.getTimeFrameEnd())) { return false; }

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
        // The fields and their order match equals, so equal items hash alike. Adding a field to
        // equals means adding it here too.
        long hash = 17;
        hash = (hash * 37) + objectHashCodeFK(this.getStudent());
        hash = (hash * 37) + objectHashCode(this.getDateCreated());
        hash = (hash * 37) + objectHashCode(this.getMinutesUsed());
        hash = (hash * 37) + objectHashCode(this.getLessonsCompleted());
        hash = (hash * 37) + objectHashCode(this.getGradeLevelGrowth());
        hash = (hash * 37) + objectHashCode(this.getTimeFrameStart());
        hash = (hash * 37) + objectHashCode(this.getTimeFrameEnd());

        // The remainder keeps the long sum within int range before the cast. A negative sum gives
        // a negative result.
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * Compare this object to another.
     * @return integer value indicating the rank of the object.
     */
    public int compareTo(Object obj) {
        // Any argument that is not a DreamBoxUsageItem throws ClassCastException here.
        DreamBoxUsageItem otherItem = (DreamBoxUsageItem) obj;
        int value = 0;

        // Usage rows sort by student first, then creation date, so one student's rows come out in
        // date order. Later fields only break ties.
        value = objectCompareToFK(this.getStudent(), otherItem.getStudent());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getDateCreated(), otherItem.getDateCreated());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getMinutesUsed(), otherItem.getMinutesUsed());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getLessonsCompleted(), otherItem.getLessonsCompleted());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getGradeLevelGrowth(), otherItem.getGradeLevelGrowth());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getTimeFrameStart(), otherItem.getTimeFrameStart());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getTimeFrameEnd(), otherItem.getTimeFrameEnd());
        if (value != 0) { return value; }

        return value;
    }

}
