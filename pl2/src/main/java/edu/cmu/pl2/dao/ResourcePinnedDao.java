package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourcePinnedItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * ResourcePinned data layer.
 */

public interface ResourcePinnedDao extends AbstractDao {

    /**
     * Retrieve a ResourcePinned by id.
     * @param id long
     * @return ResourcePinnedItem object
     */
    ResourcePinnedItem get(Long id);
    
    /**
     * If ResourcePinned id exists, returns object, else null.
     * @param id Long
     * @return ResourcePinnedItem
     */
    ResourcePinnedItem find(Long id);

    /**
     * Get all ResourcePinned data.
     * @return List<ResourcePinnedItem>
     */
    List<ResourcePinnedItem> findAll();
    
    /**
     * Get all ResourcePinned data associated with a ResourceItem.
     * @param resource the ResourceItem
     * @return List<ResourcePinnedItem>
     */
    List<ResourcePinnedItem> findByResource(ResourceItem resource);

    /**
     * Get all ResourcePinned data associated with an AdvisorItem.
     * @param advisor the AdvisorItem
     * @return List<ResourcePinnedItem>
     */
    List<ResourcePinnedItem> findByAdvisor(AdvisorItem advisor);

    /**
     * Get all ResourcePinned data associated with an AdvisorItem and ResourceItem.
     * @param advisor the AdvisorItem
     * @param resource the ResourceItem
     * @return List<ResourcePinnedItem>
     */
    List<ResourcePinnedItem> findByAdvisorAndResource(
            AdvisorItem advisor, ResourceItem resource);

    /**
     * Get the number of times a resource was in a mentor's pinned list
     * with a student since a given date.
     * @param resource the ResourceItem
     * @param school the InstitutionItem
     * @param sinceDate the start of the time period to consider
     * @return the integer count of pins
     */
    Integer numPinned(ResourceItem resource, InstitutionItem school, Date sinceDate);

    /**
     * Get a map of resource id (Long) to number of times resources were
     * pinned for any student at the given school by any mentor since 
     * the given date.
     * @param school the InstitutionItem
     * @param sinceDate the start of the time period to consider
     * @return the map
     */
    Map<Long, Integer> numPinned(InstitutionItem school, Date sinceDate);

    /**
     * Get a map of resource id (Long) to number of times resources were pinned
     * by the mentors from any one school for any students of that of that school
     * since a given date. 
     * @param sinceDate the start of the time period to consider
     * @return the map
     */
    Map<Long, Integer> numPinned(Date sinceDate);

    /**
     * Get a map of school id (Long) to number of times resources were pinned
     * since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map
     */
    Map<Long, Integer> numPinnedAtSchools(Date sinceDate);

    /**
     * Get a map of advisor id (Long) to number of times resources were pinned
     * by that advisor since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map
     */
    Map<Long, Integer> numPinnedByAdvisors(Date sinceDate);
    
    /**
     * Get a map of advisor id (Long) to number of times resources were pinned
     * by that advisor at a given school since a given date.
     * @param sinceDate the start of the time period to consider
     * @param school the InstitutionItem
     * @return the map
     */
    Map<Long, Integer> numPinnedByAdvisors(Date sinceDate, InstitutionItem school);
}
