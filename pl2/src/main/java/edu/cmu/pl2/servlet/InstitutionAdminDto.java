package edu.cmu.pl2.servlet;

import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * a Dto class for institution admin page info, containing names,
 * ids, maps connecting students to advisors, and institution resource-
 * strategy option connections.
 *
 *
 */
public class InstitutionAdminDto extends DTO implements Serializable {
    
    /** the institution. */
    Long institutionId;
    /** institution's name. */
    String institutionName;
    /** advisor first name mapping. */
    Map<Long, String> advisorFirstNameMap;
    /** advisor last name mapping. */
    Map<Long, String> advisorLastNameMap;
    /** student first name mapping. */
    Map<Long, String> studentFirstNameMap;
    /** student last name mapping. */
    Map<Long, String> studentLastNameMap;
    /** advisors in the institution mapped to their students. */
    Map<Long, List<Long>> advisorStudentsMap;
    /** students in the institution with no advisors. */
    List<Long> studentsWithoutAdvisors;
    /** institution resource names. */
    Map<Long, String> institutionResourceNameMap;
    /** strategy option to institution resource relationships. */
    Map<Long, List<Long>> strategyOptionToInstitutionResourceMap;
    /** strategy option names. */
    Map<Long, String> strategyOptionNameMap;
    
    /**
     * gets institution id.
     * @return id
     */
    public Long getInstitutionId() {
        // The id is a boxed Long, so it is null until set.
        return this.institutionId;
    }
    
    /**
     * sets institution id.
     * @param id the id
     */
    public void setInstitutionId(Long id) {
        this.institutionId = id;
    }
    
    /**
     * gets institution name.
     * @return name
     */
    public String getInstitutionName() {
        return institutionName;
    }

    /**
     * sets institution name.
     * @param name the name
     */
    public void setInstitutionName(String name) {
        this.institutionName = name;
    }
    
    /**
     * gets the map of advisor ids to advisor first names.
     * @return the map
     */
    public Map<Long, String> getAdvisorFirstNameMap() {
        return advisorFirstNameMap;
    }

    /**
     * sets the map of advisor ids to advisor first names.
     * @param map the map
     */
    public void setAdvisorFirstNameMap(Map<Long, String> map) {
        // The first-name and last-name maps are set separately, so an advisor id may appear in one
        // and not the other.
        this.advisorFirstNameMap = map;
    }
    
    /**
     * gets the map of advisor ids to advisor last names.
     * @return the map
     */
    public Map<Long, String> getAdvisorLastNameMap() {
        return advisorLastNameMap;
    }

    /**
     * sets the map of advisor ids to advisor last names.
     * @param map the map
     */
    public void setAdvisorLastNameMap(Map<Long, String> map) {
        this.advisorLastNameMap = map;
    }
    
    /**
     * gets the map of student ids to first names.
     * @return the map
     */
    public Map<Long, String> getStudentFirstNameMap() {
        return studentFirstNameMap;
    }

    /**
     * sets the map of student ids to first names.
     * @param map the map
     */
    public void setStudentFirstNameMap(Map<Long, String> map) {
        this.studentFirstNameMap = map;
    }
    
    /**
     * gets the map of student ids to last names.
     * @return the map
     */
    public Map<Long, String> getStudentLastNameMap() {
        return studentLastNameMap;
    }

    /**
     * sets the map of student ids to last names.
     * @param map the map
     */
    public void setStudentLastNameMap(Map<Long, String> map) {
        this.studentLastNameMap = map;
    }
    
    
    /**
     * gets the map of advisor to their students.
     * @return the map
     */
    public Map<Long, List<Long>> getAdvisorStudentsMap() {
        // Each advisor id maps to a list of student ids. Nothing here ties those ids to the keys
        // of the student name maps, so a lookup for an unmatched id returns null.
        return advisorStudentsMap;
    }

    /**
     * sets the map of advisor to their students.
     * @param map the map
     */
    public void setAdvisorStudentsMap(Map<Long, List<Long>> map) {
        // The outer map and its inner lists are kept by reference, so caller changes to either
        // show through.
        this.advisorStudentsMap = map;
    }
    
    /**
     * gets the students without advisors.
     * @return the students
     */
    public List<Long> getStudentsWithoutAdvisors() {
        return studentsWithoutAdvisors;
    }

    /**
     * sets the students without advisors.
     * @param students the students
     */
    public void setStudentsWithoutAdvisors(List<Long> students) {
        // Nothing here keeps this list apart from the students already listed under an advisor in
        // advisorStudentsMap.
        this.studentsWithoutAdvisors = students;
    }
    
    /**
     * gets the map of institution resource ids to names.
     * @return the map
     */
    public Map<Long, String> getInstitutionResourceNameMap() {
        return institutionResourceNameMap;
    }

    /**
     * sets the map of institution resource ids to names.
     * @param map the map
     */
    public void setInstitutionResourceNameMap(Map<Long, String> map) {
        this.institutionResourceNameMap = map;
    }
    
    /**
     * gets the map of strategy option ids to institution resource id lists.
     * @return the map
     */
    public Map<Long, List<Long>> getStrategyOptionToInstitutionResourceMap() {
        // Keys are strategy option ids and values are institution resource ids. Their names come
        // from strategyOptionNameMap and institutionResourceNameMap, which are set on their own.
        return strategyOptionToInstitutionResourceMap;
    }

    /**
     * sets the map of strategy option ids to institution resource id lists.
     * @param map the map
     */
    public void setStrategyOptionToInstitutionResourceMap(Map<Long, List<Long>> map) {
        // The map is stored by reference, and one option may list several resources.
        this.strategyOptionToInstitutionResourceMap = map;
    }
    
    /**
     * gets the map of strategy option ids to names.
     * @return the map
     */
    public Map<Long, String> getStrategyOptionNameMap() {
        return strategyOptionNameMap;
    }

    /**
     * sets the map of strategy option ids to names.
     * @param map the map
     */
    public void setStrategyOptionNameMap(Map<Long, String> map) {
        this.strategyOptionNameMap = map;
    }
}
