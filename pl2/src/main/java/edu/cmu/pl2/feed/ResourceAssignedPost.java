/*
 * Wraps one resource-assignment record as a feed post for a single student, labelled as
 * mentor-produced resource data. The constructor loads the resource and the student through their
 * DAOs and resolves the student's names with the institution password, so each post costs several
 * lookups. getPosts builds one post per assignment found for the logged-in user's advisor. getDate
 * and hashCode both read the assignment record, and the base class's equals pairs that hash with
 * the student id list.
 */
package edu.cmu.pl2.feed;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceAssignedItem;
import edu.cmu.pl2.item.ResourceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Post representing an assigned resource.
 */
public class ResourceAssignedPost extends Post {
	
	/**
	 * Source of both getDate and hashCode; the constructor dereferences it, so it cannot be null
	 * once a post exists.
	 */
	private ResourceAssignedItem resourceAssignedItem;
	private ResourceItem resourceItem;
	private PL2StudentItem studentItem;

	public ResourceAssignedPost(PL2UserItem loggedInUserItem, ResourceAssignedItem resourceAssignedItem, String institutionPwd) {

		ResourceDao resourceDao = DaoFactory.DEFAULT.getResourceDao();
		// Only the resource's id is read from the assignment; getResource returns the item the
		// resource DAO loads for that id.
		resourceItem = resourceDao.get((Long) resourceAssignedItem.getResource().getId());

		this.resourceAssignedItem = resourceAssignedItem;
		
		studentItem = resourceAssignedItem.getStudent();
		studentId = (Long) studentItem.getId();
		
		this.studentIds = Collections.singletonList(studentId);

		PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
		// Replaces the student taken from the assignment with the item the student DAO returns for
		// the same id, so getStudentItem and hashCode use that loaded item.
		studentItem = studentDao.get(studentId);
		
		this.studentFirstName = DtoHelper.getStudentFirstName(studentId, institutionPwd);
		this.studentLastName = DtoHelper.getStudentLastName(studentId, institutionPwd);
		
		this.loggedInUserItem = loggedInUserItem;
		
		this.producerType = POST_PRODUCER_TYPE_MENTOR;		
		this.dataType = POST_DATA_TYPE_RESOURCE;		
	}
	
	public ResourceItem getResource() {
		return resourceItem;
	}
	
	public PL2StudentItem getStudentItem() {
		return studentItem;
	}	
	
	public Date getDate() {
		return this.resourceAssignedItem.getDateAssigned();
	}
	
	public int hashCode() {
		// Good prime numbers: 7,11,13,17,19,23,31,37,103,251
		final long prime = 37; 
		long result = 17;
		
		// Starting at 17, each step multiplies by 37 and adds an id hash. For example, a student
		// id hash of 5 and an assignment id hash of 9 give (629+5)*37+9 = 23467. Working in long
		// keeps the sum from overflowing before the final modulo.
		result = prime * result + objectHashCodeFK(studentItem);
		result = prime * result + objectHashCodeFK(resourceAssignedItem);		
		
		return (int) (result % Integer.MAX_VALUE);
	}

	/**
	 * Get posts for resources assigned by the given user's advisor.
	 * @param user logged in user
	 * @param startDate for interval (not used)
	 * @param endDate for interval (not used)
	 * @param institutionPwd password used to get student names
	 * @return list of posts
	 */
	public static List<Post> getPosts(PL2UserItem user, Date startDate, Date endDate, String institutionPwd) {
		List<Post> posts = new ArrayList<Post>();
		
		Long advisorId = (Long) user.getAdvisor().getId();
		// A null id yields an empty list instead of a DAO lookup.
		if (advisorId != null) { // the advisor id may be null
			AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
			AdvisorItem advisorItem = advisorDao.get(advisorId);
	
			ResourceAssignedDao resourceAssignedDao = DaoFactory.DEFAULT.getResourceAssignedDao();
			List<ResourceAssignedItem> resAssigned = resourceAssignedDao.findByAdvisor(advisorItem);
	
			for (ResourceAssignedItem resAssignedItem : resAssigned) {
				posts.add(new ResourceAssignedPost(user, resAssignedItem, institutionPwd));
			}
		}
		return posts;
	}
	
}
