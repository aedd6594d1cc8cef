/*
 * Links one student to the goals set for a week. It holds one reference for each of five
 * per-product goal records, plus whether the student can meet the goals, a reason when they
 * cannot, and when the goals were set. Nothing here requires any goal reference to be filled in.
 * equals, hashCode and compareTo walk the same fields in the same order and leave the id out. The
 * student and goal references go through the Item foreign-key helpers, and the plain values go
 * through the ordinary helpers.
 */
package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Java bean for a PL2 StudentWeeklyGoalItem object.
 */
public class StudentWeeklyGoalItem extends Item implements Serializable, Comparable {

    /**
     * Identity key returned by getId; it is not part of equals, hashCode or compareTo.
     */
    private Long id;
    private PL2StudentItem student;
    /**
     * One goal reference per product; each goes through the foreign-key helpers in toString,
     * equals, hashCode and compareTo.
     */
    private MathiaGoalItem mathiaGoal;
    private AleksGoalItem aleksGoal;
    private ImagineMathGoalItem imagineMathGoal;
    private ExactPathGoalItem exactPathGoal;
    private DreamBoxGoalItem dreamBoxGoal;
    private Boolean canMeet; // null for when not set, true for item set and true, false for item set and false
    /**
     * Free text explaining a negative canMeet; no check ties it to canMeet, so it can be set
     * whatever canMeet holds.
     */
    private String cantMeetReason;
    /**
     * When the goals were set; it is the last field consulted by equals, hashCode and compareTo.
     */
    private Date dateSet;

    /** Default Constructor */
    public StudentWeeklyGoalItem() { }
    
    /** 
     * Constructor
     * @param studentWeeklyGoalId a Long for the id number
     */
    public StudentWeeklyGoalItem(Long studentWeeklyGoalId) { 
        // Sets only the id; every other field stays null until its setter is called.
        this.id = studentWeeklyGoalId;
    }

    /**
     * Required method for Item objects.
     * @return Long getId()
     */
    public Comparable getId() {
        return (this.id);
    }

    /** Setter, Long id */
    public void setId(Long studentWeeklyGoalId) { 
        this.id = studentWeeklyGoalId;
    }
    
    /** Getter, getStudent */
    public PL2StudentItem getStudent() { return student; }
    /** Setter, setStudent */
    public void setStudent(PL2StudentItem student) { this.student = student; }
    
    /** Getter, MathiaGoalItem */
    public MathiaGoalItem getMathiaGoal() { return mathiaGoal; }
    /** Setter, MathiaGoalItem */
    public void setMathiaGoal(MathiaGoalItem item) { this.mathiaGoal = item; }
    
    /** Getter, AleksGoalItem*/
    public AleksGoalItem getAleksGoal() { return aleksGoal; }
    /** Setter, setAleksGoal */
    public void setAleksGoal(AleksGoalItem aleksGoal) { this.aleksGoal = aleksGoal; }
    
    /** Getter, ImagineMathGoalItem */
    public ImagineMathGoalItem getImagineMathGoal() { return imagineMathGoal; }
    /** Setter, ImagineMathGoalItem */
    public void setImagineMathGoal(ImagineMathGoalItem item) { this.imagineMathGoal = item; }

    /** Getter, ExactPathGoalItem */
    public ExactPathGoalItem getExactPathGoal() { return exactPathGoal; }
    /** Setter, ExactPathGoalItem */
    public void setExactPathGoal(ExactPathGoalItem exactPathGoal) { this.exactPathGoal = exactPathGoal; }

    /** Getter, DreamBoxGoalItem */
    public DreamBoxGoalItem getDreamBoxGoal() { return dreamBoxGoal; }
    /** Setter, DreamBoxGoalItem */
    public void setDreamBoxGoal(DreamBoxGoalItem dreamBoxGoal) { this.dreamBoxGoal = dreamBoxGoal; }

    /** Getter, Boolean canMeet */
    public Boolean getCanMeet() { return(canMeet); }
    /** Setter, Boolean canMeet */
    public void setCanMeet(Boolean canMeet) { this.canMeet = canMeet; }

    /** Getter, String cantMeetReason */
    public String getCantMeetReason() { return(cantMeetReason); }
    /** Setter, String cantMeetReason */
    public void setCantMeetReason(String cantMeetReason) { this.cantMeetReason = cantMeetReason; }

    /** @return Date this goal was set */
    public Date getDateSet() { return(dateSet); }
    /** Setter, Date dateSet */
    public void setDateSet(Date dateSet) { this.dateSet = dateSet; }

