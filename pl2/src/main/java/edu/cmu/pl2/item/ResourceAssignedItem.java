package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * This class represents a resource assigned to a student by an advisor.
 */
public class ResourceAssignedItem extends    Item
                                  implements Serializable,
                    Comparable{

    /** Hold value of property id.  */
    private Long id;
    /** Hold value of property resource. */
    private ResourceItem resource;
    /** Hold value of property student. */
    private PL2StudentItem student;
    /** Hold value of property advisor. */
    private AdvisorItem advisor;
    /** Hold value of property wizardSession. */
    private WizardSessionItem wizardSession;
    /** Hold value of property assigned. */
    private Boolean assigned;
    /** Hold value of property dateAssigned. */
    private Date dateAssigned;
    /** Hold value of property used. */
    private Boolean used;
    /** Hold value of property dateUsed. */
    private Date dateUsed;
    /** Hold value of property note. */
    private String note;

    /** Default constructor. */
    public ResourceAssignedItem() { }

    /**
     * Constructor with id.
     * @param id the id
     */
    public ResourceAssignedItem(Long id) {
        this.id = id;
    }

    /**
     * Getter for property id.
     * @return Value of property id.
     */
    public Comparable getId() {
        return this.id;
    }

    /**
     * Setter for property id.
     * @param id New value of property id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Getter for property resource.
     * @return Value of property resource.
     */
    public ResourceItem getResource() {
        return this.resource;
    }

    /**
     * Setter for property resource.
     * @param resource New value of property resource.
     */
    public void setResource(ResourceItem resource) {
        this.resource = resource;
    }

    /**
     * Getter for property student.
     * @return Value of property student.
     */
    public PL2StudentItem getStudent() {
        return this.student;
    }

    /**
     * Setter for property student.
     * @param student New value of property student.
     */
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /**
     * Getter for property advisor.
     * @return Value of property advisor.
     */
    public AdvisorItem getAdvisor() {
        return this.advisor;
    }

    /**
     * Setter for property advisor.
     * @param advisor New value of property advisor.
     */
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /**
     * Getter for property wizardSession.
     * @return Value of property wizardSession.
     */
    public WizardSessionItem getWizardSession() {
        return this.wizardSession;
    }

    /**
     * Setter for property wizardSession.
     * @param wizardSession New value of property wizardSession.
     */
    public void setWizardSession(WizardSessionItem wizardSession) {
        this.wizardSession = wizardSession;
    }

    /**
     * Getter for property assigned.
     * @return Value of property assigned.
     */
    public Boolean getAssigned() {
        return this.assigned;
    }

    /**
     * Setter for property assigned.
     * @param assigned New value of property assigned.
     */
    public void setAssigned(Boolean assigned) {
        this.assigned = assigned;
    }

    /**
     * Getter for property dateAssigned.
     * @return Value of property dateAssigned.
     */
    public Date getDateAssigned() {
        return this.dateAssigned;
    }

    /**
     * Setter for property dateAssigned.
     * @param dateAssigned New value of property dateAssigned.
     */
    public void setDateAssigned(Date dateAssigned) {
        this.dateAssigned = dateAssigned;
    }

    /**
     * Getter for property used.
     * @return Value of property used.
     */
    public Boolean getUsed() {
        return this.used;
    }

    /**
     * Setter for property used.
     * @param used New value of property used.
     */
    public void setUsed(Boolean used) {
        this.used = used;
    }

    /**
     * Getter for property dateUsed.
     * @return Value of property dateUsed.
     */
    public Date getDateUsed() {
        return this.dateUsed;
    }

    /**
     * Setter for property dateUsed.
     * @param dateUsed New value of property dateUsed.
     */
    public void setDateUsed(Date dateUsed) {
        this.dateUsed = dateUsed;
    }

    /**
     * Getter for property note.
     * @return Value of property note.
     */
    public String getNote() {
        return this.note;
    }

    /**
     * Setter for property note.
     * @param note New value of property note.
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Generate a verbose debugging string.
     * @return String the info string
     */
    public String toString() {
        // Wizard session, assigned flag and note are not included in this string.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", this.getId()));
        buffer.append(this.objectToStringFK("Resource", this.getResource()));
        buffer.append(this.objectToStringFK("Student", this.getStudent()));
        buffer.append(this.objectToStringFK("Advisor", this.getAdvisor()));
        buffer.append(objectToString("Date Assigned", this.getDateAssigned()));
        buffer.append(objectToString("Used", this.getUsed()));
        buffer.append(objectToString("Date Used", this.getDateUsed()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Test equality of two ResourceAssignedItems, check for foreign keys.
     * @param obj the object to compare this one to
     * @return boolean is equal
     */
    public boolean equals(Object obj) {
        // Equality covers resource, student and advisor by foreign key, plus dateAssigned, used
        // and dateUsed. The id, wizard session, assigned flag and note are ignored, so two
        // assignments that differ only in those fields are equal.
        if (this == obj) {
            return true;
        }
        
        if (obj instanceof ResourceAssignedItem) {
            ResourceAssignedItem otherItem = (ResourceAssignedItem) obj;
            if (!this.objectEqualsFK(getResource(), otherItem.getResource())) {
                return false;
            }
            if (!this.objectEqualsFK(getStudent(), otherItem.getStudent())) {
                return false;
            }
            if (!this.objectEqualsFK(getAdvisor(), otherItem.getAdvisor())) {
                return false;
            }
            if (!objectEquals(getDateAssigned(), otherItem.getDateAssigned())) {
                return false;
            }
            if (!objectEquals(getUsed(), otherItem.getUsed())) {
                return false;
            }
            if (!objectEquals(getDateUsed(), otherItem.getDateUsed())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Generate a hash code based on values of this ResourceAssignedItem.
     * @return int the hash code
     */
    public int hashCode() {
        // Uses the same six fields as equals, so equal items hash alike. The sum is kept in a long
        // and reduced modulo Integer.MAX_VALUE. For example, if every part hashed to 0, 17 times
        // 37 to the sixth power is 43617348953, which reduces to 667676013.
        long hash = 17;
        hash = hash * 37 + this.objectHashCodeFK(getResource());
        hash = hash * 37 + this.objectHashCodeFK(getStudent());
        hash = hash * 37 + this.objectHashCodeFK(getAdvisor());
        hash = hash * 37 + objectHashCode(getDateAssigned());
        hash = hash * 37 + objectHashCode(getUsed());
        hash = hash * 37 + objectHashCode(getDateUsed());
        return (int)(hash % Integer.MAX_VALUE);
    }
    
    /**
     *  Compare to method for ResourcemAssignedItems.
     *  @param obj the object to compare to
     *  @return int the comparison value
     */
    public int compareTo(Object obj){
        // Compares the same fields in the same order as equals, so a result of 0 lines up with
        // equality. Any argument that is not a ResourceAssignedItem throws ClassCastException.
        ResourceAssignedItem otherItem = (ResourceAssignedItem)obj;
        int value = 0;
        value = this.objectCompareToFK(getResource(), otherItem.getResource());
        if(value != 0){
            return value;
        }
        value = this.objectCompareToFK(getStudent(), otherItem.getStudent());
        if(value != 0){
            return value;
        }
        value = this.objectCompareToFK(getAdvisor(), otherItem.getAdvisor());
        if(value != 0){
            return value;
        }
        value = objectCompareTo(getDateAssigned(), otherItem.getDateAssigned());
        if(value != 0){
            return value;
        }
        value = objectCompareTo(getUsed(), otherItem.getUsed());
        if(value != 0){
            return value;
        }
        value = objectCompareTo(getDateUsed(), otherItem.getDateUsed());
        if(value != 0){
            return value;
        }
        return value;
    }

}
