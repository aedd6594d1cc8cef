package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * The session goal a student chose, and when.
 */
public class StudentSessionGoalItem extends Item implements Serializable, Comparable {

    /** Database identifier. */
    private Long id;

    /** Student. */
    private PL2StudentItem student;

    /** The goal chosen. */
    private SessionGoalItem sessionGoal;

    /** Date the goal was chosen. */
    private Date dateSet;

    /** Default constructor. */
    public StudentSessionGoalItem() { }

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
     * Get the session goal.
     * @return the sessionGoal
     */
    public SessionGoalItem getSessionGoal() {
        return this.sessionGoal;
    }

    /**
     * Set the session goal.
     * @param sessionGoal the sessionGoal
     */
    public void setSessionGoal(SessionGoalItem sessionGoal) {
        this.sessionGoal = sessionGoal;
    }

    /**
     * Get the date set.
     * @return the dateSet
     */
    public Date getDateSet() {
        return this.dateSet;
    }

    /**
     * Set the date set.
     * @param dateSet the dateSet
     */
    public void setDateSet(Date dateSet) {
        this.dateSet = dateSet;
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
        buffer.append(objectToStringFK("Session Goal", getSessionGoal()));
        buffer.append(objectToString("Date Set", getDateSet()));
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
        if (!(obj instanceof StudentSessionGoalItem)) {
            return false;
        }
        StudentSessionGoalItem otherItem = (StudentSessionGoalItem) obj;
        if (!objectEqualsFK(getStudent(), otherItem.getStudent())) {
            return false;
        }
        if (!objectEqualsFK(getSessionGoal(), otherItem.getSessionGoal())) {
            return false;
        }
        if (!objectEquals(getDateSet(), otherItem.getDateSet())) {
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
        hash = hash * 37 + objectHashCodeFK(getSessionGoal());
        hash = hash * 37 + objectHashCode(getDateSet());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the StudentSessionGoalItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        StudentSessionGoalItem otherItem = (StudentSessionGoalItem) obj;
        int value = 0;
        value = objectCompareToFK(getStudent(), otherItem.getStudent());
        if (value != 0) {
            return value;
        }
        value = objectCompareToFK(getSessionGoal(), otherItem.getSessionGoal());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getDateSet(), otherItem.getDateSet());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
