package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.AdminDao;
import edu.cmu.pl2.item.AdminItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This class provides an implementation of the DAO interface for PL2 Admins.
 */
public class AdminDaoHibernate extends AbstractDaoHibernate implements AdminDao {

    /* ~ ~ ~ HQL to find a PL2 Admin Item by User Item. */
    private static final String FIND_BY_USER_HQL
    = "from AdminItem admin where user_id = ?";

    /* ~ ~ ~ HQL to find all PL2 Admin Items for a given Institution Item. */
    private static final String FIND_BY_INSTITUTION_HQL
    = "from AdminItem admin where institution_id = ?";


    /**
     * Return the AdminItem with the given id.
     * @param id the id of the Admin Item
     * @return the AdminItem
     */
    public AdminItem get(Long id) {
        return (AdminItem) get(AdminItem.class, id);
    }

    /**
     * Return the AdminItem with the given id.
     * @param id the id of the Admin Item
     * @return the AdminItem
     */
    public AdminItem find(Long id) {
        return (AdminItem) find(AdminItem.class, id);
    }

    /**
     * Return a list of all AdminItems.
     * @return a list of all AdminItems
     */
    public List<AdminItem> findAll() {
        // The fully qualified class name serves as the entity name in the HQL.
        return getHibernateTemplate().find("from " + AdminItem.class.getName());
    }


    /**
     * Return the PL2 Admin Item item
     * with the given User item.
     * @param user the PL2 user
     * @return the Admin item
     */
    public AdminItem findByUser(PL2UserItem user) {
        // The user is bound to the single positional parameter and compared against the user_id
        // column.
        Object[] params = { user };
        List<AdminItem> itemList
            = getHibernateTemplate().find(FIND_BY_USER_HQL, params);
        AdminItem admin = null;
        // If several admins share a user, only the first one returned is used. The result is null
        // when there is none.
        if (itemList != null && itemList.size() > 0) {
            admin = itemList.get(0);
        }
        return admin;
    }

    /**
     * Return the PL2 Admin Items for the given Institution Item.
     * @param institution the institution for the Admin Items
     * @return the Admin items
     */
    public List<AdminItem> findByInstitution(InstitutionItem institution) {
        Object[] params = { institution };
        // The list is returned as the query gives it and may be empty.
        List<AdminItem> itemList
            = getHibernateTemplate().find(FIND_BY_INSTITUTION_HQL, params);
        return itemList;
    }
}
