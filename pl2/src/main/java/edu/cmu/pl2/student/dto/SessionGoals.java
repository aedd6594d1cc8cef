/*
 * Backs the session goals task for the logged-in student. The constructor reloads the student
 * through the student DAO by id. getSessionGoals supplies every stored session goal in a fresh
 * random order on each call. The task always reports that it needs action. The public constants
 * hold sign-in addresses for the ed-tech products a student may use, for callers to read.
 */
package edu.cmu.pl2.student.dto;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.SessionGoalDao;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.SessionGoalItem;

import java.util.Collections;
import java.util.List;

/**
 * An DTO for session goal task.
 */
public class SessionGoals implements TaskDto {
    private static final String term = "Session";
    private static final String taskName = "Goals";
    private Boolean reviewed = false;
    
    private PL2StudentItem studentItem;
    
    private String edtech;

    public static final String MATHIA_LINK
            = "https://www.carnegielearning.com/login/#/";
    public static final String EXACT_PATH_LINK
            = "https://login.edmentum.com/";
    public static final String IMAGINE_MATH_LINK =
            "https://math.imaginelearning.com/users/sign_in";
    public static final String ALEKS_LINK = "https://www.aleks.com/login";
    
    /** Constructor */
    public SessionGoals(PL2UserItem loggedInUserItem) {
        // Only the id of the user's student is used; the stored item is whatever the student DAO
        // returns for that id.
        this.studentItem = DaoFactory.DEFAULT.getPL2StudentDao()
            .get((Long) loggedInUserItem.getStudent().getId());
    }

    @Override
    public Boolean needsAction() {
        // Always true; no stored session goal is checked before listing this task.
        return true;
    }
    
    /**
     * Return the student item being accessed.
     * @return the student item being accessed.
     */
    public PL2StudentItem getStudentItem() {
    	return this.studentItem;
    }
    
    @Override
    public String getTerm() {
        return SessionGoals.term;
    }
    
    @Override
    public String getTaskName() {
        return SessionGoals.taskName;
    }
    
    @Override
    public String getTitle() {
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

    /**
     * Get all session goals in random order.
     */
    public List<SessionGoalItem> getSessionGoals() {
	SessionGoalDao sgDao = DaoFactory.DEFAULT.getSessionGoalDao();
        List<SessionGoalItem> allSessionGoals = sgDao.findAll();
        // Shuffles the list returned by findAll in place, so repeated calls usually give different
        // orders and callers should not expect any sorting.
        Collections.shuffle(allSessionGoals);
        return allSessionGoals;
    }
}
