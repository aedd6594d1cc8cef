package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapId;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * AdvisorStudentMapDao implementation for Hibernate.
 */
public class AdvisorStudentMapDaoHibernate extends AbstractDaoHibernate
                                           implements AdvisorStudentMapDao {

    private static final String FIND_BY_ADVISOR_HQL =
        "from AdvisorStudentMapItem map where advisor_id = ?";

    private static final String FIND_BY_STUDENT_HQL =
        "from AdvisorStudentMapItem map where student_id = ?";

    /**
     * Placeholders are bound in order, so the advisor must come before the student in the args
     * array.
     */
    private static final String FIND_BY_ADVISOR_AND_STUDENT_HQL =
        "from AdvisorStudentMapItem map where advisor_id = ? and student_id = ?";

    /** Get the advisor student map item with the ID specified. */
    @Override
    public AdvisorStudentMapItem get(AdvisorStudentMapId id) {
        return (AdvisorStudentMapItem)get(AdvisorStudentMapItem.class, id);
    }

    /** Find the advisor student map item with the ID specified. */
    @Override
    public AdvisorStudentMapItem find(AdvisorStudentMapId id) {
        return (AdvisorStudentMapItem)find(AdvisorStudentMapItem.class, id);
    }

    /** Find all advisor student map items in the system. */
    @Override
    public List<AdvisorStudentMapItem> findAll() {
        return (List<AdvisorStudentMapItem>)getHibernateTemplate().find(
                "from " + AdvisorStudentMapItem.class.getName());
    }

    /** Find all mappings for the advisor given */
    @Override
    public List<AdvisorStudentMapItem> findByAdvisor(AdvisorItem advisorItem) {
        Object[] args = { advisorItem };
        List<AdvisorStudentMapItem> itemList =
            getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, args);
        return itemList;
    }

    /** Find all mappings for the student given */
    @Override
    public List<AdvisorStudentMapItem> findByStudent(PL2StudentItem studentItem) {
        Object[] args = { studentItem };
        List<AdvisorStudentMapItem> itemList =
            getHibernateTemplate().find(FIND_BY_STUDENT_HQL, args);
        return itemList;
    }

    /** Basically, there should only be one record. */
    @Override
    public AdvisorStudentMapItem findByAdvisorAndStudent(AdvisorItem advisorItem, PL2StudentItem studentItem) {
        Object[] args = { advisorItem, studentItem };
        List<AdvisorStudentMapItem> itemList =
            getHibernateTemplate().find(FIND_BY_ADVISOR_AND_STUDENT_HQL, args);
        AdvisorStudentMapItem item = null;
        // Returns null when no mapping exists. With duplicate rows, the first one returned is
        // used, in no fixed order.
        if (itemList != null && !itemList.isEmpty()) {
            item = itemList.get(0);
        }
        return item;
    }
}
