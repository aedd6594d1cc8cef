package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Interface for Mathia Goal Dao
 *
 */
public interface MathiaGoalDao extends AbstractDao {

    /**
     * Get by Mathia Goal ID and throw an exception if the database ID is null or not valid.
     * @param mathiaGoalId the Mathia Goal id
     * @return the Mathia Goal
     */
    public MathiaGoalItem get(Long mathiaGoalId);


    /**
     * Find by Mathia Goal ID and return null if database ID is null or not valid.
     * @param mathiaGoalId the Mathia Goal id
     * @return a Mathia Goal
     */
    public MathiaGoalItem find(Long mathiaGoalId);


    /**
     * Find all Mathia Goals.
     * @return a list of Mathia Goals
     */
    public List<MathiaGoalItem> findAll();


    /**
     * Find Mathia Goals by student.
     * @param student the student
     * @return a list of Mathia Goals
     */
    public List<MathiaGoalItem> findByStudent(PL2StudentItem student);


    /**
     * Find Mathia Goals by student's advisor.
     * @param advisor the advisor
     * @return a list of Mathia Goals
     */
    public List<MathiaGoalItem> findByAdvisor(AdvisorItem advisor);


    /**
     * Find the most recent Mathia Goal for the specified student whose set date 
     * is before the given date.
     * @param student the student
     * @param date the given date
     * @return the Mathia Goal, or null if none was found
     */
    public MathiaGoalItem findMostRecentGoal(PL2StudentItem student, Date date);


    /**
     * Find the most recent Mathia Goal for the specified student.
     * @param student the student
     * @return the Mathia Goal, or null if none was found
     */
    public MathiaGoalItem findMostRecentGoal(PL2StudentItem student);


    /**
     * Get the current date used for the demo accounts.
     *
     * @return the current date
     */
    public Date getCurrentDemoDate();


    /**
     * Advance the demo week.
     * @throws SQLException if any error occurs
     */
    public void incrementDemoWeek() throws SQLException;


    /**
     * Find Mathia Goals by given advisor and date range.
     * @param advisor an advisor
     * @param startDate start date of range
     * @param endDate end date of range
     * @return a list of Mathia Goals
     */
    public List<MathiaGoalItem> findByAdvisorsStudents(AdvisorItem advisor, 
                                                       Date startDate, Date endDate);


}
