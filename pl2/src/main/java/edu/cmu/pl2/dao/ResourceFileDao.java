package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.ResourceFileItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * ResourceFile data layer.
 */

public interface ResourceFileDao extends AbstractDao {

    /**
     * Retrieve a ResourceFile by id.
     * @param id long
     * @return ResourceFileItem object, or null if there is none
     */
    ResourceFileItem get(Long id);

    /**
     * Get all ResourceFile data associated with a ResourceItem.
     * @param resource the ResourceItem
     * @return List<ResourceFileItem>
     */
    List<ResourceFileItem> findByResource(ResourceItem resource);
}
