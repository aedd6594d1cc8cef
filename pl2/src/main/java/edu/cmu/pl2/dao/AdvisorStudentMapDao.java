package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapId;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Interface for Advisor/Student mapping Dao
 *
 */
public interface AdvisorStudentMapDao extends AbstractDao {

    /**
     * Get by Advisor/Student ID and throw an exception if the database ID is null or not valid.
     * @param advisorStudentMapId the Advisor/Student id
     * @return the Advisor/Student
     */
    public AdvisorStudentMapItem get(AdvisorStudentMapId advisorStudentMapId);

    /**
     * Find by Advisor/Student ID and return null if database ID is null or not valid.
     * @param advisorStudentMapId the Advisor/Student id
     * @return an Advisor/Student or null
     */
    public AdvisorStudentMapItem find(AdvisorStudentMapId advisorStudentMapId);

    /**
     * Find all Advisor/Student records.
     * @return a list of Advisor/Student records
     */
    public List<AdvisorStudentMapItem> findAll();


    /**
     * Find Advisor/Student records by advisor.
     * @param advisor the advisor
     * @return a list of Advisor/Student records
     */
    public List<AdvisorStudentMapItem> findByAdvisor(AdvisorItem advisor);


    /**
     * Find Advisor/Student records by student.
     * @param student the student
     * @return a list of Advisor/Student records
     */
    public List<AdvisorStudentMapItem> findByStudent(PL2StudentItem student);

    
    /**
     * Find Advisor/Student record for the given advisor and student.
     * @param advisor the given advisor
     * @param student the given student
     * @return an Advisor/Student record
     */
    public AdvisorStudentMapItem findByAdvisorAndStudent(AdvisorItem advisor, PL2StudentItem student);

}
