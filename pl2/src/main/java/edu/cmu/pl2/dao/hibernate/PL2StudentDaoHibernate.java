package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Data access object for the Student objects.
 *
 */
public class PL2StudentDaoHibernate extends AbstractDaoHibernate implements PL2StudentDao {

    /** HQL query used by the findAll() method. */
    private static final String FIND_ALL_ACTIVE_HQL = "from PL2StudentItem student WHERE (inactive_flag IS NULL OR inactive_flag = 0)";

    /** HQL query used by the findByInstitution() method. */
    private static final String FIND_BY_INSTITUTION_HQL =
            "from PL2StudentItem student where institution_id = ? AND (inactive_flag IS NULL OR inactive_flag = 0)";

    /** SQL query to find students that they are admins of. */
    private static final String FIND_STUDENTS_THEY_ARE_ADMINS_OF_SQL =
            "SELECT DISTINCT(s.student_id) FROM student s"
            + " JOIN student_group_map m ON m.student_id = s.student_id"
            + " WHERE m.group_id IN"
            + " (SELECT group_id FROM advisor_group_map WHERE advisor_id = ? AND is_admin = 1) ";

    /** SQL query to find students that they are NOT admins of. */
    private static final String FIND_STUDENTS_THEY_ARE_NOT_ADMINS_OF_SQL =
            "SELECT DISTINCT(s.student_id) FROM student s"
            + " LEFT JOIN student_group_map m ON m.student_id = s.student_id"
            + " WHERE NOT EXISTS (SELECT 1 FROM student_group_map m2 JOIN advisor_group_map a ON a.group_id = m2.group_id"
            + " WHERE m2.student_id = s.student_id AND a.advisor_id = ? AND a.is_admin = 1)"
            + " AND s.institution_id = ? AND (s.inactive_flag = 0 OR s.inactive_flag IS NULL) ";

    /**
     * Get the Student with the given ID.
     *
     * @param id the ID of the given Student
     * @return the Student with the given ID
     */
    public PL2StudentItem get(Long id) {
        return (PL2StudentItem)get(PL2StudentItem.class, id);
    }

    /**
     * Get the Student with the given ID.
     *
     * @param id the ID of the given Student
     * @return the Student with the given ID
     */
    public PL2StudentItem find(Long id) {
        return (PL2StudentItem)find(PL2StudentItem.class, id);
    }

    /**
     * Return a list of all Student that are not flagged as inactive.
     *
     * @return a list of Student items
     */
    public List<PL2StudentItem> findAll() {
        // A student counts as active when inactive_flag is NULL or 0.
        List<PL2StudentItem> itemList
             = (List<PL2StudentItem>)getHibernateTemplate().find(FIND_ALL_ACTIVE_HQL);
        return itemList;
    }

    /**
     * Return the Students with the given anonId.
     *
     * @param anonId the anonymous id
     * @return a list of Student items
     */
    public List<PL2StudentItem> findByAnonId(String anonId) {
        // Several students can share an anonId, so all matches are returned.
        return (List<PL2StudentItem>)getHibernateTemplate().find(
            "from PL2StudentItem student where student.anonId = ?",
            anonId);
    }

    /**
     * Find active Students for a given institution.
     * @param institutionItem the Institution associated with the Students
     * @return a list of Student items
     */
    public List<PL2StudentItem> findByInstitution(InstitutionItem institutionItem) {
        Object[] params = {institutionItem};
        List<PL2StudentItem> itemList =
                (List<PL2StudentItem>)getHibernateTemplate().find(FIND_BY_INSTITUTION_HQL, params);
        return itemList;
    }

    /**
     * Find all Students including inactive.
     * @return a list of Student items
     */
    public List<PL2StudentItem> findAllIncludingInactive() {
        // No inactive_flag filter is applied here, unlike findAll().
        return (List<PL2StudentItem>)getHibernateTemplate().find("from " +
                                                                 PL2StudentItem.class.getName());
    }

    /**
     * Find students that are in a group that this group admin advisor is an admin of.
     * @param groupAdminAdvisor the advisor who is admin of the students' groups
     * @return a list of Student items
     */
    public List<PL2StudentItem> findStudentsByGroupAdmin(AdvisorItem groupAdminAdvisor) {
        List<PL2StudentItem> studentItems = new ArrayList<PL2StudentItem>();
        Session session = getSession();
        try {
        // A student in several of this advisor's admin groups joins once per group, so DISTINCT
        // returns each id once. Inactive students and students from any institution are included,
        // because the query has no such filter.
        SQLQuery sqlQuery = session.createSQLQuery(FIND_STUDENTS_THEY_ARE_ADMINS_OF_SQL);
        sqlQuery.setLong(0, (Long)groupAdminAdvisor.getId());
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                // Students are loaded one by one by id. An id that fails to parse or load is
                // logged and left out.
                Long studentId = Long.parseLong(row.toString());
                studentItems.add(this.get(studentId));
            } catch (Exception e) {
                logger.error(ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return studentItems;
    }

    /**
     * Find active students at this institution that are NOT in groups that this teacher advisor
     * is admin of.
     * @param advisor the advisor whose admin groups are excluded
     * @return a list of Student items
     */
    public List<PL2StudentItem> findStudentsOutsideMyGroups(AdvisorItem advisor) {
        List<PL2StudentItem> studentItems = new ArrayList<PL2StudentItem>();
        Session session = getSession();
        try {
        // The LEFT JOIN keeps students with no group (group_id IS NULL). The test is made per
        // student over all of their groups, so a student in any of this advisor's admin groups
        // is left out, even when also in another group.
        SQLQuery sqlQuery = session.createSQLQuery(FIND_STUDENTS_THEY_ARE_NOT_ADMINS_OF_SQL);
        // Index 0 is the advisor id for the subquery and index 1 is the institution id. The
        // advisor must have an institution.
        sqlQuery.setLong(0, (Long)advisor.getId());
        sqlQuery.setLong(1, (Long)advisor.getInstitution().getId());
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                Long studentId = Long.parseLong(row.toString());
                studentItems.add(this.get(studentId));
            } catch (Exception e) {
                logger.error(ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return studentItems;
    }


}
