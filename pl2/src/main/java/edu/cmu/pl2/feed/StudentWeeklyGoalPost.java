package edu.cmu.pl2.feed;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.StudentWeeklyGoalDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.EdTechGoal;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentWeeklyGoalItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Post representing a student weekly goal and the advisor who set it.
 */
public class StudentWeeklyGoalPost extends Post {
	
	private EdTechGoal goal;
	private boolean canMeet;
	private String cantMeetReason;
	private PL2StudentItem studentItem;
	
	// who set the weekly goal (the logged in user or another advisor)
	private String goalAuthorFirstName;
	private String goalAuthorLastName;
	private PL2UserItem goalAuthorUserItem;
	// whether the logged in user set the goal (true) or another advisor (false) 
	private Boolean loggedInUserMadeGoal;

	public StudentWeeklyGoalPost(PL2UserItem loggedInUserItem, StudentWeeklyGoalItem studentWeeklyGoalItem, String institutionPwd) {

		// The first non-null goal wins, in this order. If getMathiaGoal is also null, goal stays
		// null.
		if (studentWeeklyGoalItem.getAleksGoal() != null) {
			goal = studentWeeklyGoalItem.getAleksGoal();
		} else if (studentWeeklyGoalItem.getExactPathGoal() != null) {
			goal = studentWeeklyGoalItem.getExactPathGoal();
		} else if (studentWeeklyGoalItem.getImagineMathGoal() != null) {
			goal = studentWeeklyGoalItem.getImagineMathGoal();
		} else if (studentWeeklyGoalItem.getDreamBoxGoal() != null) {
			goal = studentWeeklyGoalItem.getDreamBoxGoal();
		} else {
			goal = studentWeeklyGoalItem.getMathiaGoal();
		}
		
		canMeet = studentWeeklyGoalItem.getCanMeet();
		cantMeetReason = studentWeeklyGoalItem.getCantMeetReason();
		
		this.loggedInUserItem = loggedInUserItem;
		
		this.producerType = POST_PRODUCER_TYPE_STUDENT;		
		this.dataType = POST_DATA_TYPE_GOAL;		

		// The fields above are filled for every item. Without a goal, the student, name and author
		// fields stay null.
		if (goal == null) {
			return;
		}
		
		studentItem = goal.getStudent();
		studentId = (Long) studentItem.getId();
		
		this.studentIds = Collections.singletonList(studentId);

		this.studentFirstName = DtoHelper.getStudentFirstName(studentId, institutionPwd);
		this.studentLastName = DtoHelper.getStudentLastName(studentId, institutionPwd);
		
		AdvisorDao advisorDao;
		
		 // logged in user's advisor assigned this goal
		Long authorAdvisorId  = (Long) goal.getAdvisor().getId();
		// Authorship is decided by comparing advisor ids. Both the goal's advisor id and the
		// logged-in user's advisor must be non-null.
		if (authorAdvisorId.equals((Long) loggedInUserItem.getAdvisor().getId())) {
			// When the logged-in user's advisor set the goal, the author shows as "you" with a
			// blank last name.
			this.goalAuthorFirstName = "you";
			this.goalAuthorLastName = "";
			loggedInUserMadeGoal = true;
			goalAuthorUserItem = loggedInUserItem;
		} 
		else {
			// Another advisor's name is fetched with the institution password, the same way as
			// student names.
			this.goalAuthorFirstName = DtoHelper.getAdvisorFirstName(authorAdvisorId, institutionPwd);
			this.goalAuthorLastName = DtoHelper.getAdvisorLastName(authorAdvisorId, institutionPwd);
			loggedInUserMadeGoal = false;
			
			advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
			AdvisorItem goalAuthorAdvisorItem = advisorDao.get(authorAdvisorId);
			goalAuthorUserItem = goalAuthorAdvisorItem.getUser();
		}
	}

	public EdTechGoal getGoal() {
		return goal;
	}

	/**
	 * Get the string with html included describing the goal.
	 * @return the goal description with html
	 */
	public String getGoalHtml(){
		return DtoHelper.createObjectivePhrase(goal);
	}
	
	public Boolean getLoggedInUserMadeGoal() {
		return loggedInUserMadeGoal;
	}

	public PL2UserItem getGoalAuthorUserItem() {
		return goalAuthorUserItem;
	}

	public boolean canMeet() {
		return canMeet;
	}

	public String cantMeetReason() {
		return cantMeetReason;
	}

	public String getGoalAuthorFirstName() {
		return goalAuthorFirstName;
	}
	
	public String getGoalAuthorLastName() {
		return goalAuthorLastName;
	}	

	public Date getDate() {
		// This needs a goal. Posts built without one must be dropped before they are sorted by
		// date.
		return this.goal.getDateSet();
	}

	public int hashCode() {
		// Good prime numbers: 7,11,13,17,19,23,31,37,103,251
		final long prime = 37; 
		long result = 17;
		
		result = prime * result + objectHashCodeFK(studentItem);
		// The goal goes through objectHashCode, which hashes the object itself rather than an id.
		result = prime * result + objectHashCode(goal);		
		
		return (int) (result % Integer.MAX_VALUE);
	}

	/**
	 * Get posts for weekly goals of the given user's advisor's students between the given dates.
	 * @param user logged in user
	 * @param startDate for interval
	 * @param endDate for interval
	 * @param institutionPwd password used to get student and advisor names
	 * @return list of posts
	 */
	public static List<Post> getPosts(PL2UserItem user, Date startDate, Date endDate, String institutionPwd) {
		List<Post> posts = new ArrayList<Post>();
		
		AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
		AdvisorItem advisorItem = advisorDao.get((Long) user.getAdvisor().getId());

		StudentWeeklyGoalDao swgDao = DaoFactory.DEFAULT.getStudentWeeklyGoalDao();
		List<StudentWeeklyGoalItem> advisorGoals = swgDao.findByAdvisorsStudents(advisorItem, startDate, endDate);
		
		for (StudentWeeklyGoalItem goalItem : advisorGoals) {
			StudentWeeklyGoalPost post = new StudentWeeklyGoalPost(user, goalItem, institutionPwd);
			// Items with no goal are left out, because such posts have no date or student.
			if (post.getGoal() != null) {
				posts.add(post);		
			}
		}
		
		return posts;
	}
	
}
