package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.ResourceFileDao;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourceFileItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This is the DaoHibernate to find information about resource_file objects.
 */
public class ResourceFileDaoHibernate extends AbstractDaoHibernate implements ResourceFileDao {

    /** query to produce the list of files for a given resource */
    private static final String FIND_BY_RESOURCE_HQL = 
        "from ResourceFileItem resource_file where resource_id = ?";

    /**
     * Default constructor
     */
    public ResourceFileDaoHibernate() {
    }

    /**
     * Loads ResourceFileItem by id.
     * @param id Long
     * @return ResourceFileItem, or null if there is none
     */
    public ResourceFileItem get(Long id) {
        return (ResourceFileItem)get(ResourceFileItem.class, id);
    }

    /**
     * Get all ResourceFile data associated with a ResourceItem.
     * @param resource the ResourceItem
     * @return List<ResourceFileItem>
     */
    public List<ResourceFileItem> findByResource(ResourceItem resource) {
        Object[] params = { resource };
        List<ResourceFileItem> itemList =
            getHibernateTemplate().find(FIND_BY_RESOURCE_HQL, params);
        return itemList;
    }
}
