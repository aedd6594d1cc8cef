package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.GoalItem;
import edu.cmu.pl2.item.StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Goal data access object interface.  
 *
 */
public interface GoalDao extends AbstractDao {

    /**
     * Gets the goal for the given id.
     * @param id the goal's id.
     * @return the goalItem.
     */
	public GoalItem get(Long id);

	/**
     * Gets the goal for the given id.
     * @param id the goal's id.
     * @return the goalItem.
     */
	public GoalItem find(Long id);

    /**
     * Finds all goals.
     * @return a list of goals.
     */
    public List<GoalItem> findAll();

    /**
     * find goal by student item
     * @param studentItem
     * @return list of goals
     */
    public List<GoalItem> findByStudent(StudentItem studentItem);
    

    /**
     * find goal by advisor item
     * @param advisorItem to match
     * @return list of goals
     */
    public List<GoalItem> findByAdvisor(AdvisorItem advisorItem);

    /**
     * return the most recent goal for the student and advisor pair
     * 
     * @param studentItem
     * @param advisorItem
     * @return most recent goal item
     */
    public GoalItem findMostRecentGoal(StudentItem studentItem, AdvisorItem advisorItem);

}
