/*
 * Data access for ResourceCategoryStrategyMapItem rows, built on the AbstractDaoHibernate helpers.
 * Lookups by key go through the inherited get and find, while the filtered lists run HQL through
 * the Hibernate template and bind the passed item as the single positional parameter. No state is
 * shared between calls.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.ResourceCategoryStrategyMapDao;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.ResourceCategoryStrategyMapId;
import edu.cmu.pl2.item.ResourceCategoryStrategyMapItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * ResourceCategoryStrategyMapDaoHibernate.
 */
public class ResourceCategoryStrategyMapDaoHibernate
    extends AbstractDaoHibernate implements ResourceCategoryStrategyMapDao {

    /**
     * The single placeholder is filled by findByResourceCategory with the category item itself,
     * not with a raw id.
     */
    private static final String FIND_BY_RESOURCE_CATEGORY_HQL =
        "from ResourceCategoryStrategyMapItem map where resource_category_id = ?";

    /**
     * Same pattern as the category query, keyed on resource_id, and filled by findByResource.
     */
    private static final String FIND_BY_RESOURCE_HQL =
        "from ResourceCategoryStrategyMapItem map where resource_id = ?";

    /**
     * Default constructor.
     */
    public ResourceCategoryStrategyMapDaoHibernate() {}

    /**
     * Loads ResourceCategoryStrategyMapItem without querying DB.
     * @param id ResourceCategoryStrategyMapId
     * @return ResourceCategoryStrategyMapItem
     */
    public ResourceCategoryStrategyMapItem get(ResourceCategoryStrategyMapId id) {
        // The key is a ResourceCategoryStrategyMapId object rather than a Long, and the cast
        // relies on the inherited get returning an instance of the class it was asked for.
        return (ResourceCategoryStrategyMapItem)get(ResourceCategoryStrategyMapItem.class, id);
    }

    /**
     * Loads ResourceCategoryStrategyMapItem by querying DB.
     * @param id ResourceCategoryStrategyMapId
     * @return ResourceCategoryStrategyMapItem
     */
    public ResourceCategoryStrategyMapItem find(ResourceCategoryStrategyMapId id) {
        return (ResourceCategoryStrategyMapItem)find(ResourceCategoryStrategyMapItem.class, id);
    }

    /**
     * Load all ResourceCategoryStrategyMapItem by querying DB.
     * @return List<ResourceCategoryStrategyMapItem>
     */
    public List<ResourceCategoryStrategyMapItem> findAll() {
        // The HQL is built from the fully qualified class name, giving "from
        // edu.cmu.pl2.item.ResourceCategoryStrategyMapItem"; with no ORDER BY, row order is left
        // to the database.
        return getHibernateTemplate().find("from " + ResourceCategoryStrategyMapItem.class.getName());
    }

    /**
     * Load by resource category.
     * @param resourceCategoryItem ResourceCategoryItem
     * @return List<ResourceCategoryStrategyMapItem>
     */
    public List<ResourceCategoryStrategyMapItem> findByResourceCategory(ResourceCategoryItem resourceCategoryItem) {
        // The array order must match the placeholders in the HQL: one element for one '?'.
        Object[] params = {resourceCategoryItem};
        // The template returns a raw List, so this suppression covers the unchecked assignment to
        // the typed list.
        @SuppressWarnings("unchecked")
        List<ResourceCategoryStrategyMapItem> itemList = getHibernateTemplate().find(FIND_BY_RESOURCE_CATEGORY_HQL, params);
        return itemList;
    }

    /**
     * Load by resource.
     * @param resourceItem ResourceItem
     * @return List<ResourceCategoryStrategyMapItem>
     */
    public List<ResourceCategoryStrategyMapItem> findByResource(ResourceItem resourceItem) {
        // There is no null check, so a null resource is passed straight into the query as the
        // parameter.
        Object[] params = {resourceItem};
        @SuppressWarnings("unchecked")
        List<ResourceCategoryStrategyMapItem> itemList = getHibernateTemplate().find(FIND_BY_RESOURCE_HQL, params);
        return itemList;
    }

} // class ResourceCategoryStrategyMapDaoHibernate
