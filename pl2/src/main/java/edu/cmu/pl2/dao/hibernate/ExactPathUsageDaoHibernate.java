/*
 * Reads exact-path usage records for one student through HQL on the inherited Hibernate template.
 * It can return all of a student's rows, the rows whose time frame ended before a date, the latest
 * row created before a moment, or the rows created strictly inside a date range. Each query binds
 * the student and any dates positionally, so every params array must follow the order of the ?
 * marks.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.ExactPathUsageDao;
import edu.cmu.pl2.item.ExactPathUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.List;

/**
 * Implementation of the ExactPathUsageDao interface.
 *
 */
public class ExactPathUsageDaoHibernate extends AbstractDaoHibernate
    implements ExactPathUsageDao {

    /**
     * The single positional parameter takes a PL2StudentItem, and the rows are unordered.
     */
    private static final String FIND_BY_STUDENT_HQL =
        "from ExactPathUsageItem exact_path_usage where student_id = ?";
    
    /**
     * The test is strict, so a time frame ending exactly at the given date is left out.
     */
    private static final String FIND_BY_STUDENT_WITH_DATE_HQL =
        "from ExactPathUsageItem exact_path_usage "
            + "where student_id = ? "
            + "and time_frame_end < ? ";
    
    /**
     * This newest-first list is what findStudentMostRecentUsage scans.
     */
    private static final String FIND_BY_STUDENT_ORDERED_HQL =
        "from ExactPathUsageItem exact_path_usage "
            + "where student_id = ? order by date_created desc ";
    
    /**
     * Both date bounds are exclusive, and the results come back newest-first.
     */
    private static final String FIND_BY_DATE_RANGE_HQL =
        "from ExactPathUsageItem exact_path_usage "
            + "where student_id = ? " 
            + " and date_created > ? "
            + "and date_created < ? "
            + " order by date_created desc ";

    /** {@inheritDoc} */
    public ExactPathUsageItem get(Long id) {
        return (ExactPathUsageItem)get(ExactPathUsageItem.class, id);
    }

    /** {@inheritDoc} */
    public ExactPathUsageItem find(Long id) {
        return (ExactPathUsageItem)find(ExactPathUsageItem.class, id);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<ExactPathUsageItem> findAll() {
        // The HQL is built from the fully qualified class name, so every usage row is returned.
        return getHibernateTemplate().find("from "
                                           + ExactPathUsageItem.class.getName());
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<ExactPathUsageItem> findByStudent(
        PL2StudentItem studentItem) {

        Object[] params = { studentItem };
        List<ExactPathUsageItem> itemList =
                getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<ExactPathUsageItem> findByStudent(
        PL2StudentItem studentItem, Date before) {

        // The student must come first and the cutoff second, to match the two ? marks.
        Object[] params = { studentItem, before };
        List<ExactPathUsageItem> itemList =
                getHibernateTemplate().find(FIND_BY_STUDENT_WITH_DATE_HQL, params);
        return itemList;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public ExactPathUsageItem findStudentMostRecentUsage(
            PL2StudentItem studentItem, Date now) {
        // A null cutoff defaults to the current time.
        if (now == null) {
            now = new Date();
        }
        Object[] params = { studentItem };
        List<ExactPathUsageItem> itemListOrdered =
                getHibernateTemplate().find(FIND_BY_STUDENT_ORDERED_HQL, params);

        ExactPathUsageItem mostRecentExactPathUsage = null;

        if ((itemListOrdered != null) && (itemListOrdered.size() > 0)) {
            for (ExactPathUsageItem item : itemListOrdered) {
                // The test is strict. For example, with usages created at 12:00 and 08:00 and now
                // at 12:00, the 12:00 row is skipped because it is not before now, and 08:00 is
                // returned.
                if (item.getDateCreated().compareTo(now) < 0) {  // item before now
                    if (mostRecentExactPathUsage != null) { // we have it set already
                        // The later creation date wins, and on equal dates the row met first in
                        // list order stays. The method returns null if no usage falls before now.
                        if (mostRecentExactPathUsage.getDateCreated()
                                .compareTo(item.getDateCreated()) < 0) { // later
                            mostRecentExactPathUsage = item;
                        }
                    } else { // not set yet, so set this one
                        mostRecentExactPathUsage = item;
                    }
                }
            }
        }

        return mostRecentExactPathUsage;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<ExactPathUsageItem> getUsageInDateRange(
            PL2StudentItem studentItem,
            Date prevSessionDate,
            Date thisSessionDate) {
        // prevSessionDate is the lower bound and thisSessionDate the upper one. A usage created
        // exactly at either bound is excluded, and if prevSessionDate is not before
        // thisSessionDate, no row can match.
        Object[] params = { studentItem, prevSessionDate, thisSessionDate };
        List<ExactPathUsageItem> itemListOrdered =
                getHibernateTemplate().find(FIND_BY_DATE_RANGE_HQL, params);
        return itemListOrdered;
    }

}
