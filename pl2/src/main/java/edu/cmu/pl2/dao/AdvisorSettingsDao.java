package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorSettingsItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Handles persistence and retrieval of PL2 AdvisorSettings Items.
 */
public interface AdvisorSettingsDao extends AbstractDao {

    /**
     * Returns the settings rows of the given advisor.
     * @param advisor the advisor
     * @return List of AdvisorSettingsItems, possibly empty
     */
    List<AdvisorSettingsItem> findByAdvisor(AdvisorItem advisor);
}
