/*
 * Reads wizard sessions through Hibernate. It offers id lookups through the inherited helpers, a
 * listing of every session, and HQL finders that return all sessions of one student or one
 * advisor.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.WizardSessionDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.WizardSessionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * Implementation of WizardSessionDao interface using Hibernate.
 */
public class WizardSessionDaoHibernate extends AbstractDaoHibernate
        implements WizardSessionDao {
    // HQL to find wizard sessions by student
    private static final String FIND_BY_STUDENT_HQL =
        "from WizardSessionItem wizard_session where student_id = ?";

    // HQL to find wizard sessions by advisor
    private static final String FIND_BY_ADVISOR_HQL =
        "from WizardSessionItem wizard_session where advisor_id = ?";

    /**
     * @see edu.cmu.pl2.dao.WizardSessionDao#get(Long)
     */
    @Override
    public WizardSessionItem get(Long id) {
        // Passes the entity class and id to the inherited get helper and casts its untyped result
        // to the session type.
        return (WizardSessionItem) get(WizardSessionItem.class,
                id);
    }

    /**
     * @see edu.cmu.pl2.dao.WizardSessionDao#find(Long)
     */
    @Override
    public WizardSessionItem find(Long id) {
        return (WizardSessionItem) find(WizardSessionItem.class,
                id);
    }

    /**
     * @see edu.cmu.pl2.dao.WizardSessionDao#findAll()
     */
    @Override
    public List<WizardSessionItem> findAll() {
        // The HQL is "from" plus the fully qualified class name, selecting every session row with
        // no filter.
        return getHibernateTemplate().find("from "
                + WizardSessionItem.class.getName());
    }

    /**
     * @see edu.cmu.pl2.dao.WizardSessionDao#findByStudent(PL2StudentItem)
     */
    @Override
    public List<WizardSessionItem> findByStudent(PL2StudentItem studentItem) {

        // The student item fills the single positional placeholder of FIND_BY_STUDENT_HQL, and a
        // student with no sessions yields an empty list.
        Object[] params = { studentItem };
        @SuppressWarnings("unchecked")
        List<WizardSessionItem> itemList
                = getHibernateTemplate().find(
                FIND_BY_STUDENT_HQL, params);

        return itemList;
    }

    /**
     * @see edu.cmu.pl2.dao.WizardSessionDao#findByAdvisor(AdvisorItem)
     */
    @Override
    public List<WizardSessionItem> findByAdvisor(AdvisorItem advisorItem) {

        // Same as findByStudent, but bound to FIND_BY_ADVISOR_HQL and matched on the advisor
        // column.
        Object[] params = { advisorItem };
        @SuppressWarnings("unchecked")
        List<WizardSessionItem> itemList
                = getHibernateTemplate().find(
                FIND_BY_ADVISOR_HQL, params);

        return itemList;
    }
}
