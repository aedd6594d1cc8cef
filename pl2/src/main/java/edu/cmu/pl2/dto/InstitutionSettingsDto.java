package edu.cmu.pl2.dto;

import edu.cmu.pslc.datashop.dto.DTO;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The Data Transfer Object for the Institution Settings Page (a.k.a. Institutional Admin Settings).
 *
 */

public class InstitutionSettingsDto extends DTO implements Serializable {

	/** The ID of the institution  */
	Long institutionId;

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

	/**
	 * Constructor.
	 */
    public InstitutionSettingsDto() {
    }

	/**
	 * Returns a string containing html for a student status name input.
	 * e.g. can be used in student status page to edit status to new value set in institutional admin settings page.
	 * @param status the original status
	 * @param statusTranslations map the status keys to represent the translated values
	 * @return the status value to print in the html form
	 */
    public static String statusToHtmlInput(String status, Map<String, String> statusTranslations) {
    	// This builds the same markup as AdvisorSettingsDto.statusToHtmlInput; change both
    	// together or the two settings forms will differ. The name is the raw status key, so
    	// posted fields map back to untranslated statuses.
    	String html = "<input type=\"text\" name=\"" + status + "\" placeholder=\"new value for status\" ";
    	// A null statusTranslations map throws NullPointerException here. A key that is present
    	// selects its translation as the pre-filled value.
    	if (statusTranslations.containsKey(status)) {
    		// The translated value is passed through htmlEncode because it is written inside the
    		// double-quoted value attribute.
    		html += "value=\"" + WorkflowFileUtils.htmlEncode(statusTranslations.get(status)) + "\" />";
    	} else {
    		// With no translation the original status becomes the value, so the field never opens
    		// empty for a known status.
    		html += "value=\"" + WorkflowFileUtils.htmlEncode(status) + "\" />";
    	}
    	// This returns one self-closing input tag for a single status; callers loop over statuses
    	// to build the form.
    	return html;
    }

    /** @return institutionId */
    public Long getInstitutionId() { return institutionId; }

    /** @param institutionId the institution ID */
    public void setInstitutionId(Long institutionId) { this.institutionId = institutionId; }

    /** @return institutionName */
    public String getInstitutionName() { return institutionName; }

    /** @param institutionName the institution name */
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
    

}
