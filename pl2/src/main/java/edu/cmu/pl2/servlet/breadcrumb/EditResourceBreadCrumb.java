/*
 * Records how the resource editor was reached so the breadcrumb trail can link back to it. The
 * constructor reads the resource id and requesting method once, from request parameters or, when
 * the request carries a list of upload form items, from those items. href rebuilds the editor URL
 * from these stored values and toAnchorTag wraps it in a link. BreadCrumbs.newPage builds this
 * class when the rendered jsp name equals jspName.
 */
package edu.cmu.pl2.servlet.breadcrumb;

import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.servlet.PL2Servlet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

public class EditResourceBreadCrumb implements BreadCrumb {
	/**
	 * Holds only "resource_edit.jsp", the path-stripped form that BreadCrumbs.newPage compares
	 * rendered pages against.
	 */
	public static final String jspName =
		BreadCrumbs.removePathFromJspName("/jsp_pl2/resource_edit.jsp");
	private Long resourceId;
	private String requestingMethod;

	public EditResourceBreadCrumb(HttpServletRequest request) {
		PL2Servlet servlet = new PL2Servlet();
		this.resourceId = ServletHelper.idFromRequestParameter(request, "resourceId");
		this.requestingMethod = ServletHelper.getParameter(request, "requestingMethod");
		
		// For multipart posts the item values overwrite both fields, even when the items lack
		// them.
		if (request.getAttribute("fileItems") != null) {
			List<FileItem> items = (List<FileItem>)request.getAttribute("fileItems");
			this.resourceId =
				ServletHelper.idFromRequestParameter(items, "resourceId");
			this.requestingMethod =
				ServletHelper.getParameter(items, "requestingMethod");
		}
	}

	public String getRequestingMethod() {
		return this.requestingMethod;
	}

	public Long getResourceId() {
		return this.resourceId;
	}

	@Override
	public String href() {
		String res = "&resourceId=" + this.resourceId;
		// Only the method is URL-encoded; String.valueOf turns a null method into the text "null"
		// before encoding.
		return "/PL2/ResourceEditor?requestingMethod=" + encodeParameter(this.requestingMethod) + res;
	}

	private static String encodeParameter(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toAnchorTag() {
		// A null resource id marks a resource still being created.
		String pageName = (this.getResourceId() == null ? "New Resource" : "Edit Resource");
		String aTag = "<a href=\"" + href() + "\">" + pageName + "</a>";
		return aTag;
	}

	@Override
	public String getJspName() {
		return this.jspName;
	}
}
