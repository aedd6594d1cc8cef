package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.DemoInfoDao;
import edu.cmu.pl2.item.DemoInfoItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.List;

/**
 * Dao class for DemoInfoItem.
 * 
 */
public class DemoInfoDaoHibernate extends AbstractDaoHibernate
        implements DemoInfoDao {

    /**
     * Get the DemoInfoItem for a given id.
     * @param id the id
     * @return an DemoInfoItem
     */
    public DemoInfoItem get(Long id) {
        // Returns whatever the inherited id lookup yields for DemoInfoItem.
        return (DemoInfoItem)get(DemoInfoItem.class, id);
    }

    /**
     * Find the DemoInfoItem for a given id.
     * @param id the id
     * @return an DemoInfoItem
     */
    public DemoInfoItem find(Long id) {
        return (DemoInfoItem)find(DemoInfoItem.class, id);
    }

    /**
     * Find all DemoInfoItem.
     * @return a list of DemoInfoItem
     */
    @SuppressWarnings("unchecked")
    public List<DemoInfoItem> findAll() {
        // The fully qualified class name serves as the entity name, so this returns every
        // DemoInfoItem row in no set order.
        return getHibernateTemplate().find("from " + DemoInfoItem.class.getName());
    }
    
}
