package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * A student's MATHia usage over a time frame.
 */
public class MathiaUsageItem extends Item implements Serializable, Comparable, EdTechUsage {

    /** Database identifier. */
    private Long id;

    /** Student. */
    private PL2StudentItem student;

    /** Date the usage record was created. */
    private Date dateCreated;

    /** Minutes used. */
    private Double minutesUsed;

    /** Proportion of correct steps. */
    private Double propCorrectSteps;

    /** Number of hints. */
    private Integer hints;

    /** Problems completed. */
    private Integer problemsCompleted;

    /** Total steps. */
    private Integer totalSteps;

    /** Start of the time frame of this usage. */
    private Date timeFrameStart;

    /** End of the time frame of this usage. */
    private Date timeFrameEnd;

    /** Default constructor. */
    public MathiaUsageItem() { }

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
     * Get the prop correct steps.
     * @return the propCorrectSteps
     */
    public Double getPropCorrectSteps() {
        return this.propCorrectSteps;
    }

    /**
     * Set the prop correct steps.
     * @param propCorrectSteps the propCorrectSteps
     */
    public void setPropCorrectSteps(Double propCorrectSteps) {
        this.propCorrectSteps = propCorrectSteps;
    }

    /**
     * Get the hints.
     * @return the hints
     */
    public Integer getHints() {
        return this.hints;
    }

    /**
     * Set the hints.
     * @param hints the hints
     */
    public void setHints(Integer hints) {
        this.hints = hints;
    }

    /**
     * Get the problems completed.
     * @return the problemsCompleted
     */
    public Integer getProblemsCompleted() {
        return this.problemsCompleted;
    }

    /**
     * Set the problems completed.
     * @param problemsCompleted the problemsCompleted
     */
    public void setProblemsCompleted(Integer problemsCompleted) {
        this.problemsCompleted = problemsCompleted;
    }

    /**
     * Get the total steps.
     * @return the totalSteps
     */
    public Integer getTotalSteps() {
        return this.totalSteps;
    }

    /**
     * Set the total steps.
     * @param totalSteps the totalSteps
     */
    public void setTotalSteps(Integer totalSteps) {
        this.totalSteps = totalSteps;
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
        buffer.append(objectToString("Prop Correct Steps", getPropCorrectSteps()));
        buffer.append(objectToString("Hints", getHints()));
        buffer.append(objectToString("Problems Completed", getProblemsCompleted()));
        buffer.append(objectToString("Total Steps", getTotalSteps()));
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
        if (!(obj instanceof MathiaUsageItem)) {
            return false;
        }
        MathiaUsageItem otherItem = (MathiaUsageItem) obj;
        if (!objectEqualsFK(getStudent(), otherItem.getStudent())) {
            return false;
        }
        if (!objectEquals(getDateCreated(), otherItem.getDateCreated())) {
            return false;
        }
        if (!objectEquals(getMinutesUsed(), otherItem.getMinutesUsed())) {
            return false;
        }
        if (!objectEquals(getPropCorrectSteps(), otherItem.getPropCorrectSteps())) {
            return false;
        }
        if (!objectEquals(getHints(), otherItem.getHints())) {
            return false;
        }
        if (!objectEquals(getProblemsCompleted(), otherItem.getProblemsCompleted())) {
            return false;
        }
        if (!objectEquals(getTotalSteps(), otherItem.getTotalSteps())) {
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
        hash = hash * 37 + objectHashCode(getPropCorrectSteps());
        hash = hash * 37 + objectHashCode(getHints());
        hash = hash * 37 + objectHashCode(getProblemsCompleted());
        hash = hash * 37 + objectHashCode(getTotalSteps());
        hash = hash * 37 + objectHashCode(getTimeFrameStart());
        hash = hash * 37 + objectHashCode(getTimeFrameEnd());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the MathiaUsageItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        MathiaUsageItem otherItem = (MathiaUsageItem) obj;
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
        value = objectCompareTo(getPropCorrectSteps(), otherItem.getPropCorrectSteps());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getHints(), otherItem.getHints());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getProblemsCompleted(), otherItem.getProblemsCompleted());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getTotalSteps(), otherItem.getTotalSteps());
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
