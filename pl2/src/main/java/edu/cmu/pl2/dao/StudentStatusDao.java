package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * StudentStatus data layer.
 */

public interface StudentStatusDao extends AbstractDao {

    /**
     * Retrieve a StudentStatus by id.
     * @param id long
     * @return StudentStatusItem object
     */
    StudentStatusItem get(Long id);
    
    /**
     * If StudentStatus id exists, returns object, else null.
     * @param id Long
     * @return StudentStatusItem
     */
    StudentStatusItem find(Long id);

    /**
     * Get all StudentStatus data.
     * @return List<StudentStatusItem>
     */
    List<StudentStatusItem> findAll();
    
    /**
     * Get all StudentStatus data for a given student.
     * @param student PL2StudentItem
     * @return List<StudentStatusItem>
     */
    List<StudentStatusItem> findByStudent(PL2StudentItem student);
    
    /**
     * Get StudentStatus data for a given student that is set at a date before the 
     * given date, with the most recent date taking precedence.
     * @param student PL2StudentItem
     * @param date Date
     * @return StudentStatusItem
     */
    StudentStatusItem findStudentMostRecentStatus(PL2StudentItem student, Date date);
    
    /**
     * Get StudentStatus data for a given student that is set after the 
     * given date, with the earliest date taking precedence.
     * @param student PL2StudentItem
     * @param date Date
     * @return StudentStatusItem
     */
    StudentStatusItem findFirstStatusAfterDate(PL2StudentItem student, Date date);
    

    /**
     * Get all StudentStatus data for a student with a given timeframe.
     * @param student PL2StudentItem
     * @param startDate Date
     * @param endDate Date
     * @return List<StudentStatusItem>
     */
    List<StudentStatusItem> findByStudent(
			PL2StudentItem student, Date startDate, Date endDate);

    /**
     * Get a map of the status key (String) to the number of times the status was assigned
     * to one of this advisor's students since a given date.  Note: this is returning the
     * number of students with each of the statuses. If a student had been assigned the
     * same status twice, it will only be counted once for that status.
     * @param advisor the AdvisorItem
     * @param sinceDate the start of the time period to consider
     * @return the map of status keys to number[# of students with that status]
     */
    Map<String, Integer> findStatusCounts(AdvisorItem advisor, Date sinceDate);

}
