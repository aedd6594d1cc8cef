package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * ResourceCategory data layer.
 */

public interface ResourceCategoryDao extends AbstractDao {

    /**
     * Retrieve a ResourceCategory by id.
     * @param id long
     * @return ResourceCategoryItem object
     */
    ResourceCategoryItem get(Long id);
    
    /**
     * Find a ResourceCategory by id.
     * @param id long
     * @return ResourceCategoryItem object
     */
    ResourceCategoryItem find(Long id);

    /**
     * Get all the resource category data.
     * @return List<ResourceCategoryItem>
     */
    List<ResourceCategoryItem> findAll();

    /**
     * Get all the resource categories that use the given strategy.
     * @param strategy the StrategyOptionItem to look for
     * @return the list of resource categories for the given strategy
     */
    List<ResourceCategoryItem> findByStrategy(StrategyOptionItem strategy);
}
