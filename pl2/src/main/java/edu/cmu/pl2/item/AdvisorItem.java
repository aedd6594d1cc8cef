package edu.cmu.pl2.item;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Java Bean representation of the row of advisor table.
 */
public class AdvisorItem extends Item implements AnonUser, Serializable, Comparable {

    /** The unique identifier of this advisor. */
    private Long id;

    /** The institution for this advisor. */
    private InstitutionItem institution;

    /** The anonymized id of this advisor. */
    private String anonId;

    /** The salt used in hashing. */
    private String salt;

    /** This advisor's first name. */
    private String firstName;

    /** This advisor's last name. */
    private String lastName;

    /** The role this advisor has at this institution, kept as free text. */
    private String role;

    /** Is this advisor 'inactive'. */
    private Boolean inactiveFlag;

    /** External Link for the "view student's page" link. */
    private String externalLink;

    /**
     * Creates a new advisor item.
     */
    public AdvisorItem() {
    }

    /**
     * Create a new AdvisorItem with just the id.
     * @param advisorId  the Advisor item id
     */
    public AdvisorItem(Long advisorId) {
        // Only the id is set. Every other field stays null until its setter runs.
        this.id = advisorId;
    }

    /** @return id The unique identifier of this advisor. */
    public Comparable getId() { return this.id; }

    /** Sets the id of this advisor. @param advisorId The id to set. */
    public void setId(Long advisorId) { this.id = advisorId; }

    /** @return institution The InstitutionItem associated with this advisor. */
    public InstitutionItem getInstitution() { return this.institution; }

    /** Sets the InstitutionItem of this advisor. @param institution The InstitutionItem to set. */
    public void setInstitution(InstitutionItem institution) { this.institution = institution; }

    /** Returns the anonymized unique identifier. @return anonymizedExternalId */
    public String getAnonId() { return this.anonId; }

    /** Sets the anonymized unique identifier. @param in the anonymized ID. */
    public void setAnonId(String in) { this.anonId = in; }

    /** Returns the salt for hashing this ID. @return salt */
    public String getSalt() { return this.salt; }

    /** Sets the salt for hashing this ID. @param in the salt */
    public void setSalt(String in) { this.salt = in; }

    /** Returns this advisor's first name. @return firstName */
    public String getFirstName() { return this.firstName; }

    /** Sets this advisor's first name.  @param firstName The firstName to set. */
    public void setFirstName(String firstName) { this.firstName = firstName; }

    /** Returns this advisor's last name. @return lastName */
    public String getLastName() { return this.lastName; }

    /** Sets this advisor's last name.  @param lastName The lastName to set. */
    public void setLastName(String lastName) { this.lastName = lastName; }

    /** Returns the role the advisor has.  @return role */
    public String getRole() { return this.role; }

    /** Sets the role the Advisor has at this institution.  @param role The role. */
    public void setRole(String role) { this.role = role; }

    /** Returns true if this advisor is inactive. @return inactiveFlag */
    public Boolean getInactiveFlag() { return this.inactiveFlag; }

    /** Sets the inactive flag. @param in the inactiveFlag */
    public void setInactiveFlag(Boolean in) { this.inactiveFlag = in; }

    /** Returns the link to the "View students page". @return URL String */
    public String getExternalLink() { return this.externalLink; }

    /** Sets the link to the "View students page". @param in URL string */
    public void setExternalLink(String in) { this.externalLink = in; }

    /**
     * Builds a List of JSONobjects representing the status graphics of the ed techs that
     * use this advisor.
     *
     * @return a JSONArray of EdTech.getStatusGraphic items.
     */
    public JSONArray getStatusGraphicArray() {
        JSONArray statusGraphics = new JSONArray();
        // The ed tech DAO is queried on every call. Nothing is cached, and the array keeps the
        // order the DAO returns.
        List<EdTechItem> edTechsUsed = DaoFactory.DEFAULT.getEdTechDao().findByAdvisor(this);
        for (EdTechItem edTech : edTechsUsed) {
            // Each status graphic is added as returned, one entry per ed tech.
            statusGraphics.put(edTech.getStatusGraphic());
        }
        return statusGraphics;
    }

    /**
     * Builds a List of Strings representing the names of the ed techs that
     * use this advisor.
     *
     * @return a List of ed tech names
     */
    public List<String> getEdTechsUsed() {
        // This repeats the same DAO query as getStatusGraphicArray. Names keep the DAO's order and
        // are not deduplicated.
        List<EdTechItem> edTechs = DaoFactory.DEFAULT.getEdTechDao().findByAdvisor(this);
        List<String> edTechNames = new ArrayList<String>();
        for (EdTechItem edTech : edTechs) {
            edTechNames.add(edTech.getName());
        }

        return edTechNames;
    }

