package edu.cmu.pl2.item;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.InstitutionStatusTranslationDao;
import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * An institution's own name for a student status (see StudentStatusItem.STATUS_ENUM), shown in
 * place of the status unless the advisor has a translation of their own.
 */
public class InstitutionStatusTranslationItem extends Item implements Serializable, Comparable {

    /** Compound key of the institution id and the status. */
    private InstitutionStatusTranslationId id;

    /** The status translated; the same value as in the key. */
    private String status;

    /** The institution's name for the status. */
    private String translation;

    /** Default constructor. */
    public InstitutionStatusTranslationItem() { }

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
    public void setId(InstitutionStatusTranslationId id) {
        this.id = id;
    }

    /**
     * Get the status.
     * @return the status
     */
    public String getStatus() {
        return this.status;
    }

    /**
     * Set the status.
     * @param status the status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Get the translation.
     * @return the translation
     */
    public String getTranslation() {
        return this.translation;
    }

    /**
     * Set the translation.
     * @param translation the translation
     */
    public void setTranslation(String translation) {
        this.translation = translation;
    }

    /**
     * Returns the institution's translation of a student status, or null if it has none.
     * @param institutionId the institution id
     * @param status the student status
     * @return the translation, or null
     */
    public static String translateStatus(Long institutionId, String status) {
        InstitutionStatusTranslationDao statusTranslationDao =
            DaoFactory.DEFAULT.getInstitutionStatusTranslationDao();
        InstitutionStatusTranslationItem transItem =
            statusTranslationDao.get(new InstitutionStatusTranslationId(institutionId, status));
        if (transItem == null) {
            return null;
        }
        return transItem.getTranslation();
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
        buffer.append(objectToString("Status", getStatus()));
        buffer.append(objectToString("Translation", getTranslation()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Equality of the key (institution and status) and the translation.
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InstitutionStatusTranslationItem)) {
            return false;
        }
        InstitutionStatusTranslationItem otherItem = (InstitutionStatusTranslationItem) obj;
        if (!objectEquals(getId(), otherItem.getId())) {
            return false;
        }
        if (!objectEquals(getTranslation(), otherItem.getTranslation())) {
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
        hash = hash * 37 + objectHashCode(getTranslation());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the InstitutionStatusTranslationItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        InstitutionStatusTranslationItem otherItem = (InstitutionStatusTranslationItem) obj;
        int value = 0;
        value = objectCompareTo(getId(), otherItem.getId());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getTranslation(), otherItem.getTranslation());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
