package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Interface for PL2 User Dao
 *
 */
public interface PL2UserDao extends AbstractDao {

    /**
     * Get by PL2 User ID and throw an exception if the database ID is null or not valid.
     * @param userId the PL2 User id
     * @return the PL2 User
     */
    public PL2UserItem get(Long userId);

    /**
     * Find by PL2 User ID and return null if database ID is null or not valid.
     * @param userId the PL2 User id
     * @return a PL2 User Item or null
     */
    public PL2UserItem find(Long userId);

    /**
     * Find all PL2 Users and return a list of PL2 Users.
     * @return a list of PL2 Users
     */
    public List<PL2UserItem> findAll();


    /**
     * Find by the login ID that a user 
     * enters to log into PL2 and the login type.
     * @param loginId the login ID entered
     * @param type the type of user
     * @return a User
     */
    public PL2UserItem findByLoginIdAndType(String loginId, String type);


    /**
     * Find a user by advisor, if the user exists.
     * @param advisor an advisor
     * @return a list of matching PL2 Users
     */
    public List<PL2UserItem> findByAdvisor(AdvisorItem advisor);


    /**
     * Find a user by student, if the user exists.
     * @param student a student
     * @return a list of matching PL2 Users
     */
    public List<PL2UserItem> findByStudent(PL2StudentItem student);


    /**
     * Find users by email address.
     * @param email an email address
     * @return a list of matching PL2 Users
     */
    public List<PL2UserItem> findByEmail(String email);


    /**
     * Return a map of the number of logins per institution since the given date
     * in the form: <institutionId, numLogins>.
     * @param startDate the date after which to count logins
     * @return Map of data
     */
    public Map<Long,Integer> numLoginsPerSchool(Date startDate);


    /**
     * Return a map of the number of logins per advisor since the given date
     * in the form: <advisorId, numLogins>.
     * @param startDate the date after which to count logins
     * @return Map of data
     */
    public Map<Long,Integer> numLoginsPerAdvisor(Date startDate);


    /**
     * Return a map of the number of logins per advisor since the given date
     * in the form: <advisorId, numLogins>, restricted to a specific institution.
     * @param startDate the date after which to count logins
     * @param institution an institution
     * @return Map of data
     */
    public Map<Long,Integer> numLoginsPerAdvisor(Date startDate, 
                                                 InstitutionItem institution);


}  // PL2UserDao
