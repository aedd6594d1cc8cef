package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AleksClassItem;
import edu.cmu.pl2.item.AleksKnowledgeCheckItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Interface for Aleks Knowledge check Dao
 *
 */
public interface AleksKnowledgeCheckDao extends AbstractDao {

    /**
     * Get an ALEKS knowledge check by its ID.
     * Throws an exception if the database ID is null or not valid.
     * @param logId the ALEKS knowledge check ID
     * @return the ALEKS knowledge check
     */
    public AleksKnowledgeCheckItem get(Long logId);


    /**
     * Find an ALEKS knowledge check by its ID.
     * @param logId the knowledge check ID
     * @return an ALEKS knowledge check
     */
    public AleksKnowledgeCheckItem find(Long logId);


    /**
     * Find all ALEKS knowledge checks.
     * @return a list of ALEKS knowledge checks
     */
    public List<AleksKnowledgeCheckItem> findAll();


    /**
     * Find ALEKS knowledge checks by student.
     * @param student a student
     * @return a list of ALEKS knowledge checks
     */
    public List<AleksKnowledgeCheckItem> findByStudent(PL2StudentItem student);


    /**
     * Find ALEKS knowledge checks by student and date range.
     * @param student the student
     * @param startDate start date
     * @param endDate end date
     * @return a list of ALEKS knowledge checks for the given student and date range
     */
    public List<AleksKnowledgeCheckItem> findByStudentAndDate(PL2StudentItem student,
                            Date startDate, Date endDate);


    /**
     * Find ALEKS knowledge checks by student and ALEKS class.
     * @param student the student
     * @param aleksClass an ALEKS class
     * @return a list of ALEKS knowledge checks
     */
    public List<AleksKnowledgeCheckItem> findByStudentAndClass(PL2StudentItem student, 
                                                               AleksClassItem aleksClass);


    /**
     * Find ALEKS knowledge checks by ALEKS class.
     * @param aleksClass an ALEKS class
     * @return a list of ALEKS knowledge checks
     */
    public List<AleksKnowledgeCheckItem> findByClass(AleksClassItem aleksClass);


}  // AleksKnowledgeCheckDao
