/*
 * Builds a table of usage counts for each resource and serializes it as a JSON array for the page.
 * The constructor fills the rows once, either system-wide or scoped to the user's institution.
 * Each gatherer lists the resources the user may view and computes two cutoffs, one week back and
 * one calendar month back. It then fetches fifteen maps from resource id to count: uses,
 * assignments, pins, views and mentors viewed, each for the week, the month and all time. Every
 * later call to toJavaScriptObject reads those stored rows and issues no new queries.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dao.ResourcePinnedDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUsageData {
	/**
	 * Instance logger, written to only when toJavaScriptObject fails to build a JSON row.
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName());
	@SuppressWarnings("unused")
	private static Logger staticLogger = Logger.getLogger(DtoHelper.class.getName());
	
	private PL2UserItem loggedInUserItem;
	/**
	 * Filled once by the constructor; toJavaScriptObject only reads it, so the counts reflect the
	 * moment of construction.
	 */
	private List<ResourceUsageRow> rows;
	
	/**
	 * A true institutionAdminPage scopes every count to the user's institution; false counts
	 * across the whole system.
	 */
	public ResourceUsageData(PL2UserItem loggedInUser, boolean institutionAdminPage){
		loggedInUserItem = loggedInUser;
		if (institutionAdminPage){
			rows = getInstitutionResourceUsageData(loggedInUserItem);
		} else {
			rows = getSystemResourceUsageData(loggedInUserItem);
		}
	}
	
	/**
	 * Returns one row per resource the user can view, in the order findViewableResources returns
	 * them; counts for resources outside that list are fetched but ignored.
	 */
	private static List<ResourceUsageRow> getSystemResourceUsageData(PL2UserItem user){
		List<ResourceUsageRow> rows = new ArrayList<ResourceUsageRow>();
		ResourceAssignedDao raDao = DaoFactory.DEFAULT.getResourceAssignedDao();
		ResourcePinnedDao pinDao = DaoFactory.DEFAULT.getResourcePinnedDao();
		ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
		List<ResourceItem> resources = resDao.findViewableResources(user);
		// Both cutoffs are measured back from the current time, e.g. run on 10 March at 14:00,
		// lastWeek is 3 March at 14:00 and lastMonth is 10 February at 14:00.
		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_MONTH, -7);
		Date lastWeek = cal.getTime();
		// The calendar is reset to now before the month is subtracted; without this the month
		// cutoff would be taken from the week cutoff (3 February instead of 10 February in the
		// example above). On 31 March, subtracting a month clamps the day to the end of February.
		cal.setTime(new Date());
		cal.add(Calendar.MONTH, -1);
		Date lastMonth = cal.getTime();
		Map<Long, Integer> numUsesLastWeek = raDao.numUses(lastWeek);
		Map<Long, Integer> numUsesLastMonth = raDao.numUses(lastMonth);
		// The all-time column is fetched by passing null in place of a cutoff date, in the same
		// call used for the week and month columns.
		Map<Long, Integer> numUsesAll = raDao.numUses(null);
		Map<Long, Integer> numAssignsLastWeek = raDao.numAssigned(lastWeek);
		Map<Long, Integer> numAssignsLastMonth = raDao.numAssigned(lastMonth);
		Map<Long, Integer> numAssignsAll = raDao.numAssigned(null);
		Map<Long, Integer> numPinsLastWeek = pinDao.numPinned(lastWeek);
		Map<Long, Integer> numPinsLastMonth = pinDao.numPinned(lastMonth);
		Map<Long, Integer> numPinsAll = pinDao.numPinned(null);
		Map<Long, Integer> numViewsLastWeek = resDao.numViews(lastWeek);
		Map<Long, Integer> numViewsLastMonth = resDao.numViews(lastMonth);
		Map<Long, Integer> numViewsAll = resDao.numViews(null);
		Map<Long, Integer> numMentorsViewedLastWeek = resDao.numMentorsViewed(lastWeek);
		Map<Long, Integer> numMentorsViewedLastMonth = resDao.numMentorsViewed(lastMonth);
		Map<Long, Integer> numMentorsViewedAll = resDao.numMentorsViewed(null);
		// Each field is looked up by resource id in its map, and an id the map lacks becomes 0.
		// For example, a resource that was never pinned gets numPinsLastWeek, numPinsLastMonth and
		// numPinsAll all set to 0.
		for (ResourceItem resource : resources){
			ResourceUsageRow row = new ResourceUsageRow();
			row.resourceName = resource.getName();
			// The id is cast to Long so that containsKey and get match the Long keys of the count
			// maps.
			row.resourceId = (Long)resource.getId();
			row.numUsesLastWeek = numUsesLastWeek.containsKey(row.resourceId)?numUsesLastWeek.get(row.resourceId).intValue():0;
			row.numAssignsLastWeek = numAssignsLastWeek.containsKey(row.resourceId)?numAssignsLastWeek.get(row.resourceId).intValue():0;
			row.numPinsLastWeek = numPinsLastWeek.containsKey(row.resourceId)?numPinsLastWeek.get(row.resourceId).intValue():0;
			row.numViewsLastWeek = numViewsLastWeek.containsKey(row.resourceId)?numViewsLastWeek.get(row.resourceId).intValue():0;
			row.numMentorsViewedLastWeek = numMentorsViewedLastWeek.containsKey(row.resourceId)?numMentorsViewedLastWeek.get(row.resourceId).intValue():0;
			row.numUsesLastMonth = numUsesLastMonth.containsKey(row.resourceId)?numUsesLastMonth.get(row.resourceId).intValue():0;
			row.numAssignsLastMonth = numAssignsLastMonth.containsKey(row.resourceId)?numAssignsLastMonth.get(row.resourceId).intValue():0;
			row.numPinsLastMonth = numPinsLastMonth.containsKey(row.resourceId)?numPinsLastMonth.get(row.resourceId).intValue():0;
			row.numViewsLastMonth = numViewsLastMonth.containsKey(row.resourceId)?numViewsLastMonth.get(row.resourceId).intValue():0;
			row.numMentorsViewedLastMonth = numMentorsViewedLastMonth.containsKey(row.resourceId)?numMentorsViewedLastMonth.get(row.resourceId).intValue():0;
			row.numUsesAll = numUsesAll.containsKey(row.resourceId)?numUsesAll.get(row.resourceId).intValue():0;
			row.numAssignsAll = numAssignsAll.containsKey(row.resourceId)?numAssignsAll.get(row.resourceId).intValue():0;
			row.numPinsAll = numPinsAll.containsKey(row.resourceId)?numPinsAll.get(row.resourceId).intValue():0;
			row.numViewsAll = numViewsAll.containsKey(row.resourceId)?numViewsAll.get(row.resourceId).intValue():0;
			row.numMentorsViewedAll = numMentorsViewedAll.containsKey(row.resourceId)?numMentorsViewedAll.get(row.resourceId).intValue():0;
			// The third argument is passed as null; the HTML is built from the resource's id and
			// name.
			row.resourceHtml = AdvancedSearchResources.getResourceHtml(row.resourceId, row.resourceName, null);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Mirrors getSystemResourceUsageData, except that every count query also takes the user's
	 * institution. The resource list still comes from findViewableResources(user) with no
	 * institution argument, so rows appear for every resource the user can view, including those
	 * with no institutional activity, which show zeros.
	 */
	private static List<ResourceUsageRow> getInstitutionResourceUsageData(PL2UserItem user) {
		List<ResourceUsageRow> rows = new ArrayList<ResourceUsageRow>();
		// The institution is read once and passed to all fifteen count queries, so every column
		// covers the same institution.
		InstitutionItem institutionItem = user.getInstitution();
		ResourceAssignedDao raDao = DaoFactory.DEFAULT.getResourceAssignedDao();
		ResourcePinnedDao pinDao = DaoFactory.DEFAULT.getResourcePinnedDao();
		ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
		List<ResourceItem> resources = resDao.findViewableResources(user);
		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_MONTH, -7);
		Date lastWeek = cal.getTime();
		cal.setTime(new Date());
		cal.add(Calendar.MONTH, -1);
		Date lastMonth = cal.getTime();
		// The all-time column again passes null as the cutoff, here after the institution
		// argument.
		Map<Long, Integer> numUsesLastWeek = raDao.numUses(institutionItem, lastWeek);
		Map<Long, Integer> numUsesLastMonth = raDao.numUses(institutionItem, lastMonth);
		Map<Long, Integer> numUsesAll = raDao.numUses(institutionItem, null);
		Map<Long, Integer> numAssignsLastWeek = raDao.numAssigned(institutionItem, lastWeek);
		Map<Long, Integer> numAssignsLastMonth = raDao.numAssigned(institutionItem, lastMonth);
		Map<Long, Integer> numAssignsAll = raDao.numAssigned(institutionItem, null);
		Map<Long, Integer> numPinsLastWeek = pinDao.numPinned(institutionItem, lastWeek);
		Map<Long, Integer> numPinsLastMonth = pinDao.numPinned(institutionItem, lastMonth);
		Map<Long, Integer> numPinsAll = pinDao.numPinned(institutionItem, null);
		Map<Long, Integer> numViewsLastWeek = resDao.numViews(institutionItem, lastWeek);
		Map<Long, Integer> numViewsLastMonth = resDao.numViews(institutionItem, lastMonth);
		Map<Long, Integer> numViewsAll = resDao.numViews(institutionItem, null);
		Map<Long, Integer> numMentorsViewedLastWeek = resDao.numMentorsViewed(institutionItem, lastWeek);
		Map<Long, Integer> numMentorsViewedLastMonth = resDao.numMentorsViewed(institutionItem, lastMonth);
		Map<Long, Integer> numMentorsViewedAll = resDao.numMentorsViewed(institutionItem, null);
		for (ResourceItem resource : resources){
			ResourceUsageRow row = new ResourceUsageRow();
			row.resourceName = resource.getName();
			row.resourceId = (Long)resource.getId();
			row.numUsesLastWeek = numUsesLastWeek.containsKey(row.resourceId)?numUsesLastWeek.get(row.resourceId).intValue():0;
			row.numAssignsLastWeek = numAssignsLastWeek.containsKey(row.resourceId)?numAssignsLastWeek.get(row.resourceId).intValue():0;
			row.numPinsLastWeek = numPinsLastWeek.containsKey(row.resourceId)?numPinsLastWeek.get(row.resourceId).intValue():0;
			row.numViewsLastWeek = numViewsLastWeek.containsKey(row.resourceId)?numViewsLastWeek.get(row.resourceId).intValue():0;
			row.numMentorsViewedLastWeek = numMentorsViewedLastWeek.containsKey(row.resourceId)?numMentorsViewedLastWeek.get(row.resourceId).intValue():0;
			row.numUsesLastMonth = numUsesLastMonth.containsKey(row.resourceId)?numUsesLastMonth.get(row.resourceId).intValue():0;
			row.numAssignsLastMonth = numAssignsLastMonth.containsKey(row.resourceId)?numAssignsLastMonth.get(row.resourceId).intValue():0;
			row.numPinsLastMonth = numPinsLastMonth.containsKey(row.resourceId)?numPinsLastMonth.get(row.resourceId).intValue():0;
			row.numViewsLastMonth = numViewsLastMonth.containsKey(row.resourceId)?numViewsLastMonth.get(row.resourceId).intValue():0;
			row.numMentorsViewedLastMonth = numMentorsViewedLastMonth.containsKey(row.resourceId)?numMentorsViewedLastMonth.get(row.resourceId).intValue():0;
			row.numUsesAll = numUsesAll.containsKey(row.resourceId)?numUsesAll.get(row.resourceId).intValue():0;
			row.numAssignsAll = numAssignsAll.containsKey(row.resourceId)?numAssignsAll.get(row.resourceId).intValue():0;
			row.numPinsAll = numPinsAll.containsKey(row.resourceId)?numPinsAll.get(row.resourceId).intValue():0;
			row.numViewsAll = numViewsAll.containsKey(row.resourceId)?numViewsAll.get(row.resourceId).intValue():0;
			row.numMentorsViewedAll = numMentorsViewedAll.containsKey(row.resourceId)?numMentorsViewedAll.get(row.resourceId).intValue():0;
			row.resourceHtml = AdvancedSearchResources.getResourceHtml(row.resourceId, row.resourceName, null);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Produces one JSON object per stored row, in row order, using the row's field names as keys.
	 */
	public JSONArray toJavaScriptObject() {
		JSONArray jsRows = new JSONArray();
		for (ResourceUsageRow row : rows) {
			JSONObject jsRow = new JSONObject();
			// The try sits inside the loop, so a JSONException affects only the current row. That
			// row is still appended, holding whichever keys were put before the failure, and the
			// loop moves on to the next row.
			try{
				jsRow.put("resourceName",row.resourceName);
				jsRow.put("resourceHtml",row.resourceHtml);
				jsRow.put("resourceId",row.resourceId);
				jsRow.put("numUsesLastWeek",row.numUsesLastWeek);
				jsRow.put("numAssignsLastWeek",row.numAssignsLastWeek);
				jsRow.put("numPinsLastWeek",row.numPinsLastWeek);
				jsRow.put("numViewsLastWeek",row.numViewsLastWeek);
				jsRow.put("numMentorsViewedLastWeek",row.numMentorsViewedLastWeek);
				jsRow.put("numUsesLastMonth",row.numUsesLastMonth);
				jsRow.put("numAssignsLastMonth",row.numAssignsLastMonth);
				jsRow.put("numPinsLastMonth",row.numPinsLastMonth);
				jsRow.put("numViewsLastMonth",row.numViewsLastMonth);
				jsRow.put("numMentorsViewedLastMonth",row.numMentorsViewedLastMonth);
				jsRow.put("numUsesAll",row.numUsesAll);
				jsRow.put("numAssignsAll",row.numAssignsAll);
				jsRow.put("numPinsAll",row.numPinsAll);
				jsRow.put("numViewsAll",row.numViewsAll);
				jsRow.put("numMentorsViewedAll",row.numMentorsViewedAll);
			} catch (JSONException ex){
				logger.error("Error building mentor data table row" + ServletHelper.stackTrace(ex));
			}
			// Appended outside the try so the array keeps one entry per row even when building a
			// row fails.
			jsRows.put(jsRow);
		}
		return jsRows;
	}
	
	/**
	 * Plain holder for one table line. Both gatherers set every field, so no count is left null.
	 */
	private static class ResourceUsageRow{
		public String resourceName;
		public String resourceHtml;
		public Long resourceId;
		/**
		 * The five metrics repeat for each window: the LastWeek and LastMonth fields count from
		 * their cutoffs, and the All fields use the null-cutoff queries.
		 */
		public Integer numUsesLastWeek;
		public Integer numAssignsLastWeek;
		public Integer numPinsLastWeek;
		public Integer numViewsLastWeek;
		public Integer numMentorsViewedLastWeek;
		public Integer numUsesLastMonth;
		public Integer numAssignsLastMonth;
		public Integer numPinsLastMonth;
		public Integer numViewsLastMonth;
		public Integer numMentorsViewedLastMonth;
		public Integer numUsesAll;
		public Integer numAssignsAll;
		public Integer numPinsAll;
		public Integer numViewsAll;
		public Integer numMentorsViewedAll;
		
		/**
		 * No-argument constructor; the gatherers assign the public fields directly after creating
		 * the row.
		 */
		public ResourceUsageRow(){
			
		}
	}
	
}
