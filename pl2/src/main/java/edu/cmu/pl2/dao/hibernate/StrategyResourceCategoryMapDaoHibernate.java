package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.StrategyResourceCategoryMapDao;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pl2.item.StrategyResourceCategoryMapId;
import edu.cmu.pl2.item.StrategyResourceCategoryMapItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This is the DaoHibernate to find information about strategy_resource_category_map objects.
 */
public class StrategyResourceCategoryMapDaoHibernate extends AbstractDaoHibernate
    implements StrategyResourceCategoryMapDao {

    
    /** query to produce the list of strategy-resource mappings for a given strategy option */
    private static final String FIND_BY_STRATEGY_OPTION_HQL = 
        "from StrategyResourceCategoryMapItem map where strategy_option_id = ?";

    /** query to produce the list of strategy-resource mappings for a given resource category */
    private static final String FIND_BY_RESOURCE_CATEGORY_HQL = 
        "from StrategyResourceCategoryMapItem map where resource_category_id = ?";

    
    /**
     * Default constructor
     */
    public StrategyResourceCategoryMapDaoHibernate() {}

    @Override
    public StrategyResourceCategoryMapItem get(StrategyResourceCategoryMapId id) {
        // The key is the composite StrategyResourceCategoryMapId rather than a Long.
        return (StrategyResourceCategoryMapItem) get(StrategyResourceCategoryMapItem.class, id);
    }

    @Override
    public StrategyResourceCategoryMapItem find(StrategyResourceCategoryMapId id) {
        return (StrategyResourceCategoryMapItem) find(StrategyResourceCategoryMapItem.class, id);
    }

    /**
     * Gets a list of all the strategy resource category mappings.
     * @return a list of strategy resource category items
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<StrategyResourceCategoryMapItem> findAll() {
        return getHibernateTemplate().find("from "
                + StrategyResourceCategoryMapItem.class.getName()); 
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<StrategyResourceCategoryMapItem> findByStrategyOption(StrategyOptionItem strategyOptionItem) {
        // The strategy option entity fills the single ? compared with strategy_option_id. One
        // option can map to many categories, hence a list.
        Object[] params = { strategyOptionItem };
        List<StrategyResourceCategoryMapItem> itemList = getHibernateTemplate().find(
                FIND_BY_STRATEGY_OPTION_HQL, params);
        return itemList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<StrategyResourceCategoryMapItem> findByResourceCategory(ResourceCategoryItem resourceCategoryItem) {
        // Same pattern keyed on resource_category_id; a category with no mappings yields an empty
        // list.
        Object[] params = { resourceCategoryItem };
        List<StrategyResourceCategoryMapItem> itemList = getHibernateTemplate().find(
                FIND_BY_RESOURCE_CATEGORY_HQL, params);
        return itemList;
    }

}
