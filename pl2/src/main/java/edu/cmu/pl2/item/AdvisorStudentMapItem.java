package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * Item representing a many-to-many relationship between the advisor and student tables.
 */
public class AdvisorStudentMapItem extends Item implements Serializable, Comparable {

    /** Compound key built from the advisor and the student. */
    private AdvisorStudentMapId id;

    /** The advisor, part of the compound key. */
    private AdvisorItem advisor;

    /** The student, part of the compound key. */
    private PL2StudentItem student;

    /** Whether the advisor is a secondary advisor of the student; null or false means primary. */
    private Boolean isSecondary;

    /** Default constructor. */
    public AdvisorStudentMapItem() { }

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
    public void setId(AdvisorStudentMapId id) {
        this.id = id;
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
     * Leaves the id as it is; use setAdvisorExternal to rebuild the id as well.
     * @param advisor the advisor
     */
    protected void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /**
     * Set the advisor and rebuild the id from the current associations.
     * @param advisorItem the advisor
     */
    public void setAdvisorExternal(AdvisorItem advisorItem) {
        setAdvisor(advisorItem);
        this.id = new AdvisorStudentMapId(this.advisor, this.student);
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
     * Leaves the id as it is; use setStudentExternal to rebuild the id as well.
     * @param student the student
     */
    protected void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /**
     * Set the student and rebuild the id from the current associations.
     * @param studentItem the student
     */
    public void setStudentExternal(PL2StudentItem studentItem) {
        setStudent(studentItem);
        this.id = new AdvisorStudentMapId(this.advisor, this.student);
    }

    /**
     * Get isSecondary.
     * @return the isSecondary
     */
    public Boolean getIsSecondary() {
        return this.isSecondary;
    }

    /**
     * Set isSecondary.
     * @param isSecondary the isSecondary
     */
    public void setIsSecondary(Boolean isSecondary) {
        this.isSecondary = isSecondary;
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
        buffer.append(objectToStringFK("Advisor", getAdvisor()));
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToString("Is Secondary", getIsSecondary()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Equality of the key (advisor and student) and isSecondary.
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdvisorStudentMapItem)) {
            return false;
        }
        AdvisorStudentMapItem otherItem = (AdvisorStudentMapItem) obj;
        if (!objectEquals(getId(), otherItem.getId())) {
            return false;
        }
        if (!objectEquals(getIsSecondary(), otherItem.getIsSecondary())) {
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
        hash = hash * 37 + objectHashCode(getId());
        hash = hash * 37 + objectHashCode(getIsSecondary());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the AdvisorStudentMapItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        AdvisorStudentMapItem otherItem = (AdvisorStudentMapItem) obj;
        int value = 0;
        value = objectCompareTo(getId(), otherItem.getId());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getIsSecondary(), otherItem.getIsSecondary());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
