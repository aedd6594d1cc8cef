/*
 * Builds the trail entry that returns to the assistant's results. The constructor reads the
 * student and wizard session ids from request parameters or upload form items, and href adds both
 * to a fixed returnToWizardResults request so the same results can be shown again.
 */
package edu.cmu.pl2.servlet.breadcrumb;

import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.servlet.PL2Servlet;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

public class WizardResultsBreadCrumb implements BreadCrumb {
	public static final String jspName =
		BreadCrumbs.removePathFromJspName("/jsp_pl2/wizard/wizard_results.jsp");
	private Long studentId;
	private Long wizardSessionId;

	public WizardResultsBreadCrumb(HttpServletRequest request) {
		PL2Servlet servlet = new PL2Servlet();
		this.studentId = ServletHelper.idFromRequestParameter(request, "studentId");
		this.wizardSessionId = ServletHelper.idFromRequestParameter(request, "wizardSessionId");
		
		// Upload items, when present, replace both ids.
		if (request.getAttribute("fileItems") != null) {
			List<FileItem> items = (List<FileItem>)request.getAttribute("fileItems");
			this.studentId =
				ServletHelper.idFromRequestParameter(items, "studentId");
			this.wizardSessionId =
				ServletHelper.idFromRequestParameter(items, "wizardSessionId");
		}
	}

	@Override
	public String href() {
		String stu = (this.studentId == null ? "" : "&studentId=" + this.studentId);
		// The wizard session id is always appended, so a null id becomes "&wizardSessionId=null";
		// only the student id is optional.
		String wiz = "&wizardSessionId=" + this.wizardSessionId;
		// Session 9 and student 5 give
		// "/PL2/Assistant?requestingMethod=returnToWizardResults&wizardSessionId=9&studentId=5".
		return "/PL2/Assistant?requestingMethod=returnToWizardResults" + wiz + stu;
	}

	@Override
	public String toAnchorTag() {
		String stu = (this.studentId == null ? "" : "&studentId=" + this.studentId);
		String wiz = "&wizardSessionId=" + this.wizardSessionId;
		// The link target comes from href() and the label is fixed.
		String aTag = "<a href=\"" + href() + "\">Assistant Suggestions</a>";
		return aTag;
	}

	@Override
	public String getJspName() {
		return this.jspName;
	}
}
