package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.ImagineMathGoalDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Data access object for Imagine Math goals, using hibernate.
 * 
 */
public class ImagineMathGoalDaoHibernate extends AbstractDaoHibernate implements ImagineMathGoalDao {

    /**
     * Find Imagine Math goals for a student.
     */
    @SuppressWarnings("unchecked")
    private static final String FIND_BY_STUDENT_HQL = 
        "from ImagineMathGoalItem imagine_math_goal where student_id = ?";

    /**
     * Find Imagine Math goals for an advisor
     */
    @SuppressWarnings("unchecked")
    private static final String FIND_BY_ADVISOR_HQL = 
        "from ImagineMathGoalItem imagine_math_goal where advisor_id = ?";

    /**
     * Find the most recently set Imagine Math goal for a student.
     */
    @SuppressWarnings("unchecked")
    private static final String FIND_MOST_RECENT_HQL = 
        "from ImagineMathGoalItem imagine_math_goal where student_id = ? "
        + " order by date_set desc "
        + " limit 1 ";

    /**
     * Find a student's Imagine Math goals, most recently set first.
     */
    @SuppressWarnings("unchecked")
    private static final String FIND_BY_STUDENT_ORDERED_HQL = 
        "from ImagineMathGoalItem imagine_math_goal where student_id = ? "
        + "order by date_set desc ";

    /**
     * Find all Imagine Math goals created by an advisor's students within a timeframe.
     */
    private static final String FIND_BY_ADVISORS_STUDENTS_SQL = 
        "SELECT g.imagine_math_goal_id "
        + "FROM imagine_math_goal g "
        + "WHERE g.student_id IN (SELECT m.student_id FROM advisor_student_map m "
        + "WHERE m.advisor_id = :advisorId )"
        + "AND (g.date_set BETWEEN :startDate AND :endDate) ";
    
    /**
     * Get an imagine math goal from the database.
     * @param id the primary key id of the goal
     * @return the ImagineMathGoalItem
     */
    public ImagineMathGoalItem get(Long id) {
        return (ImagineMathGoalItem)get(ImagineMathGoalItem.class, id);
    }

    /**
     * Find an imagine math goal from the database.
     * @param id the primary key id of the goal
     * @return the ImagineMathGoalItem
     */
    public ImagineMathGoalItem find(Long id) {
        return (ImagineMathGoalItem)find(ImagineMathGoalItem.class, id);
    }

    /**
     * Get all imagine math goals from the database.
     * @return a list of ImagineMathGoalItems
     */
    @SuppressWarnings("unchecked")
    public List<ImagineMathGoalItem> findAll() {
        // The fully qualified class name serves as the HQL entity, so this returns every stored
        // goal.
        return getHibernateTemplate().find("from " + ImagineMathGoalItem.class.getName());
    }

