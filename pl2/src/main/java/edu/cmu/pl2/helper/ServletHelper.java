package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.item.PL2UserItem;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

public class ServletHelper
{
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	private static Logger staticLogger = Logger.getLogger(ServletHelper.class.getName());
	
	/**
	 * Outputs the given file so that the browser can display it.  The file type
	 * is based on the extension of the file.
	 * 
	 * @param resp The HttpServletResponse used to output the file.
	 * @param file The file.
	 * @return True if the file is sent to the client successfully.
	 */
	public static boolean sendFileForDisplay(HttpServletResponse resp, File file)
	{
		InputStream inputStream = null;
		boolean success = false;
		
		try
		{
			String filename = file.getName();
			inputStream = new FileInputStream(file);
			
			String ext = FilenameUtils.getExtension(filename);
			// No disposition is sent, so the browser is left to show the file inline. Example:
			// "report.pdf" gives "application/pdf". A name without an extension gives
			// "application/".
			String contentType = "application/" + ext;
			String contentDisposition = null;
			// The length is cast to int, so a file over Integer.MAX_VALUE bytes gets a wrapped
			// Content-Length.
			success = ServletHelper.sendFile(resp, inputStream, contentType, contentDisposition, (int)file.length());
		}
		catch(Exception e)
		{
			staticLogger.error("An exception occurred while writing export file to client.\n" + stackTrace(e));
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Outputs the given file so that the browser downloads it.  The file type
	 * is based on the extension of the filename parameter.
	 * 
	 * @param resp The HttpServletResponse used to output the file.
	 * @param dataToSend The file data.
	 * @param filename The name of the exported file.
	 * @return True if the file is sent to the client successfully.
	 */
	public static boolean sendFile(HttpServletResponse resp, String dataToSend, String filename)
	{
		InputStream inputStream = null;
		boolean success = false;
		
		try
		{
			// Uses the platform default charset. The length is taken from the bytes, not the
			// chars, so multi-byte characters are counted correctly.
			byte[] bytes = dataToSend.getBytes();
			inputStream = new ByteArrayInputStream(bytes);
	
			String ext = FilenameUtils.getExtension(filename);
			
			// The content type and disposition tell the browser the encoding (text/x-ext) and that it should 
			// show the download file dialog (attachment; filename=\"" + filename + "\""), with the given filename. 
			String contentType = "text/x-" + ext;
			String contentDisposition = "attachment; filename=\"" + filename + "\"";
			
			success = ServletHelper.sendFile(resp, inputStream, contentType, contentDisposition, bytes.length);
		}
		catch(Exception e)
		{
			staticLogger.error("An exception occurred while writing export file to client.\n" + stackTrace(e));
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Outputs the given file so that the browser downloads it.  The file type
	 * is based on the extension of the file. The name is also copied from the file.
	 * 
	 * @param resp The HttpServletResponse used to output the file.
	 * @param file The file.
	 * @return True if the file is sent to the client successfully.
	 */
	public static boolean sendFile(HttpServletResponse resp, File file)
	{
		InputStream inputStream = null;
		boolean success = false;
		
		try
		{
			String filename = file.getName();
			inputStream = new FileInputStream(file);
			
			String ext = FilenameUtils.getExtension(filename);
			
			// The content type and disposition tell the browser the encoding (text/x-ext) and that it should 
			// show the download file dialog (attachment; filename=\"" + filename + "\""), with the given filename. 
			String contentType = "text/x-" + ext;
			String contentDisposition = "attachment; filename=\"" + filename + "\"";
			
			success = ServletHelper.sendFile(resp, inputStream, contentType, contentDisposition, (int)file.length());
		}
		catch(Exception e)
		{
			staticLogger.error("An exception occurred while writing export file to client.\n" + stackTrace(e));
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Outputs the given contents to the browser so that it downloads the given 
	 * file or displays it, depending on the content.  The content type and the
	 * content disposition are only sent to the client if they are not null.  This method
	 * will close the input stream that is sent into it.
	 * 
	 * @param resp The HttpServletResponse used to output the file.
	 * @param inputStream The data to write out.
	 * @param contentType The content type of the file to be written.
	 * @param contentDisposition The content disposition header value.
	 * @param contentLength The size of the file (used to tell the receiver how much to read in).
	 * @return True if the file is sent to the client successfully.
	 */
	public static boolean sendFile(HttpServletResponse resp, InputStream inputStream, String contentType, String contentDisposition, int contentLength)
	{
		ServletOutputStream stream = null;
		BufferedInputStream buf = null;
		boolean success = true;
		
		try
		{
			if(contentType != null)
			{
				resp.setContentType(contentType);
			}
			if(contentDisposition != null)
			{
				// Headers must be set before any body byte is written. Once the response is
				// committed, later header changes have no effect.
				resp.addHeader("Content-Disposition", contentDisposition);
			}
			
			stream = resp.getOutputStream();  
			resp.setContentLength(contentLength);  
		
			// With a null stream only the headers and the declared length are sent, and the call
			// still reports success.
			if(inputStream != null)
			{
				buf = new BufferedInputStream(inputStream);
				int readBytes = 0;
				
				//read from the file; write to the ServletOutputStream  
				while(((readBytes = buf.read()) != -1))
				{
					stream.write(readBytes);
				}
				stream.flush();
			}
		}
		catch(Exception e)
		{
			staticLogger.error("An exception occurred while writing export file to client.", e);
			success = false;
		}
		finally
		{
			// All three streams are closed here on both paths, so callers must not reuse the
			// stream they passed in. A failure while closing also makes the result false.
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (buf != null)
				{
					buf.close();
				}
				if(stream != null)
				{
					stream.close();
				}
			}
			catch(IOException e)
			{
				staticLogger.error("An exception occurred while writing export file to client.", e);
				success = false;
			}		
		}
		
		return success;
	}
	
	/**
	 * Returns the id found in the given parameter if it existed (and was parsed into 
	 * a long).
	 * 
	 * @param req The HttpServletRequest object.
	 * @param paramName The name of the parameter to search for.
	 * @return The id found in the parameter or null.
	 */
	public static Long idFromRequestParameter(HttpServletRequest req, String paramName)
	{
		Long id = null;
		String idStr = req.getParameter(paramName);
		try
		{
			// A missing parameter passes null here, which throws, so absent and non-numeric values
			// both return null.
			id = new Long(idStr);
		}
		catch(Exception e)
		{
			staticLogger.debug("Unable to parse param " + paramName + " into an id. in ServletHelper.idFromRequestParameter()");
		}
		return id;
	}
	
	/**
	 * Gets the parameter from the given list and returns the value.  The param is assumed
	 * to be a long value.  Returns the id found in the given parameter if it existed (and was parsed into 
	 * a long).
	 * 
	 * @param items The list of the FileItem objects used in the upload file job.
	 * @param paramName The name of the parameter to search for.
	 * @return The id found in the parameter or null.
	 */
	public static Long idFromRequestParameter(List<FileItem> items, String paramName)
	{
		Long id = null;
		String idStr = getParameter(items, paramName);
		try
		{
			id = new Long(idStr);
		}
		catch(Exception e)
		{
			staticLogger.debug("Unable to parse param " + paramName + " into an id. " + e.toString());
		}
		return id;
	}
	
	/**
	 * Returns all of the ids found in the given parameter if they existed (and were parsed into 
	 * a long).
	 * 
	 * @param req The HttpServletRequest object.
	 * @param paramName The name of the parameter to search for.
	 * @return The list of ids found in the parameter.
	 */
	public static List<Long> idsFromRequestParameter(HttpServletRequest req, String paramName)
	{
		List<Long> ids = new ArrayList<Long>();
		
		String[] idStrs = getParameterValues(req, paramName);
		if(idStrs != null)
		{
			// Values that fail to parse are skipped, so the list can be shorter than the parameter
			// array. It is empty, never null, when the parameter is absent.
			for(String idStr : idStrs)
			{
				try
				{
					ids.add(new Long(idStr));
				}
				catch(Exception e)
				{
					staticLogger.debug("Unable to parse param " + paramName + " into an id. in ServletHelper.idsFromRequestParameter()");
				}
			}
		}
		
		return ids;
	}
	
	/**
	 * Returns the value of the given boolean parameter.
	 * 
	 * @param req The HttpServletRequest object.
	 * @param paramName The name of the parameter to search for.
	 * @return The Boolean value of the parameter.
	 */
	public static Boolean booleanFromRequestParameter(HttpServletRequest req, String paramName)
	{
		Boolean bool = null;
		String boolStr = req.getParameter(paramName);
		try
		{
			// The Boolean(String) constructor never throws. It gives TRUE only for "true" in any
			// case and FALSE for anything else, including a missing parameter, so the result is
			// never null.
			bool = new Boolean(boolStr);
		}
		catch(Exception e)
		{
			staticLogger.debug("Unable to parse param " + paramName + " into a Boolean. in ServletHelper.booleanFromRequestParameter()");
		}
		return bool;
	}
	
	/**
	 * Gets the parameter from the given list and returns the value.  The param is assumed
	 * to be a boolean value.
	 * 
	 * @param items The list of the FileItem objects used in the upload file job.
	 * @param paramName The name of the parameter to search for.
	 * @return The Boolean value of the parameter.
	 */
	public static Boolean booleanFromRequestParameter(List<FileItem> items, String paramName)
	{
		Boolean bool = null;
		String boolStr = getParameter(items, paramName);
		try
		{
			// Same rule as the request overload: only "true" in any case gives TRUE, and an absent
			// field gives FALSE.
			bool = new Boolean(boolStr);
		}
		catch(Exception e)
		{
			staticLogger.debug("Unable to parse param " + paramName + " into an Boolean. " + e.toString());
		}
		return bool;
	}
	
	
	/**
	 * Finds the specified file that was uploaded in the given list of input fields
	 * from the client and returns the FileItem that represents it.
	 * 
	 * @param items The list of the FileItem objects used in the upload file job.
	 * @param fileParameterName The name of the parameter field that was used to upload the file.
	 * @return The FileItem representation of the uploaded file.
	 */
	public static FileItem getFileFromParameters(List<FileItem> items, String fileParameterName)
	{
		FileItem fileItem = null;
		
		for(FileItem uploadFileItem : items)
		{
			// Returns the first item with the name whether or not it is a form field, or null when
			// none matches.
			if(uploadFileItem.getFieldName().equals(fileParameterName))
			{
				fileItem = uploadFileItem;
				break;
			}
		}
		
		return fileItem;
	}
	
	/**
	 * Loops over the parameters in the given FileItem list and creates a string representation of them.
	 * 
	 * @param items The list of the FileItem objects used in the upload file job.
	 * @return The string representation of param names and values.
	 */
	public static String getParams(List<FileItem> items)
	{
		StringBuilder strBldr = new StringBuilder();
		
		// Names and values are cut to 50 chars each for logging. Example: a 120-char value shows
		// as its first 50 chars.
		int MAX_CHAR = 50;
		for(FileItem uploadFileItem : items)
		{
			if(uploadFileItem.isFormField())
			{
				String name = uploadFileItem.getFieldName();
				String value = uploadFileItem.getString();
				int nameMaxLength = (name.length() < MAX_CHAR) ? name.length() : MAX_CHAR;
				int valueMaxLength = (value.length() < MAX_CHAR) ? value.length() : MAX_CHAR;
				strBldr.append(name.substring(0, nameMaxLength) + "(" + value.substring(0, valueMaxLength) + ") ");
			}
		}
		
		return strBldr.toString();
	}
	
	/**
	 * Finds the value of the field that was uploaded in the given list of input fields from the client,
	 * searching based on field name.
	 * 
	 * @param items The list of the FileItem objects used in the upload file job.
	 * @param paramName The name of the parameter field.
	 * @return The value of the field.
	 */
	public static String getParameter(List<FileItem> items, String paramName)
	{
		for(FileItem uploadFileItem : items)
		{
			// Only form fields are searched, and the first one with the name wins. Null means no
			// such field.
			if(uploadFileItem.isFormField())
			{
				String name = uploadFileItem.getFieldName();
				String value = uploadFileItem.getString();
				if(name.equals(paramName))
				{
					try
					{
						// Sometimes the contents do not get encoded and UTF. So run what is retrieved through encoder and decoder to make sure.
						value = URLEncoder.encode(value, "ISO-8859-1");
						value = URLDecoder.decode(value, "UTF-8");
					}
					catch(java.io.UnsupportedEncodingException e)
					{
						// Do nothing, just return the parameter as is.
						staticLogger.error("Could not encode or decode param in getParameter: " + stackTrace(e));
					}
					
					return value;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Finds the values of the fields that were uploaded in the given list of input fields from the client,
	 * searching based on field name.
	 * 
	 * @param items The list of the FileItem objects used in the upload file job.
	 * @param paramName The name of the parameter field.
	 * @return The values of the field.
	 */
	public static List<String> getParameterValues(List<FileItem> items, String paramName)
	{
		List<String> params = new ArrayList<String>();
		for(FileItem uploadFileItem : items)
		{
			if(uploadFileItem.isFormField())
			{
				String name = uploadFileItem.getFieldName();
				String value = uploadFileItem.getString();
				if(name.equals(paramName))
				{
					try
					{
						// Sometimes the contents do not get encoded and UTF. So run what is retrieved through encoder and decoder to make sure.
						value = URLEncoder.encode(value, "ISO-8859-1");
						value = URLDecoder.decode(value, "UTF-8");
					}
					catch(java.io.UnsupportedEncodingException e)
					{
						// Do nothing, just return the parameter as is.
						staticLogger.error("Could not encode or decode param in getParameterValues: " + stackTrace(e));
					}
					
					params.add(value);
				}
			}
		}
		
		return params;
	}
	
	/**
	 * Returns the contents of the field in the servlet request with the given name.
	 * 
	 * @param req The HttpServletRequest object.
	 * @param paramName The name of the field.
	 * @return The contents of the field.
	 */
	public static String getParameter(HttpServletRequest req, String paramName)
	{
		// A null name or request yields "", which still passes through the round trip. A parameter
		// missing from the request yields null.
		String param = ((paramName != null) && (req != null)) ? req.getParameter(paramName) : "";
		if(param != null)
		{
			try
			{
				// Sometimes the contents do not get encoded and UTF. So run what is retrieved through encoder and decoder to make sure.
				param = URLEncoder.encode(param, "ISO-8859-1");
				param = URLDecoder.decode(param, "UTF-8");
			}
			catch(java.io.UnsupportedEncodingException e)
			{
				// Do nothing, just return the parameter as is.
				staticLogger.error("Could not encode or decode param in getParameter: " + stackTrace(e));
			}
		}
		
		return param;
	}
	
	/**
	 * Returns all values of the field in the servlet request with the given name.
	 * 
	 * @param req The HttpServletRequest object.
	 * @param paramName The name of the field.
	 * @return The values of the field.
	 */
	public static String[] getParameterValues(HttpServletRequest req, String paramName)
	{
		// A null name or request yields an empty array. A missing parameter yields null from the
		// container. Values are replaced in place, and if encoding fails part way, the earlier
		// entries are converted and the rest are left raw.
		String[] params = ((paramName != null) && (req != null)) ? req.getParameterValues(paramName) : new String[0];
		if(params != null)
		{
			try
			{
				for(int i = 0; i < params.length; i++)
				{
					String param = params[i];
					
					// Sometimes the contents do not get encoded and UTF. So run what is retrieved through encoder and decoder to make sure.
					param = URLEncoder.encode(param, "ISO-8859-1");
					param = URLDecoder.decode(param, "UTF-8");
					
					params[i] = param;
				}
			}
			catch(java.io.UnsupportedEncodingException e)
			{
				// Do nothing, just return the parameter as is.
				staticLogger.error("Could not encode or decode param in getParameterValues: " + stackTrace(e));
			}
		}
		
		return params;
	}
	
	/**
	 * Returns the contents of the field in the servlet request with the given name.
	 * 
	 * @param req The HttpServletRequest object.
	 * @param paramName The name of the field.
	 * @return The contents of the field as a Boolean.
	 */
	public static Boolean getBooleanParameter(HttpServletRequest req, String paramName)
	{
		String param = ((paramName != null) && (req != null)) ? req.getParameter(paramName) : "";
		Boolean boolParam = null;
		
		if(param != null)
		{
			try
			{
				// Null is returned only when the parameter is absent. A null request or name gives
				// "", which parses to false.
				boolParam = Boolean.parseBoolean(param);
			}
			catch(Exception e)
			{
				// Do nothing, just return the null parameter.
				staticLogger.error("Could not parse boolean param in getBooleanParameter: " + stackTrace(e));
			}
			
		}
		
		return boolParam;
	}
	
	/**
	 * Returns true if the request's "id" parameter was already seen in this session,
	 * and records the id as used.
	 */
	public static Boolean requestIsRefresh(HttpServletRequest req)
	{
		Boolean isRefresh = new Boolean(false);
		String requestId = req.getParameter("id");
		HttpSession httpSession = req.getSession();
		// The set lives in the session under "used_request_ids", so ids add up for the life of the
		// session. A request with no "id" always returns false and is not recorded.
		HashSet<String> usedIds = (HashSet<String>) httpSession.getAttribute("used_request_ids");
		if(usedIds == null)
		{
			usedIds = new HashSet<String>();
		}
		
		if(requestId != null)
		{
			if(usedIds.contains(requestId))
			{
				isRefresh = true;
			}
			else
			{
				isRefresh = false;
			}
			usedIds.add(requestId);
		}
		
		// Written back on every call, so the set created on the first call is stored in the
		// session.
		httpSession.setAttribute("used_request_ids", usedIds);
		return isRefresh;
	}
	
	/**
	 * Returns true if the uploaded "id" field was already seen in this session,
	 * and records the id as used.
	 */
	public static Boolean requestIsRefresh(HttpServletRequest req, List<FileItem> items)
	{
		Boolean isRefresh = new Boolean(false);
		String requestId = getParameter(items, "id");
		HttpSession httpSession = req.getSession();
		// Same session set as the request-based overload, so an id seen by either overload counts
		// as used by both.
		HashSet<String> usedIds = (HashSet<String>) httpSession.getAttribute("used_request_ids");
		if(usedIds == null)
		{
			usedIds = new HashSet<String>();
		}
		
		if(requestId != null)
		{
			if(usedIds.contains(requestId))
			{
				isRefresh = true;
			}
			else
			{
				isRefresh = false;
			}
			usedIds.add(requestId);
		}
		
		httpSession.setAttribute("used_request_ids", usedIds);
		
		return isRefresh;
	}
	
	/**
	 * Returns the PL2UserItem associated with the users current login session data, which
	 * gets stored on first creation.
	 * 
	 * @param req The HttpServletRequest used to get session info about the user.
	 * @return The current logged in PL2UserItem.
	 */
	public static PL2UserItem getLoggedInUserItem(HttpServletRequest req)
	{
		boolean isLoggedIn = false;
		PL2UserItem currentUser = getUser(req);
		PL2UserItem userItem = null;
		HttpSession httpSession = req.getSession();
		PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
		Long userId = null; 
		
		// The session copy is used only for its id. The item returned always comes from the DAO.
		if (currentUser != null)
		{
			userId = (Long) currentUser.getId();
			currentUser = userDao.get(userId);
		}
		
		if (userId != null)
		{
			// Load the full PL2UserItem. If it is the user's first login, 
			// insert the user into the PL2User table.
			userItem = userDao.get(userId);
			// No row for the id means this is the user's first login, so a fresh item is saved and
			// its new id used.
			if (userItem == null)
			{
				userItem = new PL2UserItem();
				userDao.saveOrUpdate(userItem);
				userId = (Long) userItem.getId();
			}
			
			isLoggedIn = true;
		}
		
		// Without a session user the attribute is removed. Otherwise the reloaded item replaces
		// the session copy.
		if (isLoggedIn == false)
		{
			httpSession.removeAttribute("cmu.edu.pl2.item.PL2UserItem");
		}
		else if (userItem != null)
		{
			httpSession.setAttribute("cmu.edu.pl2.item.PL2UserItem", userItem);
		}
		staticLogger.debug("User " + userId + " logged in: " + isLoggedIn);
		
		return userItem;
	}
	
	/**
	 * Returns the current logged in PL2UserItem, but does not deal with database 
	 * records at all like the getLoggedInUserItem method.
	 * 
	 * @param req The HttpServletRequest used to get session info about the user.
	 * @return The current logged in user's PL2UserItem data.
	 */
	public static PL2UserItem getUser(HttpServletRequest req)
	{
		return (PL2UserItem) req.getSession().getAttribute("cmu.edu.pl2.item.PL2UserItem");
	}	

	
	
	/**
	 * Gets the current date or the demo date if the user is a demo user.
	 */
	public static Date getCurrentDate(PL2UserItem user)
	{
		Date currentDate = null;
		
		// The demo clock is used only when the user exists, has an email and is a demo user. Every
		// other case gets the real current time.
		if((user == null) || (user.getEmail() == null) || !user.isDemoUser())
		{
			currentDate = new Date();
		}
		else
		{
			// Get the demo date and add the current time in seconds.
			MathiaGoalDao dao = DaoFactory.DEFAULT.getMathiaGoalDao();
			Date demoDate = dao.getCurrentDemoDate();
			
			Calendar cal = Calendar.getInstance();
			Date now = new Date();
			cal.setTime(now);
			
			// Builds the time of day in seconds and adds it to the demo date. Example:
			// 14:30:15.250 gives 14*3600 + 30*60 + 15 = 52215 s, so the result is demoDate +
			// 52,215,000 ms + 250 ms. The largest value, 86,399 s times 1000, still fits in an
			// int.
			int todaysTimeSeconds = (cal.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (cal.get(Calendar.MINUTE) * 60) + cal.get(Calendar.SECOND);
			
			currentDate = new Date(demoDate.getTime() + (todaysTimeSeconds * 1000) + cal.get(Calendar.MILLISECOND));
		}
		
		return currentDate;
	}
	
	/**
	 * Returns a formatted exception message.
	 * 
	 * @param e The exception.
	 * @return The formatted exception message.
	 */
	public static String stackTrace(Exception e)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		// The leading newline keeps the trace on its own lines when appended to a log message.
		return "\n" + sw.toString();
	}
	
	/**
	 * Writes the JSONObject to the response.
	 * @param resp The HttpServletResponse to write to.
	 * @param json The JSONObject to be written.
	 * @throws IOException on a write exception.
	 */
	public static void writeJSON(HttpServletResponse resp, JSONObject json) throws IOException
	{
		writeString(resp, "application/json", json.toString());
	}
	
	/**
	 * Writes the string to the response.
	 * @param resp The HttpServletResponse to write to.
	 * @param contentType The defined content type for the HttpServletResponse.
	 * @param str The String to be written.
	 */
	public static void writeString(HttpServletResponse resp, String contentType, String str) throws IOException
	{
		if(contentType != null)
		{
			resp.setContentType(contentType);
		}
		
		PrintWriter out = resp.getWriter();
		out.write(str);
		out.flush();
		// The writer is closed, so nothing more can be written to this response afterwards.
		out.close();
	}
}
