package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.StatusTranslationDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.StatusTranslationId;
import edu.cmu.pl2.item.StatusTranslationItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This class provides an implementation of the DAO interface for PL2 Status Translations.
 */
public class StatusTranslationDaoHibernate extends AbstractDaoHibernate
        implements StatusTranslationDao {

    /* ~ ~ ~ HQL to find the PL2 Status Translation Items of an Advisor Item. */
    private static final String FIND_BY_ADVISOR_HQL
    = "from StatusTranslationItem status_translation where advisor_id = ?";

    /**
     * Return the StatusTranslationItem with the given id.
     * @param id the advisor and status of the translation
     * @return the StatusTranslationItem, or null if there is none
     */
    public StatusTranslationItem get(StatusTranslationId id) {
        return (StatusTranslationItem) get(StatusTranslationItem.class, id);
    }

    /**
     * Return the PL2 Status Translation Items for the given Advisor Item.
     * @param advisor the advisor of the translations
     * @return the Status Translation items
     */
    public List<StatusTranslationItem> findByAdvisor(AdvisorItem advisor) {
        Object[] params = { advisor };
        // The list is returned as the query gives it and may be empty.
        List<StatusTranslationItem> itemList
            = getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);
        return itemList;
    }
}
