package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.UserLogItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * UserLog data layer.
 */

public interface UserLogDao extends AbstractDao {

    /**
     * Retrieve a UserLog by id.
     * @param id long
     * @return UserLogItem object
     */
    UserLogItem get(Long id);
    
    /**
     * If UserLog id exists, returns object, else null.
     * @param id Long
     * @return UserLogItem
     */
    UserLogItem find(Long id);

    /**
     * Get all UserLog data.
     * @return List<UserLogItem>
     */
    List<UserLogItem> findAll();
    
    /**
     * Get all the logins associated with a given user.
     * @param user the PL2UserItem
     * @return the list of login records
     */
    List<UserLogItem> findByUser(PL2UserItem user);

    /**
     * Find all logins for an institution within a date range.
     * @param institution the InstitutionItem
     * @param startDate the start of the date range to query
     * @param endDate the end of the date range to query
     * @return the list of UserLogItems 
     */
    List<UserLogItem> findByInstitutionWithinDateRange(InstitutionItem institution, Date startDate, Date endDate);

}
