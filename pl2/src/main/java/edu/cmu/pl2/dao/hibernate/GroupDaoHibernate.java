/*
 * Reads group records: by id, all of them, by institution, or by name without regard to case, all
 * through HQL on the inherited Hibernate template. The groups an advisor administers come from
 * native SQL on a session that is released in a finally block. That lookup fetches distinct group
 * ids from advisor_group_map where is_admin is 1, then loads each group with get.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.GroupDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.GroupItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Implementation of the GroupDao interface.
 *
 */
public class GroupDaoHibernate extends AbstractDaoHibernate
    implements GroupDao {

    /**
     * The single positional parameter takes an InstitutionItem.
     */
    private static final String FIND_BY_INSTITUTION_HQL =
        "from GroupItem student where institution_id = ?";
    private static final String FIND_BY_NAME_QUERY =
        "from GroupItem iItem where lower(name) = ?";
    
    /** Query to find which groups an advisor is an admin of. */
    private static final String FIND_GROUPS_THEY_ARE_ADMINS_OF_SQL =
        "SELECT DISTINCT(m.group_id) "
        + "FROM advisor_group_map m "
        + "WHERE m.is_admin = 1 "
        + "and m.advisor_id = ? ";

    /** {@inheritDoc} */
    public GroupItem get(Long id) {
        return (GroupItem)get(GroupItem.class, id);
    }

    /** {@inheritDoc} */
    public GroupItem find(Long id) {
        return (GroupItem)find(GroupItem.class, id);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<GroupItem> findAll() {
        // The HQL is built from the fully qualified class name, so every group is returned.
        return getHibernateTemplate().find("from "
                                           + GroupItem.class.getName());
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<GroupItem> findAllByInstitution(InstitutionItem institution) {

        Object[] params = { institution };
        List<GroupItem> itemList =
                getHibernateTemplate().find(FIND_BY_INSTITUTION_HQL, params);
        return itemList;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public List<GroupItem> findByName(String name) {

        // the query compares against the lower-cased column
        Object[] params = { name == null ? null : name.toLowerCase() };
        // For example, "Algebra A" is bound as "algebra a" and matches a stored "ALGEBRA A" or
        // "algebra A". A null name is bound as null.
        return getHibernateTemplate().find(FIND_BY_NAME_QUERY, params);
    }

    /** {@inheritDoc} */
    public List<GroupItem> findByAdmin(AdvisorItem groupAdminAdvisor) {
        // Rows that fail to parse or load are logged and skipped, so the list may be shorter than
        // the number of ids found.
        List<GroupItem> groupItems = new ArrayList<GroupItem>();
        // Run a native SQL query with parameter
        Session session = getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(FIND_GROUPS_THEY_ARE_ADMINS_OF_SQL);
        // The only ? is at index 0, and groupAdminAdvisor must not be null because its id is read
        // directly.
        sqlQuery.setLong(0, (Long)groupAdminAdvisor.getId());
        List<Object> results = sqlQuery.list();
        // DISTINCT in the query means each group id comes back once, so no group is added twice.
        for (Object row : results) {
            try {
                Long groupId = Long.parseLong(row.toString());
                groupItems.add(get(groupId));
            } catch (Exception e) {
                logger.error(ServletHelper.stackTrace(e));
            }
        }
        } finally {
            // The session is returned even when the query throws.
            releaseSession(session);
        }
        return groupItems;
    }

}
