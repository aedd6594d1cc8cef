package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.SessionItem;
import edu.cmu.pl2.item.StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Session data access object interface.  
 *
 */
public interface SessionDao extends AbstractDao {

    /**
     * Gets the session for the given id.
     * @param id the session's id.
     * @return the sessionItem.
     */
	public SessionItem get(Long id);

	/**
     * Gets the session for the given id.
     * @param id the session's id.
     * @return the sessionItem.
     */
	public SessionItem find(Long id);

    /**
     * Finds all sessions.
     * @return a list of sessions.
     */
    public List<SessionItem> findAll();

    /**
     * find session by student item
     * @param studentItem
     * @return list of sessions from most recent to latest
     */
    public List<SessionItem> findByStudent(StudentItem studentItem);
    

    /**
     * find session by student and advisor item
     * @param studentItem student
     * @param advisorItem advisor
     * @return list of sessions from most recent to latest
     */
    public List<SessionItem> findByStudentAdvisor(StudentItem studentItem, AdvisorItem advisorItem);

    /**
     * return the ordered sessions for the student and advisor pair
     * 
     * @param studentItem
     * @param advisorItem
     * @return ordered list of session items
     */
    public List<SessionItem> findByStudentAdvisorOrdered(StudentItem studentItem, 
                                                         AdvisorItem advisorItem);

    /**
     * return most recent session for the student
     * 
     * @param studentItem
     * @return most recent session item
     */
    public SessionItem findStudentMostRecentSession(StudentItem studentItem);
    
}
