package edu.cmu.pl2.dto;

import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.List;

/**
 * The Data Transfer Object for the resource assistant (wizard) page: the resource categories
 * whose questions are asked, in the order they are asked, and the student they are asked about.
 *
 */
public class WizardDto extends DTO implements Serializable {

	/** Resource categories whose wizard questions are asked, in order. */
	List<ResourceCategoryItem> categoriesPrioritized;

	/** Student's first name. */
	String studentFirstName;

	/** Student's last name. */
	String studentLastName;

	/** Student's most recent status, or null. */
	StudentStatusItem statusItem;

	/** Student's status, translated for the advisor or institution. */
	String status;

	/** Default Constructor */
	public WizardDto() { }

	/** @return the resource categories, in the order their questions are asked */
	public List<ResourceCategoryItem> getCategoriesPrioritized() { return categoriesPrioritized; }
	/** @param categoriesPrioritized the resource categories, in the order their questions are asked */
	public void setCategoriesPrioritized(List<ResourceCategoryItem> categoriesPrioritized) { this.categoriesPrioritized = categoriesPrioritized; }

	/** @return the student's first name */
	public String getStudentFirstName() { return studentFirstName; }
	/** @param studentFirstName the student's first name */
	public void setStudentFirstName(String studentFirstName) { this.studentFirstName = studentFirstName; }

	/** @return the student's last name */
	public String getStudentLastName() { return studentLastName; }
	/** @param studentLastName the student's last name */
	public void setStudentLastName(String studentLastName) { this.studentLastName = studentLastName; }

	/** @return the student's most recent status item, or null */
	public StudentStatusItem getStatusItem() { return statusItem; }
	/** @param statusItem the student's most recent status item */
	public void setStatusItem(StudentStatusItem statusItem) { this.statusItem = statusItem; }

	/** @return the translated status */
	public String getStatus() { return status; }
	/** @param status the translated status */
	public void setStatus(String status) { this.status = status; }

}
