package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourcePromptItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * ResourcePrompt data layer.
 */

public interface ResourcePromptDao extends AbstractDao {

    /**
     * Get all ResourcePrompt data associated with a ResourceItem.
     * @param resource the ResourceItem
     * @return List<ResourcePromptItem>
     */
    List<ResourcePromptItem> findByResource(ResourceItem resource);
}
