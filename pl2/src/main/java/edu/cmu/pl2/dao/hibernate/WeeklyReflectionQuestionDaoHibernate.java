/*
 * Reads weekly reflection questions through Hibernate. Id lookups go to the inherited get and find
 * helpers, and a generated HQL query lists every question.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.WeeklyReflectionQuestionDao;
import edu.cmu.pl2.item.WeeklyReflectionQuestionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * Implementation of WeeklyReflectionQuestionDao interface using
 * Hibernate.
 */
public class WeeklyReflectionQuestionDaoHibernate extends AbstractDaoHibernate
 implements WeeklyReflectionQuestionDao {

    /** 
     * @see edu.cmu.pl2.dao.WeeklyReflectionQuestionDao#get(Long)
     */
    @Override
    public WeeklyReflectionQuestionItem get(Long id) {
        // Passes the entity class and id to the inherited helper and casts its untyped result to
        // the question type.
        return (WeeklyReflectionQuestionItem) get(WeeklyReflectionQuestionItem.class,
            id);
    }
    /** 
     * @see edu.cmu.pl2.dao.WeeklyReflectionQuestionDao#find(Long)
     */
    @Override
    public WeeklyReflectionQuestionItem find(Long id) {
        return (WeeklyReflectionQuestionItem) find(WeeklyReflectionQuestionItem.class, id);
    }


    @Override
    public List<WeeklyReflectionQuestionItem> findAll() {
        // The HQL is "from" followed by the fully qualified class name, which selects every mapped
        // question row with no filter.
        return getHibernateTemplate().find("from " + 
                WeeklyReflectionQuestionItem.class.getName());
    }
}
