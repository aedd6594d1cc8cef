/*
 * Holds one student record: an institution, names, birth date, grade and several demographic
 * strings. It is built on the Item base class, whose helpers compare, hash and print each field.
 * Callers fill it through a constructor and the setters. After that, equals, hashCode and
 * compareTo walk the same ten fields in the same order, institution first and race last. The id
 * takes part only in toString, and every field, the institution reference included, goes through
 * the plain Item helpers rather than FK variants.
 */
package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Item class representing a student.
 *
 */
public class StudentItem extends Item implements Serializable, Comparable {

    /**
     * Identifier, returned by getId typed as Comparable; since equality, hashing and ordering skip
     * it, two students with the same ten fields but different ids are equal.
     */
    private Long id;

    private InstitutionItem institution;
    private String firstName;
    private String lastName;
    private Date birthDate;
    private Integer grade;
    private String ses; // socio-economic status
    private String parentsEducationLevel;
    private String zip;
    private String gender;
    private String race;

    /**
     * Default constructor.
     */
    public StudentItem() {
        super();
    }

    /**
     * Constructor taking an id parameter.
     * @param studentId the id
     */
    public StudentItem(Long studentId) {
        // Only id is set; every other field stays null until its setter runs.
        this.id = studentId;
    }

    public Comparable getId() {
        return this.id;
    }

    public void setId(Long studentId) {
        this.id = studentId;
    }

    public InstitutionItem getInstitution() {
        return institution;
    }

    public void setInstitution(InstitutionItem institution) {
        this.institution = institution;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getSes() {
        return ses;
    }

    public void setSes(String ses) {
        this.ses = ses;
    }

    public String getParentsEducationLevel() {
        return parentsEducationLevel;
    }

    public void setParentsEducationLevel(String parentsEducationLevel) {
        this.parentsEducationLevel = parentsEducationLevel;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }



    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Only id, institution and both names are printed; birth date, grade and the demographic
        // fields are left out of the text.
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        // The hex suffix comes from the field-based hashCode below, so two equal students show the
        // same value.
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToString("Institution", getInstitution()));
        buffer.append(objectToString("First Name", getFirstName()));
        buffer.append(objectToString("Last Name", getLastName()));
        buffer.append("]");
        return buffer.toString();
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof StudentItem) {
            StudentItem otherItem = (StudentItem) obj;

            // Checks run in the same field order as hashCode and compareTo, and the first mismatch
            // returns false without reading later fields.
            if (!objectEquals(getInstitution(), otherItem.getInstitution())) {
                return false;
            }
            if (!objectEquals(getFirstName(), otherItem.getFirstName())) {
                return false;
            }
            if (!objectEquals(getLastName(), otherItem.getLastName())) {
                return false;
            }
            if (!objectEquals(getBirthDate(), otherItem.getBirthDate())) {
                return false;
            }
            if (!objectEquals(getGrade(), otherItem.getGrade())) {
                return false;
            }
            if (!objectEquals(getSes(), otherItem.getSes())) {
                return false;
            }
            if (!objectEquals(getParentsEducationLevel(), otherItem.getParentsEducationLevel())) {
                return false;
            }
            if (!objectEquals(getZip(), otherItem.getZip())) {
                return false;
            }
            if (!objectEquals(getGender(),otherItem.getGender())) {
                return false;
            }
            if (!objectEquals(getRace(),otherItem.getRace())) {
                return false;
            }
            return true;
        }

        // Any argument that is not a StudentItem is unequal, null included, since instanceof is
        // false for null.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Each step multiplies the running long by 37 and adds the next field's hash, so swapping
        // the values of two fields changes the result.
        long hash = 17;
        hash = hash * 37 + objectHashCode(getInstitution());
        hash = hash * 37 + objectHashCode(getFirstName());
        hash = hash * 37 + objectHashCode(getLastName());
        hash = hash * 37 + objectHashCode(getBirthDate());
        hash = hash * 37 + objectHashCode(getGrade());
        hash = hash * 37 + objectHashCode(getSes());
        hash = hash * 37 + objectHashCode(getParentsEducationLevel());
        hash = hash * 37 + objectHashCode(getZip());
        hash = hash * 37 + objectHashCode(getGender());
        hash = hash * 37 + objectHashCode(getRace());
        // Taking the remainder by Integer.MAX_VALUE before the cast keeps the value inside int
        // range; for example a sum of 2147483650 comes back as 3.
        return (int) (hash % Integer.MAX_VALUE);
    }

    /** {@inheritDoc} */
    public int compareTo(Object obj) {
        // The cast rejects other types with ClassCastException; a null argument passes the cast
        // and fails at the first getter below with NullPointerException.
        StudentItem otherItem = (StudentItem) obj;
        int value = 0;

        // Order is institution, first name, last name, birth date, grade, ses, parents' education
        // level, zip, gender, race, so within one institution students sort by first name before
        // last name.
        value = objectCompareTo(getInstitution(), otherItem.getInstitution());
        if (value != 0) { return value; }
        value = objectCompareTo(getFirstName(), otherItem.getFirstName());
        if (value != 0) { return value; }
        value = objectCompareTo(getLastName(), otherItem.getLastName());
        if (value != 0) { return value; }
        value = objectCompareTo(getBirthDate(), otherItem.getBirthDate());
        if (value != 0) { return value; }
        value = objectCompareTo(getGrade(), otherItem.getGrade());
        if (value != 0) { return value; }
        value = objectCompareTo(getSes(), otherItem.getSes());
        if (value != 0) { return value; }
        value = objectCompareTo(getParentsEducationLevel(), otherItem.getParentsEducationLevel());
        if (value != 0) { return value; }
        value = objectCompareTo(getZip(), otherItem.getZip());
        if (value != 0) { return value; }
        value = objectCompareTo(getGender(),otherItem.getGender());
        if (value != 0) { return value; }
        value = objectCompareTo(getRace(),otherItem.getRace());
        if (value != 0) { return value; }

        // Every field tied, so this returns 0.
        return value;
    }


}
