package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.DreamBoxUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Interface for DreamBox Usage Dao
 *
 */
public interface DreamBoxUsageDao extends AbstractDao {

    /**
     * Get by Usage ID and throw an exception if the database ID is null or not valid.
     * @param usageId the DreamBox Usage Id
     * @return the DreamBox Usage
     */
    public DreamBoxUsageItem get(Long usageId);


    /**
     * Find by Usage ID and return null if database ID is null or not valid.
     * @param usageId the DreamBox Usage Id
     * @return a Dream Box Usage
     */
    public DreamBoxUsageItem find(Long usageId);


    /**
     * Find all DreamBox Usages.
     * @return a list of DreamBox Usages
     */
    public List<DreamBoxUsageItem> findAll();


    /**
     * Find DreamBox Usage by student.
     * @param student a student
     * @return a list of DreamBox Usages
     */
    public List<DreamBoxUsageItem> findByStudent(PL2StudentItem student);


    /**
     * Find DreamBox Usage by student and date.
     * @param student the student
     * @param onDate the given date
     * @return a list of DreamBox Usages for the given student and date
     */
    public List<DreamBoxUsageItem> findByStudent(PL2StudentItem student,
                            Date onDate);


    /**
     * Find the most recent DreamBox Usage for the specified student whose timestamp 
     * is before the given date.
     * @param student the student
     * @param date the given date
     * @return the DreamBox Usage, or null if none was found
     */
    public DreamBoxUsageItem findStudentMostRecentUsage(PL2StudentItem student, Date date);


    /**
     * Get DreamBox usages by student in the given date range.
     * @param student a student
     * @param startDate start date
     * @param endDate end date
     * @return a list of usage 
     */
    public List<DreamBoxUsageItem> getUsageInDateRange(PL2StudentItem student, 
                                           Date startDate, Date endDate);


}
