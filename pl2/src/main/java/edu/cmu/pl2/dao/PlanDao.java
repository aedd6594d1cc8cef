package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PlanItem;
import edu.cmu.pl2.item.SessionItem;
import edu.cmu.pl2.item.StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Plan data access object interface.  
 *
 */
public interface PlanDao extends AbstractDao {

    /**
     * Gets the plan for the given id.
     * @param id the plan's id.
     * @return the planItem.
     */
	public PlanItem get(Long id);

	/**
     * Gets the plan for the given id.
     * @param id the plan's id.
     * @return the planItem.
     */
	public PlanItem find(Long id);

    /**
     * Finds all plans.
     * @return a list of plans.
     */
    public List<PlanItem> findAll();

    /**
     * find all plans for the student
     * @param studentItem to match
     * @return list of plans
     */
    public List<PlanItem> findByStudent(StudentItem studentItem);
    

    /**
     * find plans by advisor item
     * 
     * @param advisorItem to match
     * @return list of plans
     */
    public List<PlanItem> findByAdvisor(AdvisorItem advisorItem);

    /**
     * return the most recent plan for the student
     * 
     * @param studentItem to match
     * @return most recent plan
     */
    public PlanItem findStudentsMostRecentPlan(StudentItem studentItem);
    

    /**
     * return the most recent plan for the session
     * 
     * @param sessionItem to match
     * @return most recent plan for the session
     */
    public PlanItem findBySession(SessionItem sessionItem);
}
