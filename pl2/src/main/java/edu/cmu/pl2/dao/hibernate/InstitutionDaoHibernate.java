package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.EdTechDao;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.EdTechItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * This is the Hibernate implementation for the InstitutionDao interface.
 */
public class InstitutionDaoHibernate extends AbstractDaoHibernate
		implements InstitutionDao {

	/**
	 * Only rows whose independent column is 0 match; no parameters are bound.
	 */
	private static final String FIND_NON_INDEPENDENT_QUERY =
		"from InstitutionItem iItem where independent = 0";
	
	/**
	 * The stored name is lower-cased before comparing, so a caller's name only matches if it is
	 * already lower case.
	 */
	private static final String FIND_BY_NAME_QUERY =
		"from InstitutionItem iItem where lower(name) = ?";
	
	/**
	 * Native SQL: DISTINCT gives each EdTech id once, even when many students of the institution
	 * used it.
	 */
	private static final String FIND_EDTECHS_BY_INSTITUION =
		"SELECT DISTINCT map.edtech_id " +
		"FROM student_edtech_map map, student s, institution i " +
		"WHERE map.student_id = s.student_id " +
		"and s.institution_id = i.institution_id " +
		"and i.institution_id = ? ";

	/**
	 * Default constructor.
	 */
	public InstitutionDaoHibernate() {}

	/**
	 * Get the Institution associated with the specified ID.
	 * @param id The specified institution id.
	 * @return an InstitutionItem
	 */
	public InstitutionItem get(Long id) {
		return (InstitutionItem) super.get(InstitutionItem.class, id);
	}

	/**
	 * Find the Institution associated with the specified ID.
	 * @param id The specified institution id.
	 * @return an InstitutionItem
	 */
	public InstitutionItem find(Long id) {
		return (InstitutionItem) super.find(InstitutionItem.class, id);
	}

	/**
	 * Returns all institutions.
	 * @return A list of institution items.
	 */
	@SuppressWarnings("unchecked")
	public List<InstitutionItem> findAll() {
		return (List<InstitutionItem>)
			getHibernateTemplate().find("from " + InstitutionItem.class.getName());
	}

	/**
	 * Returns all non-independent institutions.
	 * @return A list of institution items.
	 */
	@SuppressWarnings("unchecked")
	public List<InstitutionItem> findAllNonIndependent() {
		Object[] params = {};
		return (List<InstitutionItem>)
			getHibernateTemplate().find(FIND_NON_INDEPENDENT_QUERY, params);
	}
	
	/**
	 * Returns all institutions with specified name.
	 * @param name Name of institution.
	 * @return A list of institution items.
	 */
	@SuppressWarnings("unchecked")
	public List<InstitutionItem> findByName(String name) {
		Object[] params = {name};
		return (List<InstitutionItem>)
			getHibernateTemplate().find(FIND_BY_NAME_QUERY, params);
	}
	
	/**
	 * Find all EdTechs that students have used from a particular institution.
	 * @param institutionItem the institution we use to find EdTechs
	 * @return a list of EdTechItems used by students from the specified institution
	 */
	public List<EdTechItem> findEdTechsUsed(InstitutionItem institutionItem) {
		List<EdTechItem> edTechList = new ArrayList<EdTechItem>();
		final EdTechDao edTechDao = DaoFactory.DEFAULT.getEdTechDao();
		final Session session = getSession();
		try {
		SQLQuery sqlQuery = session.createSQLQuery(FIND_EDTECHS_BY_INSTITUION);
		// Index 0 binds the single positional parameter to the institution's id, which getId()
		// must return as a Long.
		sqlQuery.setLong(0, (Long) institutionItem.getId());
		List<Object> results = sqlQuery.list();
		// Each row holds one edtech_id column and is parsed through its string form. A row that
		// fails is logged and skipped, so the result can hold fewer items than ids.
		for (Object row : results) {
			try {
				Long edTechId = Long.parseLong(row.toString());
				EdTechItem edTechItem = edTechDao.get(edTechId);
				edTechList.add(edTechItem);
			} catch (Exception e) {
				logger.error("Exception getting EdTech in " +
						"InstituionDao.findEdTechsUsed: " + ServletHelper.stackTrace(e));
			}
		}
		} finally {
			releaseSession(session);
		}
		return(edTechList);
	}
	
}
