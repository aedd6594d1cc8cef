package edu.cmu.pl2.dto;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Data Transfer Object for the pie chart in the students page.
 *
 */
public class StatusPieChartDto extends DTO implements Serializable {

	/** The logged in user. */
	PL2UserItem loggedInUserItem;

	/** for each status: counts for the pie chart */
	public List<Slice> slices;

	/** total number of statuses */
	public int totalStatuses;

	/**
	 * A little helper class for data structure: holds status & number of students
	 */
	public class Slice {
		/** status original (raw from DB) */
		public String statusOriginal;
		/** status translated */
		public String statusTranslated;
		/** number of students with this status */
		public int nStudents;
		
		/** Constructor
		 * @param statusOriginal
		 * @param statusTranslated
		 * @param nStudents
		 */
		public Slice(String statusOriginal, String statusTranslated, int nStudents) {
			this.statusOriginal = statusOriginal;
			this.statusTranslated = statusTranslated;
			this.nStudents = nStudents;
		}
	}
	
	/**
	 * Map giving the bootstrap class names (color) for each status.
	 * Note: bootstrap classes can be: "primary", "secondary", "success", "danger", "warning", "info", "light", "dark", "white", "muted"
	 */
	public static final Map<String, String> STATUS_BS_CLASS_MAP = new HashMap<>();
	static {
        // Keys must match raw statuses exactly; lookups by a status missing here return null.
        STATUS_BS_CLASS_MAP.put("Missed you", "info");			// blue
        STATUS_BS_CLASS_MAP.put("Ramp it up", "danger");		// red
        STATUS_BS_CLASS_MAP.put("Wow", "success");				// green
        STATUS_BS_CLASS_MAP.put("Keep it up", "warning");		// yellow
	}
	/** Map giving the chart color for each status. */
	public static final Map<String, String> STATUS_BS_COLOR_MAP = new HashMap<>();
	static {
        // Colours are looked up by statusOriginal; a status with no entry renders as the quoted
        // text null.
        STATUS_BS_COLOR_MAP.put("Missed you", "#36b9cc");		// cyan
        STATUS_BS_COLOR_MAP.put("Ramp it up", "#e74a3b");		// red
        STATUS_BS_COLOR_MAP.put("Wow", "#1cc88a");				// mid green
        STATUS_BS_COLOR_MAP.put("Keep it up", "#f6c23e");		// yellow
	}
	/**
	 * Constructor.
	 */
	public StatusPieChartDto(PL2UserItem loggedInUserItem) {
		this.loggedInUserItem = loggedInUserItem;
		slices = new ArrayList<>();
		totalStatuses = 0;
		// A null advisor or institution on the user throws NullPointerException here.
		Long advisorId = (Long)loggedInUserItem.getAdvisor().getId();
		Long institutionId = (Long)loggedInUserItem.getInstitution().getId();
		StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();
		Map<String, Integer> statusCountMap = ssDao.findStatusCounts(
				loggedInUserItem.getAdvisor(), ServletHelper.getCurrentDate(loggedInUserItem));
		// This iterates the fixed ordered list rather than the map, so labels, data and colours
		// share one order and every status gets a slice. Statuses not in ORDERED_STATUSES are left
		// out of both the slices and the total.
		for (String status : StudentStatusItem.ORDERED_STATUSES) {
			// A missing status counts as 0; e.g. {Wow=3, Ramp it up=2} gives two zero slices and
			// totalStatuses 5.
			Integer count = statusCountMap.containsKey(status) ? statusCountMap.get(status) : 0;
			String translatedStatus = DtoHelper.translateStatusStr(advisorId, institutionId, status);
			slices.add(new Slice(status, translatedStatus, count));
			totalStatuses += count;
		}
	}

	/**
	 * @return comma separated list of translated statuses, ready to insert in javascript
	 */
	public String getPieChartLabels() {
		StringBuilder labels = new StringBuilder();
		for (Slice slice : slices) {
			// The separator goes only between items, so two slices give "A", "B" and no slices
			// give an empty string.
			if (labels.length() != 0) { labels.append(", "); }
			labels.append("\"").append(escapeJsString(slice.statusTranslated)).append("\"");
		}
		return labels.toString();
	}

	/**
	 * Escapes a value for use inside a double-quoted javascript string literal.
	 * @param in the raw value
	 * @return the escaped value
	 */
	private static String escapeJsString(String in) {
		// String.valueOf turns null into "null", so a missing translation prints as that text
		// instead of throwing.
		String str = String.valueOf(in);
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '/'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return comma separated list of number of students for each status, ready to insert in javascript
	 */
	public String getPieChartData() {
		StringBuilder counts = new StringBuilder();
		for (Slice slice : slices) {
			if (counts.length() != 0) { counts.append(", "); }
			// Counts are emitted unquoted, in the same order as the labels.
			counts.append(slice.nStudents);
		}
		return counts.toString();
	}

	/**
	 * @return comma separated list of background color for each status, ready to insert in javascript
	 */
	public String getPieChartBackgroundColor() {
		StringBuilder colors = new StringBuilder();
		for (Slice slice : slices) {
			if (colors.length() != 0) { colors.append(", "); }
			colors.append("\"").append(STATUS_BS_COLOR_MAP.get(slice.statusOriginal)).append("\"");
		}
		return colors.toString();
	}

}
