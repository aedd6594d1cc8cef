package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.EdTechItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Interface for ED Tech Dao
 *
 */
public interface EdTechDao extends AbstractDao {

    /**
     * Get an EdTech by its ID.
     * Throws an exception if the database ID is null or not valid.
     * @param edTechId an EdTech ID
     * @return an EdTech resource
     */
    public EdTechItem get(Long edTechId);


    /**
     * Find an EdTech resource by its ID.
     * @param edTechId an EdTech ID
     * @return an EdTech resource
     */
    public EdTechItem find(Long edTechId);


    /**
     * Get the default EdTech.
     * @return the default EdTech
     */
    public EdTechItem getDefault();


    /**
     * Find all EdTech resources.
     * @return a list of EdTech resources
     */
    public List<EdTechItem> findAll();


    /**
     * Find EdTech resources that have the given name (title).
     * @param name name (title)
     * @return a list of EdTech resources
     */
    public List<EdTechItem> findByName(String name);


    /**
     * Find EdTech resources assigned to students whose advisor is
     * the one given.
     * @param advisor an advisor
     * @return a list of EdTech resources
     */
    public List<EdTechItem> findByAdvisor(AdvisorItem advisor);


    /**
     * Find EdTech resources assigned to Advisors assigned to the given institution.
     * @param institution an institution
     * @return a list of EdTech resources
     */
    public List<EdTechItem> findByInstitution(InstitutionItem institution);


}  // class EdTechDao
