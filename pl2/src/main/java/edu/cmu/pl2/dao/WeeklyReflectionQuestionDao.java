package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.WeeklyReflectionQuestionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * WeeklyReflectionQuestion data layer.
 */

public interface WeeklyReflectionQuestionDao extends AbstractDao {

    /**
     * Retrieve a WeeklyReflectionQuestion by id.
     * @param id long
     * @return WeeklyReflectionQuestionItem object
     */
    WeeklyReflectionQuestionItem get(Long id);
    
    /**
     * If WeeklyReflectionQuestion id exists, returns object, else null.
     * @param id Long
     * @return WeeklyReflectionQuestionItem
     */
    WeeklyReflectionQuestionItem find(Long id);

    /**
     * Get all WeeklyReflectionQuestion data.
     * @return List<WeeklyReflectionQuestionItem>
     */
    List<WeeklyReflectionQuestionItem> findAll();

}
