package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Item representing a class taking an Aleks course at a particular institution.
 */
public class AleksClassItem extends Item implements Serializable, Comparable {

    /** The unique identifier of this ClassItem. */
    private Long id;

    /** The institution for this ClassItem. */
    private InstitutionItem institution;

    /** The Aleks code for this class. */
    private String classCode;

    /** The name for this class. */
    private String className;

    /** The date when this class has begun work. */
    private Date startDate;

    /** The date when this class is to stop work. */
    private Date endDate;

    /** The total number of topics covered by this Aleks course. */
    private Integer totalTopics;

    /**
     * Creates a new AleksClassItem item.
     */
    public AleksClassItem() {
    }

    /** @return id The unique identifier of this AleksClassItem. */
    public Comparable getId() { return this.id; }

    /** Sets the id of this AleksClassItem. @param in The id to set. */
    public void setId(Long in) { this.id = in; }

    /** @return institution The InstitutionItem associated with this AleksClassItem. */
    public InstitutionItem getInstitution() { return this.institution; }

    /** Sets the InstitutionItem of this AleksClassItem. @param institution The InstitutionItem to set. */
    public void setInstitution(InstitutionItem institution) { this.institution = institution; }

    /** Returns the classCode. @return classCode */
    public String getClassCode() { return this.classCode; }

    /** Sets the class code. @param in the class code */
    public void setClassCode(String in) { this.classCode = in; }

    /** Returns the class name. @return className */
    public String getClassName() { return this.className; }

    /** Sets the name. @param in the name */
    public void setClassName(String in) { this.className = in; }

    /** Returns the start date for the class. @return startDate */
    public Date getStartDate() { return this.startDate; }

    /** Sets the start date for the class. @param in the date */
    public void setStartDate(Date in) { this.startDate = in; }

    /** Returns the end date for the class. @return endDate */
    public Date getEndDate() { return this.endDate; }

    /** Sets the end date for the class. @param in the date */
    public void setEndDate(Date in) { this.endDate = in; }

    /** Returns the total number of topics covered by this class. @return totalTopics */
    public Integer getTotalTopics() { return this.totalTopics; }

    /** Sets the totalTopics for the class. @param in the total topics */
    public void setTotalTopics(Integer in) { this.totalTopics = in; }



    /**
     * String representation of the bean.
     *
     * @return string representation of the bean.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName()).append("@").append(
                Integer.toHexString(hashCode())).append(" [");
        // The id appears in this output even though equals, hashCode and compareTo ignore it.
        buffer.append(this.objectToString("Id", getId()));
        // The institution is printed through the FK helper, unlike the plain objectToString that
        // AdvisorItem uses.
        buffer.append(this.objectToStringFK("Institution", this.getInstitution()));
        buffer.append(this.objectToString("Class Code", this.getClassCode()));
        buffer.append(this.objectToString("Class Name", this.getClassName()));
        buffer.append(this.objectToString("Start Date", this.getStartDate()));
        buffer.append(this.objectToString("End Date", this.getEndDate()));
        buffer.append(this.objectToString("Total Topics", this.getTotalTopics()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Tests beans for equality.
     *
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        // equals compares institution, class code, class name, start date, end date and total
        // topics. The id is not compared, so two rows with different ids but the same values are
        // equal.
        if (this == obj) {
            return true;
        }
        if (obj instanceof AleksClassItem) {
            AleksClassItem otherItem = (AleksClassItem)obj;

            // The institution is compared with the FK helper, and the remaining fields with plain
            // objectEquals.
            if (!this.objectEqualsFK(this.getInstitution(), otherItem.getInstitution())) {
                return false;
            }
            if (!this.objectEquals(this.getClassCode(), otherItem.getClassCode())) {
                return false;
            }
            if (!this.objectEquals(this.getClassName(), otherItem.getClassName())) {
                return false;
            }
            if (!this.objectEquals(this.getStartDate(), otherItem.getStartDate())) {
                return false;
            }
            if (!this.objectEquals(this.getEndDate(), otherItem.getEndDate())) {
                return false;
            }
            if (!this.objectEquals(this.getTotalTopics(), otherItem.getTotalTopics())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Calculates the hash code for the bean.
     *
     * @return hash code value for all objects of this class
     */
    public int hashCode() {
        // The same six fields as equals are hashed, in the same order, keeping equal items' hashes
        // alike. If all six parts hash to 0, the result is 17*37^6 = 43617348953, which mod
        // Integer.MAX_VALUE is 667676013.
        long hash = 17;

        hash = hash * 37 + this.objectHashCodeFK(getInstitution());
        hash = hash * 37 + objectHashCode(getClassCode());
        hash = hash * 37 + objectHashCode(getClassName());
        hash = hash * 37 + objectHashCode(getStartDate());
        hash = hash * 37 + objectHashCode(getEndDate());
        hash = hash * 37 + objectHashCode(getTotalTopics());
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * Compares this object (x) to the given object (y) for ordering.
     *
     * @param obj the object to compare to
     * @return -1 if x < y; 0 if x == y; 1 if x > y
     */
    public int compareTo(Object obj) {
        // Classes are ordered by institution, class code, class name, start date, end date, then
        // total topics. Any other type throws ClassCastException.
        AleksClassItem otherItem = (AleksClassItem)obj;
        int value = 0;

        value = this.objectCompareToFK(this.getInstitution(), otherItem.getInstitution());
        if (value != 0) { return value; }
        value = this.objectCompareTo(this.getClassCode(), otherItem.getClassCode());
        if (value != 0) { return value; }
        value = this.objectCompareTo(this.getClassName(), otherItem.getClassName());
        if (value != 0) { return value; }
        value = this.objectCompareTo(this.getStartDate(), otherItem.getStartDate());
        if (value != 0) { return value; }
        value = this.objectCompareTo(this.getEndDate(), otherItem.getEndDate());
        if (value != 0) { return value; }
        value = this.objectCompareTo(this.getTotalTopics(), otherItem.getTotalTopics());
        if (value != 0) { return value; }

        // Reaching this line means every field compared equal, so value is 0.
        return value;
    }
}
