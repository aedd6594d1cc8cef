package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourceLinkItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * ResourceLink data layer.
 */

public interface ResourceLinkDao extends AbstractDao {

    /**
     * Retrieve a ResourceLink by id.
     * @param id long
     * @return ResourceLinkItem object, or null if there is none
     */
    ResourceLinkItem get(Long id);

    /**
     * Get all ResourceLink data associated with a ResourceItem.
     * @param resource the ResourceItem
     * @return List<ResourceLinkItem>
     */
    List<ResourceLinkItem> findByResource(ResourceItem resource);
}
