package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Interface for Advisor Dao
 *
 */
public interface AdvisorDao extends AbstractDao {

    /**
     * Get by Advisor ID and throw an exception if the database ID is null or not valid.
     * @param advisorId the Advisor id
     * @return the Advisor
     */
    public AdvisorItem get(Long advisorId);

    /**
     * Find by Advisor ID and return null if database ID is null or not valid.
     * @param advisorId the Advisor id
     * @return an Advisor or null
     */
    public AdvisorItem find(Long advisorId);

    /**
     * Find all advisors.
     * @return a list of advisors
     */
    public List<AdvisorItem> findAll();


    /**
     * Find advisors by anon ID.
     * @param anonId an anon ID
     * @return a list of matching advisors
     */
    public List<AdvisorItem> findByAnonId(String anonId);


    /**
     * Find advisors by institution.
     * @param inst the institution
     * @return a list of advisors
     */
    public List<AdvisorItem> findByInstitution(InstitutionItem inst);


    /**
     * Find advisors that the given administrator can manage, 
     * i.e. those that are in groups that the given administrator administrates.
     * @param advisor the given administrator
     * @return a list of advisors
     */
    public List<AdvisorItem> findAdvisorsByGroupAdmin(AdvisorItem advisor);


    /**
     * Find all advisors, including ones that are inactive.
     * @return a list of advisors
     */
    public List<AdvisorItem> findAllIncludingInactive();

}
