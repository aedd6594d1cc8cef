package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentWeeklyGoalItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * StudentWeeklyGoal data layer.
 */

public interface StudentWeeklyGoalDao extends AbstractDao {

    /**
     * Retrieve a StudentWeeklyGoal by id.
     * @param id long
     * @return StudentWeeklyGoalItem object
     */
    StudentWeeklyGoalItem get(Long id);
    
    /**
     * If StudentWeeklyGoal id exists, returns object, else null.
     * @param id Long
     * @return StudentWeeklyGoalItem
     */
    StudentWeeklyGoalItem find(Long id);

    /**
     * Get all StudentWeeklyGoal data.
     * @return List<StudentWeeklyGoalItem>
     */
    List<StudentWeeklyGoalItem> findAll();

    /**
     * Get all StudentWeeklyGoal data for student.
     * @param student PL2StudentItem
     * @return List<StudentWeeklyGoalItem>
     */
    List<StudentWeeklyGoalItem> findByStudent(PL2StudentItem student);

    /**
     * Get most recent StudentWeeklyGoal data for student.
     * @param student PL2StudentItem
     * @return StudentWeeklyGoalItem
     */
    StudentWeeklyGoalItem getMostRecentStudentWeeklyGoal(
            PL2StudentItem student);

    /**
     * Get the StudentWeeklyGoal from the week containing the given date.
     * @param student the PL2StudentItem
     * @param date a date during the week to search
     * @return the StudentWeeklyGoalItem
     */
    StudentWeeklyGoalItem getStudentWeeklyGoal(PL2StudentItem student, Date date);
    
    /**
     * Get all StudentWeeklyGoals for an advisor's students between the
     * start and end dates.
     * @param advisor the AdvisorItem
     * @param startDate the start of the date range to query
     * @param endDate the end of the date range to query
     * @return the list of StudentWeeklyGoalItems
     */
    List<StudentWeeklyGoalItem> findByAdvisorsStudents(AdvisorItem advisor, Date startDate, Date endDate);
}
