/*
 * Loads EdTechItem records through Hibernate by id, by name, as a default picked by the name
 * "MATHia", and as the set linked to an advisor's or an institution's students. The advisor and
 * institution lookups run native SQL that returns only distinct edtech ids, then load each entity
 * by id through the EdTechDao obtained from DaoFactory.DEFAULT. Each of those lookups opens its
 * own session and releases it in a finally block.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.EdTechDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.EdTechItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Dao class for EdTechItem.
 * 
 */
public class EdTechDaoHibernate extends AbstractDaoHibernate
        implements EdTechDao {
    /** Find EdTech by name query. */
    private static final String FIND_BY_NAME_HQL =
        "FROM EdTechItem edtech WHERE name = ?";

    /** Find EdTech by advisor query, skipping inactive students. */
    private static final String FIND_BY_ADVISOR_SQL =
        "SELECT DISTINCT ed.edtech_id " +
        "FROM edtech ed " +
        "JOIN student_edtech_map stu_ed ON stu_ed.edtech_id=ed.edtech_id " +
        "JOIN advisor_student_map adv_stu ON stu_ed.student_id=adv_stu.student_id " +
        "JOIN student stu ON stu_ed.student_id=stu.student_id " +
        "WHERE (stu.inactive_flag = 0 OR stu.inactive_flag IS NULL) " +
        "and adv_stu.advisor_id = ? ";

    /**
     * Unlike the advisor query, this one has no inactive_flag filter, so ed techs used only by
     * inactive students are still returned.
     */
    private static final String FIND_BY_INSTITUTION_SQL =
        "SELECT DISTINCT ed.edtech_id " +
        "FROM edtech ed " +
        "JOIN student_edtech_map stu_ed ON stu_ed.edtech_id=ed.edtech_id " +
        "JOIN student s ON s.student_id=stu_ed.student_id " +
        "WHERE s.institution_id = ? ";
    
    /**
     * Get the EdTechItem for a given id.
     * @param id the id
     * @return an EdTechItem
     */
    public EdTechItem get(Long id) {
        return (EdTechItem)get(EdTechItem.class, id);
    }

    /**
     * Find the EdTechItem for a given id.
     * @param id the id
     * @return an EdTechItem
     */
    public EdTechItem find(Long id) {
        return (EdTechItem)find(EdTechItem.class, id);
    }

    /**
     * Find all EdTechItem.
     * @return a list of EdTechItem
     */
    @SuppressWarnings("unchecked")
    public List<EdTechItem> findAll() {
        return getHibernateTemplate().find("from " + EdTechItem.class.getName());
    }

    /**
     * Gets the default 'ed tech'.
     * At this time that is the MATHia EdTech.
     * @return the default EdTech
     */
    public EdTechItem getDefault() {
        EdTechItem result = null;
        // The name query has no ordering, so when several rows share the name, the query does not
        // fix which one comes first.
        List<EdTechItem> defaultEdTech = findByName("MATHia");
        if (defaultEdTech != null && defaultEdTech.size() != 0) {
            result = defaultEdTech.get(0);
            // The first match is reloaded by its id through get, and that result is returned; when
            // nothing matches, result is still null.
            return get((Long)result.getId());
        }
        return result;
    }
    
    /**
     * Find the EdTechItems for a name.
     * @param in the name
     * @return the list of EdTechItems
     */
    @SuppressWarnings("unchecked")
    public List<EdTechItem> findByName(String in) {
        // The name fills the single positional ? in FIND_BY_NAME_HQL, so the match is exact.
        final Object[] params = new Object[] { in };
        List<EdTechItem> itemList =
            (List<EdTechItem>)getHibernateTemplate().find(FIND_BY_NAME_HQL, params);
        return itemList;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public List<EdTechItem> findByAdvisor(AdvisorItem advisorItem) {
        List<EdTechItem> edTechList = new ArrayList<EdTechItem>();
        EdTechDao edTechDao = DaoFactory.DEFAULT.getEdTechDao();

        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_ADVISOR_SQL);
        // The advisor id is unboxed here, so a null advisor or null id throws
        // NullPointerException; the finally block still releases the session.
        sqlQuery.setLong(0, ((Long)advisorItem.getId()).longValue());
        
        // Each row holds only the one selected edtech_id column, not an entity.
        List<Object> results = (List<Object>)sqlQuery.list();
        for (Object row : results) {
            try {
                // Parsing the string form accepts whichever numeric type the driver returns for
                // the id column.
                Long edTechId = Long.parseLong(row.toString());
                edTechList.add(edTechDao.get(edTechId));
            } catch (Exception e) {
                logger.error(ServletHelper.stackTrace(e));
            }
        }
        } finally {
            // Releasing in finally frees the session even when the query itself throws.
            releaseSession(session);
        }
        return edTechList;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public List<EdTechItem> findByInstitution(InstitutionItem institutionItem) {
        List<EdTechItem> edTechList = new ArrayList<EdTechItem>();
        EdTechDao edTechDao = DaoFactory.DEFAULT.getEdTechDao();

        Session session = getSession();
        try {
        // Same id-then-load pattern as findByAdvisor, bound to the institution id instead.
        SQLQuery sqlQuery = session.createSQLQuery(FIND_BY_INSTITUTION_SQL);
        sqlQuery.setLong(0, ((Long)institutionItem.getId()).longValue());
        
        List<Object> results = (List<Object>)sqlQuery.list();
        for (Object row : results) {
            try {
                Long edTechId = Long.parseLong(row.toString());
                edTechList.add(edTechDao.get(edTechId));
            } catch (Exception e) {
                logger.error(ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return edTechList;
    }

}
