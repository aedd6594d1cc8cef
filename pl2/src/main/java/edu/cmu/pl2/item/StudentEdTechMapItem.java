package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * Item for the DB table student_ed_tech_map.
 */
public class StudentEdTechMapItem extends Item implements Serializable, Comparable {

    /**
     * The External setters build this from student and edTech. The protected setters change those
     * fields without rebuilding it.
     */
    private StudentEdTechMapId id;
    private PL2StudentItem student;
    private EdTechItem edTech;
    /**
     * Not part of the key, but part of equals, hashCode and compareTo. Two items with the same
     * student and edTech but different logins are unequal.
     */
    private String anonEdTechLogin;


    /**
     * Default Constructor.
     */
    public StudentEdTechMapItem() {
    }


    /**
     * Get the primary key object.
     * @return the primary key object
     */
    public Comparable getId() {
      return id;
    }
    
    /**
     * Set the primary key object.
     * @param id the primary key object
     */
    public void setId(StudentEdTechMapId id) {
        this.id = id;
    }
    
    /**
     * Get the PL2StudentItem.
     * @return the PL2StudentItem
     */
    public PL2StudentItem getStudent() {
        return student;
    }
    
    /**
     * Set the PL2StudentItem.
     * @param student the PL2StudentItem
     */
    protected void setStudent(PL2StudentItem student) {
        this.student = student;
    }
    
    /***
     * Set the student and rebuild the primary key.
     * @param studentItem the PL2StudentItem
     */
    public void setStudentExternal(PL2StudentItem studentItem) {
        setStudent(studentItem);
        // Rebuilt from both current fields. Until setEdTechExternal also runs, the key is built
        // while edTech is still null.
        this.id = new StudentEdTechMapId(student,edTech);

    }

    /**
     * Get the EdTechItem.
     * @return the EdTechItem
     */
    public EdTechItem getEdTech() {
        return edTech;
    }
    
    /**
     * Set the EdTechItem.
     * @param edTech the EdTechItem
     */
    protected void setEdTech(EdTechItem edTech) {
        this.edTech = edTech;
    }
    
    /***
     * Set the EdTechItem and rebuild the primary key.
     * @param edTechItem the EdTechItem
     */
    public void setEdTechExternal(EdTechItem edTechItem) {
        setEdTech(edTechItem);
        // Either External setter may be called first. The key reflects both items only after both
        // are set.
        this.id = new StudentEdTechMapId(student,edTech);
    }

    /**
     * Get the anon login used for this EdTech.
     * @return the anonEdTechLogin
     */
    public String getAnonEdTechLogin() {
        return anonEdTechLogin;
    }

    /**
     * Set the anon edTech login.
     * @param in the anonEdTechLogin
     */
    public void setAnonEdTechLogin(String in) {
        this.anonEdTechLogin = in;
    }

    /**
     * Return a pretty representation of the StudentEdTechMapItem.
     * @return a string representing the StudentEdTechMapItem
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToStringFK("EdTech", getEdTech()));
        buffer.append(objectToString("AnonEdTechLogin", getAnonEdTechLogin()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * @param obj object to compare
     * @return true if are equal
     */
    public boolean equals(Object obj) {
        // Assume it is invalid unless we can prove the contrary.
        boolean result = false;

        if (this == obj) {
          result = true;
        } else if (obj instanceof StudentEdTechMapItem) {
            StudentEdTechMapItem otherItem = (StudentEdTechMapItem) obj;

        // id itself is not compared. The student and edTech it is built from are compared, along
        // with the login.
        if (!objectEqualsFK(getStudent(), otherItem.getStudent())) {
                return false;
            }
        if (!objectEqualsFK(getEdTech(), otherItem.getEdTech())) {
                return false;
            }
        if (!objectEquals(getAnonEdTechLogin(), otherItem.getAnonEdTechLogin())) {
                return false;
            }
            return true;
        }
        return result;
    }

    /**
     * Returns a hash code value for the object.
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // If all three parts hash to 0, the steps are 17*37 = 629, 629*37 = 23273 and 23273*37 =
        // 861101. The remainder by Integer.MAX_VALUE keeps the long within int range before the
        // cast.
        long hash = 17L;
        hash = hash * 37L + objectHashCodeFK(getStudent());
        hash = hash * 37L + objectHashCodeFK(getEdTech());
        hash = hash * 37L + objectHashCode(getAnonEdTechLogin());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Compare to another StudentEdTechMapItem for the purposes of ordering.
     * @param obj object to compare to
     * @return result of comparison (see String.compareTo() definition)
     */
    public int compareTo(Object obj) {

        StudentEdTechMapItem otherItem = (StudentEdTechMapItem) obj;
        int value = 0;
        // Orders by student, then edTech, then login. obj must be a StudentEdTechMapItem or the
        // cast throws.
        value = objectCompareToFK(getStudent(), otherItem.getStudent());
        if (value != 0) { return value; }

        value = objectCompareToFK(getEdTech(), otherItem.getEdTech());
        if (value != 0) { return value; }

        value = objectCompareTo(getAnonEdTechLogin(), otherItem.getAnonEdTechLogin());
        if (value != 0) { return value; }

        return value;
    }



}
