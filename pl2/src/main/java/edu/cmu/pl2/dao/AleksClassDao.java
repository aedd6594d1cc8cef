package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AleksClassItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Interface for Aleks class Dao
 *
 */
public interface AleksClassDao extends AbstractDao {

    /**
     * Get an Aleks class by its ID.
     * Throws an exception if the database ID is null or not valid.
     * @param classId the Aleks class ID
     * @return the Aleks class
     */
    public AleksClassItem get(Long classId);


    /**
     * Find an Aleks class by its ID.
     * @param classId the Aleks class ID
     * @return a Aleks class
     */
    public AleksClassItem find(Long classId);


    /**
     * Find all Aleks classes.
     * @return a list of Aleks classes
     */
    public List<AleksClassItem> findAll();


    /**
     * Find Aleks classes by institution.
     * @param institution the institution
     * @return a list of Aleks classes
     */
    public List<AleksClassItem> findByInstitution(InstitutionItem institution);


    /**
     * Find Aleks classes by institution and the class start date.
     * @param institution the institution
     * @param startDate the class start date
     * @return a list of Aleks classes
     */
    public List<AleksClassItem> findByInstitutionAndDate(InstitutionItem institution, Date startDate);


    /**
     * Find Aleks classes by class start date.
     * @param startDate the class start date
     * @return a list of Aleks classes
     */
    public List<AleksClassItem> findByDate(Date startDate);


}  // AleksClassDao
