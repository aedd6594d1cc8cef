package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.ResourceLinkDao;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourceLinkItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This is the DaoHibernate to find information about resource_link objects.
 */
public class ResourceLinkDaoHibernate extends AbstractDaoHibernate implements ResourceLinkDao {

    /** query to produce the list of links for a given resource */
    private static final String FIND_BY_RESOURCE_HQL = 
        "from ResourceLinkItem resource_link where resource_id = ?";

    /**
     * Default constructor
     */
    public ResourceLinkDaoHibernate() {
    }

    /**
     * Loads ResourceLinkItem by id.
     * @param id Long
     * @return ResourceLinkItem, or null if there is none
     */
    public ResourceLinkItem get(Long id) {
        return (ResourceLinkItem)get(ResourceLinkItem.class, id);
    }

    /**
     * Get all ResourceLink data associated with a ResourceItem.
     * @param resource the ResourceItem
     * @return List<ResourceLinkItem>
     */
    public List<ResourceLinkItem> findByResource(ResourceItem resource) {
        Object[] params = { resource };
        List<ResourceLinkItem> itemList =
            getHibernateTemplate().find(FIND_BY_RESOURCE_HQL, params);
        return itemList;
    }
}
