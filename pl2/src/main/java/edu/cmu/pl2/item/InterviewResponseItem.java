package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Stores a student's response to an interview question.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class InterviewResponseItem extends Item implements Serializable, Comparable {
    private Long id;
    private PL2StudentItem student;
    private AdvisorItem advisor;
    private ReflectionItem reflection;
    private Date dateCreated;
    private String questionId;
    private String questionText;
    private String answerId;
    private String answerText;
    private Boolean isKickoff;

    // Leaves every field, including the id, null.
    public InterviewResponseItem() {}
    
    /** 
     * Constructor.
     * @param id the id
     */
    public InterviewResponseItem(Long id) {
        this.id = id;
    }

    /** 
     * Database id
     * @return the id
     */
    public Comparable getId() {
        // Returns null until an id is given through the constructor or setId.
        return id;
    }

    /** 
     * Set the id
     * @param id the database id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /** 
     * Returns the student
     * @return the student
     */
    public PL2StudentItem getStudent() {
        return student;
    }

    /** 
     * Set the student
     * @param student the student
     */
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /**
     * @return the advisor
     */
    public AdvisorItem getAdvisor() {
        return advisor;
    }

    /**
     * @param advisor the advisor to set
     */
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /**
     * @return the reflection
     */
    public ReflectionItem getReflection() {
        return reflection;
    }

    /**
     * @param reflection the reflection to set
     */
    public void setReflection(ReflectionItem reflection) {
        this.reflection = reflection;
    }

    /** 
     * Returns the date created
     * @return the dateCreated
     */
    public Date getDateCreated() {
        return dateCreated;
    }

    /** 
     * Set the date created
     * @param dateCreated the dateCreated to set
     */
    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /** 
     * Returns the question id
     * @return the questionId
     */
    public String getQuestionId() {
        return questionId;
    }

    /** 
     * Set the question id
     * @param questionId the questionId to set
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * @return the questionText
     */
    public String getQuestionText() {
        return questionText;
    }

    /**
     * @param questionText the questionText to set
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }


    /** 
     * Returns the answer id
     * @return the answerId
     */
    public String getAnswerId() {
        return answerId;
    }

    /** 
     * Set the answer id
     * @param answerId the answerId to set
     */
    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    /** 
     * Returns the text to display for the answer
     * @return the answerText
     */
    public String getAnswerText() {
        return answerText;
    }

    /** 
     * Sets the text to display for the answer
     * @param answerText the answerText to set
     */
    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    /**
     * @return the isKickoff
     */
    public Boolean getIsKickoff() {
        return isKickoff;
    }

    /**
     * @param isKickoff the isKickoff to set
     */
    public void setIsKickoff(Boolean isKickoff) {
        this.isKickoff = isKickoff;
    }

    /**
     * Returns a string representation of this object and its fields.
     * @return identifying string
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("@");
        // The text includes hashCode(), so it changes whenever any compared field changes, not
        // only when the identity of the object changes.
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));  
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToStringFK("Advisor", getAdvisor()));
        buffer.append(objectToString("Date Created", getDateCreated()));
        buffer.append(objectToString("Question Id", getQuestionId()));
        buffer.append(objectToString("Question Text", getQuestionText()));
        buffer.append(objectToString("Answer Id", getAnswerId()));
        buffer.append(objectToString("Answer Text", getAnswerText()));
        buffer.append(objectToString("Is Kickoff", getIsKickoff()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Returns true if this object is equal to a passed-in object.
     * Two items are equal if their fields, other than the id and reflection, are equal.
     * @param obj the object to test
     * @return boolean if they are equal
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof InterviewResponseItem) {
            InterviewResponseItem otherItem = (InterviewResponseItem)obj;
            // Student and advisor use the FK versions of the helpers. The creation date is part of
            // equality, so the same answer recorded at two different times gives two unequal
            // items.
            if (!objectEqualsFK(getStudent(), otherItem.getStudent())) { return false; }
            if (!objectEqualsFK(getAdvisor(), otherItem.getAdvisor())) { return false; }
            if (!objectEquals(getDateCreated(), otherItem.getDateCreated())) { return false; }
            if (!objectEquals(getQuestionId(), otherItem.getQuestionId())) { return false; }
            if (!objectEquals(getQuestionText(), otherItem.getQuestionText())) { return false; }
            if (!objectEquals(getAnswerId(), otherItem.getAnswerId())) { return false; }
            if (!objectEquals(getAnswerText(), otherItem.getAnswerText())) { return false; }
            if (!objectEquals(getIsKickoff(), otherItem.getIsKickoff())) { return false; }
            return true;
        }
        return false;
    }

    /**
     * Returns a hash code built from the same fields that equals() compares.
     * @return hash code int
     */
    public int hashCode() {
        // Each field multiplies the running total by 37 in a long, which delays overflow. After
        // eight fields the long can still wrap; this changes the value but not the fact that equal
        // items hash alike.
        long hash = 17;
        hash = hash * (long)37 + objectHashCodeFK(getStudent());
        hash = hash * (long)37 + objectHashCodeFK(getAdvisor());
        hash = hash * (long)37 + objectHashCode(getDateCreated());
        hash = hash * (long)37 + objectHashCode(getQuestionId());
        hash = hash * (long)37 + objectHashCode(getQuestionText());
        hash = hash * (long)37 + objectHashCode(getAnswerId());
        hash = hash * (long)37 + objectHashCode(getAnswerText());
        hash = hash * (long)37 + objectHashCode(getIsKickoff());
        // The remainder lies strictly between -Integer.MAX_VALUE and Integer.MAX_VALUE, so the
        // cast to int loses nothing; for example 2147483648 % 2147483647 = 1. A negative sum gives
        // a negative hash.
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Compares the fields of this instance with another, in order.
     *
     * @param obj the other object to compare
     * @return int negative, zero, or positive
     */
    public int compareTo(Object obj) {
        // The sort order is student, then advisor, then creation date, then the question and
        // answer fields, so sorted responses group by student first. These are the same fields
        // equals checks, so two responses that differ only in id or reflection compare as 0, and a
        // sorted set keeps just one of them. An argument of another type throws
        // ClassCastException, and null throws NullPointerException.
        InterviewResponseItem otherItem = (InterviewResponseItem)obj;
        int value = 0;

        value = objectCompareToFK(getStudent(), otherItem.getStudent());
        if (value != 0) { return value; }
        value = objectCompareToFK(getAdvisor(), otherItem.getAdvisor());
        if (value != 0) { return value; }
        value = objectCompareTo(getDateCreated(), otherItem.getDateCreated());
        if (value != 0) { return value; }
        value = objectCompareTo(getQuestionId(), otherItem.getQuestionId());
        if (value != 0) { return value; }
        value = objectCompareTo(getQuestionText(), otherItem.getQuestionText());
        if (value != 0) { return value; }
        value = objectCompareTo(getAnswerId(), otherItem.getAnswerId());
        if (value != 0) { return value; }
        value = objectCompareTo(getAnswerText(), otherItem.getAnswerText());
        if (value != 0) { return value; }
        value = objectCompareTo(getIsKickoff(), otherItem.getIsKickoff());
        if (value != 0) { return value; }
        return value;
    }
}
