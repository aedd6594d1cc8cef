/*
 * Reads a student's Mathia usage records through Spring's HibernateTemplate, binding the student
 * and any dates to the positional placeholders of fixed HQL strings in array order. Besides
 * lookups by id and a load of every row, it filters a student's rows by time-frame end, by an
 * exact time frame or by a creation-date window. The most-recent lookup loads all of the student's
 * rows newest first and picks in Java the latest one created before a cutoff, either the caller's
 * time or the clock. Only the constant query strings are shared between calls.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.MathiaUsageDao;
import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.List;

/**
 * Implementation of the MathiaUsageDao interface.
 *
 */
public class MathiaUsageDaoHibernate extends AbstractDaoHibernate
    implements MathiaUsageDao {

    /**
     * Matches every usage row of the student with no date filter or ordering.
     */
    private static final String FIND_BY_STUDENT_HQL =
        "from MathiaUsageItem mathia_usage where student_id = ?";
    
    /**
     * The cutoff is strict: a usage whose time frame ends exactly at the given date is left out.
     */
    private static final String FIND_BY_STUDENT_WITH_DATE_HQL =
        "from MathiaUsageItem mathia_usage "
            + "where student_id = ? "
            + "and time_frame_end < ? ";
    
    /** Only usages with exactly this time frame start and end match. */
    private static final String FIND_BY_STUDENT_AND_DATES_HQL =
        "from MathiaUsageItem mathia_usage "
            + "where student_id = ? "
            + "and time_frame_start = ? "
            + "and time_frame_end = ? ";
    
    /**
     * Sorted newest first by creation date, so the first row created before the cutoff is already
     * the latest.
     */
    private static final String FIND_BY_STUDENT_ORDERED_HQL =
        "from MathiaUsageItem mathia_usage "
            + "where student_id = ? order by date_created desc ";
    
    /**
     * Both creation-date bounds are exclusive, so a usage created exactly at either session date
     * is not returned; matches come back newest first.
     */
    private static final String FIND_BY_DATE_RANGE_HQL =
        "from MathiaUsageItem mathia_usage "
            + "where student_id = ? " 
            + " and date_created > ? "
            + "and date_created < ? "
            + " order by date_created desc ";

    /** {@inheritDoc} */
    public MathiaUsageItem get(Long id) {
        // Delegates to the inherited lookup keyed by the entity class; the cast narrows its
        // general return type to the usage item.
        return (MathiaUsageItem)get(MathiaUsageItem.class, id);
    }

    /** {@inheritDoc} */
    public MathiaUsageItem find(Long id) {
        return (MathiaUsageItem)find(MathiaUsageItem.class, id);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<MathiaUsageItem> findAll() {
        // HQL takes the fully qualified class name as the entity name; with no where clause every
        // usage row of every student is loaded.
        return getHibernateTemplate().find("from "
                                           + MathiaUsageItem.class.getName());
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<MathiaUsageItem> findByStudent(
        PL2StudentItem studentItem) {

        Object[] params = { studentItem };
        List<MathiaUsageItem> itemList =
                getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<MathiaUsageItem> findByStudent(
        PL2StudentItem studentItem, Date before) {

        Object[] params = { studentItem, before };
        List<MathiaUsageItem> itemList =
                getHibernateTemplate().find(FIND_BY_STUDENT_WITH_DATE_HQL, params);
        return itemList;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<MathiaUsageItem> findByStudentAndDates(
        PL2StudentItem studentItem, Date startDate, Date endDate) {

        // The order must match the placeholders: student, then start, then end.
        Object[] params = { studentItem, startDate, endDate };
        // Both dates are compared for equality against the stored values, so a row whose start or
        // end differs from them by any amount does not match.
        List<MathiaUsageItem> itemList =
                getHibernateTemplate().find(FIND_BY_STUDENT_AND_DATES_HQL, params);
        return itemList;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public MathiaUsageItem findStudentMostRecentUsage(
            PL2StudentItem studentItem, Date now) {
        // A null time means the wall clock, so only usages created before this call count.
        if (now == null) {
            now = new Date();
        }
        Object[] params = { studentItem };
        List<MathiaUsageItem> itemListOrdered =
                getHibernateTemplate().find(FIND_BY_STUDENT_ORDERED_HQL, params);

        MathiaUsageItem mostRecentMathiaUsage = null;

        // Example: rows created 14:00 and 12:00 with now at 14:00; 14:00 is not strictly before
        // now and is skipped, so the 12:00 row is returned.
        if ((itemListOrdered != null) && (itemListOrdered.size() > 0)) {
            for (MathiaUsageItem item : itemListOrdered) {
                // Only usages created strictly before now count; of two with equal creation
                // dates the first is kept. Null is returned when none qualify.
                if (item.getDateCreated().compareTo(now) < 0) {  // item before now
                    if (mostRecentMathiaUsage != null) { // we have it set already
                        if (mostRecentMathiaUsage.getDateCreated()
                                .compareTo(item.getDateCreated()) < 0) { // later
                            mostRecentMathiaUsage = item;
                        }
                    } else { // not set yet, so set this one
                        mostRecentMathiaUsage = item;
                    }
                }
            }
        }

        return mostRecentMathiaUsage;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<MathiaUsageItem> getUsageInDateRange(
            PL2StudentItem studentItem,
            Date prevSessionDate,
            Date thisSessionDate) {
        // The array order must match the placeholders: student, then the lower bound, then the
        // upper bound.
        Object[] params = { studentItem, prevSessionDate, thisSessionDate };
        List<MathiaUsageItem> itemListOrdered =
                getHibernateTemplate().find(FIND_BY_DATE_RANGE_HQL, params);
        return itemListOrdered;
    }

}
