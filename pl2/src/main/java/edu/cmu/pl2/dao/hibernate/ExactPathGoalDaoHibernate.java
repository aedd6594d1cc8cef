/*
 * Reads exact-path goal records. Lookups by id, student or advisor go through HQL on the inherited
 * Hibernate template. The advisor-and-date-range lookup runs native SQL on a session that is
 * released in a finally block. There are two ways to pick a student's latest goal: one takes the
 * first row of a newest-first query, and the other scans the newest-first list and keeps the
 * latest goal set strictly before a given moment. The class holds only query constants, so calls
 * don't depend on each other's order.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.ExactPathGoalDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Implementation of the <b>ExactPathGoalDao</b> interface.
 *
 */
public class ExactPathGoalDaoHibernate extends AbstractDaoHibernate
        implements ExactPathGoalDao {

    /**
     * The single positional parameter takes a PL2StudentItem, and the rows come back in no stated
     * order.
     */
    private static final String FIND_BY_STUDENT_HQL =
        "from ExactPathGoalItem exact_path_goal where student_id = ?";
    
    /**
     * The single positional parameter takes an AdvisorItem.
     */
    private static final String FIND_BY_ADVISOR_HQL =
        "from ExactPathGoalItem exact_path_goal where advisor_id = ?";
    
    /**
     * The one-argument findMostRecentGoal relies on this date_set desc ordering and takes the
     * first row of whatever list comes back.
     */
    private static final String FIND_MOST_RECENT_HQL =
        "from ExactPathGoalItem exact_path_goal "
            + "where student_id = ? "
            + " order by date_set desc "
            + " limit 1 ";
    
    /**
     * This newest-first list is what the two-argument findMostRecentGoal scans against its cutoff.
     */
    private static final String FIND_BY_STUDENT_ORDERED_HQL =
        "from ExactPathGoalItem exact_path_goal "
            + "where student_id = ? order by date_set desc ";
    
    /** Query to find the exact path goal IDs of an advisor's students set within a date range. */
    private static final String FIND_BY_ADVISORS_STUDENTS_SQL =
        "SELECT g.exact_path_goal_id "
            + "FROM exact_path_goal g "
            + "WHERE g.student_id IN "
            + "(SELECT m.student_id FROM advisor_student_map m "
            + "WHERE "
            + "m.advisor_id = :advisorId "
            + ")"
            + "AND "
            + "(g.date_set BETWEEN :startDate AND :endDate) ";

    /** {@inheritDoc} */
    public ExactPathGoalItem get(Long id) {
        return (ExactPathGoalItem)get(ExactPathGoalItem.class, id);
    }

    /** {@inheritDoc} */
    public ExactPathGoalItem find(Long id) {
        return (ExactPathGoalItem)find(ExactPathGoalItem.class, id);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<ExactPathGoalItem> findAll() {
        // The HQL is built from the fully qualified class name, so every goal row is returned with
        // no filter.
        return getHibernateTemplate().find("from "
                                           + ExactPathGoalItem.class.getName());
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<ExactPathGoalItem> findByStudent(
        PL2StudentItem studentItem) {

        Object[] params = { studentItem };
        List<ExactPathGoalItem> itemList =
                getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<ExactPathGoalItem> findByAdvisor(
        AdvisorItem advisorItem) {

        Object[] params = { advisorItem };
        List<ExactPathGoalItem> itemList =
                getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);
        return itemList;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public ExactPathGoalItem findMostRecentGoal(
            PL2StudentItem studentItem) {
        Object[] params = { studentItem };
        List<ExactPathGoalItem> itemListOrdered =
                getHibernateTemplate().find(FIND_MOST_RECENT_HQL, params);

        // The method returns null when the student has no goals, and callers must handle that.
        ExactPathGoalItem mostRecentGoal = null;

        if ((itemListOrdered != null) && (itemListOrdered.size() > 0)) {
            //just get the most recent
            mostRecentGoal = itemListOrdered.get(0);
        }

        return mostRecentGoal;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public ExactPathGoalItem findMostRecentGoal(
            PL2StudentItem studentItem, Date now) {
        // A null cutoff means the current time, so only goals already set count.
        if (now == null) {
            now = new Date();
        }
        
        Object[] params = { studentItem };
        List<ExactPathGoalItem> itemListOrdered =
                getHibernateTemplate().find(FIND_BY_STUDENT_ORDERED_HQL,
                                            params);

        ExactPathGoalItem mostRecentExactPathGoal = null;

        if ((itemListOrdered != null) && (itemListOrdered.size() > 0)) {
            for (ExactPathGoalItem item : itemListOrdered) {
                // The comparison is strict, so a goal dated exactly at now is skipped. For
                // example, with rows at 10:00 and 09:00 and now at 09:30, the 10:00 row fails the
                // test and 09:00 is returned.
                if (item.getDateSet().compareTo(now) < 0) {  // item before now
                    if (mostRecentExactPathGoal != null) { // we have it set already
                        // The latest date seen so far is kept even if the list order were
                        // different. When two dates are equal, the one met first stays.
                        if (mostRecentExactPathGoal.getDateSet()
                                .compareTo(item.getDateSet()) < 0) { // later
                            mostRecentExactPathGoal = item;
                        }
                    } else { // not set yet, so set this one
                        mostRecentExactPathGoal = item;
                    }
                }
            }
        }

        return mostRecentExactPathGoal;
    }

    /** {@inheritDoc} */
    public List<ExactPathGoalItem> findByAdvisorsStudents(
        AdvisorItem advisorItem, Date startDate, Date endDate) {

        // Rows that fail to parse or load are logged and skipped, so the list can be shorter than
        // the number of ids found.
        List<ExactPathGoalItem> goalItems = new ArrayList<ExactPathGoalItem>();

        // Run a native SQL query
        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_ADVISORS_STUDENTS_SQL);
        // Dates are bound as strings to second precision in the JVM's default time zone. BETWEEN
        // includes both ends, and a null start or end date throws before the query runs.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // advisorItem must not be null, and its id is cast to Long for the advisor_student_map
        // subquery.
        sqlQuery.setParameter("advisorId", (Long)advisorItem.getId());
        sqlQuery.setParameter("startDate", format.format(startDate));
        sqlQuery.setParameter("endDate", format.format(endDate));
        List<Object> results = sqlQuery.list();

        for (Object row : results) {
            try {
                // Each id is parsed from its string form, so it doesn't matter which numeric type
                // the driver returns. Each goal is then loaded one at a time through get.
                Long goalId = Long.parseLong(row.toString());
                goalItems.add(get(goalId));
            } catch (Exception e) {
                logger.error(ServletHelper.stackTrace(e));
            }
        }
        } finally {
            // The session taken from getSession is handed back here even when the query or the
            // parsing throws.
            releaseSession(session);
        }

        return goalItems;
    }

}
