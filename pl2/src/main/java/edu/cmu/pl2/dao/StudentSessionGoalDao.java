package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentSessionGoalItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * StudentSessionGoal data layer.
 */

public interface StudentSessionGoalDao extends AbstractDao {

    /**
     * Retrieve a StudentSessionGoal by id.
     * @param id long
     * @return StudentSessionGoalItem object
     */
    StudentSessionGoalItem get(Long id);
    
    /**
     * If StudentSessionGoal id exists, returns object, else null.
     * @param id Long
     * @return StudentSessionGoalItem
     */
    StudentSessionGoalItem find(Long id);

    /**
     * Get all StudentSessionGoal data.
     * @return List<StudentSessionGoalItem>
     */
    List<StudentSessionGoalItem> findAll();

    /**
     * Get all StudentSessionGoal data for student.
     * @param student PL2StudentItem
     * @return List<StudentSessionGoalItem>
     */
    List<StudentSessionGoalItem> findByStudent(PL2StudentItem student);

    /**
     * Get most recent StudentSessionGoal data for student.
     * @param student PL2StudentItem
     * @return StudentSessionGoalItem
     */
    StudentSessionGoalItem getMostRecentStudentSessionGoal(
            PL2StudentItem student);
	
	/**
     * Get all StudentSessionGoals for a given advisor between the start and end dates.
     * @param advisor the AdvisorItem
     * @param startDate the start of the date range to query
     * @param endDate the end of the date range to query
     * @return the list of StudentSessionGoalItems
     */
    List<StudentSessionGoalItem> findByAdvisorsStudents(AdvisorItem advisor, Date startDate, Date endDate);

}
