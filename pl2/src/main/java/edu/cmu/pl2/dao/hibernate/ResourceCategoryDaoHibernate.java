package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.ResourceCategoryDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * ResourceCategoryDaoHibernate.
 */
public class ResourceCategoryDaoHibernate extends AbstractDaoHibernate implements ResourceCategoryDao {

    /**
     * This native SQL returns only category ids, one per mapping row. A strategy mapped twice to
     * the same category yields that id twice, so the returned list can hold duplicates.
     */
    private static final String FIND_BY_STRATEGY =
        "SELECT cat.resource_category_id " +
        "FROM resource_category cat, strategy_resource_category_map map " +
        "WHERE map.strategy_option_id = ? " +
        "AND map.resource_category_id = cat.resource_category_id ";

    /**
     * Default constructor.
     */
    public ResourceCategoryDaoHibernate() {}

    /**
     * Loads ResourceCategoryItem without querying DB.
     * @param id Long
     * @return ResourceCategoryItem
     */
    public ResourceCategoryItem get(Long id) {
        return (ResourceCategoryItem)get(ResourceCategoryItem.class, id);
    }

    /**
     * Loads ResourceCategoryItem by querying DB.
     * @param id Long
     * @return ResourceCategoryItem
     */
    public ResourceCategoryItem find(Long id) {
        return (ResourceCategoryItem)find(ResourceCategoryItem.class, id);
    }

    /**
     * Load all ResourceCategoryItem by querying DB.
     * @return List<ResourceCategoryItem>
     */
    public List<ResourceCategoryItem> findAll() {
        return getHibernateTemplate().find("from " + ResourceCategoryItem.class.getName());
    }

    /**
     * Return a List of ResourceCategoryItem to which a particular strategy has been mapped.
     * @param strategyItem the StrategyOptionItem of interest.
     * @return A List of ResourceCategoryItem that are mapped to the strategy.
     */
    public List<ResourceCategoryItem> findByStrategy(StrategyOptionItem strategyItem) {
        // The result is empty, not null, when the strategy has no mapped categories.
        List<ResourceCategoryItem> resourceCategories = new ArrayList<ResourceCategoryItem>();

        // Each id is loaded through the factory's ResourceCategoryDao get, which by its own doc
        // does not query the database.
        ResourceCategoryDao resCatDao = DaoFactory.DEFAULT.getResourceCategoryDao();

        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_STRATEGY);
        // strategyItem must be non-null and carry a Long id, or the cast throws before any query.
        sqlQuery.setLong(0, (Long)strategyItem.getId());

        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                // A single selected column makes each row a scalar rather than an Object[].
                // toString avoids depending on the driver's numeric class.
                Long resourceCatId = Long.parseLong(row.toString());
                resourceCategories.add(resCatDao.get(resourceCatId));
            }
            catch (Exception e) {
                logger.error("Exception getting resource categories in ResourceCategoryDao: "
                             + ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }

        return resourceCategories;
    }

} // class ResourceCategoryDaoHibernate
