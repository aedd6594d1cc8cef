/*
 * Builds JSON for an admin page: a table of usage counts per institution, plus per-day time-online
 * series for every institution. The constructor fills the table only for system admins, through
 * getInstitutionData. That method reads per-school counts from several DAOs for three windows
 * (last week, last month, all time) and merges every independent institution into one aggregate
 * row. Time online comes from per-advisor seconds reported by UserLogReportHelper, cut to whole
 * minutes and summed per school. toJavaScriptObject turns the stored rows into JSON, while
 * getAllInstitutionLines is static and reads no instance state.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dao.ResourcePinnedDao;
import edu.cmu.pl2.dao.WizardResponseDao;
import edu.cmu.pl2.dto.AdvisorPL2UsageDto;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;

import java.text.SimpleDateFormat;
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

public class InstitutionData {

	private Logger logger = Logger.getLogger(getClass().getName());
	
	/**
	 * Logs from the static graph methods go to the category named after DtoHelper, not this class.
	 */
	private static Logger staticLogger = Logger.getLogger(DtoHelper.class.getName());

	private PL2UserItem loggedInUserItem = null;
	/**
	 * Table rows built once in the constructor; the field stays null unless the logged-in user is
	 * a system admin.
	 */
	private List<Row> rows;

	/**
	 * The institutionAdminPage flag plays no part in what gets built; only the user's system-admin
	 * status decides whether rows are loaded.
	 */
	public InstitutionData(PL2UserItem loggedInUser, boolean institutionAdminPage) {
		loggedInUserItem = loggedInUser;
		if (loggedInUserItem.isSystemAdmin()) {
			rows = getInstitutionData(loggedInUserItem);
		}
	}

	/**
	 * Fetches every count map once for all schools, then walks the institutions and looks each one
	 * up in the maps, so the DAO count queries run a fixed number of times however many schools
	 * exist. Non-independent schools each get their own row in findAll order, and all independent
	 * schools share one final row.
	 */
	private static List<Row> getInstitutionData(PL2UserItem user) {
		List<Row> rows = new ArrayList<Row>();
		ResourceAssignedDao raDao = DaoFactory.DEFAULT.getResourceAssignedDao();
		ResourcePinnedDao pinDao = DaoFactory.DEFAULT.getResourcePinnedDao();
		ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
		InstitutionDao instDao = DaoFactory.DEFAULT.getInstitutionDao();
		PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();
		AdvisorDao advDao = DaoFactory.DEFAULT.getAdvisorDao();
		ReflectionDao reflDao = DaoFactory.DEFAULT.getReflectionDao();
		WizardResponseDao wrDao = DaoFactory.DEFAULT.getWizardResponseDao();
		PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
		List<InstitutionItem> institutions = null;
		institutions = instDao.findAll();
		// Both cut-off dates are taken from the current time, and cal is reset before each
		// subtraction. For example, on 31 March, adding -1 MONTH gives 28 or 29 February, because
		// GregorianCalendar clamps the day to the shorter month.
		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date()); 
		cal.add(Calendar.DAY_OF_MONTH, -7);  
		Date lastWeek = cal.getTime();
		cal.setTime(new Date()); 
		cal.add(Calendar.MONTH, -1);  
		Date lastMonth = cal.getTime();
		
		// Each metric is queried three times: with lastWeek, with lastMonth, and with null. The
		// null results fill the All columns.
		Map<Long, Integer> numResAssignsLastWeek = raDao.numAssignedAtSchools(lastWeek);
		Map<Long, Integer> numResAssignsLastMonth = raDao.numAssignedAtSchools(lastMonth);
		Map<Long, Integer> numResAssignsAll = raDao.numAssignedAtSchools(null);
		Map<Long, Integer> numResUsesLastWeek = raDao.numUsesAtSchools(lastWeek);
		Map<Long, Integer> numResUsesLastMonth = raDao.numUsesAtSchools(lastMonth);
		Map<Long, Integer> numResUsesAll = raDao.numUsesAtSchools(null);
		Map<Long, Integer> numResPinsLastWeek = pinDao.numPinnedAtSchools(lastWeek);
		Map<Long, Integer> numResPinsLastMonth = pinDao.numPinnedAtSchools(lastMonth);
		Map<Long, Integer> numResPinsAll = pinDao.numPinnedAtSchools(null);
		Map<Long, Integer> numResViewsLastWeek = resDao.numViewsPerSchool(lastWeek);
		Map<Long, Integer> numResViewsLastMonth = resDao.numViewsPerSchool(lastMonth);
		Map<Long, Integer> numResViewsAll = resDao.numViewsPerSchool(null);
		Map<Long, Integer> numReflectionsLastWeek = reflDao.numReflectionsPerSchool(lastWeek);
		Map<Long, Integer> numReflectionsLastMonth = reflDao.numReflectionsPerSchool(lastMonth);
		Map<Long, Integer> numReflectionsAll = reflDao.numReflectionsPerSchool(null);
		Map<Long, Integer> numWizardResponsesLastWeek = wrDao.numWizardResponsesPerSchool(lastWeek);
		Map<Long, Integer> numWizardResponsesLastMonth = wrDao.numWizardResponsesPerSchool(lastMonth);
		Map<Long, Integer> numWizardResponsesAll = wrDao.numWizardResponsesPerSchool(null);
		Map<Long, Integer> numLoginsLastWeek = userDao.numLoginsPerSchool(lastWeek);
		Map<Long, Integer> numLoginsLastMonth = userDao.numLoginsPerSchool(lastMonth);
		Map<Long, Integer> numLoginsAll = userDao.numLoginsPerSchool(null);
		//time online (total minutes used)
		Map<Long, Integer> timeOnlineLastWeek = getInstitutionToMinutesUsed(lastWeek, new Date());
		Map<Long, Integer> timeOnlineLastMonth = getInstitutionToMinutesUsed(lastMonth, new Date());
		// new Date(0) is the epoch, so this window covers all recorded use up to now. Each of
		// these three calls runs a user-log report for every institution.
		Map<Long, Integer> timeOnlineAll = getInstitutionToMinutesUsed(new Date(0), new Date());
		List<InstitutionItem> independentInstitutions = new ArrayList<InstitutionItem>();
		
		for (InstitutionItem institution : institutions) {
			Row row = new Row();
			Long institutionId = (Long) institution.getId();
			// The institution is loaded again by id through instDao.get, and that copy supplies
			// the independent flag, the name and the lookups below.
			InstitutionItem institutionItem = instDao.get(institutionId);
			if(institutionItem.getIndependent()){
				//If independent school, add this to independent institutions for aggregation
				independentInstitutions.add(institutionItem);
			} else {
			
				row.institutionName = institutionItem.getName();
				row.institutionId = institutionId;
				
				// Student and mentor counts are the sizes of the full lists returned for the
				// institution. They have no time window, so one value covers all three periods.
				row.numStudents = stuDao.findByInstitution(institutionItem).size();
				row.numMentors = advDao.findByInstitution(institutionItem).size();
				// The count maps need not hold a key for every school; a school missing from a map
				// is shown as 0 rather than null.
				row.numResUsesLastWeek = numResUsesLastWeek.containsKey(institutionId) ? numResUsesLastWeek.get(institutionId) : 0;
				row.numResAssignsLastWeek = numResAssignsLastWeek.containsKey(institutionId) ? numResAssignsLastWeek.get(institutionId) : 0;
				row.numResPinsLastWeek = numResPinsLastWeek.containsKey(institutionId) ? numResPinsLastWeek.get(institutionId) : 0;
				row.numResViewsLastWeek = numResViewsLastWeek.containsKey(institutionId) ? numResViewsLastWeek.get(institutionId) : 0;
				row.numReflectionsLastWeek = numReflectionsLastWeek.containsKey(institutionId) ? numReflectionsLastWeek.get(institutionId) : 0;
				row.numWizardResponsesLastWeek = numWizardResponsesLastWeek.containsKey(institutionId) ? numWizardResponsesLastWeek.get(institutionId) : 0;
				row.numLoginsLastWeek = numLoginsLastWeek.containsKey(institutionId) ? numLoginsLastWeek.get(institutionId) : 0;
				row.timeOnlineLastWeek = timeOnlineLastWeek.containsKey(institutionId) ? timeOnlineLastWeek.get(institutionId) : 0;
				row.numResUsesLastMonth = numResUsesLastMonth.containsKey(institutionId) ? numResUsesLastMonth.get(institutionId) : 0;
				row.numResAssignsLastMonth = numResAssignsLastMonth.containsKey(institutionId) ? numResAssignsLastMonth.get(institutionId) : 0;
				row.numResPinsLastMonth = numResPinsLastMonth.containsKey(institutionId) ? numResPinsLastMonth.get(institutionId) : 0;
				row.numResViewsLastMonth = numResViewsLastMonth.containsKey(institutionId) ? numResViewsLastMonth.get(institutionId) : 0;
				row.numReflectionsLastMonth = numReflectionsLastMonth.containsKey(institutionId) ? numReflectionsLastMonth.get(institutionId) : 0;
				row.numWizardResponsesLastMonth = numWizardResponsesLastMonth.containsKey(institutionId) ? numWizardResponsesLastMonth.get(institutionId) : 0;
				row.numLoginsLastMonth = numLoginsLastMonth.containsKey(institutionId) ? numLoginsLastMonth.get(institutionId) : 0;
				row.timeOnlineLastMonth = timeOnlineLastMonth.containsKey(institutionId) ? timeOnlineLastMonth.get(institutionId) : 0;
				row.numResUsesAll = numResUsesAll.containsKey(institutionId) ? numResUsesAll.get(institutionId) : 0;
				row.numResAssignsAll = numResAssignsAll.containsKey(institutionId) ? numResAssignsAll.get(institutionId) : 0;
				row.numResPinsAll = numResPinsAll.containsKey(institutionId) ? numResPinsAll.get(institutionId) : 0;
				row.numResViewsAll = numResViewsAll.containsKey(institutionId) ? numResViewsAll.get(institutionId) : 0;
				row.numReflectionsAll = numReflectionsAll.containsKey(institutionId) ? numReflectionsAll.get(institutionId) : 0;
				row.numWizardResponsesAll = numWizardResponsesAll.containsKey(institutionId) ? numWizardResponsesAll.get(institutionId) : 0;
				row.numLoginsAll = numLoginsAll.containsKey(institutionId) ? numLoginsAll.get(institutionId) : 0;
				row.timeOnlineAll = timeOnlineAll.containsKey(institutionId) ? timeOnlineAll.get(institutionId) : 0;
					
				rows.add(row);
				
			}
		}
		//Create single row to handle all independent institutions
		if(!independentInstitutions.isEmpty()){
			Row indeInstRow = new Row();
			indeInstRow.institutionName = "Independent Institutions (All)";
			// Row fields are Integer objects that start as null, so each must be set to 0 here;
			// otherwise the += below would unbox null and throw a NullPointerException.
			indeInstRow.numStudents = 0;
			indeInstRow.numMentors = 0;
			indeInstRow.numResUsesLastWeek = 0;
			indeInstRow.numResAssignsLastWeek = 0;
			indeInstRow.numResPinsLastWeek = 0;
			indeInstRow.numResViewsLastWeek = 0;
			indeInstRow.numReflectionsLastWeek = 0;
			indeInstRow.numWizardResponsesLastWeek = 0;
			indeInstRow.numLoginsLastWeek = 0;
			indeInstRow.timeOnlineLastWeek = 0;
			indeInstRow.numResUsesLastMonth = 0;
			indeInstRow.numResAssignsLastMonth = 0;
			indeInstRow.numResPinsLastMonth = 0;
			indeInstRow.numResViewsLastMonth = 0;
			indeInstRow.numReflectionsLastMonth = 0;
			indeInstRow.numWizardResponsesLastMonth = 0;
			indeInstRow.numLoginsLastMonth = 0;
			indeInstRow.timeOnlineLastMonth = 0;
			indeInstRow.numResUsesAll = 0;
			indeInstRow.numResAssignsAll = 0;
			indeInstRow.numResPinsAll = 0;
			indeInstRow.numResViewsAll = 0;
			indeInstRow.numReflectionsAll = 0;
			indeInstRow.numWizardResponsesAll = 0;
			indeInstRow.numLoginsAll = 0;
			indeInstRow.timeOnlineAll = 0;
			
			// Every column is summed across the independent schools. For example, schools with 3
			// and 5 students and 0 and 2 logins last week give 8 students and 2 logins in the
			// aggregate row.
			for (InstitutionItem indInstItem : independentInstitutions) {
				Long institutionId = (Long) indInstItem.getId();
				indeInstRow.numStudents += stuDao.findByInstitution(indInstItem).size();
				indeInstRow.numMentors += advDao.findByInstitution(indInstItem).size();
				indeInstRow.numResUsesLastWeek += (numResUsesLastWeek.containsKey(institutionId) ? numResUsesLastWeek.get(institutionId) : 0);
				indeInstRow.numResAssignsLastWeek += (numResAssignsLastWeek.containsKey(institutionId) ? numResAssignsLastWeek.get(institutionId) : 0);
				indeInstRow.numResPinsLastWeek += (numResPinsLastWeek.containsKey(institutionId) ? numResPinsLastWeek.get(institutionId) : 0);
				indeInstRow.numResViewsLastWeek += (numResViewsLastWeek.containsKey(institutionId) ? numResViewsLastWeek.get(institutionId) : 0);
				indeInstRow.numReflectionsLastWeek += (numReflectionsLastWeek.containsKey(institutionId) ? numReflectionsLastWeek.get(institutionId) : 0);
				indeInstRow.numWizardResponsesLastWeek += (numWizardResponsesLastWeek.containsKey(institutionId) ? numWizardResponsesLastWeek.get(institutionId) : 0);
				indeInstRow.numLoginsLastWeek += (numLoginsLastWeek.containsKey(institutionId) ? numLoginsLastWeek.get(institutionId) : 0);
				indeInstRow.timeOnlineLastWeek += (timeOnlineLastWeek.containsKey(institutionId) ? timeOnlineLastWeek.get(institutionId) : 0);
				indeInstRow.numResUsesLastMonth += (numResUsesLastMonth.containsKey(institutionId) ? numResUsesLastMonth.get(institutionId) : 0);
				indeInstRow.numResAssignsLastMonth += (numResAssignsLastMonth.containsKey(institutionId) ? numResAssignsLastMonth.get(institutionId) : 0);
				indeInstRow.numResPinsLastMonth += (numResPinsLastMonth.containsKey(institutionId) ? numResPinsLastMonth.get(institutionId) : 0);
				indeInstRow.numResViewsLastMonth += (numResViewsLastMonth.containsKey(institutionId) ? numResViewsLastMonth.get(institutionId) : 0);
				indeInstRow.numReflectionsLastMonth += (numReflectionsLastMonth.containsKey(institutionId) ? numReflectionsLastMonth.get(institutionId) : 0);
				indeInstRow.numWizardResponsesLastMonth += (numWizardResponsesLastMonth.containsKey(institutionId) ? numWizardResponsesLastMonth.get(institutionId) : 0);
				indeInstRow.numLoginsLastMonth += (numLoginsLastMonth.containsKey(institutionId) ? numLoginsLastMonth.get(institutionId) : 0);
				indeInstRow.timeOnlineLastMonth += (timeOnlineLastMonth.containsKey(institutionId) ? timeOnlineLastMonth.get(institutionId) : 0);
				indeInstRow.numResUsesAll += (numResUsesAll.containsKey(institutionId) ? numResUsesAll.get(institutionId) : 0);
				indeInstRow.numResAssignsAll += (numResAssignsAll.containsKey(institutionId) ? numResAssignsAll.get(institutionId) : 0);
				indeInstRow.numResPinsAll += (numResPinsAll.containsKey(institutionId) ? numResPinsAll.get(institutionId) : 0);
				indeInstRow.numResViewsAll += (numResViewsAll.containsKey(institutionId) ? numResViewsAll.get(institutionId) : 0);
				indeInstRow.numReflectionsAll += (numReflectionsAll.containsKey(institutionId) ? numReflectionsAll.get(institutionId) : 0);
				indeInstRow.numWizardResponsesAll += (numWizardResponsesAll.containsKey(institutionId) ? numWizardResponsesAll.get(institutionId) : 0);
				indeInstRow.numLoginsAll += (numLoginsAll.containsKey(institutionId) ? numLoginsAll.get(institutionId) : 0);
				indeInstRow.timeOnlineAll += (timeOnlineAll.containsKey(institutionId) ? timeOnlineAll.get(institutionId) : 0);
			}
			
			// Added after the loop, so the aggregate row always comes after every per-school row.
			rows.add(indeInstRow);
		}
		
		return rows;
	}
	
	//Map from institution id to minutes used between startDate and endDate
	private static Map<Long, Integer> getInstitutionToMinutesUsed(Date startDate, Date endDate) {
		// Loads all institutions, independent ones included, so every school id gets an entry,
		// even when its total is 0.
		InstitutionDao instDao = DaoFactory.DEFAULT.getInstitutionDao();
		List<InstitutionItem> institutions = instDao.findAll();
		Map<Long, Integer> instToMin = new HashMap<Long, Integer>();
		for (InstitutionItem institutionItem : institutions) {
			instToMin.put((Long) institutionItem.getId(), timeOnlineAtSchool(institutionItem, startDate, endDate));
		}
		return instToMin;
	}
	
	//Return time online (minutes used) in institution between startDate and endDate
	private static Integer timeOnlineAtSchool(InstitutionItem institutionItem, Date startDate, Date endDate){
		// Sums minutes that were already cut down per advisor. Advisors with 90 and 150 seconds
		// give 1 + 2 = 3 minutes, not the 4 minutes that 240 seconds would make.
		Integer timeOnline = 0;
		HashMap<Long, Integer> advisorMinutesUsedMap = getAdvisorToMinutesUsed(institutionItem, startDate, endDate);
		for(Integer advisorMinutesUsed : advisorMinutesUsedMap.values()){
			timeOnline += advisorMinutesUsed;
		}
		return timeOnline;
	}
	//Get a Map from advisor to minutes of usage of PL for a specific time period (between startDate and endDate)
	private static HashMap<Long, Integer> getAdvisorToMinutesUsed(InstitutionItem institutionItem, Date startDate, Date endDate){
		// A new report helper is built for the institution and the [startDate, endDate] window,
		// and the usage it returns is keyed by advisor id.
		UserLogReportHelper userLogReportHelper = new UserLogReportHelper(institutionItem, startDate, endDate);
		Hashtable<Long, AdvisorPL2UsageDto> userLogReportDtos = userLogReportHelper.getAdvisorPL2Usage();
		Set<Map.Entry<Long,AdvisorPL2UsageDto>> entrySet= userLogReportDtos.entrySet();
		HashMap<Long, Integer> advisorToMinutesUsedMap = new HashMap<Long, Integer>();
		for (Map.Entry<Long,AdvisorPL2UsageDto> entry : entrySet) {
			Long advisorId = entry.getKey();
			AdvisorPL2UsageDto reportDto = entry.getValue();
			int advisorUsageTimeInSeconds = reportDto.getTotalActionTimeInSeconds();
			// Integer division drops partial minutes; 119 seconds is stored as 1 minute and 59
			// seconds as 0.
			advisorToMinutesUsedMap.put(advisorId, advisorUsageTimeInSeconds/60);
		}
		return advisorToMinutesUsedMap;		
	}

	/**
	 * Turns each stored row into a JSON object whose keys match the Row field names, in the same
	 * order as rows. It relies on rows having been loaded, which happens only for system admins.
	 */
	public JSONArray toJavaScriptObject() {
		JSONArray jsRows = new JSONArray();

		for (Row row : rows) {
			JSONObject jsRow = new JSONObject();

			// If a put throws, the error is logged, and the object is still appended with whatever
			// keys were set before the failure.
			try {
				jsRow.put("institutionName", row.institutionName);
				jsRow.put("institutionId", row.institutionId);
				jsRow.put("numStudents", row.numStudents);
				jsRow.put("numMentors", row.numMentors);
				jsRow.put("numResUsesLastWeek", row.numResUsesLastWeek);
				jsRow.put("numResAssignsLastWeek", row.numResAssignsLastWeek);
				jsRow.put("numResPinsLastWeek", row.numResPinsLastWeek);
				jsRow.put("numResViewsLastWeek", row.numResViewsLastWeek);
				jsRow.put("numReflectionsLastWeek", row.numReflectionsLastWeek);
				jsRow.put("numWizardResponsesLastWeek", row.numWizardResponsesLastWeek);
				jsRow.put("numLoginsLastWeek", row.numLoginsLastWeek);
				jsRow.put("timeOnlineLastWeek", row.timeOnlineLastWeek);
				jsRow.put("numResUsesLastMonth", row.numResUsesLastMonth);
				jsRow.put("numResAssignsLastMonth", row.numResAssignsLastMonth);
				jsRow.put("numResPinsLastMonth", row.numResPinsLastMonth);
				jsRow.put("numResViewsLastMonth", row.numResViewsLastMonth);
				jsRow.put("numReflectionsLastMonth", row.numReflectionsLastMonth);
				jsRow.put("numWizardResponsesLastMonth", row.numWizardResponsesLastMonth);
				jsRow.put("numLoginsLastMonth", row.numLoginsLastMonth);
				jsRow.put("timeOnlineLastMonth", row.timeOnlineLastMonth);
				jsRow.put("numResUsesAll", row.numResUsesAll);
				jsRow.put("numResAssignsAll", row.numResAssignsAll);
				jsRow.put("numResPinsAll", row.numResPinsAll);
				jsRow.put("numResViewsAll", row.numResViewsAll);
				jsRow.put("numReflectionsAll", row.numReflectionsAll);
				jsRow.put("numWizardResponsesAll", row.numWizardResponsesAll);
				jsRow.put("numLoginsAll", row.numLoginsAll);
				jsRow.put("timeOnlineAll", row.timeOnlineAll);
								
			} catch (JSONException e) {
				logger.error("Error building mentor data table row"
						+ ServletHelper.stackTrace(e));
			}
			jsRows.put(jsRow);
		}
		return jsRows;
	}

	/**
	 * Plain holder for one table row. Fields are boxed Integers so a row can be built field by
	 * field, and they are null until assigned.
	 */
	private static class Row {
		public String institutionName;
		public Long institutionId;
		public Integer numStudents;
		public Integer numMentors;
		public Integer numResUsesLastWeek;
		public Integer numResAssignsLastWeek;
		public Integer numResPinsLastWeek;
		public Integer numResViewsLastWeek;
		public Integer numReflectionsLastWeek;
		public Integer numWizardResponsesLastWeek;
		public Integer numLoginsLastWeek;
		public Integer timeOnlineLastWeek;
		public Integer numResUsesLastMonth;
		public Integer numResAssignsLastMonth;
		public Integer numResPinsLastMonth;
		public Integer numResViewsLastMonth;
		public Integer numReflectionsLastMonth;
		public Integer numWizardResponsesLastMonth;
		public Integer numLoginsLastMonth;
		public Integer timeOnlineLastMonth;
		public Integer numResUsesAll;
		public Integer numResAssignsAll;
		public Integer numResPinsAll;
		public Integer numResViewsAll;
		public Integer numReflectionsAll;
		public Integer numWizardResponsesAll;
		public Integer numLoginsAll;
		public Integer timeOnlineAll;
	}
	
	//Returns time online in minutes for all institutions (per day over the last 60 days) in format appropriate for Javascript graphing
	public static JSONArray getAllInstitutionLines(){
		// Each institution gives one series made of 60 one-day windows ending now. The institution
		// is loaded again by id before the series is built.
		JSONArray allInstitutionLines = new JSONArray();
		InstitutionDao instDao = DaoFactory.DEFAULT.getInstitutionDao();
		List<InstitutionItem> institutions = instDao.findAll();
		for (InstitutionItem institutionItem : institutions) {
			JSONObject institutionLine = getInstitutionLine(instDao.get((Long) institutionItem.getId()), 60);
			if(institutionLine != null){
				allInstitutionLines.put(institutionLine);
			}
		}
		return allInstitutionLines;
	}
		
	//Returns time online in minutes for a school per day over the last weeksToLookBack days in format appropriate for Javascript graphing
	private static JSONObject getInstitutionLine(InstitutionItem institutionItem, int weeksToLookBack){
		// Each series holds parallel arrays: x holds the date labels and timeOnline holds the
		// minutes for each day.
		JSONObject graphData = new JSONObject();
		// A count of zero or less falls back to 30 windows; the count is used as a number of days.
		weeksToLookBack = (weeksToLookBack <= 0) ? 30 : weeksToLookBack;
	    String institutionName = institutionItem.getName();
	    String pattern = "yyyy-MM-dd";
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

		JSONArray x = new JSONArray();
		JSONArray timeOnline = new JSONArray();
		Calendar cal = new GregorianCalendar();
		// Window i runs from now minus (i+1) days to now minus i days, so i = 0 is the last 24
		// hours and the series runs from newest to oldest. Each step runs a full user-log report
		// for the school, so 60 windows means 60 reports per institution.
		for(int i = 0; i < weeksToLookBack; i++){
			// cal is reset to the current time before each offset, so offsets are counted from now
			// and never pile up across iterations; later steps read the clock again, so the
			// windows may drift by the run time.
			cal.setTime(new Date()); 
			cal.add(Calendar.DAY_OF_MONTH, i*-1);  
			Date endDate = cal.getTime();
			cal.setTime(new Date()); 
			cal.add(Calendar.DAY_OF_MONTH, (i+1)*-1);  
			Date startDate = cal.getTime();

			// Each window is labelled with its end date as yyyy-MM-dd, so the first x value is
			// today's date.
			x.put(simpleDateFormat.format(endDate));
			timeOnline.put(timeOnlineAtSchool(institutionItem, startDate, endDate));
		}			

		// The "scatter" type and the name key go with the two arrays so the client can draw one
		// labelled trace per institution. A JSON failure is only logged, and the object is
		// returned as it stands.
		try {
			graphData.put("x", x);
			graphData.put("timeOnline", timeOnline);
			graphData.put("type", "scatter");
			graphData.put("name", institutionName);
		} catch (JSONException e) {
			staticLogger.error("Error getting institution line graph data: "
				+ ServletHelper.stackTrace(e));
		}
		
		return graphData;
	}
}
