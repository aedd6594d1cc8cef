/*
 * Stand-in (stubs/): the base class of the project's Hibernate DAOs, on Spring's HibernateDaoSupport.
 */
package edu.cmu.pslc.datashop.dao.hibernate;

import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.io.Serializable;
import java.sql.SQLException;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/** Hibernate DAO base: get, find, save, delete and native updates. */
public abstract class AbstractDaoHibernate extends HibernateDaoSupport implements AbstractDao {

    /**
     * Get an item by id.
     * @return the item, null if there is none
     */
    protected Object get(Class clazz, Serializable id) {
        return getHibernateTemplate().get(clazz, id);
    }

    /**
     * Find an item by id.
     * @return the item, null if there is none
     */
    protected Object find(Class clazz, Serializable id) {
        return get(clazz, id);
    }

    /** {@inheritDoc} */
    public void saveOrUpdate(Object item) {
        getHibernateTemplate().saveOrUpdate(item);
    }

    /** {@inheritDoc} */
    public void delete(Object item) {
        getHibernateTemplate().delete(item);
    }

    /**
     * Run a native SQL update.
     * @param sql the statement
     * @return the number of rows changed
     * @throws SQLException if it fails
     */
    protected int executeSQLUpdate(String sql) throws SQLException {
        Session session = getSession();
        try {
            return session.createSQLQuery(sql).executeUpdate();
        } finally {
            releaseSession(session);
        }
    }
}
