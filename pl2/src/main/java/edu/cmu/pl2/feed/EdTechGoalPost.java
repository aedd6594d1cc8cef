/*
 * Builds feed posts for ed-tech goals that advisors set for students. getPosts collects, for the
 * logged-in user's advisor, the goals set for that advisor's students within a date window, drawn
 * from five goal DAOs, and wraps each goal in a post. The constructor resolves the student's names
 * and the goal author's display names using the institution password. When the author is the
 * logged-in user's own advisor, the post shows "You" and keeps the logged-in user as the author.
 */
package edu.cmu.pl2.feed;

import edu.cmu.pl2.dao.AleksGoalDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.DreamBoxGoalDao;
import edu.cmu.pl2.dao.ExactPathGoalDao;
import edu.cmu.pl2.dao.ImagineMathGoalDao;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.EdTechGoal;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EdTechGoalPost extends Post {
	

	private EdTechGoal goal;
	private PL2StudentItem studentItem;
	private String goalAuthorFirstName;
	private String goalAuthorLastName;
	private PL2UserItem goalAuthorUserItem;
	/**
	 * True only when the goal's advisor id equals the logged-in user's advisor id; in that case
	 * the author names are "You" and an empty string.
	 */
	private Boolean loggedInUserMadeGoal;
	
	public EdTechGoalPost(PL2UserItem loggedInUserItem, 
			EdTechGoal goal,
			String institutionPwd ) {
		
		this.goal = goal;
		studentItem = goal.getStudent();
		this.studentId = (Long) studentItem.getId();
		studentIds = Collections.singletonList(studentId);
		studentFirstName  = DtoHelper.getStudentFirstName(studentId, institutionPwd);
		studentLastName   = DtoHelper.getStudentLastName(studentId, institutionPwd);
		// Needs the logged-in user to have an advisor, since its id is compared here; getPosts
		// returns nothing for a user without one, so it never reaches this point.
		Long authorAdvisorId = (Long) goal.getAdvisor().getId();
		if (authorAdvisorId.equals((Long) loggedInUserItem.getAdvisor().getId())) {
			this.goalAuthorFirstName = "You";
			this.goalAuthorLastName = "";
			this.loggedInUserMadeGoal = true;
			this.goalAuthorUserItem = loggedInUserItem;
		} else {
			this.goalAuthorFirstName  = DtoHelper.getAdvisorFirstName(authorAdvisorId, institutionPwd);
			this.goalAuthorLastName   = DtoHelper.getAdvisorLastName(authorAdvisorId, institutionPwd);
			this.loggedInUserMadeGoal = false;
			// For another author, the user item comes from reloading that advisor by id through
			// the advisor DAO.
			AdvisorItem goalAuthorAdvisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(authorAdvisorId);
			this.goalAuthorUserItem = goalAuthorAdvisorItem.getUser();
		}
		this.loggedInUserItem = loggedInUserItem;
		this.producerType = "mentor";
		this.dataType = "goal";

	}
	

	public String getGoalHtml() {
		return DtoHelper.createObjectivePhrase(goal);
	}
	
	
	public Boolean getLoggedInUserMadeGoal() {
		return loggedInUserMadeGoal;
	}

	public PL2UserItem getGoalAuthorUserItem() {
		return goalAuthorUserItem;
	}

	public String getAuthorFirstName() {
		return goalAuthorFirstName;
	}
	
	public String getAuthorLastName() {
		return goalAuthorLastName;
	}
	
	public Date getDate() {
		return goal.getDateSet();
	}
	
	/**
	 * Long arithmetic keeps the products from overflowing before the reduction; for example, parts
	 * of 5 and 3 give 17*37+5 = 634 and then 634*37+3 = 23461, which the modulo leaves unchanged.
	 * Feed uses this value in its HashSet and in the JSON id.
	 */
	public int hashCode() {
	    long hash = 17;
	    hash = hash * 37 + objectHashCodeFK(studentItem);
	    hash = hash * 37 + objectHashCode(goal);
	    return (int) (hash % Integer.MAX_VALUE);
	} 
	
	
	public static List<Post> getPosts(PL2UserItem user, Date startDate, Date endDate, 
			String institutionPwd) {
		
		List<Post> posts = new ArrayList<Post>();
		List<EdTechGoal> goals = getAllAdvisorEdTechGoals(user, startDate, endDate);
		for (EdTechGoal goal : goals) {
			posts.add(new EdTechGoalPost(user, goal, institutionPwd));
		}
		return posts;
	}
		
	/**
	 * Returns an empty list when the user has no advisor. Otherwise it reloads the advisor by id
	 * and concatenates the goals from the five DAOs in a fixed DAO order. Feed sorts the combined
	 * posts afterward, so this order does not reach the page.
	 */
	private static List<EdTechGoal> getAllAdvisorEdTechGoals(PL2UserItem user, Date startDate, Date endDate) {

		List<EdTechGoal> allGoals = new ArrayList<EdTechGoal>();
		MathiaGoalDao mathiaGoalDao = DaoFactory.DEFAULT.getMathiaGoalDao();
		ExactPathGoalDao epGoalDao = DaoFactory.DEFAULT.getExactPathGoalDao();
		ImagineMathGoalDao imGoalDao = DaoFactory.DEFAULT.getImagineMathGoalDao();
		AleksGoalDao alGoalDao = DaoFactory.DEFAULT.getAleksGoalDao();
		DreamBoxGoalDao dbGoalDao = DaoFactory.DEFAULT.getDreamBoxGoalDao();
		
		if (user.getAdvisor() == null) return allGoals; 

		AdvisorItem advisorItem = DaoFactory.DEFAULT.getAdvisorDao().get((Long) user.getAdvisor().getId());
		
		allGoals.addAll(mathiaGoalDao.findByAdvisorsStudents(advisorItem, startDate, endDate));
		allGoals.addAll(epGoalDao.findByAdvisorsStudents(advisorItem, startDate, endDate));
		allGoals.addAll(imGoalDao.findByAdvisorsStudents(advisorItem, startDate, endDate));
		allGoals.addAll(alGoalDao.findByAdvisorsStudents(advisorItem, startDate, endDate));
		allGoals.addAll(dbGoalDao.findByAdvisorsStudents(advisorItem, startDate, endDate));
		return allGoals;
	}


}
