package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorGroupMapId;
import edu.cmu.pl2.item.AdvisorGroupMapItem;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.GroupItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Interface for Advisor/Group mapping Dao
 *
 */
public interface AdvisorGroupMapDao extends AbstractDao {

    /**
     * Get by Advisor/Group ID and throw an exception if the database ID is null or not valid.
     * @param advisorGroupMapId the Advisor/Group id
     * @return the Advisor/Group
     */
    public AdvisorGroupMapItem get(AdvisorGroupMapId advisorGroupMapId);

    /**
     * Find by Advisor/Group ID and return null if database ID is null or not valid.
     * @param advisorGroupMapId the Advisor/Group id
     * @return an Advisor/Group or null
     */
    public AdvisorGroupMapItem find(AdvisorGroupMapId advisorGroupMapId);

    /**
     * Find all Advisor/Group records.
     * @return a list of Advisor/Group records
     */
    public List<AdvisorGroupMapItem> findAll();


    /**
     * Find Advisor/Group records by advisor.
     * @param advisor the advisor
     * @return a list of Advisor/Group records
     */
    public List<AdvisorGroupMapItem> findByAdvisor(AdvisorItem advisor);


    /**
     * Find Advisor/Group records by group.
     * @param group the group
     * @return a list of Advisor/Group records
     */
    public List<AdvisorGroupMapItem> findByGroup(GroupItem group);


    /**
     * Find Advisor/Group records by group that are NOT admins.
     * @param group the group
     * @return a list of Advisor/Group records
     */
    public List<AdvisorGroupMapItem> findNonAdminsByGroup(GroupItem group);


    /**
     * Find Advisor/Group records by group for group admins only.
     * @param group the group
     * @return a list of Advisor/Group records for group admins only
     */
    public List<AdvisorGroupMapItem> findAdminsByGroup(GroupItem group);

    
    /**
     * Find Advisor/Group record for the given advisor and group.
     * @param advisor the given advisor
     * @param group the given group
     * @return an Advisor/Group record
     */
    public AdvisorGroupMapItem findByAdvisorAndGroup(AdvisorItem advisor, GroupItem group);

}
