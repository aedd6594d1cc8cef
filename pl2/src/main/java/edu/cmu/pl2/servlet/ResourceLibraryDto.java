package edu.cmu.pl2.servlet;

import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.Map;

/**
 * A class to contain resource information for a student.
 *
 */
public class ResourceLibraryDto extends DTO implements Serializable {
    /** the advisor's id. */
    long advisorId;
    /** advisor's first name. */
    String advisorFirstName;
    /** the student's id. */
    long studentId;
    /** the student's plan id. */
    long planId;
    /** student's first name. */
    String studentFirstName;
    /** student's last name. */
    String studentLastName;
    /** strategy option optionally applied to resource group. */
    String strategyOption;
    /** map of system resources. */
    Map<Long, String> systemResources;
    /** map of selected system resources. */
    Map<Long, String> selectedSystemResources;
    /** advisor's resource library. */
    Map<Long, String> advisorResources;
    /** selected advisor resources. */
    Map<Long, String> selectedAdvisorResources;
    /** institution resources associated with a strategy option. */
    Map<Long, String> institutionResources;
    /** selected institution resources. */
    Map<Long, String> selectedInstitutionResources;

    /** the links for system resources. */
    Map<Long, String> systemResourceLinks;
    /** the links for institution resources. */
    Map<Long, String> institutionResourceLinks;
    /** the links for advisor resources. */
    Map<Long, String> advisorResourceLinks;
    
    /**
     * gets advisor id.
     * @return advisor id
     */
    public long getAdvisorId() {
        // The ids here are primitive long, so an unset id reads as 0, not null, and can't be told
        // apart from a real id of 0.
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
     * gets advisor first name.
     * @return the advisor first name
     */
    public String getAdvisorFirstName() {
        return advisorFirstName;
    }
    /**
     * sets advisor first name.
     * @param name the name
     */
    public void setAdvisorFirstName(String name) {
        this.advisorFirstName = name;
    }
    /**
     * gets student id.
     * @return student id
     */
    public long getStudentId() {
        return this.studentId;
    }
    /**
     * sets student id.
     * @param id the student id
     */
    public void setStudentId(long id) {
        // Setting a student id leaves planId unchanged, so the two must be set together.
        this.studentId = id;
    }
    /**
     * gets plan id.
     * @return plan id
     */
    public long getPlanId() {
        return this.planId;
    }
    /**
     * sets plan id.
     * @param id the plan id
     */
    public void setPlanId(long id) {
        // An unset planId reads as 0.
        this.planId = id;
    }
    /**
     * gets student first name.
     * @return the student first name
     */
    public String getStudentFirstName() {
        return studentFirstName;
    }
    /**
     * sets student first name.
     * @param name the name
     */
    public void setStudentFirstName(String name) {
        this.studentFirstName = name;
    }
    /**
     * gets student last name.
     * @return the student last name
     */
    public String getStudentLastName() {
        return studentLastName;
    }
    /**
     * sets student last name.
     * @param name the name
     */
    public void setStudentLastName(String name) {
        this.studentLastName = name;
    }
    /**
     * gets strategy option.
     * @return the name
     */
    public String getStrategyOption() {
        // Unlike the resource maps, the strategy option is held as a single string. It may be null
        // when no option is applied, and nothing here gives it a default.
        return this.strategyOption;
    }
    /**
     * sets strategy option.
     * @param option the name
     */
    public void setStrategyOption(String option) {
        this.strategyOption = option;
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
        // Stored by reference, like every map in this class.
        this.systemResources = systemResources;
    }

    /**
     * gets the selected system resources ids -> names.
     *
     * @return the selected system resources
     */
    public Map<Long, String> getSelectedSystemResources() {
        // This map is set apart from systemResources, and nothing here makes it a subset of that
        // map.
        return selectedSystemResources;
    }

    /**
     * sets the selected system resources ids -> names.
     *
     * @param selectedSystemResources the selected system resources
     */
    public void setSelectedSystemResources(Map<Long, String> selectedSystemResources) {
        this.selectedSystemResources = selectedSystemResources;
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
     * gets the selected advisor resources ids -> names.
     *
     * @return the selected advisor resources
     */
    public Map<Long, String> getSelectedAdvisorResources() {
        return selectedAdvisorResources;
    }

    /**
     * sets the selected advisor resources ids -> names.
     *
     * @param selectedAdvisorResources the selected advisor resources
     */
    public void setSelectedAdvisorResources(Map<Long, String> selectedAdvisorResources) {
        this.selectedAdvisorResources = selectedAdvisorResources;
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
     * gets the selected institution resources ids -> names.
     *
     * @return the selected institution resources
     */
    public Map<Long, String> getSelectedInstitutionResources() {
        return selectedInstitutionResources;
    }

    /**
     * sets the selected institution resources ids -> names.
     *
     * @param selectedInstitutionResources the selected institution resources
     */
    public void setSelectedInstitutionResources(Map<Long, String> selectedInstitutionResources) {
        this.selectedInstitutionResources = selectedInstitutionResources;
    }
    
    /**
     * gets the map of links for system resources.
     * @return the map
     */
    public Map<Long, String> getSystemResourceLinks() {
        // Links are keyed by resource id, like systemResources, but the two maps are set
        // separately, so an id may have a name and no link.
        return this.systemResourceLinks;
    }
    
    /**
     * sets the map of links for system resources.
     * @param map the map
     */
    public void setSystemResourceLinks(Map<Long, String> map) {
        this.systemResourceLinks = map;
    }
    
    /**
     * gets the map of links for institution resources.
     * @return the map
     */
    public Map<Long, String> getInstitutionResourceLinks() {
        return this.institutionResourceLinks;
    }
    
    /**
     * sets the map of links for institution resources.
     * @param map the map
     */
    public void setInstitutionResourceLinks(Map<Long, String> map) {
        // Stored by reference, so edits made later by the caller show through.
        this.institutionResourceLinks = map;
    }
    
    /**
     * gets the map of links for advisor resources.
     * @return the map
     */
    public Map<Long, String> getAdvisorResourceLinks() {
        return this.advisorResourceLinks;
    }
    
    /**
     * sets the map of links for advisor resources.
     * @param map the map
     */
    public void setAdvisorResourceLinks(Map<Long, String> map) {
        this.advisorResourceLinks = map;
    }
}
