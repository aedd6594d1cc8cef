package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.StudentDemoInfoDao;
import edu.cmu.pl2.item.StudentDemoInfoItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This is the DaoHibernate to find information about student_demo_info objects.
 */
public class StudentDemoInfoDaoHibernate extends AbstractDaoHibernate implements StudentDemoInfoDao {

    
    /**
     * Default constructor
     */
    public StudentDemoInfoDaoHibernate() {}

    @Override
    public StudentDemoInfoItem get(Long id) {
        // Delegates to the inherited primary-key lookup and casts the result to
        // StudentDemoInfoItem.
        return (StudentDemoInfoItem) get(StudentDemoInfoItem.class, id);
    }

    @Override
    public StudentDemoInfoItem find(Long id) {
        return (StudentDemoInfoItem) find(StudentDemoInfoItem.class, id);
    }

    /**
     * Gets all student demographic info.
     * @return a list student Info items
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<StudentDemoInfoItem> findAll() {
        // HQL over the fully qualified class name loads every demographic row with no filter.
        return getHibernateTemplate().find("from " + StudentDemoInfoItem.class.getName()); 
    }

}
