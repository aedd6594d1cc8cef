/*
 * Reads a student's Imagine Math usage records through Spring's HibernateTemplate, each query
 * binding the student and any dates to the positional placeholders of a fixed HQL string in array
 * order. Three methods hand back the query result as is, while the most-recent lookup loads all of
 * the student's records newest first and filters them in Java against a cutoff time, either the
 * one the caller passes or the clock. Nothing is kept between calls except the constant query
 * strings.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.ImagineMathUsageDao;
import edu.cmu.pl2.item.ImagineMathUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.List;

/**
 * Implementation of the ImagineMathUsageDao interface.
 *
 */
public class ImagineMathUsageDaoHibernate extends AbstractDaoHibernate
    implements ImagineMathUsageDao {

    /**
     * Matches every usage row of the student with no date filter or ordering, so rows come back in
     * whatever order the database gives.
     */
    private static final String FIND_BY_STUDENT_HQL =
        "from ImagineMathUsageItem imagine_math_usage where student_id = ?";
    
    /**
     * The cutoff is strict: a usage whose time frame ends exactly at the given date is left out.
     */
    private static final String FIND_BY_STUDENT_WITH_DATE_HQL =
        "from ImagineMathUsageItem imagine_math_usage "
            + "where student_id = ? "
            + "and time_frame_end < ? ";
    
    /**
     * Sorted newest first by creation date, so the first row created before the cutoff is already
     * the latest and any later row can only tie or be older.
     */
    private static final String FIND_BY_STUDENT_ORDERED_HQL =
        "from ImagineMathUsageItem imagine_math_usage "
            + "where student_id = ? order by date_created desc ";
    
    /**
     * Both creation-date bounds are exclusive, so a usage created exactly at either session date
     * falls outside the range; matches come back newest first.
     */
    private static final String FIND_BY_DATE_RANGE_HQL =
        "from ImagineMathUsageItem imagine_math_usage "
            + "where student_id = ? " 
            + " and date_created > ? "
            + "and date_created < ? "
            + " order by date_created desc ";

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<ImagineMathUsageItem> findByStudent(
        PL2StudentItem studentItem) {

        Object[] params = { studentItem };
        List<ImagineMathUsageItem> itemList =
                getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<ImagineMathUsageItem> findByStudent(
        PL2StudentItem studentItem, Date before) {

        Object[] params = { studentItem, before };
        List<ImagineMathUsageItem> itemList =
                getHibernateTemplate().find(FIND_BY_STUDENT_WITH_DATE_HQL, params);
        return itemList;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public ImagineMathUsageItem findStudentMostRecentUsage(
            PL2StudentItem studentItem, Date now) {
        // A null time means the wall clock, so only usages created before this call count.
        if (now == null) {
            now = new Date();
        }
        Object[] params = { studentItem };
        List<ImagineMathUsageItem> itemListOrdered =
                getHibernateTemplate().find(FIND_BY_STUDENT_ORDERED_HQL, params);

        ImagineMathUsageItem mostRecentImagineMathUsage = null;

        // Example: rows created 10:00, 9:00 and 8:00 with now at 9:30; 10:00 fails the cutoff,
        // 9:00 is taken as the first match, and 8:00 is not later, so the 9:00 row is returned.
        if ((itemListOrdered != null) && (itemListOrdered.size() > 0)) {
            for (ImagineMathUsageItem item : itemListOrdered) {
                // Only usages created strictly before now count; of two with equal creation
                // dates the first is kept. Null is returned when none qualify.
                if (item.getDateCreated().compareTo(now) < 0) {  // item before now
                    if (mostRecentImagineMathUsage != null) { // we have it set already
                        if (mostRecentImagineMathUsage.getDateCreated()
                                .compareTo(item.getDateCreated()) < 0) { // later
                            mostRecentImagineMathUsage = item;
                        }
                    } else { // not set yet, so set this one
                        mostRecentImagineMathUsage = item;
                    }
                }
            }
        }

        return mostRecentImagineMathUsage;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<ImagineMathUsageItem> getUsageInDateRange(
            PL2StudentItem studentItem,
            Date prevSessionDate,
            Date thisSessionDate) {
        // The array order must match the placeholders: student, then the lower bound, then the
        // upper bound.
        Object[] params = { studentItem, prevSessionDate, thisSessionDate };
        List<ImagineMathUsageItem> itemListOrdered =
                getHibernateTemplate().find(FIND_BY_DATE_RANGE_HQL, params);
        return itemListOrdered;
    }

}
