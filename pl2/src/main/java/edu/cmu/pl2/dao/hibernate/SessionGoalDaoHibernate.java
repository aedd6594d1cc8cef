package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.SessionGoalDao;
import edu.cmu.pl2.item.SessionGoalItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This is the DaoHibernate to find information about session goal objects.
 */
public class SessionGoalDaoHibernate extends AbstractDaoHibernate implements SessionGoalDao {

    
    /**
     * Default constructor
     */
    public SessionGoalDaoHibernate() {}

    @Override
    public SessionGoalItem get(Long id) {
        // Delegates to the inherited primary-key lookup and casts the result to SessionGoalItem.
        return (SessionGoalItem) get(SessionGoalItem.class, id);
    }

    @Override
    public SessionGoalItem find(Long id) {
        return (SessionGoalItem) find(SessionGoalItem.class, id);
    }

    /**
     * Gets a list of all the session goals.
     * @return a list of Session goal items.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<SessionGoalItem> findAll() {
        // The HQL names the fully qualified mapped class, so all session goals load unfiltered and
        // unordered.
        return getHibernateTemplate().find("from " + SessionGoalItem.class.getName()); 
    }

}
