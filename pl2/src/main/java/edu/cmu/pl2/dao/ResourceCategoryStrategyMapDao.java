package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.ResourceCategoryStrategyMapId;
import edu.cmu.pl2.item.ResourceCategoryStrategyMapItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * ResourceCategoryStrategyMap data layer.
 */

public interface ResourceCategoryStrategyMapDao extends AbstractDao {

    /**
     * Retrieve a ResourceCategoryStrategyMap by id.
     * @param id ResourceCategoryStrategyMapId
     * @return ResourceCategoryStrategyMapItem object
     */
    ResourceCategoryStrategyMapItem get(ResourceCategoryStrategyMapId id);
    
    /**
     * If ResourceCategoryStrategyMap id exists, returns object, else null.
     * @param id ResourceCategoryStrategyMapId
     * @return ResourceCategoryStrategyMapItem
     */
    ResourceCategoryStrategyMapItem find(ResourceCategoryStrategyMapId id);

    /**
     * Get all ResourceCategoryStrategyMap data.
     * @return List<ResourceCategoryStrategyMapItem>
     */
    List<ResourceCategoryStrategyMapItem> findAll();

    /**
     * Get all the strategies associated with a resource category.
     * @param resourceCategory ResourceCategoryItem
     * @return List of <ResourceCategoryStrategyMapItem>
     */
    List<ResourceCategoryStrategyMapItem> findByResourceCategory(
            ResourceCategoryItem resourceCategory);

    /**
     * Get all strategies associated with a resource.
     * @param resource ResourceItem
     * @return List<ResourceCategoryStrategyMapItem>
     */
    List<ResourceCategoryStrategyMapItem> findByResource(
            ResourceItem resource);
}
