package edu.cmu.pl2.feed;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pslc.datashop.item.Item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Post classes provide an interface to the information for displaying a post in the Feed page.
 * The ordering of posts in feed is based on the date of the underlying database object.
 * 
 * Post objects differ from DTOs in that Posts deal with data from the student's perspective, 
 * what it needs to have a blog-style post for a student, such as needing the names of students 
 * associated with the post (whereas DTOs are designed to be used with data tables). 
 *
 */
public abstract class Post implements Comparable{
	/**
	 * Two Posts are equal when they are of the same class, are about the same students and their
	 * hashes match. Subclasses should hash the fields that identify the post.
	 */
	static Logger staticLogger = Logger.getLogger(Post.class.getName());
	
	// types of producers of posts
	public static final String POST_PRODUCER_TYPE_SYSTEM = "system";
	public static final String POST_PRODUCER_TYPE_MENTOR = "mentor";
	public static final String POST_PRODUCER_TYPE_STUDENT = "student";

	public static final List<String> POST_PRODUCER_TYPES = new ArrayList<String>();

	// types of data displayed in the post
	public static final String POST_DATA_TYPE_ED_TECH_DATA = "ed_tech_data";
	public static final String POST_DATA_TYPE_REFLECTION = "reflection";
	public static final String POST_DATA_TYPE_GOAL = "goal";
	public static final String POST_DATA_TYPE_RESOURCE = "resource";

	public static final List<String> POST_DATA_TYPES;
	
	// populate static lists
	static {
		POST_PRODUCER_TYPES.add(POST_PRODUCER_TYPE_SYSTEM);
		POST_PRODUCER_TYPES.add(POST_PRODUCER_TYPE_MENTOR);
		POST_PRODUCER_TYPES.add(POST_PRODUCER_TYPE_STUDENT);

		POST_DATA_TYPES = new ArrayList<String>();
		POST_DATA_TYPES.add(POST_DATA_TYPE_ED_TECH_DATA);
		POST_DATA_TYPES.add(POST_DATA_TYPE_REFLECTION);
		POST_DATA_TYPES.add(POST_DATA_TYPE_GOAL);
		POST_DATA_TYPES.add(POST_DATA_TYPE_RESOURCE);
	}
	
	protected PL2UserItem loggedInUserItem;
	
	protected Long studentId;
	protected String studentFirstName;
	protected String studentLastName;

	/**
	 * List of student IDs represented by this Post. (Usually each Post is just about one student.)
	 */
	protected List<Long> studentIds;

	/**
	 * Each subclass constructor sets this to one of the constants above. Nothing here checks the
	 * value.
	 */
	protected String producerType; // one of values POST_PRODUCER_TYPE_*
	protected String dataType; // one of values POST_DATA_TYPE_*

	public String getProducerType() {
		return producerType;
	}

	public String getDataType() {
		return dataType;
	}

	public String getStudentFirstName() {
		return studentFirstName;
	}
	
	public String getStudentLastName() {
		return studentLastName;
	}	
	
	/**
	 * Get the student id for this post.
	 * Note this may return null, which indicates you should fetch list of student ids instead with getStudentIds.
	 * @return student id, or null if you need to get multiple
	 */
	public Long getStudentId() {
		return studentId;
	}

	/**
	 * Get the list of student ids for this post.
	 * (Will return a list of only one student if field studentId is not null.)
	 * @return list of ids
	 */
	public List<Long> getStudentIds() {
		return studentIds;
	}

	/**
	 * Abstract method to return date of this post.
	 * Note that if the underlying data object is null, this may return null.
	 * @return date of post, or null
	 */
	public abstract Date getDate();
	
	/**
	 * Abstract hash code generator. Must be implemented by subclasses.
	 */
	public abstract int hashCode();
	
