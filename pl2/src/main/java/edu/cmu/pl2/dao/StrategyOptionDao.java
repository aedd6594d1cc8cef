package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * StrategyOption data layer.
 */

public interface StrategyOptionDao extends AbstractDao {

    /**
     * Retrieve a StrategyOption by id.
     * @param id long
     * @return StrategyOptionItem object, or null if there is none
     */
    StrategyOptionItem get(Long id);

    /**
     * Get all the strategy options.
     * @return List<StrategyOptionItem>
     */
    List<StrategyOptionItem> findAll();
}
