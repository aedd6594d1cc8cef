package edu.cmu.pl2.servlet.breadcrumb;

import edu.cmu.pl2.dto.DtoHelper;

import org.apache.log4j.Logger;

/**
 * One entry in a student's navigation trail; BreadCrumbs matches entries to pages by getJspName.
 */
public interface BreadCrumb {
	static Logger staticLogger = Logger.getLogger(DtoHelper.class.getName());

    /**
	 * Returns the href for the breadcrumb
	 * @return
	 */
	public String href();

	/**
	 * Returns the string represetation of the anchor tag
	 * @return
	 */
	public String toAnchorTag();

	/**
	 * Returns the name of the jsp
	 * @return
	 */
	public String getJspName();
}
