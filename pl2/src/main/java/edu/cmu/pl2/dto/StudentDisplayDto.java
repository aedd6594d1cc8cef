package edu.cmu.pl2.dto;

import edu.cmu.pl2.item.StudentStatusItem;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Class to hold info about a student for display.
 */
public class StudentDisplayDto implements Serializable, Comparable {

    /** id of the student. */
    private Long id;
    /** first name of the student. */
    private String firstName;
    /** last name of the student. */
    private String lastName;
    /** status of the student. */
    private String status;
    /** completed the foundation module. */
    private Boolean completedFoundation;
    /** tooltip to display for the status of the student. */
    private String statusTooltip;

    /** default constructor. */
    public StudentDisplayDto() {}

    /**
     * Constructor which takes all the member variables as parameters.
     * @param studentId the id of the student
     * @param firstName the first name of the student
     * @param lastName the last name of the student
     * @param status the status of the student
     * @param completedFoundation whether the student has completed the foundation or not
     */
    public StudentDisplayDto(Long studentId, String firstName, String lastName, String status, Boolean completedFoundation) {
        // The tooltip is not part of this constructor and stays null until setStatusTooltip is
        // called.
        this.id = studentId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.status = status;
        this.completedFoundation = completedFoundation;
    }
    
    /**
     * Simple get for the student's id.
     * @return the id of the student
     */
    public Long getId() {
        return id;
    }

    /**
     * Simple set for the student's id.
     * @param in the id of the student to set
     */
    public void setId(Long in) {
        id = in;
    }

    /**
     * Simple get for the student's first name.
     * @return the first name of the student
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Simple set for the student's first name.
     * @param in the first name of the student to set
     */
    public void setFirstName(String in) {
        firstName = in;
    }

    /**
     * Simple get for the student's last name.
     * @return the last name of the student
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Simple set for the student's last name.
     * @param in the last name of the student to set
     */
    public void setLastName(String in) {
        lastName = in;
    }
    
    /**
     * Simple get for the student's status.
     * @return the status of the student
     */
    public String getStatus() {
        return status;
    }

    /** 
     * Simple set for the student's status.
     * @param in the status of the student to set
     */
    public void setStatus(String in) {
        status = in;
    }
    
    /** 
     * Simple get for the student's status tooltip.
     * @return the status tooltip of the student
     */
    public String getStatusTooltip() {
        return statusTooltip;
    }

    /** 
     * Simple set for the student's status tooltip.
     * @param in the status tooltip of the student to set
     */
    public void setStatusTooltip(String in) {
        statusTooltip = in;
    }
    
    /** 
     * Simple get for the student's foundation completion.
     * @return whether the student completed foundation or not
     */
    public Boolean getCompletedFoundation() {
        return completedFoundation;
    }

    /** 
     * Simple set for the student's foundation completion.
     * @param in whether the student completed foundation or not
     */
    public void setCompletedFoundation(Boolean in) {
        completedFoundation = in;
    }
    
    /**
     * Returns a string representation of this item.
     * @return a string representing this object.
     */
    @Override
    public String toString() {
        // Only id, first name and status are printed; last name, foundation flag and tooltip are
        // left out.
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName());
        sb.append(" [");
        sb.append("id = ").append(getId());
        sb.append(", firstName = ").append(getFirstName());
        sb.append(", status = ").append(getStatus());
        sb.append("]");
        return sb.toString();
    }
    
   /**
    * Compare this item to the specified other one.
    * This conforms to the Comparable interface.
    * 
    * Statuses are ordered from greatest to least as:
    * 
    *    1)  Missed you
    *    2)  Ramp it up
    *    3)  Wow
    *    4)  Keep it up
    * 
    * @param obj the other item to compare the current item against
    * @return a negative integer, zero, or a positive integer as this item
    * is less than, equal to, or greater than the specified object.
    */
   @Override
   public int compareTo(Object obj) {
        
        // Typecast to the desired Item object.
        StudentDisplayDto otherItem = (StudentDisplayDto)obj;
        
        int result = 0;

        // If the status string is null, then treat it as 'Missed you'.
        String thisStatus = getStatus();
        // A null status ranks as "Missed you", the most urgent, so a student with no recorded
        // status sorts to the top of the comparator's list.
        if (thisStatus == null) {
            thisStatus = "Missed you";
        }
        String otherStatus = otherItem.getStatus();
        if (otherStatus == null) {
            otherStatus = "Missed you";
        }
        
        // Check if one of the statuses is null.
        if (thisStatus == null && otherStatus == null) {
            return 0;
        }
        if (thisStatus == null) {
            return -1;
        }
        if (otherStatus == null) {
            return 1;
        }

        // Now check for case-insensitive string equality.
        if (thisStatus.equalsIgnoreCase(otherStatus)) {
            return 0;
        }
        
        //  order based on the following statements...        
        // "Missed you" outranks every other status; "Keep it up" is the lowest named one.
        result = Integer.compare(statusRank(thisStatus), statusRank(otherStatus));

        // A status other than the four named ones ranks below all of them.
        return result;
    }

    /**
     * @param s the status, matched ignoring case
     * @return the rank of the status; higher is more urgent
     */
    private static int statusRank(String s) {
        if (s.equalsIgnoreCase(StudentStatusItem.STATUS_MISSED_YOU)) { return 4; }
        if (s.equalsIgnoreCase(StudentStatusItem.STATUS_RAMP_IT_UP)) { return 3; }
        if (s.equalsIgnoreCase(StudentStatusItem.STATUS_WOW)) { return 2; }
        if (s.equalsIgnoreCase(StudentStatusItem.STATUS_KEEP_IT_UP)) { return 1; }
        return 0;
    }
        
    /**
     * @return a comparator for arranging by status 
     *  and then by first name (case insensitive).
     */
    public static Comparator<StudentDisplayDto> getComparator() {
        // A new comparator is made on each call; it holds no state.
        return new StudentDisplayComparator();
    } 
    
    /**
     * Comaparator for arranging students by status 
     * and then by firstName.
     */
    private static final class StudentDisplayComparator implements Comparator<StudentDisplayDto> {

        /**
         * Compares o1's status against o2's status;
         * greater status (higher urgency) values 
         * at the beginning. If the status is the 
         * same, then it compares the both students 
         * first names; first name is ascending.
         * @param o1 the first student to compare
         * @param o2 the second student to compare
         * @return if o1 is less than o2 then return a negative number, 
         * if o1 is greater than o2 then return a positive number, 
         * if o1 and o2 are equal then return 0
         */
        @Override
        public int compare(StudentDisplayDto o1, StudentDisplayDto o2) {

            // Sort order is status from most to least urgent, then first name A to Z ignoring
            // case, e.g. (Wow, "ann"), (Missed you, "Zed"), (Wow, "Bob") sort as Zed, ann, Bob.
            // Once statuses tie, both first names must be non-null.
            int result = 0;
                        
            // inverted to bring the least urgent to the end
            result = o2.compareTo(o1);
            if (result != 0) {
                return result;
            }
            // next order is by student's first name (ascending).
            result = o1.getFirstName().compareToIgnoreCase(o2.getFirstName());
            if (result != 0) {
                return result;
            }

            // if we get to here, student 01 and student 02 are equal
            return 0;
        }
    }    
        
}
