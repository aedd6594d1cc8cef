/*
 * Represents the long-term goals task for the logged-in student. The constructor keeps the user
 * and that user's student, and needsAction asks the long-term goal DAO for the student's most
 * recent goal. The term and task name are fixed, and the reviewed flag lives only in this object.
 */
package edu.cmu.pl2.student.dto;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.LongTermGoalDao;
import edu.cmu.pl2.item.LongTermGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;

/**
 * An DTO for long-term goal tasks.
 */
public class LongTermGoals implements TaskDto {
    private static final String term = "Long-Term";
    private static final String taskName = "Goals";
    /**
     * Starts false and changes only through setReviewed, so a new instance always reports the task
     * as not yet reviewed.
     */
    private Boolean reviewed = false;

    private PL2UserItem userItem;
    
    private PL2StudentItem studentItem;

    /** Constructor */
    public LongTermGoals(PL2UserItem loggedInUserItem) {
        this.userItem = loggedInUserItem;
        this.studentItem = loggedInUserItem.getStudent();
    }

    @Override
    public Boolean needsAction() {
        LongTermGoalDao ltgDao = DaoFactory.DEFAULT.getLongTermGoalDao();
        // The task stays pending until the student has any stored long-term goal; once one exists
        // this returns false on every later call.
        LongTermGoalItem goalItem = ltgDao.getMostRecentLongTermGoal(studentItem);

        return goalItem == null;
    }
    
    @Override
    public String getTerm() {
        return LongTermGoals.term;
    }

    @Override
    public String getTaskName() {
        return LongTermGoals.taskName;
    }
    
    @Override
    public String getTitle() {
        // Joins the two constants with a space, giving "Long-Term Goals".
        return getTerm() + " " + getTaskName();
    }
    
    @Override
    public void setReviewed(
            Boolean reviewed
    ) {
        this.reviewed = reviewed;
    }

    @Override
    public Boolean hasBeenReviewed() {
        return reviewed;
    }
}
