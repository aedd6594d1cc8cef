package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.StudentSessionReflectionDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentSessionReflectionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Hibernate implementation of the PL2 StudentSessionReflection DAO.
 *
 */
public class StudentSessionReflectionDaoHibernate extends AbstractDaoHibernate 
        implements StudentSessionReflectionDao {

    
    /**
     * The single positional parameter is bound to the PL2StudentItem passed in, so rows match on
     * that student.
     */
    private static final String FIND_BY_STUDENT_HQL = "from StudentSessionReflectionItem student_session_reflection "
        + "where student_id = ?";

    /**
     * Newest first by date_created, so element 0 of the result is the latest reflection.
     */
    private static final String GET_MOST_RECENT_REFLECTION_HQL = "from StudentSessionReflectionItem "
        + "student_session_reflection where student_id = ? "
        + " ORDER BY date_created DESC";

    /**
     * BETWEEN includes both ends. Parameters bind in order: student, start, end. Oldest comes
     * first.
     */
    private static final String GET_REFLECTIONS_TIME_FRAME_HQL = "from StudentSessionReflectionItem "
        + "student_session_reflection where student_id = ?"
        + " and date_created BETWEEN ? AND ? "
        + "  ORDER BY date_created ASC";
    
    /**
     * Native SQL that returns only ids, which are then loaded one by one as items. The subselect
     * limits rows to students mapped to the advisor in advisor_student_map. Both dates are
     * inclusive.
     */
    private static final String FIND_BY_ADVISORS_STUDENTS_SQL = 
               "SELECT r.student_session_reflection_id "
             + "FROM student_session_reflection r "
             + "WHERE r.student_id IN (SELECT m.student_id FROM advisor_student_map m WHERE m.advisor_id = :advisorId )"
             + "AND (r.date_created BETWEEN :startDate AND :endDate) ";
    

    /**
     * Default constructor
     */
    public StudentSessionReflectionDaoHibernate() { }

    /**
     * Gets the StudentSessionReflection instance for the given identifier.
     * @param id the identifier
     * @return the StudentSessionReflection instance
     */
    public StudentSessionReflectionItem get(Long id) {
        return (StudentSessionReflectionItem) get(StudentSessionReflectionItem.class, id);
    }

    /**
     * Finds the StudentSessionReflection instance for the given identifier.
     * @param id the identifier
     * @return the StudentSessionReflection instance
     */
    public StudentSessionReflectionItem find(Long id) {
        return (StudentSessionReflectionItem) find(StudentSessionReflectionItem.class, id);
    }

    /**
     * Find all StudentSessionReflection items
     * @return a list of StudentSessionReflection Items
     */
    @SuppressWarnings("unchecked")
    public List<StudentSessionReflectionItem> findAll() {
        return getHibernateTemplate().find("from " + StudentSessionReflectionItem.class.getName());
    }


    /**
     * Find all StudentSessionReflection for the given user
     * @param studentItem the student to find the reflections for
     * @return a list of StudentSessionReflection Items for the given user
     */
    @SuppressWarnings("unchecked")
    public List<StudentSessionReflectionItem> findByStudent(PL2StudentItem studentItem) {
        Object[] params = new Object[] {studentItem};
        List<StudentSessionReflectionItem> itemList = 
            (List<StudentSessionReflectionItem>) getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);

        return itemList;
    }

    /**
     * Find the most recent StudentSessionReflection for the given user
     * @param studentItem the student to find the reflections for
     * @return most recent StudentSessionReflection Item for the given student, or null
     */
    @SuppressWarnings("unchecked")
    public StudentSessionReflectionItem getMostRecentStudentSessionReflection(PL2StudentItem studentItem) {
        Object[] params = new Object[] {studentItem};
        List<StudentSessionReflectionItem> itemList = 
            (List<StudentSessionReflectionItem>) getHibernateTemplate().find(GET_MOST_RECENT_REFLECTION_HQL, params);

        StudentSessionReflectionItem mostRecentReflection = null;
        if (itemList != null && !itemList.isEmpty()) {
            // The query sorts newest first, so index 0 is the most recent. A null or empty result
            // leaves null.
            mostRecentReflection = itemList.get(0);
        }
        return mostRecentReflection;
    }
    
    
    /**
     * Get StudentSessionReflection Items for the given user in start date to end date time frame
     * @param studentItem the student to retrieve
     * @param startDate the start date in the range
     * @param endDate the end date in the range
     * @return list of StudentSessionReflectionItem
     */
    @SuppressWarnings("unchecked")
    public List<StudentSessionReflectionItem> findByTimeFrame(PL2StudentItem studentItem, Date startDate, Date endDate) {
        Object[] params = new Object[] {studentItem, startDate, endDate};
        List<StudentSessionReflectionItem> itemList = 
            (List<StudentSessionReflectionItem>) getHibernateTemplate().find(GET_REFLECTIONS_TIME_FRAME_HQL, params);
        // Callers always receive a list, never null; no matches gives an empty list.
        if (itemList == null) {
            itemList = new ArrayList<StudentSessionReflectionItem>();
        }
        return itemList;
    }
    
    /**
     * Retrieves list of student session reflections for the given advisor and time period
     * @param advisorItem the advisor whose students are searched
     * @param startDate the start of the time period
     * @param endDate the end of the time period
     * @return list of StudentSessionReflectionItem
     */
    @SuppressWarnings("unchecked")
    public List<StudentSessionReflectionItem> findByAdvisorsStudents(
            AdvisorItem advisorItem, Date startDate, Date endDate) {
        List<StudentSessionReflectionItem> reflectionItems = new ArrayList<StudentSessionReflectionItem>();
        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_ADVISORS_STUDENTS_SQL);
        // Dates are bound as text in this pattern at whole-second precision in the JVM default
        // time zone. For example, an end time of 14:05:09.750 is sent as 14:05:09.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sqlQuery.setParameter("advisorId", (Long) advisorItem.getId());
        sqlQuery.setParameter("startDate", format.format(startDate));
        sqlQuery.setParameter("endDate", format.format(endDate));
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                // Each row is a single scalar id. Going through toString lets any numeric type the
                // driver returns become a Long. A row that fails to parse or load is logged and
                // skipped, so the list can be shorter than the id result.
                Long reflectionId = Long.parseLong(row.toString());
                reflectionItems.add(this.get(reflectionId));
            } catch (Exception e) {
                logger.error(ServletHelper.stackTrace(e));
            }
        }
        // The session is released only after every id has been loaded through get.
        } finally {
            releaseSession(session);
        }
        return reflectionItems;
    }

    
}
