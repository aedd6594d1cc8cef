/*
 * Presents one student session goal as a mentor-produced goal post. The constructor resolves the
 * goal's text through the session-goal DAO and the student's names through DtoHelper with the
 * institution password. getDate and hashCode read the wrapped goal record. getPosts builds one
 * post for each session goal the DAO finds for the logged-in user's advisor's students in the date
 * range.
 */
package edu.cmu.pl2.feed;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.SessionGoalDao;
import edu.cmu.pl2.dao.StudentSessionGoalDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.SessionGoalItem;
import edu.cmu.pl2.item.StudentSessionGoalItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Post representing a student session goal.
 */
public class StudentSessionGoalPost extends Post {
	
	private StudentSessionGoalItem goalItem;
	private String goalText;
	private PL2StudentItem studentItem;

	public StudentSessionGoalPost(PL2UserItem loggedInUserItem, StudentSessionGoalItem goalItem, String institutionPwd) {

		this.goalItem = goalItem;
		
		// Only the linked goal's id is taken from the student goal; the text is read from the item
		// the session-goal DAO returns for that id.
		Long sessionGoalId = (Long) goalItem.getSessionGoal().getId();
		SessionGoalDao goalDao = DaoFactory.DEFAULT.getSessionGoalDao();
		SessionGoalItem sessionGoalItem = goalDao.get(sessionGoalId);
		
		goalText = sessionGoalItem.getGoalText();
		
		// Unlike the resource and reflection posts, the student item is kept exactly as the goal
		// record returns it, with no reload through the student DAO.
		studentItem = goalItem.getStudent();
		studentId = (Long) studentItem.getId();
		this.studentIds = Collections.singletonList(studentId);

		this.studentFirstName = DtoHelper.getStudentFirstName(studentId, institutionPwd);
		this.studentLastName = DtoHelper.getStudentLastName(studentId, institutionPwd);
		
		this.loggedInUserItem = loggedInUserItem;
		
		this.producerType = POST_PRODUCER_TYPE_MENTOR;		
		this.dataType = POST_DATA_TYPE_GOAL;		
	}
	
	public String getGoalText() {
		return goalText;
	}
	
	public Date getDate() {
		return this.goalItem.getDateSet();
	}

	public int hashCode() {
		// Good prime numbers: 7,11,13,17,19,23,31,37,103,251
		final long prime = 37; 
		long result = 17;
		
		// This uses the same 17/37 scheme as the other posts. For example, a student id hash of 2
		// and a goal id hash of 3 give (629+2)*37+3 = 23350.
		result = prime * result + objectHashCodeFK(this.studentItem);
		result = prime * result + objectHashCodeFK(this.goalItem);		
		
		return (int) (result % Integer.MAX_VALUE);		
	}

	/**
	 * Get posts for session goals of the given user's advisor's students between the given dates.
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

		StudentSessionGoalDao ssgDao = DaoFactory.DEFAULT.getStudentSessionGoalDao();
		// The DAO query applies the date window; every goal it returns becomes a post with no
		// further filtering.
		List<StudentSessionGoalItem> advisorGoals = ssgDao.findByAdvisorsStudents(advisorItem, startDate, endDate);
		
		for (StudentSessionGoalItem goalItem : advisorGoals) {
			posts.add(new StudentSessionGoalPost(user, goalItem, institutionPwd));
		}
		
		return posts;
	}	
	
}
