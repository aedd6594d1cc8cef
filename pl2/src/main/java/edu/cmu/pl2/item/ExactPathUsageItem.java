package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * A student's Exact Path usage over a time frame.
 */
public class ExactPathUsageItem extends Item implements Serializable, Comparable, EdTechUsage {

    /** Database identifier. */
    private Long id;

    /** Student. */
    private PL2StudentItem student;

    /** Date the usage record was created. */
    private Date dateCreated;

    /** Minutes used. */
    private Double minutesUsed;

    /** Activities completed. */
    private Integer activitiesCompleted;

    /** Skills assessed. */
    private Integer skillsAssessed;

    /** Skills mastered. */
    private Integer skillsMastered;

    /** Start of the time frame of this usage. */
    private Date timeFrameStart;

    /** End of the time frame of this usage. */
    private Date timeFrameEnd;

    /** Default constructor. */
    public ExactPathUsageItem() { }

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
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Get the student.
     * @return the student
     */
    public PL2StudentItem getStudent() {
        return this.student;
    }

    /**
     * Set the student.
     * @param student the student
     */
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /**
     * Get the date created.
     * @return the dateCreated
     */
    public Date getDateCreated() {
        return this.dateCreated;
    }

    /**
     * Set the date created.
     * @param dateCreated the dateCreated
     */
    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Get the minutes used.
     * @return the minutesUsed
     */
    public Double getMinutesUsed() {
        return this.minutesUsed;
    }

    /**
     * Set the minutes used.
     * @param minutesUsed the minutesUsed
     */
    public void setMinutesUsed(Double minutesUsed) {
        this.minutesUsed = minutesUsed;
    }

    /**
     * Get the activities completed.
     * @return the activitiesCompleted
     */
    public Integer getActivitiesCompleted() {
        return this.activitiesCompleted;
    }

    /**
     * Set the activities completed.
     * @param activitiesCompleted the activitiesCompleted
     */
    public void setActivitiesCompleted(Integer activitiesCompleted) {
        this.activitiesCompleted = activitiesCompleted;
    }

    /**
     * Get the skills assessed.
     * @return the skillsAssessed
     */
    public Integer getSkillsAssessed() {
        return this.skillsAssessed;
    }

    /**
     * Set the skills assessed.
     * @param skillsAssessed the skillsAssessed
     */
    public void setSkillsAssessed(Integer skillsAssessed) {
        this.skillsAssessed = skillsAssessed;
    }

    /**
     * Get the skills mastered.
     * @return the skillsMastered
     */
    public Integer getSkillsMastered() {
        return this.skillsMastered;
    }

    /**
     * Set the skills mastered.
     * @param skillsMastered the skillsMastered
     */
    public void setSkillsMastered(Integer skillsMastered) {
        this.skillsMastered = skillsMastered;
    }

    /**
     * Get the time frame start.
     * @return the timeFrameStart
     */
    public Date getTimeFrameStart() {
        return this.timeFrameStart;
    }

    /**
     * Set the time frame start.
     * @param timeFrameStart the timeFrameStart
     */
    public void setTimeFrameStart(Date timeFrameStart) {
        this.timeFrameStart = timeFrameStart;
    }

    /**
     * Get the time frame end.
     * @return the timeFrameEnd
     */
    public Date getTimeFrameEnd() {
        return this.timeFrameEnd;
    }

    /**
     * Set the time frame end.
     * @param timeFrameEnd the timeFrameEnd
     */
    public void setTimeFrameEnd(Date timeFrameEnd) {
        this.timeFrameEnd = timeFrameEnd;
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
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToString("Date Created", getDateCreated()));
        buffer.append(objectToString("Minutes Used", getMinutesUsed()));
        buffer.append(objectToString("Activities Completed", getActivitiesCompleted()));
        buffer.append(objectToString("Skills Assessed", getSkillsAssessed()));
        buffer.append(objectToString("Skills Mastered", getSkillsMastered()));
        buffer.append(objectToString("Time Frame Start", getTimeFrameStart()));
        buffer.append(objectToString("Time Frame End", getTimeFrameEnd()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Equality of every field but the id.
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExactPathUsageItem)) {
            return false;
        }
        ExactPathUsageItem otherItem = (ExactPathUsageItem) obj;
        if (!objectEqualsFK(getStudent(), otherItem.getStudent())) {
            return false;
        }
        if (!objectEquals(getDateCreated(), otherItem.getDateCreated())) {
            return false;
        }
        if (!objectEquals(getMinutesUsed(), otherItem.getMinutesUsed())) {
            return false;
        }
        if (!objectEquals(getActivitiesCompleted(), otherItem.getActivitiesCompleted())) {
            return false;
        }
        if (!objectEquals(getSkillsAssessed(), otherItem.getSkillsAssessed())) {
            return false;
        }
        if (!objectEquals(getSkillsMastered(), otherItem.getSkillsMastered())) {
            return false;
        }
        if (!objectEquals(getTimeFrameStart(), otherItem.getTimeFrameStart())) {
            return false;
        }
        if (!objectEquals(getTimeFrameEnd(), otherItem.getTimeFrameEnd())) {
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
        hash = hash * 37 + objectHashCodeFK(getStudent());
        hash = hash * 37 + objectHashCode(getDateCreated());
        hash = hash * 37 + objectHashCode(getMinutesUsed());
        hash = hash * 37 + objectHashCode(getActivitiesCompleted());
        hash = hash * 37 + objectHashCode(getSkillsAssessed());
        hash = hash * 37 + objectHashCode(getSkillsMastered());
        hash = hash * 37 + objectHashCode(getTimeFrameStart());
        hash = hash * 37 + objectHashCode(getTimeFrameEnd());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the ExactPathUsageItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        ExactPathUsageItem otherItem = (ExactPathUsageItem) obj;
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
        value = objectCompareTo(getActivitiesCompleted(), otherItem.getActivitiesCompleted());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getSkillsAssessed(), otherItem.getSkillsAssessed());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getSkillsMastered(), otherItem.getSkillsMastered());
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
        return value;
    }
}
