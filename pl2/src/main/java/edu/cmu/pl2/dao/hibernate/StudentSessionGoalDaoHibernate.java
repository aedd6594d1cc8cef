package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.StudentSessionGoalDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentSessionGoalItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * This is the DaoHibernate to find information about student session goal objects.
 */
public class StudentSessionGoalDaoHibernate extends AbstractDaoHibernate 
    implements StudentSessionGoalDao {

    
    /** query to produce the list of goals by a given student. */
    private static final String FIND_BY_STUDENT_HQL = 
    "from StudentSessionGoalItem student_session_goal where student_id = ?";
    
    /** query to produce the most recent session goal by a given student. */
    private static final String GET_MOST_RECENT_GOAL_HQL = 
        "from StudentSessionGoalItem student_session_goal where student_id = ? " +
        " ORDER BY date_set DESC";
    
    /** query to produce the ids of session goals by a given advisor's students for a given time period */
    private static final String FIND_BY_ADVISORS_STUDENTS_SQL = "SELECT g.student_session_goal_id " +
        "FROM student_session_goal g WHERE g.student_id IN (SELECT m.student_id " +
        "FROM advisor_student_map m WHERE m.advisor_id = :advisorId )" + 
        "AND (g.date_set BETWEEN :startDate AND :endDate) ";
    
    /**
     * Default constructor
     */
    public StudentSessionGoalDaoHibernate() {}

    @Override
    public StudentSessionGoalItem get(Long id) {
        return (StudentSessionGoalItem) get(StudentSessionGoalItem.class, id);
    }

    @Override
    public StudentSessionGoalItem find(Long id) {
        return (StudentSessionGoalItem) find(StudentSessionGoalItem.class, id);
    }

    /**
     * Gets a list of all the session Goals.
     * @return a list of session goal items
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<StudentSessionGoalItem> findAll() {
        return getHibernateTemplate().find("from " + StudentSessionGoalItem.class.getName()); 
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<StudentSessionGoalItem> findByStudent(PL2StudentItem studentItem) {
        Object[] params = { studentItem };
        List<StudentSessionGoalItem> itemList = getHibernateTemplate().find(FIND_BY_STUDENT_HQL,
                                                                            params);
        return itemList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public StudentSessionGoalItem getMostRecentStudentSessionGoal(PL2StudentItem studentItem) {
        Object[] params = { studentItem };
        // ORDER BY date_set DESC puts the latest goal first; all of the student's goals are
        // fetched to pick one. Among equal date_set values the choice is not fixed.
        List<StudentSessionGoalItem> itemList = getHibernateTemplate().find(GET_MOST_RECENT_GOAL_HQL,
                                                                            params);
        StudentSessionGoalItem mostRecentGoal = null;
        // Returns null when the student has no goals.
        if (itemList != null && !itemList.isEmpty()) {
            mostRecentGoal = itemList.get(0);
        }
        return mostRecentGoal;
    }

    @Override
    public List<StudentSessionGoalItem> findByAdvisorsStudents(AdvisorItem advisorItem, Date startDate,
            Date endDate) {
        List<StudentSessionGoalItem> goalItems = new ArrayList<StudentSessionGoalItem>();

        Session session = getSession();
        try {

        // Native SQL: find goal ids, then load each goal item.
        SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_ADVISORS_STUDENTS_SQL);
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Dates are
        // rendered in the JVM's default time zone and passed as strings.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This query uses named parameters, unlike the positional ? elsewhere; the names must
        // match :advisorId, :startDate and :endDate.
        sqlQuery.setParameter("advisorId", (Long) advisorItem.getId());
        // BETWEEN includes both ends, so goals set exactly at startDate or endDate are returned.
        // Neither date may be null, since format needs a value.
        sqlQuery.setParameter("startDate", format.format(startDate));
        sqlQuery.setParameter("endDate", format.format(endDate));

        // One selected column gives scalar rows, each holding a goal id.
        List<Object> results = sqlQuery.list();

        for(Object row : results) {
            try {
                // Each id costs a separate get. An id that fails to parse or load is logged and
                // skipped, so the list can be shorter than the number of ids.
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
