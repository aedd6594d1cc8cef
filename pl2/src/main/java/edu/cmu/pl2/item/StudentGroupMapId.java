package edu.cmu.pl2.item;

import java.io.Serializable;

/**
 * Composite key for the student_group_map table: student id and group id.
 */
public class StudentGroupMapId implements Serializable, Comparable {

    /** The student id. */
    private Long studentId;

    /** The group id. */
    private Long groupId;

    /** No-argument default constructor as is rule for Java Beans. */
    public StudentGroupMapId() { }

    /**
     * Constructor demanding all the fields.
     * @param studentId the student id
     * @param groupId the group id
     */
    public StudentGroupMapId(Long studentId, Long groupId) {
        this.studentId = studentId;
        this.groupId = groupId;
    }

    /** Returns the studentId. @return the studentId */
    public Long getStudentId() { return studentId; }

    /** Sets the studentId. @param studentId the studentId to set */
    public void setStudentId(Long studentId) { this.studentId = studentId; }

    /** Returns the groupId. @return the groupId */
    public Long getGroupId() { return groupId; }

    /** Sets the groupId. @param groupId the groupId to set */
    public void setGroupId(Long groupId) { this.groupId = groupId; }

    /**
     * String representation of the key.
     * @return string representation of key
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName()).append("@").append(
                Integer.toHexString(hashCode())).append(" [");
        buffer.append("studentId").append("='").append(studentId).append("' ");
        buffer.append("groupId").append("='").append(groupId).append("' ");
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
        StudentGroupMapId otherId = (StudentGroupMapId) obj;
        if (studentId == null ? otherId.studentId != null : !studentId.equals(otherId.studentId)) {
            return false;
        }
        if (groupId == null ? otherId.groupId != null : !groupId.equals(otherId.groupId)) {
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
        hash = hash * 37 + (groupId != null ? groupId.hashCode() : 0);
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
        StudentGroupMapId otherId = (StudentGroupMapId) obj;
        int value = 0;
        value = compareParts(studentId, otherId.studentId);
        if (value != 0) {
            return value;
        }
        value = compareParts(groupId, otherId.groupId);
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
