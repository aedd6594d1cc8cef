package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.ResourcePromptDao;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourcePromptItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This is the DaoHibernate to find information about resource_prompt objects.
 */
public class ResourcePromptDaoHibernate extends AbstractDaoHibernate implements ResourcePromptDao {

    /** query to produce the list of prompts for a given resource */
    private static final String FIND_BY_RESOURCE_HQL = 
        "from ResourcePromptItem resource_prompt where resource_id = ?";

    /**
     * Default constructor
     */
    public ResourcePromptDaoHibernate() {
    }

    /**
     * Get all ResourcePrompt data associated with a ResourceItem.
     * @param resource the ResourceItem
     * @return List<ResourcePromptItem>
     */
    public List<ResourcePromptItem> findByResource(ResourceItem resource) {
        Object[] params = { resource };
        List<ResourcePromptItem> itemList =
            getHibernateTemplate().find(FIND_BY_RESOURCE_HQL, params);
        return itemList;
    }
}
