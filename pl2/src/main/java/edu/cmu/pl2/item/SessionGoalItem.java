package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * A goal a student can choose for a work session.
 */
public class SessionGoalItem extends Item implements Serializable, Comparable {

    /** Database identifier. */
    private Long id;

    /** Text of the goal. */
    private String goalText;

    /** Default constructor. */
    public SessionGoalItem() { }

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
     * Get the goal text.
     * @return the goalText
     */
    public String getGoalText() {
        return this.goalText;
    }

    /**
     * Set the goal text.
     * @param goalText the goalText
     */
    public void setGoalText(String goalText) {
        this.goalText = goalText;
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
        buffer.append(objectToString("Goal Text", getGoalText()));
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
        if (!(obj instanceof SessionGoalItem)) {
            return false;
        }
        SessionGoalItem otherItem = (SessionGoalItem) obj;
        if (!objectEquals(getGoalText(), otherItem.getGoalText())) {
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
        hash = hash * 37 + objectHashCode(getGoalText());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the SessionGoalItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        SessionGoalItem otherItem = (SessionGoalItem) obj;
        int value = 0;
        value = objectCompareTo(getGoalText(), otherItem.getGoalText());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
