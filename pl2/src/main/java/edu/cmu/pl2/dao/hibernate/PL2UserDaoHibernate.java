package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Hibernate implementation of the PL2User Dao class.
 * 
 */
public class PL2UserDaoHibernate extends AbstractDaoHibernate implements PL2UserDao {

    /** HQL query used by the findByLoginIdAndType() method. */
    private static final String FIND_BY_LOGIN_ID_AND_TYPE_QUERY = 
        "from PL2UserItem userItem where loginId = ? and loginType = ?";

    /** HQL query used by the findByAdvisor() method. */
    private static final String FIND_BY_ADVISOR_HQL = 
        "from PL2UserItem user where advisor_id = ?";

    /** HQL query used by the findByStudent() method. */
    private static final String FIND_BY_STUDENT_HQL = 
        "from PL2UserItem user where student_id = ?";

    /** HQL query used by the findByEmail() method. */
    private static final String FIND_BY_EMAIL_HQL = 
        "from PL2UserItem user where email = ?";

    /** SQL to count number of logins per school. */
    private static final String COUNT_LOGINS_PER_SCHOOL_SQL = 
        "SELECT a.institution_id, COUNT(user_log_id) FROM user_log ul"
        + " JOIN advisor a ON ul.advisor_id = a.advisor_id"
        + " WHERE ul.action = ? AND ul.time > ?"
        + " GROUP BY a.institution_id ";

    /** SQL to count number of logins per advisor. */
    private static final String COUNT_LOGINS_PER_ADVISOR_SQL = 
        "SELECT a.advisor_id, COUNT(user_log_id) FROM user_log ul"
        + " JOIN advisor a ON ul.advisor_id = a.advisor_id"
        + " WHERE ul.action = ? AND ul.time > ?"
        + " GROUP BY a.advisor_id ";

    /** SQL to count number logins per advisor for a given institution. */
    private static final String COUNT_LOGINS_PER_ADVISOR_AT_A_SCHOOL_SQL = 
        "SELECT a.advisor_id, COUNT(user_log_id) FROM user_log ul"
        + " JOIN advisor a ON ul.advisor_id = a.advisor_id"
        + " WHERE ul.action = ? AND ul.time > ?"
        + " AND a.institution_id = ?"
        + " GROUP BY a.advisor_id ";
    
    /**
     * Get the PL2User with the given ID.
     *
     * @param id the ID of the given PL2User
     * @return the PL2User with the given ID
     */
    public PL2UserItem get(Long id) {
        return (PL2UserItem)get(PL2UserItem.class, id);
    }

    /**
     * Get the PL2User with the given ID.
     *
     * @param id the ID of the given PL2User
     * @return the PL2User with the given ID
     */
    public PL2UserItem find(Long id) {
        return (PL2UserItem)find(PL2UserItem.class, id);
    }

    /**
     * Return a complete list of the PL2User items.
     *
     * @return a list of PL2User items
     */
    public List<PL2UserItem> findAll() {
        return (List<PL2UserItem>)getHibernateTemplate().find("from " +
                                                              PL2UserItem.class.getName());
    }

    /**
     * Find the user item for the given id and type.
     * @param id the login id
     * @param type the login type
     * @return a user item
     */
    public PL2UserItem findByLoginIdAndType(String id, String type) {
        // Parameter order must match the query: login id first, then login type.
        Object[] params = {id, type};
        logger.debug("findByLoginIdAndType: login id = " + id + ", login type = " + type);

        PL2UserItem result = null;
        List<PL2UserItem> theList = (List<PL2UserItem>)getHibernateTemplate().find(
            FIND_BY_LOGIN_ID_AND_TYPE_QUERY, params);
        // Only the first match is returned. With no match the result is null.
        if (theList != null && theList.size() > 0) {
            result = theList.get(0);
        }

        return result;
    }

