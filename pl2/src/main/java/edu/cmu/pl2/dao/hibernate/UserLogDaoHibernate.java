package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.UserLogDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.UserLogItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hibernate implementation of the PL2 UserLog DAO.
 *
 */
public class UserLogDaoHibernate extends AbstractDaoHibernate 
        implements UserLogDao {

    
    private static final String FIND_BY_USER_HQL = "from UserLogItem user_log "
                                                    + "where user_id = ?";
    /**
     * Each result row pairs a log with its user's advisor. The inner joins drop logs whose user
     * has no advisor.
     */
    private static final String FIND_BY_INSTITUTION_HQL = "select ul, adr from UserLogItem as ul "
                        + "inner join ul.user as ur inner join ur.advisor as adr "
                        + "where adr.institution = :institution";

    /**
     * Appended last so any date conditions added to the where clause come before the ordering.
     */
    private static final String FIND_BY_INSTITUTION_HQL_ORDER_BY = " order by ul.user, ul.time, ul.id";

    /**
     * Default constructor
     */
    public UserLogDaoHibernate() { }

    /**
     * Gets the UserLog instance for the given identifier.
     * @param id the identifier
     * @return the UserLog instance
     */
    public UserLogItem get(Long id) {
        return (UserLogItem) get(UserLogItem.class, id);
    }

    /**
     * Finds the UserLog instance for the given identifier.
     * @param id the identifier
     * @return the UserLog instance
     */
    public UserLogItem find(Long id) {
        return (UserLogItem) find(UserLogItem.class, id);
    }

    /**
     * Find all UserLog items
     * @return a list of UserLog items
     */
    @SuppressWarnings("unchecked")
    public List<UserLogItem> findAll() {
        return getHibernateTemplate().find("from " + UserLogItem.class.getName());
    }


    /**
     * Find all UserLog for the given user
     * @param userItem the user to find logs for
     * @return a list of UserLog Items for the given user
     */
    @SuppressWarnings("unchecked")
    public List<UserLogItem> findByUser(PL2UserItem userItem) {
        Object[] params = new Object[] {userItem};
        List<UserLogItem> itemList = 
            (List<UserLogItem>) getHibernateTemplate().find(FIND_BY_USER_HQL, params);

        return itemList;
    }
    
    /**
     * Find all UserLog items within the specified date range
     * and limited to a particular institution.  The advisor item to which
     * each user is mapped is returned as part of the query and set on
     * each returned log item.
     * @param institution InstitutionItem 
     * @param minDate Date or null
     * @param maxDate Date or null
     * @return a list of UserLog Items for the users within the institution.
     */
    @SuppressWarnings("unchecked")
    public List<UserLogItem> findByInstitutionWithinDateRange(
            InstitutionItem institution, Date minDate, Date maxDate) {
        String hqlStmt = FIND_BY_INSTITUTION_HQL;
        List<String> paramNames = new ArrayList<String>();
        List<Object> params = new ArrayList<Object>();
        paramNames.add("institution");
        params.add(institution);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Each bound is optional and inclusive, and a null skips it. The dates go into the
        // statement text as quoted literals at whole-second precision.
        if (minDate != null) {
            hqlStmt += " and ul.time >= '" + sdf.format(minDate) + "'"; 
        }
        if (maxDate != null) {
            hqlStmt += " and ul.time <= '" + sdf.format(maxDate) + "'"; 
        }

        hqlStmt += FIND_BY_INSTITUTION_HQL_ORDER_BY;
        
        // Only the institution is a named parameter. The name and value arrays must stay aligned
        // by index.
        List<Object[]> resultList = (List<Object[]>) 
            getHibernateTemplate().findByNamedParam(
                hqlStmt, paramNames.toArray(new String[] {}), params.toArray(new Object[] {}));
        
        List<UserLogItem> itemList = new ArrayList<UserLogItem>();
        UserLogItem userLogItem = null;
        for (Object[] result : resultList) {
            // Index 0 is the log and index 1 the advisor, matching the select order. The advisor
            // is attached to each log so callers need not look it up.
            userLogItem = (UserLogItem)result[0];
            AdvisorItem advisorItem = (AdvisorItem)result[1];
            userLogItem.setAdvisor(advisorItem);
            itemList.add(userLogItem);
        }

        return itemList;
    }
    
    
}
