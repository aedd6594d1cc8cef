package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.AleksUsageDao;
import edu.cmu.pl2.item.AleksUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.List;

/**
 * Dao class for AleksUsageItem.
 * 
 */
public class AleksUsageDaoHibernate extends AbstractDaoHibernate
        implements AleksUsageDao {
    /** Find AleksUsage by student query. */
    private static final String FIND_BY_STUDENT_HQL =
        "from AleksUsageItem aleks_usage "
            + "where student_id = ?";

    /** Find AleksUsage by student within a date query. */
    private static final String FIND_BY_STUDENT_WITH_DATE_HQL =
        "from AleksUsageItem aleks_usage "
            + "where student_id = ? and time_frame_end < ? ";

    /** Find AleksUsage by student query ordered by date_created. */
    private static final String FIND_BY_STUDENT_ORDERED_HQL =
        "from AleksUsageItem aleks_usage "
            + "where student_id = ? order by date_created desc ";

    /** Find AleksUsage by student with a given time frame start and end. */
    @SuppressWarnings("unused")
    private static final String FIND_BY_STUDENT_AND_DATES_HQL =
        "FROM AleksUsageItem aleks_usage "
            + "WHERE student_id = ? "
            + " AND time_frame_start = ? "
            + " AND time_frame_end = ? ";

    /** Find AleksUsage by student between certain dates. */
    private static final String FIND_BY_DATE_RANGE_HQL = 
        "from AleksUsageItem aleks_usage "
            + "where student_id = ? "
            + " and time_frame_end BETWEEN ? AND ? "
            + " order by time_frame_end desc ";

    /**
     * Get the AleksUsageItem for a given id.
     * @param id the id
     * @return an AleksUsageItem
     */
    public AleksUsageItem get(Long id) {
        // Returns whatever the inherited id lookup yields for AleksUsageItem.
        return (AleksUsageItem)get(AleksUsageItem.class, id);
    }

    /**
     * Find the AleksUsageItem for a given id.
     * @param id the id
     * @return an AleksUsageItem
     */
    public AleksUsageItem find(Long id) {
        return (AleksUsageItem)find(AleksUsageItem.class, id);
    }

    /**
     * Find all AleksUsageItem.
     * @return a list of AleksUsageItem
     */
    @SuppressWarnings("unchecked")
    public List<AleksUsageItem> findAll() {
        // The entity name is the fully qualified class name, so this matches every AleksUsageItem
        // row with no filter and no set order.
        return getHibernateTemplate().find("from " + AleksUsageItem.class.getName());
    }

    /**
     * Search for the collection of AleksUsageItems associated 
     * with a given PL2StudentItem.
     * @param studentItem the PL2StudentItem
     * @return a collection of AleksUsageItems
     */
    @SuppressWarnings("unchecked")
    public List<AleksUsageItem> findByStudent(PL2StudentItem studentItem) {
        // The single positional parameter binds the student entity to student_id in the HQL.
        final Object[] params = new Object[] { studentItem };
        List<AleksUsageItem> itemList =
            (List<AleksUsageItem>)getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }

    /**
     * Search for the collection of AleksUsageItems associated
     * with a given PL2StudentItem.
     * @param studentItem the PL2StudentItem
     * @param before the date that the aleks usage happened before
     * @return a collection of AleksUsageItems
     */
    @SuppressWarnings("unchecked")
    public List<AleksUsageItem> findByStudent(PL2StudentItem studentItem, Date before) {
        // Parameter order must follow the placeholders: student first, then the cutoff. The cutoff
        // is exclusive, so usage whose time_frame_end equals before is left out.
        final Object[] params = new Object[] { studentItem, before };
        List<AleksUsageItem> itemList =
            (List<AleksUsageItem>)getHibernateTemplate().find(FIND_BY_STUDENT_WITH_DATE_HQL, params);
        return itemList;
    }

    /**
     * Search for the most recent AleksUsageItem associated
     * with a given PL2StudentItem before the now date.
     * @param studentItem the PL2StudentItem
     * @param now the date when the most recent aleks usage happened 
     * @return an AleksUsageItem
     */
    @SuppressWarnings("unchecked")
    public AleksUsageItem findStudentMostRecentUsage(PL2StudentItem studentItem, Date now) {
        // A null now means the current time.
        if (now == null) {
            now = new Date();
        }
        final Object[] params = new Object[] { studentItem };
        List<AleksUsageItem> itemListOrdered =
            (List<AleksUsageItem>)getHibernateTemplate().find(FIND_BY_STUDENT_ORDERED_HQL, params);

        // Keeps the item with the latest date_created strictly before now; items created at or
        // after now are skipped. A tie keeps the first item met, since only a strictly later date
        // replaces it. Returns null when the student has no usage or none before now.
        AleksUsageItem mostRecentAleksUsage = null;
        if (itemListOrdered != null && itemListOrdered.size() > 0) {
            for (AleksUsageItem item : itemListOrdered) {
                // Every item needs a non-null creation date, or this comparison throws.
                if (item.getDateCreated().compareTo(now) < 0) {
                    if (mostRecentAleksUsage != null) {
                        if (mostRecentAleksUsage.getDateCreated().compareTo(item.getDateCreated()) < 0) {
                            mostRecentAleksUsage = item;
                        }
                    } else {
                        mostRecentAleksUsage = item;
                    }
                }
            }
        }
        return mostRecentAleksUsage;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public List<AleksUsageItem> getUsageInDateRange(PL2StudentItem studentItem,
                                                    Date prevSessionDate, Date thisSessionDate) {
        // Parameters follow the placeholders: student, then range start, then range end. BETWEEN
        // includes both ends, so usage ending exactly at either session date is returned. Results
        // come newest time_frame_end first, and a start later than the end yields an empty list.
        final Object[] params = new Object[] { studentItem, prevSessionDate, thisSessionDate };
        List<AleksUsageItem> itemListOrdered =
            (List<AleksUsageItem>)getHibernateTemplate().find(FIND_BY_DATE_RANGE_HQL, params);
        return itemListOrdered;
    }

}
