/*
 * Builds the trail entry for a student's dashboard, labelled with the student's full name when it
 * can be looked up. The constructor reads the student id from request parameters or upload form
 * items, then uses the session's institution password to fetch the first and last names through
 * DtoHelper. href and toAnchorTag reuse the stored id and label.
 */
package edu.cmu.pl2.servlet.breadcrumb;

import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.servlet.PL2Servlet;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

public class StudentDashboardBreadCrumb implements BreadCrumb {
	/**
	 * Holds "student_dashboard.jsp"; BreadCrumbs.studentDashboardInHistory checks for this class
	 * by type rather than by this name.
	 */
	public static final String jspName =
		BreadCrumbs.removePathFromJspName("/jsp_pl2/student_dashboard/student_dashboard.jsp");
	private Long studentId;
	private String studentName;


	public StudentDashboardBreadCrumb(HttpServletRequest request) {
		PL2Servlet servlet = new PL2Servlet();
		this.studentId = ServletHelper.idFromRequestParameter(request, "studentId");
		
		// Upload items, when present, replace the id read from the parameters.
		if (request.getAttribute("fileItems") != null) {
			List<FileItem> items = (List<FileItem>)request.getAttribute("fileItems");
			this.studentId =
				ServletHelper.idFromRequestParameter(items, "studentId");
		}

		// The student's name is looked up only when the session holds the institution password;
		// otherwise the label stays "student dashboard".
		String schoolPwd = (String)request.getSession().getAttribute("institutionPassword");

		this.studentName = "student dashboard";
		if (schoolPwd != null) {
			// The two parts are joined with one space, so "Ann" and "Lee" give "Ann Lee".
			studentName = DtoHelper.getStudentFirstName(this.studentId, schoolPwd) + 
				" " + DtoHelper.getStudentLastName(this.studentId, schoolPwd);
		}
	}

	@Override
	public String href() {
		String stu = (this.studentId == null ? "" : "&studentId=" + this.studentId);
		// A student id of 5 gives "/PL2/Student?&studentId=5"; a null id gives "/PL2/Student?".
		return "/PL2/Student?" + stu;
	}

	@Override
	public String toAnchorTag() {
		String aTag = "<a href=\"" + href() + "\">" + escapeHtml(this.studentName) + "</a>";
		return aTag;
	}

	private static String escapeHtml(String text) {
		// Escaping "&" first keeps the entities added later intact, so "O'Neil" becomes
		// "O&#39;Neil".
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	@Override
	public String getJspName() {
		return this.jspName;
	}
}
