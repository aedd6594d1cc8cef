package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.StatusTranslationId;
import edu.cmu.pl2.item.StatusTranslationItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Handles persistence and retrieval of PL2 StatusTranslation Items,
 * an advisor's own names for the student statuses.
 */
public interface StatusTranslationDao extends AbstractDao {

    /**
     * Return the StatusTranslationItem with the given id.
     * @param id the advisor and status of the translation
     * @return the StatusTranslation item, or null if there is none
     */
    StatusTranslationItem get(StatusTranslationId id);

    /**
     * Returns the status translations of the given advisor.
     * @param advisor the advisor
     * @return List of StatusTranslationItems, possibly empty
     */
    List<StatusTranslationItem> findByAdvisor(AdvisorItem advisor);
}
