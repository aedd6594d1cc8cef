package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * A student's session with an advisor on a given date. Equality, hashing and ordering use student,
 * advisor and date only, never the id, so two sessions with the same three values are equal.
 */
public class WizardSessionItem extends Item implements Serializable , Comparable {

    // Fields    
    
    private Long id;
    private PL2StudentItem student;
    private AdvisorItem advisor;
    private Date date;

    // Constructors

    /** default constructor */
    public WizardSessionItem() {
    }

     /** constructor with id */
    public WizardSessionItem(Long id) {
        this.id = id;
    }

    /** @return the id */
    public Comparable getId() {
        return this.id;
    }

    /** @param id the id*/
    public void setId(Long id) {
        this.id = id;
    }

    /** @return the student */
    public PL2StudentItem getStudent() {
        return student;
    }

    /** @param student the student */    
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /** @return the advisor */
    public AdvisorItem getAdvisor() {
        return advisor;
    }

    /** @param advisor the advisor */    
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /** @return the date */
    public Date getDate() {
        return date;
    }

    /** @param date the date */    
    public void setDate(Date date) {
        this.date = date;
    }
    
    /** Returns the string value of this wizard session.
    * @return the string value of this wizard session
    */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The hex part comes from the content-based hashCode, so it changes when student, advisor
        // or date changes.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToStringFK("Advisor", getAdvisor()));
        buffer.append(objectToString("Date", getDate()));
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
        if (obj instanceof WizardSessionItem) {
            WizardSessionItem otherItem = (WizardSessionItem) obj;

            if (!objectEqualsFK(getStudent(), otherItem.getStudent())) { return false; }
            if (!objectEqualsFK(getAdvisor(), otherItem.getAdvisor())) { return false; }
            if (!objectEquals(getDate(), otherItem.getDate())) { return false; }
        }
        else { return false; }
        return true;
    }

    /**
    * Returns the hash code for this wizard session.
    * @return the hash code for this wizard session
    */
    public int hashCode() {
        // If every field term adds 0, the sum is 17 * 37^3 = 861101, well below Integer.MAX_VALUE,
        // so the remainder leaves it unchanged.
        long hash = 17;
        hash = (hash*37) + objectHashCodeFK(getStudent());
        hash = (hash*37) + objectHashCodeFK(getAdvisor());
        hash = (hash*37) + objectHashCode(getDate());
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * This compareTo method is based on student, advisor, date
    *
    * @param obj the other object to compare to.
    * @return an integer based on whether this object is
    * greater than, less than, or equal to the
    * given object
    */
    public int compareTo(Object obj) {
        // Any other type throws ClassCastException. Student sorts first and date last, matching
        // the fields in equals and hashCode.
        WizardSessionItem otherItem = (WizardSessionItem) obj;
        int value = 0;

        value = objectCompareToFK(this.getStudent(), otherItem.getStudent());
        if (value != 0) { return value; }
        value = objectCompareToFK(this.getAdvisor(), otherItem.getAdvisor());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getDate(), otherItem.getDate());
        if (value != 0) { return value; }

        return value;
    }

}
