package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.WizardSessionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * WizardSession data layer.
 */

public interface WizardSessionDao extends AbstractDao {

    /**
     * Retrieve a WizardSession by id.
     * @param id long
     * @return WizardSessionItem object
     */
    WizardSessionItem get(Long id);
    
    /**
     * If WizardSession id exists, returns object, else null.
     * @param id Long
     * @return WizardSessionItem
     */
    WizardSessionItem find(Long id);

    /**
     * Get all WizardSession data.
     * @return List<WizardSessionItem>
     */
    List<WizardSessionItem> findAll();

    /**
     * Get all instances of a WizardSessionItem associated with
     * a student.
     * @param student PL2StudentItem
     * @return List<WizardSessionItem>
     */
    List<WizardSessionItem> findByStudent(PL2StudentItem student);

    /**
     * Get all instances of a WizardSessionItem associated with
     * an advisor.
     * @param advisor AdvisorItem
     * @return List<WizardSessionItem>
     */
    List<WizardSessionItem> findByAdvisor(AdvisorItem advisor);


}
