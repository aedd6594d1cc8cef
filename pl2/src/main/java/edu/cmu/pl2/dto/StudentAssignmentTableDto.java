package edu.cmu.pl2.dto;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.GroupDao;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold the DTO for the data that goes into 
 * the student assignment table.
 */
public class StudentAssignmentTableDto extends DTO implements Serializable {
    
    /** The logged-in user's user item. */
    PL2UserItem loggedInUserItem;

    /** The list of rows that make up the table. */
    public List<StudentAssignmentRow> rows;
    
    /**
     * Class representing a row in the table.
     */
    public class StudentAssignmentRow {
        /** The ID of the student for the row. */
        public Long studentId;
        /** The full name of the student (first plus last; decrypted). */
        public String studentName;
        /** The names of the mentors assigned to the student (comma-separated). */
        public String mentorNames;
        /** The names of the groups that the student is a member of (comma-separated). */
        public String groupNames;
        /** The email address of the student's user account (empty string if no account). */
        public String studentEmail;

        /**
         * The constructor that takes all the values for the row.
         * @param studentId the ID of the student for the row
         * @param studentName the full name of the student (first plus last; decrypted)
         * @param mentorNames the names of the mentors assigned to the student (comma-separated)
         * @param groupNames the names of the groups that the student is a member of (comma-separated)
         * @param studentEmail the email address of the student's user account (empty string if no account)
         */
        public StudentAssignmentRow(Long studentId, String studentName, String mentorNames, String groupNames, String studentEmail) {
            this.studentId = studentId;
            this.studentName = studentName;
            this.mentorNames = mentorNames;
            this.groupNames = groupNames;
            this.studentEmail = studentEmail;
        }
    }    
    
    /**
     * Constructor which takes the logged-in user item
     * to build the table rows for the students accessible to that user.
     * @param loggedInUserItem the logged-in user item
     */
    public StudentAssignmentTableDto(PL2UserItem loggedInUserItem) {
        this.loggedInUserItem = loggedInUserItem;
        rows = new ArrayList<StudentAssignmentRow>();
        
        // Get the password hash for the institution.
        String institutionPwd = loggedInUserItem.getSalt();
        // Get the item for the GroupDao.
        GroupDao groupDao = DaoFactory.DEFAULT.getGroupDao();

        
        // Loop through the students accessible to the logged-in user.
        for (PL2StudentItem studentItem : loggedInUserItem.getAccessibleStudents()) {
        
            // Gather the student's info.
            Long studentId = (Long)studentItem.getId();
            // Decrypted first and last names are joined with one space, e.g. "Ana" and "Diaz" give
            // "Ana Diaz".
            String studentName = DtoHelper.getStudentFirstName(studentId, institutionPwd) + " " +
                DtoHelper.getStudentLastName(studentId, institutionPwd);
            PL2UserItem studentUserAccount = studentItem.getUser();
            // An empty string rather than null stands for a student with no account, so the email
            // cell always has text.
            String studentEmail = (studentUserAccount != null) ? studentUserAccount.getEmail() : "";
            // Loop through the advisors for the student. 
            StringBuilder mentorNames = new StringBuilder();
            // The separator goes before every name except the first, so two advisors give "Ana
            // Diaz, Ben Li" and no advisors give an empty string.
            for (Long advisorId : studentItem.getAdvisorIds()) {
                if (mentorNames.length() > 0) mentorNames.append(", ");
                mentorNames.append(DtoHelper.getAdvisorFirstName(advisorId, institutionPwd) + " " + 
                    DtoHelper.getAdvisorLastName(advisorId, institutionPwd));
            }
            
            StringBuilder groupNames = new StringBuilder();
            // One DAO lookup per group id, and the name is read straight off the result, so every
            // id here is expected to resolve to a stored group.
            for (Long groupId : studentItem.getGroups()) {
                if (groupNames.length() > 0) groupNames.append(", ");
                groupNames.append(groupDao.get(groupId).getName());
            }
            // Add the row to the member variable data structure.
            rows.add(new StudentAssignmentRow(studentId, studentName, mentorNames.toString(), groupNames.toString(), studentEmail));
        }

    }
}
