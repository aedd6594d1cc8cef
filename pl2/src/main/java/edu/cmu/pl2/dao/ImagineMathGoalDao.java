package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Interface for ImagineMath Goal Dao
 *
 */
public interface ImagineMathGoalDao extends AbstractDao {

    /**
     * Get by ImagineMath Goal ID and throw an exception if the database ID is null or not valid.
     * @param imagineMathGoalId the ImagineMath Goal id
     * @return the ImagineMath Goal
     */
    public ImagineMathGoalItem get(Long imagineMathGoalId);


    /**
     * Find by ImagineMath Goal ID and return null if database ID is null or not valid.
     * @param imagineMathGoalId the ImagineMath Goal id
     * @return an ImagineMath Goal
     */
    public ImagineMathGoalItem find(Long imagineMathGoalId);


    /**
     * Find all ImagineMath Goals.
     * @return a list of ImagineMath Goals
     */
    public List<ImagineMathGoalItem> findAll();


    /**
     * Find ImagineMath Goals by student.
     * @param student the student
     * @return a list of ImagineMath Goals
     */
    public List<ImagineMathGoalItem> findByStudent(PL2StudentItem student);


    /**
     * Find ImagineMath Goals by student's advisor.
     * @param advisor the advisor
     * @return a list of ImagineMath Goals
     */
    public List<ImagineMathGoalItem> findByAdvisor(AdvisorItem advisor);


    /**
     * Find the most recent ImagineMath Goal for the specified student whose set date 
     * is before the given date.
     * @param student the student
     * @param date the given date
     * @return the ImagineMath Goal, or null if none was found
     */
    public ImagineMathGoalItem findMostRecentGoal(PL2StudentItem student, Date date);


    /**
     * Find the most recent ImagineMath Goal for the specified student.
     * @param student the student
     * @return the ImagineMath Goal, or null if none was found
     */
    public ImagineMathGoalItem findMostRecentGoal(PL2StudentItem student);


    /**
     * Find ImagineMath Goals by given advisor and date range.
     * @param advisor an advisor
     * @param startDate start date of range
     * @param endDate end date of range
     * @return a list of ImagineMath Goals
     */
    public List<ImagineMathGoalItem> findByAdvisorsStudents(AdvisorItem advisor, 
                                                       Date startDate, Date endDate);


}
