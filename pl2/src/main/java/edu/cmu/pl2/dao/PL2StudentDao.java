package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Interface for PL2 Student Dao
 *
 */
public interface PL2StudentDao extends AbstractDao {

    /**
     * Get by Student ID and throw an exception if the database ID is null or not valid.
     * @param studentId the Student id
     * @return the Student
     */
    public PL2StudentItem get(Long studentId);

    /**
     * Find by Student ID and return null if database ID is null or not valid.
     * @param studentId the Student id
     * @return a PL2 Student or null
     */
    public PL2StudentItem find(Long studentId);

    /**
     * Find all students.
     * @return a list of students
     */
    public List<PL2StudentItem> findAll();


    /**
     * Find students by anon ID.
     * @param anonId an anon ID
     * @return a list of matching students
     */
    public List<PL2StudentItem> findByAnonId(String anonId);


    /**
     * Find students by institution.
     * @param inst the institution
     * @return a list of students
     */
    public List<PL2StudentItem> findByInstitution(InstitutionItem inst);


    /**
     * Find all students, including ones that are inactive.
     * @return a list of students
     */
    public List<PL2StudentItem> findAllIncludingInactive();


    /**
     * Find students that the given administrator can manage.
     * @param admin the advisor
     * @return a list of students
     */
    public List<PL2StudentItem> findStudentsByGroupAdmin(AdvisorItem admin);


    /**
     * Find students outside the given advisor's groups.
     * @param advisor the advisor
     * @return a list of students
     */
    public List<PL2StudentItem> findStudentsOutsideMyGroups(AdvisorItem advisor);


}  // PL2StudentDao
