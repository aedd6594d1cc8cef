package edu.cmu.pl2.servlet;

import edu.cmu.pslc.datashop.dto.DTO;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * a Dto class for advisor settings page info, containing status translations
 * and settings default values.
 *
 *
 */
public class AdvisorSettingsDto extends DTO implements Serializable {

    /**
     * helper function to get html input to write the value of a status.
     * @param status the status to write
     * @param statusTranslations all the status translation values (keys used for name)
     * @return html code for the input
     */
    public static String statusToHtmlInput(String status, Map<String, String> statusTranslations) {
        // The raw status always becomes the field name, so the submitted form is keyed by the
        // untranslated status while the box shows its translation. Both parts go through
        // htmlEncode because they sit inside double-quoted attributes.
        String html = "<input type=\"text\" name=\"" + WorkflowFileUtils.htmlEncode(status)
                + "\" placeholder=\"new value for status\" ";

        // statusTranslations must not be null, or containsKey throws NullPointerException. A key
        // that is present with a null value also takes this branch.
        if (statusTranslations.containsKey(status)) {
            // The tag built above is still open, so each branch must add the value attribute and
            // then close the tag with "/>".
            html += "value=\"" + WorkflowFileUtils.htmlEncode(statusTranslations.get(status))
                    + "\" />";
        } else {
            // With no translation, the box is prefilled with the status itself. For example,
            // status "Active" with an empty map puts "Active" in both name and value.
            html += "value=\"" + WorkflowFileUtils.htmlEncode(status) + "\" />";
        }

        return html;
    }

    /** advisor name. */
    String advisorFirstName;
    /** map of current status translations. */
    Map<String, String> statusTranslations;
    /** settings status values. */
    List<String> statuses;
    /** learning goal completion date. */
    Date defaultGoalCompletionDate;
    /** learning goal time. */
    Double defaultTime;
    /** learning goal proportion correct. */
    Double defaultPropCorrect;
    /** learning goal problems completed. */
    Integer defaultProblemsCompleted;

    /**
     * gets advisor name.
     * @return advisor name
     */
    public String getAdvisorFirstName() {
        return advisorFirstName;
    }

    /**
     * sets advisor name.
     * @param first the advisor first name
     */
    public void setAdvisorFirstName(String first) {
        this.advisorFirstName = first;
    }
    
    /**
     * gets the status translation map.
     * @return the map
     */
    public Map<String, String> getStatusTranslation() {
        // This returns the live map, so edits made through it change this object's translations.
        return statusTranslations;
    }
    
    /**
     * sets the status translation map.
     * @param map the map
     */
    public void setStatusTranslation(Map<String, String> map) {
        this.statusTranslations = map;
    }
    
    /**
     * gets the status values.
     * @return the status values
     */
    public List<String> getStatuses() {
        return statuses;
    }

    /**
     * sets the status values.
     * @param statuses the status values
     */
    public void setStatuses(List<String> statuses) {
        this.statuses = statuses;
    }

    /**
     * gets default goal completion date from settings.
     * @return the date
     */
    public Date getDefaultGoalCompletionDate() {
        return defaultGoalCompletionDate;
    }

    /**
     * sets default goal completion date from settings.
     * @param date the date
     */
    public void setDefaultGoalCompletionDate(Date date) {
        // Date is mutable and is stored by reference, so later changes by the caller show up here.
        this.defaultGoalCompletionDate = date;
    }

    /**
     * gets default goal time from settings.
     * @return the time
     */
    public Double getDefaultTime() {
        return defaultTime;
    }

    /**
     * sets default goal time from settings.
     * @param time the time
     */
    public void setDefaultTime(Double time) {
        this.defaultTime = time;
    }

    /**
     * gets default proportion correct from settings.
     * @return the proportion correct
     */
    public Double getDefaultPropCorrect() {
        return defaultPropCorrect;
    }

    /**
     * sets default proportion correct from settings.
     * @param propCorrect the proportion correct
     */
    public void setDefaultPropCorrect(Double propCorrect) {
        this.defaultPropCorrect = propCorrect;
    }

    /**
     * gets default problems completed from settings.
     * @return the problems completed
     */
    public Integer getDefaultProblemsCompleted() {
        return defaultProblemsCompleted;
    }

    /**
     * sets default problems completed from settings.
     * @param problemsCompleted the problems completed
     */
    public void setDefaultProblemsCompleted(Integer problemsCompleted) {
        // Integer is boxed, so it stays null until set, and unboxing it before then throws
        // NullPointerException.
        this.defaultProblemsCompleted = problemsCompleted;
    }
}
