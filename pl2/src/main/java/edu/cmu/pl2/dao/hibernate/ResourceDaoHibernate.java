package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.ResourceCategoryDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dao.StrategyOptionDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Hibernate implementation for the ResourceDao interface.
 */
public class ResourceDaoHibernate extends AbstractDaoHibernate implements ResourceDao {
	
	/** HQL string for finding by advisor or institution */
	private static final String FIND_BY_ADVISOR_OR_INSTITUTION_HQL = "" +
			"from ResourceItem resource " + 
			" where created_by_advisor = ? or created_by_institution = ? ";
	
	/** HQL string for finding by system availability */
	private static final String FIND_BY_SYSTEM_RESOURCES_HQL = "" +
			"from ResourceItem resource" + 
			" where system_availability = 1 ";

	/** HQL string for finding by advisor */
	private static final String FIND_BY_ADVISOR_RESOURCES_HQL = "" +
			"from ResourceItem resource" + 
			" where created_by_advisor = ? ";

	/** SQL string for finding the resources of all mentors at an institution */
	private static final String FIND_ALL_MENTOR_RESOURCES_AT_INSTITUTION = "" +
			"SELECT r.resource_id " + 
			"FROM resource r, advisor a " +
			"where r.created_by_advisor = a.advisor_id " + 
			"and (r.system_availability is NULL or r.system_availability = 0) " + 
			"and r.created_by_institution IS NULL " +
			"and a.institution_id = ? ";

	/** HQL string for finding an institution's resources */
	private static final String FIND_INSTITUTION_RESOURCES_HQL = "" +
			"from ResourceItem resource " +
			"where created_by_institution = ? " + 
			"and (system_availability is null or system_availability = 0) ";

	/** SQL string for finding resources by strategy */
	private static final String FIND_BY_STRATEGY_SQL = "" +
			"SELECT map.resource_id " + 
			"FROM resource_category_strategy_map map " +
			"where map.strategy_option_id = ? ";

	/**
	 * HQL string for finding resources by advisor.
	 */
	private static final String FIND_BY_ADVISOR_HQL = "" +
			"from ResourceItem resource " + 
			" where created_by_advisor = ?";

	/**
	 * HQL string for finding resources used by the wizard.
	 */
	private static final String FIND_BY_WIZARD_DEFAULT_HQL = "" +
			"from ResourceItem resource " + 
			" where is_wizard_default = 1";

	/** SQL string for finding resources by resource category */
	private static final String FIND_BY_RESOURCE_CATEGORY = "" +
			"SELECT map.resource_id " + 
			"FROM resource_category_strategy_map map " +
			"where map.resource_category_id = ? ";

	/** SQL string for finding strategies by resource */
	private static final String FIND_STRATEGIES_SQL = "" +
			"SELECT map.strategy_option_id " + 
			"FROM resource_category_strategy_map map " +
			"where map.resource_id = ? ";

	/** SQL string for finding resource categories by resource */
	private static final String FIND_CATEGORIES_SQL = "" +
			"SELECT map.resource_category_id " + 
			"FROM resource_category_strategy_map map " + 
			"where map.resource_id = ? ";

	/** SQL query string for getting number of resource views at a school */
	private static final String COUNT_VIEWS_SCHOOL_SQL = 
		"SELECT ul.info, COUNT(user_log_id) "  +
		"FROM user_log ul " + 
		"JOIN advisor a ON ul.advisor_id = a.advisor_id " + 
		"WHERE ul.action = ? AND a.institution_id = ? AND ul.time > ? " + 
		"GROUP BY ul.info ";

	/** SQL query string for getting number of resource views at the whole system */
	private static final String COUNT_VIEWS_SQL = 
		"SELECT ul.info, COUNT(user_log_id) " +
		"FROM user_log ul " +
		"WHERE ul.action = ? AND ul.time > ? " +
		"GROUP BY ul.info ";

	/** SQL query string for getting number of views per school */
	private static final String COUNT_VIEWS_PER_SCHOOL_SQL = 
		"SELECT a.institution_id, COUNT(user_log_id) " +
		"FROM user_log ul " +
		"JOIN advisor a ON ul.advisor_id = a.advisor_id " +
		"WHERE ul.action = ? AND ul.time > ? " +
		"GROUP BY a.institution_id ";

