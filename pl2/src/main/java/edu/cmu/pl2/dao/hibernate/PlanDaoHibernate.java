/*
 * Reads plan rows through the inherited Hibernate template, pairing each list query with one of
 * the static HQL constants and binding a single item as its positional parameter.
 * findStudentsMostRecentPlan and findBySession both sort by date_created descending and return the
 * first element of the result, or null when it is empty, so a session with several plans yields
 * the newest one. get and find delegate to the base class with PlanItem.class, while findAll,
 * findByStudent and findByAdvisor return the query result as it comes back.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.PlanDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PlanItem;
import edu.cmu.pl2.item.SessionItem;
import edu.cmu.pl2.item.StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * Hibernate implementation for the plan DAO.
 */
public class PlanDaoHibernate extends AbstractDaoHibernate 
    implements PlanDao {

    // HQL
    
    private static final String FIND_BY_STUDENT_HQL 
        = "from " + PlanItem.class.getSimpleName() + " plan where student_id = ?";
        
    private static final String FIND_BY_ADVISOR_HQL 
        = "from " + PlanItem.class.getSimpleName() + " plan where advisor_id = ?";
    
    /**
     * Sorting newest first lets findStudentsMostRecentPlan take index zero as the student's most
     * recent plan.
     */
    private static final String FIND_BY_STUDENT_ORDERED_HQL 
        = "from " + PlanItem.class.getSimpleName() + " plan where student_id = ?"
            + " order by date_created desc "
            + " limit 1 ";
    
    /**
     * This query has no row cap, so every plan of the session is fetched and findBySession keeps
     * only the first, newest one.
     */
    private static final String FIND_BY_SESSION_HQL 
        = "from " + PlanItem.class.getSimpleName() + " plan where session_id = ?"
            + " order by date_created desc ";
    
    /**
     * Default constructor.
     */
    public PlanDaoHibernate() {

    };
    
    /** {@inheritDoc} */
	public PlanItem get(Long id) {
        return (PlanItem)get(PlanItem.class, id);
	}
	
	/** {@inheritDoc} */
    @SuppressWarnings("unchecked")    
	public PlanItem find(Long id) {
        return (PlanItem)find(PlanItem.class, id);
	}

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")    // Have to ignore this for find()
    public List<PlanItem> findAll() {
        // Uses the fully qualified class name and binds no parameters, so every plan row is
        // loaded.
        return (List<PlanItem>)getHibernateTemplate()
            .find("from " + PlanItem.class.getName());
    }

    /*
     * (non-Javadoc)
     * @see edu.cmu.pl2.dao.PlanDao#findByAdvisor(edu.cmu.pl2.item.AdvisorItem)
     */
    public List<PlanItem> findByAdvisor(AdvisorItem advisorItem) {
        List<PlanItem> itemList; 
        Object[] params = new Object[] { advisorItem };
        itemList = (List<PlanItem>) getHibernateTemplate().
            find(FIND_BY_ADVISOR_HQL, params);
        return itemList;
    }

    /*
     * (non-Javadoc)
     * @see edu.cmu.pl2.dao.PlanDao#findByStudent(edu.cmu.pl2.item.StudentItem)
     */
    public List<PlanItem> findByStudent(StudentItem studentItem) {
        List<PlanItem> itemList; 
        // The single entry binds to the student_id placeholder in the student query.
        Object[] params = new Object[] { studentItem };
        itemList = (List<PlanItem>) getHibernateTemplate().
            find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }

    /**
     * {@inheritDoc}
     */
    public PlanItem findStudentsMostRecentPlan(StudentItem studentItem) {
        List<PlanItem> itemListOrdered; 
        Object[] params = new Object[] { studentItem };
        itemListOrdered = (List<PlanItem>) getHibernateTemplate().
            find(FIND_BY_STUDENT_ORDERED_HQL, params);
        PlanItem mostRecentPlan = null;
        // A student with no plans gives an empty list, and the method then returns null rather
        // than throwing.
        if (itemListOrdered != null && itemListOrdered.size() > 0) {
            mostRecentPlan = itemListOrdered.get(0);
        }
        return mostRecentPlan;
    }

    /**
     * {@inheritDoc}
     */
    public PlanItem findBySession(SessionItem sessionItem) {
        List<PlanItem> itemListOrdered; 
        Object[] params = new Object[] { sessionItem };
        itemListOrdered = (List<PlanItem>) getHibernateTemplate().
            find(FIND_BY_SESSION_HQL, params);
        PlanItem mostRecentPlan = null;
        // Example: a session with plans created on two different days returns the later plan; a
        // session with no plans returns null.
        if (itemListOrdered != null && itemListOrdered.size() > 0) {
            mostRecentPlan = itemListOrdered.get(0);
        }
        return mostRecentPlan;
    }
    
}