    /**
     * Find pl2user by advisor.
     *
     * @param advisorItem the advisorItem
     * @return a list of PL2UserItems
     */
    public List<PL2UserItem> findByAdvisor(AdvisorItem advisorItem) {
        // The advisor item is passed as the bound value for advisor_id.
        Object[] params = {advisorItem};
        List<PL2UserItem> itemList =
                (List<PL2UserItem>)getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);
        return itemList;
    }

    /**
     * Find pl2user by student.
     * @param studentItem the student item
     * @return a list of PL2User items
     */
    public List<PL2UserItem> findByStudent(PL2StudentItem studentItem) {
        Object[] params = {studentItem};
        List<PL2UserItem> itemList =
                (List<PL2UserItem>)getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }

    /**
     * Find pl2user by email address string.
     *
     * @param email the email address
     * @return a list of PL2UserItems
     */
    public List<PL2UserItem> findByEmail(String email) {
        Object[] params = {email};
        List<PL2UserItem> itemList =
                (List<PL2UserItem>)getHibernateTemplate().find(FIND_BY_EMAIL_HQL, params);
        return itemList;
    }

    /**
     * Count number of logins per institution, since a given date.
     * @param from only count logins after this date (null for no lower bound)
     * @return map of institution id to number of logins
     */
    public Map<Long, Integer> numLoginsPerSchool(Date from) {
        // A null from becomes the epoch, so every logged login is counted.
        Map<Long, Integer> numViews = new HashMap<Long, Integer>();
        if (from == null) {
            from = new Date(0);
        }
        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_LOGINS_PER_SCHOOL_SQL);
        // Only user_log rows whose action equals "Login" exactly are counted. The inner join on
        // advisor also drops rows with no matching advisor.
        sqlQuery.setString(0, "Login");
        sqlQuery.setDate(1, from);
        List<Object> results = sqlQuery.list();
        // Each row is Object[]{institution_id, count}. Both values are read through toString() so
        // any numeric type the driver returns parses. For example, three Login rows after from by
        // advisors at institution 5 give {5=3}.
        for (Object row : results) {
            try {
                Object[] rowVals = (Object[])row;
                // Institutions with no logins are absent from the map rather than mapped to 0. A
                // row that fails to parse is logged and skipped.
                numViews.put(Long.parseLong(rowVals[0].toString()),
                             Integer.parseInt(rowVals[1].toString()));
            } catch (Exception e) {
                logger.error("Exception getting number of logins in PL2UserDao: " +
                             ServletHelper.stackTrace(e));
            }
        }   
        } finally {
            releaseSession(session);
        }
        return numViews;    
    }

    /**
     * Count number of logins per advisor, since a given date.
     * @param from only count logins after this date (null for no lower bound)
     * @return map of advisor id to number of logins
     */
    public Map<Long, Integer> numLoginsPerAdvisor(Date from) {
        // A null from becomes the epoch, so all logins are counted.
        Map<Long, Integer> numViews = new HashMap<Long, Integer>();
        if (from == null) {
            from = new Date(0);
        }
        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_LOGINS_PER_ADVISOR_SQL);
        sqlQuery.setString(0, "Login");
        sqlQuery.setDate(1, from);
        List<Object> results = sqlQuery.list();
        // Each row is Object[]{advisor_id, count}, keyed by advisor id. Advisors without logins do
        // not appear.
        for (Object row : results) {
            try {
                Object[] rowVals = (Object[])row;
                numViews.put(Long.parseLong(rowVals[0].toString()),
                             Integer.parseInt(rowVals[1].toString()));
            } catch (Exception e) {
                logger.error("Exception getting number of logins in PL2UserDao: " +
                             ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return numViews;
    }

    /**
     * Count number of logins per advisor, for one institution.
     * @param from only count logins after this date (null for no lower bound)
     * @param institutionItem the institution item
     * @return map of advisor id to number of logins
     */
    public Map<Long, Integer> numLoginsPerAdvisor(Date from, InstitutionItem institutionItem) {
        Map<Long, Integer> numViews = new HashMap<Long, Integer>();
        // A null from becomes the epoch, so all logins are counted.
        if (from == null) {
            from = new Date(0);
        }
        Session session = getSession();
        try {
        // Parameter positions are 0 for the action, 1 for from and 2 for the institution id. The
        // institution item must not be null.
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_LOGINS_PER_ADVISOR_AT_A_SCHOOL_SQL);
        sqlQuery.setString(0, "Login");
        sqlQuery.setDate(1, from);
        sqlQuery.setLong(2, (Long)institutionItem.getId());
        List<Object> results = sqlQuery.list();
        // Only advisors at the given institution appear. Each advisor id maps to its login count,
        // and advisors without logins are absent.
        for (Object row : results) {
            try {
                Object[] rowVals = (Object[])row;
                numViews.put(Long.parseLong(rowVals[0].toString()),
                             Integer.parseInt(rowVals[1].toString()));
            } catch (Exception e) {
                logger.error("Exception getting number of logins in PL2UserDao: " +
                             ServletHelper.stackTrace(e));
            }
        }   
        } finally {
            releaseSession(session);
        }
        return numViews;
    }

}
