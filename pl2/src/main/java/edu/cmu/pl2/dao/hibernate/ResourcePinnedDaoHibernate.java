package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.ResourcePinnedDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourcePinnedItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * This is the DaoHibernate to find information about resource_pinned objects.
 */
public class ResourcePinnedDaoHibernate extends AbstractDaoHibernate implements ResourcePinnedDao {

    
    /** query to produce the list of pins for a given resource */
    private static final String FIND_BY_RESOURCE_HQL = 
        "from ResourcePinnedItem resource_pinned where resource_id = ?";

    /** query to produce the list of pins from a given advisor */
    private static final String FIND_BY_ADVISOR_HQL = 
        "from ResourcePinnedItem resource_pinned where advisor_id = ?";

    /** query to produce the list of pins for a given advisor and resource */
    private static final String FIND_BY_ADVISOR_AND_RESOURCE_HQL = 
        "from ResourcePinnedItem resource_pinned where advisor_id = ? AND resource_id = ?";

    /** query to find number pinned for a given resource at an institution, after a given date */
    private static final String COUNT_PINS_AT_SCHOOL_SQL =
        "SELECT COUNT(pin.resource_pinned_id) FROM resource_pinned pin " +
        "JOIN advisor a ON pin.advisor_id = a.advisor_id " +
        "WHERE pin.resource_id = ? AND a.institution_id = ? AND pin.date_pinned > ? ";

    /** query to find number pinned for all resources at an institution, after a given date */
    private static final String COUNT_PINS_AT_SCHOOL_ALL_RESOURCES_SQL =
        "SELECT pin.resource_id, COUNT(pin.resource_pinned_id) FROM resource_pinned pin " +
        "JOIN advisor a ON pin.advisor_id = a.advisor_id " +
        "WHERE a.institution_id = ? AND pin.date_pinned > ? " +
        "GROUP BY pin.resource_id ";

    /** query to find number pinned for all resources globally, after a given date */
    private static final String COUNT_PINS_ALL_RESOURCES_SQL =
        "SELECT pin.resource_id, COUNT(pin.resource_pinned_id) FROM resource_pinned pin " +
        "WHERE pin.date_pinned > ? " +
        "GROUP BY pin.resource_id ";

    /** query to find number pinned at each institution, after a given date */
    private static final String COUNT_PINS_AT_ALL_SCHOOLS_SQL =
        "SELECT a.institution_id, COUNT(pin.resource_pinned_id) FROM resource_pinned pin " +
        "JOIN advisor a ON pin.advisor_id = a.advisor_id " +
        "WHERE pin.date_pinned > ? " +
        "GROUP BY a.institution_id";

    /** query to find number pinned by all advisors, after a given date */
    private static final String COUNT_PINS_BY_ADVISORS_SQL =
        "SELECT a.advisor_id, COUNT(pin.resource_pinned_id) FROM resource_pinned pin " +
        "JOIN advisor a ON pin.advisor_id = a.advisor_id " +
        "WHERE pin.date_pinned > ? " +
        "GROUP BY a.advisor_id";

    /** query to find number pinned by all advisors at a given school, after a given date */
    private static final String COUNT_PINS_BY_ADVISORS_AT_A_SCHOOL_SQL =
        "SELECT a.advisor_id, COUNT(pin.resource_pinned_id) FROM resource_pinned pin " +
        "JOIN advisor a ON pin.advisor_id = a.advisor_id " +
        "WHERE pin.date_pinned > ? AND a.institution_id = ? " +
        "GROUP BY a.advisor_id";
    
    /**
     * Default constructor
     */
    public ResourcePinnedDaoHibernate() {
    }

    @Override
    public ResourcePinnedItem get(Long id) {
        return (ResourcePinnedItem) get(ResourcePinnedItem.class, id);
    }

    @Override
    public ResourcePinnedItem find(Long id) {
        return (ResourcePinnedItem) find(ResourcePinnedItem.class, id);
    }

