package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * A student's reflection on a work session: how it went and the answer to a reflection
 * question, tied to the session goal the student had chosen.
 */
public class StudentSessionReflectionItem extends Item implements Serializable, Comparable {

    /** Database identifier. */
    private Long id;

    /** Student. */
    private PL2StudentItem student;

    /** The student's session goal reflected on. */
    private StudentSessionGoalItem sessionGoal;

    /** The question answered. */
    private SessionReflectionQuestionItem sessionReflectionQuestion;

    /** Date the reflection was made. */
    private Date dateCreated;

    /** How the session went. */
    private String howSessionWent;

    /** The answer to the question. */
    private String reflectionText;

    /** Default constructor. */
    public StudentSessionReflectionItem() { }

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
    public StudentSessionGoalItem getSessionGoal() {
        return this.sessionGoal;
    }

    /**
     * Set the session goal.
     * @param sessionGoal the sessionGoal
     */
    public void setSessionGoal(StudentSessionGoalItem sessionGoal) {
        this.sessionGoal = sessionGoal;
    }

    /**
     * Get the session reflection question.
     * @return the sessionReflectionQuestion
     */
    public SessionReflectionQuestionItem getSessionReflectionQuestion() {
        return this.sessionReflectionQuestion;
    }

    /**
     * Set the session reflection question.
     * @param sessionReflectionQuestion the sessionReflectionQuestion
     */
    public void setSessionReflectionQuestion(SessionReflectionQuestionItem sessionReflectionQuestion) {
        this.sessionReflectionQuestion = sessionReflectionQuestion;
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
     * Get the how session went.
     * @return the howSessionWent
     */
    public String getHowSessionWent() {
        return this.howSessionWent;
    }

    /**
     * Set the how session went.
     * @param howSessionWent the howSessionWent
     */
    public void setHowSessionWent(String howSessionWent) {
        this.howSessionWent = howSessionWent;
    }

    /**
     * Get the reflection text.
     * @return the reflectionText
     */
    public String getReflectionText() {
        return this.reflectionText;
    }

    /**
     * Set the reflection text.
     * @param reflectionText the reflectionText
     */
    public void setReflectionText(String reflectionText) {
        this.reflectionText = reflectionText;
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
        buffer.append(objectToStringFK("Session Reflection Question", getSessionReflectionQuestion()));
        buffer.append(objectToString("Date Created", getDateCreated()));
        buffer.append(objectToString("How Session Went", getHowSessionWent()));
        buffer.append(objectToString("Reflection Text", getReflectionText()));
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
        if (!(obj instanceof StudentSessionReflectionItem)) {
            return false;
        }
        StudentSessionReflectionItem otherItem = (StudentSessionReflectionItem) obj;
        if (!objectEqualsFK(getStudent(), otherItem.getStudent())) {
            return false;
        }
        if (!objectEqualsFK(getSessionGoal(), otherItem.getSessionGoal())) {
            return false;
        }
        if (!objectEqualsFK(getSessionReflectionQuestion(), otherItem.getSessionReflectionQuestion())) {
            return false;
        }
        if (!objectEquals(getDateCreated(), otherItem.getDateCreated())) {
            return false;
        }
        if (!objectEquals(getHowSessionWent(), otherItem.getHowSessionWent())) {
            return false;
        }
        if (!objectEquals(getReflectionText(), otherItem.getReflectionText())) {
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
        hash = hash * 37 + objectHashCodeFK(getSessionReflectionQuestion());
        hash = hash * 37 + objectHashCode(getDateCreated());
        hash = hash * 37 + objectHashCode(getHowSessionWent());
        hash = hash * 37 + objectHashCode(getReflectionText());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the StudentSessionReflectionItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        StudentSessionReflectionItem otherItem = (StudentSessionReflectionItem) obj;
        int value = 0;
        value = objectCompareToFK(getStudent(), otherItem.getStudent());
        if (value != 0) {
            return value;
        }
        value = objectCompareToFK(getSessionGoal(), otherItem.getSessionGoal());
        if (value != 0) {
            return value;
        }
        value = objectCompareToFK(getSessionReflectionQuestion(), otherItem.getSessionReflectionQuestion());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getDateCreated(), otherItem.getDateCreated());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getHowSessionWent(), otherItem.getHowSessionWent());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getReflectionText(), otherItem.getReflectionText());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
