package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.WizardResponseItem;
import edu.cmu.pl2.item.WizardSessionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * WizardResponse data layer.
 */

public interface WizardResponseDao extends AbstractDao {

    /**
     * Retrieve a WizardResponse by id.
     * @param id long
     * @return WizardResponseItem object
     */
    WizardResponseItem get(Long id);
    
    /**
     * If WizardResponse id exists, returns object, else null.
     * @param id Long
     * @return WizardResponseItem
     */
    WizardResponseItem find(Long id);

    /**
     * Get all WizardResponse data.
     * @return List<WizardResponseItem>
     */
    List<WizardResponseItem> findAll();

    /**
     * Get all instances of a WizardResponseItem associated with
     * a ResourceCategory.
     * @param resourceCategory ResourceCategoryItem
     * @return List<WizardResponseItem>
     */
    List<WizardResponseItem> findByResourceCategory(ResourceCategoryItem resourceCategory);

    /**
     * Get all of the responses in a given session.
     * @param wizardSession the WizardSessionItem to query
     * @return the list of responses
     */
    List<WizardResponseItem> findByWizardSession(WizardSessionItem wizardSession);

    /**
     * Get the most recent instance of a WizardResponseItem associated with
     * a ResourceCategory for a given WizardSession.
     * @param wizardSession the WizardSessionItem
     * @param resourceCategory ResourceCategoryItem
     * @return the most recent instance of the WizardResponseItem
     */
    WizardResponseItem findMostRecentResponse(WizardSessionItem wizardSession, ResourceCategoryItem resourceCategory);

    /**
     * Get all of the responses associated with a given student.
     * @param student the PL2StudentItem
     * @return the list of responses
     */
    List<WizardResponseItem> findByStudent(PL2StudentItem student);
    
    /**
     * Get all of the responses associated with a given advisor.
     * @param advisor the AdvisorItem
     * @return the list of responses
     */
    List<WizardResponseItem> findByAdvisor(AdvisorItem advisor);

    /**
     * Get a map of school id (Long) to the number (Integer) of wizard responses at that school
     * since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map of ids to numbers of responses
     */
    Map<Long, Integer> numWizardResponsesPerSchool(Date sinceDate);
    
    /**
     * Get a map of advisor id (Long) to the number (Integer) of wizard responses for that advisor
     * since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map of ids to numbers of responses
     */
    Map<Long, Integer> numWizardResponsesPerAdvisor(Date sinceDate);

    /**
     * Get a map of advisor id (Long) to the number (Integer) of wizard responses for that
     * advisor at the given school since a given date.
     * @param sinceDate the start of the time period to consider
     * @param school the school
     * @return the map of ids to numbers of responses
     */
    Map<Long, Integer> numWizardResponsesPerAdvisor(Date sinceDate, InstitutionItem school);

    /**
     * Get a map of student id (Long) to the number (Integer) of wizard responses for that
     * student at the given school since a given date.
     * @param sinceDate the start of the time period to consider
     * @param school the school
     * @return the map of ids to numbers of responses
     */
    Map<Long, Integer> numWizardResponsesPerStudent(Date sinceDate, InstitutionItem school);

    /**
     * Get a map of student id (Long) to the number (Integer) of wizard trigger responses for that
     * student at the given school since a given date.
     * @param sinceDate the start of the time period to consider
     * @param school the school
     * @return the map of ids to numbers of responses
     */
    Map<Long, Integer> numTriggeredWizardResponsesPerStudent(Date sinceDate, InstitutionItem school);
}
