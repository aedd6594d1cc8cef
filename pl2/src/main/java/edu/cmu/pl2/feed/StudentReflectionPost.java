/*
 * Turns either a student's session reflection or weekly reflection into a feed post, keeping the
 * question text, the student's answer and the creation date. Each of the two constructors copies
 * its own record's fields, then calls sharedConstruction, which sets the student identity, the
 * names and the student/reflection labels used by both. reflectionType records which constructor
 * ran and steers hashCode to the record that is actually set. getPosts gathers session
 * reflections, then weekly ones, for the logged-in user's advisor's students within the given
 * dates.
 */
package edu.cmu.pl2.feed;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.SessionReflectionQuestionDao;
import edu.cmu.pl2.dao.StudentSessionReflectionDao;
import edu.cmu.pl2.dao.StudentWeeklyReflectionDao;
import edu.cmu.pl2.dao.WeeklyReflectionQuestionDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.SessionReflectionQuestionItem;
import edu.cmu.pl2.item.StudentSessionReflectionItem;
import edu.cmu.pl2.item.StudentWeeklyReflectionItem;
import edu.cmu.pl2.item.WeeklyReflectionQuestionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Post representing a student reflection (weekly or session reflection).
 */
public class StudentReflectionPost extends Post {
	
	/**
	 * Exactly one of these two is non-null, depending on which constructor built the post;
	 * reflectionType tells which one.
	 */
	private StudentSessionReflectionItem sessionReflectionItem;
	private StudentWeeklyReflectionItem weeklyReflectionItem;
	
	public static final String REFLECTION_TYPE_SESSION = "session";
	public static final String REFLECTION_TYPE_WEEKLY = "weekly";
	
	/**
	 * The constructors set this only to REFLECTION_TYPE_SESSION or REFLECTION_TYPE_WEEKLY, so
	 * hashCode can call equals on it without a null check.
	 */
	private String reflectionType;
	private PL2StudentItem studentItem;
	private String reflectionQuestion;
	private String reflectionQuestionResponse;
	// how the session went (for session reflections only)
	private String howSessionWent;
	
	/**
	 * getDate returns this stored copy and never reads the reflection item again.
	 */
	private Date dateCreated;

	public StudentReflectionPost(PL2UserItem loggedInUserItem, StudentSessionReflectionItem reflectionItem, String institutionPwd) {
		
		sessionReflectionItem = reflectionItem;
		reflectionType = REFLECTION_TYPE_SESSION;
		
		// Only the question's id is read from the reflection; the question text comes from the
		// item the question DAO loads for that id.
		Long questionId = (Long) reflectionItem.getSessionReflectionQuestion().getId();
		SessionReflectionQuestionDao questionDao = DaoFactory.DEFAULT.getSessionReflectionQuestionDao();
		SessionReflectionQuestionItem questionItem = questionDao.get(questionId);
		reflectionQuestion = questionItem.getQuestionText();
		reflectionQuestionResponse = reflectionItem.getReflectionText();
		
		dateCreated = reflectionItem.getDateCreated();
		// Filled only on this path, so posts built from weekly reflections return null from
		// getHowSessionWent.
		howSessionWent = reflectionItem.getHowSessionWent();
		
		studentItem = reflectionItem.getStudent();
		
		// Must run after studentItem is assigned, because it reads the student id from the item
		// passed in.
		sharedConstruction(loggedInUserItem, studentItem, institutionPwd);
	}

	public StudentReflectionPost(PL2UserItem loggedInUserItem, StudentWeeklyReflectionItem reflectionItem, String institutionPwd) {

		weeklyReflectionItem = reflectionItem;
		reflectionType = REFLECTION_TYPE_WEEKLY;
		
		Long questionId = (Long) reflectionItem.getWeeklyReflectionQuestion().getId();
		WeeklyReflectionQuestionDao questionDao = DaoFactory.DEFAULT.getWeeklyReflectionQuestionDao();
		WeeklyReflectionQuestionItem questionItem = questionDao.get(questionId);
		reflectionQuestion = questionItem.getQuestionText();
		reflectionQuestionResponse = reflectionItem.getReflectionText();
		
		dateCreated = reflectionItem.getDateCreated();
		
		studentItem = reflectionItem.getStudent();
		
		sharedConstruction(loggedInUserItem, studentItem, institutionPwd);
	}
	
