package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Resource data layer.
 */

public interface ResourceDao extends AbstractDao {

    /**
     * Retrieve a Resource by id.
     * @param id long
     * @return ResourceItem object
     */
    ResourceItem get(Long id);
    
    /**
     * If Resource id exists, returns object, else null.
     * @param id Long
     * @return ResourceItem
     */
    ResourceItem find(Long id);

    /**
     * Get all resource data.
     * @return List<ResourceItem>
     */
    List<ResourceItem> findAll();
    
    /**
     * Retrieve all Resources associated with a particular advisor or institution.
     * @param advisor the AdvisorItem
     * @param institution the InstitutionItem to search in
     * @return the list of resources
     */
    List<ResourceItem> findByAdvisorOrInstitution(AdvisorItem advisor, InstitutionItem institution);
    
    /**
     * Get mentor resources.
     * @param institution the institution of the advisor/student
     * @return List<ResourceItem>
     */
    List<ResourceItem> getMentorResources(InstitutionItem institution);

    /**
     * Get Institution resources.
     * @param institution the institution of the advisor/student
     * @return the list of resources
     */
    List<ResourceItem> getInstitutionResources(InstitutionItem institution);
    
    /**
     * Query to get all the resources than can be viewed by the given user.
     * @param user the PL2UserItem
     * @return List<ResourceItem>
     */
    List<ResourceItem> findViewableResources(PL2UserItem user);

    /**
     * Query to get all the resources than can be edited by the given user.
     * @param user the PL2UserItem
     * @return List<ResourceItem>
     */
    List<ResourceItem> findEditableResources(PL2UserItem user);

    /**
     * Query to get all the resources than can be used/assigned by the given 
     * user.
     * @param user the PL2UserItem
     * @return List<ResourceItem>
     */
    List<ResourceItem> findUsableResources(PL2UserItem user);
    
    /**
     * Query to get all the resources than can be used/assigned by the given 
     * user for the given strategy option.
     * @param user the PL2UserItem
     * @param strategy the StrategyOptionItem
     * @return List<ResourceItem>
     */

    List<ResourceItem> findUsableResources(PL2UserItem user, StrategyOptionItem strategy);
    
    /**
     * Get all resources associated with a strategy/strategy option.
     * @param strategyOption StrategyOptionItem
     * @return List<ResourceItem>
     */
    List<ResourceItem> findByStrategyOption(StrategyOptionItem strategyOption);

    /**
     * Find all resources associated with a particular advisor.
     * @param advisor the AdvisorItem
     * @return the list of resources
     */
    List<ResourceItem> findByAdvisor(AdvisorItem advisor);

    /**
     * Find resources that are used in the wizard by default.
     * @return a list of default wizard resources
     */
    List<ResourceItem> findByWizardDefault();

    /**
     * Find resources associated with a particular resource category.
     * @param resourceCategory the ResourceCategoryItem
     * @return a list of resources
     */
    List<ResourceItem> findByResourceCategory(ResourceCategoryItem resourceCategory);

    /**
     * Find the strategies associated with this resource.
     * @param resource the ResourceItem
     * @return a list of StrategyOptionItems
     */
    List<StrategyOptionItem> findStrategies(ResourceItem resource);

    /**
     * Find the categories associated with this resource.
     * @param resource the ResourceItem
     * @return a list of ResourceCategoryItems
     */
    List<ResourceCategoryItem> findCategories(ResourceItem resource);

    /**
     * Get a map of Resource id (Long) to number of views (Integer) at a given
     * school since a given date.
     * @param school the InstitutionItem
     * @param sinceDate the start of the time period to consider
     * @return the map
     */
    Map<Long, Integer> numViews(InstitutionItem school, Date sinceDate);

    /**
     * Get a map of Resource id (Long) to number of views (Integer)
     * since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map
     */
    Map<Long, Integer> numViews(Date sinceDate);

    /**
     * Get a map of school id (Long) to number of times resources were 
     * viewed from that school since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map
     */
    Map<Long, Integer> numViewsPerSchool(Date sinceDate);

    /**
     * Get a map of advisor id (Long) to number of times resources were
     * viewed by that advisor since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map
     */
    Map<Long, Integer> numViewsPerAdvisor(Date sinceDate);

    /**
     * Get a map of advisor id (Long) to number of times resources were
     * viewed by that advisor at a given school since a given date.
     * @param sinceDate the start of the time period to consider
     * @param school the InstitutionItem
     * @return the map
     */
    Map<Long, Integer> numViewsPerAdvisor(Date sinceDate, InstitutionItem school);

    /**
     * Get a map of resource id (Long) to number of different mentors 
     * that viewed that resource at a given school since a given date.
     * @param school the InstitutionItem
     * @param sinceDate the start of the time period to consider
     * @return the map
     */
    Map<Long, Integer> numMentorsViewed(InstitutionItem school, Date sinceDate);

    /**
     * Get a map of resource id (Long) to number of different mentors 
     * that viewed that resource since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map
     */
    Map<Long, Integer> numMentorsViewed(Date sinceDate);
    
    /**
     * Remove duplicate ResourceItems from the given list.
     * 
     * @param dirtyResources - possibly duplicated resources
     * @return resources - unique resources
     */
    List<ResourceItem> removeDuplicates(List<ResourceItem> dirtyResources);
}