	/** SQL query string for getting number of views per advisor */
	private static final String COUNT_VIEWS_PER_ADVISOR_SQL = 
		"SELECT a.advisor_id, COUNT(user_log_id) " +
		"FROM user_log ul " +
		"JOIN advisor a ON ul.advisor_id = a.advisor_id " +
		"WHERE ul.action = ? AND ul.time > ? " +
		"GROUP BY a.advisor_id ";

	/** SQL query string for getting number of views per advisor at a school */
	private static final String COUNT_VIEWS_PER_ADVISOR_AT_A_SCHOOL_SQL = 
		"SELECT a.advisor_id, COUNT(user_log_id) " +
		"FROM user_log ul " +
		"JOIN advisor a ON ul.advisor_id = a.advisor_id " +
		"WHERE ul.action = ? AND ul.time > ? AND a.institution_id = ? " +
		"GROUP BY a.advisor_id ";

	/** SQL query string for getting number of mentors who viewed a resource at a school */
	private static final String COUNT_MENTORS_VIEWED_SQL =
		"SELECT ul.info, COUNT(DISTINCT ul.advisor_id) " +
		"FROM user_log ul " +
		"JOIN advisor a ON ul.advisor_id = a.advisor_id " +
		"WHERE ul.action = ? AND a.institution_id = ? AND ul.time > ? " + 
		"GROUP BY ul.info ";

	/** SQL query string for getting number of mentors who viewed a resource in system */
	private static final String COUNT_MENTORS_VIEWED_WHOLE_SYSTEM_SQL =
		"SELECT ul.info, COUNT(DISTINCT ul.advisor_id) " +
		"FROM user_log ul " +
		"WHERE ul.action = ? AND ul.time > ? " + 
		"GROUP BY ul.info ";

	/** {@inheritDoc} */
	@Override
	public ResourceItem get(Long id) {
		return (ResourceItem)get(ResourceItem.class, id);
	}

	/** {@inheritDoc} */
	@Override
	public ResourceItem find(Long id) {
		return (ResourceItem)find(ResourceItem.class, id);
	}
	
	/** {@inheritDoc} */
	@Override
	public List<ResourceItem> findAll() {
		return getHibernateTemplate().find("from " + ResourceItem.class.getName());
	}

	/** {@inheritDoc} */
	@Override
	public List<ResourceItem> findByAdvisorOrInstitution(AdvisorItem advisorItem, 
			InstitutionItem institutionItem) {
		Object[] params = new Object[] {advisorItem, institutionItem};
		List<ResourceItem> itemList = getHibernateTemplate().find(FIND_BY_ADVISOR_OR_INSTITUTION_HQL, params);
		return itemList;
	}

