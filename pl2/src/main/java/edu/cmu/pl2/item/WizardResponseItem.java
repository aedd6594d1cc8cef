package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;
import edu.cmu.pslc.datashop.util.LogException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/** The wizard response item keeps track of students engagement with one particular resource.
*
*/
public class WizardResponseItem extends Item implements Serializable, Comparable {

    // Fields    
    
    private Long id;
    private ResourceCategoryItem resourceCategory;
    private WizardSessionItem wizardSession;
    private PL2StudentItem student;
    private AdvisorItem advisor;
    private Date date;
    /**
     * Boolean with no default, so it is null until set; callers that unbox getTriggered must allow
     * for null.
     */
    private Boolean triggered;
    private String response;

    /**
     * Filled once by the static block when the class loads; isValidResponse checks membership
     * here, so a new response value must be added to this list as well as declared as a constant.
     */
    public static final ArrayList<String> RESPONSE_ENUM = new ArrayList<String>();
    public static final String RESPONSE_YES = "yes";
    public static final String RESPONSE_NO = "no";
    public static final String RESPONSE_NOT_CONSIDERED = "not_considered";
    
    static { 
        RESPONSE_ENUM.add(RESPONSE_YES); 
        RESPONSE_ENUM.add(RESPONSE_NO);
        RESPONSE_ENUM.add(RESPONSE_NOT_CONSIDERED);
    }

    /** default constructor */
    public WizardResponseItem() {
    }

    /** constructor with id */
    public WizardResponseItem(Long id) {
        this.id = id;
    }

    // Property accessors

    /** @return the id */
    public Comparable getId() {
        return this.id;
    }

    /** @param id the id*/
    public void setId(Long id) {
        this.id = id;
    }

    /** @return the resource category */
    public ResourceCategoryItem getResourceCategory() {
        return resourceCategory;
    }

    /** @param resourceCategory the resource category */    
    public void setResourceCategory(ResourceCategoryItem resourceCategory) {
        this.resourceCategory = resourceCategory;
    }
    
    /** @return the wizard session */
    public WizardSessionItem getWizardSession() {
        return wizardSession;
    }

    /** @param wizardSession the wizard session */    
    public void setWizardSession(WizardSessionItem wizardSession) {
        this.wizardSession = wizardSession;
    }

    /** @return the student */
    public PL2StudentItem getStudent() {
        return student;
    }

    /** @param student the student */    
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /** @return the advisor */
    public AdvisorItem getAdvisor() {
        return advisor;
    }

    /** @param advisor the advisor */    
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /** @return the date */
    public Date getDate() {
        return date;
    }

    /** @param date the date */    
    public void setDate(Date date) {
        this.date = date;
    }

    /** @return true if the resource is triggered, false otherwise */
    public Boolean getTriggered() {
        return this.triggered;
    }

    /** @param triggered the triggered */    
    public void setTriggered(Boolean triggered) {
        this.triggered = triggered;
    }
    
    /** gets response
     * @return yes or no or not_considered.  response
     */
    public String getResponse() {
        return this.response;
    }

    /** checks whether the given response is one of the allowed values
     * @param response yes or no or not_considered
     * @return true if the response is valid
     */
    public static boolean isValidResponse(String response) {
        // Exact, case-sensitive match: "Yes" is rejected, and so is null, since the list never
        // holds null.
        if (RESPONSE_ENUM.contains(response)) {
            return true;
        }
        return false;
    }

    /** sets response
     * @param response yes or no or not_considered
     */
    public void setResponse(String response) {
        // Null is accepted here although isValidResponse rejects it, so a response can be cleared.
        // Any other value outside the list throws LogException naming it and leaves the field
        // unchanged.
        if (response == null || isValidResponse(response)) {
            this.response = response;
        } else {
            throw new LogException("Problem invalid response : " + response);
        }
    }

    /** Returns the string value of this wizard response.
    * @return the string value of this wizard response
    */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Resource", getResourceCategory()));
        buffer.append(objectToStringFK("Wizard Session", getWizardSession()));
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToStringFK("Advisor", getAdvisor()));
        buffer.append(objectToString("Date", getDate()));
        buffer.append(objectToString("Triggered", getTriggered()));
        buffer.append(objectToString("Response", getResponse()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
    * Equals method.
    * @param obj the other object to compare to.
    * @return a boolean type per the equals() interface.
    */
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (obj instanceof WizardResponseItem) {
            // The id is not compared, so two responses with the same category, session, student,
            // advisor, date, triggered flag and response are equal whatever their ids.
            WizardResponseItem otherItem = (WizardResponseItem) obj;

            if (!objectEqualsFK(getResourceCategory(), otherItem.getResourceCategory())) { return false; }
            if (!objectEqualsFK(getWizardSession(), otherItem.getWizardSession())) { return false; }
            if (!objectEqualsFK(getStudent(), otherItem.getStudent())) { return false; }
            if (!objectEqualsFK(getAdvisor(), otherItem.getAdvisor())) { return false; }
            if (!objectEquals(getDate(), otherItem.getDate())) { return false; }
            if (!objectEquals(getTriggered(), otherItem.getTriggered())) { return false; }
            if (!objectEquals(getResponse(), otherItem.getResponse())) { return false; }
        }
        else { return false; }
        return true;
    }

    /**
    * Returns the hash code for this wizard response.
    * @return the hash code for this wizard response
    */
    public int hashCode() {
        // With seven fields the sum outgrows int: if every term adds 0 it is 17 * 37^7 =
        // 1613841911261, and 1613841911261 % 2147483647 = 1081692364. The remainder brings it back
        // into int range before the cast.
        long hash = 17;
        hash = (hash*37) + objectHashCodeFK(getResourceCategory());
        hash = (hash*37) + objectHashCodeFK(getWizardSession());
        hash = (hash*37) + objectHashCodeFK(getStudent());
        hash = (hash*37) + objectHashCodeFK(getAdvisor());
        hash = (hash*37) + objectHashCode(getDate());
        hash = (hash*37) + objectHashCode(getTriggered());
        hash = (hash*37) + objectHashCode(getResponse());
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * This compareTo method is based on resourceCategory, wizardSession, student, advisor, date, triggered and response
    *
    * @param obj the other object to compare to.
    * @return an integer based on whether this object is
    * greater than, less than, or equal to the
    * given object
    */
    public int compareTo(Object obj) {
        // Any other type throws ClassCastException. Resource category is the primary sort key and
        // response the last tie-breaker, so changing this order changes how sorted collections
        // list responses.
        WizardResponseItem otherItem = (WizardResponseItem) obj;
        int value = 0;

        value = objectCompareToFK(this.getResourceCategory(), otherItem.getResourceCategory());
        if (value != 0) { return value; }
        value = objectCompareToFK(this.getWizardSession(), otherItem.getWizardSession());
        if (value != 0) { return value; }
        value = objectCompareToFK(this.getStudent(), otherItem.getStudent());
        if (value != 0) { return value; }
        value = objectCompareToFK(this.getAdvisor(), otherItem.getAdvisor());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getDate(), otherItem.getDate());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getTriggered(), otherItem.getTriggered());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getResponse(), otherItem.getResponse());
        if (value != 0) { return value; }

        return value;
    }

}
