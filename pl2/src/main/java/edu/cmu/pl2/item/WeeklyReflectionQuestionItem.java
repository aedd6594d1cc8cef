package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * A question a student answers when reflecting on a week's goal.
 */
public class WeeklyReflectionQuestionItem extends Item implements Serializable, Comparable {

    /** Database identifier. */
    private Long id;

    /** Text of the question. */
    private String questionText;

    /** Default constructor. */
    public WeeklyReflectionQuestionItem() { }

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
     * Get the question text.
     * @return the questionText
     */
    public String getQuestionText() {
        return this.questionText;
    }

    /**
     * Set the question text.
     * @param questionText the questionText
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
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
        buffer.append(objectToString("Question Text", getQuestionText()));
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
        if (!(obj instanceof WeeklyReflectionQuestionItem)) {
            return false;
        }
        WeeklyReflectionQuestionItem otherItem = (WeeklyReflectionQuestionItem) obj;
        if (!objectEquals(getQuestionText(), otherItem.getQuestionText())) {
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
        hash = hash * 37 + objectHashCode(getQuestionText());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the WeeklyReflectionQuestionItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        WeeklyReflectionQuestionItem otherItem = (WeeklyReflectionQuestionItem) obj;
        int value = 0;
        value = objectCompareTo(getQuestionText(), otherItem.getQuestionText());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
