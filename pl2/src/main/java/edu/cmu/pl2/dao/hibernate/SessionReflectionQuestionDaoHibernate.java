package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.SessionReflectionQuestionDao;
import edu.cmu.pl2.item.SessionReflectionQuestionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This is the DaoHibernate to find information about session reflection question objects.
 */
public class SessionReflectionQuestionDaoHibernate extends AbstractDaoHibernate
    implements SessionReflectionQuestionDao {

    
    /**
     * Default constructor
     */
    public SessionReflectionQuestionDaoHibernate() {}

    @Override
    public SessionReflectionQuestionItem get(Long id) {
        // Delegates to the inherited primary-key lookup and casts the result to
        // SessionReflectionQuestionItem.
        return (SessionReflectionQuestionItem) get(SessionReflectionQuestionItem.class, id);
    }

    @Override
    public SessionReflectionQuestionItem find(Long id) {
        return (SessionReflectionQuestionItem) find(SessionReflectionQuestionItem.class, id);
    }

    /**
     * Gets a list of all the Session reflection questions.
     * @return a list of session reflection question items
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<SessionReflectionQuestionItem> findAll() {
        // Loads every reflection question through HQL on the fully qualified class name. There is
        // no filter or ORDER BY, so the order is whatever the database returns.
        return getHibernateTemplate().find("from "+SessionReflectionQuestionItem.class.getName()); 
    }

}
