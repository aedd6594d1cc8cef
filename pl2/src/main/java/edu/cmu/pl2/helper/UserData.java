/*
 * Compiles per-advisor usage statistics for a system administrator and turns them into a JSON
 * array. The constructor builds rows only when the logged-in user is a system admin; for anyone
 * else rows stays null, so toJavaScriptObject must only be called for system admins. getUserData
 * first runs every count query for three windows (the past seven days, the past month and all
 * time), each returning a map keyed by advisor id. It then walks all advisors and reads each map
 * with 0 as the default. Time online comes from per-institution usage reports converted to whole
 * minutes by getAdvisorToMinutesUsed.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dao.ResourcePinnedDao;
import edu.cmu.pl2.dao.WizardResponseDao;
import edu.cmu.pl2.dto.AdvisorPL2UsageDto;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserData {
    
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private static Logger staticLogger = Logger.getLogger(DtoHelper.class.getName());
    
    private PL2UserItem loggedInUserItem;
    
    /**
     * Stays null unless the constructor's system admin check passes; toJavaScriptObject iterates
     * it directly.
     */
    private List<Row> rows;
    
    public UserData(PL2UserItem loggedInUser, boolean institutionAdminPage) {
	loggedInUserItem = loggedInUser;

	if (loggedInUserItem.isSystemAdmin()) {
	    rows = getUserData(loggedInUserItem);
	}
    }
    
    /**
     * One row per advisor: contact emails, id and student count, then the same eight measures
     * repeated for the week window, the month window and all time.
     */
    private static class Row {
	public String emails;
	
	public Long advisorId;
	
	public Integer numStudents;
	
	// previous week
	public Integer numResUsesLastWeek;
	public Integer numResAssignsLastWeek;
	public Integer numResPinsLastWeek;
	public Integer numResViewsLastWeek;
	public Integer numReflectionsLastWeek;
	public Integer numWizardResponsesLastWeek;
	public Integer numLoginsLastWeek;
	public Integer timeOnlineLastWeek;
	
	// total last month
	public Integer numResUsesLastMonth;
	public Integer numResAssignsLastMonth;
	public Integer numResPinsLastMonth;
	public Integer numResViewsLastMonth;
	public Integer numReflectionsLastMonth;
	public Integer numWizardResponsesLastMonth;
	public Integer numLoginsLastMonth;
	public Integer timeOnlineLastMonth;
	
	// total for all time
	public Integer numResUsesAll;
	public Integer numResAssignsAll;
	public Integer numResPinsAll;
	public Integer numResViewsAll;
	public Integer numReflectionsAll;
	public Integer numWizardResponsesAll;
	public Integer numLoginsAll;
	public Integer timeOnlineAll;
	
    }
    
    /**
     * Queries each of the seven counted measures three times, with the week cutoff, the month
     * cutoff and null for the all-time figure, so 21 DAO calls and three time-online passes over
     * all institutions run before the per-advisor loop.
     */
    private static List<Row> getUserData(PL2UserItem user) {
	List<Row> rows = new ArrayList<Row>();
	
	ResourceAssignedDao raDao = DaoFactory.DEFAULT.getResourceAssignedDao();
	ResourcePinnedDao pinDao = DaoFactory.DEFAULT.getResourcePinnedDao();
	ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
	DaoFactory.DEFAULT.getInstitutionDao();
	DaoFactory.DEFAULT.getPL2StudentDao();
	AdvisorDao advDao = DaoFactory.DEFAULT.getAdvisorDao();
	ReflectionDao reflDao = DaoFactory.DEFAULT.getReflectionDao();
	WizardResponseDao wrDao = DaoFactory.DEFAULT.getWizardResponseDao();
	PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
	DaoFactory.DEFAULT.getAdvisorStudentMapDao();
	
	// Every advisor returned here gets a row, including advisors with no activity, whose counts
	// all come out as 0.
	List<AdvisorItem> allAdvisors = advDao.findAll();
	
	// Get last week/month dates
	Calendar cal = new GregorianCalendar();
	cal.setTime(new Date());
	// The week cutoff is exactly seven days before now.
	cal.add(Calendar.DAY_OF_MONTH, -7);
	Date lastWeek = cal.getTime();
	
	cal.setTime(new Date());
	// Calendar.MONTH goes back one month and clamps the day, so on March 31 the month cutoff
	// becomes the last day of February at the same time of day.
	cal.add(Calendar.MONTH, -1);
	Date lastMonth = cal.getTime();
	
	// number of resources assigned
	Map<Long, Integer> numResAssignsLastWeek = raDao.numAssignedByAdvisors(lastWeek);
	Map<Long, Integer> numResAssignsLastMonth = raDao.numAssignedByAdvisors(lastMonth);
	Map<Long, Integer> numResAssignsAll = raDao.numAssignedByAdvisors(null);
	
	// number of resources used
	Map<Long, Integer> numResUsesLastWeek = raDao.numUsesByAdvisors(lastWeek);
	Map<Long, Integer> numResUsesLastMonth = raDao.numUsesByAdvisors(lastMonth);
	Map<Long, Integer> numResUsesAll = raDao.numUsesByAdvisors(null);
	
	// number of resources pinned
	Map<Long, Integer> numResPinsLastWeek = pinDao.numPinnedByAdvisors(lastWeek);
	Map<Long, Integer> numResPinsLastMonth = pinDao.numPinnedByAdvisors(lastMonth);
	Map<Long, Integer> numResPinsAll = pinDao.numPinnedByAdvisors(null);
	
	// number of resource views
	Map<Long, Integer> numResViewsLastWeek = resDao.numViewsPerAdvisor(lastWeek);
	Map<Long, Integer> numResViewsLastMonth = resDao.numViewsPerAdvisor(lastMonth);
	Map<Long, Integer> numResViewsAll = resDao.numViewsPerAdvisor(null);
	
	// number of reflections
	Map<Long, Integer> numReflectionsLastWeek = reflDao.numReflectionsPerAdvisor(lastWeek);
	Map<Long, Integer> numReflectionsLastMonth = reflDao.numReflectionsPerAdvisor(lastMonth);
	Map<Long, Integer> numReflectionsAll = reflDao.numReflectionsPerAdvisor(null);
	
	// number of wizard responses
	Map<Long, Integer> numWizardResponsesLastWeek = wrDao.numWizardResponsesPerAdvisor(lastWeek);
	Map<Long, Integer> numWizardResponsesLastMonth = wrDao.numWizardResponsesPerAdvisor(lastMonth);
	Map<Long, Integer> numWizardResponsesAll = wrDao.numWizardResponsesPerAdvisor(null);
	
	// number of times an advisor logs into the system
	Map<Long, Integer> numLoginsLastWeek = userDao.numLoginsPerAdvisor(lastWeek);
	Map<Long, Integer> numLoginsLastMonth = userDao.numLoginsPerAdvisor(lastMonth);
	Map<Long, Integer> numLoginsAll = userDao.numLoginsPerAdvisor(null);
	
	// time spent online per advisor
	Map<Long, Integer> timeOnlineLastWeek = getAdvisorToMinutesUsed(lastWeek, new Date());
	Map<Long, Integer> timeOnlineLastMonth = getAdvisorToMinutesUsed(lastMonth, new Date());
	Map<Long, Integer> timeOnlineAll = getAdvisorToMinutesUsed(new Date(0), new Date());
	
	for (AdvisorItem advisor : allAdvisors) {
	    Row row = new Row();
	    
	    Long advisorId = (Long) advisor.getId();
	    
	    // The advisor is fetched again by its id, and that fetched item is what findByAdvisor and
	    // getAdvisorsStudents receive.
	    AdvisorItem advisorItem = advDao.get(advisorId);
	    
	    List<PL2UserItem> userItems = userDao.findByAdvisor(advisorItem);
	    StringBuilder emails = new StringBuilder("");
	    // Joins the advisor's user emails with commas and no spaces, for example [a, b] gives
	    // "a,b"; an advisor with no users gets "N/A" instead of an empty string.
	    for (int i = 0; i < userItems.size(); i++) {
		PL2UserItem userItem = userItems.get(i);
		emails.append(userItem.getEmail());
		if (i != (userItems.size()-1)) {
		    emails.append(",");
		}
	    }
	    if (userItems.isEmpty()) {
		emails.append("N/A");
	    }
	    
	    row.emails = emails.toString();
	    
	    row.advisorId = advisorId;
	    
	    // The student count is the size of the list MentorData.getAdvisorsStudents returns for
	    // this advisor.
	    row.numStudents = MentorData.getAdvisorsStudents(advisorItem).size();
	    
	    // Each count map only holds advisors that had activity, so a missing key is stored as 0
	    // rather than null; an advisor absent from the week map gets numResUsesLastWeek = 0.
	    row.numResUsesLastWeek = numResUsesLastWeek.containsKey(advisorId) ? numResUsesLastWeek.get(advisorId) : 0;
	    row.numResAssignsLastWeek = numResAssignsLastWeek.containsKey(advisorId) ? numResAssignsLastWeek.get(advisorId) : 0;
	    row.numResPinsLastWeek = numResPinsLastWeek.containsKey(advisorId) ? numResPinsLastWeek.get(advisorId) : 0;
	    row.numResViewsLastWeek = numResViewsLastWeek.containsKey(advisorId) ? numResViewsLastWeek.get(advisorId) : 0;
	    row.numReflectionsLastWeek = numReflectionsLastWeek.containsKey(advisorId) ? numReflectionsLastWeek.get(advisorId) : 0;
	    row.numWizardResponsesLastWeek = numWizardResponsesLastWeek.containsKey(advisorId) ? numWizardResponsesLastWeek.get(advisorId) : 0;
	    row.numLoginsLastWeek = numLoginsLastWeek.containsKey(advisorId) ? numLoginsLastWeek.get(advisorId) : 0;
	    row.timeOnlineLastWeek = timeOnlineLastWeek.containsKey(advisorId) ? timeOnlineLastWeek.get(advisorId) : 0;
	
	    row.numResUsesLastMonth = numResUsesLastMonth.containsKey(advisorId) ? numResUsesLastMonth.get(advisorId) : 0;
	    row.numResAssignsLastMonth = numResAssignsLastMonth.containsKey(advisorId) ? numResAssignsLastMonth.get(advisorId) : 0;
	    row.numResPinsLastMonth = numResPinsLastMonth.containsKey(advisorId) ? numResPinsLastMonth.get(advisorId) : 0;
	    row.numResViewsLastMonth = numResViewsLastMonth.containsKey(advisorId) ? numResViewsLastMonth.get(advisorId) : 0;
	    row.numReflectionsLastMonth = numReflectionsLastMonth.containsKey(advisorId) ? numReflectionsLastMonth.get(advisorId) : 0;
	    row.numWizardResponsesLastMonth = numWizardResponsesLastMonth.containsKey(advisorId) ? numWizardResponsesLastMonth.get(advisorId) : 0;
	    row.numLoginsLastMonth = numLoginsLastMonth.containsKey(advisorId) ? numLoginsLastMonth.get(advisorId) : 0;
	    row.timeOnlineLastMonth = timeOnlineLastMonth.containsKey(advisorId) ? timeOnlineLastMonth.get(advisorId) : 0;
	    
	    row.numResUsesAll = numResUsesAll.containsKey(advisorId) ? numResUsesAll.get(advisorId) : 0;
	    row.numResAssignsAll = numResAssignsAll.containsKey(advisorId) ? numResAssignsAll.get(advisorId) : 0;
	    row.numResPinsAll = numResPinsAll.containsKey(advisorId) ? numResPinsAll.get(advisorId) : 0;
	    row.numResViewsAll = numResViewsAll.containsKey(advisorId) ? numResViewsAll.get(advisorId) : 0;
	    row.numReflectionsAll = numReflectionsAll.containsKey(advisorId) ? numReflectionsAll.get(advisorId) : 0;
	    row.numWizardResponsesAll = numWizardResponsesAll.containsKey(advisorId) ? numWizardResponsesAll.get(advisorId) : 0;
	    row.numLoginsAll = numLoginsAll.containsKey(advisorId) ? numLoginsAll.get(advisorId) : 0;
	    row.timeOnlineAll = timeOnlineAll.containsKey(advisorId) ? timeOnlineAll.get(advisorId) : 0;
	    
	    rows.add(row);
	}
	
	return rows;
    }
    
    /**
     * Merges the per-institution minute maps for every institution. putAll replaces existing keys,
     * so if one advisor id appears under two institutions, the value from the later institution
     * wins instead of being summed.
     */
    private static Map<Long, Integer> getAdvisorToMinutesUsed(Date startDate, Date endDate) {
	HashMap<Long, Integer> advisorMinutesUsedMap = new HashMap<Long, Integer>();
	
	InstitutionDao instDao = DaoFactory.DEFAULT
		.getInstitutionDao();
	
	List<InstitutionItem> institutions = instDao.findAll();
	for (InstitutionItem institutionItem : institutions) {
	    advisorMinutesUsedMap.putAll(getAdvisorToMinutesUsed(institutionItem, startDate, endDate));
	}
	
	return advisorMinutesUsedMap;
    }
    
    /**
     * Runs a UserLogReportHelper usage report for one institution over the given dates and maps
     * each advisor id to that advisor's total action time in minutes.
     */
    public static HashMap<Long, Integer> getAdvisorToMinutesUsed(InstitutionItem institutionItem, Date startDate, Date endDate) {
	UserLogReportHelper userLogReportHelper = new UserLogReportHelper(
		institutionItem, startDate, endDate);
	Hashtable<Long, AdvisorPL2UsageDto> userLogReportDtos = userLogReportHelper
		.getAdvisorPL2Usage();
	Set<Map.Entry<Long, AdvisorPL2UsageDto>> entrySet = userLogReportDtos
		.entrySet();
	HashMap<Long, Integer> advisorToMinutesUsedMap = new HashMap<Long, Integer>();
	for (Map.Entry<Long, AdvisorPL2UsageDto> entry : entrySet) {
	    Long advisorId = entry.getKey();
	    AdvisorPL2UsageDto reportDto = entry.getValue();
	    // The seconds become minutes by integer division, which truncates: 179 seconds give 2
	    // minutes and anything under 60 gives 0.
	    int advisorUsageTimeInSeconds = reportDto
		    .getTotalActionTimeInSeconds();
	    advisorToMinutesUsedMap.put(advisorId, advisorUsageTimeInSeconds / 60); // converting seconds to minutes
	}
	return advisorToMinutesUsedMap;
    }
    
    /**
     * Builds one JSON object per row, using keys that match the Row field names. If a put throws,
     * the error is logged and the partly filled object is still appended, so the array keeps one
     * entry per advisor.
     */
    public JSONArray toJavaScriptObject() {
	JSONArray jsRows = new JSONArray();
	
	for (Row row : rows) {
	    JSONObject jsRow = new JSONObject();
	    
	    try {
		jsRow.put( "emails", row.emails );
		jsRow.put( "advisorId", row.advisorId );
		jsRow.put( "numStudents", row.numStudents );
		
		jsRow.put( "numResUsesLastWeek", row.numResUsesLastWeek);
		jsRow.put( "numResAssignsLastWeek", row.numResAssignsLastWeek);
		jsRow.put( "numResPinsLastWeek", row.numResPinsLastWeek);
		jsRow.put( "numResViewsLastWeek", row.numResViewsLastWeek);
		jsRow.put( "numReflectionsLastWeek", row.numReflectionsLastWeek);
		jsRow.put( "numWizardResponsesLastWeek", row.numWizardResponsesLastWeek);
		jsRow.put( "numLoginsLastWeek", row.numLoginsLastWeek);
		jsRow.put( "timeOnlineLastWeek", row.timeOnlineLastWeek);
		
		jsRow.put( "numResUsesLastMonth", row.numResUsesLastMonth);
		jsRow.put( "numResAssignsLastMonth", row.numResAssignsLastMonth);
		jsRow.put( "numResPinsLastMonth", row.numResPinsLastMonth);
		jsRow.put( "numResViewsLastMonth", row.numResViewsLastMonth);
		jsRow.put( "numReflectionsLastMonth", row.numReflectionsLastMonth);
		jsRow.put( "numWizardResponsesLastMonth", row.numWizardResponsesLastMonth);
		jsRow.put( "numLoginsLastMonth", row.numLoginsLastMonth);
		jsRow.put( "timeOnlineLastMonth", row.timeOnlineLastMonth);
		
		jsRow.put( "numResUsesAll", row.numResUsesAll);
		jsRow.put( "numResAssignsAll", row.numResAssignsAll);
		jsRow.put( "numResPinsAll", row.numResPinsAll);
		jsRow.put( "numResViewsAll", row.numResViewsAll);
		jsRow.put( "numReflectionsAll", row.numReflectionsAll);
		jsRow.put( "numWizardResponsesAll", row.numWizardResponsesAll);
		jsRow.put( "numLoginsAll", row.numLoginsAll);
		jsRow.put( "timeOnlineAll", row.timeOnlineAll);
	    } catch(JSONException e) {
		logger.error("Error building mentor data table row" + ServletHelper.stackTrace(e));
	    }
	    
	    jsRows.put(jsRow);
	}
	
	return jsRows;
    }

}
