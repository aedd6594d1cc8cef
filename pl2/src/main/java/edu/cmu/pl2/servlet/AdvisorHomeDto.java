package edu.cmu.pl2.servlet;

import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * a Dto class for advisor home page info, containing names, ids, status,
 * and whether students have plans.
 *
 *
 */
public class AdvisorHomeDto extends DTO implements Serializable {

    /** the advisor. */
    Long advisorId;
    /** advisor name. */
    String advisorFirstName;
    /** the advisor's students. */
    List<Long> advisorsStudents;
    /** mapping from student ids to student first name. */
    Map<Long, String> studentFirstNameMap;
    /** mapping from student ids to student last name. */
    Map<Long, String> studentLastNameMap;
    /** mapping from student ids to student status. */
    Map<Long, String> studentStatusMap;
    /** mapping from student ids to student status class. */
    Map<Long, String> studentStatusClassMap;
    /** mapping from student ids to student has plan boolean. */
    Map<Long, Boolean> studentHasPlanMap;

    /**
     * gets advisor id.
     * @return advisor id
     */
    public Long getAdvisorId() {
        // The id is a boxed Long and stays null until set, so callers must check it before
        // unboxing.
        return this.advisorId;
    }

    /**
     * sets advisor id.
     * @param id the advisor id
     */
    public void setAdvisorId(Long id) {
        this.advisorId = id;
    }

    /**
     * gets advisor name.
     * @return advisor name
     */
    public String getAdvisorFirstName() {
        return this.advisorFirstName;
    }

    /**
     * sets advisor name.
     * @param first the advisor first name
     */
    public void setAdvisorFirstName(String first) {
        this.advisorFirstName = first;
    }

    /**
     * gets list of students by advisor.
     * @return list of students
     */
    public List<Long> getAdvisorsStudents() {
        return this.advisorsStudents;
    }

    /**
     * sets list of students by advisor.
     * @param students the students
     */
    public void setAdvisorsStudents(List<Long> students) {
        // The list is stored by reference, not copied, so later changes by the caller show through
        // this object.
        this.advisorsStudents = students;
    }

    /**
     * gets the mapping from student ids to first names.
     * @return the mapping
     */
    public Map<Long, String> getStudentFirstNameMap() {
        return this.studentFirstNameMap;
    }

    /**
     * sets the mapping from student ids to first names.
     * @param mapping the mapping
     */
    public void setStudentFirstNameMap(Map<Long, String> mapping) {
        // Nothing here makes any map's keys match advisorsStudents, so get for an id missing from
        // a map returns null.
        this.studentFirstNameMap = mapping;
    }

    /**
     * gets the mapping from student ids to last names.
     * @return the mapping
     */
    public Map<Long, String> getStudentLastNameMap() {
        return this.studentLastNameMap;
    }

    /**
     * sets the mapping from student ids to last names.
     * @param mapping the mapping
     */
    public void setStudentLastNameMap(Map<Long, String> mapping) {
        this.studentLastNameMap = mapping;
    }

    /**
     * gets the mapping from student ids to status.
     * @return the mapping
     */
    public Map<Long, String> getStudentStatusMap() {
        return this.studentStatusMap;
    }

    /**
     * sets the mapping from student ids to status.
     * @param mapping the mapping
     */
    public void setStudentStatusMap(Map<Long, String> mapping) {
        this.studentStatusMap = mapping;
    }

    /**
     * gets the mapping from student ids to status class.
     * @return the mapping
     */
    public Map<Long, String> getStudentStatusClassMap() {
        return this.studentStatusClassMap;
    }

    /**
     * sets the mapping from student ids to status class.
     * @param mapping the mapping
     */
    public void setStudentStatusClassMap(Map<Long, String> mapping) {
        this.studentStatusClassMap = mapping;
    }

    /**
     * gets the mapping from student ids to if they have a plan.
     * @return the mapping
     */
    public Map<Long, Boolean> getStudentHasPlanMap() {
        // This returns the live map, so changes made through it alter this object.
        return this.studentHasPlanMap;
    }

    /**
     * sets the mapping from student ids to if they have a plan.
     * @param mapping the mapping
     */
    public void setStudentHasPlanMap(Map<Long, Boolean> mapping) {
        // A value may be null as well as true or false, and unboxing a missing entry in a
        // condition throws NullPointerException.
        this.studentHasPlanMap = mapping;
    }
}
