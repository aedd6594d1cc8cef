package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2MessageDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2MessageItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Data access class for the PL2MessageDao object.
 *
 */
public class PL2MessageDaoHibernate extends AbstractDaoHibernate implements PL2MessageDao {

    /** HQL query to find all messages by a sender. */
    private static final String FIND_BY_SENDER_HQL =
            "from PL2MessageItem message where sender_id = ? "
            + " ORDER BY date_sent DESC ";

    /** HQL query to find all messages by a receiver. */
    private static final String FIND_BY_RECEIVER_HQL =
            "from PL2MessageItem message where receiver_id = ? "
            + " ORDER BY date_sent DESC ";

    /** SQL query to get the number of new messages by a sender. */
    private static final String GET_NUM_NEW_MESSAGES_SQL =
            "SELECT count(m.message_id) "
            + " FROM message m "
            + " WHERE sender_id = ? and receiver_id = ? and date_read IS NULL ";

    /** SQL query to get the number of new messages by all senders. */
    private static final String GET_NUM_NEW_MESSAGES_TOTAL_SQL =
            "SELECT count(m.message_id) "
            + " FROM message m "
            + " WHERE receiver_id = ? and date_read IS NULL ";

    /** SQL query to get a conversation (list of messages). */
    private static final String GET_CONVERSATION_SQL =
            " SELECT message_id "
            + " FROM message"
            + " WHERE (sender_id = ? or receiver_id = ? ) and (sender_id = ? or receiver_id = ? )"
            + " and date_sent > ? and date_sent <= ? "
            + " ORDER BY date_sent DESC ";

    /** SQL query to most recent message of a conversation. */
    private static final String GET_MOST_RECENT_MESSAGE_SQL =
            " SELECT message_id "
            + " FROM message"
            + " WHERE (sender_id = ? or receiver_id = ? ) and (sender_id = ? or receiver_id = ? ) "
            + " ORDER BY date_sent DESC ";

    /**
     * Get a message.
     * @param id the message id
     * @return a message item
     */
    public PL2MessageItem get(Long id) {
        return (PL2MessageItem)this.get(PL2MessageItem.class, id);
    }

    /**
     * Find a message.
     * @param id the message id
     * @return the found message
     */
    public PL2MessageItem find(Long id) {
        return (PL2MessageItem)this.find(PL2MessageItem.class, id);
    }

    /**
     * Return a list of all the messages.
     * @return a list of pl2MessageItems
     */
    public List<PL2MessageItem> findAll() {
        return (List<PL2MessageItem>)getHibernateTemplate().find("from " +
                                                                 PL2MessageItem.class.getName());
    }

    /**
     * Find messages by sender.
     * @param userItem the pl2 user item
     * @return list of message items
     */
    public List<PL2MessageItem> findBySender(PL2UserItem userItem) {
        Object[] params = {userItem};
        List<PL2MessageItem> itemList =
                (List<PL2MessageItem>)getHibernateTemplate().find(FIND_BY_SENDER_HQL, params);
        return itemList;
    }

    /**
     * Find messages by receiver.
     * @param userItem the pl2 user item
     * @return list of message items
     */
    public List<PL2MessageItem> findByReceiver(PL2UserItem userItem) {
        Object[] params = {userItem};
        List<PL2MessageItem> itemList =
                (List<PL2MessageItem>)getHibernateTemplate().find(FIND_BY_RECEIVER_HQL, params);
        return itemList;
    }

    /**
     * Get the number of new messages by sender.
     * @param senderItem the message sender item
     * @param receiverItem the message receiver item
     * @return the number of new message
     */
    public Integer getNumNewMessages(PL2UserItem senderItem, PL2UserItem receiverItem) {
        Integer numNewMessages = 0;
        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(GET_NUM_NEW_MESSAGES_SQL);
        // Counts only unread messages (date_read IS NULL) sent from sender to receiver. Replies in
        // the other direction are not counted.
        sqlQuery.setLong(0, (Long)senderItem.getId());
        sqlQuery.setLong(1, (Long)receiverItem.getId());
        List<Object> results = sqlQuery.list();
        // The count query yields one row, so the loop keeps that value. With no rows the result
        // stays 0. A value that fails to parse is logged and 0 is returned.
        for (Object row : results) {
            try {
                numNewMessages = Integer.parseInt(row.toString());
            } catch (Exception e) {
                logger.error("Exception getting number of new messages in PL2MessageDao: " +
                             ServletHelper.stackTrace(e));
            }
        }
        // The session comes from getSession() above and is released once the count has been read.
        } finally {
            releaseSession(session);
        }
        
