package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.ResourceAssignedItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Hibernate specific implementation of The ResourceAssigned DAO.
 */

public class ResourceAssignedDaoHibernate
    extends AbstractDaoHibernate
    implements ResourceAssignedDao
{

    /** query to find by resource */
    private static final String  FIND_BY_RESOURCE_HQL =
        "from ResourceAssignedItem resource_assigned where resource_id = ? ";

    /** query to find by student */
    private static final String  FIND_BY_STUDENT_HQL =
        "from ResourceAssignedItem resource_assigned where student_id = ?";

    /** query to find by advisor */
    private static final String  FIND_BY_ADVISOR_HQL =
        "from ResourceAssignedItem resource_assigned where advisor_id = ?";

    /** query to find by advisor and student */
    private static final String  FIND_BY_ADVISOR_AND_STUDENT_HQL =
        "from ResourceAssignedItem resource_assigned where advisor_id = ?"+
        " and student_id = ?";

    /** query to find by advisor and student and resource */
    private static final String  FIND_BY_ADVISOR_AND_STUDENT_AND_RESOURCE_HQL =
        "from ResourceAssignedItem resource_assigned where advisor_id = ?"+
        " and student_id = ? and resource_id = ?";

    /** query to find by advisor and student and resource and booleans */
    private static final String  FIND_BY_ADVISOR_AND_STUDENT_AND_RESOURCE_AND_USED_HQL =
        "from ResourceAssignedItem resource_assigned "
        + "where advisor_id = ? and student_id = ? and resource_id = ?"
        + " and used = ? and assigned = ? ";

    /** query to find by advisor and student, assigned and not used */
    private static final String  FIND_BY_ADVISOR_AND_STUDENT_ASSIGNED_NOT_USED_HQL =
        "from ResourceAssignedItem resource_assigned "
            + "where advisor_id = ? and student_id = ? and assigned = 1 and used = 0 ";

    /** query to find by student, assigned and not used */
    private static final String  FIND_BY_STUDENT_ASSIGNED_NOT_USED_HQL =
        "from ResourceAssignedItem resource_assigned "
            + "where student_id = ? and assigned = 1 and used = 0 ";

    /** query to find by student and advisor and used */
    private static final String  FIND_BY_ADVISOR_AND_STUDENT_USED_HQL =
        "from ResourceAssignedItem resource_assigned "
            + "where advisor_id = ? and student_id = ? and used = 1 ";

    /** query to find by advisor and resource */
    private static final String  FIND_BY_ADVISOR_AND_RESOURCE_USED_HQL =
        "from ResourceAssignedItem resource_assigned where advisor_id = ?"+
        " and resource_id = ? ";


    /** sql to count number of uses of a resource at a school */
    private static final String  COUNT_USES_AT_SCHOOL_SQL =
        "SELECT count(ra.resource_assigned_id) FROM resource_assigned ra JOIN advisor a "+
        "ON ra.advisor_id = a.advisor_id WHERE ra.resource_id = ? AND ra.used = 1 "+
        "AND institution_id = ? AND date_used > ? ";

    /** sql to count number of uses of each resource at a school */
    private static final String  COUNT_USES_AT_SCHOOL_ALL_RESOURCES_SQL =
        "SELECT ra.resource_id, count(ra.resource_assigned_id) FROM resource_assigned ra "
 + "JOIN advisor a ON ra.advisor_id = a.advisor_id "
 + "WHERE ra.used = 1 AND institution_id = ? AND date_used "
 + "> ? GROUP BY ra.resource_id ";

    /** sql to count number of uses of each resource at any school */
    private static final String  COUNT_USES_ALL_RESOURCES_SQL =
        "SELECT ra.resource_id, count(ra.resource_assigned_id) FROM resource_assigned ra "
        + "WHERE ra.used = 1 AND date_used > ? GROUP BY ra.resource_id ";

    /** sql to count number of assignments of a resource at a school */
    private static final String  COUNT_ASSIGNED_AT_SCHOOL_SQL =
        "SELECT count(ra.resource_assigned_id) FROM resource_assigned ra JOIN advisor a "+
        "ON ra.advisor_id = a.advisor_id WHERE ra.resource_id = ? AND ra.assigned = 1 "+
        "AND a.institution_id = ? AND ra.date_assigned > ? ";

    /** sql to count number of assignments of each resource at a school */
    private static final String  COUNT_ASSIGNED_AT_SCHOOL_ALL_RESOURCES_SQL =
        "SELECT ra.resource_id, count(ra.resource_assigned_id) FROM resource_assigned ra "
 + "JOIN advisor a ON ra.advisor_id = a.advisor_id "
        + "WHERE ra.assigned = 1 "
 + "AND a.institution_id = ? AND ra.date_assigned > ? GROUP BY ra.resource_id ";

    /** sql to count number of assignments of each resource at any school */
    private static final String  COUNT_ASSIGNED_ALL_RESOURCES_SQL =
        "SELECT ra.resource_id, count(ra.resource_assigned_id) FROM resource_assigned ra "
        + "WHERE ra.assigned = 1 AND ra.date_assigned > ? GROUP BY ra.resource_id ";

    /** sql to count number of assignments at schools */
    private static final String  COUNT_NUM_ASSIGNED_AT_SCHOOLS_SQL =
        "SELECT a.institution_id, count(ra.resource_assigned_id) FROM resource_assigned ra "+
        "JOIN advisor a ON ra.advisor_id = a.advisor_id WHERE ra.assigned = 1 "+
        "AND ra.date_assigned > ? GROUP BY a.institution_id";

    /** sql to count number of assignments by advisors */
    private static final String  COUNT_NUM_ASSIGNED_BY_ADVISORS_SQL =
        "SELECT a.advisor_id, count(ra.resource_assigned_id) FROM resource_assigned ra "+
        "JOIN advisor a ON ra.advisor_id = a.advisor_id WHERE ra.assigned = 1 "+
        "AND ra.date_assigned > ? GROUP BY a.advisor_id";

    /** sql to count number of assignments by advisors at a school */
    private static final String  COUNT_NUM_ASSIGNED_BY_ADVISORS_AT_A_SCHOOL_SQL =
        "SELECT a.advisor_id, count(ra.resource_assigned_id) FROM resource_assigned ra "+
        "JOIN advisor a ON ra.advisor_id = a.advisor_id WHERE ra.assigned = 1 "+
        "AND ra.date_assigned > ? AND a.institution_id = ? GROUP BY a.advisor_id";

    /** sql to count number of assignments per students at a school */
    private static final String  COUNT_NUM_ASSIGNED_PER_STUDENT_AT_A_SCHOOL_SQL =
        "SELECT s.student_id, count(ra.resource_assigned_id) FROM resource_assigned ra "+
        "JOIN student s ON ra.student_id = s.student_id WHERE ra.assigned = 1 "+
        "AND ra.date_assigned > ? AND s.institution_id = ? GROUP BY s.student_id";

    /** sql to count number of uses at schools */
    private static final String  COUNT_NUM_USES_AT_SCHOOLS_SQL =
        "SELECT a.institution_id, count(ra.resource_assigned_id) FROM resource_assigned ra "+
        "JOIN advisor a ON ra.advisor_id = a.advisor_id WHERE ra.used = 1 "+
        "AND ra.date_used > ? GROUP BY a.institution_id";

    /** sql to count number of uses by advisors */
    private static final String  COUNT_NUM_USES_BY_ADVISORS_SQL =
        "SELECT a.advisor_id, count(ra.resource_assigned_id) FROM resource_assigned ra "+
        "JOIN advisor a ON ra.advisor_id = a.advisor_id WHERE ra.used = 1 "+
        "AND ra.date_used > ? GROUP BY a.advisor_id";

    /** sql to count number of uses by advisors at a school */
    private static final String  COUNT_NUM_USES_BY_ADVISORS_AT_A_SCHOOL_SQL =
        "SELECT a.advisor_id, count(ra.resource_assigned_id) FROM resource_assigned ra "+
        "JOIN advisor a ON ra.advisor_id = a.advisor_id WHERE ra.used = 1 "+
        "AND ra.date_used > ? AND a.institution_id = ? GROUP BY a.advisor_id";

    /** sql to count number of uses per students at a school */
    private static final String  COUNT_NUM_USES_PER_STUDENT_AT_A_SCHOOL_SQL =
        "SELECT s.student_id, count(ra.resource_assigned_id) FROM resource_assigned ra "+
        "JOIN student s ON ra.student_id = s.student_id WHERE ra.used = 1 "+
        "AND ra.date_used > ? AND s.institution_id = ? GROUP BY s.student_id";

    /**
     * Returns a ResourceAssignedItem.
     * @param id the id.
     * @return the ResourceAssignedItem.
     */
    public ResourceAssignedItem get(Long id) {
        return (ResourceAssignedItem) get(ResourceAssignedItem.class, id);
    }

    /**
     * Finds a ResourceAssignedItem.
     * @param id the id.
     * @return the ResourceAssignedItem.
     */
    public ResourceAssignedItem find(Long id) {
        return (ResourceAssignedItem) find(ResourceAssignedItem.class, id);
    }

    /**
     * Finds all ResourceAssignedItems.
     * @return the ResourceAssignedItems.
     */
    @SuppressWarnings("unchecked")
    public List<ResourceAssignedItem> findAll() {
        // The HQL names the entity by its fully qualified class name and applies no filter, so
        // every row is loaded.
        return (List<ResourceAssignedItem>) getHibernateTemplate().find(
            "from " + ResourceAssignedItem.class.getName());
    }

    /**
     * Finds an ResourceAssignedItems by resource.
     * @param resourceItem the ResourceItem.
     * @return the ResourceAssignedItems.
     */
    @SuppressWarnings("unchecked")
    public List<ResourceAssignedItem> findByResource(ResourceItem resourceItem) {
        Object[]                       params   = new Object[] {resourceItem};
        List<ResourceAssignedItem>     itemList = (List<ResourceAssignedItem>)
            getHibernateTemplate().find(FIND_BY_RESOURCE_HQL, params);

        return itemList;
    }

    /**
     * Finds an ResourceAssignedItems by students.
     * @param studentItem the PL2StudentItem.
     * @return the ResourceAssignedItems.
     */
    @SuppressWarnings("unchecked")
    public List<ResourceAssignedItem> findByStudent(PL2StudentItem studentItem) {
        Object[]                       params   = new Object[] {studentItem};
        List<ResourceAssignedItem>     itemList = (List<ResourceAssignedItem>)
            getHibernateTemplate().find(FIND_BY_STUDENT_HQL, params);

        return itemList;
    }

    /**
     * Finds an ResourceAssignedItems by Advisors.
     * @param advisorItem the AdvisorItem.
     * @return the ResourceAssignedItems.
     */
    @SuppressWarnings("unchecked")
    public List<ResourceAssignedItem> findByAdvisor(AdvisorItem advisorItem) {
        Object[]                       params   = new Object[] {advisorItem};
        List<ResourceAssignedItem>     itemList = (List<ResourceAssignedItem>)
            getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);

        return itemList;
    }

    /**
     * Finds an ResourceAssignedItems by Advisors and student.
     * @param advisorItem the AdvisorItem.
     * @param studentItem the PL2StudentItem.
     * @return the ResourceAssignedItems.
     */
    @SuppressWarnings("unchecked")
    public List<ResourceAssignedItem> findByAdvisorAndStudent(
        AdvisorItem advisorItem, PL2StudentItem studentItem)
    {
        // The array order must match the placeholders: advisor, then student.
        Object[]                       params   =
            new Object[] {advisorItem, studentItem};
        List<ResourceAssignedItem>     itemList = (List<ResourceAssignedItem>)
            getHibernateTemplate().find(FIND_BY_ADVISOR_AND_STUDENT_HQL, params);

        return itemList;
    }

    /**
     * Finds an ResourceAssignedItems by Advisors and student and resource.
     * @param advisorItem the AdvisorItem.
     * @param studentItem the PL2StudentItem.
     * @param resourceItem the ResourceItem.
     * @return the ResourceAssignedItems.
     */
    @SuppressWarnings("unchecked")
    public List<ResourceAssignedItem> findByAdvisorAndStudentAndResource(
        AdvisorItem advisorItem, PL2StudentItem studentItem, ResourceItem resourceItem)
    {
        // The array order must match the placeholders: advisor, student, then resource.
        Object[]                       params   =
            new Object[] {advisorItem, studentItem, resourceItem};
        List<ResourceAssignedItem>     itemList = (List<ResourceAssignedItem>)
            getHibernateTemplate().find(FIND_BY_ADVISOR_AND_STUDENT_AND_RESOURCE_HQL, params);

        return itemList;
    }

    /**
     * Finds an ResourceAssignedItems by Advisors and student and resource and booleans.
     * @param advisorItem the AdvisorItem.
     * @param studentItem the PL2StudentItem.
     * @param resourceItem the ResourceItem.
     * @param used Whether or not the resource was used.
     * @param assigned Whether or not the resource was assigned.
     * @return the ResourceAssignedItems.
     */
    @SuppressWarnings("unchecked")
    public List<ResourceAssignedItem>
            findByAdvisorAndStudentAndResource(
        AdvisorItem advisorItem, PL2StudentItem studentItem, ResourceItem resourceItem,
            Boolean used, Boolean assigned)
    {
        // Order must be advisor, student, resource, used, assigned, because the HQL tests used
        // before assigned. Swapping the two Booleans changes the result without any error. A null
        // flag is compared with "= null", which matches no row.
        Object[]                       params   =
            new Object[] {advisorItem, studentItem, resourceItem, used, assigned};
        List<ResourceAssignedItem>     itemList = (List<ResourceAssignedItem>)
            getHibernateTemplate().find(
                    FIND_BY_ADVISOR_AND_STUDENT_AND_RESOURCE_AND_USED_HQL, params);

        return itemList;
    }

    /**
     * Gets the list of resources that were assigned, but not used, by
     * advisor, by student.
     * @param advisorItem The advisor in question.
     * @param studentItem The student in question.
     * @return The items.
     */
    @SuppressWarnings("unchecked")
    public List<ResourceAssignedItem> getAssignedButNotUsed(AdvisorItem advisorItem,
            PL2StudentItem studentItem)
    {
        // Assigned is tested as assigned = 1 and not used as used = 0, so a row whose used flag is
        // null is not returned.
        Object[]                       params   = new Object[] {advisorItem, studentItem};
        List<ResourceAssignedItem>     itemList = (List<ResourceAssignedItem>)
            getHibernateTemplate().find(FIND_BY_ADVISOR_AND_STUDENT_ASSIGNED_NOT_USED_HQL,
                    params);

        return itemList;
    }
    /**
     * Gets the list of resources that were assigned, but not used,
     * by student.
     * @param studentItem student in question.
     * @return The items.
     */
    @SuppressWarnings("unchecked")
    public List<ResourceAssignedItem> getAssignedButNotUsed(PL2StudentItem studentItem) {
        // Unlike the two-argument overload, this one covers the student's rows under every
        // advisor.
        Object[]                       params   = new Object[] {studentItem};
        List<ResourceAssignedItem>     itemList = (List<ResourceAssignedItem>)
            getHibernateTemplate().find(FIND_BY_STUDENT_ASSIGNED_NOT_USED_HQL,
                    params);

        return itemList;
    }

    /**
     * Gets the list of resources that were used, by advisor, by student.
     * @param advisorItem the AdvisorItem.
     * @param studentItem The student in question.
     * @return The items.
     */
    @SuppressWarnings("unchecked")
    public List<ResourceAssignedItem> getUsed(AdvisorItem advisorItem, PL2StudentItem studentItem) {
        // Only used = 1 is tested, so a used row is returned whether or not it is marked assigned.
        Object[]                       params   = new Object[] {advisorItem, studentItem};
        List<ResourceAssignedItem>     itemList = (List<ResourceAssignedItem>)
            getHibernateTemplate().find(FIND_BY_ADVISOR_AND_STUDENT_USED_HQL,
                    params);

        return itemList;
    }

    /**
     * Finds an ResourceAssignedItems by Advisors and resource.
     * @param advisorItem the AdvisorItem.
     * @param resourceItem The ResourceItem.
     * @return the ResourceAssignedItems.
     */
    @SuppressWarnings("unchecked")
    public List<ResourceAssignedItem> findByAdivsorAndResource(
        AdvisorItem advisorItem, ResourceItem resourceItem)
    {
        // FIND_BY_ADVISOR_AND_RESOURCE_USED_HQL has no used condition, so every row for this
        // advisor and resource is returned, used or not.
        Object[]                       params   =
            new Object[] {advisorItem, resourceItem};
        List<ResourceAssignedItem>     itemList = (List<ResourceAssignedItem>)
            getHibernateTemplate().find(FIND_BY_ADVISOR_AND_RESOURCE_USED_HQL, params);

        return itemList;
    }

    /**
     * Count how many times a resource has been used at a school.
     * @param resourceItem the ResourceItem
     * @param institutionItem the InstitutionItem
     * @param from Date to start tabulation
     * @return Number of uses at the school
     */
    public Integer numUses(ResourceItem resourceItem,
            InstitutionItem institutionItem, Date from) {

        // The result stays 0 when the query returns no row or the count cannot be parsed.
        Integer numUses = 0;

        // Check the argument
        if (from == null) {
            // Starting at the epoch means every row whose date column is later is counted. A row
            // with a null date never passes the > test.
            from = new Date(0);
        }

        Session session = getSession();

        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_USES_AT_SCHOOL_SQL);

        // Setters follow the ? order in COUNT_USES_AT_SCHOOL_SQL: resource, then institution, then
        // date. Both items must be non-null and return a Long id, or the cast or unboxing throws
        // before the query runs.
        sqlQuery.setLong(0, (Long)resourceItem.getId());
        sqlQuery.setLong(1, (Long)institutionItem.getId());
        // setDate binds only the date, without its time of day, and the SQL keeps rows dated
        // strictly later than it. The same binding is used in every counting method below.
        sqlQuery.setDate(2, from);

        List<Object> results = (List<Object>)sqlQuery.list();
        // A single count query yields one scalar row, so the loop normally runs once. If more rows
        // came back, the last one would win. A value that fails to parse is logged, and the result
        // stays at its previous value.
        for (Object row : results) {
            // Process each row
            try {
                // Parsing through toString works whatever numeric type the driver returns for
                // count(). A count above Integer.MAX_VALUE throws NumberFormatException, which is
                // only logged.
                numUses = Integer.parseInt(row.toString());
            } catch(Exception e) {
                logger.error("Exception getting number of usess in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numUses;
    }

    /**
     * Count how many times each resource has been used at a school.
     * @param institutionItem the InstitutionItem
     * @param from Date to start tabulation
     * @return Number of uses for each resource at the school
     */
    public Map<Long,Integer> numUses(InstitutionItem institutionItem, Date from) {

        Map<Long,Integer> numUses = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_USES_AT_SCHOOL_ALL_RESOURCES_SQL);

        // The institution fills the first placeholder and the date the second, matching
        // COUNT_USES_AT_SCHOOL_ALL_RESOURCES_SQL.
        sqlQuery.setLong(0, (Long)institutionItem.getId());
        sqlQuery.setDate(1, from);

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                // Rows with a null resource id are skipped without logging. The other map methods
                // lack this check, so a null id there throws inside the try, is logged, and the
                // row is dropped.
                if(rowVals[0]==null) continue;
                // Keys are resource ids and values are row counts. For example, rows (7, 3) and
                // (9, 1) give {7=3, 9=1}. A resource with no qualifying row is absent from the map
                // rather than mapped to 0. A row that fails to parse is logged and dropped, while
                // the remaining rows are still added.
                numUses.put(Long.parseLong(rowVals[0].toString()),
                            Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number of uses in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numUses;

    }

    /**
     * Count how many times each resource has been used.
     * @param from Date to start tabulation
     * @return Number of uses for each resource
     */
    public Map<Long,Integer> numUses(Date from) {

        Map<Long,Integer> numUses = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        // There is no join with advisor here, so rows from every school count, including rows
        // whose advisor_id matches no advisor row.
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_USES_ALL_RESOURCES_SQL);

        sqlQuery.setDate(0, from);

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                // A null resource id makes toString throw inside the try, so the row is logged and
                // dropped.
                numUses.put(Long.parseLong(rowVals[0].toString()),
                            Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number of uses in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numUses;

    }

    /**
     * Count how many times a resource has been assigned at a school.
     * @param resourceItem the ResourceItem
     * @param institutionItem the InstitutionItem
     * @param from Date to start tabulation
     * @return Number of assignments at the school
     */
    public Integer numAssigned(ResourceItem resourceItem,
            InstitutionItem institutionItem, Date from) {

        Integer numAssigned = 0;

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        // Assignment counts test assigned = 1 against date_assigned, while the use counts test
        // used = 1 against date_used. Each count filters on its own flag and date only.
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_ASSIGNED_AT_SCHOOL_SQL);

        // Order is resource, then institution, then date, as in COUNT_ASSIGNED_AT_SCHOOL_SQL. Both
        // items must be non-null with Long ids.
        sqlQuery.setLong(0, (Long)resourceItem.getId());
        sqlQuery.setLong(1, (Long)institutionItem.getId());
        sqlQuery.setDate(2, from);

        List<Object> results = (List<Object>)sqlQuery.list();
        for (Object row : results) {
            // Process each row
            try {
                // This holds the last parsed row. If parsing fails, the count stays 0 and the
                // error is logged.
                numAssigned = Integer.parseInt(row.toString());
            } catch(Exception e) {
                logger.error("Exception getting number assigned in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numAssigned;
    }

    /**
     * Count how many times each resource has been assigned at a school.
     * @param institutionItem the InstitutionItem
     * @param from Date to start tabulation
     * @return Number of assignments for each resource at the school
     */
    public Map<Long,Integer> numAssigned(InstitutionItem institutionItem, Date from) {

        Map<Long,Integer> numAssigned = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_ASSIGNED_AT_SCHOOL_ALL_RESOURCES_SQL);

        // The institution comes first and the date second, matching
        // COUNT_ASSIGNED_AT_SCHOOL_ALL_RESOURCES_SQL.
        sqlQuery.setLong(0, (Long)institutionItem.getId());
        sqlQuery.setDate(1, from);

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                // Rows with a null resource id are skipped quietly, as in the per-school use
                // count.
                if(rowVals[0]==null) continue;
                numAssigned.put(Long.parseLong(rowVals[0].toString()),
                                Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number assigned in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numAssigned;

    }

    /**
     * Count how many times each resource has been assigned.
     * @param from Date to start tabulation
     * @return Number of assignments for each resource
     */
    public Map<Long,Integer> numAssigned(Date from) {

        Map<Long,Integer> numAssigned = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        // There is no join with advisor, so assignments from every school count, including rows
        // with no matching advisor.
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_ASSIGNED_ALL_RESOURCES_SQL);

        sqlQuery.setDate(0, from);

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                // Keys are resource ids across all schools. A null id is logged and the row is
                // dropped.
                numAssigned.put(Long.parseLong(rowVals[0].toString()),
                                Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number assigned in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numAssigned;

    }

    /**
     * Count how many times resources has been assigned for each school.
     * @param from Date to start tabulation
     * @return Number of assignments for each school
     */
    public Map<Long,Integer> numAssignedAtSchools(Date from) {

        Map<Long,Integer> numAssigned = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        // "School" here is the advisor's institution, so an assignment counts toward the school of
        // the advisor who made it.
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_ASSIGNED_AT_SCHOOLS_SQL);

        sqlQuery.setDate(0, from);

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                // Keys are institution ids. A school with no assignment after from does not
                // appear.
                numAssigned.put(Long.parseLong(rowVals[0].toString()),
                                Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number assigned in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numAssigned;

    }

    /**
     * Count how many times resources have been assigned by each advisor.
     * @param from Date to start tabulation
     * @return Number of assignments by each advisor
     */
    public Map<Long,Integer> numAssignedByAdvisors(Date from) {

        Map<Long,Integer> numAssigned = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_ASSIGNED_BY_ADVISORS_SQL);

        sqlQuery.setDate(0, from);

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                // Keys are advisor ids, and each advisor is counted across all schools.
                numAssigned.put(Long.parseLong(rowVals[0].toString()),
                                Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number assigned in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numAssigned;

    }

    /**
     * Count how many times resources have been assigned by each advisor at a school
     * @param from Date to start tabulation
     * @param institutionItem the InstitutionItem
     * @return Number of assignments by each advisor
     */
    public Map<Long,Integer> numAssignedByAdvisors(Date from, InstitutionItem institutionItem) {

        Map<Long,Integer> numAssigned = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_ASSIGNED_BY_ADVISORS_AT_A_SCHOOL_SQL);

        // Here the date is the first placeholder and the institution the second. This is the
        // reverse of numUses and numAssigned for a school, so each setter index has to follow its
        // own SQL string.
        sqlQuery.setDate(0, from);
        sqlQuery.setLong(1, (Long)institutionItem.getId());

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                numAssigned.put(Long.parseLong(rowVals[0].toString()),
                                Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number assigned in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numAssigned;

    }

    /**
     * Count how many times resources have been assigned to each student at a school
     * @param from Date to start tabulation
     * @param institutionItem the InstitutionItem
     * @return Number of assignments for each student
     */
    public Map<Long,Integer> numAssignedPerStudent(Date from, InstitutionItem institutionItem) {

        Map<Long,Integer> numAssigned = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        // This query joins student instead of advisor, so "school" here is the student's
        // institution, not the advisor's.
        SQLQuery sqlQuery = session.createSQLQuery(
             COUNT_NUM_ASSIGNED_PER_STUDENT_AT_A_SCHOOL_SQL);

        sqlQuery.setDate(0, from);
        // The institution is the second placeholder, after the date.
        sqlQuery.setLong(1, (Long)institutionItem.getId());

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                // Keys are student ids. For example, two assignment rows for student 5 give {5=2}.
                // A student with no assignment after from is absent.
                numAssigned.put(Long.parseLong(rowVals[0].toString()),
                                Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number assigned in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numAssigned;

    }

    /**
     * Count how many times resources has been used for each school.
     * @param from Date to start tabulation
     * @return Number of usages for each school
     */
    public Map<Long,Integer> numUsesAtSchools(Date from) {

        Map<Long,Integer> numUses = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        // A use counts toward the advisor's institution, and only rows with used = 1 and date_used
        // after from are included.
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_USES_AT_SCHOOLS_SQL);

        sqlQuery.setDate(0, from);

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                // Keys are institution ids. A school with no use after from does not appear.
                numUses.put(Long.parseLong(rowVals[0].toString()),
                                Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number used in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numUses;

    }

    /**
     * Count how many times resources have been used by each advisor.
     * @param from Date to start tabulation
     * @return Number of usages by each advisor
     */
    public Map<Long,Integer> numUsesByAdvisors(Date from) {

        Map<Long,Integer> numUses = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_USES_BY_ADVISORS_SQL);

        sqlQuery.setDate(0, from);

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                // Keys are advisor ids, with uses counted across every school.
                numUses.put(Long.parseLong(rowVals[0].toString()),
                                Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number used in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numUses;

    }

    /**
     * Count how many times resources have been used by each advisor at a school
     * @param from Date to start tabulation
     * @param institutionItem the InstitutionItem
     * @return Number of uses by each advisor
     */
    public Map<Long,Integer> numUsesByAdvisors(Date from, InstitutionItem institutionItem) {

        Map<Long,Integer> numUses = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        SQLQuery sqlQuery = session.createSQLQuery(
             COUNT_NUM_USES_BY_ADVISORS_AT_A_SCHOOL_SQL);

        // The date comes first, then the institution, matching
        // COUNT_NUM_USES_BY_ADVISORS_AT_A_SCHOOL_SQL.
        sqlQuery.setDate(0, from);
        sqlQuery.setLong(1, (Long)institutionItem.getId());

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                // Keys are advisor ids at this institution. Advisors with no use after from are
                // absent.
                numUses.put(Long.parseLong(rowVals[0].toString()),
                                Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number used in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numUses;

    }

    /**
     * Count how many times resources have been used by each student at a school
     * @param from Date to start tabulation
     * @param institutionItem the InstitutionItem
     * @return Number of uses per student
     */
    public Map<Long,Integer> numUsesPerStudents(Date from, InstitutionItem institutionItem) {

        Map<Long,Integer> numUses = new HashMap<Long,Integer>();

        // Check the argument
        if (from == null) {
            from = new Date(0);
        }

        Session session = getSession();

        try {
        // This query joins student, so a use counts toward the student's institution. The
        // per-advisor and per-school use counts go by the advisor's institution.
        SQLQuery sqlQuery = session.createSQLQuery(
             COUNT_NUM_USES_PER_STUDENT_AT_A_SCHOOL_SQL);

        sqlQuery.setDate(0, from);
        // The institution is the second placeholder, after the date.
        sqlQuery.setLong(1, (Long)institutionItem.getId());

        List<Object> results = (List<Object>)sqlQuery.list();

        for (Object row : results) {
            // Process each row
            try {
                Object[] rowVals = (Object[])row;
                // Keys are student ids. A student with no use after from is absent.
                numUses.put(Long.parseLong(rowVals[0].toString()),
                                Integer.parseInt(rowVals[1].toString()));
            } catch(Exception e) {
                logger.error("Exception getting number used in ResourceAssignedDao: "
                        + ServletHelper.stackTrace(e));
            }
        }

        } finally {
            releaseSession(session);
        }

        return numUses;

    }

}
