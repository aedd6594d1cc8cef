/*
 * Builds the trail entry that returns to the resource assistant. The student id is read once in
 * the constructor, from request parameters or upload form items, and href adds it to a fixed
 * returnToWizard request.
 */
package edu.cmu.pl2.servlet.breadcrumb;

import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.servlet.PL2Servlet;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

public class WizardBreadCrumb implements BreadCrumb {
	public static final String jspName =
		BreadCrumbs.removePathFromJspName("/jsp_pl2/wizard/wizard.jsp");
	private Long studentId;

	public WizardBreadCrumb(HttpServletRequest request) {
		PL2Servlet servlet = new PL2Servlet();
		this.studentId = ServletHelper.idFromRequestParameter(request, "studentId");
		
		// Upload items, when present, replace the parameter value.
		if (request.getAttribute("fileItems") != null) {
			List<FileItem> items = (List<FileItem>)request.getAttribute("fileItems");
			this.studentId =
				ServletHelper.idFromRequestParameter(items, "studentId");
		}
	}

	@Override
	public String href() {
		String stu = (this.studentId == null ? "" : "&studentId=" + this.studentId);
		// A student id of 5 gives "/PL2/Assistant?requestingMethod=returnToWizard&studentId=5".
		return "/PL2/Assistant?requestingMethod=returnToWizard" + stu;
	}

	@Override
	public String toAnchorTag() {
		String aTag = "<a href=\"" + href() + "\">Resource Assistant</a>";
		return aTag;
	}

	@Override
	public String getJspName() {
		return this.jspName;
	}
}
