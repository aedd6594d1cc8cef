package edu.cmu.pl2.item;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.StatusTranslationDao;
import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * An advisor's own name for a student status (see StudentStatusItem.STATUS_ENUM), shown in
 * place of the status and of the institution's translation.
 */
public class StatusTranslationItem extends Item implements Serializable, Comparable {

    /** Compound key of the advisor id and the status. */
    private StatusTranslationId id;

    /** The status translated; the same value as in the key. */
    private String status;

    /** The advisor's name for the status. */
    private String translation;

    /** Default constructor. */
    public StatusTranslationItem() { }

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
    public void setId(StatusTranslationId id) {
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
     * Returns the advisor's translation of a student status, or null if the advisor has none.
     * @param advisorId the advisor id
     * @param status the student status
     * @return the translation, or null
     */
    public static String translateStatus(Long advisorId, String status) {
        StatusTranslationDao statusTranslationDao = DaoFactory.DEFAULT.getStatusTranslationDao();
        StatusTranslationItem transItem =
            statusTranslationDao.get(new StatusTranslationId(advisorId, status));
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
     * Equality of the key (advisor and status) and the translation.
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StatusTranslationItem)) {
            return false;
        }
        StatusTranslationItem otherItem = (StatusTranslationItem) obj;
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
     * @param obj the StatusTranslationItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        StatusTranslationItem otherItem = (StatusTranslationItem) obj;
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
