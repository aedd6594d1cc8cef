package edu.cmu.pl2.dto;

import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.Map;

/**
 * The Data Transfer Object for the header jsp.
 *
 */
public class HeaderDto extends DTO implements Serializable {
	
	/** The name of the advisor. */
	String advisorFirstName;
	
	/** The map of student IDs to first names. */
	Map<Long, String> studentFirstNameMap;
	
	/** The map of student IDs to last names. */
	Map<Long, String> studentLastNameMap;

	/**
	 * Constructor.
	 */
	public HeaderDto() {
		// Calls the DTO no-argument constructor. Java would insert the same call implicitly, so
		// all three fields start null until their setters run.
		super();
	}

	/** @return advisorFirstName */
	public String getAdvisorFirstName() { return advisorFirstName; }
	/** @param advisorFirstName the name of the advisor */
	public void setAdvisorFirstName(String advisorFirstName) { this.advisorFirstName = advisorFirstName; }

	/** @return studentFirstNameMap */
	public Map<Long, String> getStudentFirstNameMap() { return studentFirstNameMap; }
	/** @param studentFirstNameMap */
	public void setStudentFirstNameMap(Map<Long, String> studentFirstNameMap) { this.studentFirstNameMap = studentFirstNameMap; }

	/** @return studentLastNameMap */
	public Map<Long, String> getStudentLastNameMap() { return studentLastNameMap; }
	/** @param studentLastNameMap */
	public void setStudentLastNameMap(Map<Long, String> studentLastNameMap) { this.studentLastNameMap = studentLastNameMap; }

}
