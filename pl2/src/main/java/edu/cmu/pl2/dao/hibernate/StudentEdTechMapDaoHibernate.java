package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.StudentEdTechMapDao;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentEdTechMapId;
import edu.cmu.pl2.item.StudentEdTechMapItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * StudentEdTechMapDao implementation for Hibernate.
 */
public class StudentEdTechMapDaoHibernate extends AbstractDaoHibernate
                                          implements StudentEdTechMapDao {

    private static final String FIND_BY_STUDENT_HQL =
        "from StudentEdTechMapItem map where student_id = ?";

    /** Get the student edtech map item with the ID specified. */
    @Override
    public StudentEdTechMapItem get(StudentEdTechMapId id) {
        return (StudentEdTechMapItem)get(StudentEdTechMapItem.class, id);
    }

    /** Find the student edtech map item with the ID specified. */
    @Override
    public StudentEdTechMapItem find(StudentEdTechMapId id) {
        return (StudentEdTechMapItem)find(StudentEdTechMapItem.class, id);
    }

    /** Find all mappings for the student given */
    @Override
    public List<StudentEdTechMapItem> findByStudent(PL2StudentItem studentItem) {
        Object[] args = { studentItem };
        List<StudentEdTechMapItem> itemList =
            getHibernateTemplate().find(FIND_BY_STUDENT_HQL, args);
        return itemList;
    }
}
