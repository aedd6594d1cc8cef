package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdminItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Handles persistence and retrieval of PL2 Admin Items.
 */
public interface AdminDao extends AbstractDao {

    /**
     * Return the AdminItem with the given id.
     * @param id the id of the Admin item
     * @return the Admin item
     */
    AdminItem get(Long id);

    /**
     * Return the AdminItem with the given id.
     * @param id the id of the Admin item
     * @return the Admin item
     */
    AdminItem find(Long id);

    /**
     * Return a list of all AdminItems.
     * @return a list of all AdminItems
     */
    List<AdminItem> findAll();

    /**
     * Return the Admin item for the given user.
     * @param user the PL2 user
     * @return the Admin item, or null if the user is not an admin
     */
    AdminItem findByUser(PL2UserItem user);

    /**
     * Return the Admin items for the given institution.
     * @param institution the institution
     * @return the Admin items, possibly empty
     */
    List<AdminItem> findByInstitution(InstitutionItem institution);
}
