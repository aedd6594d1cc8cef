package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.AleksKnowledgeCheckDao;
import edu.cmu.pl2.item.AleksClassItem;
import edu.cmu.pl2.item.AleksKnowledgeCheckItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.List;

/**
 * ALEKS knowledge check Hibernate DAO implementation.
 */
public class AleksKnowledgeCheckDaoHibernate extends AbstractDaoHibernate
                                             implements AleksKnowledgeCheckDao {

    /** Query to find AleksKnowledgeCheckItem by student. */
    private static final String FIND_BY_STUDENT_HQL =
        "FROM AleksKnowledgeCheckItem aleks_knowledge_check "
        + "WHERE student_id = ?";

    /** Query to find AleksKnowledgeCheckItem by student and date. */
    private static final String FIND_BY_STUDENT_AND_DATE_HQL =
        "FROM AleksKnowledgeCheckItem aleks_knowledge_check "
        + "WHERE student_id = ? "
        + "AND ("
        +   "(start_date BETWEEN ? AND ?) "
        +   "OR "
        +   "(end_date BETWEEN ? AND ?)"
        + ")";

    /** Query to find AleksKnowledgeCheckItem by student and class. */
    private static final String FIND_BY_STUDENT_AND_CLASS_HQL =
        "FROM AleksKnowledgeCheckItem aleks_knowledge_check "
        + "WHERE student_id = ? "
        + "AND aleks_class_id = ?";

    /** Query to find AleksKnowledgeCheckItem by class. */
    private static final String FIND_BY_CLASS_HQL =
        "FROM AleksKnowledgeCheckItem aleks_knowledge_check "
        + "WHERE aleks_class_id = ?";

    /** Get the AleksKnowledgeCheckItem with the ID specified. */
    @Override
    public AleksKnowledgeCheckItem get(Long id) {
        return (AleksKnowledgeCheckItem)get(AleksKnowledgeCheckItem.class, id);
    }

    /** Find the AleksKnowledgeCheckItem with the ID specified. */
    @Override
    public AleksKnowledgeCheckItem find(Long id) {
        return (AleksKnowledgeCheckItem) find(AleksKnowledgeCheckItem.class, id);
    }

    /** Find all AleksKnowledgeCheckItems. */
    @Override
    public List<AleksKnowledgeCheckItem> findAll() {
        return (List<AleksKnowledgeCheckItem>)getHibernateTemplate().find(
                "from " + AleksKnowledgeCheckItem.class.getName());
    }

    /** Find all AleksKnowledgeCheckItem items for given student. */
    @Override
    public List<AleksKnowledgeCheckItem> findByStudent(PL2StudentItem studentItem) {
        Object[] args = { studentItem };
        List<AleksKnowledgeCheckItem> itemList = getHibernateTemplate().find(FIND_BY_STUDENT_HQL, args);
        return itemList;
    }

    /** Find all AleksKnowledgeCheckItem items for given student and date range. */
    @Override
    public List<AleksKnowledgeCheckItem> findByStudentAndDate(
        PL2StudentItem studentItem, Date rangeStart, Date rangeEnd) {

        // The range is bound twice, once for start_date and once for end_date, so the array
        // repeats start and end in that order after the student. A check matches when its start or
        // its end falls inside the range, both ends included. A check that starts before the range
        // and ends after it is not returned.
        Object[] args = { studentItem, rangeStart, rangeEnd, rangeStart, rangeEnd };
        List<AleksKnowledgeCheckItem> itemList = getHibernateTemplate().find(
            FIND_BY_STUDENT_AND_DATE_HQL, args);
        return itemList;
    }

    /** Find all AleksKnowledgeCheckItems for a given student and class. */
    @Override
    public List<AleksKnowledgeCheckItem> findByStudentAndClass(
        PL2StudentItem studentItem, AleksClassItem classItem) {

        // The student must come before the class to match the placeholder order.
        Object[] args = { studentItem, classItem };
        List<AleksKnowledgeCheckItem> itemList = getHibernateTemplate().find(
            FIND_BY_STUDENT_AND_CLASS_HQL, args);
        return itemList;
    }

    /** Find all AleksKnowledgeCheckItems that are for a specific class. */
    @Override
    public List<AleksKnowledgeCheckItem> findByClass(AleksClassItem classItem) {
        Object[] args = { classItem };
        List<AleksKnowledgeCheckItem> itemList = getHibernateTemplate().find(FIND_BY_CLASS_HQL, args);
        return itemList;
    }
}
