package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pl2.item.StrategyResourceCategoryMapId;
import edu.cmu.pl2.item.StrategyResourceCategoryMapItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * StrategyResourceCategoryMap data layer.
 */

public interface StrategyResourceCategoryMapDao extends AbstractDao {

    /**
     * Retrieve a StrategyResourceCategoryMap by id.
     * @param id StrategyResourceCategoryMapId
     * @return StrategyResourceCategoryMapItem object
     */
    StrategyResourceCategoryMapItem get(StrategyResourceCategoryMapId id);
    
    /**
     * If StrategyResourceCategoryMap id exists, returns object, else null.
     * @param id StrategyResourceCategoryMapId
     * @return StrategyResourceCategoryMapItem
     */
    StrategyResourceCategoryMapItem find(StrategyResourceCategoryMapId id);

    /**
     * Get all StrategyResourceCategoryMap data.
     * @return List<StrategyResourceCategoryMapItem>
     */
    List<StrategyResourceCategoryMapItem> findAll();

    /**
     * Get all the resource categories associated with a strategy.
     * @param strategyOption StrategyOptionItem
     * @return List of <StrategyResourceCategoryMapItem>
     */
    List<StrategyResourceCategoryMapItem> findByStrategyOption(
            StrategyOptionItem strategyOption);

    /**
     * Get all strategies associated with a resource category.
     * @param resourceCategory ResourceCategoryItem
     * @return List<StrategyResourceCategoryMapItem>
     */
    List<StrategyResourceCategoryMapItem> findByResourceCategory(
            ResourceCategoryItem resourceCategory);

}
