package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.AdvisorSettingsDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorSettingsItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This class provides an implementation of the DAO interface for PL2 Advisor Settings.
 */
public class AdvisorSettingsDaoHibernate extends AbstractDaoHibernate implements AdvisorSettingsDao {

    /* ~ ~ ~ HQL to find the PL2 Advisor Settings Items of an Advisor Item. */
    private static final String FIND_BY_ADVISOR_HQL
    = "from AdvisorSettingsItem advisor_settings where advisor_id = ?";

    /**
     * Return the PL2 Advisor Settings Items for the given Advisor Item.
     * @param advisor the advisor of the settings
     * @return the Advisor Settings items
     */
    public List<AdvisorSettingsItem> findByAdvisor(AdvisorItem advisor) {
        Object[] params = { advisor };
        // The list is returned as the query gives it and may be empty.
        List<AdvisorSettingsItem> itemList
            = getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);
        return itemList;
    }
}
