package edu.cmu.pl2.item;

import java.io.Serializable;

/**
 * Composite key for the status_translation table: advisor id and student status.
 */
public class StatusTranslationId implements Serializable, Comparable {

    /** The advisor id. */
    private Long advisorId;

    /** The student status translated. */
    private String status;

    /** No-argument default constructor as is rule for Java Beans. */
    public StatusTranslationId() { }

    /**
     * Constructor taking the advisor whose id is part of the key.
     * @param advisorItem the advisor; a null advisor leaves the advisor id null
     * @param status the student status translated
     */
    public StatusTranslationId(AdvisorItem advisorItem, String status) {
        if (advisorItem != null) {
            this.advisorId = (Long) advisorItem.getId();
        }
        this.status = status;
    }

    /**
     * Constructor demanding all the fields.
     * @param advisorId the advisor id
     * @param status the student status translated
     */
    public StatusTranslationId(Long advisorId, String status) {
        this.advisorId = advisorId;
        this.status = status;
    }

    /** Returns the advisorId. @return the advisorId */
    public Long getAdvisorId() { return advisorId; }

    /** Sets the advisorId. @param advisorId the advisorId to set */
    public void setAdvisorId(Long advisorId) { this.advisorId = advisorId; }

    /** Returns the status. @return the status */
    public String getStatus() { return status; }

    /** Sets the status. @param status the status to set */
    public void setStatus(String status) { this.status = status; }

    /**
     * String representation of the key.
     * @return string representation of key
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName()).append("@").append(
                Integer.toHexString(hashCode())).append(" [");
        buffer.append("advisorId").append("='").append(advisorId).append("' ");
        buffer.append("status").append("='").append(status).append("' ");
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
        StatusTranslationId otherId = (StatusTranslationId) obj;
        if (advisorId == null ? otherId.advisorId != null : !advisorId.equals(otherId.advisorId)) {
            return false;
        }
        if (status == null ? otherId.status != null : !status.equals(otherId.status)) {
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
        hash = hash * 37 + (status != null ? status.hashCode() : 0);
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
        StatusTranslationId otherId = (StatusTranslationId) obj;
        int value = 0;
        value = compareParts(advisorId, otherId.advisorId);
        if (value != 0) {
            return value;
        }
        value = compareParts(status, otherId.status);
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
