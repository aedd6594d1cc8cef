package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Item for the DB table student_demo_info.
 */
public class StudentDemoInfoItem extends Item implements Serializable, Comparable {

    private Long id;
    /**
     * This is the only field in equals, hashCode and compareTo. id is left out, so two stored rows
     * with the same date are equal.
     */
    private Date currentDemoDate;


    /**
     * Default Constructor.
     */
    public StudentDemoInfoItem() {
    }

    /**
     * Constructor takes required fields only.
     * @param demoInfoId database ID of the StudentDemoInfoItem
     */
    public StudentDemoInfoItem(Long demoInfoId) {
        id = demoInfoId;
    }

    /**
     * Get the StudentDemoInfoItem ID.
     * @return the database-generated value, null if not stored yet
     */
    public Comparable getId() {
      return id;
    }

    /**
     * Set the StudentDemoInfoItem database ID.
     * @param demoInfoId the database-generated value
     */
    public void setId(Long demoInfoId) {
        id = demoInfoId;
    }

    /**
     *
     * @return currentDemoDate the current demo date
     */
    public Date getCurrentDemoDate() {
        return currentDemoDate;
    }

    /**
     *
     * @param currentDemoDate the current demo date
     */
    public void setCurrentDemoDate(Date currentDemoDate) {
        this.currentDemoDate = currentDemoDate;
    }

    /**
     * Return a pretty representation of the StudentDemoInfoItem.
     * @return a string representing the StudentDemoInfoItem
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        // id is not printed. The hex suffix comes from hashCode, so it depends only on
        // currentDemoDate.
        buffer.append(objectToString("CurrentDemoDate", getCurrentDemoDate()));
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
        } else if (obj instanceof StudentDemoInfoItem) {
            StudentDemoInfoItem otherItem = (StudentDemoInfoItem) obj;

        if (!objectEquals(getCurrentDemoDate(), otherItem.getCurrentDemoDate())) {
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
        // If the date hashes to 0, the result is 17*37 = 629. The remainder by Integer.MAX_VALUE
        // keeps the value within int range before the cast.
        long hash = 17L;
        hash = hash * 37L + objectHashCode(getCurrentDemoDate());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Compare to another StudentDemoInfoItem for the purposes of ordering.
     * @param obj object to compare to
     * @return result of comparison (see String.compareTo() definition)
     */
    public int compareTo(Object obj) {

        // obj must be a StudentDemoInfoItem or the cast throws. Ordering is by date alone.
        StudentDemoInfoItem otherItem = (StudentDemoInfoItem) obj;
        int value = 0;
        value = objectCompareTo(getCurrentDemoDate(), otherItem.getCurrentDemoDate());
        if (value != 0) { return value; }

        return value;
    }



}
