package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.GroupItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Interface for Group Dao
 *
 */
public interface GroupDao extends AbstractDao {

    /**
     * Get by Group ID and throw an exception if the database ID is null or not valid.
     * @param groupId the Group id
     * @return the Group
     */
    public GroupItem get(Long groupId);

    /**
     * Find by Group ID and return null if database ID is null or not valid.
     * @param groupId the Group id
     * @return a Group
     */
    public GroupItem find(Long groupId);


    /**
     * Find all Groups.
     * @return a list of groups
     */
    public List<GroupItem> findAll();


    /**
     * Find all groups in the given institution.
     * @param inst an Institution
     * @return a list of groups
     */
    public List<GroupItem> findAllByInstitution(InstitutionItem inst);


    /**
     * Find groups by name.
     * @param name a group name
     * @return a list of matching groups
     */
    public List<GroupItem> findByName(String name);


    /**
     * Find groups for which the given advisor is an admin.
     * @param admin an advisor
     * @return a list of matching groups
     */
    public List<GroupItem> findByAdmin(AdvisorItem admin);

}
