package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.PL2MessageItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Interface for PL2Message Dao
 *
 */
public interface PL2MessageDao extends AbstractDao {

    /**
     * Get a message by its ID.
     * Throws an exception if the database ID is null or not valid.
     * @param messageId the message ID
     * @return the Message
     */
    public PL2MessageItem get(Long messageId);


    /**
     * Find a message by its ID.
     * @param messageId the message ID
     * @return a PL2Message
     */
    public PL2MessageItem find(Long messageId);


    /**
     * Find all messages.
     * @return a list of messages
     */
    public List<PL2MessageItem> findAll();


    /**
     * Find messages by sender.
     * @param sender the PL2User who sent the message
     * @return a list of messages
     */
    public List<PL2MessageItem> findBySender(PL2UserItem sender);


    /**
     * Find messages by receiver.
     * @param receiver the PL2User who received the message
     * @return a list of messages
     */
    public List<PL2MessageItem> findByReceiver(PL2UserItem receiver);


    /**
     * Get the number of unread messages received by receiver
     * and sent by sender.
     * @param receiver the PL2User who is receiving the messages
     * @param sender the PL2User who sent the messages
     * @return the number of new messages
     */
    public Integer getNumNewMessages(PL2UserItem receiver, PL2UserItem sender);


    /**
     * Get the number of unread messages received by receiver.
     * @param receiver the PL2User who is receiving the messages
     * @return the number of new messages
     */
    public Integer getNumNewMessages(PL2UserItem receiver);


    /**
     * Get the conversation back and forth between user1 and user2 within 
     * the given date range.  Keep the most recent 'limit' number of messages.
     * @param user1 the PL2User
     * @param user2 the PL2User
     * @param startDate start date
     * @param endDate end date
     * @param limit the max number of messages in the conversation
     * @return a list of messages
     */
    public List<PL2MessageItem> getConversation(PL2UserItem user1, PL2UserItem user2, 
                                                Date startDate, Date endDate, long limit);


    /**
     * Get the most recent message between the two given users.
     * @param user1 the PL2User
     * @param user2 the PL2User
     * @return the most recent message
     */
    public PL2MessageItem getMostRecentMessage(PL2UserItem user1, PL2UserItem user2);


}
