/*
 * Base for feed notifications, which Feed keeps apart from posts; updateNotification refreshes a
 * notification and returns true once it should be dropped.
 */
package edu.cmu.pl2.feed;

import edu.cmu.pl2.item.PL2UserItem;

import org.apache.log4j.Logger;

public abstract class Notification extends Post implements Comparable {
	static Logger staticLogger = Logger.getLogger(Notification.class.getName());
	protected PL2UserItem loggedInUserItem;
	public abstract boolean updateNotification();
}
