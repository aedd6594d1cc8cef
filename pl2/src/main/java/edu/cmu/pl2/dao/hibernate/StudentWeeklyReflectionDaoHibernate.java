package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.StudentWeeklyReflectionDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentWeeklyReflectionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Hibernate implementation of the PL2 StudentWeeklyReflection DAO.
 *
 */
public class StudentWeeklyReflectionDaoHibernate extends AbstractDaoHibernate 
        implements StudentWeeklyReflectionDao {

    
    private static final String FIND_BY_STUDENT_HQL = "from StudentWeeklyReflectionItem student_weekly_reflection "
        + "where student_id = ?";

    /**
     * Newest first by date_created, so element 0 is the latest reflection.
     */
    private static final String GET_MOST_RECENT_REFLECTION_HQL = "from StudentWeeklyReflectionItem "
        + "student_weekly_reflection where student_id = ? "
        + " ORDER BY date_created DESC";

    /**
     * Native SQL returning ids for the advisor's mapped students. It filters on date_created,
     * inclusive at both ends.
     */
    private static final String FIND_BY_ADVISORS_STUDENTS_SQL = 
               "SELECT r.student_weekly_reflection_id "
             + "FROM student_weekly_reflection r "
             + "WHERE r.student_id IN (SELECT m.student_id FROM advisor_student_map m WHERE m.advisor_id = :advisorId )"
             + "AND (r.date_created BETWEEN :startDate AND :endDate) ";

    
    /**
     * Default constructor
     */
    public StudentWeeklyReflectionDaoHibernate() { }

    /**
     * Gets the StudentWeeklyReflection instance for the given identifier.
     * @param id the identifier
     * @return the StudentWeeklyReflection instance
     */
    public StudentWeeklyReflectionItem get(Long id) {
        return (StudentWeeklyReflectionItem) get(StudentWeeklyReflectionItem.class, id);
    }

    /**
     * Finds the StudentWeeklyReflection instance for the given identifier.
     * @param id the identifier
     * @return the StudentWeeklyReflection instance
     */
    public StudentWeeklyReflectionItem find(Long id) {
        return (StudentWeeklyReflectionItem) find(StudentWeeklyReflectionItem.class, id);
    }

    /**
     * Find all StudentWeeklyReflection items
     * @return a list of StudentWeeklyReflection Items
     */
    @SuppressWarnings("unchecked")
    public List<StudentWeeklyReflectionItem> findAll() {
        return getHibernateTemplate().find("from " + StudentWeeklyReflectionItem.class.getName());
    }


    /**
     * Find all StudentWeeklyReflection for the given user
     * @param studentItem the student to find the reflections for
     * @return a list of StudentWeeklyReflection Items for the given user
     */
    @SuppressWarnings("unchecked")
    public List<StudentWeeklyReflectionItem> findByStudent(PL2StudentItem studentItem) {
        Object[] params = new Object[] {studentItem};
        List<StudentWeeklyReflectionItem> itemList = 
            (List<StudentWeeklyReflectionItem>) getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);

        return itemList;
    }

    /**
     * Find the most recent StudentWeeklyReflection for the given user
     * @param studentItem the student to find the reflections for
     * @return most recent StudentWeeklyReflection Item for the given student, or null
     */
    @SuppressWarnings("unchecked")
    public StudentWeeklyReflectionItem getMostRecentStudentWeeklyReflection(PL2StudentItem studentItem) {
        Object[] params = new Object[] {studentItem};
        List<StudentWeeklyReflectionItem> itemList = 
            (List<StudentWeeklyReflectionItem>) getHibernateTemplate().find(GET_MOST_RECENT_REFLECTION_HQL, params);

        StudentWeeklyReflectionItem mostRecentReflection = null;
        if (itemList != null && !itemList.isEmpty()) {
            // A null or empty result leaves null.
            mostRecentReflection = itemList.get(0);
        }
        return mostRecentReflection;
    }
    
    
    
    /**
     * Retrieves list of weekly reflection items for the given advisor and time period
     * @param advisorItem the advisor whose students are searched
     * @param startDate the start of the time period
     * @param endDate the end of the time period
     * @return list of StudentWeeklyReflectionItem
     */
    @SuppressWarnings("unchecked")
    public List<StudentWeeklyReflectionItem> findByAdvisorsStudents(
            AdvisorItem advisorItem, Date startDate, Date endDate) {
        List<StudentWeeklyReflectionItem> reflectionItems = new ArrayList<StudentWeeklyReflectionItem>();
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
