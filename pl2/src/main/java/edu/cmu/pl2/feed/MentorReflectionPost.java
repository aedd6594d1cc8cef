/*
 * Wraps advisors' reflections on students as feed posts. getPosts loads every reflection for each
 * of the user's students. The constructor fills in the student's names and the author's display
 * names, and shows "You" when the author is the logged-in user's advisor.
 */
package edu.cmu.pl2.feed;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ReflectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MentorReflectionPost extends Post {
	

	private ReflectionItem reflectionItem;
	private PL2StudentItem studentItem;
	private String reflectionAuthorFirstName;
	private String reflectionAuthorLastName;
	

	public MentorReflectionPost(PL2UserItem loggedInUserItem, 
			ReflectionItem reflectionItem,
			String institutionPwd	) {
		
		this.reflectionItem = reflectionItem;
		studentItem = reflectionItem.getStudent();
		this.studentId = (Long) studentItem.getId();
		studentIds = Collections.singletonList(studentId);
		studentFirstName = DtoHelper.getStudentFirstName(studentId, institutionPwd);
		studentLastName = DtoHelper.getStudentLastName(studentId, institutionPwd);
		// Requires the logged-in user to have an advisor, since its id is compared with the id of
		// the reflection's author.
		Long authorAdvisorId = (Long) reflectionItem.getAdvisor().getId();
		if (authorAdvisorId.equals((Long) loggedInUserItem.getAdvisor().getId())) {
			this.reflectionAuthorFirstName = "You";
			this.reflectionAuthorLastName = "";
		} else {
			this.reflectionAuthorFirstName = DtoHelper.getAdvisorFirstName(authorAdvisorId, institutionPwd);
			this.reflectionAuthorLastName  = DtoHelper.getAdvisorLastName(authorAdvisorId, institutionPwd);
		}
		this.loggedInUserItem = loggedInUserItem;
		this.producerType = "mentor";
		this.dataType = "reflection";
	}
	
	public ReflectionItem getReflection() {
		return reflectionItem;
	}

	public String getAuthorFirstName() {
		return reflectionAuthorFirstName;
	}
	
	public String getAuthorLastName() {
		return reflectionAuthorLastName;
	}
	
	public Date getDate() {
		return reflectionItem.getDateCreated();
	}
	
	/**
	 * Combines the student and the reflection with the same 17/37 scheme as the other posts; Feed
	 * uses the result for ids and deduplication.
	 */
	public int hashCode() {
	    long hash = 17;
	    hash = hash * 37 + objectHashCodeFK(studentItem);
	    hash = hash * 37 + objectHashCodeFK(reflectionItem);
	    return (int) (hash % Integer.MAX_VALUE);
	} 
	
	
	/**
	 * startDate and endDate are not passed to findByStudent, so every call returns all of each
	 * student's reflections regardless of the window; Feed's removeDuplicates collapses the
	 * repeats after refresh and morePosts.
	 */
	public static List<Post> getPosts(PL2UserItem user, Date startDate, Date endDate, 
			String institutionPwd) {
		
		List<Post> posts = new ArrayList<Post>();
		ReflectionDao reflDao = DaoFactory.DEFAULT.getReflectionDao();
		
		for (PL2StudentItem studentItem : user.getStudents()) {
			List<ReflectionItem> reflections = reflDao.findByStudent(studentItem);
			for (ReflectionItem reflectionItem : reflections) {
				posts.add(new MentorReflectionPost(user, reflectionItem, institutionPwd));
			}
		}
		return posts;
	}


}
