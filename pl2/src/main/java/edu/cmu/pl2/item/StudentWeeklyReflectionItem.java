/*
 * Holds one student's written reflection, linked to a weekly goal and a reflection question and
 * stamped with a creation date, as an item built on the shared Item helpers. The equals, hashCode
 * and compareTo methods all use the same five fields: student, weekly goal, question, text and
 * date. They leave out id, so two instances with the same content but different ids compare as
 * equal. The three linked items go through the FK-suffixed helpers, and the text and date go
 * through the plain ones. Only toString includes the id.
 */
package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

public class StudentWeeklyReflectionItem extends Item implements Serializable, Comparable {

    // Fields

    private Long id;
    private PL2StudentItem student;
    private StudentWeeklyGoalItem weeklyGoal;    
    private WeeklyReflectionQuestionItem weeklyReflectionQuestion;
    private String reflectionText;
    private Date dateCreated;


    // Constructors

    /** default constructor */
    public StudentWeeklyReflectionItem() {
    }

    /** constructor with id */
    public StudentWeeklyReflectionItem(Long id) {
        this.id = id;
    }

    // Property accessors

    public Comparable getId() {
        // Returns the Long id typed as Comparable, while setId takes a Long.
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public PL2StudentItem getStudent() {
        return student;
    }

    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    public StudentWeeklyGoalItem getWeeklyGoal() {
        return weeklyGoal;
    }

    /**
     * The parameter name differs from the field, but the value is stored as weeklyGoal unchanged.
     */
    public void setWeeklyGoal(StudentWeeklyGoalItem mostRecentWeeklyGoal) {
        this.weeklyGoal = mostRecentWeeklyGoal;
    }

    public WeeklyReflectionQuestionItem getWeeklyReflectionQuestion() {
        return this.weeklyReflectionQuestion;
    }

    public void setWeeklyReflectionQuestion(WeeklyReflectionQuestionItem weeklyReflectionQuestion) {
        this.weeklyReflectionQuestion = weeklyReflectionQuestion;
    }

    public String getReflectionText() {
        return this.reflectionText;
    }

    public void setReflectionText(String reflectionText) {
        this.reflectionText = reflectionText;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Returns the string value of this weekly reflection.
     * @return the string value of this weekly reflection
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The header shows the hex of hashCode, which follows the field contents, so two equal
        // items print the same header.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToStringFK("Weekly Goal", getWeeklyGoal()));
        buffer.append(objectToStringFK("Reflection Question", getWeeklyReflectionQuestion()));
        buffer.append(objectToString("Reflection Text", getReflectionText()));
        buffer.append(objectToString("Date Created", getDateCreated()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Equals method.
     * @param obj the other object to compare to.
     * @return a boolean type per the equals() interface.
     */
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        // Anything that is not this type, including null, reaches the else branch and returns
        // false.
        if (obj instanceof StudentWeeklyReflectionItem) {
            StudentWeeklyReflectionItem otherItem = (StudentWeeklyReflectionItem) obj;
            if (!objectEqualsFK(getStudent(), otherItem.getStudent())) { return false; }
            if (!objectEqualsFK(getWeeklyGoal(), otherItem.getWeeklyGoal())) { return false; }
            if (!objectEqualsFK(getWeeklyReflectionQuestion(), otherItem.getWeeklyReflectionQuestion())) { return false; }
            if (!objectEquals(getReflectionText(), otherItem.getReflectionText())) { return false; }
            // Each of the five fields must match for the result to be true, and id is never
            // checked.
            if (!objectEquals(getDateCreated(), otherItem.getDateCreated())) { return false; }
        }
        else { return false; }
        return true;
    }

    /**
     * Returns the hash code for this weekly reflection.
     * @return the hash code for this weekly reflection
     */
    public int hashCode() {
        // Each step multiplies by 37 and adds the next field's hash, using a long for the
        // intermediate value. For example, if every helper returned 0, the hash would be 17·37^5 =
        // 1178847269. That is below Integer.MAX_VALUE, so the modulo leaves it unchanged.
        long hash = 17;
        hash = (hash*37) + objectHashCodeFK(getStudent());
        hash = (hash*37) + objectHashCodeFK(getWeeklyGoal());
        hash = (hash*37) + objectHashCodeFK(getWeeklyReflectionQuestion());
        hash = (hash*37) + objectHashCode(getReflectionText());
        hash = (hash*37) + objectHashCode(getDateCreated());
        return (int)(hash % Integer.MAX_VALUE);
    }

    public int compareTo(Object obj) {
        // A non-matching type fails this cast with ClassCastException. A null argument passes the
        // cast and then throws NullPointerException at the first getter.
        StudentWeeklyReflectionItem otherItem = (StudentWeeklyReflectionItem) obj;
        int value = 0;
        // Fields are compared in the order student, goal, question, text, date, and the first
        // non-zero result decides the order.
        value = objectCompareToFK(this.getStudent(), otherItem.getStudent());
        if (value != 0) { return value; }
        value = objectCompareToFK(this.getWeeklyGoal(), otherItem.getWeeklyGoal());
        if (value != 0) { return value; }
        value = objectCompareToFK(this.getWeeklyReflectionQuestion(), otherItem.getWeeklyReflectionQuestion());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getReflectionText(), otherItem.getReflectionText());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getDateCreated(), otherItem.getDateCreated());
        if (value != 0) { return value; }
        return value;
    }
}
