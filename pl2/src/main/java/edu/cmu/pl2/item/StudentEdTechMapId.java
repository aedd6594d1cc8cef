package edu.cmu.pl2.item;

import java.io.Serializable;

/**
 * Composite key for the student_edtech_map table: student id and ed-tech id.
 */
public class StudentEdTechMapId implements Serializable, Comparable {

    /** The student id. */
    private Long studentId;

    /** The ed-tech id. */
    private Long edTechId;

    /** No-argument default constructor as is rule for Java Beans. */
    public StudentEdTechMapId() { }

    /**
     * Constructor taking the items whose ids make up the key.
     * A null item leaves its part of the key null.
     * @param studentItem the student
     * @param edTechItem the ed-tech
     */
    public StudentEdTechMapId(PL2StudentItem studentItem, EdTechItem edTechItem) {
        if (studentItem != null) {
            this.studentId = (Long) studentItem.getId();
        }
        if (edTechItem != null) {
            this.edTechId = (Long) edTechItem.getId();
        }
    }

    /** Returns the studentId. @return the studentId */
    public Long getStudentId() { return studentId; }

    /** Sets the studentId. @param studentId the studentId to set */
    public void setStudentId(Long studentId) { this.studentId = studentId; }

    /** Returns the edTechId. @return the edTechId */
    public Long getEdTechId() { return edTechId; }

    /** Sets the edTechId. @param edTechId the edTechId to set */
    public void setEdTechId(Long edTechId) { this.edTechId = edTechId; }

    /**
     * String representation of the key.
     * @return string representation of key
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName()).append("@").append(
                Integer.toHexString(hashCode())).append(" [");
        buffer.append("studentId").append("='").append(studentId).append("' ");
        buffer.append("edTechId").append("='").append(edTechId).append("' ");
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
        StudentEdTechMapId otherId = (StudentEdTechMapId) obj;
        if (studentId == null ? otherId.studentId != null : !studentId.equals(otherId.studentId)) {
            return false;
        }
        if (edTechId == null ? otherId.edTechId != null : !edTechId.equals(otherId.edTechId)) {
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
        hash = hash * 37 + (studentId != null ? studentId.hashCode() : 0);
        hash = hash * 37 + (edTechId != null ? edTechId.hashCode() : 0);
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
        StudentEdTechMapId otherId = (StudentEdTechMapId) obj;
        int value = 0;
        value = compareParts(studentId, otherId.studentId);
        if (value != 0) {
            return value;
        }
        value = compareParts(edTechId, otherId.edTechId);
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
