package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.SessionGoalItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * SessionGoal data layer.
 */

public interface SessionGoalDao extends AbstractDao {

    /**
     * Retrieve a SessionGoal by id.
     * @param id long
     * @return SessionGoalItem object
     */
    SessionGoalItem get(Long id);
    
    /**
     * If SessionGoal id exists, returns object, else null.
     * @param id Long
     * @return SessionGoalItem
     */
    SessionGoalItem find(Long id);

    /**
     * Get all SessionGoal data.
     * @return List<SessionGoalItem>
     */
    List<SessionGoalItem> findAll();

}
