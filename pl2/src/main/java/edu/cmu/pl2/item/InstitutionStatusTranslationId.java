package edu.cmu.pl2.item;

import java.io.Serializable;

/**
 * Composite key for the institution_status_translation table: institution id and student status.
 */
public class InstitutionStatusTranslationId implements Serializable, Comparable {

    /** The institution id. */
    private Long institutionId;

    /** The student status translated. */
    private String status;

    /** No-argument default constructor as is rule for Java Beans. */
    public InstitutionStatusTranslationId() { }

    /**
     * Constructor demanding all the fields.
     * @param institutionId the institution id
     * @param status the student status translated
     */
    public InstitutionStatusTranslationId(Long institutionId, String status) {
        this.institutionId = institutionId;
        this.status = status;
    }

    /** Returns the institutionId. @return the institutionId */
    public Long getInstitutionId() { return institutionId; }

    /** Sets the institutionId. @param institutionId the institutionId to set */
    public void setInstitutionId(Long institutionId) { this.institutionId = institutionId; }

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
        buffer.append("institutionId").append("='").append(institutionId).append("' ");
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
        InstitutionStatusTranslationId otherId = (InstitutionStatusTranslationId) obj;
        if (institutionId == null ? otherId.institutionId != null : !institutionId.equals(otherId.institutionId)) {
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
        hash = hash * 37 + (institutionId != null ? institutionId.hashCode() : 0);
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
        InstitutionStatusTranslationId otherId = (InstitutionStatusTranslationId) obj;
        int value = 0;
        value = compareParts(institutionId, otherId.institutionId);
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
