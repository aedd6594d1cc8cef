package edu.cmu.pl2.servlet.breadcrumb;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Class used to track breadcrumb navigation for a student.
 * It manages the creation of new breadcrumbs as a student moves from screen to screen.
 *
 */
public class BreadCrumbs {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private List<BreadCrumb> breadCrumbs;

	/**
	 * Handle breadcrumb processing
	 * @param req
	 */
	public static void doPostHandleBreadCrumbs( HttpServletRequest req) {
		HttpSession httpSession = req.getSession();
		String restartBreadCrumb = req.getParameter("rbc");
		// A fresh, empty trail replaces the session one when none exists or when rbc is "true" in
		// any letter case; otherwise the trail is kept.
		if (httpSession.getAttribute("breadCrumbs") == null ||
		    restartBreadCrumb != null && restartBreadCrumb.equalsIgnoreCase("True")) {
		    BreadCrumbs breadCrumbs = new BreadCrumbs();
			httpSession.setAttribute("breadCrumbs", breadCrumbs);
		}
	}

	public BreadCrumbs() {
		breadCrumbs = new ArrayList<BreadCrumb>();
	}

	/**
	 * This method is called whenever a new jsp is rendered
	 * @param jspName
	 * @param request
	 */
	public void newPage(HttpServletRequest request, String jspName) {
		if (jspName == null || request == null) {
			return;
		}

		// Pages are matched on the bare file name, so "/jsp_pl2/resource.jsp" and "resource.jsp"
		// count as the same page.
		jspName = removePathFromJspName(jspName);

		// add the page to the end of the breadcrumb list if it's not already
		// in the list. Chop off any pages that come after this page
		List<BreadCrumb> newBreadCrumbs = new ArrayList<BreadCrumb>();
		// Revisiting a page cuts the trail at that page and re-adds it at the end: with A,B,C,D,
		// returning to B leaves A,B. So no page appears twice.
		for (BreadCrumb breadCrumb : breadCrumbs) {
			if (!jspName.equals(breadCrumb.getJspName())) {
				newBreadCrumbs.add(breadCrumb);
			} else {
				// we found the jsp currently being rendered, so break and ignore
				// this jsp and any other jsp that comes after this.
				break;
			}
		}
		this.breadCrumbs = newBreadCrumbs;

		// figure out what jsp we are on and add it to the end of breadcrumbs
		BreadCrumb newBreadCrumb = null;
		// Each crumb reads its own ids from this request, keeping what its link needs to return to
		// the page.
		if (jspName.equals(StudentDashboardBreadCrumb.jspName)) {
			newBreadCrumb = new StudentDashboardBreadCrumb(request);
		} else if (jspName.equals(ResourceLibraryBreadCrumb.jspName)) {
			newBreadCrumb = new ResourceLibraryBreadCrumb(request);
		} else if (jspName.equals(ResourceBreadCrumb.jspName)) {
			newBreadCrumb = new ResourceBreadCrumb(request);
		} else if (jspName.equals(EditResourceBreadCrumb.jspName)) {
			newBreadCrumb = new EditResourceBreadCrumb(request);
		} else if (jspName.equals(WizardBreadCrumb.jspName)) {
			newBreadCrumb = new WizardBreadCrumb(request);
		} else if (jspName.equals(WizardResultsBreadCrumb.jspName)) {
			newBreadCrumb = new WizardResultsBreadCrumb(request);
		}

		// A page with no crumb type is never in the list, so it leaves the trail unchanged.
		if (newBreadCrumb != null) {
			this.breadCrumbs.add(newBreadCrumb);
		}
	}

	/**
	 * Returns true if the student dashboard page is in the history
	 * @return
	 */
	public boolean studentDashboardInHistory() {
		for (BreadCrumb bc : this.breadCrumbs) {
			if (bc instanceof StudentDashboardBreadCrumb) {
				return true;
			}
		}

		return false;
	}

	/**
	 * This method returns the previous page, i.e. the second-to-last
	 * breadcrumb in the trail.
	 * @return the previous page, or null if the trail has fewer than two pages
	 */
	public BreadCrumb getPreviousPage() {
		BreadCrumb prevPage = null;
		if (this.breadCrumbs != null && this.breadCrumbs.size() > 1) {
			// With A,B,C this returns B, since the last crumb is the page now shown.
			prevPage = this.breadCrumbs.get(this.breadCrumbs.size() - 2);
		}

		return prevPage;
	}

	/**
	 * Strips the path from the jsp name. The jsp name is passed in such as /jsp_pl2/hello.jsp
	 * The main utility of this class is only to chop off the path and just leave hello.jsp
	 * @param jspPath
	 * @return just the file portion of the jsp name
	 */
	public static String removePathFromJspName(String jspPath) {
		String jspName = "";

		if (jspPath != null) {
			// Trailing empty tokens are dropped, so "/" gives an empty array, which the length
			// check guards; a name with no slash comes back whole.
			String tokens[] = jspPath.split("/");
			if (tokens != null && tokens.length > 0) {
				jspName = tokens[tokens.length - 1];
			}
		}

		return jspName;
	}

	/**
	 * Returns the list of breadcrumbs
	 * @return
	 */
	public List<BreadCrumb> getBreadCrumbs() {
		return this.breadCrumbs;
	}
}
