package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentSessionReflectionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * StudentSessionReflection data layer.
 */

public interface StudentSessionReflectionDao extends AbstractDao {

    /**
     * Retrieve a StudentSessionReflection by id.
     * @param id long
     * @return StudentSessionReflectionItem object
     */
    StudentSessionReflectionItem get(Long id);
    
    /**
     * If StudentSessionReflection id exists, returns object, else null.
     * @param id Long
     * @return StudentSessionReflectionItem
     */
    StudentSessionReflectionItem find(Long id);

    /**
     * Get all StudentSessionReflection data.
     * @return List<StudentSessionReflectionItem>
     */
    List<StudentSessionReflectionItem> findAll();
    
    /**
     * Get all StudentSessionReflection data for student.
     * @param student PL2StudentItem
     * @return List<StudentSessionReflectionItem>
     */
    List<StudentSessionReflectionItem> findByStudent(PL2StudentItem student);

    /**
     * Get most recent StudentSessionReflection data for student.
     * @param student PL2StudentItem
     * @return StudentSessionReflectionItem
     */
    StudentSessionReflectionItem getMostRecentStudentSessionReflection(
            PL2StudentItem student);
    
    /**
     * Get StudentSessionReflection data for student within date range.
     * @param student PL2StudentItem
     * @param startDate Date - start of the date range
     * @param endDate Date - end of the date range
     * @return List<StudentSessionReflectionItem>
     */
    List<StudentSessionReflectionItem> findByTimeFrame(PL2StudentItem student, Date startDate, Date endDate);
    
    /**
     * Get all StudentSessionReflections for a given advisor and date range.
     * @param advisor AdvisorItem
     * @param startDate Date - start of the date range
     * @param endDate Date - end of the date range
     * @return List<StudentSessionReflectionItem>
     */
    List<StudentSessionReflectionItem> findByAdvisorsStudents(AdvisorItem advisor, Date startDate, Date endDate);

}
