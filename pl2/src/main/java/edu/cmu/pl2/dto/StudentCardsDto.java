package edu.cmu.pl2.dto;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class to hold all the data needed to display student cards; that is,
 * the cards that each show a student and that student's current status.
 * This class is just a list of StudentCard subclass objects, each of which
 * represents one student card.
 */
public class StudentCardsDto extends DTO implements Serializable {
    
    /** The logged-in user's user item. */
    PL2UserItem loggedInUserItem;

    /** The list of student cards. */
    public List<StudentCard> cards;
    
    
    /** Subclass to define a single student card for display. */
    public class StudentCard { 
        /** id of the student. */
        public Long studentId;
        /** name of the student. */
        public String studentName;
        /** grade of the student. */
        public Integer grade;
        /** current status of the student (in the original language). */
        public String currentStatusOriginal;
        /** current status of the student (translated). */
        public String currentStatusTranslated;
        /** whether the student can be sent a message (they have an account). */
        public boolean canMessage;
        /** the id of the student's user. */
        public Long studentUserId;
        /** the css class to use to display for the status, when known. */
        public String statusCssClass;
        
        /**
         * Constructor which takes all the member variables as parameters.
         * @param studentId the id of the student
         * @param studentName the name of the student
         * @param grade the grade of the student
         * @param currentStatusOriginal the current status of the student (original language)
         * @param currentStatusTranslated the current status of the student (translated)
         * @param canMessage whether the student can be sent a message (they have an account)
         * @param studentUserId the id of the student's user account
         */
        public StudentCard(Long studentId, String studentName, Integer grade, 
                String currentStatusOriginal, String currentStatusTranslated, 
                boolean canMessage, Long studentUserId) {
            this.studentId = studentId;
            this.studentName = studentName;
            this.grade = grade;
            this.currentStatusOriginal = currentStatusOriginal;
            this.currentStatusTranslated = currentStatusTranslated;
            this.canMessage = canMessage;
            this.studentUserId = studentUserId;
            
            // Use a map to look up the status and get the equivalent CSS class.
            if (currentStatusOriginal != null) {
                // The CSS class is keyed by the untranslated status, since the translated text
                // depends on advisor and institution; a status the map lacks gives no class.
                statusCssClass = StatusPieChartDto.STATUS_BS_CLASS_MAP.get(currentStatusOriginal);
            } else {
                // A null status gets the same styling as "Missed you", matching the default used
                // when the cards are built below.
                statusCssClass = StatusPieChartDto.STATUS_BS_CLASS_MAP.get("Missed you");
            }
            
        }
    }

    /**
     * Constructor which takes the logged-in user item
     * to retrieve the student cards data to be displayed.
     * @param loggedInUserItem the logged-in user item
     */
    public StudentCardsDto(PL2UserItem loggedInUserItem) {
        this.loggedInUserItem = loggedInUserItem;
        cards = new ArrayList<StudentCard>();
        
        // Get the password hash for the institution.
        String institutionPwd = loggedInUserItem.getSalt();        
        // Need the current date for determining which status to use.
        Date now = ServletHelper.getCurrentDate(loggedInUserItem);
        // Need the advisor id and institution id for the translations.
        Long advisorId = (Long)loggedInUserItem.getAdvisor().getId();
        Long institutionId = (Long)loggedInUserItem.getInstitution().getId();
        // Need the StudentStatusDao to find the student's status.
        StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();
        
        // Loop through the students for the logged-in advisor.
        for (PL2StudentItem studentItem : loggedInUserItem.getStudents()) {
        
            // Gather the student's info.
            Long studentId = (Long)studentItem.getId();
            String studentName = DtoHelper.getStudentFirstName(studentId, institutionPwd) + " " +
                DtoHelper.getStudentLastName(studentId, institutionPwd);
            Integer grade = studentItem.getGrade();
            
            // Determine if the student has a user account, and capture the info.
            PL2UserItem studentUserAccount = studentItem.getUser();
            // canMessage and studentUserId come from the same account check, so a card that can be
            // messaged always carries a user id.
            boolean canMessage = (studentUserAccount != null);
            Long studentUserId = (studentUserAccount != null) ? (Long)studentUserAccount.getId() : null;
            
            // Determine the status.
            StudentStatusItem currentStatus = ssDao.findStudentMostRecentStatus(studentItem, now);
            // With no status as of now, the card shows "Missed you", and the same default goes to
            // the translation so both texts agree.
            String currentStatusOriginal = (currentStatus != null) ? currentStatus.getStatus() : "Missed you";
            String currentStatusTranslated = DtoHelper.translateStatus(advisorId, institutionId, currentStatus, "Missed you");
            
            // Add the card to the member variable data structure.
            cards.add(new StudentCard(studentId, studentName, grade, currentStatusOriginal, currentStatusTranslated, canMessage, studentUserId));
        }
    }

}
