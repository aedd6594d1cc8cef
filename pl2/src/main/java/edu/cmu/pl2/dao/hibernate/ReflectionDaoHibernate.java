package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.ReflectionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * ReflectionDaoHibernate.
 */
public class ReflectionDaoHibernate extends AbstractDaoHibernate implements ReflectionDao {

    /**
     * Newest reflections come first. The student item itself is bound to the parameter, not its
     * id.
     */
    private static final String FIND_BY_STUDENT_HQL =
        "from ReflectionItem reflection where student_id = ? " +
        " ORDER BY date_created DESC ";

    private static final String FIND_BY_ADVISOR_HQL =
        "from ReflectionItem reflection where advisor_id = ?";

    /**
     * Only rows flagged is_background = 1 for this exact student and advisor pair, newest first.
     * Callers wanting the latest background take the first element.
     */
    private static final String FIND_BACKGROUND_HQL =
        "from ReflectionItem reflection where student_id = ? and advisor_id = ? and " +
        "is_background = 1 order by date_created desc ";

    /** SQL for counting the number of reflections per school after a certain date. */
    private static final String COUNT_NUM_REFLECTIONS_PER_SCHOOLS_SQL =
        "SELECT a.institution_id, count(r.reflection_id) " +
        "FROM reflection r JOIN advisor a ON r.advisor_id = a.advisor_id " +
        "WHERE r.date_created > ? GROUP BY a.institution_id";

    /** SQL for counting the number of reflections per advisor after a certain date. */
    private static final String COUNT_NUM_REFLECTIONS_PER_ADVISOR_SQL =
        "SELECT a.advisor_id, count(r.reflection_id) " +
        "FROM reflection r JOIN advisor a ON r.advisor_id = a.advisor_id " +
        "WHERE r.date_created > ? GROUP BY a.advisor_id";

    /** SQL for counting the number of reflections per advisor at a school after a certain date. */
    private static final String COUNT_NUM_REFLECTIONS_PER_ADVISOR_AT_A_SCHOOL_SQL =
        "SELECT a.advisor_id, count(r.reflection_id) " +
        "FROM reflection r JOIN advisor a ON r.advisor_id = a.advisor_id " +
        "WHERE r.date_created > ? AND a.institution_id = ? GROUP BY a.advisor_id";

    /** SQL for counting the number of reflections per student at a school after a certain date. */
    private static final String COUNT_NUM_REFLECTIONS_PER_STUDENT_AT_A_SCHOOL_SQL =
        "SELECT s.student_id, count(r.reflection_id) " +
        "FROM reflection r JOIN student s ON r.student_id = s.student_id " +
        "WHERE r.date_created > ? AND s.institution_id = ? GROUP BY s.student_id";

    /**
     * Default constructor.
     */
    public ReflectionDaoHibernate() {}

    /**
     * Loads ReflectionItem without querying DB.
     * @param id Long
     * @return ReflectionItem
     */
    public ReflectionItem get(Long id) {
        return (ReflectionItem)get(ReflectionItem.class, id);
    }

    /**
     * Loads ReflectionItem by querying DB.
     * @param id Long
     * @return ReflectionItem
     */
    public ReflectionItem find(Long id) {
        return (ReflectionItem)find(ReflectionItem.class, id);
    }

    /**
     * Load all ReflectionItem by querying DB.
     * @return List<ReflectionItem>
     */
    public List<ReflectionItem> findAll() {
        return getHibernateTemplate().find("from " + ReflectionItem.class.getName());
    }

    /**
     * Load by student.
     * @param studentItem PL2StudentItem
     * @return List<ReflectionItem>
     */
    public List<ReflectionItem> findByStudent(PL2StudentItem studentItem) {
        Object[] params = {studentItem};
        @SuppressWarnings("unchecked")
        List<ReflectionItem> itemList = getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }

