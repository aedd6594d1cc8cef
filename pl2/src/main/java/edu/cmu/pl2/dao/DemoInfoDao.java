package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.DemoInfoItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Interface for Demo Info Dao
 *
 */
public interface DemoInfoDao extends AbstractDao {

    /**
     * Get by Demo Info ID and throw an exception if the database ID is null or not valid.
     * @param demoInfoId the Demo Info Id
     * @return the Demo Info
     */
    public DemoInfoItem get(Long demoInfoId);


    /**
     * Find by Demo Info ID and return null if database ID is null or not valid.
     * @param demoInfoId the Demo Info Id
     * @return a Demo Info
     */
    public DemoInfoItem find(Long demoInfoId);


    /**
     * Find all Demo Infos.
     * @return a list of Demo Infos
     */
    public List<DemoInfoItem> findAll();

    
}
