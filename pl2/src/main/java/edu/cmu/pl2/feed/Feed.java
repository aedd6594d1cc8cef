/*
 * Holds the activity feed for one logged-in user: posts from eight post types and a separate list
 * of notifications. The constructor loads a three-week window that ends at the user's current date
 * and sorts it. refresh appends posts created since lastUpdated, and morePosts extends the window
 * back one week at a time. Both calls deduplicate through a HashSet. toJavaScriptObject serialises
 * posts and notifications together into one JSON array.
 */
package edu.cmu.pl2.feed;

import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2UserItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feed implements Iterable<Post> {
	
	static Logger staticLogger = Logger.getLogger(Feed.class.getName());
	
	// instance variables
	private List<Post> posts;
	private List<Notification> notifications;
	/**
	 * End of the most recent window loaded; refresh starts its next query here.
	 */
	private Date lastUpdated;
	/**
	 * Oldest date covered so far; morePosts moves it earlier.
	 */
	private Date startDate;
	/**
	 * morePosts stops once it has gained at least MIN_POSTS_TO_RETURN new posts or has taken
	 * MAX_RETRIES weekly steps, so a single call looks back at most 20 weeks.
	 */
	private static final int MAX_RETRIES = 20;
	private static final int MIN_POSTS_TO_RETURN = 5;
	
	PL2UserItem loggedInUserItem;
	String institutionPwd;
	
	public Feed(PL2UserItem loggedInUserItem, String institutionPwd) {
		this.loggedInUserItem = loggedInUserItem;
		this.institutionPwd = institutionPwd;
		Calendar cal = new GregorianCalendar();
		cal.setTime(ServletHelper.getCurrentDate(loggedInUserItem));
		// Goes back 21 days from the date ServletHelper gives for this user.
		cal.add(Calendar.DAY_OF_MONTH, -3 * 7);
		Date threeWeeksAgo = cal.getTime();
		Date startDate = threeWeeksAgo;
		Date endDate = ServletHelper.getCurrentDate(loggedInUserItem);		
		this.posts = getAllPosts(startDate, endDate);
		this.notifications = getAllNotifications(startDate, endDate);
		this.startDate = startDate;
		this.lastUpdated = endDate;
		sortByDate();
	}
	
	public List<Notification> getNotifications() {
		return notifications;
	}
	
	/**
	 * Each post type queries the same window on its own; the combined list is unordered and can
	 * repeat posts already held until removeDuplicates runs.
	 */
	private List<Post> getAllPosts(Date startDate, Date endDate) {
		
		List<Post> posts = new ArrayList<Post>();

		posts.addAll(MentorReflectionPost.getPosts(loggedInUserItem, startDate, endDate, institutionPwd));
		posts.addAll(EdTechGoalPost.getPosts(loggedInUserItem, startDate, endDate, institutionPwd));
		posts.addAll(EdTechUpdatePost.getPosts(loggedInUserItem, startDate, endDate, institutionPwd));
		posts.addAll(ResourceAssignedPost.getPosts(loggedInUserItem, startDate, endDate, institutionPwd));
		posts.addAll(StudentReflectionPost.getPosts(loggedInUserItem, startDate, endDate, institutionPwd));
		posts.addAll(StudentSessionGoalPost.getPosts(loggedInUserItem, startDate, endDate, institutionPwd));
		posts.addAll(StudentWeeklyGoalPost.getPosts(loggedInUserItem, startDate, endDate, institutionPwd));
		posts.addAll(StudentLongTermGoalPost.getPosts(loggedInUserItem, startDate, endDate, institutionPwd));
		return posts;

	}
	
	private List<Notification> getAllNotifications(Date startDate, Date endDate) {
		List<Notification> notifications = new ArrayList<Notification>();
		notifications.addAll(NeedsEdTechGoalNotification.getNotification(loggedInUserItem, startDate, endDate, institutionPwd));
		return notifications;
	}
	
	private void updateNotifications() {
		List<Notification> notificationsCopy = new ArrayList<Notification>(notifications); // to avoid 
																	 // concurrent mod. exception
		for (Notification notification : notificationsCopy) {
			boolean delete = false;
			if (notification instanceof NeedsEdTechGoalNotification) {
				delete = notification.updateNotification();
			}
			if (delete) notifications.remove(notification); 
		}
	}
	
	/**
	 * The new window starts at lastUpdated, and reflection posts ignore dates altogether, so
	 * re-fetched posts are common; for that reason removeDuplicates runs before sorting. Existing
	 * notifications are only updated in place and are not reloaded.
	 */
	public void refresh () {
		Date endDate = ServletHelper.getCurrentDate(loggedInUserItem);
		posts.addAll(getAllPosts(lastUpdated, endDate));
		updateNotifications();
		this.lastUpdated = endDate;
		removeDuplicates();
		sortByDate();
	}
	
	/**
	 * Duplicates are judged by Post's equals and hashCode; the HashSet discards the order, which
	 * is why sortByDate follows.
	 */
	public void removeDuplicates() {
		Set<Post> postSet = new HashSet<Post>(posts);
		posts.clear();
		posts.addAll(postSet);		
	}
	
	/**
	 * Sorts by Post's natural ordering and then reverses the result.
	 */
	public void sortByDate() {
		Collections.sort(posts);
		Collections.reverse(posts);
	}
	
	public void morePosts () {
		Calendar cal = new GregorianCalendar();	
		cal.setTime(startDate);
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d");
		Date endDate = (Date) startDate.clone(); 
		int additionalPosts = 0; 
		int retries = 0;
		// Each round moves startDate back first and then queries the week just before the previous
		// start; with startDate at day 0, the first round reads days -7 to 0 and the second reads
		// days -14 to -7. Only the net growth after deduplication counts toward the minimum. The
		// method does not sort.
		do {
			cal.add(Calendar.DAY_OF_MONTH, -7);
			Date newStartDate = cal.getTime();
			startDate = newStartDate;
			List<Post> newPosts = getAllPosts(newStartDate, endDate);
			int currentFeedSize = posts.size();
			posts.addAll(newPosts);
			removeDuplicates();
			additionalPosts += posts.size() - currentFeedSize;
			endDate = (Date) newStartDate.clone();
			retries++;
		} while (additionalPosts < MIN_POSTS_TO_RETURN && retries < MAX_RETRIES);
	}

	public JSONArray toJavaScriptObject () {
		JSONArray posts = new JSONArray();
		
		// Notifications extend Post, so they can be appended after the posts here, but iteration
		// and sorting never include them.
		List<Post> postsAndNotifications = new ArrayList<Post>(this.posts);
		postsAndNotifications.addAll(notifications);
		
		for (Post post : postsAndNotifications) {
			JSONObject postObj = new JSONObject();
			// If any put fails, the error is logged and the partly filled object is still added to
			// the array.
			try {
				// The id comes from hashCode, so two items with equal hashes share the same id.
				postObj.put("id", "post-" + post.hashCode());
				postObj.put("student", post.getStudentId());
				postObj.put("students", post.getStudentIds());
				postObj.put("data_type", post.getDataType());
				postObj.put("producer_type", post.getProducerType());
				postObj.put("date", post.getDate().getTime());
				postObj.put("status",post.getStatus());
			} catch (JSONException e) {
				staticLogger.error(ServletHelper.stackTrace(e));
			}
			posts.put(postObj);
		}
		
		return posts;	
	 
	}
	
	/**
	 * Iterates the posts only; notifications are reached through getNotifications.
	 */
	@Override
	public Iterator<Post> iterator() {
		return posts.iterator();
	}

}
