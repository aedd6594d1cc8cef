package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.DreamBoxUsageDao;
import edu.cmu.pl2.item.DreamBoxUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.List;

/**
 * Dao class for DreamBoxUsageItem.
 * 
 */
public class DreamBoxUsageDaoHibernate extends AbstractDaoHibernate
        implements DreamBoxUsageDao {
    /** Find DreamBoxUsage by student query. */
    private static final String FIND_BY_STUDENT_HQL =
        "from DreamBoxUsageItem dreambox_usage "
            + "where student_id = ?";

    /** Find DreamBoxUsage by student within a date query. */
    private static final String FIND_BY_STUDENT_WITH_DATE_HQL =
        "from DreamBoxUsageItem dreambox_usage "
            + "where student_id = ? and time_frame_end < ? ";

    /** Find DreamBoxUsage by student query ordered by date_created. */
    private static final String FIND_BY_STUDENT_ORDERED_HQL =
        "from DreamBoxUsageItem dreambox_usage "
            + "where student_id = ? order by date_created desc ";

    /** Find DreamBoxUsage by student between certain dates. */
    private static final String FIND_BY_DATE_RANGE_HQL = 
        "from DreamBoxUsageItem dreambox_usage "
            + "where student_id = ? "
            + " and date_created > ? "
            + "and date_created < ? "
            + " order by date_created desc ";

    /**
     * Get the DreamBoxUsageItem for a given id.
     * @param id the id
     * @return an DreamBoxUsageItem
     */
    public DreamBoxUsageItem get(Long id) {
        return (DreamBoxUsageItem)get(DreamBoxUsageItem.class, id);
    }

    /**
     * Find the DreamBoxUsageItem for a given id.
     * @param id the id
     * @return an DreamBoxUsageItem
     */
    public DreamBoxUsageItem find(Long id) {
        return (DreamBoxUsageItem)find(DreamBoxUsageItem.class, id);
    }

    /**
     * Find all DreamBoxUsageItem.
     * @return a list of DreamBoxUsageItem
     */
    @SuppressWarnings("unchecked")
    public List<DreamBoxUsageItem> findAll() {
        // The entity name is the fully qualified class name; returns every DreamBoxUsageItem row
        // unfiltered.
        return getHibernateTemplate().find("from " + DreamBoxUsageItem.class.getName());
    }

    /**
     * Search for the collection of DreamBoxUsageItems associated 
     * with a given PL2StudentItem.
     * @param studentItem the PL2StudentItem
     * @return a collection of DreamBoxUsageItems
     */
    @SuppressWarnings("unchecked")
    public List<DreamBoxUsageItem> findByStudent(PL2StudentItem studentItem) {
        // Binds the student entity to student_id.
        final Object[] params = new Object[] { studentItem };
        List<DreamBoxUsageItem> itemList =
            (List<DreamBoxUsageItem>)getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);
        return itemList;
    }

    /**
     * Search for the collection of DreamBoxUsageItems associated
     * with a given PL2StudentItem.
     * @param studentItem the PL2StudentItem
     * @param before the date that the dreambox usage happened before
     * @return a collection of DreamBoxUsageItems
     */
    @SuppressWarnings("unchecked")
    public List<DreamBoxUsageItem> findByStudent(PL2StudentItem studentItem, Date before) {
        // Placeholders take the student, then the cutoff; usage whose time_frame_end equals before
        // is excluded.
        final Object[] params = new Object[] { studentItem, before };
        List<DreamBoxUsageItem> itemList =
            (List<DreamBoxUsageItem>)getHibernateTemplate().find(FIND_BY_STUDENT_WITH_DATE_HQL, params);
        return itemList;
    }

    /**
     * Search for the most recent DreamBoxUsageItem associated
     * with a given PL2StudentItem before the now date.
     * @param studentItem the PL2StudentItem
     * @param now the date when the most recent dreambox usage happened 
     * @return a DreamBoxUsageItem
     */
    @SuppressWarnings("unchecked")
    public DreamBoxUsageItem findStudentMostRecentUsage(PL2StudentItem studentItem, Date now) {
        // A null now means the current time.
        if (now == null) {
            now = new Date();
        }
        final Object[] params = new Object[] { studentItem };
        List<DreamBoxUsageItem> itemListOrdered =
            (List<DreamBoxUsageItem>)getHibernateTemplate().find(FIND_BY_STUDENT_ORDERED_HQL, params);

        // Keeps the usage with the latest date_created strictly before now; a tie keeps the first
        // one met. Each item needs a non-null creation date or the comparison throws. Returns null
        // when nothing qualifies.
        DreamBoxUsageItem mostRecentDreamBoxUsage = null;
        if (itemListOrdered != null && itemListOrdered.size() > 0) {
            for (DreamBoxUsageItem item : itemListOrdered) {
                if (item.getDateCreated().compareTo(now) < 0) {
                    if (mostRecentDreamBoxUsage != null) {
                        if (mostRecentDreamBoxUsage.getDateCreated().compareTo(item.getDateCreated()) < 0) {
                            mostRecentDreamBoxUsage = item;
                        }
                    } else {
                        mostRecentDreamBoxUsage = item;
                    }
                }
            }
        }
        return mostRecentDreamBoxUsage;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public List<DreamBoxUsageItem> getUsageInDateRange(PL2StudentItem studentItem, Date prevSessionDate, Date thisSessionDate) {
        final Object[] params = new Object[] { studentItem, prevSessionDate, thisSessionDate };
        List<DreamBoxUsageItem> itemListOrdered =
            (List<DreamBoxUsageItem>)getHibernateTemplate().find(FIND_BY_DATE_RANGE_HQL, params);
        return itemListOrdered;
    }

}
