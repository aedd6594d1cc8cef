package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.StrategyOptionDao;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * StrategyOptionDaoHibernate.
 */
public class StrategyOptionDaoHibernate extends AbstractDaoHibernate implements StrategyOptionDao {

    /**
     * Default constructor.
     */
    public StrategyOptionDaoHibernate() {}

    /**
     * Loads StrategyOptionItem by id.
     * @param id Long
     * @return StrategyOptionItem, or null if there is none
     */
    public StrategyOptionItem get(Long id) {
        return (StrategyOptionItem)get(StrategyOptionItem.class, id);
    }

    /**
     * Load all StrategyOptionItem by querying DB.
     * @return List<StrategyOptionItem>
     */
    public List<StrategyOptionItem> findAll() {
        return getHibernateTemplate().find("from " + StrategyOptionItem.class.getName());
    }
}
