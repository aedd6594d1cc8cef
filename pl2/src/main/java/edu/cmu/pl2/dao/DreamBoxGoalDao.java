package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Interface for DreamBox Goal Dao
 *
 */
public interface DreamBoxGoalDao extends AbstractDao {

    /**
     * Get by DreamBox Goal ID and throw an exception if the database ID is null or not valid.
     * @param dreamBoxGoalId the DreamBox Goal id
     * @return the DreamBox Goal
     */
    public DreamBoxGoalItem get(Long dreamBoxGoalId);


    /**
     * Find by DreamBox Goal ID and return null if database ID is null or not valid.
     * @param dreamBoxGoalId the DreamBox Goal id
     * @return a DreamBox Goal
     */
    public DreamBoxGoalItem find(Long dreamBoxGoalId);


    /**
     * Find all DreamBox Goals.
     * @return a list of DreamBox Goals
     */
    public List<DreamBoxGoalItem> findAll();


    /**
     * Find DreamBox Goals by student.
     * @param student the student
     * @return a list of DreamBox Goals
     */
    public List<DreamBoxGoalItem> findByStudent(PL2StudentItem student);


    /**
     * Find DreamBox Goals by student's advisor.
     * @param advisor the advisor
     * @return a list of DreamBox Goals
     */
    public List<DreamBoxGoalItem> findByAdvisor(AdvisorItem advisor);


    /**
     * Find the most recent DreamBox Goal for the specified student.
     * @param student the student
     * @return the DreamBox Goal, or null if none was found
     */
    public DreamBoxGoalItem findMostRecentGoal(PL2StudentItem student);


    /**
     * Find the most recent DreamBox Goal for the specified student whose set date 
     * is before the given date.
     * @param student the student
     * @param date the given date
     * @return the DreamBox Goal, or null if none was found
     */
    public DreamBoxGoalItem findMostRecentGoal(PL2StudentItem student, Date date);


    /**
     * Find all DreamBox Goals by given advisor and date range.
     * @param advisor an advisor
     * @param startDate start date of range
     * @param endDate end date of range
     * @return a list of DreamBox Goals
     */
    public List<DreamBoxGoalItem> findByAdvisorsStudents(AdvisorItem advisor, 
                                        Date startDate, Date endDate);


}