    /** @see super#toString() */
    public String toString() {
        // Lists every field after a prefix of class name and hash code, with the student and the
        // five goal references shown through the foreign-key formatter.
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");

        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToStringFK("Mathia Goal", getMathiaGoal()));
        buffer.append(objectToStringFK("ALEKS Goal", getAleksGoal()));
        buffer.append(objectToStringFK("Imagine Math Goal", getImagineMathGoal()));
        buffer.append(objectToStringFK("Exact Path Goal", getExactPathGoal()));
        buffer.append(objectToStringFK("DreamBox Goal", getDreamBoxGoal()));
        buffer.append(objectToString("Can Meet", getCanMeet()));
        buffer.append(objectToString("Can't Meet Reason", getCantMeetReason()));
        buffer.append(objectToString("Date Set", getDateSet()));
        buffer.append("]");

        return buffer.toString();
    }

    /** @see java.lang.Object#equals(Object) .*/
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof StudentWeeklyGoalItem) {
            StudentWeeklyGoalItem otherItem = (StudentWeeklyGoalItem)obj;
            // Every field but id must match, and the first mismatch ends the check.
            if (!objectEqualsFK(getStudent(),otherItem.getStudent())) { return false; }
            if (!objectEqualsFK(getMathiaGoal(),otherItem.getMathiaGoal())) { return false; }
            if (!objectEqualsFK(getAleksGoal(),otherItem.getAleksGoal())) { return false; }
            if (!objectEqualsFK(getImagineMathGoal(),otherItem.getImagineMathGoal())) { return false; }
            if (!objectEqualsFK(getExactPathGoal(),otherItem.getExactPathGoal())) { return false; }
            if (!objectEqualsFK(getDreamBoxGoal(),otherItem.getDreamBoxGoal())) { return false; }
            if (!objectEquals(getCanMeet(),otherItem.getCanMeet())) { return false; }
            if (!objectEquals(getCantMeetReason(),otherItem.getCantMeetReason())) { return false; }
            if (!objectEquals(getDateSet(),otherItem.getDateSet())) { return false; }

            return(true);
       }
       return(false);
    }

    /** @see Object#hashCode */
    public int hashCode() {
        // Uses the same fields and order as equals, so equal items hash alike; the long
        // accumulator is reduced modulo Integer.MAX_VALUE before narrowing to int.
        long result = 17;
        result = 37 * result + objectHashCodeFK(getStudent());
        result = 37 * result + objectHashCodeFK(getMathiaGoal());
        result = 37 * result + objectHashCodeFK(getAleksGoal());
        result = 37 * result + objectHashCodeFK(getImagineMathGoal());
        result = 37 * result + objectHashCodeFK(getExactPathGoal());
        result = 37 * result + objectHashCodeFK(getDreamBoxGoal());
        result = 37 * result + objectHashCode(getCanMeet());
        result = 37 * result + objectHashCode(getCantMeetReason());
        result = 37 * result + objectHashCode(getDateSet());
        return((int)(result%Integer.MAX_VALUE));
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Comparable#compareTo(Object)
     */
    public int compareTo(Object obj) {
        // The cast throws ClassCastException for other types; ordering runs through the student,
        // then the five goal references in declaration order, then canMeet, the reason and the
        // date set, and stops at the first difference.
        StudentWeeklyGoalItem otherItem = (StudentWeeklyGoalItem)obj;
        int value = 0;
        value = objectCompareToFK(getStudent(),otherItem.getStudent());
        if(value != 0) { return(value); }
        value = objectCompareToFK(getMathiaGoal(),otherItem.getMathiaGoal());
        if(value != 0) { return(value); }
        value = objectCompareToFK(getAleksGoal(),otherItem.getAleksGoal());
        if(value != 0) { return(value); }
        value = objectCompareToFK(getImagineMathGoal(),otherItem.getImagineMathGoal());
        if(value != 0) { return(value); }
        value = objectCompareToFK(getExactPathGoal(),otherItem.getExactPathGoal());
        if(value != 0) { return(value); }
        value = objectCompareToFK(getDreamBoxGoal(),otherItem.getDreamBoxGoal());
        if(value != 0) { return(value); }
        value = objectCompareTo(getCanMeet(),otherItem.getCanMeet());
        if(value != 0) { return(value); }
        value = objectCompareTo(getCantMeetReason(),otherItem.getCantMeetReason());
        if(value != 0) { return(value); }
        value = objectCompareTo(getDateSet(),otherItem.getDateSet());
        if(value != 0) { return(value); }

        return(value);
    }
}
