package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InstitutionStatusTranslationId;
import edu.cmu.pl2.item.InstitutionStatusTranslationItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Handles persistence and retrieval of PL2 InstitutionStatusTranslation Items,
 * an institution's own names for the student statuses.
 */
public interface InstitutionStatusTranslationDao extends AbstractDao {

    /**
     * Return the InstitutionStatusTranslationItem with the given id.
     * @param id the institution and status of the translation
     * @return the InstitutionStatusTranslation item, or null if there is none
     */
    InstitutionStatusTranslationItem get(InstitutionStatusTranslationId id);

    /**
     * Returns the status translations of the given institution.
     * @param institution the institution
     * @return List of InstitutionStatusTranslationItems, possibly empty
     */
    List<InstitutionStatusTranslationItem> findByInstitution(InstitutionItem institution);
}
