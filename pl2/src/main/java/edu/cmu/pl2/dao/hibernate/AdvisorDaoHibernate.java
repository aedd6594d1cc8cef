/*
 * Reads advisor records through Hibernate. Lookups by id go to the inherited get/find, and list
 * queries run HQL through the Hibernate template. Only findAll and findByInstitution filter out
 * advisors whose inactive_flag is set. findAdvisorsByGroupAdmin instead runs native SQL on its own
 * session to collect advisor ids, then loads each advisor through get.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class AdvisorDaoHibernate extends AbstractDaoHibernate
                                 implements AdvisorDao {

    private static final String FIND_ALL_ACTIVE_HQL =
        "from AdvisorItem advisor "
        + "WHERE (inactive_flag IS NULL OR inactive_flag = 0)";

    private static final String FIND_BY_INSTITUTION_HQL =
        "from AdvisorItem advisor where institution_id = ? AND "
        + "(inactive_flag IS NULL OR inactive_flag = 0)";

    /**
     * Returns the distinct ids of every member of every group where the given advisor has is_admin
     * = 1, and this includes the admin. Example: admin 5 administers group 1 with members {5,7}
     * and group 2 with members {5,8}, giving {5,7,8}.
     */
    private static final String FIND_ADVISORS_THEY_ARE_ADMINS_OF_SQL =
        "SELECT DISTINCT(a.advisor_id) " +
        "FROM advisor a JOIN advisor_group_map m ON m.advisor_id = a.advisor_id " +
        "WHERE m.group_id IN " +
        "(SELECT group_id FROM advisor_group_map WHERE advisor_id = ? AND is_admin = 1) ";

    /** Get the advisor with the ID specified. */
    @Override public AdvisorItem get(Long id) { return (AdvisorItem)get(AdvisorItem.class, id); }

    /** Find the advisor with the ID specified. */
    @Override public AdvisorItem find(Long id) {return (AdvisorItem)find(AdvisorItem.class, id); }

    /** Find all active advisor records in the system. */
    @Override
    public List<AdvisorItem> findAll() {
        List<AdvisorItem> itemList = getHibernateTemplate().find(FIND_ALL_ACTIVE_HQL);
        return itemList;
    }

    /** Find the advisor by the anonymous ID given. */
    @Override
    public List<AdvisorItem> findByAnonId(String anonId) {
        // Has no inactive filter, so inactive advisors with this anonId are returned too, and the
        // result may hold more than one row.
        return (List<AdvisorItem>)getHibernateTemplate().find(
                "from AdvisorItem advisor where advisor.anonId = ?", anonId );
    }

    /**  Find all active advisors by institution */
    @Override
    public List<AdvisorItem> findByInstitution(InstitutionItem institutionItem) {
        // The institution fills the single positional ? in FIND_BY_INSTITUTION_HQL.
        Object[] args = { institutionItem };
        List<AdvisorItem> itemList = getHibernateTemplate().find(FIND_BY_INSTITUTION_HQL, args);
        return itemList;
    }


    /** Retrieve all advisors, including inactive. */
    @Override
    public List<AdvisorItem> findAllIncludingInactive() {
        return (List<AdvisorItem>)getHibernateTemplate().find(
                "from " + AdvisorItem.class.getName());
    }

    /** Find all members of all groups for which this Advisor is an admin. */
    @Override
    public List<AdvisorItem> findAdvisorsByGroupAdmin(AdvisorItem groupAdminAdvisor) {
        List<AdvisorItem> advisorItems = new ArrayList<AdvisorItem>();

        Session session = getSession();
        try {
            SQLQuery sqlQuery = session.createSQLQuery(FIND_ADVISORS_THEY_ARE_ADMINS_OF_SQL);
            // The one ? is bound at position 0, and the cast needs the id to be a Long.
            sqlQuery.setLong(0, ((Long) groupAdminAdvisor.getId()).longValue());
            List<Object> results = sqlQuery.list();
            for (Object row : results) {
                try {
                    // Parsing through toString accepts whatever numeric type the driver returns
                    // for the id column. If a row fails to parse or load, it is logged and
                    // skipped, so the list can be shorter than the query result.
                    Long advisorId = Long.parseLong(row.toString());
                    advisorItems.add(get(advisorId));
                } catch (Exception e) {
                    logger.error(ServletHelper.stackTrace(e));
                }
            }
        } finally {
            // Runs in finally so the session is released even when the query or the cast throws.
            releaseSession(session);
        }
        return advisorItems;
    }
}
