package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.StudentDemoInfoItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * StudentDemoInfo data layer.
 */

public interface StudentDemoInfoDao extends AbstractDao {

    /**
     * Retrieve a StudentDemoInfo by id.
     * @param id long
     * @return StudentDemoInfoItem object
     */
    StudentDemoInfoItem get(Long id);
    
    /**
     * If StudentDemoInfo id exists, returns object, else null.
     * @param id Long
     * @return StudentDemoInfoItem
     */
    StudentDemoInfoItem find(Long id);

    /**
     * Get all StudentDemoInfo data.
     * @return List<StudentDemoInfoItem>
     */
    List<StudentDemoInfoItem> findAll();

}
