package edu.cmu.pl2.servlet;

import edu.cmu.pl2.item.InterviewResponseItem;
import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * a Dto class for Session info, containing objective, status, reflections,
 * resources, and strategy options.
 *
 *
 */
public class SessionInfoDto extends DTO implements Serializable {
    /** the advisor. */
    long advisorId;
    /** the student's plan. */
    long planId;
    /** the session. */
    long sessionId;
    /** the reflection. */
    long reflectionId;
    /** session date. */
    Date date;
    /** session progress. */
    String progress;
    /** session objective. */
    String objective;
    /** session reflections. */
    List<String> reflections;
    /** system resources. */
    Map<Long, String> systemResources;
    /** advisor resources. */
    Map<Long, String> advisorResources;
    /** institution resources. */
    Map<Long, String> institutionResources;
    /** strategy options. */
    Map<Long, String> strategyOptions;
    /** interview responses. */
    List<InterviewResponseItem> interviewResponses;
    /** session status. */
    String status;
    
    /**
     * gets advisor id.
     * @return advisor id
     */
    public long getAdvisorId() {
        // The ids are primitive long, so unset ones read as 0 rather than null.
        return this.advisorId;
    }

    /**
     * sets advisor id.
     * @param id the advisor id
     */
    public void setAdvisorId(long id) {
        this.advisorId = id;
    }

    /**
     * gets plan id.
     * @return plan id
     */
    public long getPlanId() {
        return this.planId;
    }

    /**
     * sets student's plan id.
     * @param id the plan id
     */
    public void setPlanId(long id) {
        this.planId = id;
    }

    /**
     * gets session id.
     * @return session id
     */
    public long getSessionId() {
        return this.sessionId;
    }

    /**
     * sets session's id.
     * @param id the session id
     */
    public void setSessionId(long id) {
        this.sessionId = id;
    }
    
    /**
     * gets reflection id.
     * @return reflection id
     */
    public long getReflectionId() {
        // reflectionId reads as 0 when never set, whatever the reflections list holds.
        return this.reflectionId;
    }

    /**
     * sets reflection's id.
     * @param id the reflection id
     */
    public void setReflectionId(long id) {
        this.reflectionId = id;
    }

    /**
     * gets session date.
     * @return session date
     */
    public Date getDate() {
        // This returns the stored Date itself, so changing it changes this object.
        return this.date;
    }

    /**
     * sets session's date.
     * @param date the session date
     */
    public void setDate(Date date) {
        this.date = date;
    }
    
    /**
     * gets session progress.
     * @return session progress
     */
    public String getProgress() {
        return progress;
    }

    /**
     * sets session's progress.
     * @param progress the string
     */
    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * gets session objective.
     * @return session objective
     */
    public String getObjective() {
        return this.objective;
    }

    /**
     * sets session's objective.
     * @param objective the objective
     */
    public void setObjective(String objective) {
        this.objective = objective;
    }
    
    /**
     * gets session reflections.
     * @return session reflections
     */
    public List<String> getReflections() {
        return this.reflections;
    }

    /**
     * sets session's reflections.
     * @param reflections the session reflection
     */
    public void setReflections(List<String> reflections) {
        // The list is stored by reference and is null until set.
        this.reflections = reflections;
    }

    /**
     * gets a map of system resources ids -> names.
     *
     * @return the system resources
     */
    public Map<Long, String> getSystemResources() {
        return systemResources;
    }

    /**
     * sets a map of system resources ids -> names.
     *
     * @param systemResources the system resources
     */
    public void setSystemResources(Map<Long, String> systemResources) {
        this.systemResources = systemResources;
    }
    
    /**
     * gets a map of advisor resources ids -> names.
     *
     * @return the advisor resources
     */
    public Map<Long, String> getAdvisorResources() {
        return advisorResources;
    }

    /**
     * sets a map of advisor resources ids -> names.
     *
     * @param advisorResources the advisor resources
     */
    public void setAdvisorResources(Map<Long, String> advisorResources) {
        this.advisorResources = advisorResources;
    }
    
    /**
     * gets a map of institution resources ids -> names.
     *
     * @return the institution resources
     */
    public Map<Long, String> getInstitutionResources() {
        return institutionResources;
    }

    /**
     * sets a map of institution resources ids -> names.
     *
     * @param institutionResources the institution resources
     */
    public void setInstitutionResources(Map<Long, String> institutionResources) {
        this.institutionResources = institutionResources;
    }
    
    /**
     * gets a map of strategy option ids -> names.
     *
     * @return the strategy option resources
     */
    public Map<Long, String> getStrategyOptions() {
        return strategyOptions;
    }

    /**
     * sets a map of strategy option ids -> names.
     *
     * @param strategyOptions the strategy options
     */
    public void setStrategyOptions(Map<Long, String> strategyOptions) {
        // Strategy options are kept here as an id-to-name map, not as the single string that
        // ResourceLibraryDto uses.
        this.strategyOptions = strategyOptions;
    }

    /**
     * gets the interview responses.
     *
     * @return the interview responses
     */
    public List<InterviewResponseItem> getInterviewResponses() {
        return interviewResponses;
    }

    /**
     * sets the interview responses.
     *
     * @param interviewResponses the interview responses
     */
    public void setInterviewResponses(List<InterviewResponseItem> interviewResponses) {
        // The list and its InterviewResponseItem elements are shared with the caller, not copied.
        this.interviewResponses = interviewResponses;
    }

    /**
     * gets the status.
     *
     * @return the status
     */
    public String getStatus() {
        // status and progress are separate strings, and nothing here derives one from the other.
        return status;
    }

    /**
     * sets the status.
     *
     * @param status the status
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
