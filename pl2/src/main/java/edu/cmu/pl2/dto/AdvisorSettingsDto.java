package edu.cmu.pl2.dto;

import edu.cmu.pslc.datashop.dto.DTO;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The Data Transfer Object for the Advisor Settings Page (a.k.a. Advisor Settings).
 *
 */

public class AdvisorSettingsDto extends DTO implements Serializable {

	/** The advisor's first name */
	String advisorFirstName;

	/** The name of the institution. */
	String institutionName;

	/** The map of student status to translated value */
    Map<String, String> statusTranslations;

    /** Ordered list of statuses */
    List<String> statuses;

    /** Default goal completion date */
    java.util.Date defaultGoalCompletionDate;

    /** Default time value (in seconds) */
    Double defaultTime;

    /** Default propCorrect value (between 0.0 and 1.0) */
    Double defaultPropCorrect;

    /** Default problems completed value */
    Integer defaultProblemsCompleted;

    /** External link for advisors (to non-PL2 site) */
    String advisorExternalLink;

	/**
	 * Constructor.
	 */
    public AdvisorSettingsDto() {
    }

	/**
	 * Returns a string containing html for a student status name input.
	 * e.g. can be used in student status page to edit status to new value set in advisor settings page.
	 * @param status the original status
	 * @param statusTranslations map the status keys to represent the translated values
	 * @return the status value to print in the html form
	 */
    public static String statusToHtmlInput(String status, Map<String, String> statusTranslations) {
    	// The name attribute carries the original status, so each submitted field name identifies
    	// the untranslated status it edits.
    	String html = "<input type=\"text\" name=\"" + status + "\" placeholder=\"new value for status\" ";
    	// statusTranslations must not be null, since containsKey on a null map throws
    	// NullPointerException.
    	if (statusTranslations.containsKey(status)) {
    		// A translation, when present, pre-fills the field, so the advisor starts editing from
    		// the text currently shown for that status. It goes through htmlEncode before it is
    		// placed inside the double-quoted value attribute.
    		html += "value=\"" + WorkflowFileUtils.htmlEncode(statusTranslations.get(status)) + "\" />";
    	} else {
    		// With no translation the original status is shown, encoded the same way.
    		html += "value=\"" + WorkflowFileUtils.htmlEncode(status) + "\" />";
    	}
    	// The result is one complete, self-closing tag; e.g. status Wow with no translation gives
    	// <input type="text" name="Wow" placeholder="new value for status" value="Wow" />.
    	return html;
    }

    /** @return advisorFirstName */
    public String getAdvisorFirstName() { return advisorFirstName; }
    /** @param advisorFirstName the advisor's first name */
    public void setAdvisorFirstName(String advisorFirstName) { this.advisorFirstName = advisorFirstName; }

    /** @return institutionName */
    public String getInstitutionName() { return institutionName; }
    /** @param institutionName the name of the institution */
    public void setInstitutionName(String institutionName) { this.institutionName = institutionName; }

    /** @return list of statusTranslations */
    public Map<String, String> getStatusTranslation() { return statusTranslations; }
    /** @param statusTranslations used to translate statuses (keys) to specified value */
    public void setStatusTranslation(Map<String, String> statusTranslations) { this.statusTranslations = statusTranslations; }

    /** @return list of statuses */
    public List<String> getStatuses() { return statuses; }
    /** @param statuses list of ordered statuses */
    public void setStatuses(List<String> statuses) { this.statuses = statuses; }

    /** @return defaultGoalCompletionDate */
    public java.util.Date getDefaultGoalCompletionDate() { return defaultGoalCompletionDate; }
    /** @param defaultGoalCompletionDate the default goal completion date */
    public void setDefaultGoalCompletionDate(java.util.Date defaultGoalCompletionDate) { this.defaultGoalCompletionDate = defaultGoalCompletionDate; }

    /** @return defaultTime */
    public Double getDefaultTime() { return defaultTime; }
    /** @param defaultTime the default time value (in seconds) used when student creates new goal */
    public void setDefaultTime(Double defaultTime) { this.defaultTime = defaultTime; }

    /** @return defaultPropCorrect */
    public Double getDefaultPropCorrect() { return defaultPropCorrect; }
    /** @param defaultPropCorrect the default propCorrect value used when student creates new goal. */
    public void setDefaultPropCorrect(Double defaultPropCorrect) { this.defaultPropCorrect = defaultPropCorrect; }

    /** @return defaultProblemsCompleted */
    public Integer getDefaultProblemsCompleted() { return defaultProblemsCompleted; }
    /** @param defaultProblemsCompleted the default number of problems completed used when student creates new goal */
    public void setDefaultProblemsCompleted(Integer defaultProblemsCompleted) { this.defaultProblemsCompleted = defaultProblemsCompleted; }

    /** @return the advisorExternalLink */
    public String getAdvisorExternalLink() { return advisorExternalLink; }
    /** @param in the advisor external link */
    public void setAdvisorExternalLink(String in) { advisorExternalLink = in; }

}
