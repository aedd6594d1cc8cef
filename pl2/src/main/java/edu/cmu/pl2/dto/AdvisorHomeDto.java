package edu.cmu.pl2.dto;

import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The Data Transfer Object for the Advisor home page.
 *
 */

public class AdvisorHomeDto extends DTO implements Serializable {

	/** The advisor ID. */
	Long advisorId;
	
	/** The name of the advisor. */
	String advisorFirstName;
	
	/** The list of the advisor's students. */
	List<Long> advisorsStudents;
	
	/** The map of student IDs to first names. */
	Map<Long, String> studentFirstNameMap;
	
	/** The map of student IDs to last names. */
	Map<Long, String> studentLastNameMap;

	/** The map of student IDs Most Recent Status. */
	Map<Long, String> studentStatusMap;
	
	/** The map of student IDs to bs color class. */
	Map<Long, String> studentStatusClassMap;

	/** The map of student IDs to whether they have a plan form submitted. */
	Map<Long, Boolean> studentHasPlanMap;

	/** A map of student statuses to display dto. */
	Map<String, List<StudentDisplayDto>> statusStudentMap;

	/**
	 * Constructor.
	 */
	public AdvisorHomeDto() { }

	/** @return advisorId */
	public Long getAdvisorId() { return advisorId; }
	/** @param advisorId the advisor id */
	public void setAdvisorId(Long advisorId) { this.advisorId = advisorId; }

	/** @return advisorFirstName */
	public String getAdvisorFirstName() { return advisorFirstName; }
	/** @param advisorFirstName the name of the advisor */
	public void setAdvisorFirstName(String advisorFirstName) { this.advisorFirstName = advisorFirstName; }

	/** @return advisorsStudents */
	public List<Long> getAdvisorsStudents() { return advisorsStudents; }
	/** @param advisorsStudents the list of students belonging to this advisor. */
	public void setAdvisorsStudents(List<Long> advisorsStudents) { this.advisorsStudents = advisorsStudents; }

	/** @return studentFirstNameMap */
	public Map<Long, String> getStudentFirstNameMap() { return studentFirstNameMap; }
	/** @param studentFirstNameMap */
	public void setStudentFirstNameMap(Map<Long, String> studentFirstNameMap) { this.studentFirstNameMap = studentFirstNameMap; }

	/** @return studentLastNameMap */
	public Map<Long, String> getStudentLastNameMap() { return studentLastNameMap; }
	/** @param studentLastNameMap */
	public void setStudentLastNameMap(Map<Long, String> studentLastNameMap) { this.studentLastNameMap = studentLastNameMap; }

	/** @return studentStatusMap */
	public Map<Long, String> getStudentStatusMap() { return studentStatusMap; }
	/** @param studentStatusMap */
	public void setStudentStatusMap(Map<Long, String> studentStatusMap) { this.studentStatusMap = studentStatusMap; }

	/** @return studentStatusClassMap
	 */
	public Map<Long, String> getStudentStatusClassMap() {
		// The field itself is returned, not a copy, so a caller that changes this map changes the
		// DTO's state.
		return studentStatusClassMap;
	}

	/** @param studentStatusClassMap
	 */
	public void setStudentStatusClassMap(Map<Long, String> studentStatusClassMap) {
		// The caller's map is kept by reference and null is accepted; later changes by the caller
		// show through here.
		this.studentStatusClassMap = studentStatusClassMap;
	}

	/** @return studentHasPlanMap
	 */
	public Map<Long, Boolean> getStudentHasPlanMap() {
		// Values are Boolean objects, so a student missing from the map gives null, not false, and
		// unboxing that null throws NullPointerException.
		return studentHasPlanMap;
	}

	/** @param studentHasPlanMap */
	public void setStudentHasPlanMap(Map<Long, Boolean> studentHasPlanMap) {
		this.studentHasPlanMap = studentHasPlanMap;
	}

	/** @return statusStudentMap */
	public Map<String, List<StudentDisplayDto>> getStatusStudentMap() {
		// Keys are status strings and each maps to the list shown under that status; the map is
		// returned by reference.
		return statusStudentMap;
	}
	/** @param statusStudentMap */
	public void setStatusStudentMap(Map<String, List<StudentDisplayDto>> statusStudentMap) {
		// Kept as passed, so it reflects whatever the caller later adds to or removes from it.
		this.statusStudentMap = statusStudentMap;
	}

}
