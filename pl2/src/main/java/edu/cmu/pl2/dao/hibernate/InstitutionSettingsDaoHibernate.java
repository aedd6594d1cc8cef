package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.InstitutionSettingsDao;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InstitutionSettingsItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This class provides an implementation of the DAO interface for PL2 Institution Settings.
 */
public class InstitutionSettingsDaoHibernate extends AbstractDaoHibernate
        implements InstitutionSettingsDao {

    /* ~ ~ ~ HQL to find the PL2 Institution Settings Items of an Institution Item. */
    private static final String FIND_BY_INSTITUTION_HQL
    = "from InstitutionSettingsItem institution_settings where institution_id = ?";

    /**
     * Return the PL2 Institution Settings Items for the given Institution Item.
     * @param institution the institution of the settings
     * @return the Institution Settings items
     */
    public List<InstitutionSettingsItem> findByInstitution(InstitutionItem institution) {
        Object[] params = { institution };
        // The list is returned as the query gives it and may be empty.
        List<InstitutionSettingsItem> itemList
            = getHibernateTemplate().find(FIND_BY_INSTITUTION_HQL, params);
        return itemList;
    }
}
