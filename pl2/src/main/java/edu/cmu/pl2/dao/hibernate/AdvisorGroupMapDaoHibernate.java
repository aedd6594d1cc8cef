/*
 * Reads rows that map advisors to groups through the Hibernate template, binding AdvisorItem or
 * GroupItem objects to the positional ? parameters of HQL constants. Admin status lives in
 * is_admin: 1 marks an admin, while 0 or NULL marks a non-admin. findByAdvisorAndGroup reduces its
 * query to a single row or null.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.AdvisorGroupMapDao;
import edu.cmu.pl2.item.AdvisorGroupMapId;
import edu.cmu.pl2.item.AdvisorGroupMapItem;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.GroupItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

public class AdvisorGroupMapDaoHibernate extends AbstractDaoHibernate
                                         implements AdvisorGroupMapDao {

    private static final String FIND_BY_ADVISOR_HQL =
        "from AdvisorGroupMapItem map where advisor_id = ?";

    private static final String FIND_BY_GROUP_HQL =
        "from AdvisorGroupMapItem map where group_id = ?";

    /**
     * NULL counts as non-admin. Together with FIND_ADMINS_BY_GROUP_HQL, each row whose is_admin is
     * 0, 1 or NULL lands in exactly one of the two queries. A row with any other value matches
     * neither.
     */
    private static final String FIND_NON_ADMINS_BY_GROUP_HQL =
        "from AdvisorGroupMapItem map where group_id = ? and " +
        "(is_admin = 0 or is_admin is NULL)";

    private static final String FIND_ADMINS_BY_GROUP_HQL =
        "from AdvisorGroupMapItem map where group_id = ? and is_admin = 1";

    /**
     * Parameters are the advisor first and the group second, and the args arrays must keep that
     * order.
     */
    private static final String FIND_BY_ADVISOR_AND_GROUP_HQL =
        "from AdvisorGroupMapItem map where advisor_id = ? and group_id = ?";

    /** Get the advisor group map item with the ID specified. */
    @Override
    public AdvisorGroupMapItem get(AdvisorGroupMapId id) {
        return (AdvisorGroupMapItem)get(AdvisorGroupMapItem.class, id);
    }

    /** Find the advisor group map item with the ID specified. */
    @Override
    public AdvisorGroupMapItem find(AdvisorGroupMapId id) {
        return (AdvisorGroupMapItem)find(AdvisorGroupMapItem.class, id);
    }

    /** Find all advisor group map items in the system. */
    @Override
    public List<AdvisorGroupMapItem> findAll() {
        return (List<AdvisorGroupMapItem>)getHibernateTemplate().find(
                "from " + AdvisorGroupMapItem.class.getName());
    }

    /** Find all mappings for the advisor given */
    @Override
    public List<AdvisorGroupMapItem> findByAdvisor(AdvisorItem advisorItem) {
        // The advisor item is bound to the single ? of FIND_BY_ADVISOR_HQL.
        Object[] args = { advisorItem };
        List<AdvisorGroupMapItem> itemList =
            getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, args);
        return itemList;
    }

    /** Find all mappings for the group given */
    @Override
    public List<AdvisorGroupMapItem> findByGroup(GroupItem groupItem) {
        Object[] args = { groupItem };
        List<AdvisorGroupMapItem> itemList =
            getHibernateTemplate().find(FIND_BY_GROUP_HQL, args);
        return itemList;
    }

    /** Find all non-admin group members */
    @Override
    public List<AdvisorGroupMapItem> findNonAdminsByGroup(GroupItem groupItem) {
        // The group fills the only ? in the non-admin query. Rows with is_admin = 1 are left out.
        Object [] params = {groupItem};
        List<AdvisorGroupMapItem> itemList =
            getHibernateTemplate().find(FIND_NON_ADMINS_BY_GROUP_HQL, params);
        return itemList;
    }

    /** Find all admin group members */
    @Override
    public List<AdvisorGroupMapItem> findAdminsByGroup(GroupItem groupItem) {
        Object [] params = {groupItem};
        List<AdvisorGroupMapItem> itemList =
            getHibernateTemplate().find(FIND_ADMINS_BY_GROUP_HQL, params);
        return itemList;
    }


    /** Basically, there should only be one record. */
    @Override
    public AdvisorGroupMapItem findByAdvisorAndGroup(AdvisorItem advisorItem, GroupItem groupItem) {
        // Order must match the HQL: advisor, then group.
        Object[] args = { advisorItem, groupItem };
        List<AdvisorGroupMapItem> itemList =
            getHibernateTemplate().find(FIND_BY_ADVISOR_AND_GROUP_HQL, args);
        // Stays null when there is no match. With several matches the query has no ORDER BY, so
        // which row comes first is not fixed.
        AdvisorGroupMapItem item = null;
        if (itemList != null && !itemList.isEmpty()) {
            item = itemList.get(0);
        }
        return item;
    }
}