    /** Returns PL2 user item for this object. @return PL2UserItem */
    public PL2UserItem getUser() {
        // The advisor is reloaded by id, and that loaded item, not this instance, is passed to the
        // user lookup.
        AdvisorItem initializedAdvisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(id);
        List<PL2UserItem> advisorUserItemList = DaoFactory.DEFAULT.getPL2UserDao().findByAdvisor(initializedAdvisorItem);
        PL2UserItem user = null;
        // A null or empty list yields null. When several users match, only the first one returned
        // is used.
        if (advisorUserItemList != null && !advisorUserItemList.isEmpty()) {
            user = advisorUserItemList.get(0);
        }
        return user;
    }

    /**
     * String representation of the bean.
     *
     * @return string representation of the bean.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName()).append("@").append(
                Integer.toHexString(hashCode())).append(" [");
        // anonId, salt and externalLink are not included in this output.
        buffer.append(this.objectToString("Id", getId()));
        buffer.append(this.objectToString("Institution", this.getInstitution()));
        buffer.append(this.objectToString("First Name", this.getFirstName()));
        buffer.append(this.objectToString("Last Name", this.getLastName()));
        buffer.append(this.objectToString("Role", this.getRole()));
        buffer.append(this.objectToString("Inactive Flag", this.getInactiveFlag()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Tests beans for equality. Checks persisted only fields.
     *
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        // equals compares institution, first name, last name, role, inactive flag and external
        // link. id, anonId and salt are not compared, so two advisors that differ only in those
        // fields are equal.
        if (this == obj) {
            return true;
        }
        if (obj instanceof AdvisorItem) {
            AdvisorItem otherItem = (AdvisorItem)obj;

            // The institution goes through objectEquals here, whereas AleksClassItem uses
            // objectEqualsFK for its institution.
            if (!this.objectEquals(this.getInstitution(), otherItem.getInstitution())) {
                return false;
            }
            if (!this.objectEquals(this.getFirstName(), otherItem.getFirstName())) {
                return false;
            }
            if (!this.objectEquals(this.getLastName(), otherItem.getLastName())) {
                return false;
            }
            if (!this.objectEquals(this.getRole(), otherItem.getRole())) {
                return false;
            }
            if (!this.objectEquals(this.getInactiveFlag(), otherItem.getInactiveFlag())) {
                return false;
            }
            if (!this.objectEquals(this.getExternalLink(), otherItem.getExternalLink())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Calculates the hash code for the bean. Checks persisted only fields.
     *
     * @return hash code value for all objects of this class
     */
    public int hashCode() {
        // The same six fields as equals are hashed, so equal advisors hash alike. If all six parts
        // hash to 0, the result is 17*37^6 = 43617348953, which mod Integer.MAX_VALUE is
        // 667676013.
        long hash = 17;

        hash = hash * 37 + objectHashCode(getInstitution());
        hash = hash * 37 + objectHashCode(getFirstName());
        hash = hash * 37 + objectHashCode(getLastName());
        hash = hash * 37 + objectHashCode(getRole());
        hash = hash * 37 + objectHashCode(getInactiveFlag());
        hash = hash * 37 + objectHashCode(getExternalLink());
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * Compares this object (x) to the given object (y) for ordering.
     *
     * @param obj the object to compare to
     * @return -1 if x < y; 0 if x == y; 1 if x > y
     */
    public int compareTo(Object obj) {
        // Advisors are ordered by institution, first name, last name, role, inactive flag, then
        // external link, the same fields equals uses. Any other type throws ClassCastException.
        AdvisorItem otherItem = (AdvisorItem)obj;
        int value = 0;

        value = this.objectCompareTo(this.getInstitution(), otherItem.getInstitution());
        if (value != 0) { return value; }
        value = this.objectCompareTo(this.getFirstName(), otherItem.getFirstName());
        if (value != 0) { return value; }
        value = this.objectCompareTo(this.getLastName(), otherItem.getLastName());
        if (value != 0) { return value; }
        value = this.objectCompareTo(this.getRole(), otherItem.getRole());
        if (value != 0) { return value; }
        value = this.objectCompareTo(this.getInactiveFlag(), otherItem.getInactiveFlag());
        if (value != 0) { return value; }
        value = this.objectCompareTo(this.getExternalLink(), otherItem.getExternalLink());
        if (value != 0) { return value; }

        // Reaching this line means every field compared equal, so value is 0.
        return value;
    }
}
