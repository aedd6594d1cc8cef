package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.AleksClassDao;
import edu.cmu.pl2.item.AleksClassItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.List;

/**
 * ALEKS Class Hibernate DAO implementation.
 */
public class AleksClassDaoHibernate extends AbstractDaoHibernate
                                    implements AleksClassDao {

    /** Query to find AleksClassItem by institution. */
    private static final String FIND_BY_INSTITUTION_HQL =
        "FROM AleksClassItem aleks_class "
        + "WHERE institution_id = ?";

    /** Query to find AleksClassItem by institution and date. */
    private static final String FIND_BY_INSTITUTION_WITH_DATE_HQL =
        "FROM AleksClassItem aleks_class "
        + "WHERE institution_id = ? "
        + "AND start_date >= ? "
        + "AND end_date <= ? ";

    /** Query to find AleksClassItem by date. */
    private static final String FIND_BY_DATE_RANGE_HQL =
        "FROM AleksClassItem aleks_class "
        + "WHERE start_date >= ? "
        + "AND end_date <= ?";

    /** Get the AleksClassItem with the ID specified. */
    @Override
    public AleksClassItem get(Long id) { return (AleksClassItem)get(AleksClassItem.class, id); }

    /** Find the AleksClassItem with the ID specified. */
    @Override
    public AleksClassItem find(Long id) {return (AleksClassItem)find(AleksClassItem.class, id); }

    /** Find all AleksClassItems. */
    @Override
    public List<AleksClassItem> findAll() {
        return (List<AleksClassItem>)getHibernateTemplate().find(
                "from " + AleksClassItem.class.getName());
    }

    /** Find all AleksClassItems for a given institution. */
    @Override
    public List<AleksClassItem> findByInstitution(InstitutionItem institutionItem) {
        Object[] args = { institutionItem };
        List<AleksClassItem> itemList = getHibernateTemplate().find(FIND_BY_INSTITUTION_HQL, args);
        return itemList;
    }

    /** Find all AleksClassItems for a given institution and date. */
    @Override
    public List<AleksClassItem> findByInstitutionAndDate(
        InstitutionItem institutionItem, Date theDate) {
        // The same date fills both date placeholders. A class therefore matches only when it
        // starts on or after that instant and ends on or before it. The institution must come
        // first to line up with the first placeholder.
        Object[] args = { institutionItem, theDate, theDate };
        List<AleksClassItem> itemList =
            getHibernateTemplate().find(FIND_BY_INSTITUTION_WITH_DATE_HQL, args);
        return itemList;
    }

    /**
     * Find all AleksClassItems that start on or after and end on or before the date given.
     * @param theDate the date
     * @return a list of items
     */
    @Override
    public List<AleksClassItem> findByDate(Date theDate) {
        // One date bounds both ends of the range, and both comparisons include the date itself.
        Object[] args = { theDate, theDate };
        List<AleksClassItem> itemList = getHibernateTemplate().find(FIND_BY_DATE_RANGE_HQL, args);
        return itemList;
    }
}