	/**
	 * Derives the single-element id list, swaps studentItem for the item the student DAO returns
	 * for that id, looks up the names with the institution password and sets the producer and data
	 * labels.
	 */
	private void sharedConstruction(PL2UserItem loggedInUserItem, PL2StudentItem studentItem, String institutionPwd) {
		studentId = (Long) studentItem.getId();
		this.studentIds = Collections.singletonList(studentId);

		PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
		this.studentItem = studentDao.get(studentId);
		
		this.studentFirstName = DtoHelper.getStudentFirstName(studentId, institutionPwd);
		this.studentLastName = DtoHelper.getStudentLastName(studentId, institutionPwd);
		
		this.loggedInUserItem = loggedInUserItem;
		
		this.producerType = POST_PRODUCER_TYPE_STUDENT;		
		this.dataType = POST_DATA_TYPE_REFLECTION;		
	}
	
	public String getReflectionType() {
		return reflectionType;
	}
	
	public String getHowSessionWent() {
		return howSessionWent;
	}
	
	public String getReflectionQuestion() {
		return reflectionQuestion;
	}
	
	public String getReflectionQuestionResponse() {
		return reflectionQuestionResponse;
	}
	
	public PL2StudentItem getStudentItem() {
		return studentItem;
	}
	
	public Date getDate() {
		return dateCreated;
	}
	
	public int hashCode() {
		// Good prime numbers: 7,11,13,17,19,23,31,37,103,251
		final long prime = 37; 
		long result = 17;
		
		result = prime * result + objectHashCodeFK(this.studentItem);
		// Mixing in the type string keeps a session reflection and a weekly reflection apart when
		// they belong to the same student and their record ids hash alike. This matters because
		// equals compares only the hash and the student ids. For example, if both ids hash to 4,
		// the two results differ only in the type-string term, which is multiplied by 37 before
		// the record term is added.
		result = prime * result + objectHashCode(reflectionType);
		if (reflectionType.equals(REFLECTION_TYPE_SESSION)) {
			result = prime * result + objectHashCodeFK(this.sessionReflectionItem);		
		} 
		else {
			result = prime * result + objectHashCodeFK(this.weeklyReflectionItem);		
		}
		
		return (int) (result % Integer.MAX_VALUE);		
	}

	/**
	 * Get posts for reflections (session and weekly reflections) of the given user's advisor's students between the given dates.
	 * @param user logged in user
	 * @param startDate for interval
	 * @param endDate for interval
	 * @param institutionPwd password used to get student names
	 * @return list of posts
	 */
	public static List<Post> getPosts(PL2UserItem user, Date startDate, Date endDate, String institutionPwd) {
		List<Post> posts = new ArrayList<Post>();
	
		AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
		AdvisorItem advisorItem = advisorDao.get((Long) user.getAdvisor().getId());

		StudentSessionReflectionDao srDao = DaoFactory.DEFAULT.getStudentSessionReflectionDao();
		List<StudentSessionReflectionItem> sessionReflections = srDao.findByAdvisorsStudents(advisorItem, startDate, endDate);
		
		// Session reflections are appended before weekly ones; this method does not sort the list
		// by date.
		for (StudentSessionReflectionItem sessionReflection : sessionReflections) {
			posts.add(new StudentReflectionPost(user, sessionReflection, institutionPwd));
		}

		StudentWeeklyReflectionDao wrDao = DaoFactory.DEFAULT.getStudentWeeklyReflectionDao();
		List<StudentWeeklyReflectionItem> weeklyReflections = wrDao.findByAdvisorsStudents(advisorItem, startDate, endDate);

		for (StudentWeeklyReflectionItem weeklyReflection :	weeklyReflections) {
			posts.add(new StudentReflectionPost(user, weeklyReflection, institutionPwd));
		}
		
		return posts;
	}
	
}
