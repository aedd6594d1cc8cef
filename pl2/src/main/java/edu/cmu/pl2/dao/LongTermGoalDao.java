package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.LongTermGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Interface for Long Term Goal Dao
 *
 */
public interface LongTermGoalDao extends AbstractDao {

    /**
     * Get by Long Term goal ID and throw an exception if the database ID is null or not valid.
     * @param longTermGoalId the Long Term goal id
     * @return the Long Term goal
     */
    public LongTermGoalItem get(Long longTermGoalId);

    /**
     * Find by Long Term goal ID and return null if database ID is null or not valid.
     * @param longTermGoalId the Long Term goal id
     * @return the Long Term goal
     */
    public LongTermGoalItem find(Long longTermGoalId);


    /**
     * Find all Long Term goals.
     * @return a list of Long Term goals
     */
    public List<LongTermGoalItem> findAll();


    /**
     * Find Long Term goals by student.
     * @param student the student
     * @return a list of Long Term goals
     */
    public List<LongTermGoalItem> findByStudent(PL2StudentItem student);


    /**
     * Find the most recent Long Term goal for the specified student.
     * @param student the student
     * @return the Long Term Goal, or null if none was found
     */
    public LongTermGoalItem getMostRecentLongTermGoal(PL2StudentItem student);


    /**
     * Find Long Term goals by given advisor and date range.
     * @param advisor an advisor
     * @param startDate start date of range
     * @param endDate end date of range
     * @return a list of Long Term goals
     */
    public List<LongTermGoalItem> findByAdvisorsStudents(AdvisorItem advisor, 
                                                           Date startDate, Date endDate);


}
