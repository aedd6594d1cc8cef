package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Interface for Aleks Goal Dao
 *
 */
public interface AleksGoalDao extends AbstractDao {

    /**
     * Get by Aleks Goal ID and throw an exception if the database ID is null or not valid.
     * @param aleksGoalId the Aleks Goal id
     * @return the Aleks Goal
     */
    public AleksGoalItem get(Long aleksGoalId);


    /**
     * Find by Aleks Goal ID and return null if database ID is null or not valid.
     * @param aleksGoalId the Aleks Goal id
     * @return an Aleks Goal
     */
    public AleksGoalItem find(Long aleksGoalId);


    /**
     * Find all Aleks Goals.
     * @return a list of Aleks Goals
     */
    public List<AleksGoalItem> findAll();


    /**
     * Find Aleks Goals by student.
     * @param student the student
     * @return a list of Aleks Goals
     */
    public List<AleksGoalItem> findByStudent(PL2StudentItem student);


    /**
     * Find Aleks Goals by student's advisor.
     * @param advisor the advisor
     * @return a list of Aleks Goals
     */
    public List<AleksGoalItem> findByAdvisor(AdvisorItem advisor);


    /**
     * Find the most recent Aleks Goal for the specified student whose set date 
     * is before the given date.
     * @param student the student
     * @param date the given date
     * @return the Aleks Goal, or null if none was found
     */
    public AleksGoalItem findMostRecentGoal(PL2StudentItem student, Date date);


    /**
     * Find the most recent Aleks Goal for the specified student.
     * @param student the student
     * @return the Aleks Goal, or null if none was found
     */
    public AleksGoalItem findMostRecentGoal(PL2StudentItem student);


    /**
     * Find Aleks Goals by given advisor and date range.
     * @param advisor an advisor
     * @param startDate start date of range
     * @param endDate end date of range
     * @return a list of Aleks Goals
     */
    public List<AleksGoalItem> findByAdvisorsStudents(AdvisorItem advisor, 
                                                       Date startDate, Date endDate);

}
