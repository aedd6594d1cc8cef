package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * This is the Hibernate implementation for the MathiaGoalDao interface.
 */
public class MathiaGoalDaoHibernate extends AbstractDaoHibernate
		implements MathiaGoalDao {

	private static final String FIND_BY_STUDENT_HQL =
		"from MathiaGoalItem mathia_goal where student_id = ?";
	
	private static final String FIND_BY_ADVISOR_HQL =
		"from MathiaGoalItem mathia_goal where advisor_id = ?";
	
	/**
	 * Newest first; the caller still keeps only element 0.
	 */
	private static final String FIND_MOST_RECENT_HQL =
		"from MathiaGoalItem mathia_goal where student_id = ? " +
		" order by date_set desc " +
		" limit 1 ";
	
	/**
	 * Newest first by date_set.
	 */
	private static final String FIND_BY_STUDENT_ORDERED_HQL =
		"from MathiaGoalItem mathia_goal where student_id = ? " +
		"order by date_set desc ";
	
	private static final String FIND_BY_ADVISORS_STUDENTS_SQL =
		"SELECT g.mathia_goal_id " +
		"FROM mathia_goal g "+
		"WHERE g.student_id IN (" +
		"SELECT m.student_id FROM advisor_student_map m " +
		"WHERE m.advisor_id = :advisorId )" +
		"AND (g.date_set BETWEEN :startDate AND :endDate) ";
	/**
	 * Default constructor.
	 */
	public MathiaGoalDaoHibernate() {}

	/**
	 * Get the MathiaGoal associated with the specified ID.
	 * @param id The specified mathia goal id.
	 * @return an MathiaGoalItem
	 */
	public MathiaGoalItem get(Long id) {
		return (MathiaGoalItem) super.get(MathiaGoalItem.class, id);
	}

	/**
	 * Find the MathiaGoal associated with the specified ID.
	 * @param id The specified mathia goal id.
	 * @return an MathiaGoalItem
	 */
	public MathiaGoalItem find(Long id) {
		return (MathiaGoalItem) super.find(MathiaGoalItem.class, id);
	}

	/**
	 * Returns all mathia goals.
	 * @return A list of mathia goal items.
	 */
	@SuppressWarnings("unchecked")
	public List<MathiaGoalItem> findAll() {
		return (List<MathiaGoalItem>)
			getHibernateTemplate().find("from " + MathiaGoalItem.class.getName());
	}
	
	/**
	 * Returns all mathia goals for the given student.
	 * @param studentItem a student item
	 * @return A list of mathia goal items.
	 */
	public List<MathiaGoalItem> findByStudent(PL2StudentItem studentItem) {
		Object[] params = {studentItem};
		List<MathiaGoalItem> itemList =
			(List<MathiaGoalItem>)
			getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);

		return itemList;
	}
	
	/**
	 * Returns all mathia goals for the given advisor.
	 * @param advisorItem an advisor item
	 * @return A list of mathia goal items.
	 */
	public List<MathiaGoalItem> findByAdvisor(AdvisorItem advisorItem) {
		Object[] params = {advisorItem};
		List<MathiaGoalItem> itemList =
			(List<MathiaGoalItem>)
			getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);

		return itemList;
	}

	/**
	 * Returns the student's most recent goal.
	 * @param studentItem The student for whom to get the goal.
	 * @return MathiaGoalItem or null if no goal yet.
	 */
	public MathiaGoalItem findMostRecentGoal(PL2StudentItem studentItem) {
		Object[] params = {studentItem};
		List<MathiaGoalItem> itemListOrdered =
			(List<MathiaGoalItem>)
			getHibernateTemplate().find(FIND_MOST_RECENT_HQL, params);

		MathiaGoalItem mostRecentGoal = null;
		if (itemListOrdered != null && itemListOrdered.size() > 0) {		
			mostRecentGoal = itemListOrdered.get(0);
		}
		return mostRecentGoal;
	}
	
	
	/**
	 * Find the Student's most recent goal, before the passed in date.
	 * @param studentItem The student for whom to get the goal.
	 * @param date a date before which we seek the most recent goal
	 * @return MathiaGoalItem or null if no goal yet.
	 */
	public MathiaGoalItem findMostRecentGoal(PL2StudentItem studentItem, Date date) {
		
		// A null date means "now".
		Date now = date;
		if (date == null) {
			now = new Date();
		}
		Object[] params = {studentItem};
		List<MathiaGoalItem> itemListOrdered =
			(List<MathiaGoalItem>)
			getHibernateTemplate().find(FIND_BY_STUDENT_ORDERED_HQL, params);

		MathiaGoalItem mostRecentMathiaGoal = null;
		if (itemListOrdered != null && itemListOrdered.size() > 0) {		
			// Keeps only goals set strictly before the cutoff and picks the latest of those, so
			// ordering is not relied on. With goals on days 3, 5 and 9 and a cutoff of day 6, the
			// day 5 goal is returned. On equal dates the first one seen stays.
			for (MathiaGoalItem item : itemListOrdered) {
				if (item.getDateSet().compareTo(now) < 0) {
					if (mostRecentMathiaGoal != null) {
						if (mostRecentMathiaGoal.getDateSet().compareTo(item.getDateSet()) 
								< 0) {
							mostRecentMathiaGoal = item;
						}
					} else {
						mostRecentMathiaGoal = item;
					}
				}
			}
		}
		return mostRecentMathiaGoal;
	}
	
	/**Get the current demo date from the demo info table.*/
	@SuppressWarnings("unchecked")
	public Date getCurrentDemoDate() {
		// Only the first row of demo_info is used.
		String query = "SELECT current_demo_date FROM demo_info";
		
		Session session = getSession();
		List dbResults;
		try {
		
		SQLQuery sqlQuery = session.createSQLQuery(query.toString());
		dbResults = sqlQuery.list();
	
		} finally {
			releaseSession(session);
		}
		
		// An empty table yields the current time and writes nothing back.
		if (dbResults.size() == 0) {
			// if there are no results, then set to current date
			// and do not commit to the database
			return new Date();
		} else {
			// The column value must be a java.util.Date or a subclass for this cast to succeed.
			Date currDate = (Date) dbResults.get(0);
			return currDate;
		}
	}
	
	/**
	 * Update the demo date to increase one week.
	 * @exception SQLException e
	 */
	@SuppressWarnings("unchecked")
	public void incrementDemoWeek() throws SQLException { 
		// Starts from the stored demo date, or from now when demo_info is empty.
		Date currDate = this.getCurrentDemoDate();
		
		// increment one week, 7 days
		int numOfDays = 7;
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(currDate);
	    // Calendar.add carries across month and year ends and keeps the time of day. Day 28 of a
	    // 31-day month becomes day 4 of the next month.
	    calendar.add(Calendar.DAY_OF_YEAR, numOfDays);
	    Date oneWeekFuture = calendar.getTime();
	    
	    String pattern = "yyyy-MM-dd HH:mm:ss";
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
	    String newDateStr = simpleDateFormat.format(oneWeekFuture);
	    
		// The formatted date is placed into the SQL text. With no WHERE clause, every demo_info
		// row is set.
		String query = "UPDATE demo_info SET current_demo_date='" + newDateStr + "' ";
		
		Session session = getSession();
		
		// The session is released in finally even when the update throws.
		try {
			session.createSQLQuery(query.toString());
			executeSQLUpdate(query);
			
		} finally {
			releaseSession(session);
		}
	}
	
	/**
	 * Returns all mathia goals for the Advisor's students, set between
	 * startDate and endDate.
	 * @param advisorItem the advisor
	 * @param startDate the beginning date
	 * @param endDate the ending date
	 * @return the mathia goal items
	 */
	public List<MathiaGoalItem> findByAdvisorsStudents(AdvisorItem advisorItem, 
			Date startDate, Date endDate) {
		List<MathiaGoalItem> goalItems = new ArrayList<MathiaGoalItem>();
		final Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_ADVISORS_STUDENTS_SQL);
		// Same string binding as the date range: 24-hour clock, whole seconds, default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sqlQuery.setParameter("advisorId", (Long) advisorItem.getId());
		sqlQuery.setParameter("startDate", format.format(startDate));
		sqlQuery.setParameter("endDate", format.format(endDate));
		List<Object> results = sqlQuery.list();
		// Each row is one goal id loaded through get(). A failing row is logged and skipped.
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
