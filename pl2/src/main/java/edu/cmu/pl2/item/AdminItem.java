package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * An administrator role held by a PL2 user: admin of one institution, system admin, or both.
 */
public class AdminItem extends Item implements Serializable, Comparable {

    /** Database identifier. */
    private Long id;

    /** The user who holds the role. */
    private PL2UserItem user;

    /** The institution the user administers. */
    private InstitutionItem institution;

    /** Whether the user is an admin of the institution. */
    private Boolean institutionAdmin;

    /** Whether the user is a system admin. */
    private Boolean systemAdmin;

    /** Default constructor. */
    public AdminItem() { }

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
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Get the user.
     * @return the user
     */
    public PL2UserItem getUser() {
        return this.user;
    }

    /**
     * Set the user.
     * @param user the user
     */
    public void setUser(PL2UserItem user) {
        this.user = user;
    }

    /**
     * Get the institution.
     * @return the institution
     */
    public InstitutionItem getInstitution() {
        return this.institution;
    }

    /**
     * Set the institution.
     * @param institution the institution
     */
    public void setInstitution(InstitutionItem institution) {
        this.institution = institution;
    }

    /**
     * Get the institution admin.
     * @return the institutionAdmin
     */
    public Boolean getInstitutionAdmin() {
        return this.institutionAdmin;
    }

    /**
     * Set the institution admin.
     * @param institutionAdmin the institutionAdmin
     */
    public void setInstitutionAdmin(Boolean institutionAdmin) {
        this.institutionAdmin = institutionAdmin;
    }

    /**
     * Get the system admin.
     * @return the systemAdmin
     */
    public Boolean getSystemAdmin() {
        return this.systemAdmin;
    }

    /**
     * Set the system admin.
     * @param systemAdmin the systemAdmin
     */
    public void setSystemAdmin(Boolean systemAdmin) {
        this.systemAdmin = systemAdmin;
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
        buffer.append(objectToStringFK("User", getUser()));
        buffer.append(objectToStringFK("Institution", getInstitution()));
        buffer.append(objectToString("Institution Admin", getInstitutionAdmin()));
        buffer.append(objectToString("System Admin", getSystemAdmin()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Equality of every field but the id.
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdminItem)) {
            return false;
        }
        AdminItem otherItem = (AdminItem) obj;
        if (!objectEqualsFK(getUser(), otherItem.getUser())) {
            return false;
        }
        if (!objectEqualsFK(getInstitution(), otherItem.getInstitution())) {
            return false;
        }
        if (!objectEquals(getInstitutionAdmin(), otherItem.getInstitutionAdmin())) {
            return false;
        }
        if (!objectEquals(getSystemAdmin(), otherItem.getSystemAdmin())) {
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
        hash = hash * 37 + objectHashCodeFK(getUser());
        hash = hash * 37 + objectHashCodeFK(getInstitution());
        hash = hash * 37 + objectHashCode(getInstitutionAdmin());
        hash = hash * 37 + objectHashCode(getSystemAdmin());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the AdminItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        AdminItem otherItem = (AdminItem) obj;
        int value = 0;
        value = objectCompareToFK(getUser(), otherItem.getUser());
        if (value != 0) {
            return value;
        }
        value = objectCompareToFK(getInstitution(), otherItem.getInstitution());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getInstitutionAdmin(), otherItem.getInstitutionAdmin());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getSystemAdmin(), otherItem.getSystemAdmin());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
