package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentWeeklyReflectionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * StudentWeeklyReflection data layer.
 */

public interface StudentWeeklyReflectionDao extends AbstractDao {

    /**
     * Retrieve a StudentWeeklyReflection by id.
     * @param id long
     * @return StudentWeeklyReflectionItem object
     */
    StudentWeeklyReflectionItem get(Long id);
    
    /**
     * If StudentWeeklyReflection id exists, returns object, else null.
     * @param id Long
     * @return StudentWeeklyReflectionItem
     */
    StudentWeeklyReflectionItem find(Long id);

    /**
     * Get all StudentWeeklyReflection data.
     * @return List<StudentWeeklyReflectionItem>
     */
    List<StudentWeeklyReflectionItem> findAll();
    
    /**
     * Get all StudentWeeklyReflection data for student.
     * @param student PL2StudentItem
     * @return List<StudentWeeklyReflectionItem>
     */
    List<StudentWeeklyReflectionItem> findByStudent(PL2StudentItem student);

    /**
     * Get most recent StudentWeeklyReflection data for student.
     * @param student PL2StudentItem
     * @return StudentWeeklyReflectionItem
     */
    StudentWeeklyReflectionItem getMostRecentStudentWeeklyReflection(PL2StudentItem student);
    
    /**
     * Get all StudentWeeklyReflections for a given advisor between the start and end dates.
     * @param advisor the AdvisorItem
     * @param startDate the start of the date range to query
     * @param endDate the end of the date range to query
     * @return the list of StudentWeeklyReflectionItems
     */
    List<StudentWeeklyReflectionItem> findByAdvisorsStudents(AdvisorItem advisor, Date startDate, Date endDate);

}
