package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentEdTechMapId;
import edu.cmu.pl2.item.StudentEdTechMapItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Interface for Student/EdTech mapping Dao
 *
 */
public interface StudentEdTechMapDao extends AbstractDao {

    /**
     * Get by Student/EdTech ID.
     * @param studentEdTechMapId the Student/EdTech id
     * @return the Student/EdTech record, or null if there is none
     */
    public StudentEdTechMapItem get(StudentEdTechMapId studentEdTechMapId);

    /**
     * Find by Student/EdTech ID and return null if database ID is null or not valid.
     * @param studentEdTechMapId the Student/EdTech id
     * @return a Student/EdTech record or null
     */
    public StudentEdTechMapItem find(StudentEdTechMapId studentEdTechMapId);

    /**
     * Find Student/EdTech records by student.
     * @param student the student
     * @return a list of Student/EdTech records
     */
    public List<StudentEdTechMapItem> findByStudent(PL2StudentItem student);
}
