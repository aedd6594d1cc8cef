/*
 * Turns students' ed-tech usage records into feed posts that pair each usage period with the
 * student's first status reported after it. getPosts walks the logged-in user's students and
 * gathers usage in the date window from four usage DAOs. It builds one post per record. The
 * constructor formats the interval, reloads the student, and then picks and translates the status.
 */
package edu.cmu.pl2.feed;

import edu.cmu.pl2.dao.AleksUsageDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.ExactPathUsageDao;
import edu.cmu.pl2.dao.ImagineMathUsageDao;
import edu.cmu.pl2.dao.MathiaUsageDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.EdTechUsage;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentStatusItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EdTechUpdatePost extends Post {
	

	private EdTechUsage usage;
	/**
	 * Display text for the usage interval, built once by DtoHelper.formatUsageDateInterval from
	 * the start and end of the time frame.
	 */
	private String timeFrameStr; 
	private StudentStatusItem studentStatusItem;
	private String postStatus;
	private String statusTranslated;
	private PL2StudentItem studentItem;
	
	public EdTechUpdatePost(PL2UserItem loggedInUserItem, 
			EdTechUsage edTechUsageItem,
			String institutionPwd ) {
		
		usage = edTechUsageItem;
		timeFrameStr = DtoHelper.formatUsageDateInterval(usage.getTimeFrameStart(), usage.getTimeFrameEnd());
		studentItem = usage.getStudent();
		studentId = (Long) studentItem.getId();
		studentIds = Collections.singletonList(studentId);
		// Replaces the student taken from the usage with one reloaded by id; the status query and
		// hashCode both use this reloaded item.
		studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
		studentFirstName = DtoHelper.getStudentFirstName(studentId, institutionPwd);
		studentLastName  = DtoHelper.getStudentLastName(studentId, institutionPwd);
		StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();
		// The status is the first one recorded after the usage window ends; when there is none,
		// the post reads "Missed you" and translateStatus receives a null status item.
		studentStatusItem = ssDao.findFirstStatusAfterDate(studentItem, usage.getTimeFrameEnd());
		postStatus = (studentStatusItem == null) ? "Missed you" : studentStatusItem.getStatus();
		this.loggedInUserItem = loggedInUserItem;
		// Needs the logged-in user to have both an advisor and an institution; their ids decide
		// how the status text is translated.
		Long advisorId = (Long) loggedInUserItem.getAdvisor().getId();
		Long institutionId = (Long) loggedInUserItem.getInstitution().getId();
		this.statusTranslated = DtoHelper.translateStatus(advisorId, institutionId, studentStatusItem, this.postStatus);
		this.producerType = "mentor";
		this.dataType = "ed_tech_data";
	}
	
	public String getPostStatus() {
		return postStatus;
	}
	
	public String getDateString() {
		return timeFrameStr;
	}
	
	public String getStatusTranslated() {
		return statusTranslated;
	}
	
	public EdTechUsage getEdTechUsage() {
		return usage;
	}
	
	public StudentStatusItem getStudentStatusItem() {
		return studentStatusItem;
	}
	
	public PL2StudentItem getStudentItem() {
		return studentItem;
	}
	
	public Date getDate() {
		return usage.getDateCreated();
	}
	
	/**
	 * Built from the reloaded student and the usage record with the same 17/37 scheme as the other
	 * posts, for example 17*37+a and then that result times 37 plus b. Feed relies on this value
	 * for deduplication and for the JSON id.
	 */
	public int hashCode() {
	    long hash = 17;
	    hash = hash * 37 + objectHashCodeFK(studentItem);
	    hash = hash * 37 + objectHashCode(usage);
	    return (int) (hash % Integer.MAX_VALUE);
	} 
	
	
	public static List<Post> getPosts(PL2UserItem user, Date startDate, Date endDate, 
			String institutionPwd) {
		
		List<Post> posts = new ArrayList<Post>();
		List<EdTechUsage> usages = getAllAdvisorEdTechUsages(user, startDate, endDate);
		for (EdTechUsage usage : usages) {
			posts.add(new EdTechUpdatePost(user, usage, institutionPwd));
		}
		return posts;
	}
		
	/**
	 * Returns an empty list when the user has no student list. Each student is reloaded by id
	 * before its usage in the window is read from the four DAOs in turn. Results therefore arrive
	 * grouped by student, then by DAO.
	 */
	private static List<EdTechUsage> getAllAdvisorEdTechUsages(PL2UserItem user, Date startDate, Date endDate) {

		List<EdTechUsage> allUsages = new ArrayList<EdTechUsage>();

		MathiaUsageDao mathiaUsageDao = DaoFactory.DEFAULT.getMathiaUsageDao();
		ExactPathUsageDao epUsageDao = DaoFactory.DEFAULT.getExactPathUsageDao();
		ImagineMathUsageDao imUsageDao = DaoFactory.DEFAULT.getImagineMathUsageDao();
		AleksUsageDao alUsageDao = DaoFactory.DEFAULT.getAleksUsageDao();
		PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();

		List<PL2StudentItem> students = user.getStudents();
		if (students == null) return allUsages;
		for (PL2StudentItem studentItem : students) {
			studentItem = stuDao.get((Long) studentItem.getId());
			allUsages.addAll(mathiaUsageDao.getUsageInDateRange(studentItem, startDate, endDate));
			allUsages.addAll(epUsageDao.getUsageInDateRange(studentItem, startDate, endDate));
			allUsages.addAll(imUsageDao.getUsageInDateRange(studentItem, startDate, endDate));
			allUsages.addAll(alUsageDao.getUsageInDateRange(studentItem, startDate, endDate));
		}
		return allUsages;
	}


}
