package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of the user log: an action a user took, with the advisor and student it
 * concerns.
 */
public class UserLogItem extends Item implements Serializable, Comparable {

    /** Database identifier. */
    private Long id;

    /** The user who took the action. */
    private PL2UserItem user;

    /** The advisor the action concerns. */
    private AdvisorItem advisor;

    /** The student the action concerns. */
    private PL2StudentItem student;

    /** The action. */
    private String action;

    /** More information about the action. */
    private String info;

    /** When the action was taken. */
    private Date time;

    /** Default constructor. */
    public UserLogItem() { }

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
     * Get the user.
     * @return the user
     */
    public PL2UserItem getUser() {
        return this.user;
    }

    /**
     * Set the user.
     * @param user the user
     */
    public void setUser(PL2UserItem user) {
        this.user = user;
    }

    /**
     * Get the advisor.
     * @return the advisor
     */
    public AdvisorItem getAdvisor() {
        return this.advisor;
    }

    /**
     * Set the advisor.
     * @param advisor the advisor
     */
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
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
     * Get the action.
     * @return the action
     */
    public String getAction() {
        return this.action;
    }

    /**
     * Set the action.
     * @param action the action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Get the info.
     * @return the info
     */
    public String getInfo() {
        return this.info;
    }

    /**
     * Set the info.
     * @param info the info
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Get the time.
     * @return the time
     */
    public Date getTime() {
        return this.time;
    }

    /**
     * Set the time.
     * @param time the time
     */
    public void setTime(Date time) {
        this.time = time;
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
        buffer.append(objectToStringFK("User", getUser()));
        buffer.append(objectToStringFK("Advisor", getAdvisor()));
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToString("Action", getAction()));
        buffer.append(objectToString("Info", getInfo()));
        buffer.append(objectToString("Time", getTime()));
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
        if (!(obj instanceof UserLogItem)) {
            return false;
        }
        UserLogItem otherItem = (UserLogItem) obj;
        if (!objectEqualsFK(getUser(), otherItem.getUser())) {
            return false;
        }
        if (!objectEqualsFK(getAdvisor(), otherItem.getAdvisor())) {
            return false;
        }
        if (!objectEqualsFK(getStudent(), otherItem.getStudent())) {
            return false;
        }
        if (!objectEquals(getAction(), otherItem.getAction())) {
            return false;
        }
        if (!objectEquals(getInfo(), otherItem.getInfo())) {
            return false;
        }
        if (!objectEquals(getTime(), otherItem.getTime())) {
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
        hash = hash * 37 + objectHashCodeFK(getUser());
        hash = hash * 37 + objectHashCodeFK(getAdvisor());
        hash = hash * 37 + objectHashCodeFK(getStudent());
        hash = hash * 37 + objectHashCode(getAction());
        hash = hash * 37 + objectHashCode(getInfo());
        hash = hash * 37 + objectHashCode(getTime());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the UserLogItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        UserLogItem otherItem = (UserLogItem) obj;
        int value = 0;
        value = objectCompareToFK(getUser(), otherItem.getUser());
        if (value != 0) {
            return value;
        }
        value = objectCompareToFK(getAdvisor(), otherItem.getAdvisor());
        if (value != 0) {
            return value;
        }
        value = objectCompareToFK(getStudent(), otherItem.getStudent());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getAction(), otherItem.getAction());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getInfo(), otherItem.getInfo());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getTime(), otherItem.getTime());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
