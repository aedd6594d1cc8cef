/*
 * Builds the trail entry for the resource library, carrying the student and strategy option
 * filters so the link reopens the same view. Both ids are read once in the constructor, from
 * request parameters or from upload form items, and href appends only those that are set.
 */
package edu.cmu.pl2.servlet.breadcrumb;

import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.servlet.PL2Servlet;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

public class ResourceLibraryBreadCrumb implements BreadCrumb {
	public static final String jspName =
		BreadCrumbs.removePathFromJspName("/jsp_pl2/resource_library/resource_library.jsp");
	private Long studentId;
	private Long resourceId;
	private Long strategyOptionId;

	public ResourceLibraryBreadCrumb(HttpServletRequest request) {
		PL2Servlet servlet = new PL2Servlet();
		this.studentId = ServletHelper.idFromRequestParameter(request, "studentId");
		this.strategyOptionId = ServletHelper.idFromRequestParameter(request, "strategyOptionId");
		
		// Form items, when present, replace both ids even if they lack them.
		if (request.getAttribute("fileItems") != null) {
			List<FileItem> items = (List<FileItem>)request.getAttribute("fileItems");
			this.studentId =
				ServletHelper.idFromRequestParameter(items, "studentId");
			this.strategyOptionId =
				ServletHelper.idFromRequestParameter(items, "strategyOptionId");
		}
	}

	@Override
	public String href() {
		String stu = (this.studentId == null ? "" : "&studentId=" + this.studentId);
		String strat = (this.strategyOptionId == null ? "" : 
			"&strategyOptionId=" + this.strategyOptionId);
		// With student 3 and option 8 this gives "/PL2/Resources?&studentId=3&strategyOptionId=8";
		// with neither, just "/PL2/Resources?".
		return "/PL2/Resources?" + stu + strat;
	}

	@Override
	public String toAnchorTag() {
		// The label is fixed and needs no escaping.
		String aTag = "<a href=\"" + href() + "\">Resources</a>";
		return aTag;
	}

	@Override
	public String getJspName() {
		return this.jspName;
	}
}