    /**
     * Get all imagine math goals for a student from the database.
     * @param studentItem the PL2StudentItem
     * @return a list of ImagineMathGoalItems
     */
    @SuppressWarnings("unchecked")
    public List<ImagineMathGoalItem> findByStudent(PL2StudentItem studentItem) {
        // The student item itself, not its id, is bound to the single ? in the query.
        Object[] params = { studentItem };
        List<ImagineMathGoalItem> itemList = 
            (List<ImagineMathGoalItem>)getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);             
        return itemList;
    }

    /**
     * Get all imagine math goals for an advisor from the database.
     * @param advisorItem the AdvisorItem
     * @return a list of ImagineMathGoalItems
     */
    @SuppressWarnings("unchecked")
    public List<ImagineMathGoalItem> findByAdvisor(AdvisorItem advisorItem) {
        Object[] params = { advisorItem };
        List<ImagineMathGoalItem> itemList = 
            (List<ImagineMathGoalItem>)getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);             
        return itemList;
    }

    /**
     * Get the most recently set imagine math goal for a student.
     * @param studentItem the PL2StudentItem
     * @return the most recent ImagineMathGoalItem, or null if there is none
     */
    @SuppressWarnings("unchecked")
    public ImagineMathGoalItem findMostRecentGoal(PL2StudentItem studentItem) {
        Object[] params = { studentItem };
        List<ImagineMathGoalItem> itemListOrdered = 
            (List<ImagineMathGoalItem>)getHibernateTemplate().find(FIND_MOST_RECENT_HQL, params);

        ImagineMathGoalItem mostRecentGoal = null;
        // With no goals for the student this returns null instead of throwing.
        if (itemListOrdered != null && itemListOrdered.size() > 0) {
            //the list is ordered newest first, so choose the first item
            mostRecentGoal = itemListOrdered.get(0);
        }

        return mostRecentGoal;
    }

    /**
     * Get the most recently set imagine math goal for a student that was set before now.
     * @param studentItem the <code>PL2StudentItem</code>
     * @param now the NOW <code>Date</code>
     * @return the most recent ImagineMathGoalItem set before now, or null if there is none
     */
    @SuppressWarnings("unchecked")
    public ImagineMathGoalItem findMostRecentGoal(PL2StudentItem studentItem, Date now) {

        // A null now means the current time.
        now = (now == null) ? new Date() : now;

        Object[] params = { studentItem };
        // All of the student's goals are loaded and the cutoff is applied to each item in memory.
        List<ImagineMathGoalItem> itemListOrdered = 
            (List<ImagineMathGoalItem>)getHibernateTemplate().find(FIND_BY_STUDENT_ORDERED_HQL, params);

        ImagineMathGoalItem mostRecentImagineMathGoal = null;
        if (itemListOrdered != null && itemListOrdered.size() > 0) {
            for (ImagineMathGoalItem item : itemListOrdered) {
                // Only goals set strictly before now count. A goal set exactly at now is skipped.
                if ((item.getDateSet().compareTo(now) < 0)) {
                    if (mostRecentImagineMathGoal != null) {
                        // Keeps the later of two dates; on a tie the item met first stays. Since
                        // the list is newest first, the first goal that passes the cutoff is
                        // already the result.
                        if (mostRecentImagineMathGoal.getDateSet().compareTo(item.getDateSet()) < 0) {
                            mostRecentImagineMathGoal = item;
                        }
                    } else {                    
                        mostRecentImagineMathGoal = item;
                    }
                }
            }
        }
        return mostRecentImagineMathGoal;
    }

    /**
     * Find all Imagine Math goals created by an advisor's students within a timeframe.
     * @param advisorItem the AdvisorItem
     * @param startDate the start date of the time range
     * @param endDate the end date of the time range
     * @return a list of ImagineMathGoalItems
     */
    @SuppressWarnings("unchecked")
    public List<ImagineMathGoalItem> findByAdvisorsStudents(AdvisorItem advisorItem, 
            Date startDate, Date endDate) {
        List<ImagineMathGoalItem> goalItems = new ArrayList<ImagineMathGoalItem>();
        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_ADVISORS_STUDENTS_SQL);
        // Dates are bound as text in this format, so seconds are the finest unit and milliseconds
        // are dropped. BETWEEN includes both the start and the end.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sqlQuery.setParameter("advisorId", (Long)advisorItem.getId());
        sqlQuery.setParameter("startDate", format.format(startDate));
        sqlQuery.setParameter("endDate", format.format(endDate));
        // The native query returns only goal ids. Each id is then loaded as a full item with one
        // get per row.
        List<Object> results = (List<Object>)sqlQuery.list();
        for (Object row : results) {
            try {
                Long goalId = Long.parseLong(row.toString());
                goalItems.add(get(goalId));
            } catch (Exception e) {
                logger.error(ServletHelper.stackTrace(e));
            }
        }
        } finally {
            // The session is released after every row has been processed, or when the query fails.
            releaseSession(session);
        }
        return goalItems;
    }    

}