	/**
	 * Get string representation of datetime for this post relative to the current date for the logged in user.
	 * @return datetime as string, or blank if the post has no date
	 */
	public String getDateString() {
		String dateStr = "";
		
		Date postDate = this.getDate();
		
		Calendar cal = new GregorianCalendar();
		// The reference time comes from ServletHelper for the logged-in user, not the system
		// clock, so the constructor must set loggedInUserItem first.
		Date now = ServletHelper.getCurrentDate(loggedInUserItem);
		
		Date date = this.getDate();
		if (date != null) {
			// "Today" means within 24 hours of that time, not the same calendar day. With now at
			// 09:00, a post from 10:00 the previous day shows as today, and one from 08:00 shows
			// as yesterday.
			cal.setTime(now);
			cal.add(Calendar.DATE, -1);
			Date yesterday = cal.getTime();
			
			cal.setTime(now);
			cal.add(Calendar.DATE, -2);
			Date twoDaysAgo = cal.getTime();
			
			if (postDate.compareTo(yesterday) >= 0) {
				SimpleDateFormat f = new SimpleDateFormat("h:mm a");
				dateStr = "today <br/>" + f.format(postDate);
			} 
			else if (postDate.compareTo(twoDaysAgo) >= 0) {
				SimpleDateFormat f = new SimpleDateFormat("h:mm a");
				dateStr = "yesterday <br/>" + f.format(postDate);
			}
			else {
				// Posts older than 48 hours show month and day, then the time on a second line.
				// Every branch returns HTML line breaks, so the string is meant to be rendered
				// unescaped.
				SimpleDateFormat f_date = new SimpleDateFormat("MMM d");
				SimpleDateFormat f_time = new SimpleDateFormat("h:mm a");
				dateStr = f_date.format(postDate) + " <br/> " + f_time.format(postDate);
			}
		}
		
		return dateStr;
	}

	/**
	 * Get string for current status of the student as of now.
	 * @return status 
	 */
	public String getStatus() {
		// A post about several students has no single status, so it returns null.
		if (this.getStudentId() == null) {
			return null;
		} 
		// This reloads the student on every call and takes the status in effect at the user's
		// current date. That status may be null.
		PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
		PL2StudentItem studentItem = studentDao.get(this.getStudentId());
		StudentStatusItem statusItem = studentItem.getMostRecentStatus(ServletHelper.getCurrentDate(loggedInUserItem));
		return statusItem == null ? null : statusItem.getStatus();
	}
	
	/**
	 * Get a random Bootstrap CSS class.
	 * @return bootstrap CSS class name
	 */
	public String getBootstrapCssClass() {
		// The class is picked anew on every call, so it can differ between renderings of the same
		// post. "info" is listed twice and so comes up twice as often.
		String[] classes = new String[] {"info", "warning", "danger", "success", "info", "primary", "secondary", "dark" };
		int randInd = new Random().nextInt(classes.length);
		return classes[randInd];
	}
	
	/**
	 * Used to get the hash code of an object within the hashCode method of another object. 
	 * Use for FK relationships, not for including all of the object's values.
	 * @param item  Item for which to calculate hash code
	 * @return hash code of the item's id
	 */
	protected int objectHashCodeFK(Item item) {
		// Null items and items without an id hash to 0.
		int hash = 0;
		if(item != null && item.getId() != null){
			Long idHashLong = (long) item.getId().hashCode();
			// Java's remainder keeps the sign, so a negative hash stays negative. An id hash equal
			// to Integer.MAX_VALUE becomes 0.
			hash = (int) (idHashLong % Integer.MAX_VALUE);
		}
		return hash;
	}

	/**
	 * Used to get the hash code for a non-DataShop item.
	 * @param object to generate hash code for (e.g., a string)
	 * @return integer hash code of object
	 */
	protected int objectHashCode(Object object) {
		int hash = 0;
		if(object != null){
			Long idHashLong = (long) object.hashCode();
			hash = (int) (idHashLong % Integer.MAX_VALUE);
		}
		return hash;
	}	
	
	/**
	 * Compare one post locally to another based on date of underlying post item.
	 * Will return 1 if this item's object has a null date.
	 * Needed in order to cast to Post for sorting (e.g., in getPosts methods).
	 * @param obj to compare 
	 * @return result of comparison
	 */
	public int compareTo(Object obj) {
		// Throws ClassCastException when the argument is not a Post.
		Post otherItem = (Post) obj;
		int value = 0;
		// A post without a date returns 1, so it is ordered after the other post.
		if (this.getDate() != null) {
		    value = this.getDate().compareTo(otherItem.getDate());		    
		}
		else {
			value = 1;
		}
		return value;
    }

	/**
	 * Check equality of two Posts based on class, students and hash code.
	 * @param obj  two objects that reference Post
	 * @return whether the objects are equal
	 */
	@Override
	public boolean equals(Object obj) {
		// First check to see if the two objects point to the same object
		if (this == obj) {
			return true;
		}
		// Next check the type of the object being compared to see if they are the same
		if (obj != null && obj.getClass() == this.getClass()) {
			// Then check to see if both are about the same students and have the same hash code,
			// as the hash of one student's post can match another student's
			return Objects.equals(getStudentIds(), ((Post) obj).getStudentIds())
				&& this.hashCode() == obj.hashCode();
		}
		return false;
	}

	
	
}
