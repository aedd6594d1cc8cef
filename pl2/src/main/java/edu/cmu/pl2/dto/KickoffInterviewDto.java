package edu.cmu.pl2.dto;

import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;

/**
 * The Data Transfer Object for the kickoff interview jsp.
 *
 */
public class KickoffInterviewDto extends DTO implements Serializable {

	/** The first name of the advisor. */
	String advisorFirstName;

	/** The first name of the student. */
	String studentFirstName;

	/** The last name of the student. */
	String studentLastName;

	/** The grade of the student. */
	Integer studentGrade;

	/** The name of the advisor's institution. */
	String institutionName;

	/**
	 * Constructor.
	 */
	public KickoffInterviewDto() {
		super();
	}

	/** @return advisorFirstName */
	public String getAdvisorFirstName() { return advisorFirstName; }
	/** @param advisorFirstName the first name of the advisor */
	public void setAdvisorFirstName(String advisorFirstName) { this.advisorFirstName = advisorFirstName; }

	/** @return studentFirstName */
	public String getStudentFirstName() { return studentFirstName; }
	/** @param studentFirstName the first name of the student */
	public void setStudentFirstName(String studentFirstName) { this.studentFirstName = studentFirstName; }

	/** @return studentLastName */
	public String getStudentLastName() { return studentLastName; }
	/** @param studentLastName the last name of the student */
	public void setStudentLastName(String studentLastName) { this.studentLastName = studentLastName; }

	/** @return studentGrade */
	public Integer getStudentGrade() { return studentGrade; }
	/** @param studentGrade the grade of the student */
	public void setStudentGrade(Integer studentGrade) { this.studentGrade = studentGrade; }

	/** @return institutionName */
	public String getInstitutionName() { return institutionName; }
	/** @param institutionName the name of the advisor's institution */
	public void setInstitutionName(String institutionName) { this.institutionName = institutionName; }

}
