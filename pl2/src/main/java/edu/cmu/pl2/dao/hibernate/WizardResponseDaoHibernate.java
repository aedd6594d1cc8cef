/*
 * Reads wizard responses through Hibernate. HQL finders return entities filtered by resource
 * category, wizard session, student or advisor, and native SQL methods return counts as maps keyed
 * by id. Each counting query keeps only the response with the highest wizard_response_id for each
 * wizard session and resource category pair. It drops that response unless its date is after the
 * cutoff, then groups by institution, advisor or student. All counting methods follow one pattern:
 * turn a null cutoff into the epoch, bind parameters by position, make each two-column row a map
 * entry, and release the session in a finally block.
 */
package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.WizardResponseDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.WizardResponseItem;
import edu.cmu.pl2.item.WizardSessionItem;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Implementation of WizardResponseDao interface using Hibernate.
 */
public class WizardResponseDaoHibernate extends AbstractDaoHibernate
        implements WizardResponseDao {
    // HQL to find wizard responses by resource category
    private static final String FIND_BY_RESOURCE_CATEGORY_HQL =
        "from WizardResponseItem wizard_response where resource_category_id = ?";

    // HQL to find all wizard responses for a wizard session
    private static final String FIND_BY_WIZARD_RESPONSE_HQL =
        "from WizardResponseItem wizard_response where wizard_session_id = ?";

    // HQL to find the most recent response for a given category in a wizard session
    private static final String FIND_MOST_RECENT_RESPONSE_HQL =
        "from WizardResponseItem wizard_response where wizard_session_id = ? and resource_category_id = ? "
        + " ORDER BY date DESC "
        + " LIMIT 1 ";

    // HQL to find wizard responses by student
    private static final String FIND_BY_STUDENT_HQL =
        "from WizardResponseItem wizard_response where student_id = ?";

    // HQL to find wizard responses by advisor
    private static final String FIND_BY_ADVISOR_HQL =
        "from WizardResponseItem wizard_response where advisor_id = ?";

    // Returns the institution_id and number of latest wizard responses per session and category (column 0, 1)
    private static final String COUNT_NUM_RESPONSES_PER_SCHOOLS_SQL = 
        "SELECT a.institution_id, count(wr.wizard_response_id) "
        + "FROM wizard_response wr "
        + "JOIN advisor a ON wr.advisor_id = a.advisor_id "
        + "INNER JOIN (SELECT MAX(wizard_response_id) AS max_wiz_id FROM wizard_response "
        + "GROUP BY wizard_session_id, resource_category_id) m "
        + "On m.max_wiz_id = wr.wizard_response_id "
        + "WHERE wr.date > ? "
        + "GROUP BY a.institution_id";

    // Returns the advisor_id and number of latest wizard responses per session and category (column 0, 1)
    private static final String COUNT_NUM_RESPONSES_PER_ADVISOR_SQL = 
        "SELECT a.advisor_id, count(wr.wizard_response_id) "
        + "FROM wizard_response wr "
        + "JOIN advisor a ON wr.advisor_id = a.advisor_id "
        + "INNER JOIN (SELECT MAX(wizard_response_id) AS max_wiz_id FROM wizard_response "
        + "GROUP BY wizard_session_id, resource_category_id) m "
        + "On m.max_wiz_id = wr.wizard_response_id "
        + "WHERE wr.date > ? "
        + "GROUP BY a.advisor_id";

    // Returns the advisor_id and number of wizard responses for this advisor (column 0, 1) for given institution
    private static final String COUNT_NUM_RESPONSES_PER_ADVISOR_AT_A_SCHOOL_SQL = 
        "SELECT a.advisor_id, count(wr.wizard_response_id) "
        + "FROM wizard_response wr "
        + "JOIN advisor a ON wr.advisor_id = a.advisor_id "
        + "INNER JOIN (SELECT MAX(wizard_response_id) AS max_wiz_id FROM wizard_response "
        + "GROUP BY wizard_session_id, resource_category_id) m "
        + "On m.max_wiz_id = wr.wizard_response_id "
        + "WHERE wr.date > ? "
        + "AND a.institution_id = ? "
        + "GROUP BY a.advisor_id";

    // Returns the student_id and number of wizard responses for this student (column 0, 1) for given institution
    private static final String COUNT_NUM_RESPONSES_PER_STUDENT_AT_A_SCHOOL_SQL = 
        "SELECT s.student_id, count(wr.wizard_response_id) "
        + "FROM wizard_response wr "
        + "JOIN student s ON wr.student_id = s.student_id "
        + "INNER JOIN (SELECT MAX(wizard_response_id) AS max_wiz_id FROM wizard_response "
        + "GROUP BY wizard_session_id, resource_category_id) m "
        + "On m.max_wiz_id = wr.wizard_response_id "
        + "WHERE wr.date > ? "
        + "AND s.institution_id = ? " 
        + "GROUP BY s.student_id";
 
        

    // Returns the student_id and number of triggered wizard responses (column 0, 1) for given institution
    private static final String COUNT_NUM_TRIGGERED_RESPONSES_PER_STUDENT_AT_A_SCHOOL_SQL = 
        "SELECT s.student_id, count(wr.wizard_response_id) "
        + "FROM wizard_response wr "
        + "JOIN student s ON wr.student_id = s.student_id "
        + "INNER JOIN (SELECT MAX(wizard_response_id) AS max_wiz_id FROM wizard_response "
        + "GROUP BY wizard_session_id, resource_category_id) m "
        + "On m.max_wiz_id = wr.wizard_response_id "
        + "WHERE wr.triggered = 1 "
        + "AND wr.date > ? "
        + "AND s.institution_id = ? "
        + "GROUP BY s.student_id";
        
    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#get(Long)
     */
    @Override
    public WizardResponseItem get(Long id) {
        // Passes the entity class and id to the inherited get helper and casts the untyped result.
        return (WizardResponseItem) get(WizardResponseItem.class,
                id);
    }

    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#find(Long)
     */
    @Override
    public WizardResponseItem find(Long id) {
        return (WizardResponseItem) find(WizardResponseItem.class,
                id);
    }

    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#findAll()
     */
    @Override
    public List<WizardResponseItem> findAll() {
        // Builds "from" plus the fully qualified class name, so every wizard response row is
        // returned regardless of session or category.
        return getHibernateTemplate().find("from "
                + WizardResponseItem.class.getName());
    }

    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#findByResourceCategory(ResourceCategoryItem)
     */
    @Override
    public List<WizardResponseItem> findByResourceCategory(ResourceCategoryItem
            resourceCategoryItem) {

        // The category item fills the single positional placeholder, so each returned response
        // belongs to that category, and no match gives an empty list.
        Object[] params = { resourceCategoryItem };
        @SuppressWarnings("unchecked")
        List<WizardResponseItem> itemList
                = getHibernateTemplate().find(
                    FIND_BY_RESOURCE_CATEGORY_HQL, params);

        return itemList;
    }

    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#findByWizardSession(WizardSessionItem)
     */
    @Override
    public List<WizardResponseItem> findByWizardSession(WizardSessionItem 
                                                    wizardSessionItem) {

        // Same pattern as the category finder, with the session item as the sole parameter, so
        // every response of that session in every category is returned.
        Object[] params = { wizardSessionItem };
        @SuppressWarnings("unchecked")
        List<WizardResponseItem> itemList
                = getHibernateTemplate().find(
                    FIND_BY_WIZARD_RESPONSE_HQL, params);

        return itemList;
    }

     /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#findMostRecentResponse(WizardSessionItem, ResourceCategoryItem)
     */
    @Override
    public WizardResponseItem findMostRecentResponse(WizardSessionItem wizardSessionItem, ResourceCategoryItem resourceCategoryItem) {
        // Parameter order must match the placeholders: session first, then category.
        Object[] params = { wizardSessionItem, resourceCategoryItem };
        @SuppressWarnings("unchecked")
        List<WizardResponseItem> itemList
                = getHibernateTemplate().find(
                    FIND_MOST_RECENT_RESPONSE_HQL, params);
        // The query sorts newest date first, so element 0 is the latest response, and a pair with
        // no responses yields null instead of an exception.
        WizardResponseItem mostRecentResponse = (itemList == null || itemList.isEmpty()) ? null : itemList.get(0);
        return mostRecentResponse;
    }

    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#findByStudent(PL2StudentItem)
     */
    @Override
    public List<WizardResponseItem> findByStudent(PL2StudentItem studentItem) {

        // Returns every response tied to the student across all sessions and categories, not only
        // the latest per pair as the counting methods use.
        Object[] params = { studentItem };
        @SuppressWarnings("unchecked")
        List<WizardResponseItem> itemList
                = getHibernateTemplate().find(
                FIND_BY_STUDENT_HQL, params);

        return itemList;
    }

    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#findByAdvisor(AdvisorItem)
     */
    @Override
    public List<WizardResponseItem> findByAdvisor(AdvisorItem advisorItem) {

        // Like the student finder, binds the advisor item to the only placeholder and returns all
        // matching responses unfiltered by date.
        Object[] params = { advisorItem };
        @SuppressWarnings("unchecked")
        List<WizardResponseItem> itemList
                = getHibernateTemplate().find(
                FIND_BY_ADVISOR_HQL, params);

        return itemList;
    }
    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#numWizardResponsesPerSchool(Date)
     */
    @Override
    public Map<Long, Integer> numWizardResponsesPerSchool(Date from) {
        // Keyed by institution id; a school with no qualifying response is missing from the map
        // rather than mapped to 0, because the joins are inner joins.
        Map<Long, Integer> numReflections = new HashMap<Long, Integer>();

        // A null cutoff becomes the start of the epoch, so the date > ? test keeps every response
        // dated after that instant.
        if (from == null) {
            from = new Date(0);
        }
        // The session comes from the base class and must be handed back; the finally block
        // releases it even when the query throws, and that exception still reaches the caller.
        Session session = super.getSession();
        try {
        // Example: session 7 has category 3 responses with ids 40 and 52. Only id 52 survives the
        // MAX subquery, and it is counted for its advisor's institution only if its date is after
        // from.
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_RESPONSES_PER_SCHOOLS_SQL);
        // Index 0 is the only placeholder in this query, the date cutoff.
        sqlQuery.setDate(0, from);  // set date
        List<Object> results = sqlQuery.list();
        // Each row is an Object[] of institution id and count, and GROUP BY yields one row per
        // institution, so put never overwrites an earlier entry.
        for (Object row : results) {
            try {
                Object[] rowVals = (Object[]) row;
                // Going through toString accepts whatever numeric type the JDBC driver returns for
                // the id and count columns; a count above Integer.MAX_VALUE fails to parse.
                numReflections.put(Long.parseLong(rowVals[0].toString()), Integer.parseInt(rowVals[1].toString()));

            } catch (Exception e) {
                // A row that fails, for example with a null id or an unparsable value, is logged
                // and skipped, and the remaining rows are still added.
                logger.error("Exception getting number responses in WizardResponseDao: " + ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return numReflections;

    }

    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#numWizardResponsesPerAdvisor(Date)
     */
    @Override
    public Map<Long, Integer> numWizardResponsesPerAdvisor(Date from) {
        // Same steps as the per-school count but grouped by the advisor on each response, so the
        // keys are advisor ids and advisors without qualifying responses are absent.
        Map<Long, Integer> numReflections = new HashMap<Long, Integer>();

        if (from == null) {
            from = new Date(0);
	}
        Session session = super.getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_RESPONSES_PER_ADVISOR_SQL);
        sqlQuery.setDate(0, from);  // set date
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                Object[] rowVals = (Object[]) row;
                // One entry per advisor id, with the count of that advisor's latest-per-pair
                // responses after the cutoff.
                numReflections.put(Long.parseLong(rowVals[0].toString()), Integer.parseInt(rowVals[1].toString()));

            } catch (Exception e) {
                logger.error("Exception getting number responses in WizardResponseDao: " + ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return numReflections;
    }
 
    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#numWizardResponsesPerAdvisor(Date, InstitutionItem)
     */
    @Override
    public Map<Long, Integer> numWizardResponsesPerAdvisor(Date from, InstitutionItem institutionItem) {
        // Same as the per-advisor count restricted to advisors whose own institution_id matches.
        // For the same cutoff, its entries are a subset of the unrestricted per-advisor map with
        // equal counts.
        Map<Long, Integer> numReflections = new HashMap<Long, Integer>();

        if (from == null) {
            from = new Date(0);
	}
        Session session = super.getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_RESPONSES_PER_ADVISOR_AT_A_SCHOOL_SQL);
        sqlQuery.setDate(0, from);  // set date
        // Index 1 binds the institution's id, cast to Long. A null institutionItem throws inside
        // the try, so the session is still released before the exception propagates.
        sqlQuery.setLong(1, (Long) institutionItem.getId());
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                Object[] rowVals = (Object[]) row;
                numReflections.put(Long.parseLong(rowVals[0].toString()), Integer.parseInt(rowVals[1].toString()));

            } catch (Exception e) {
                logger.error("Exception getting number responses in WizardResponseDao: " + ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return numReflections;
 
    }


    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#numWizardResponsesPerStudent(Date, InstitutionItem)
     */
    @Override
    public Map<Long, Integer> numWizardResponsesPerStudent(Date from, InstitutionItem institutionItem) {
        // The school filter here uses the student's institution_id from the student table, not the
        // advisor's, and the keys are student ids.
        Map<Long, Integer> numResponses = new HashMap<Long, Integer>();

        if (from == null) {
            from = new Date(0);
        }
        Session session = super.getSession();
        try {
        // Example: a student whose latest responses cover three categories in one session, all
        // dated after from, maps to 3.
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_RESPONSES_PER_STUDENT_AT_A_SCHOOL_SQL);
        sqlQuery.setDate(0, from);  // set date
        // The second placeholder is the institution filter, bound after the date at index 0.
        sqlQuery.setLong(1, (Long) institutionItem.getId());
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                Object[] rowVals = (Object[]) row;
                numResponses.put(Long.parseLong(rowVals[0].toString()), Integer.parseInt(rowVals[1].toString()));

            } catch (Exception e) {
                logger.error("Exception getting number responses in WizardResponseDao: " + ServletHelper.stackTrace(e));
            }
        }
        } finally {
            releaseSession(session);
        }
        return numResponses;
 
    }


    /**
     * @see edu.cmu.pl2.dao.WizardResponseDao#numTriggeredWizardResponsesPerStudent(Date, InstitutionItem)
     */
    @Override
    public Map<Long, Integer> numTriggeredWizardResponsesPerStudent(Date from, InstitutionItem institutionItem) {
        // The triggered = 1 test runs after the latest response per session and category is
        // chosen. A pair whose latest response is untriggered adds nothing, even if an earlier
        // response of that pair was triggered.
        Map<Long, Integer> numReflections = new HashMap<Long, Integer>();
        if (from == null) {
            from = new Date(0);
	}
        Session session = super.getSession();
        try {
        SQLQuery sqlQuery = session.createSQLQuery(COUNT_NUM_TRIGGERED_RESPONSES_PER_STUDENT_AT_A_SCHOOL_SQL);
        sqlQuery.setDate(0, from);  // set date
        // Binds the institution id in the second slot; a student with no triggered latest
        // responses gets no entry at all.
        sqlQuery.setLong(1, (Long) institutionItem.getId());
        List<Object> results = sqlQuery.list();
        for (Object row : results) {
            try {
                Object[] rowVals = (Object[]) row;
                numReflections.put(Long.parseLong(rowVals[0].toString()), Integer.parseInt(rowVals[1].toString()));
            } catch (Exception e) {
                logger.error("Exception getting number responses in WizardResponseDao: " + ServletHelper.stackTrace(e));
            }
        }
        } finally {
            // Releases the session whether the loop finished or the query failed.
            releaseSession(session);
        }
        return numReflections;
    }


}
