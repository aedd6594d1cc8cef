/*
 * Reads goal rows through the inherited Hibernate template. Lookups by id go through the base
 * class get and find helpers, while the list queries run the HQL held in the static constants,
 * binding the Object array to the question marks in order. findMostRecentGoal depends on its
 * query's descending date_set sort and returns the first element of the result, or null when
 * nothing matches. The class keeps no state beyond the constant query strings.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.GoalDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.GoalItem;
import edu.cmu.pl2.item.StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * Hibernate implementation for the Goal DAO.
 */
public class GoalDaoHibernate extends AbstractDaoHibernate 
    implements GoalDao {

    // HQL
    
    private static final String FIND_BY_STUDENT_HQL 
        = "from " + GoalItem.class.getSimpleName() + " goal where student_id = ?";
        
    /**
     * The entity name comes from the simple class name, so renaming GoalItem changes the query
     * text; the one placeholder takes the advisor item passed to findByAdvisor.
     */
    private static final String FIND_BY_ADVISOR_HQL 
        = "from " + GoalItem.class.getSimpleName() + " goal where advisor_id = ?";
    
    /**
     * Placeholders bind in order, student first and then advisor; sorting date_set descending puts
     * the newest goal first, which findMostRecentGoal reads as element zero.
     */
    private static final String FIND_MOST_RECENT_HQL 
        = "from " + GoalItem.class.getSimpleName()
        + " goal where student_id = ? and advisor_id = ? "
        + "order by date_set desc "
        + " limit 1 ";
        
    /**
     * Default constructor.
     */
    public GoalDaoHibernate() {

    };
    
    /** {@inheritDoc} */
	public GoalItem get(Long id) {
        return (GoalItem)get(GoalItem.class, id);
	}
	
	/** {@inheritDoc} */
    @SuppressWarnings("unchecked")    
	public GoalItem find(Long id) {
        return (GoalItem)find(GoalItem.class, id);
	}

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")    // Have to ignore this for find()
    public List<GoalItem> findAll() {
        // Unlike the constant queries, this one uses the fully qualified class name and binds no
        // parameters.
        return (List<GoalItem>)getHibernateTemplate()
            .find("from " + GoalItem.class.getName());
    }

    /*
     * (non-Javadoc)
     * @see edu.cmu.pl2.dao.GoalDao#findByAdvisor(edu.cmu.pl2.item.AdvisorItem)
     */
    public List<GoalItem> findByAdvisor(AdvisorItem advisorItem) {
        List<GoalItem> itemList; 
        // The array holds one entry to match the single placeholder in the advisor query.
        Object[] params = new Object[] { advisorItem };
        itemList = (List<GoalItem>) getHibernateTemplate().
            find(FIND_BY_ADVISOR_HQL, params);
        return itemList;
    }

    /*
     * (non-Javadoc)
     * @see edu.cmu.pl2.dao.GoalDao#findByStudent(edu.cmu.pl2.item.StudentItem)
     */
    public List<GoalItem> findByStudent(StudentItem studentItem) {
        List<GoalItem> itemList; 
        Object[] params = new Object[] { studentItem };
        itemList = (List<GoalItem>) getHibernateTemplate().
            find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }

    /**
     * {@inheritDoc}
     */
    public GoalItem findMostRecentGoal(StudentItem studentItem, AdvisorItem advisorItem) {
        List<GoalItem> itemListOrdered; 
        // Order matters here: swapping the two would bind the advisor to student_id and the
        // student to advisor_id.
        Object[] params = new Object[] { studentItem, advisorItem };
        itemListOrdered = (List<GoalItem>) getHibernateTemplate().
            find(FIND_MOST_RECENT_HQL, params);
        GoalItem mostRecentGoal = null;
        // A null or empty result leaves the method returning null, so callers must handle a
        // student and advisor pair with no goals.
        if (itemListOrdered != null && itemListOrdered.size() > 0) {
            mostRecentGoal = itemListOrdered.get(0);
        }
        return mostRecentGoal;
    }
    
}
