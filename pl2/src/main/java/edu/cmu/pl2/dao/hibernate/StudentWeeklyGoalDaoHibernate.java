package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.StudentWeeklyGoalDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentWeeklyGoalItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Hibernate implementation of the PL2 StudentWeeklyGoal DAO.
 *
 */
public class StudentWeeklyGoalDaoHibernate extends AbstractDaoHibernate 
        implements StudentWeeklyGoalDao {

    
    private static final String FIND_BY_STUDENT_HQL = "from StudentWeeklyGoalItem student_weekly_goal "
        + "where student_id = ?";

    /**
     * Newest first by date_set, so element 0 is the latest goal.
     */
    private static final String GET_MOST_RECENT_GOAL_HQL = "from StudentWeeklyGoalItem "
        + "student_weekly_goal where student_id = ? "
        + " ORDER BY date_set DESC";
        
    /**
     * date_set must be strictly before the given date. Newest comes first, so element 0 is the
     * last goal set before it.
     */
    private static final String GET_GOAL_BEFORE_HQL = "from StudentWeeklyGoalItem "
    + "student_weekly_goal where student_id = ?"
    + " and date_set < ? "
    + " ORDER BY date_set DESC";
        
    /**
     * Native SQL returning ids for the advisor's mapped students. It filters on date_set,
     * inclusive at both ends.
     */
    private static final String FIND_BY_ADVISORS_STUDENTS_SQL = 
               "SELECT g.student_weekly_goal_id "
             + "FROM student_weekly_goal g "
             + "WHERE g.student_id IN (SELECT m.student_id FROM advisor_student_map m WHERE m.advisor_id = :advisorId )"
             + "AND (g.date_set BETWEEN :startDate AND :endDate) ";

    
    /**
     * Default constructor
     */
    public StudentWeeklyGoalDaoHibernate() { }

    /**
     * Gets the StudentWeeklyGoal instance for the given identifier.
     * @param id the identifier
     * @return the StudentWeeklyGoal instance
     */
    public StudentWeeklyGoalItem get(Long id) {
        return (StudentWeeklyGoalItem) get(StudentWeeklyGoalItem.class, id);
    }

    /**
     * Finds the StudentWeeklyGoal instance for the given identifier.
     * @param id the identifier
     * @return the StudentWeeklyGoal instance
     */
    public StudentWeeklyGoalItem find(Long id) {
        return (StudentWeeklyGoalItem) find(StudentWeeklyGoalItem.class, id);
    }

    /**
     * Find all StudentWeeklyGoal items
     * @return a list of StudentWeeklyGoal Items
     */
    @SuppressWarnings("unchecked")
    public List<StudentWeeklyGoalItem> findAll() {
        return getHibernateTemplate().find("from " + StudentWeeklyGoalItem.class.getName());
    }


    /**
     * Find all StudentWeeklyGoal for the given user
     * @param studentItem the student to find the goals for
     * @return a list of StudentWeeklyGoal Items for the given user
     */
    @SuppressWarnings("unchecked")
    public List<StudentWeeklyGoalItem> findByStudent(PL2StudentItem studentItem) {
        Object[] params = new Object[] {studentItem};
        List<StudentWeeklyGoalItem> itemList = 
            (List<StudentWeeklyGoalItem>) getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);

        return itemList;
    }

    /**
     * Find the most recent StudentWeeklyGoal for the given user
     * @param studentItem the student to find the goals for
     * @return most recent StudentWeeklyGoal Item for the given student, or null
     */
    @SuppressWarnings("unchecked")
    public StudentWeeklyGoalItem getMostRecentStudentWeeklyGoal(PL2StudentItem studentItem) {
        Object[] params = new Object[] {studentItem};
        List<StudentWeeklyGoalItem> itemList = 
            (List<StudentWeeklyGoalItem>) getHibernateTemplate().find(GET_MOST_RECENT_GOAL_HQL, params);

        StudentWeeklyGoalItem mostRecentGoal = null;
        if (itemList != null && !itemList.isEmpty()) {
            // A null or empty result leaves null.
            mostRecentGoal = itemList.get(0);
        }
        return mostRecentGoal;
    }
    
    
    /**
     * Retrieves student's weekly goal before the given date 
     * @param studentItem PL2StudentItem
     * @param before the end of the time period, not inclusive of this date
     * @return goal StudentWeeklyGoalItem
     */
    @SuppressWarnings("unchecked")
    public StudentWeeklyGoalItem getStudentWeeklyGoal(PL2StudentItem studentItem, Date before) {
        Object[] params = new Object[] {studentItem, before};
        List<StudentWeeklyGoalItem> itemList = 
            (List<StudentWeeklyGoalItem>) getHibernateTemplate().find(GET_GOAL_BEFORE_HQL, params);

        StudentWeeklyGoalItem goal = null;
        if (itemList != null && !itemList.isEmpty()) {
            // Index 0 is the latest goal before the date. With none, the result is null.
            goal = itemList.get(0);
        }
        return goal;
    }
    
    
    /**
     * Retrieves list of weekly goal items for the given advisor and time period
     * @param advisorItem the advisor whose students are searched
     * @param startDate the start of the time period
     * @param endDate the end of the time period
     * @return list of StudentWeeklyGoalItem
     */
    @SuppressWarnings("unchecked")
    public List<StudentWeeklyGoalItem> findByAdvisorsStudents(
            AdvisorItem advisorItem, Date startDate, Date endDate) {
        List<StudentWeeklyGoalItem> goalItems = new ArrayList<StudentWeeklyGoalItem>();
        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_ADVISORS_STUDENTS_SQL);
        // Dates are sent as text at whole-second precision in the JVM default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sqlQuery.setParameter("advisorId", (Long) advisorItem.getId());
        sqlQuery.setParameter("startDate", format.format(startDate));
        sqlQuery.setParameter("endDate", format.format(endDate));
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                // A row that fails to parse or load is logged and skipped, so the list can be
                // shorter than the id result.
                Long goalId = Long.parseLong(row.toString());
                goalItems.add(this.get(goalId));
            } catch (Exception e) {
                logger.error(ServletHelper.stackTrace(e));
            }
        }
        } finally {
        // The session is released only after every id has been loaded through get.
        releaseSession(session);
        }
        return goalItems;
    }

    
}
