package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.LongTermGoalDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.LongTermGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * This is the Hibernate implementation for the LongTermGoalDao interface.
 */
public class LongTermGoalDaoHibernate extends AbstractDaoHibernate
		implements LongTermGoalDao {

	private static final String FIND_BY_STUDENT_HQL =
		"from LongTermGoalItem long_term_goal where student_id = ?";

	/**
	 * Newest first by date_set, so element 0 is the most recent goal.
	 */
	private static final String GET_MOST_RECENT_GOAL_HQL =
		"from LongTermGoalItem long_term_goal where student_id = ? " + 
		" ORDER BY date_set DESC";
	
	/**
	 * Uses named parameters. The student set comes from advisor_student_map, and BETWEEN includes
	 * both the start and end dates.
	 */
	private static final String FIND_BY_ADVISORS_STUDENTS_SQL =
		"SELECT g.long_term_goal_id " +
		"FROM long_term_goal g "+
		"WHERE g.student_id IN (" +
		"SELECT m.student_id FROM advisor_student_map m " +
		"WHERE m.advisor_id = :advisorId )" +
		"AND (g.date_set BETWEEN :startDate AND :endDate) ";
	/**
	 * Default constructor.
	 */
	public LongTermGoalDaoHibernate() {}

	/**
	 * Get the LongTermGoal associated with the specified ID.
	 * @param id The specified long_term_goal id.
	 * @return an LongTermGoalItem
	 */
	public LongTermGoalItem get(Long id) {
		return (LongTermGoalItem) super.get(LongTermGoalItem.class, id);
	}

	/**
	 * Find the LongTermGoalItem associated with the specified ID.
	 * @param id The specified long_term_goal id.
	 * @return an LongTermGoalItem
	 */
	public LongTermGoalItem find(Long id) {
		return (LongTermGoalItem) super.find(LongTermGoalItem.class, id);
	}

	/**
	 * Returns all LongTermGoals.
	 * @return A list of long term goal items.
	 */
	@SuppressWarnings("unchecked")
	public List<LongTermGoalItem> findAll() {
		return (List<LongTermGoalItem>)
			getHibernateTemplate().find("from " + LongTermGoalItem.class.getName());
	}
	
	/**
	 * Returns all LongTermGoals for the given student.
	 * @param studentItem a student item
	 * @return A list of long term goal items.
	 */
	public List<LongTermGoalItem> findByStudent(PL2StudentItem studentItem) {
		Object[] params = {studentItem};
		List<LongTermGoalItem> itemList =
			(List<LongTermGoalItem>)
			getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);

		return itemList;
	}
	
	/**
	 * Get the most recent Long Term Goal that the Student chose
	 * @param studentItem a student item
	 * @return the most recent long term goal item, or null if none.
	 */
	public LongTermGoalItem getMostRecentLongTermGoal(PL2StudentItem studentItem) {
		Object[] params = {studentItem};
		List<LongTermGoalItem> itemList =
			(List<LongTermGoalItem>)
			getHibernateTemplate().find(GET_MOST_RECENT_GOAL_HQL, params);

		LongTermGoalItem mostRecentGoal = null;
		// Null when the student has no goals.
		if (itemList != null && !itemList.isEmpty()) {
			mostRecentGoal = itemList.get(0);
		}
		return mostRecentGoal;
	}
	
	/**
	 * Returns all long term goals for the Advisor's students, set between
	 * startDate and endDate.
	 * @param advisorItem the advisor
	 * @param startDate the beginning date
	 * @param endDate the ending date
	 * @return the goal items
	 */
	public List<LongTermGoalItem> findByAdvisorsStudents(AdvisorItem advisorItem, 
			Date startDate, Date endDate) {
		List<LongTermGoalItem> goalItems = new ArrayList<LongTermGoalItem>();
		final Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_ADVISORS_STUDENTS_SQL);
		// Dates are bound as strings with a 24-hour clock to whole seconds, so 2:05:30.750 PM
		// becomes 14:05:30. Milliseconds are dropped and the JVM default time zone is used.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sqlQuery.setParameter("advisorId", (Long) advisorItem.getId());
		sqlQuery.setParameter("startDate", format.format(startDate));
		sqlQuery.setParameter("endDate", format.format(endDate));
		// Each row is one goal id loaded through get(). Any row that fails is logged and skipped.
		List<Object> results = sqlQuery.list();
		for (Object row : results) {
			try {
				Long goalId = Long.parseLong(row.toString());
				goalItems.add(get(goalId));
			} catch (Exception e) {
				logger.error(ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return(goalItems);
	}

}
