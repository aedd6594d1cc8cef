/*
 * Builds the trail entry for one resource page, labelled with the resource's name. The constructor
 * takes the student and resource ids from request parameters, or from upload form items when the
 * request carries them, then fetches the resource through the default DAO factory to get its name.
 * href and toAnchorTag only reuse these stored values.
 */
package edu.cmu.pl2.servlet.breadcrumb;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.servlet.PL2Servlet;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

public class ResourceBreadCrumb implements BreadCrumb {
	/**
	 * Holds "resource.jsp", the key BreadCrumbs.newPage matches to choose this class.
	 */
	public static final String jspName =
		BreadCrumbs.removePathFromJspName("/jsp_pl2/resource.jsp");
	private Long studentId;
	private Long resourceId;
	private String resourceName;

	public ResourceBreadCrumb(HttpServletRequest request) {
		PL2Servlet servlet = new PL2Servlet();
		this.studentId = ServletHelper.idFromRequestParameter(request, "studentId");
		this.resourceId = ServletHelper.idFromRequestParameter(request, "resourceId");
		
		// When upload items are present their values replace both ids, whatever the parameters
		// held.
		if (request.getAttribute("fileItems") != null) {
			List<FileItem> items = (List<FileItem>)request.getAttribute("fileItems");
			this.resourceId =
				ServletHelper.idFromRequestParameter(items, "resourceId");
			this.studentId =
				ServletHelper.idFromRequestParameter(items, "studentId");
		}

		ResourceItem resourceItem = DaoFactory.DEFAULT.getResourceDao().get(this.resourceId);
		// A resource that isn't found leaves the name null, which the link then shows as the text
		// "null".
		this.resourceName = (resourceItem == null ? null : resourceItem.getName());
	}

	@Override
	public String href() {
		String res = "&resourceId=" + this.resourceId;
		String stu = (this.studentId == null ? "" : "&studentId=" + this.studentId);
		// Both parts begin with "&", giving for example "/PL2/Resource?&resourceId=7&studentId=3";
		// a null student id is left out.
		return "/PL2/Resource?" + res + stu;
	}

	@Override
	public String toAnchorTag() {
		String aTag = "<a href=\"" + href() + "\">" + escapeHtml(this.resourceName) + "</a>";

		return aTag;
	}

	private static String escapeHtml(String text) {
		// "&" is replaced first so the ampersands in entities added afterwards are not escaped
		// again; "A<B" becomes "A&lt;B".
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	@Override
	public String getJspName() {
		return this.jspName;
	}
}
