/*
 * Answers JSON requests for messaging between users and picks the action from the requestingMethod
 * parameter: the lobby of users one may message, one conversation, sending a message, or the count
 * of unread messages. GET is handled exactly as POST. Each request first resolves the logged-in
 * user; if there is none, the reply is {loggedOut: true} and processing stops. Each handler
 * receives that user, builds its reply with org.json and writes it through
 * ServletHelper.writeJSON, logging failures instead of throwing them. The public static
 * getMessageableUsers decides whom a user may contact, and the lobby is built from its result.
 */
package edu.cmu.pl2.servlet;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2MessageDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.PL2MessageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.util.PL2UserLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This servlet handles sending and reading messages between users.
 */
public class PL2MessageServlet extends HttpServlet {

	private Logger logger = 
			Logger.getLogger(this.getClass().getName());
	/** static logger */
	private static Logger staticLogger = 
			Logger.getLogger(ResourceServlet.class.getName());
	
	private static PL2UserItem loggedInUserItem;
	
	public static final String SERVLET = "/PL2/Message";
	
	/**
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException{
		super.init();
		getServletContext();
	}
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) 
			throws IOException, ServletException {
		doPost(req, resp);
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) 
			throws IOException, ServletException {
		logger.debug("doPost begin PL2MessageServlet :: "+
				AbstractServlet.getDebugParamsString(req));
		
		// while performing the request might log something to the user logger
		// this will indicate that the user has refreshed the page
		Boolean isRefresh = ServletHelper.requestIsRefresh(req);
		
		try {
			PL2UserItem loggedInUserItem = ServletHelper.getLoggedInUserItem(req);
			if (isRefresh){
				logger.debug("The user has refreshed the page");
				if (loggedInUserItem != null){
					// A refresh is logged before the login check, and only when a user was found.
					PL2UserLogger.log(loggedInUserItem, "Refresh");
				}
				
			}
			Boolean isLoggedIn = loggedInUserItem != null;
			if (!isLoggedIn){
				try{
				  JSONObject obj = new JSONObject();
				  obj.put("loggedOut", true);
				  ServletHelper.writeJSON(resp, obj);
				}catch (Exception e){
					logger.error("Exception sending logged out notice: "+ServletHelper.stackTrace(e));
				}
				return;
			}
			String rm = ServletHelper.getParameter(req, "requestingMethod");
			// A missing parameter becomes the empty string, so the equals chain falls through
			// without a NullPointerException; an unknown method writes no body.
			rm = rm == null ? "" : rm;
			if (rm.equals("getMessageLobby")){
				getMessageLobby(req, resp, loggedInUserItem);
			} else if (rm.equals("getMessages")){
				getMessages(req, resp, loggedInUserItem);
			} else if (rm.equals("sendMessage")){
				sendMessage(req, resp, loggedInUserItem);
			} else if (rm.equals("getNumNewMessages")){
				getNumNewMessages(req, resp, loggedInUserItem);
			}
		} catch (Exception e){
		  // Exceptions are only logged and no error status is set.
		  logger.error("Exception in the PL2MessageServlet: "+
				ServletHelper.stackTrace(e));
		} finally {
			logger.debug("doPost end");
		}
	}
	
	private void getNumNewMessages(HttpServletRequest req, HttpServletResponse resp,
			PL2UserItem loggedInUserItem){
		PL2MessageDao msgDao = 
				DaoFactory.DEFAULT.getPL2MessageDao();
    try {
      JSONObject obj = new JSONObject();
      // Uses the one-argument DAO overload, which takes only the logged-in user, unlike the
      // two-user overload the lobby uses for each pair.
      obj.put("numNewMessages", msgDao.getNumNewMessages(loggedInUserItem));
      ServletHelper.writeJSON(resp, obj);
    } catch (Exception e) {
			logger.error("Exception writing the users out to json in " +
					"getNumNewMessages" +
					ServletHelper.stackTrace(e));
    }
	}
	
	private void sendMessage(HttpServletRequest req, HttpServletResponse resp,
			PL2UserItem loggedInUserItem){
		Long receiverId = ServletHelper.idFromRequestParameter(req, "receiverId");
		PL2UserItem receiverItem = 
				DaoFactory.DEFAULT.getPL2UserDao().get(receiverId);
		String messageText = ServletHelper.getParameter(req, "messageText");
		Boolean success = false;
		// A message is saved only when the receiver exists and the text is non-empty; otherwise
		// nothing is stored and the reply carries success false.
		if (receiverItem != null && messageText != null && 
				!messageText.isEmpty()){
			PL2MessageItem newMessage = new PL2MessageItem();
			// The sent date is the server time at saving, and getMessages later sorts by it.
			newMessage.setDateSent(new Date());
			newMessage.setMessageText(messageText);
			newMessage.setReceiver(receiverItem);
			newMessage.setSender(loggedInUserItem);
			PL2MessageDao msgDao = 
					DaoFactory.DEFAULT.getPL2MessageDao();
			msgDao.saveOrUpdate(newMessage);
			success = true;
		}
		try{
      JSONObject obj = new JSONObject();
      obj.put("success", success);
      ServletHelper.writeJSON(resp, obj);
    } catch (Exception e) {
			logger.error("Exception sending message receipt in PL2MessageServlet.sendMessage: "+
					ServletHelper.stackTrace(e));
			return;
    }
		// The activity log entry is written only after the receipt has been sent, because the
		// catch above returns first.
		if (success){
			PL2UserLogger.log(loggedInUserItem, loggedInUserItem.getAdvisor(),
			    loggedInUserItem.getStudent(),
			    "User sent a message", 
			    "To User Id: " + receiverItem.getId());
		}
	}
	
	private void getMessages(HttpServletRequest req, HttpServletResponse resp,
			PL2UserItem loggedInUserItem){
		Long senderId = ServletHelper.idFromRequestParameter(req, "senderId");
		Long sinceTime = ServletHelper.idFromRequestParameter(req, "since");
		// since defaults to the epoch and before to the current time, so with neither one given
		// the whole conversation up to now is requested. For example, since=1000 becomes new
		// Date(1000), one second after the epoch. max goes to the DAO unchanged and may be null.
		Date since = sinceTime == null ? new Date(0) : new Date(sinceTime);
		Long beforeTime = ServletHelper.idFromRequestParameter(req, "before");
		Date before = beforeTime == null ? new Date() : new Date(beforeTime);
		Long max = ServletHelper.idFromRequestParameter(req, "max");
		// Without senderId the method returns before writing any JSON.
		if (senderId == null){
			return;
		}
		JSONArray msgArray = new JSONArray();
		PL2UserItem sender = DaoFactory.DEFAULT.getPL2UserDao().get(senderId);
		PL2MessageDao msgDao = DaoFactory.DEFAULT.getPL2MessageDao();
		List<PL2MessageItem> messageItems = 
				msgDao.getConversation(sender, loggedInUserItem, since, before, max);
		Comparator<PL2MessageItem> compareByDateSent = new Comparator<PL2MessageItem>() {
			public int compare(PL2MessageItem o1, PL2MessageItem o2) {
				return o1.getDateSent().compareTo(o2.getDateSent());
			}
		};
		// Messages are sorted oldest first by sent date, whatever order the DAO returned them in.
		Collections.sort(messageItems, compareByDateSent);
		for (PL2MessageItem messageItem : messageItems){
			// Fetching marks and saves as read each message in the window that is addressed to the
			// logged-in user and has no read date; messages the user sent keep their read state.
			if (messageItem.getReceiver().getId().equals(loggedInUserItem.getId()) &&
					messageItem.getDateRead() == null){
				messageItem.setDateRead(new Date());
				msgDao.saveOrUpdate(messageItem);
			}
		  JSONObject msgObj = new JSONObject();
		  try {
			  msgObj.put("messageText", messageItem.getMessageText());
			  msgObj.put("timeSent", messageItem.getDateSent().getTime());
			  // wasRead and timeRead are read after the marking above, so incoming messages
			  // fetched for the first time report as read at the current time.
			  msgObj.put("wasRead", messageItem.getDateRead() != null);
			  msgObj.put("timeRead", messageItem.getDateRead() != null ?
			  		messageItem.getDateRead().getTime() : null);
			  msgObj.put("messageId", messageItem.getId());
			  // received is true when the logged-in user is the receiver, which lets the client
			  // tell the two sides of the conversation apart.
			  msgObj.put("received", messageItem.getReceiver().getId().equals(loggedInUserItem.getId()));
			  msgArray.put(msgObj);
		  } catch (JSONException e) {
				// A message that fails to serialize is left out, and the others are still sent.
				logger.error("Error creating object in PL2MessageServlet.getMessages "+
						ServletHelper.stackTrace(e));
			}
		}
		try{
      JSONObject obj = new JSONObject();
      obj.put("messages", msgArray);
      // The sender's name is resolved with the logged-in user's salt, the same way the lobby
      // resolves names.
      obj.put("senderName", sender.getName(loggedInUserItem.getSalt()));
      obj.put("senderId", sender.getId());
      ServletHelper.writeJSON(resp, obj);
    } catch (Exception e) {
			logger.error("Exception writing the users out to json in " +
					"PL2MessageServlet.getMessages" +
					ServletHelper.stackTrace(e));
    }
	}
	
	private void getMessageLobby(HttpServletRequest req, HttpServletResponse resp,
			PL2UserItem loggedInUserItem){
		// Each messageable user gets one entry with the DAO's unread count and most recent message
		// for that pair; the text and date are null when the DAO finds no message between them.
		List<PL2UserItem> messageableUsers = getMessageableUsers(loggedInUserItem);
		PL2MessageDao msgDao = DaoFactory.DEFAULT.getPL2MessageDao();
		JSONArray userArray = new JSONArray();
		for (PL2UserItem userItem : messageableUsers){
		  JSONObject userObj = new JSONObject();
		  String name = userItem.getName(loggedInUserItem.getSalt());
		  try {
        userObj.put("userName", name);
        userObj.put("userId", userItem.getId());
        userObj.put("numNewMessages", 
        		msgDao.getNumNewMessages(userItem, loggedInUserItem));
        PL2MessageItem mostRecentMessage = 
        		msgDao.getMostRecentMessage(userItem, loggedInUserItem);
        userObj.put("mostRecentMessage", 
        		mostRecentMessage == null ? null : mostRecentMessage.getMessageText());
        // The date goes in as a Date object, not as milliseconds like timeSent in getMessages, so
        // its JSON form depends on how org.json renders a Date.
        userObj.put("mostRecentMessageDate", 
        		mostRecentMessage == null ? null : mostRecentMessage.getDateSent());
        userArray.put(userObj);
      } catch (JSONException e) {
				logger.error("Error creating object in PL2MessageServlet.getMessageLobby "+
						ServletHelper.stackTrace(e));
			}
		}
		try{
      JSONObject obj = new JSONObject();
      obj.put("messageableUserInfo", userArray);
      ServletHelper.writeJSON(resp, obj);
    } catch (Exception e) {
			logger.error("Exception writing the users out to json in " +
					"PL2MessageServlet.getMessageLobby" +
					ServletHelper.stackTrace(e));
    }
	}

	/**
	 * Builds a new list on each call. For an advisor it adds the first user found for each of the
	 * advisor's students, then the user of every advisor at the same institution. For a student it
	 * adds the first user found for each of the student's advisors. A user who is neither gets an
	 * empty list.
	 */
	public static List<PL2UserItem> getMessageableUsers(PL2UserItem userItem) {
		List<PL2UserItem> messageableUsers = null;
		messageableUsers = new ArrayList<>();
		PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
		if (userItem.checkIsAdvisor()){
			for (PL2StudentItem studentItem : userItem.getStudents()){
				List<PL2UserItem> studentUserItems = 
						userDao.findByStudent(studentItem);
				// A student with no user account is skipped, and only the first user found is
				// added.
				if (studentUserItems != null && !studentUserItems.isEmpty()){
					messageableUsers.add(studentUserItems.get(0));
				}
			}
			for (AdvisorItem advisorItem : 
				DaoFactory.DEFAULT.getAdvisorDao().findByInstitution(userItem.getInstitution())){
				PL2UserItem advisorUserItem = advisorItem.getUser();
				if (advisorUserItem != null){
					messageableUsers.add(advisorUserItem);
				}
			}
		}else if (userItem.checkIsStudent()){
			for (AdvisorItem advisorItem : userItem.getAdvisors()){
				List<PL2UserItem> advisorUserItems = 
						userDao.findByAdvisor(advisorItem);
				if (advisorUserItems != null && !advisorUserItems.isEmpty()){
					messageableUsers.add(advisorUserItems.get(0));
				}
			}
		}
		// List.remove drops the first entry equal to the user, such as the advisor's own entry
		// from the institution loop.
		messageableUsers.remove(userItem);
		return messageableUsers;
	}
	
}
