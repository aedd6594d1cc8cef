package edu.cmu.pl2.item;

import edu.cmu.pl2.dao.AdvisorGroupMapDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.StudentGroupMapDao;
import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 
 * This is an Item object for the groups table.
 */
public class GroupItem extends Item implements Serializable, Comparable {

    // Fields    
    
    private Long id;
    private InstitutionItem institution;
    private String name;

    // Constructors

    /** default constructor */
    public GroupItem() {
    }

    // Property accessors
    
    @Override
    public Comparable getId() {
        return this.id;
    }
    
    public void setId(Long in) {
        this.id = in;
    }
    
    /**
     * Get the institution object for this item.
     * @hibernate.many-to-one
     */
    public InstitutionItem getInstitution() {
        return this.institution;
    }

    /**
     * Set the institution for this item.
     * @param institution the institution
     */
    public void setInstitution(InstitutionItem institution) {
        this.institution = institution;
    }   
    
    /**
     * Get the name for this object.
     * @hibernate.property
     */    
    public String getName() {
        return this.name;
    }
    
    /**
     * Set the name for this object.
     */        
    public void setName(String in) {
        this.name = in;
    }    

    /**
     * Get all the advisors IDs for this group that are not admins.
     * @return the set of advisor ids
     */ 
    public Set<Long> getNonAdminAdvisors() {
        // Collects advisor ids from each row's composite key. The HashSet drops duplicates and has
        // no defined order, and a group with no such rows gives an empty set.
        AdvisorGroupMapDao agmDao = DaoFactory.DEFAULT.getAdvisorGroupMapDao();
        List<AdvisorGroupMapItem> mapItems = agmDao.findNonAdminsByGroup(this);

        Set<Long> advisors = new HashSet<Long>();
        for (AdvisorGroupMapItem mapItem : mapItems) {
            advisors.add(((AdvisorGroupMapId) mapItem.getId()).getAdvisorId());
        }
        return advisors;
    }

    /**
     * Get all the admins for this group.
     * @return the set of advisor ids
     */ 
    public Set<Long> getAdminAdvisors() {
        // Same collection as getNonAdminAdvisors, but over the admin rows.
        AdvisorGroupMapDao agmDao = DaoFactory.DEFAULT.getAdvisorGroupMapDao();
        List<AdvisorGroupMapItem> mapItems = agmDao.findAdminsByGroup(this);

        Set<Long> advisors = new HashSet<Long>();
        for (AdvisorGroupMapItem mapItem : mapItems) {
            advisors.add(((AdvisorGroupMapId) mapItem.getId()).getAdvisorId());
        }
        return advisors;
    }

    /**
     * Get all the students for this group.
     * @return the set of student ids
     */ 
    public Set<Long> getStudents() {
        StudentGroupMapDao sgmDao = DaoFactory.DEFAULT.getStudentGroupMapDao();
        // Queries the DAO on every call, so the result reflects the current rows rather than any
        // state held in this object.
        List<StudentGroupMapItem> mapItems = sgmDao.findByGroup(this);

        Set<Long> students = new HashSet<Long>();
        for (StudentGroupMapItem mapItem : mapItems) {
            // Student ids come from the composite key. Duplicates collapse in the set.
            students.add(((StudentGroupMapId) mapItem.getId()).getStudentId());
        }

        return students;
    }

    
    /**
     * Override toString in the superclass.
     * This will help with debugging log failures.
     * @return the string for this object
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");

        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Institution", getInstitution()));
        buffer.append(objectToString("Name", getName()));        

        buffer.append("]");

        return buffer.toString();
    }
    
    /**
     * Compare this object against another object and return true for equality.
     * @param obj the object to compare to
     * @return true if they are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Equality uses institution and name only, never id. Two groups with the same name under
        // the same institution are equal.
        if (this == obj) {
            return true;
        }
        if (obj instanceof GroupItem) {
            GroupItem otherItem = (GroupItem) obj;
            if (!objectEqualsFK(getInstitution(), otherItem.getInstitution())) {
                return false;
            }
            if (!objectEquals(getName(), otherItem.getName())) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Compute the hashcode for this object.
     * @return the hashcode value
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals so that equal groups always hash alike.
        long hash = 17;
        hash = hash * 37 + objectHashCodeFK(getInstitution());
        hash = hash * 37 + objectHashCode(getName());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Compare this object against another object for order.
     * @param obj the object to compare this object to
     * @return zero if it is equal, a positive value if it is greater
     * and a negative value if it is less than the object passed in
     */
    @Override
    public int compareTo(Object obj) {
        // Throws ClassCastException for an argument that is not a GroupItem. Orders by
        // institution, then by name.
        GroupItem otherItem = (GroupItem) obj;
        int value = 0;
        value = objectCompareToFK(getInstitution(), otherItem.getInstitution());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getName(), otherItem.getName());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