	/** {@inheritDoc} */
	@Override
	public List<ResourceItem> findUsableResources(PL2UserItem userItem) {
		// System admins get every resource unfiltered; everyone else gets the union built below.
		if (userItem.isSystemAdmin()) {
			return findAll();
		} else {
			List<ResourceItem> useableResources = new ArrayList<ResourceItem>();
			// 1) get all resources with system availability
			Object[] sysParams = new Object[0];
			// The HQL has no placeholders, hence the empty parameter array. These rows are added
			// first, and removeDuplicates keeps the first copy of each id, so the system-wide copy
			// is the one kept.
			useableResources.addAll(getHibernateTemplate().find(FIND_BY_SYSTEM_RESOURCES_HQL, sysParams));
	
			// 2) get the institution's resources
			InstitutionItem institutionItem = userItem.getInstitution();
			useableResources.addAll(getInstitutionResources(institutionItem));
			
			// 3) get the institution's mentors' resources if the user is an institution admin
			if (userItem.isInstitutionAdmin()) { 
				// Only institution admins see their mentors' resources. The mentor query already
				// excludes institution-owned and system-wide rows, but it can still overlap step 4
				// when the user is a mentor at this institution.
				useableResources.addAll(getMentorResources(institutionItem));
			}
	
			// 4) get the advisor's resources
			Long advisorId = (Long)userItem.getAdvisor().getId();
			// Non-system-admin users must have an advisor, because getAdvisor() is dereferenced
			// without a check. The advisor is loaded through the advisor DAO and bound as the HQL
			// parameter.
			AdvisorItem advisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);
			Object[] advParams = new Object[] {advisorItem};
			useableResources.addAll(getHibernateTemplate().find(FIND_BY_ADVISOR_RESOURCES_HQL, advParams));
			
			// 5) remove duplicates
			useableResources = removeDuplicates(useableResources);
			
			return useableResources;
		}
	}

	/* This method does the same thing as findUsableResources().
	 * @see edu.cmu.pl2.dao.ResourceDao#findViewableResources(edu.cmu.pl2.item.PL2UserItem)
	 */
	@Override
	public List<ResourceItem> findViewableResources(PL2UserItem userItem) {
		// Viewable and usable resources are the same set, so any change to findUsableResources
		// changes both.
		return findUsableResources(userItem);
	}

	/** {@inheritDoc} */
	@Override
	public List<ResourceItem> findEditableResources(PL2UserItem userItem) {
		if (userItem.isSystemAdmin()) {
			return findAll();
		} else {
			List<ResourceItem> editableResources = new ArrayList<ResourceItem>();
			// System-wide resources are never editable here. A plain mentor gets only their own
			// resources, and an institution admin also gets the institution's and its mentors'
			// resources.
			if (userItem.isInstitutionAdmin()) {
				// 1) get the institution's resources
				InstitutionItem institutionItem = userItem.getInstitution();
				editableResources.addAll(getInstitutionResources(institutionItem));
				// 2) get the institution's mentors' resources 
				editableResources.addAll(getMentorResources(institutionItem));
			}
			// 3) get the advisor's resources
			Long advisorId = (Long)userItem.getAdvisor().getId();
			AdvisorItem advisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);
			Object[] advParams = new Object[] {advisorItem};
			editableResources.addAll(getHibernateTemplate().find(FIND_BY_ADVISOR_RESOURCES_HQL, advParams));
			// 4) remove duplicates
			editableResources = removeDuplicates(editableResources);
			return editableResources;
		}
	}

	/**
	 * Finds the resources created by mentors at the given institution that are
	 * neither system-wide nor owned by the institution, using plain SQL.
	 */
	@Override
	public List<ResourceItem> getMentorResources(InstitutionItem institutionItem) { 
		List<ResourceItem> mentorResourcesAtSchool = 
			new ArrayList<ResourceItem>();
		ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
		Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(FIND_ALL_MENTOR_RESOURCES_AT_INSTITUTION);
		sqlQuery.setLong(0, (Long)institutionItem.getId()); // the "?" is 0-based.
		// Each row is a single scalar resource_id, so toString() yields the id whatever numeric
		// type the driver returns. A row that fails to parse or load is logged and skipped, and
		// the remaining rows are still returned.
		List<Object> results = sqlQuery.list();
		for (Object row : results) {
			try {
				Long resourceId = Long.parseLong(row.toString());
				mentorResourcesAtSchool.add(resDao.get(resourceId));
			} catch (Exception e) {
				logger.error(ServletHelper.stackTrace(e));
			}
		}
		// The session is released only after every row has been resolved through resDao.
		} finally {
			releaseSession(session);
		}
		return mentorResourcesAtSchool;
	}

	/** {@inheritDoc} */
	@Override
	public List<ResourceItem> getInstitutionResources(InstitutionItem institutionItem) { 
		Object[] params = new Object[] {institutionItem};
		// Rows with system_availability set are excluded here, so a resource that is both
		// institution-owned and system-wide arrives only through the system query.
		return getHibernateTemplate().find(FIND_INSTITUTION_RESOURCES_HQL, params);
	}

	/** {@inheritDoc} */
	@Override
	public List<ResourceItem> findUsableResources(PL2UserItem userItem,
			StrategyOptionItem strategyItem) {
		List<ResourceItem> usableResources = findUsableResources(userItem);
		List<ResourceItem> strategyResources = findByStrategyOption(strategyItem);
		// intersection of the two lists
		List<ResourceItem> canUseFromStrategy = new ArrayList<ResourceItem>();
		// The result follows the order of strategyResources, and membership uses ResourceItem's
		// equals. Repeats from the map table are kept because this list is not passed through
		// removeDuplicates.
		for (ResourceItem res : strategyResources) {
			if (usableResources.contains(res)) {
				canUseFromStrategy.add(res);
			}
		}
		return canUseFromStrategy;
	}

	/** {@inheritDoc} */
	@Override
	public List<ResourceItem> findByStrategyOption(StrategyOptionItem strategyItem) {
		List<ResourceItem> resources = new ArrayList<ResourceItem>();
		ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
		Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_STRATEGY_SQL);
		sqlQuery.setLong(0, (Long)strategyItem.getId());
		// The map table holds one row per category-strategy pairing, so a resource mapped under
		// several categories for the same strategy appears once per row.
		List<Object> results = sqlQuery.list();
		for (Object row : results) {
			try {
				Long resourceId = Long.parseLong(row.toString());
				resources.add(resDao.get(resourceId));
			} catch (Exception e) {
				logger.error("Exception getting strategy option in ResourceDao: " 
						+ ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return resources;
	}

	/** {@inheritDoc} */
	@Override
	public List<ResourceItem> findByAdvisor(AdvisorItem advisorItem) {
		Object[] params = new Object[] { advisorItem };
		List<ResourceItem> itemList = getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);
		return itemList;
	}

	/** {@inheritDoc} */
	@Override
	public List<ResourceItem> findByWizardDefault() {
		Object[] params = new Object[] {};
		List<ResourceItem> itemList = getHibernateTemplate().find(FIND_BY_WIZARD_DEFAULT_HQL, params);
		return itemList;
	}

	/** {@inheritDoc} */
	@Override
	public List<ResourceItem> findByResourceCategory(ResourceCategoryItem resourceCategoryItem) {
		List<ResourceItem> resources = new ArrayList<ResourceItem>();
		ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
		Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_RESOURCE_CATEGORY);
		sqlQuery.setLong(0, (Long)resourceCategoryItem.getId());
		List<Object> results = sqlQuery.list();
		for (Object row : results) {
			try {
				Long resourceId = Long.parseLong(row.toString());
				resources.add(resDao.get(resourceId));
			} catch (Exception e) {
				logger.error("Exception getting resources in ResourceDao: " 
						+ ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return resources;
	}

	/** {@inheritDoc} */
	@Override
	public List<StrategyOptionItem> findStrategies(ResourceItem resourceItem) {
		List<StrategyOptionItem> strategies = new ArrayList<StrategyOptionItem>();
		StrategyOptionDao stratDao = DaoFactory.DEFAULT.getStrategyOptionDao();
		Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(FIND_STRATEGIES_SQL);
		sqlQuery.setLong(0, (Long)resourceItem.getId());
		List<Object> results = sqlQuery.list();
		for (Object row : results) {
			try {
				// As with the resource lookups, a strategy can repeat if several map rows link it
				// to this resource.
				Long stratId = Long.parseLong(row.toString());
				strategies.add(stratDao.get(stratId));
			} catch (Exception e) {
				logger.error("Exception getting strategies in ResourceDao: " 
						+ ServletHelper.stackTrace(e));
			}
		} 
		} finally {
			releaseSession(session);
		}
		return strategies;
	}

	/** {@inheritDoc} */
	@Override
	public List<ResourceCategoryItem> findCategories(ResourceItem resourceItem) {
		List<ResourceCategoryItem> categories = new ArrayList<ResourceCategoryItem>();
		ResourceCategoryDao catDao = DaoFactory.DEFAULT.getResourceCategoryDao();
		Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(FIND_CATEGORIES_SQL);
		sqlQuery.setLong(0, (Long)resourceItem.getId());
		List<Object> results = sqlQuery.list();
		for (Object row : results) {
			try {
				// A category can repeat if several map rows link it to this resource.
				Long catId = Long.parseLong(row.toString());
				categories.add(catDao.get(catId));
			} catch (Exception e) {
				logger.error("Exception getting categories in ResourceDao: " 
						+ ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return categories;
	}

	/**
	 * Queries the number of times a mentor viewed a resource counting only
	 * mentors at the given institution.
	 * 
	 * @param institutionItem the InstitutionItem
	 * @param from the date from when to retrieve log messages
	 * @return Map of (Long) resource id --> (Integer) number of views
	 */
	@Override
	public Map<Long, Integer> numViews(InstitutionItem institutionItem, Date from) {
		Map<Long,Integer> numViews = new HashMap<Long,Integer>();
		// A null start date becomes the epoch, so every logged view is counted.
		if (from == null) {
			from = new Date(0);
		}
		Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(COUNT_VIEWS_SCHOOL_SQL);
		// Positional parameters must follow the order of the "?" marks in COUNT_VIEWS_SCHOOL_SQL:
		// action, institution, time. The action literal must match the value written to
		// user_log.action.
		sqlQuery.setString(0, "Resource Opened");
		sqlQuery.setLong(1, (Long)institutionItem.getId());
		// The SQL compares with a strict "time >", so a view logged exactly at from is not
		// counted.
		sqlQuery.setDate(2, from);
		List<Object> results = sqlQuery.list();		
		for (Object row : results) {
			try {
				Object[] rowVals = (Object[])row;
				// The info column holds text. Every character except digits and "." is removed;
				// for example, "id=42" becomes "42". If a "." survives or nothing is left,
				// parseLong throws and the row is logged and skipped.
				String idStr = rowVals[0].toString().replaceAll("[^\\d.]", "");
				// Because rows are grouped by the raw info text, two info values that reduce to
				// the same id overwrite each other here, and the last one read wins. A count above
				// Integer.MAX_VALUE makes parseInt throw, which drops that row.
				numViews.put(Long.parseLong(idStr), 
						Integer.parseInt(rowVals[1].toString()));
			} catch (Exception e) {
				logger.error("Exception getting number of views in ResourceDao: " 
						+ ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return numViews;
	}

	/**
	 * Queries the number of times mentors viewed all resources.
	 * 
	 * @param from the date from when to retrieve log messages
	 * @return Map of (Long) resource id --> (Integer) number of views
	 */
	@Override
	public Map<Long, Integer> numViews(Date from) {
		Map<Long,Integer> numViews = new HashMap<Long,Integer>();
		if (from == null) {
			from = new Date(0);
		}
		Session session = getSession();
		try {
		// Unlike the school query, this one has no join with advisor, so it counts log rows
		// whether or not their advisor_id matches an advisor.
		SQLQuery sqlQuery = session.createSQLQuery(COUNT_VIEWS_SQL);
		sqlQuery.setString(0, "Resource Opened");
		sqlQuery.setDate(1, from);
		List<Object> results = sqlQuery.list();		
		for (Object row : results) {
			try {
				Object[] rowVals = (Object[])row;
				String idStr = rowVals[0].toString().replaceAll("[^\\d.]", "");
				numViews.put(Long.parseLong(idStr), 
						Integer.parseInt(rowVals[1].toString()));
			} catch (Exception e) {
				logger.error("Exception getting number of views in ResourceDao: " 
						+ ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return numViews;
	}

	/**
	 * Queries the number of times mentors viewed all resources by school.
	 * 
	 * @param from the date from when to retrieve log messages
	 * @return Map of (Long) institution id --> (Integer) number of views
	 */
	@Override
	public Map<Long, Integer> numViewsPerSchool(Date from) {
		Map<Long,Integer> numViews = new HashMap<Long,Integer>();
		if (from == null) {
			from = new Date(0);
		}
		Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(COUNT_VIEWS_PER_SCHOOL_SQL);
		sqlQuery.setString(0, "Resource Opened");
		sqlQuery.setDate(1, from);
		List<Object> results = sqlQuery.list();		
		for (Object row : results) {
			try {
				Object[] rowVals = (Object[])row;
				// Institution ids come straight from a numeric column, so they are parsed without
				// stripping characters.
				numViews.put(Long.parseLong(rowVals[0].toString()), 
						Integer.parseInt(rowVals[1].toString()));
			} catch (Exception e) {
				logger.error("Exception getting number of views in ResourceDao: " 
						+ ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return numViews;
	}

	/**
	 * Queries the number of times mentors viewed all resources by advisor.
	 * 
	 * @param from the date from when to retrieve log messages
	 * @return Map of (Long) advisor id --> (Integer) number of views
	 */
	@Override
	public Map<Long, Integer> numViewsPerAdvisor(Date from) {
		Map<Long,Integer> numViews = new HashMap<Long,Integer>();
		if (from == null) {
			from = new Date(0);
		}
		Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(COUNT_VIEWS_PER_ADVISOR_SQL);
		sqlQuery.setString(0, "Resource Opened");
		sqlQuery.setDate(1, from);
		List<Object> results = sqlQuery.list();		
		for (Object row : results) {
			try {
				Object[] rowVals = (Object[])row;
				// Keys here are advisor ids, not resource ids.
				numViews.put(Long.parseLong(rowVals[0].toString()), 
						Integer.parseInt(rowVals[1].toString()));
			} catch (Exception e) {
				logger.error("Exception getting number of views in ResourceDao: " 
						+ ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return numViews;
	}

	/**
	 * Queries the number of times mentors viewed resources in a school.
	 * 
	 * @param from the date from when to retrieve log messages
	 * @param institutionItem the InstitutionItem for the school 
	 * @return Map of (Long) advisor id --> (Integer) number of views
	 */
	@Override
	public Map<Long, Integer> numViewsPerAdvisor(Date from, InstitutionItem institutionItem) {
		Map<Long,Integer> numViews = new HashMap<Long,Integer>();
		if (from == null) {
			from = new Date(0);
		}
		Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(COUNT_VIEWS_PER_ADVISOR_AT_A_SCHOOL_SQL);
		sqlQuery.setString(0, "Resource Opened");
		sqlQuery.setDate(1, from);
		// In this query the institution is the third parameter, after action and time. This order
		// differs from COUNT_VIEWS_SCHOOL_SQL, where it is second.
		sqlQuery.setLong(2, (Long)institutionItem.getId());
		List<Object> results = sqlQuery.list();		
		for (Object row : results) {
			try {
				Object[] rowVals = (Object[])row;
				numViews.put(Long.parseLong(rowVals[0].toString()), 
						Integer.parseInt(rowVals[1].toString()));
			} catch (Exception e) {
				logger.error("Exception getting number of views in ResourceDao: " 
						+ ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return numViews;
	}

	/**
	 * Queries the number of mentors who viewed a resource at least once 
	 * broken down by resource and for a particular institution.
	 * 
	 * @param institutionItem the InstitutionItem
	 * @param from the date from when to retrieve log messages
	 * @return Map of (Long) resource id --> (Integer) number of advisors
	 */
	@Override
	public Map<Long, Integer> numMentorsViewed(InstitutionItem institutionItem, Date from) {
		Map<Long,Integer> numMentors = new HashMap<Long,Integer>();
		if (from == null) {
			from = new Date(0);
		}
		Session session = getSession();
		try {
		// The query counts distinct advisor_id values, so a mentor who opened the same resource
		// several times counts once. Parameter order is action, institution, time.
		SQLQuery sqlQuery = session.createSQLQuery(COUNT_MENTORS_VIEWED_SQL);
		sqlQuery.setString(0, "Resource Opened");
		sqlQuery.setLong(1, (Long)institutionItem.getId());
		sqlQuery.setDate(2, from);
		List<Object> results = sqlQuery.list();		
		for (Object row : results) {
			try {
				Object[] rowVals = (Object[])row;
				String idStr = rowVals[0].toString().replaceAll("[^\\d.]", "");
				numMentors.put(Long.parseLong(idStr), 
						Integer.parseInt(rowVals[1].toString()));
			} catch (Exception e) {
				logger.error("Exception getting number of mentors who viewed a resource in ResourceDao: " 
						+ ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return numMentors;
	}

	/**
	 * Queries the number of mentors who viewed a resource at least once broken
	 * down by resource and for the whole system.
	 * 
	 * @param from the date from when to retrieve log messages
	 * @return Map of (Long) resource id --> (Integer) number of advisors
	 */
	@Override
	public Map<Long, Integer> numMentorsViewed(Date from) {
		Map<Long,Integer> numMentors = new HashMap<Long,Integer>();
		if (from == null) {
			from = new Date(0);
		}
		Session session = getSession();
		try {
		// Without the advisor join, every distinct advisor_id in the log is counted, including ids
		// that match no advisor row.
		SQLQuery sqlQuery = session.createSQLQuery(COUNT_MENTORS_VIEWED_WHOLE_SYSTEM_SQL);
		sqlQuery.setString(0, "Resource Opened");
		sqlQuery.setDate(1, from);
		List<Object> results = sqlQuery.list();		
		for (Object row : results) {
			try {
				Object[] rowVals = (Object[])row;
				String idStr = rowVals[0].toString().replaceAll("[^\\d.]", "");
				numMentors.put(Long.parseLong(idStr), 
						Integer.parseInt(rowVals[1].toString()));
			} catch (Exception e) {
				logger.error("Exception getting number of mentors who viewed a resource in ResourceDao: " 
						+ ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return numMentors;
	}

	/**
	 * {@inheritDoc} 
	 * Keeps the first resource seen for each resource id.
	 */
	@Override
	public List<ResourceItem> removeDuplicates(List<ResourceItem> resources) {
		// Input order is preserved and the first item with each id wins. An empty list returns an
		// empty list. A null id is tracked like any other key, so only the first item with a null
		// id is kept.
		HashSet<Long> usedIds = new HashSet<Long>();
		ArrayList<ResourceItem> uniqueResources = new ArrayList<ResourceItem>();
		for (ResourceItem resource : resources){
			Long resourceId = (Long)resource.getId();
			if(!usedIds.contains(resourceId)) {
				usedIds.add(resourceId);
				uniqueResources.add(resource);
			}
		}
		return uniqueResources;
	}
	
}