    /**
     * Load by advisor.
     * @param advisorItem AdvisorItem
     * @return List<ReflectionItem>
     */
    public List<ReflectionItem> findByAdvisor(AdvisorItem advisorItem) {
        Object[] params = {advisorItem};
        @SuppressWarnings("unchecked")
        List<ReflectionItem> itemList = getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);
        return itemList;
    }

    /**
     * Load ReflectionItem by query for background for given student-
     * @param studentItem PL2StudentItem
     * @param advisorItem AdvisorItem
     * @return List<ReflectionItem>
     */
    public List<ReflectionItem> findBackground(PL2StudentItem studentItem, AdvisorItem advisorItem) {
        Object[] params = {studentItem, advisorItem};
        @SuppressWarnings("unchecked")
        List<ReflectionItem> itemList = getHibernateTemplate().find(FIND_BACKGROUND_HQL, params);
        return itemList;
    }

    /**
     * Count the number of reflection per school after 'from'
     * @param from if null, will count from beginning of time
     * @return a map of institution ids to number of reflections that occured at that institution
     */
    public Map<Long, Integer> numReflectionsPerSchool(Date from) {
        // The result is empty, not null, when no reflection is newer than from.
        Map<Long, Integer> numReflections = new HashMap<Long, Integer>();

        // A null from becomes the epoch, so every row dated after the epoch counts. The comparison
        // is strict, so a row dated exactly at the epoch is left out.
        if(from == null) {
            from = new Date(0);
        }

        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_REFLECTIONS_PER_SCHOOLS_SQL);
        // The date is bound with setDate, which sends an SQL date, so the time of day in from is
        // not sent.
        sqlQuery.setDate(0, from);
        // Each row is an Object[] of {institution id, count}. Both values go through toString
        // because the numeric class the driver returns for ids and counts can vary.
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            // A row that fails to convert is logged and skipped. The other rows still land in the
            // map, so a missing key can mean a bad row as well as zero reflections.
            try {
                Object[] rowVals = (Object[])row;
                // GROUP BY yields one row per institution, so put never overwrites an entry.
                // Integer.parseInt throws on a count above Integer.MAX_VALUE, and that row is
                // skipped.
                numReflections.put(Long.parseLong(rowVals[0].toString()), Integer.parseInt(rowVals[1].toString()));
            }
            catch (Exception e) {
                logger.error("Exception getting number reflections in ReflectionDao: "
                             + ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return numReflections;
    }

    /**
     * Count the number of reflection per advisor after 'from'
     * @param from if null, will count from beginning of time
     * @return a map of advisor ids to number of reflections for that advisor
     */
    public Map<Long, Integer> numReflectionsPerAdvisor(Date from) {
        Map<Long, Integer> numReflections = new HashMap<Long, Integer>();

        if(from == null) {
            from = new Date(0);
        }

        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_REFLECTIONS_PER_ADVISOR_SQL);
        sqlQuery.setDate(0, from);
        // Each row is {advisor id, count}, one row per advisor. Advisors with no reflection after
        // from get no entry rather than a zero.
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                Object[] rowVals = (Object[])row;
                numReflections.put(Long.parseLong(rowVals[0].toString()), Integer.parseInt(rowVals[1].toString()));
            }
            catch (Exception e) {
                logger.error("Exception getting number reflections in ReflectionDao: "
                             + ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return numReflections;
    }

    /**
     * Count the number of reflection per advisor after 'from' from a particular institution
     * @param from if null, will count from beginning of time
     * @param institutionItem the institution whose advisors are counted
     * @return a map of advisor ids to number of reflections that occured at that institution
     */
    public Map<Long, Integer> numReflectionsPerAdvisor(Date from, InstitutionItem institutionItem) {
        Map<Long, Integer> numReflections = new HashMap<Long, Integer>();

        if(from == null) {
            from = new Date(0);
        }

        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_REFLECTIONS_PER_ADVISOR_AT_A_SCHOOL_SQL);
        sqlQuery.setDate(0, from);
        // institutionItem must be non-null and its id must be a Long, or the cast fails before the
        // query runs.
        sqlQuery.setLong(1, (Long)institutionItem.getId());
        // The rows are limited to advisors whose own institution_id matches. One row per advisor,
        // converted the same way as in the per-school count.
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                Object[] rowVals = (Object[])row;
                numReflections.put(Long.parseLong(rowVals[0].toString()), Integer.parseInt(rowVals[1].toString()));
            }
            catch (Exception e) {
                logger.error("Exception getting number reflections in ReflectionDao: "
                             + ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return numReflections;
    }

    /**
     * Count the number of reflection per student after 'from' at a particular institution
     * @param from if null, will count from beginning of time
     * @param institutionItem the institution whose students are counted
     * @return a map of student ids to number of reflections that occured at that institution
     */
    public Map<Long, Integer> numReflectionsPerStudent(Date from, InstitutionItem institutionItem) {
        Map<Long, Integer> numReflections = new HashMap<Long, Integer>();

        if(from == null) {
            from = new Date(0);
        }

        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_REFLECTIONS_PER_STUDENT_AT_A_SCHOOL_SQL);
        sqlQuery.setDate(0, from);
        // The institution filter applies to the student's institution_id, not the advisor's. A
        // student's reflections with an advisor elsewhere still count here.
        sqlQuery.setLong(1, (Long)institutionItem.getId());
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                Object[] rowVals = (Object[])row;
                // The key is the student id. A row that fails to convert is logged and left out.
                numReflections.put(Long.parseLong(rowVals[0].toString()), Integer.parseInt(rowVals[1].toString()));
            }
            catch (Exception e) {
                logger.error("Exception getting number reflections in ReflectionDao: "
                             + ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return numReflections;
    }

} // class ReflectionDaoHibernate
