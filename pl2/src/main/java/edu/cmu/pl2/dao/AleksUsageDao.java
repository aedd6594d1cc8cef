package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AleksUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Interface for Aleks Usage Dao
 *
 */
public interface AleksUsageDao extends AbstractDao {

    /**
     * Get by Usage ID and throw an exception if the database ID is null or not valid.
     * @param usageId the Aleks Usage Id
     * @return the Aleks Usage
     */
    public AleksUsageItem get(Long usageId);


    /**
     * Find by Usage ID and return null if database ID is null or not valid.
     * @param usageId the Aleks Usage Id
     * @return an Aleks Usage
     */
    public AleksUsageItem find(Long usageId);


    /**
     * Find all Aleks Usages.
     * @return a list of Aleks Usages
     */
    public List<AleksUsageItem> findAll();


    /**
     * Find Aleks Usage by student.
     * @param student a student
     * @return a list of Aleks Usages
     */
    public List<AleksUsageItem> findByStudent(PL2StudentItem student);


    /**
     * Find Aleks Usage by student and date.
     * @param student the student
     * @param onDate the given date
     * @return a list of Aleks Usages for the given student and date
     */
    public List<AleksUsageItem> findByStudent(PL2StudentItem student,
                            Date onDate);


    /**
     * Find the most recent Aleks Usage for the specified student whose timestamp 
     * is before the given date.
     * @param student the student
     * @param date the given date
     * @return the Aleks Usage, or null if none was found
     */
    public AleksUsageItem findStudentMostRecentUsage(PL2StudentItem student, Date date);


    /**
     * Get Aleks usages by student in the given date range.
     * @param student a student
     * @param startDate start date
     * @param endDate end date
     * @return a list of usage 
     */
    public List<AleksUsageItem> getUsageInDateRange(PL2StudentItem student, 
                                           Date startDate, Date endDate);


}
