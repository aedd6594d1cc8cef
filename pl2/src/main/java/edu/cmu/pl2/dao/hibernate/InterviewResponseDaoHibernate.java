package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.InterviewResponseDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InterviewResponseItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.ReflectionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * This is the Hibernate implementation for the InterviewResponseDao interface.
 */
public class InterviewResponseDaoHibernate extends AbstractDaoHibernate
		implements InterviewResponseDao {

	/**
	 * The whole student item is bound as the parameter, not a raw id.
	 */
	private static final String FIND_BY_STUDENT_HQL =
		"from InterviewResponseItem interview_response where student_id = ?";
	
	private static final String FIND_BY_ADVISOR_HQL =
		"from InterviewResponseItem interview_response where advisor_id = ?";
	
	private static final String FIND_BY_REFLECTION_HQL =
		"from InterviewResponseItem interview_response where reflection_id = ?";
	
	private static final String FIND_BY_STUDENT_AND_ADVISOR_HQL =
		"from InterviewResponseItem interview_response where student_id = ? and advisor_id = ?";
	
	/**
	 * Only kickoff responses match. Newest first, so element 0 is the latest answer for this
	 * student, advisor and question.
	 */
	private static final String FIND_BY_KICKOFF_QUESTION_HQL =
		"from InterviewResponseItem interview_response where student_id = ? and advisor_id = ? " + 
		" and is_kickoff = 1 and question_id = ? " +
		" ORDER BY date_created desc ";
	
	/**
	 * Spans every student and advisor. Newest first, so the text comes from the latest response to
	 * the question.
	 */
	private static final String GET_QUESTION_TEXT_HQL =
		"from InterviewResponseItem interview_response where question_id = ? " +
		" ORDER BY date_created desc ";

	/**
	 * Native SQL against the interview_response table, not HQL. Index 0 binds the question id as a
	 * string and index 1 binds the student id as a long.
	 */
	private static final String GET_DISTINCT_QUESTION_TEXT_SQL = 
		"SELECT DISTINCT ir.question_text from interview_response ir " + 
		" where ir.question_id = ? AND ir.student_id = ? " + 
		" ORDER BY date_created ASC ";
	/**
	 * Default constructor.
	 */
	public InterviewResponseDaoHibernate() {}

	/**
	 * Get the InterviewResponse associated with the specified ID.
	 * @param id The specified interview response id.
	 * @return an InterviewResponseItem
	 */
	public InterviewResponseItem get(Long id) {
		return (InterviewResponseItem) super.get(InterviewResponseItem.class, id);
	}

	/**
	 * Find the InterviewResponse associated with the specified ID.
	 * @param id The specified interview response id.
	 * @return an InterviewResponseItem
	 */
	public InterviewResponseItem find(Long id) {
		return (InterviewResponseItem) super.find(InterviewResponseItem.class, id);
	}

	/**
	 * Returns all interview responses.
	 * @return A list of interview response items.
	 */
	@SuppressWarnings("unchecked")
	public List<InterviewResponseItem> findAll() {
		return (List<InterviewResponseItem>)
			getHibernateTemplate().find("from " + InterviewResponseItem.class.getName());
	}
	
	/**
	 * Returns all interview responses with the specified student ID.
	 * @param studentItem a student item
	 * @return A list of interview response items.
	 */
	public List<InterviewResponseItem> findByStudent(PL2StudentItem studentItem) {
		// The array holds one entry for the single ? in the query.
		Object[] params = {studentItem};
		List<InterviewResponseItem> itemList =
			(List<InterviewResponseItem>)
			getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);

		return itemList;
	}
	
	/**
	 * Returns all interview responses with the specified advisor ID.
	 * @param advisorItem an advisor item
	 * @return A list of interview response items.
	 */
	public List<InterviewResponseItem> findByAdvisor(AdvisorItem advisorItem) {
		Object[] params = {advisorItem};
		List<InterviewResponseItem> itemList =
			(List<InterviewResponseItem>)
			getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);

		return itemList;
	}
	
	/**
	 * Returns all interview responses with the specified reflection ID.
	 * @param reflectionItem a reflection item
	 * @return A list of interview response items.
	 */
	public List<InterviewResponseItem> findByReflection(ReflectionItem reflectionItem) {
		Object[] params = {reflectionItem};
		List<InterviewResponseItem> itemList =
			(List<InterviewResponseItem>)
			getHibernateTemplate().find(FIND_BY_REFLECTION_HQL, params);

		return itemList;
	}
				
	/**
	 * Returns all interview responses with the specified student ID and advisor ID.
	 * @param studentItem an student item
	 * @param advisorItem an advisor item
	 * @return A list of interview response items.
	 */
	public List<InterviewResponseItem> findByStudentAndAdvisor(PL2StudentItem studentItem, 
			AdvisorItem advisorItem) {
		// Order must match the query: student first, then advisor.
		Object[] params = {studentItem, advisorItem};
		List<InterviewResponseItem> itemList =
			(List<InterviewResponseItem>)
			getHibernateTemplate().find(FIND_BY_STUDENT_AND_ADVISOR_HQL, params);

		return itemList;
	}
	
	/**
	 * Gets the response for a particular kickoff question, or null if none.
	 * @param studentItem the student of interest
	 * @param advisorItem the advisor
	 * @param questionId the question Id as a String
	 * @return the question, or null if not yet answered
	 */
	public InterviewResponseItem 
			findByKickoffQuestion(PL2StudentItem studentItem, 
			AdvisorItem advisorItem, String questionId) {
		// Bound in query order: student, advisor, then question id as a String.
		Object[] params = {studentItem, advisorItem, questionId};
		List<InterviewResponseItem> itemList =
			(List<InterviewResponseItem>)
			getHibernateTemplate().find(FIND_BY_KICKOFF_QUESTION_HQL, params);

		// Stays null when the list is null or empty. Otherwise only the newest matching response
		// is returned.
		InterviewResponseItem response = null;
		if (itemList != null && itemList.size() > 0) {		
			response = itemList.get(0);
		}
		return response;
	}
	
	/**
	 * Returns the question text corresponding to the question Id
	 * @param questionId the question Id as a String
	 * @return the question text  
	 */
	public String getQuestionText(String questionId) {
		Object[] params = {questionId};
		List<InterviewResponseItem> itemList =
			(List<InterviewResponseItem>)
			getHibernateTemplate().find(GET_QUESTION_TEXT_HQL, params);
		
		// Null when nobody has answered this question yet.
		String questionText = null;
		if (itemList != null && itemList.size() > 0) {
			InterviewResponseItem questionItem = itemList.get(0);
			questionText = questionItem.getQuestionText();
		}
		return questionText;
	}
	
	/**
	 * Get a distinct list of question texts for a specific question id 
	 * @param questionId the question Id as a String
	 * @param studentId the id of the student that responded to this question
	 * @return A list of all of the question texts 
	 */
	public List<String> getDistinctQuestionTexts(String questionId, Long studentId) {
		
		final Session session = getSession();
		List<Object> results;
		try {
			SQLQuery sqlQuery = session.createSQLQuery(GET_DISTINCT_QUESTION_TEXT_SQL);
			sqlQuery.setString(0, questionId);
			sqlQuery.setLong(1, studentId);
			results = sqlQuery.list();
		} finally {
			releaseSession(session);
		}
		List<String> questionTexts = new ArrayList<String>();
		// Each row is a single column value. A null row throws inside the try, is logged and is
		// left out of the list.
		for (Object row : results) {
			try {
				String questionText  = row.toString();
				questionTexts.add(questionText);
			} catch (Exception e) {
				logger.error("Exception getting question text in InterviewResponseDao: " + 
						ServletHelper.stackTrace(e));
			}
		}
		return(questionTexts);
	}
}
