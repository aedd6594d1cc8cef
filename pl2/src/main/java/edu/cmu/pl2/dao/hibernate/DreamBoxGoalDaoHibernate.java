package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.DreamBoxGoalDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Dao class for DreamBoxGoalItem.
 * 
 */
public class DreamBoxGoalDaoHibernate extends AbstractDaoHibernate
        implements DreamBoxGoalDao {
    /** Find dreambox goal by student query. */
    private static final String FIND_BY_STUDENT_HQL =
        "from DreamBoxGoalItem dreambox_goal "
            + "where student_id = ?";

    /** Find dreambox goal by advisor query. */
    private static final String FIND_BY_ADVISOR_HQL =
        "from DreamBoxGoalItem dreambox_goal "
            + "where advisor_id = ?";

    /** Find most recent dreambox goal by student query. */
    private static final String FIND_MOST_RECENT_HQL =
        "from DreamBoxGoalItem dreambox_goal "
            + "where student_id = ? "
            + " order by date_set desc "
            + " limit 1 ";

    /**
     * Lists every goal of one student, newest date_set first.
     */
    private static final String FIND_BY_STUDENT_ORDERED_HQL =
        "from DreamBoxGoalItem dreambox_goal where student_id = ? order by date_set desc ";
    
    /**
     * Native SQL with named parameters. It returns only goal ids, for students mapped to the
     * advisor, and BETWEEN keeps goals set exactly on either boundary.
     */
    private static final String FIND_BY_ADVISORS_STUDENTS_SQL =
        "SELECT g.dreambox_goal_id " +
        "FROM dreambox_goal g " +
        "WHERE g.student_id IN (SELECT m.student_id FROM advisor_student_map m " +
                "WHERE m.advisor_id = :advisorId )" +
        "AND (g.date_set BETWEEN :startDate AND :endDate) ";
    
    /**
     * Get the DreamBoxGoalItem for a given id.
     * @param id the id
     * @return an DreamBoxGoalItem
     */
    public DreamBoxGoalItem get(Long id) {
        return (DreamBoxGoalItem)get(DreamBoxGoalItem.class, id);
    }

    /**
     * Find the DreamBoxGoalItem for a given id.
     * @param id the id
     * @return an DreamBoxGoalItem
     */
    public DreamBoxGoalItem find(Long id) {
        return (DreamBoxGoalItem)find(DreamBoxGoalItem.class, id);
    }

    /**
     * Find all DreamBoxGoalItem.
     * @return a list of DreamBoxGoalItem
     */
    @SuppressWarnings("unchecked")
    public List<DreamBoxGoalItem> findAll() {
        return getHibernateTemplate().find("from " + DreamBoxGoalItem.class.getName());
    }

    /**
     * Search for the collection of DreamBoxGoalItems associated 
     * with a given PL2StudentItem.
     * @param studentItem the PL2StudentItem
     * @return a collection of DreamBoxGoalItems
     */
    @SuppressWarnings("unchecked")
    public List<DreamBoxGoalItem> findByStudent(PL2StudentItem studentItem) {
        // Binds the student entity to student_id.
        final Object[] params = new Object[] { studentItem };
        List<DreamBoxGoalItem> itemList =
            (List<DreamBoxGoalItem>)getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }

    /**
     * Search for the collection of DreamBoxGoalItems associated 
     * with a given AdvisorItem.
     * @param advisorItem the AdvisorItem
     * @return a collection of DreamBoxGoalItems
     */
    @SuppressWarnings("unchecked")
    public List<DreamBoxGoalItem> findByAdvisor(AdvisorItem advisorItem) {
        // Binds the advisor entity to the goal's own advisor_id, so this matches goals recorded
        // with that advisor rather than goals of the advisor's mapped students.
        final Object[] params = new Object[] { advisorItem };
        List<DreamBoxGoalItem> itemList =
            (List<DreamBoxGoalItem>)getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);
        return itemList;
    }
    
    /**
     * Find the most recent DreamBoxGoalItem for a student.
     * @param studentItem the student
     * @return a DreamBoxGoalItem
     */
    @SuppressWarnings("unchecked")
    public DreamBoxGoalItem findMostRecentGoal(PL2StudentItem studentItem) {
        final Object[] params = new Object[] { studentItem };
        List<DreamBoxGoalItem> itemListOrdered =
            (List<DreamBoxGoalItem>)getHibernateTemplate().find(FIND_MOST_RECENT_HQL, params);

        // Takes the first row of the date_set-descending result; null when the student has no
        // goals.
        DreamBoxGoalItem mostRecentGoal = null;
        if (itemListOrdered != null && itemListOrdered.size() > 0) {
            mostRecentGoal = itemListOrdered.get(0);
        }
        return mostRecentGoal;
    }

    /**
     * Search for the most recent DreamBoxGoalItem associated
     * with a given PL2StudentItem before the now date.
     * @param studentItem the PL2StudentItem
     * @param now the date when the most recent goal happened 
     * @return a DreamBoxGoalItem
     */
    @SuppressWarnings("unchecked")
    public DreamBoxGoalItem findMostRecentGoal(PL2StudentItem studentItem, Date now) {
        // A null now means the current time.
        if (now == null) {
            now = new Date();
        }
        final Object[] params = new Object[] { studentItem };
        List<DreamBoxGoalItem> itemListOrdered =
            (List<DreamBoxGoalItem>)getHibernateTemplate().find(FIND_BY_STUDENT_ORDERED_HQL, params);

        // Keeps the goal with the latest date_set strictly before now; a goal set at or after now
        // is skipped, and a tie keeps the first one met. Every goal needs a non-null date_set or
        // the comparison throws. Returns null when nothing qualifies.
        DreamBoxGoalItem mostRecentDreamBoxGoal = null;
        if (itemListOrdered != null && itemListOrdered.size() > 0) {
            for (DreamBoxGoalItem item : itemListOrdered) {
                if (item.getDateSet().compareTo(now) < 0) {
                    if (mostRecentDreamBoxGoal != null) {
                        if (mostRecentDreamBoxGoal.getDateSet().compareTo(item.getDateSet()) < 0) {
                            mostRecentDreamBoxGoal = item;
                        }
                    } else {
                        mostRecentDreamBoxGoal = item;
                    }
                }
            }
        }
        return mostRecentDreamBoxGoal;
    }
    
    /**
     * Find the DreamBoxGoalItems for an advisor's students for a given date range.
     * @param advisorItem the advisor
     * @param startDate the beginning date range
     * @param endDate the ending date range
     * @return the list of DreamBoxGoalItems
     */
    @SuppressWarnings("unchecked")
    public List<DreamBoxGoalItem> findByAdvisorsStudents(AdvisorItem advisorItem, Date startDate, Date endDate) {
        List<DreamBoxGoalItem> goalItems = new ArrayList<DreamBoxGoalItem>();
        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_ADVISORS_STUDENTS_SQL);
        // The dates are passed as formatted strings.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The advisor must already have an id, and the cast requires it to be a Long.
        sqlQuery.setParameter("advisorId", (Long)advisorItem.getId());
        // The pattern keeps second precision in the JVM default time zone, so milliseconds are
        // dropped. Both dates must be non-null to be formatted.
        sqlQuery.setParameter("startDate", format.format(startDate));
        sqlQuery.setParameter("endDate", format.format(endDate));
        // This list should contain Objects with one element which is the goalItem id.
        List<Object> results = (List<Object>)sqlQuery.list();
        // Retrieve the Goal objects for the id values. 
        for (Object row : results) {
            try {
                // Parsing the text form accepts whichever numeric type the driver returns for the
                // id column. A row that fails to parse or load is logged and skipped, so the list
                // can be shorter than the number of ids.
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
