package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Interface for ExactPath Goal Dao
 *
 */
public interface ExactPathGoalDao extends AbstractDao {

    /**
     * Get by ExactPath Goal ID and throw an exception if the database ID is null or not valid.
     * @param exactPathGoalId the ExactPath Goal id
     * @return the ExactPath Goal
     */
    public ExactPathGoalItem get(Long exactPathGoalId);

    /**
     * Find by ExactPath Goal ID and return null if database ID is null or not valid.
     * @param exactPathGoalId the ExactPath Goal id
     * @return an ExactPath Goal
     */
    public ExactPathGoalItem find(Long exactPathGoalId);


    /**
     * Find all ExactPath Goals.
     * @return a list of ExactPath Goals
     */
    public List<ExactPathGoalItem> findAll();


    /**
     * Find ExactPath Goals by student.
     * @param student the student
     * @return a list of ExactPath Goals
     */
    public List<ExactPathGoalItem> findByStudent(PL2StudentItem student);


    /**
     * Find ExactPath Goals by student's advisor.
     * @param advisor the advisor
     * @return a list of ExactPath Goals
     */
    public List<ExactPathGoalItem> findByAdvisor(AdvisorItem advisor);


    /**
     * Find the most recent ExactPath Goal for the specified student.
     * @param student the student
     * @return the ExactPath Goal, or null if none was found
     */
    public ExactPathGoalItem findMostRecentGoal(PL2StudentItem student);


    /**
     * Find the most recent ExactPath Goal for the specified student whose set date 
     * is before the given date.
     * @param student the student
     * @param date the given date
     * @return the ExactPath Goal, or null if no such goal was found
     */
    public ExactPathGoalItem findMostRecentGoal(PL2StudentItem student, Date date);


    /**
     * Find ExactPath Goals by given advisor and date range.
     * @param advisor an advisor
     * @param startDate start date of range
     * @param endDate end date of range
     * @return a list of ExactPath Goals
     */
    public List<ExactPathGoalItem> findByAdvisorsStudents(AdvisorItem advisor, 
                                                           Date startDate, Date endDate);


}
