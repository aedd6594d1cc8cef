/*
 * Holds one session record that links a student, an advisor and a student status with a session
 * date and a last-updated date. It is built on the Item base class, whose helpers do the per-field
 * work. Callers fill it through either constructor and the setters. After that, equals, hashCode
 * and compareTo all walk the same five fields in the same order, and the id appears only in
 * toString.
 */
package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Item class representing a session.
 *
 */
public class SessionItem extends Item implements Serializable, Comparable {

    /**
     * Identifier that getId hands back typed as Comparable; none of equals, hashCode or compareTo
     * read it, so two items that differ only in id are equal.
     */
    private Long id;

    /**
     * The three references below are compared, hashed and printed through the FK variants of the
     * Item helpers, while the two dates use the plain helpers.
     */
    private StudentItem student;
    private AdvisorItem advisor;
    private StudentStatusItem studentStatus;

    private Date sessionDate;
    private Date lastUpdated;

    /**
     * Default constructor.
     */
    public SessionItem() {
        super();
    }

    /**
     * Constructor taking an id parameter.
     * @param sessionId the id
     */
    public SessionItem(Long sessionId) {
        // Sets only the id; the references and dates stay null until their setters run.
        this.id = sessionId;
    }

    public Comparable getId() {
        return this.id;
    }

    public void setId(Long sessionId) {
        this.id = sessionId;
    }

    public StudentItem getStudent() {
        return student;
    }

    public void setStudent(StudentItem student) {
        this.student = student;
    }    

    public AdvisorItem getAdvisor() {
        return advisor;
    }

    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }    

    public StudentStatusItem getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(StudentStatusItem studentStatus) {
        this.studentStatus = studentStatus;
    }    

    public Date getSessionDate() {
        return sessionDate;
    }

    public void setSessionDate(Date sessionDate) {
        this.sessionDate = sessionDate;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }


    /** {@inheritDoc} */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        // The hex code comes from the field-based hashCode rather than object identity, so equal
        // items print the same prefix.
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToStringFK("Advisor", getAdvisor()));
        buffer.append(objectToStringFK("Student Status", getStudentStatus()));
        buffer.append(objectToString("Session Date", getSessionDate()));
        buffer.append(objectToString("Last Updated", getLastUpdated()));
        buffer.append("]");
        return buffer.toString();
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof SessionItem) {
            SessionItem otherItem = (SessionItem) obj;

            if (!objectEqualsFK(getStudent(), otherItem.getStudent())) {
                return false;
            }
            if (!objectEqualsFK(getAdvisor(), otherItem.getAdvisor())) {
                return false;
            }
            if (!objectEqualsFK(getStudentStatus(), otherItem.getStudentStatus())) {
                return false;
            }
            if (!objectEquals(getSessionDate(), otherItem.getSessionDate())) {
                return false;
            }
            if (!objectEquals(getLastUpdated(), otherItem.getLastUpdated())) {
                return false;
            }
            return true;
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Starting at 17 and multiplying by 37 before each field makes field order matter; if
        // every field hashed to 0 the running value would go 17, 629, 23273, 861101, 31860737,
        // 1178847269.
        long hash = 17;
        hash = hash * 37 + objectHashCodeFK(getStudent());
        hash = hash * 37 + objectHashCodeFK(getAdvisor());
        hash = hash * 37 + objectHashCodeFK(getStudentStatus());
        hash = hash * 37 + objectHashCode(getSessionDate());
        hash = hash * 37 + objectHashCode(getLastUpdated());
        // The remainder of a long by Integer.MAX_VALUE lies strictly between its negation and
        // itself, so the cast keeps the value; 1178847269 is already below the bound and comes
        // back unchanged.
        return (int) (hash % Integer.MAX_VALUE);
    }

    /** {@inheritDoc} */
    public int compareTo(Object obj) {
        // An argument of another type fails here with ClassCastException, and null passes the cast
        // but fails at the first getter call below with NullPointerException.
        SessionItem otherItem = (SessionItem) obj;
        int value = 0;

        // Fields break ties in this order: student, advisor, student status, session date, last
        // updated; the first nonzero result is returned at once.
        value = objectCompareToFK(getStudent(), otherItem.getStudent());
        if (value != 0) { return value; }
        value = objectCompareToFK(getAdvisor(), otherItem.getAdvisor());
        if (value != 0) { return value; }
        value = objectCompareToFK(getStudentStatus(), otherItem.getStudentStatus());
        if (value != 0) { return value; }
        value = objectCompareTo(getSessionDate(), otherItem.getSessionDate());
        if (value != 0) { return value; }
        value = objectCompareTo(getLastUpdated(), otherItem.getLastUpdated());
        if (value != 0) { return value; }

        // Reached only when every field compared as 0, so value is 0 here.
        return value;
    }


}
