package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.ResourceAssignedItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * ResourceAssigned data layer.
 */

public interface ResourceAssignedDao extends AbstractDao {

    /**
     * Retrieve a ResourceAssigned by id.
     * @param id long
     * @return ResourceAssignedItem object
     */
    ResourceAssignedItem get(Long id);
    
    /**
     * If ResourceAssigned id exists, returns object, else null.
     * @param id Long
     * @return ResourceAssignedItem
     */
    ResourceAssignedItem find(Long id);

    /**
     * Get all ResourceAssigned data.
     * @return List<ResourceAssignedItem>
     */
    List<ResourceAssignedItem> findAll();

    /**
     * Get all assigned instances of a resource.
     * @param resource ResourceItem
     * @return List<ResourceAssignedItem>
     */
    List<ResourceAssignedItem> findByResource(ResourceItem resource);

    /**
     * Get all resources assigned to a student.
     * @param student PL2StudentItem
     * @return List<ResourceAssignedItem>
     */
    List<ResourceAssignedItem> findByStudent(PL2StudentItem student);

    /**
     * Get all resources assigned by an advisor.
     * @param advisor AdvisorItem
     * @return List<ResourceAssignedItem>
     */
    List<ResourceAssignedItem> findByAdvisor(AdvisorItem advisor);

    /**
     * Get all resources assigned by an advisor to a student.
     * @param student PL2StudentItem
     * @param advisor AdvisorItem
     * @return List<ResourceAssignedItem>
     */
    List<ResourceAssignedItem> findByAdvisorAndStudent(AdvisorItem advisor,
            PL2StudentItem student);

    /**
     * Get all uses of a resource by an advisor with a student.
     * @param advisor AdvisorItem
     * @param student PL2StudentItem
     * @param resource ResourceItem
     * @return List<ResourceAssignedItem>
     */
    List<ResourceAssignedItem> findByAdvisorAndStudentAndResource(AdvisorItem advisor,
            PL2StudentItem student, ResourceItem resource);
    
    /**
     * Get uses and/or assignments of a resource by an advisor with a student.
     * @param advisor AdvisorItem
     * @param student PL2StudentItem
     * @param resource ResourceItem
     * @param includeUses boolean - whether to include resources used
     * @param includeAssignments boolean  - whether to include resources assigned
     * @return List<ResourceAssignedItem>
     */
    List<ResourceAssignedItem> findByAdvisorAndStudentAndResource(AdvisorItem advisor,
            PL2StudentItem student, ResourceItem resource, Boolean includeUses, Boolean includeAssignments);
    
    /**
     * Get resources assigned but not used by an advisor to a student.
     * @param student PL2StudentItem
     * @param advisor AdvisorItem
     * @return List<ResourceAssignedItem>
     */
    List<ResourceAssignedItem> getAssignedButNotUsed(AdvisorItem advisor,
            PL2StudentItem student);

    /**
     * Get resources assigned but not used for a student.
     * @param student PL2StudentItem
     * @return List<ResourceAssignedItem>
     */
    List<ResourceAssignedItem> getAssignedButNotUsed(PL2StudentItem student);

    /**
     * Get all the resources used by an advisor with a student.
     * @param advisor AdvisorItem
     * @param student PL2StudentItem
     * @return List<ResourceAssignedItem>
     */
    List<ResourceAssignedItem> getUsed(AdvisorItem advisor,
            PL2StudentItem student);

    /**
     * Find the ResourceAssignedItem for a given AdvisorItem and 
     * ResourceItem if it is present
     * 
     * @param advisor an AdvisorItem
     * @param resource a ResourceItem
     * @return a list of ResourceAssignedItems
     **/
    List<ResourceAssignedItem> findByAdivsorAndResource(
            AdvisorItem advisor, ResourceItem resource);

    /**
     * Get the number of times a resource was used by school members
     * since a given date.
     * @param resource the ResourceItem
     * @param school the InstitutionItem
     * @param sinceDate the start of the time period to consider
     * @return the integer count of uses
     */
    Integer numUses(ResourceItem resource, InstitutionItem school, Date sinceDate);

    /**
     * Get a map of resource id (Long) to number of times that resource was used
     * by school members since a given date.
     * @param school the InstitutionItem
     * @param sinceDate the start of the time period to consider
     * @return the map of resource ids to numbers of uses
     */
    Map<Long, Integer> numUses(InstitutionItem school, Date sinceDate);

    /**
     * Get a map of resource id (Long) to number of times that resource was used
     * since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map of resource ids to numbers of uses
     */
    Map<Long, Integer> numUses(Date sinceDate);

    /**
     * Get the number of times a resource was assigned by school members
     * since a given date.
     * @param resource the ResourceItem
     * @param school the InstitutionItem
     * @param sinceDate the start of the time period to consider
     * @return the integer count of assignments
     */
    Integer numAssigned(ResourceItem resource, InstitutionItem school, Date sinceDate);

    /**
     * Get a map of resource id (Long) to number of times resource was assigned
     * by school members since a given date.
     * @param school the InstitutionItem
     * @param sinceDate the start of the time period to consider
     * @return the map of resource ids to numbers of assignments
     */
    Map<Long, Integer> numAssigned(InstitutionItem school, Date sinceDate);

    /**
     * Get a map of resource id (Long) to number of times resource was assigned
     * since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map of resource ids to numbers of assignments
     */
    Map<Long, Integer> numAssigned(Date sinceDate);

    /**
     * Get a map of school id (Long) to the number (Integer) of resource assignments 
     * at that school since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map of ids to numbers of assignments
     */
    Map<Long, Integer> numAssignedAtSchools(Date sinceDate);

    /**
     * Get a map of advisor id (Long) to the number (Integer) of resources assigned by advisor
     * since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map of ids to numbers of assignments
     */
    Map<Long, Integer> numAssignedByAdvisors(Date sinceDate);

    /**
     * Get a map of advisor id (Long) to the number (Integer) of resources assigned by advisor
     * at a given school since a given date.
     * @param sinceDate the start of the time period to consider
     * @param school the school
     * @return the map of ids to numbers of assignments
     */
    Map<Long, Integer> numAssignedByAdvisors(Date sinceDate, InstitutionItem school);

    /**
     * Get a map of student id (Long) to the number (Integer) of resources assigned
     * to that student at a given school since a given date.
     * @param sinceDate the start of the time period to consider
     * @param school the school
     * @return the map of ids to numbers of assignments
     */
    Map<Long, Integer> numAssignedPerStudent(Date sinceDate, InstitutionItem school);

    /**
     * Get a map of school id (Long) to the number (Integer) of resource uses 
     * at that school since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map of ids to numbers of uses
     */
    Map<Long, Integer> numUsesAtSchools(Date sinceDate);

    /**
     * Get a map of advisor id (Long) to the number (Integer) of resources used 
     * by that advisor since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map of ids to numbers of uses
     */
    Map<Long, Integer> numUsesByAdvisors(Date sinceDate);

    /**
     * Get a map of advisor id (Long) to the number (Integer) of times resources were used 
     * by the advisor at a specific school since a given date.
     * @param sinceDate the start of the time period to consider
     * @param school the school
     * @return the map of ids to numbers of uses
     */
    Map<Long, Integer> numUsesByAdvisors(Date sinceDate, InstitutionItem school);

    /**
     * Get a map of student id (Long) to the number (Integer) of resources used
     * from that student at a given school since a given date.
     * @param sinceDate the start of the time period to consider
     * @param school the school
     * @return the map of ids to numbers of uses
     */
    Map<Long, Integer> numUsesPerStudents(Date sinceDate, InstitutionItem school);
}
