package edu.cmu.pl2.item;

import java.io.Serializable;

/**
 * Composite key for the advisor_student_map table: advisor id and student id.
 */
public class AdvisorStudentMapId implements Serializable, Comparable {

    /** The advisor id. */
    private Long advisorId;

    /** The student id. */
    private Long studentId;

    /** No-argument default constructor as is rule for Java Beans. */
    public AdvisorStudentMapId() { }

    /**
     * Constructor taking the items whose ids make up the key.
     * A null item leaves its part of the key null.
     * @param advisorItem the advisor
     * @param studentItem the student
     */
    public AdvisorStudentMapId(AdvisorItem advisorItem, PL2StudentItem studentItem) {
        if (advisorItem != null) {
            this.advisorId = (Long) advisorItem.getId();
        }
        if (studentItem != null) {
            this.studentId = (Long) studentItem.getId();
        }
    }

    /**
     * Constructor demanding all the fields.
     * @param advisorId the advisor id
     * @param studentId the student id
     */
    public AdvisorStudentMapId(Long advisorId, Long studentId) {
        this.advisorId = advisorId;
        this.studentId = studentId;
    }

    /** Returns the advisorId. @return the advisorId */
    public Long getAdvisorId() { return advisorId; }

    /** Sets the advisorId. @param advisorId the advisorId to set */
    public void setAdvisorId(Long advisorId) { this.advisorId = advisorId; }

    /** Returns the studentId. @return the studentId */
    public Long getStudentId() { return studentId; }

    /** Sets the studentId. @param studentId the studentId to set */
    public void setStudentId(Long studentId) { this.studentId = studentId; }

    /**
     * String representation of the key.
     * @return string representation of key
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName()).append("@").append(
                Integer.toHexString(hashCode())).append(" [");
        buffer.append("advisorId").append("='").append(advisorId).append("' ");
        buffer.append("studentId").append("='").append(studentId).append("' ");
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Tests compound key parts for equality; null parts are equal to null parts.
     * @param obj object to compare against
     * @return true if all parts are equal, false if not
     */
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }
        AdvisorStudentMapId otherId = (AdvisorStudentMapId) obj;
        if (advisorId == null ? otherId.advisorId != null : !advisorId.equals(otherId.advisorId)) {
            return false;
        }
        if (studentId == null ? otherId.studentId != null : !studentId.equals(otherId.studentId)) {
            return false;
        }
        return true;
    }

    /**
     * Calculates the hash code for the compound key parts.
     * @return hash code value for all objects of this class
     */
    public int hashCode() {
        int hash = 17;
        hash = hash * 37 + (advisorId != null ? advisorId.hashCode() : 0);
        hash = hash * 37 + (studentId != null ? studentId.hashCode() : 0);
        return hash;
    }

    /**
     * Compares this key to the given key, part by part in the order the parts are declared;
     * a null part comes before a non-null one.
     * @param obj the object to compare to
     * @return a negative number, zero or a positive number as this key is less than, equal
     * to or greater than the given one
     */
    public int compareTo(Object obj) {
        AdvisorStudentMapId otherId = (AdvisorStudentMapId) obj;
        int value = 0;
        value = compareParts(advisorId, otherId.advisorId);
        if (value != 0) {
            return value;
        }
        value = compareParts(studentId, otherId.studentId);
        if (value != 0) {
            return value;
        }
        return value;
    }

    /**
     * Null-safe comparison of two key parts; null comes first.
     * @param a the first part
     * @param b the second part
     * @return the comparison value
     */
    private static <T extends Comparable<T>> int compareParts(T a, T b) {
        if (a == null) {
            return (b == null) ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }
}
