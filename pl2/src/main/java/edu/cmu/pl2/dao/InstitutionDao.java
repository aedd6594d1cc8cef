package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.EdTechItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Interface for Institution Dao
 *
 */
public interface InstitutionDao extends AbstractDao {

    /**
     * Get by Institution ID and throw an exception if the database ID is null or not valid.
     * @param institutionId the Institution id
     * @return the Institution
     */
    public InstitutionItem get(Long institutionId);


    /**
     * Find by Institution ID and return null if database ID is null or not valid.
     * @param institutionId the Institution Id
     * @return an Institution
     */
    public InstitutionItem find(Long institutionId);


    /**
     * Find all Institutions.
     * @return a list of Institutions
     */
    public List<InstitutionItem> findAll();


    /**
     * Find all Institutions except the independents institution.
     * @return a list of Institutions
     */
    public List<InstitutionItem> findAllNonIndependent();


    /**
     * Find Institutions by name.
     * @param name an Institution name
     * @return a list of Institutions
     */
    public List<InstitutionItem> findByName(String name);


    /**
     * Find the distinct EdTech resources used by advisors in an institution.
     * @param institution the given institution
     * @return a list of EdTech resources
     */
    public List<EdTechItem> findEdTechsUsed(InstitutionItem institution);


}  // InstitutionDao
