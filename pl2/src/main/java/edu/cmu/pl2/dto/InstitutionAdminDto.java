package edu.cmu.pl2.dto;

import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The Data Transfer Object for the Institution Admin home page.
 *
 */
public class InstitutionAdminDto extends DTO implements Serializable {

	/** The ID of the institution */
	Long institutionId;
	
	/** The name of the institution. */
	String institutionName;
	
	/** The map of advisor IDs to first names. */
	Map<Long, String> advisorFirstNameMap;
	
	/** The map of advisor IDs to last names. */
	Map<Long, String> advisorLastNameMap;

	/** The map of student IDs to first names. */
	Map<Long, String> studentFirstNameMap;
	
	/** The map of student IDs to last names. */
	Map<Long, String> studentLastNameMap;

	/** A map of student IDs and their associated EdTech IDs. */
	Map<Long, Long> studentEdTechMap;

	/** A map of student IDs and their associated EdTech Logins. */
	Map<Long, String> studentEdTechLoginMap;

	/** A map of student IDs and their associated advisors. */
	Map<Long, List<Long>> studentAdvisorsMap;
	
	/** A map of advisor IDs and their associated students. */
	Map<Long, List<Long>> advisorStudentsMap;
	
	/** A map of student IDs and their associated group. */
	Map<Long, List<Long>> studentGroupMap;

	/** A list of student IDs that don't have advisors. */
	List<Long> studentsWithoutAdvisors;

	/** A map of student IDs and their EdTech user email. */
	Map<Long, String> studentUserEmailMap;

	/**
	 * Constructor.
	 */
	public InstitutionAdminDto() { }

	/** @return institutionId */
	public Long getInstitutionId() { return institutionId; }
	/** @param institutionId the institution id */
	public void setInstitutionId(Long institutionId) { this.institutionId = institutionId; }

	/** @return institutionName */
	public String getInstitutionName() { return institutionName; }
	/** @param institutionName the name of the institution. */
	public void setInstitutionName(String institutionName) { this.institutionName = institutionName; }
	
	/** @return advisorFirstNameMap */
	public Map<Long, String> getAdvisorFirstNameMap() { return advisorFirstNameMap; }
	/** @param advisorFirstNameMap */
	public void setAdvisorFirstNameMap(Map<Long, String> advisorFirstNameMap) { this.advisorFirstNameMap = advisorFirstNameMap; }

	/** @return advisorLastNameMap */
	public Map<Long, String> getAdvisorLastNameMap() { return advisorLastNameMap; }
	/** @param advisorLastNameMap */
	public void setAdvisorLastNameMap(Map<Long, String> advisorLastNameMap) { this.advisorLastNameMap = advisorLastNameMap; }

	/** @return studentFirstNameMap */
	public Map<Long, String> getStudentFirstNameMap() { return studentFirstNameMap; }
	/** @param studentFirstNameMap */
	public void setStudentFirstNameMap(Map<Long, String> studentFirstNameMap) { this.studentFirstNameMap = studentFirstNameMap; }

	/** @return studentLastNameMap */
	public Map<Long, String> getStudentLastNameMap() { return studentLastNameMap; }
	/** @param studentLastNameMap */
	public void setStudentLastNameMap(Map<Long, String> studentLastNameMap) { this.studentLastNameMap = studentLastNameMap; }

	/** @return studentEdTechMap */
	public Map<Long, Long> getStudentEdTechMap() { return studentEdTechMap; }
	/** @param studentEdTechMap */
	public void setStudentEdTechMap(Map<Long, Long> studentEdTechMap) { this.studentEdTechMap = studentEdTechMap; }

	/** @return studentEdTechLoginMap */
	public Map<Long, String> getStudentEdTechLoginMap() { return studentEdTechLoginMap; }
	/** @param in the studentEdTechLoginMap */
	public void setStudentEdTechLoginMap(Map<Long, String> in) { this.studentEdTechLoginMap = in; }
	
	/** @return advisorStudentsMap */
	public Map<Long, List<Long>> getAdvisorStudentsMap() { return advisorStudentsMap; }
	/** @param advisorStudentsMap */
	public void setAdvisorStudentsMap(Map<Long, List<Long>> advisorStudentsMap) { this.advisorStudentsMap = advisorStudentsMap; }

	/** @return studentAdvisorsMap */
	public Map<Long, List<Long>> getStudentAdvisorsMap() { return studentAdvisorsMap; }
	/** @param studentAdvisorsMap */
	public void setStudentAdvisorsMap(Map<Long, List<Long>> studentAdvisorsMap) { this.studentAdvisorsMap = studentAdvisorsMap; }

	/** @return studentGroupMap */
	public Map<Long, List<Long>> getStudentGroupMap() { return studentGroupMap; }
	/** @param studentGroupMap */
	public void setStudentGroupMap(Map<Long, List<Long>> studentGroupMap) { this.studentGroupMap = studentGroupMap; }

	/** @return studentsWithoutAdvisors */
	public List<Long> getStudentsWithoutAdvisors() { return studentsWithoutAdvisors; }
	/** @param studentsWithoutAdvisors */
	public void setStudentsWithoutAdvisors(List<Long> studentsWithoutAdvisors) { this.studentsWithoutAdvisors = studentsWithoutAdvisors; }

	/** @return studentUserEmailMap */
	public Map<Long, String> getStudentUserEmailMap() { return studentUserEmailMap; }
	/** @param in the studentUserEmailMap */
	public void setStudentUserEmailMap(Map<Long, String> in) { this.studentUserEmailMap = in; }

}
