package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.GroupItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentGroupMapId;
import edu.cmu.pl2.item.StudentGroupMapItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * StudentGroupMap data layer.
 */

public interface StudentGroupMapDao extends AbstractDao {

    /**
     * Retrieve a StudentGroupMap by StudentGroupMapId object.
     * @param id StudentGroupMapId object
     * @return StudentGroupMapItem object
     */
    StudentGroupMapItem get(StudentGroupMapId id);

    /**
     * If StudentGroupMap id exists, returns object, else null.
     * @param id StudentGroupMapId object
     * @return StudentGroupMapItem object
     */
    StudentGroupMapItem find(StudentGroupMapId id);

    /**
     * Get all StudentGroupMap data.
     * @return List<StudentGroupMapItem>
     */
    List<StudentGroupMapItem> findAll();

    /**
     * Get all groups associated with a student.
     * @param student PL2StudentItem
     * @return List<StudentGroupMapItem>
     */
    List<StudentGroupMapItem> findByStudent(PL2StudentItem student);

    /**
     * Get all students associated with a group.
     * @param group GroupItem
     * @return List<StudentGroupMapItem>
     */
    List<StudentGroupMapItem> findByGroup(GroupItem group);

    /**
     * Get the StudentGroupMapItem for a certain student in a certain group.
     * @param student PL2StudentItem
     * @param group GroupItem
     * @return StudentGroupMapItem
     */
    StudentGroupMapItem findByStudentAndGroup(
            PL2StudentItem student, GroupItem group);

}
