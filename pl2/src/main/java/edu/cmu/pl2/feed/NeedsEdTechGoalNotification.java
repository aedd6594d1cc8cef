/*
 * Produces a single system notification listing the user's students who have no current goal as of
 * the user's current date. getNotification builds it. Feed later calls updateNotification, which
 * drops students who have since gained a goal and returns true when none remain, so that Feed
 * removes the notification.
 */
package edu.cmu.pl2.feed;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NeedsEdTechGoalNotification extends Notification {
	
	/**
	 * Keyed by student id, so duplicate ids collapse and studentIds follows the map's iteration
	 * order rather than the input order.
	 */
	private Map<Long, String> idToStudentName;
	private List<Long> studentsWithoutGoals;
	private String institutionPwd;
	
	public NeedsEdTechGoalNotification(PL2UserItem loggedInUserItem,
			List<Long> studentIds,
			String institutionPwd	) {

		this.idToStudentName = getIdToStudentNameMap(studentIds, institutionPwd);
		this.studentIds = new ArrayList<Long>(idToStudentName.keySet());
		// Keeps the list it is given and not a copy; updateNotification removes entries from it.
		studentsWithoutGoals = studentIds;
		this.institutionPwd = institutionPwd;
		this.loggedInUserItem = loggedInUserItem;
		this.producerType = "system";
		this.dataType = "goal";

	}
	
	private Map<Long, String> getIdToStudentNameMap(List<Long> studentIds,
			String institutionPwd) {
		Map<Long, String> map = new HashMap<Long, String>();
		for (Long studentId : studentIds) {
			map.put(studentId, DtoHelper.getStudentFirstName(studentId, institutionPwd) + " " 
					+ DtoHelper.getStudentLastName(studentId, institutionPwd));
		}
		return map;
	}

	/**
	 * Null because the notification covers several students; the ids are in studentIds and in
	 * getIdNameMap.
	 */
	public Long getStudentId() { return null; }
	
	public Map<Long, String> getIdNameMap() { 
		return idToStudentName; 
	}
	
	/**
	 * Returns the user's current date at the time of each call rather than a stored date.
	 */
	public Date getDate() {
		return ServletHelper.getCurrentDate(loggedInUserItem);
	}
	
	/**
	 * Depends on the name map, so the hash and the JSON id change as students gain goals.
	 */
	public int hashCode() {
	    long hash = 17;
	    hash = hash * 37 + objectHashCode(idToStudentName);
	    hash = hash * 37 + objectHashCode("needs ed tech goal notification");
	    return (int) (hash % Integer.MAX_VALUE);
	} 
	
	public static List<Notification> getNotification(PL2UserItem user, Date startDate, Date endDate, 
			String institutionPwd) {
		List<Notification> notifications = new ArrayList<Notification>();
		Date currentDate = ServletHelper.getCurrentDate(user);
		
		List<Long> studentsWithoutGoals = new ArrayList<Long>();
		
		for (PL2StudentItem studentItem : user.getStudents()) {
			if (studentItem.getMostRecentGoal(currentDate) == null) {
				studentsWithoutGoals.add((Long) studentItem.getId());
			}
		}
		// Added even when no student lacks a goal; in that case the first updateNotification call
		// returns true.
		notifications.add(new NeedsEdTechGoalNotification(user, studentsWithoutGoals, institutionPwd));
		return notifications;
	}
	
	public boolean updateNotification() {
		Date currentDate = ServletHelper.getCurrentDate(loggedInUserItem);
		// Loops over a copy because entries are removed from studentsWithoutGoals, and it reloads
		// each student so that a newly set goal is seen.
		for (Long studentId : new ArrayList<Long>(studentsWithoutGoals)) {
			PL2StudentItem studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
			if (studentItem.getMostRecentGoal(currentDate) != null) {
				studentsWithoutGoals.remove(studentId);
			}
		}
		idToStudentName = getIdToStudentNameMap(studentsWithoutGoals, institutionPwd);
		this.studentIds = new ArrayList<Long>(idToStudentName.keySet());
		return (studentsWithoutGoals.isEmpty());
	}


}
