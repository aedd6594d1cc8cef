package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Hibernate implementation of the StudentStatus DAO.
 *
 */
public class StudentStatusDaoHibernate extends AbstractDaoHibernate 
            implements StudentStatusDao {

    
    private static final String FIND_BY_STUDENT_HQL = "from StudentStatusItem student_status "
                                                    + "where student_id = ?";
    /**
     * Newest first by date_created.
     */
    private static final String FIND_BY_STUDENT_ORDERED_HQL = "from StudentStatusItem student_status "
                                                    + "where student_id = ? order by date_created desc ";
    /**
     * Matches entries whose time frame ends on or after the given date. Earliest end comes first,
     * so element 0 is the nearest frame not yet over at that date.
     */
    private static final String FIND_BY_DATE_HQL = "from StudentStatusItem student_status "
                                                    + "where student_id = ? "
                                                    + "and ? <= time_frame_end "
                                                    + "order by time_frame_end asc ";
    
    /**
     * Both dates are inclusive. Newest comes first, and that order is kept because ids are loaded
     * in row order.
     */
    private static final String FIND_BY_STUDENT_DATE_RANGE_SQL = 
            "SELECT student_status_id "
            + " FROM student_status "
            + " where student_id = :studentId "
            + "and date_created BETWEEN :startDate AND :endDate "
            + " order by date_created desc ";

    
    /**
     * The inner query picks, for each student of the advisor, the latest date_created strictly
     * before beforeDate. Only active students (inactive_flag null or 0) are included. Joining back
     * fetches that row's status, which is then counted per status. If two entries share the latest
     * timestamp, both are counted. Example: students with latest statuses x, x, y give {x=2, y=1}.
     */
    private static final String FIND_STATUS_COUNTS_SQL  =
            "SELECT ss.STATUS, COUNT(ss.STATUS)" 
            + "FROM (SELECT ss.student_id AS student_id, MAX(ss.date_created) AS date_created " 
            + "FROM student_status ss " 
            + "JOIN advisor_student_map m ON ss.student_id = m.student_id " 
            + "JOIN student s ON s.student_id = ss.student_id " 
            + "WHERE ss.date_created < :beforeDate "
            + "AND m.advisor_id = :advisorId " 
            + " AND (s.inactive_flag IS NULL OR s.inactive_flag = 0) "
            + "GROUP BY ss.student_id) AS latest_status " 
            + "INNER JOIN student_status ss ON ss.student_id = latest_status.student_id " 
            + " AND\tss.date_created = latest_status.date_created " 
            + "GROUP BY ss.status";
    
    /**
     * Default constructor
     */
    public StudentStatusDaoHibernate() { }

    /**
     * Gets the StudentStatus instance for the given identifier.
     * @param id the identifier
     * @return the StudentStatus instance
     */
    public StudentStatusItem get(Long id) {
        return (StudentStatusItem) get(StudentStatusItem.class, id);
    }

    /**
     * Finds the StudentStatus instance for the given identifier.
     * @param id the identifier
     * @return the StudentStatus instance
     */
    public StudentStatusItem find(Long id) {
        return (StudentStatusItem) find(StudentStatusItem.class, id);
    }

    /**
     * Find all StudentStatus items
     * @return a list of StudentStatus items
     */
    @SuppressWarnings("unchecked")
    public List<StudentStatusItem> findAll() {
        return getHibernateTemplate().find("from " + StudentStatusItem.class.getName());
    }


    /**
     * Find all StudentStatus relevant to the given user
     * @param studentItem the student to find status entries for
     * @return a list of StudentStatus Items for the given user
     */
    @SuppressWarnings("unchecked")
    public List<StudentStatusItem> findByStudent(PL2StudentItem studentItem) {
        Object[] params = new Object[] {studentItem};
        List<StudentStatusItem> itemList = 
            (List<StudentStatusItem>) getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);

        return itemList;
    }
    
    /**
     * Determine the student's status, considering only entries created on or before
     * the given date.  A null date means the current time.
     * @param studentItem PL2StudentItem the student
     * @param now Date limiting the latest creation date allowed for status entries, or null
     * @return StudentStatusItem most recent relevant to the date restriction
     */
    @SuppressWarnings("unchecked")
    public StudentStatusItem findStudentMostRecentStatus(PL2StudentItem studentItem, Date now) {
        // A null date means the current time.
        if (now == null) {
            now = new Date();
        }
        Object[] params = new Object[] {studentItem};
        List<StudentStatusItem> itemListOrdered = 
            (List<StudentStatusItem>) getHibernateTemplate().find(FIND_BY_STUDENT_ORDERED_HQL, params);
        
        StudentStatusItem mostRecentStatus = null;
        // Scans the whole list and keeps the latest entry created on or before now; an entry equal
        // to now qualifies. Returns null when none qualify.
        if (itemListOrdered != null && itemListOrdered.size() > 0) {
            for (StudentStatusItem item : itemListOrdered) {
                if (item.getDateCreated().compareTo(now) <= 0) {
                    if (mostRecentStatus != null) {
                        if (mostRecentStatus.getDateCreated().compareTo(item.getDateCreated()) < 0) {
                            mostRecentStatus = item;
                        }
                    } else { 
                        mostRecentStatus = item;
                    }
                }
            }
        }
        return mostRecentStatus;
    }
    

    
    /**
     * Retrieves the first status entry for student item whose time frame ends on or after the given date.
     * @param studentItem the student
     * @param date the date, or null for the current time
     * @return StudentStatusItem
     */
    @SuppressWarnings("unchecked")
    public StudentStatusItem findFirstStatusAfterDate(PL2StudentItem studentItem, Date date) {
        // A null date means the current time.
        if (date == null) {
            date = new Date();
        }
        Object[] params = new Object[] {studentItem, date};
        List<StudentStatusItem> itemListOrdered = 
            (List<StudentStatusItem>) getHibernateTemplate().find(FIND_BY_DATE_HQL, params);
        StudentStatusItem firstStatus = null;
        if (itemListOrdered != null && !itemListOrdered.isEmpty()) {
            // Element 0 is the entry whose time frame ends earliest on or after the date.
            firstStatus = itemListOrdered.get(0);
        }
        return firstStatus;
    }
    
   /**
    * Retrieves list of student status items for the given student in start to end date time frame
    * @param studentItem the student
    * @param startDate the start of the time frame
    * @param endDate the end of the time frame
    * @return list of StudentStatusItem
    */
   @SuppressWarnings("unchecked")
   public List<StudentStatusItem> findByStudent(PL2StudentItem studentItem, Date startDate, Date endDate) {
       List<StudentStatusItem> statusItems = new ArrayList<StudentStatusItem>();
       Session session = getSession();
       try {
       SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_STUDENT_DATE_RANGE_SQL);
       // Dates are sent as text at whole-second precision in the JVM default time zone.
       // Milliseconds are dropped.
       SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       sqlQuery.setParameter("studentId", (Long) studentItem.getId());
       sqlQuery.setParameter("startDate", format.format(startDate));
       sqlQuery.setParameter("endDate", format.format(endDate));
       List<Object> results = sqlQuery.list();
       for (Object row : results) {
           try {
               // A row that fails to parse or load is logged and skipped, so the list can be
               // shorter than the id result.
               Long statusId = Long.parseLong(row.toString());
               statusItems.add(this.get(statusId));
           } catch (Exception e) {
               logger.error(ServletHelper.stackTrace(e));
           }
       }
       } finally {
           releaseSession(session);
       }
       return statusItems;
   }
   
   /** 
    * Retrieves a map of the counts for each status type, for a given advisor
    * before the given date.
    */
   public Map<String, Integer> findStatusCounts(AdvisorItem advisorItem, Date before) {
       Map<String, Integer> statusCountMap = new HashMap<String, Integer>();
       Session session = getSession();
       try {
       SQLQuery sqlQuery = session.createSQLQuery(FIND_STATUS_COUNTS_SQL);
       // These scalar names must match the column labels the select list returns. They fix row[0]
       // as a String and row[1] as an Integer. Changing the select expressions means changing
       // these too.
       sqlQuery.addScalar("ss.STATUS", Hibernate.STRING)
           .addScalar("COUNT(ss.STATUS)", Hibernate.INTEGER);
       SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       sqlQuery.setParameter("advisorId", (Long) advisorItem.getId());
       // Comparison is strict, so entries created exactly at this time are excluded.
       sqlQuery.setParameter("beforeDate", format.format(before));
       List<Object[]> results = sqlQuery.list();
       for (Object[] row : results) {
           try {
               String status = row[0].toString();
               // GROUP BY yields one row per status, so each key is put once. A status with no
               // students is absent from the map rather than zero. A bad row is logged and left
               // out.
               Integer count = Integer.parseInt(row[1].toString());
               statusCountMap.put(status, count);
           } catch (Exception e) {
               logger.error(ServletHelper.stackTrace(e));
           }
       }
       // The session is released only after all rows have been read.
       } finally {
           releaseSession(session);
       }
       return statusCountMap;
   }
    
}