    /**
     * Gets a list of all the resource pins.
     * @return a list of resource pin items
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<ResourcePinnedItem> findAll() {
        // Builds the HQL from the mapped class's fully qualified name, so every resource pin loads
        // with no filter and no ordering.
        return getHibernateTemplate().find("from " + ResourcePinnedItem.class.getName()); 
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ResourcePinnedItem> findByResource(ResourceItem resourceItem) {
        // The item fills the single positional ? compared with resource_id, so callers pass the
        // resource entity itself, not its id.
        Object[] params = { resourceItem };
        List<ResourcePinnedItem> itemList = getHibernateTemplate().find(FIND_BY_RESOURCE_HQL, params);
        return itemList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ResourcePinnedItem> findByAdvisor(AdvisorItem advisorItem) {
        Object[] params = { advisorItem };
        List<ResourcePinnedItem> itemList = getHibernateTemplate().find(FIND_BY_ADVISOR_HQL, params);
        return itemList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ResourcePinnedItem> findByAdvisorAndResource(AdvisorItem advisorItem, ResourceItem resourceItem) {
        // Order matters: the advisor fills the first ? (advisor_id) and the resource the second
        // (resource_id). Several pins can match, so a list comes back.
        Object[] params = { advisorItem, resourceItem };
        List<ResourcePinnedItem> itemList = getHibernateTemplate().find(FIND_BY_ADVISOR_AND_RESOURCE_HQL, params);
        return itemList;
    }

    /**
     * Counts pins of one resource made by advisors of one institution after the given date.
     * Returns 0 when nothing matches or the count cannot be parsed.
     */
    @Override
    public Integer numPinned(ResourceItem resourceItem, InstitutionItem institutionItem, Date from) {
        // If the date is null, use a very early date to consider any and all entries.
        Integer numPinned = 0;
        // The query uses date_pinned > from, so a pin stamped exactly at from is not counted; the
        // epoch fallback leaves out only rows at or before the epoch.
        from = (from == null) ?  (from = new Date(0)) : from;
        
        Session session = getSession();

        // A null resourceItem or a null institutionItem would throw a NullPointerException
        // at this step, so they must be checked for before calling this method.
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_PINS_AT_SCHOOL_SQL);
        // Parameter indexes are zero-based and follow the ? order in COUNT_PINS_AT_SCHOOL_SQL:
        // resource, institution, date.
        sqlQuery.setLong(0, (Long) resourceItem.getId());
        sqlQuery.setLong(1, (Long) institutionItem.getId());
        // setDate binds Hibernate's date type, which drops the time of day, so only the day of
        // from takes part in the comparison.
        sqlQuery.setDate(2,from);
        // One COUNT column with no GROUP BY gives exactly one scalar row, so this loop runs once.
        List<Object> results = sqlQuery.list();
        for(Object row : results) {
            try {
                // The Java type of the count depends on the driver, so it goes through toString
                // and parseInt; on failure the error is logged and 0 is returned.
                numPinned = Integer.parseInt(row.toString());
            } catch (Exception e) {
                logger.error("Exception getting number pinned in ResourcePinnedDao: " 
                        + ServletHelper.stackTrace(e));
            }
        }
        
        } finally {
            releaseSession(session);
        }
        return numPinned;
    }

    @Override
    public Map<Long,Integer> numPinned(InstitutionItem institutionItem, Date from) {
        Map<Long,Integer> numPinned = new HashMap<Long,Integer>();
        
        // If the date is null, use a very early date to consider any and all entries.
        from = (from == null) ?  (from = new Date(0)) : from;
        
        Session session = getSession();
        
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_PINS_AT_SCHOOL_ALL_RESOURCES_SQL);
        // The institution comes first here, then the date, matching the ? order in
        // COUNT_PINS_AT_SCHOOL_ALL_RESOURCES_SQL.
        sqlQuery.setLong(0, (Long) institutionItem.getId());
        sqlQuery.setDate(1,from);
        List<Object> results = sqlQuery.list();
        for(Object row : results) {
            try {
                // Two selected columns make each row an Object[]: index 0 is resource_id, index 1
                // the count.
                Object[] rowVals = (Object[]) row;
                // A group with a null resource_id is skipped instead of being parsed.
                if(rowVals[0] == null) {
                    continue;
                }
                // GROUP BY on resource_id gives each key once, so put never overwrites an earlier
                // count.
                numPinned.put(
                        Long.parseLong(rowVals[0].toString()), 
                        Integer.parseInt(rowVals[1].toString())
                        );
            } catch (Exception e) {
                logger.error("Exception getting number pinned in ResourcePinnedDao: " 
                        + ServletHelper.stackTrace(e));
            }
        }
        
        } finally {
            releaseSession(session);
        }
        return numPinned;
    }

    @Override
    public Map<Long,Integer> numPinned(Date from) {
        Map<Long,Integer> numPinned = new HashMap<Long,Integer>();
        
        // If the date is null, use a very early date to consider any and all entries.
        from = (from == null) ?  (from = new Date(0)) : from;
        
        Session session = getSession();
        
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_PINS_ALL_RESOURCES_SQL);
        sqlQuery.setDate(0,from);
        List<Object> results = sqlQuery.list();
        for(Object row : results) {
            try {
                Object[] rowVals = (Object[]) row;
                // There is no null check on resource_id here: a null value throws on toString, and
                // that row is logged and left out.
                numPinned.put(
                        Long.parseLong(rowVals[0].toString()), 
                        Integer.parseInt(rowVals[1].toString())
                        );
            } catch (Exception e) {
                logger.error("Exception getting number pinned in ResourcePinnedDao: " 
                        + ServletHelper.stackTrace(e));
            }
        }
        
        } finally {
            releaseSession(session);
        }
        return numPinned;
    }

    @Override
    public Map<Long,Integer> numPinnedAtSchools(Date from) {
        Map<Long,Integer> numPinned = new HashMap<Long,Integer>();
        
        // If the date is null, use a very early date to consider any and all entries.
        from = (from == null) ?  (from = new Date(0)) : from;
        
        Session session = getSession();
        
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_PINS_AT_ALL_SCHOOLS_SQL);
        sqlQuery.setDate(0,from);
        List<Object> results = sqlQuery.list();
        for(Object row : results) {
            try {
                Object[] rowVals = (Object[]) row;
                // A null institution_id group throws on toString; the exception is logged and that
                // group is left out.
                numPinned.put(
                        Long.parseLong(rowVals[0].toString()), 
                        Integer.parseInt(rowVals[1].toString())
                        );
            } catch (Exception e) {
                logger.error("Exception getting number pinned in ResourcePinnedDao: " 
                        + ServletHelper.stackTrace(e));
            }
        }
        
        } finally {
            releaseSession(session);
        }
        return numPinned;
    }
    
    @Override
    public Map<Long,Integer> numPinnedByAdvisors(Date from) {
        Map<Long,Integer> numPinned = new HashMap<Long,Integer>();

        // If the date is null, use a very early date to consider any and all entries.
        from = (from == null) ?  (from = new Date(0)) : from;
        
        Session session = getSession();

        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_PINS_BY_ADVISORS_SQL);
        sqlQuery.setDate(0,from);
        List<Object> results = sqlQuery.list();
        for(Object row : results) {
            try {
                Object[] rowVals = (Object[]) row;
                numPinned.put(
                        Long.parseLong(rowVals[0].toString()), 
                        Integer.parseInt(rowVals[1].toString())
                        );
            } catch (Exception e) {
                logger.error("Exception getting number pinned in ResourcePinnedDao: " 
                        + ServletHelper.stackTrace(e));
            }
        }
        
        } finally {
            releaseSession(session);
        }
        return numPinned;
    }
    
    @Override
    public Map<Long,Integer> numPinnedByAdvisors(Date from, InstitutionItem institutionItem) {
        Map<Long,Integer> numPinned = new HashMap<Long,Integer>();

        // If the date is null, use a very early date to consider any and all entries.
        from = (from == null) ?  (from = new Date(0)) : from;
        
        Session session = getSession();

        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_PINS_BY_ADVISORS_AT_A_SCHOOL_SQL);
        // In this query the date comes before the institution, so the indexes are swapped compared
        // with COUNT_PINS_AT_SCHOOL_ALL_RESOURCES_SQL. Keep them in step with the SQL text.
        sqlQuery.setDate(0,from);
        sqlQuery.setLong(1,(Long) institutionItem.getId());
        List<Object> results = sqlQuery.list();
        for(Object row : results) {
            try {
                Object[] rowVals = (Object[]) row;
                numPinned.put(
                        Long.parseLong(rowVals[0].toString()), 
                        Integer.parseInt(rowVals[1].toString())
                        );
            } catch (Exception e) {
                logger.error("Exception getting number pinned in ResourcePinnedDao: " 
                        + ServletHelper.stackTrace(e));
            }
        }
        
        } finally {
            releaseSession(session);
        }
        return numPinned;
    }
}