        return numNewMessages;    
    }

    /**
     * Get the number of new messages by all senders.
     * @param receiverItem the message receiver item
     * @return the number of new messages receiver
     */
    public Integer getNumNewMessages(PL2UserItem receiverItem) {
        Integer numNewMessages = 0;
        Session session = getSession();
        try {
        // Totals unread messages to this receiver from every sender. The two-user overload counts
        // a single sender.
        SQLQuery sqlQuery = session.createSQLQuery(GET_NUM_NEW_MESSAGES_TOTAL_SQL);
        sqlQuery.setLong(0, (Long)receiverItem.getId());
        List<Object> results = sqlQuery.list();
        // Same single-row handling as the per-sender count: 0 is returned when no row parses.
        for (Object row : results) {
            try {
                numNewMessages = Integer.parseInt(row.toString());
            } catch (Exception e) {
                logger.error("Exception getting number of new messages in PL2MessageDao: " +
                             ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        
        return numNewMessages;    
    }

    /**
     * Get conversation messages between two users.
     * @param userItem1 one of the users in the conversation
     * @param userItem2 the other user in the conversation
     * @param since only returns messages sent after this date (null for no lower bound)
     * @param before only returns messages sent up to this date (null for the current time)
     * @param limit the max number of messages to return
     * @return a list of message items in the conversation
     */
    public List<PL2MessageItem> getConversation(PL2UserItem userItem1,
                                                PL2UserItem userItem2,
                                                Date since,
                                                Date before,
                                                long limit) {
        List<PL2MessageItem> itemList = new ArrayList<PL2MessageItem>();
        // A null since becomes the epoch, so no lower bound applies.
        if (since == null) {
            since = new Date(0);
        }
        // A null before becomes the current time, so messages dated later are excluded.
        if (before == null) {
            before = new Date();
        }
        
        Session session = getSession();
        try {
        // The window is since < date_sent <= before, newest first, so the limit keeps the most
        // recent messages. The (int) cast keeps the low 32 bits, so a limit above
        // Integer.MAX_VALUE wraps.
        Query sqlQuery = session.createSQLQuery(GET_CONVERSATION_SQL).setMaxResults((int)limit);
        // Each user is bound to both the sender and receiver slots, so messages in either
        // direction match. If both users are the same, every message that user sent or received
        // matches.
        sqlQuery.setLong(0, (Long)userItem1.getId());
        sqlQuery.setLong(1, (Long)userItem1.getId());
        sqlQuery.setLong(2, (Long)userItem2.getId());
        sqlQuery.setLong(3, (Long)userItem2.getId());
        sqlQuery.setTimestamp(4, since);
        sqlQuery.setTimestamp(5, before);
        List<Object> results = sqlQuery.list();
        // Only message ids come back from the SQL. Each item is then loaded by id through the
        // factory's message DAO, one lookup per row.
        PL2MessageDao msgDao = DaoFactory.DEFAULT.getPL2MessageDao();
        for (Object row : results) {
            try {
                // A row that fails to parse or load is logged and skipped, so the list can be
                // shorter than the rows returned. The newest-first order is kept.
                Long messageId = Long.parseLong(row.toString());
                itemList.add(msgDao.get(messageId));
            } catch (Exception e) {
                logger.error("Exception getting messages in PL2MessageDao: " +
                             ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        
        return itemList;
    }

    /**
     * Get the most recent message between two users.
     * @param userItem1 one of the users in the conversation
     * @param userItem2 the other user in the conversation
     * @return the most recent message in the conversation
     */
    public PL2MessageItem getMostRecentMessage(PL2UserItem userItem1,
                                               PL2UserItem userItem2) {
        PL2MessageItem mostRecentMessage = null;
        
        Session session = getSession();
        try {
        // With date_sent DESC and one result, this is the newest message in either direction.
        Query sqlQuery = session.createSQLQuery(GET_MOST_RECENT_MESSAGE_SQL)
                .setMaxResults(1);
        sqlQuery.setLong(0, (Long)userItem1.getId());
        sqlQuery.setLong(1, (Long)userItem1.getId());
        sqlQuery.setLong(2, (Long)userItem2.getId());
        sqlQuery.setLong(3, (Long)userItem2.getId());
        // No rows leaves the result null, meaning the two users have no messages between them.
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                Long messageId = Long.parseLong(row.toString());
                mostRecentMessage = this.get(messageId);
            } catch (Exception e) {
                logger.error("Exception getting most recent message in PL2MessageDao: " +
                             ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        
        return mostRecentMessage;
    }

}
