package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.SessionReflectionQuestionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * SessionReflectionQuestion data layer.
 */

public interface SessionReflectionQuestionDao extends AbstractDao {

    /**
     * Retrieve a SessionReflectionQuestion by id.
     * @param id long
     * @return SessionReflectionQuestionItem object
     */
    SessionReflectionQuestionItem get(Long id);
    
    /**
     * If SessionReflectionQuestion id exists, returns object, else null.
     * @param id Long
     * @return SessionReflectionQuestionItem
     */
    SessionReflectionQuestionItem find(Long id);

    /**
     * Get all SessionReflectionQuestion data.
     * @return List<SessionReflectionQuestionItem>
     */
    List<SessionReflectionQuestionItem> findAll();

}
