package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.InstitutionStatusTranslationDao;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InstitutionStatusTranslationId;
import edu.cmu.pl2.item.InstitutionStatusTranslationItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * This class provides an implementation of the DAO interface for PL2 Institution Status
 * Translations.
 */
public class InstitutionStatusTranslationDaoHibernate extends AbstractDaoHibernate
        implements InstitutionStatusTranslationDao {

    /* ~ ~ ~ HQL to find the PL2 Institution Status Translation Items of an Institution Item. */
    private static final String FIND_BY_INSTITUTION_HQL
    = "from InstitutionStatusTranslationItem institution_status_translation "
        + "where institution_id = ?";

    /**
     * Return the InstitutionStatusTranslationItem with the given id.
     * @param id the institution and status of the translation
     * @return the InstitutionStatusTranslationItem, or null if there is none
     */
    public InstitutionStatusTranslationItem get(InstitutionStatusTranslationId id) {
        return (InstitutionStatusTranslationItem) get(InstitutionStatusTranslationItem.class, id);
    }

    /**
     * Return the PL2 Institution Status Translation Items for the given Institution Item.
     * @param institution the institution of the translations
     * @return the Institution Status Translation items
     */
    public List<InstitutionStatusTranslationItem> findByInstitution(InstitutionItem institution) {
        Object[] params = { institution };
        // The list is returned as the query gives it and may be empty.
        List<InstitutionStatusTranslationItem> itemList
            = getHibernateTemplate().find(FIND_BY_INSTITUTION_HQL, params);
        return itemList;
    }
}
