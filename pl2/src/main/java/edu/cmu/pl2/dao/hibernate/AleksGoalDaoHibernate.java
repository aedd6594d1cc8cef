package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.AleksGoalDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Hibernate DAO for ALEKS goals. Goals are looked up by student, by advisor, or by an advisor's
 * students within a date range.
 */
public class AleksGoalDaoHibernate extends AbstractDaoHibernate
                                   implements AleksGoalDao {

    /** Query to find AleksGoalItem by student. */
    private static final String FIND_BY_STUDENT_HQL =
        "from AleksGoalItem aleks_goal where student_id = ?";

    /** Query to find all AleksGoalItem that are associated with a given Advisor. */
    private static final String FIND_BY_ADVISOR_HQL =
        "from AleksGoalItem aleks_goal where advisor_id = ?";

    /** Query to find the most recently set ALEKS Goal associated with the given student */
    private static final String FIND_MOST_RECENT_HQL =
        "from AleksGoalItem aleks_goal where student_id = ? "
        + " order by date_set desc "
        + " limit 1 ";

    /** Query to find the ALEKS Goals of the given student, most recently set first */
    private static final String FIND_BY_STUDENT_ORDERED_HQL =
        "from AleksGoalItem aleks_goal where student_id = ?" +
        " order by date_set desc ";

    /** Query to find the ALEKS Goals of an advisor's students set within a date range */
    private static final String FIND_BY_ADVISORS_STUDENTS_SQL =
        "SELECT g.aleks_goal_id " +
        "FROM aleks_goal g " +
        "WHERE g.student_id IN " +
        "(SELECT m.student_id FROM advisor_student_map m WHERE m.advisor_id = :advisorId )" +
        "AND (g.date_set BETWEEN :startDate AND :endDate) ";


    /** Get the AleksGoalItem with the ID specified. */
    @Override
    public AleksGoalItem get(Long id) { return (AleksGoalItem)get(AleksGoalItem.class, id); }

    /** Find the AleksGoalItem with the ID specified. */
    @Override
    public AleksGoalItem find(Long id) {return (AleksGoalItem)find(AleksGoalItem.class, id); }

    /** Find all AleksGoalItems. */
    @Override
    public List<AleksGoalItem> findAll() {
        return (List<AleksGoalItem>)getHibernateTemplate().find(
                "from " + AleksGoalItem.class.getName());
    }

    /** Find all AleksGoalItems by the student given. */
    @Override
    public List<AleksGoalItem> findByStudent(PL2StudentItem studentItem) {
        Object[] args = { studentItem };
        List<AleksGoalItem> itemList = getHibernateTemplate().find(FIND_BY_STUDENT_HQL, args);
        return itemList;
    }

    /** Find all AleksGoalItems that are associated with a given Advisor. */
    @Override
    public List<AleksGoalItem> findByAdvisor(AdvisorItem advisorItem) {
        Object[] args = { advisorItem };
        List<AleksGoalItem> itemList = getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, args);
        return itemList;
    }

    /** Find the most recent ALEKS Goal for the student */
    @Override
    public AleksGoalItem findMostRecentGoal(PL2StudentItem studentItem) {
        Object[] args = { studentItem };
        List<AleksGoalItem> itemListOrdered = getHibernateTemplate().find(FIND_MOST_RECENT_HQL, args);
        AleksGoalItem mostRecentGoal = null;
        // A null or empty result gives null.
        if(itemListOrdered != null && itemListOrdered.size() > 0){
            mostRecentGoal = itemListOrdered.get(0);
        }
        return mostRecentGoal;
    }

    /** {@inheritDoc} */
    @Override
    public AleksGoalItem findMostRecentGoal(PL2StudentItem studentItem, Date now) {
        // A null cutoff means the current time.
        if(now == null){
            now = new Date();
        }
        Object[] args = { studentItem };
        List<AleksGoalItem> itemListOrdered = getHibernateTemplate().find(FIND_BY_STUDENT_ORDERED_HQL, args);
        AleksGoalItem mostRecentAleksGoal = null;
        if(itemListOrdered != null && itemListOrdered.size() > 0){
            // The loop keeps the maximum itself, so the result does not depend on the query's
            // descending order.
            for(AleksGoalItem item : itemListOrdered){
                // Only goals set strictly before the cutoff count. A goal set exactly at the
                // cutoff is skipped.
                if(item.getDateSet().compareTo(now) < 0){
                    if(mostRecentAleksGoal != null){
                        // The strict comparison keeps the goal seen first when two share a
                        // date_set.
                        if(mostRecentAleksGoal.getDateSet().compareTo(item.getDateSet()) < 0){
                            mostRecentAleksGoal = item;
                        }
                    }else{
                        mostRecentAleksGoal = item;
                    }
                }
            }
        }
        return mostRecentAleksGoal;
    }

    /** {@inheritDoc} */
    @Override
    public List<AleksGoalItem> findByAdvisorsStudents(
        AdvisorItem advisorItem, Date startDate, Date endDate) {

        List<AleksGoalItem> goalItems = new ArrayList<AleksGoalItem>();

        Session session = getSession();
        try {
        SQLQuery sqlQuery =
            session.createSQLQuery(FIND_BY_ADVISORS_STUDENTS_SQL);
        // The dates reach the native query as strings, to the second, in the JVM's default time
        // zone, so milliseconds are dropped. BETWEEN includes both ends.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The parameters are bound by name, so the order of these calls does not matter.
        sqlQuery.setParameter("advisorId", (Long) advisorItem.getId());
        sqlQuery.setParameter("startDate", format.format(startDate));
        sqlQuery.setParameter("endDate", format.format(endDate));
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                // A row that fails to parse or load is logged and skipped, so the list may be
                // shorter than the query result.
                Long goalId = Long.parseLong(row.toString());
                goalItems.add(get(goalId));
            } catch (Exception e) {
                logger.error(ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return goalItems;
    }
}
