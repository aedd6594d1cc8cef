package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InstitutionSettingsItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Handles persistence and retrieval of PL2 InstitutionSettings Items.
 */
public interface InstitutionSettingsDao extends AbstractDao {

    /**
     * Returns the settings rows of the given institution.
     * @param institution the institution
     * @return List of InstitutionSettingsItems, possibly empty
     */
    List<InstitutionSettingsItem> findByInstitution(InstitutionItem institution);
}
