package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.StudentGroupMapDao;
import edu.cmu.pl2.item.GroupItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentGroupMapId;
import edu.cmu.pl2.item.StudentGroupMapItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This is the DaoHibernate to find information about student_group_map objects.
 */
public class StudentGroupMapDaoHibernate extends AbstractDaoHibernate implements StudentGroupMapDao {

    
    /** query to produce the list of groups for a given student */
    private static final String FIND_BY_STUDENT_HQL = 
        "from StudentGroupMapItem map where student_id = ?";

    /** query to produce the list of students in a given group */
    private static final String FIND_BY_GROUP_HQL = 
        "from StudentGroupMapItem map where group_id = ?";

    /** query to produce a mapping between a student and a group */
    private static final String FIND_BY_STUDENT_AND_GROUP_HQL = 
    "from StudentGroupMapItem map where student_id = ? and group_id = ?";
    
    /**
     * Default constructor
     */
    public StudentGroupMapDaoHibernate() {}

    @Override
    public StudentGroupMapItem get(StudentGroupMapId id) {
        // Looked up by the composite StudentGroupMapId rather than a Long.
        return (StudentGroupMapItem) get(StudentGroupMapItem.class, id);
    }

    @Override
    public StudentGroupMapItem find(StudentGroupMapId id) {
        return (StudentGroupMapItem) find(StudentGroupMapItem.class, id);
    }

    /**
     * Gets a list of all the student group mappings.
     * @return a list of student group map items
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<StudentGroupMapItem> findAll() {
        return getHibernateTemplate().find("from " + StudentGroupMapItem.class.getName()); 
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<StudentGroupMapItem> findByStudent(PL2StudentItem studentItem) {
        // The student entity fills the ? compared with student_id; a student in several groups
        // yields several rows.
        Object[] params = { studentItem };
        List<StudentGroupMapItem> itemList = getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<StudentGroupMapItem> findByGroup(GroupItem groupItem) {
        Object[] params = { groupItem };
        List<StudentGroupMapItem> itemList = getHibernateTemplate().find(FIND_BY_GROUP_HQL, params);
        return itemList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public StudentGroupMapItem findByStudentAndGroup(PL2StudentItem studentItem, GroupItem groupItem) {
        // The student must come first and the group second to match the ? order in
        // FIND_BY_STUDENT_AND_GROUP_HQL.
        Object[] params = { studentItem, groupItem };
        List<StudentGroupMapItem> itemList = getHibernateTemplate().find(FIND_BY_STUDENT_AND_GROUP_HQL,
                                                                         params);
        StudentGroupMapItem item = null;
        // No match yields null. If duplicate mappings exist the first is returned, and with no
        // ORDER BY which one that is is not fixed.
        if (itemList != null && !itemList.isEmpty()) {
            item = itemList.get(0);
        }
        return item;
    }

}
