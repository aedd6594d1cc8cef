/*
 * Runs JUnit tests against the resource DAOs and the DAOs for what hangs off a resource: links,
 * files, prompts, category and strategy maps, assignments, pins, views and resource assistant
 * (wizard) responses. Each test builds a DaoFixture, saves resources through the resource helper,
 * attaches rows to them, and checks the finders and the count maps per resource, school, mentor
 * and student, all keyed by ids. Views are not saved as items; they come from OPEN_RESOURCE events
 * logged through PL2UserLogger with the resource id in the text. Strategy options, resource
 * categories and wizard default resources are read from what the database already holds, so the
 * tests need at least one of each, including a category for the first strategy.
 */
package edu.cmu.pl2.dao;

import static edu.cmu.pl2.dao.DaoFixture.DAOS;
import static edu.cmu.pl2.dao.DaoFixture.days;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.ResourceAssignedItem;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.ResourceCategoryStrategyMapItem;
import edu.cmu.pl2.item.ResourceFileItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourceLinkItem;
import edu.cmu.pl2.item.ResourcePinnedItem;
import edu.cmu.pl2.item.ResourcePromptItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pl2.item.WizardResponseItem;
import edu.cmu.pl2.item.WizardSessionItem;
import edu.cmu.pl2.util.PL2UserLogger;

import java.util.Date;

import org.junit.Test;

/**
 * Resources with their links, files, prompts and categories; assignments, pins, views and the
 * resource assistant's responses, with the counts of the usage reports (native SQL).
 */
public class ResourceDaoTest {

    /** Saves a resource of a mentor or of a school. */
    private static ResourceItem resource(String name, AdvisorItem advisor, InstitutionItem school) {
        // A null school makes this a mentor's own resource, as getMentorResources expects below;
        // system availability is set false for every resource made here.
        ResourceItem item = new ResourceItem();
        item.setName(name);
        item.setCreatedByAdvisor(advisor);
        item.setCreatedByInstitution(school);
        item.setSystemAvailability(false);
        // Saving gives the item the id that callers compare against.
        DAOS.getResourceDao().saveOrUpdate(item);
        return item;
    }

    /** Finders of resources by owner, strategy and category, the parts of a resource, and its delete. */
    @Test
    public void resourcesAndTheirParts() {
        DaoFixture f = new DaoFixture();
        ResourceDao dao = DAOS.getResourceDao();
        // Both resources are created by the same mentor; only the second carries the school, and
        // that decides whether getMentorResources or getInstitutionResources lists it.
        ResourceItem mine = resource("Mine " + f.tag, f.advisor, null);
        ResourceItem school = resource("School " + f.tag, f.advisor, f.school);
        assertEquals(mine.getId(), dao.getMentorResources(f.school).get(0).getId());
        assertEquals(school.getId(), dao.getInstitutionResources(f.school).get(0).getId());
        // Both resources match through the mentor, with or without the school.
        assertEquals(2, dao.findByAdvisorOrInstitution(f.advisor, f.school).size());
        assertEquals(2, dao.findByAdvisor(f.advisor).size());
        // A resource the mentor created is expected among the resources usable by that mentor's
        // user.
        assertTrue(dao.findUsableResources(f.advisorUser).contains(mine));
        // The test creates no wizard default resource, so at least one must already be in the
        // database.
        assertTrue(!dao.findByWizardDefault().isEmpty());

        // Takes the first strategy option and the first category of that strategy; both lists must
        // be non-empty or get(0) throws.
        StrategyOptionItem strategy = DAOS.getStrategyOptionDao().findAll().get(0);
        ResourceCategoryItem category = DAOS.getResourceCategoryDao().findByStrategy(strategy).get(0);
        // One map row ties resource, category and strategy together; the strategy and category
        // finders below depend on it.
        ResourceCategoryStrategyMapItem map = new ResourceCategoryStrategyMapItem();
        map.setResourceExternal(mine);
        map.setResourceCategoryExternal(category);
        map.setStrategyExternal(strategy);
        DAOS.getResourceCategoryStrategyMapDao().saveOrUpdate(map);
        assertEquals(strategy.getId(), dao.findStrategies(mine).get(0).getId());
        assertEquals(category.getId(), dao.findCategories(mine).get(0).getId());
        assertTrue(dao.findByStrategyOption(strategy).contains(mine));
        assertTrue(dao.findByResourceCategory(category).contains(mine));
        assertEquals(1, DAOS.getResourceCategoryStrategyMapDao().findByResource(mine).size());
        // The first strategy mapped to the category is expected to be the one the category was
        // found by.
        assertEquals(strategy.getId(), DAOS.getStrategyResourceCategoryMapDao().findByResourceCategory(category)
                .get(0).getStrategyOption().getId());

        // A link, a file and a prompt, each pointing at the resource, so that the delete below can
        // be shown to remove them.
        ResourceLinkItem link = new ResourceLinkItem();
        link.setResource(mine);
        link.setUrl("http://localhost/" + f.tag);
        link.setType(ResourceLinkItem.TYPE_WEBSITE);
        DAOS.getResourceLinkDao().saveOrUpdate(link);
        ResourceFileItem file = new ResourceFileItem();
        file.setResource(mine);
        file.setOwner(f.advisorUser);
        file.setActualFileName("notes.txt");
        file.setAddedTime(new Date());
        DAOS.getResourceFileDao().saveOrUpdate(file);
        ResourcePromptItem prompt = new ResourcePromptItem();
        prompt.setResource(mine);
        prompt.setPriority(1);
        prompt.setPromptText("Ask " + f.tag);
        DAOS.getResourcePromptDao().saveOrUpdate(prompt);
        assertEquals("http://localhost/" + f.tag, DAOS.getResourceLinkDao().findByResource(mine).get(0).getUrl());
        assertEquals(1, DAOS.getResourceFileDao().findByResource(mine).size());
        assertEquals(1, DAOS.getResourcePromptDao().findByResource(mine).size());

        // ResourceServlet deletes only the resource: its parts go with it.
        dao.delete(mine);
        // Looking the resource up by id after the delete returns null.
        assertNull(dao.get((Long) mine.getId()));
        // The finders are called with the deleted item, whose id the test still holds, and each
        // comes back empty.
        assertTrue(DAOS.getResourceLinkDao().findByResource(mine).isEmpty());
        assertTrue(DAOS.getResourceFileDao().findByResource(mine).isEmpty());
        assertTrue(DAOS.getResourcePromptDao().findByResource(mine).isEmpty());
        assertTrue(DAOS.getResourceCategoryStrategyMapDao().findByResource(mine).isEmpty());
    }

    /** Assignments, uses, pins and views of a resource, and their counts per school, mentor and student. */
    @Test
    public void assignmentsPinsAndViews() {
        DaoFixture f = new DaoFixture();
        ResourceItem r = resource("Used " + f.tag, f.advisor, null);
        // Ids as Long, because the count maps are keyed by entity ids.
        Long rId = (Long) r.getId(), aId = (Long) f.advisor.getId(), sId = (Long) f.student.getId();
        Long schoolId = (Long) f.school.getId();
        // Everything below is created now, so a cut-off one day back includes it all.
        Date since = days(-1);
        ResourceAssignedDao assignedDao = DAOS.getResourceAssignedDao();
        // Two assignments of the same resource to the same student by the same mentor: one used
        // now, one never used, so the assigned counts are 2 and the use counts 1.
        for (boolean used : new boolean[] {true, false}) {
            ResourceAssignedItem item = new ResourceAssignedItem();
            item.setResource(r);
            item.setAdvisor(f.advisor);
            item.setStudent(f.student);
            item.setAssigned(true);
            item.setDateAssigned(new Date());
            item.setUsed(used);
            item.setDateUsed(used ? new Date() : null);
            assignedDao.saveOrUpdate(item);
        }
        // Assigned but not used leaves only the unused row, whether asked per student or per
        // mentor and student.
        assertEquals(1, assignedDao.getAssignedButNotUsed(f.student).size());
        assertEquals(1, assignedDao.getAssignedButNotUsed(f.advisor, f.student).size());
        assertEquals(1, assignedDao.getUsed(f.advisor, f.student).size());
        // The rows differ only in use, so the two true flags select just the used row; without the
        // flags both rows match.
        assertEquals(1, assignedDao.findByAdvisorAndStudentAndResource(f.advisor, f.student, r, true, true).size());
        assertEquals(2, assignedDao.findByAdvisorAndStudentAndResource(f.advisor, f.student, r).size());
        assertEquals(2, assignedDao.findByAdivsorAndResource(f.advisor, r).size());
        // Counts for one named resource return a single Integer; the forms without a resource
        // return maps keyed by resource id.
        assertEquals(Integer.valueOf(1), assignedDao.numUses(r, f.school, since));
        assertEquals(Integer.valueOf(1), assignedDao.numUses(f.school, since).get(rId));
        assertEquals(Integer.valueOf(1), assignedDao.numUses(since).get(rId));
        assertEquals(Integer.valueOf(2), assignedDao.numAssigned(r, f.school, since));
        assertEquals(Integer.valueOf(2), assignedDao.numAssigned(f.school, since).get(rId));
        assertEquals(Integer.valueOf(2), assignedDao.numAssigned(since).get(rId));
        // The same two assignments counted per school, per mentor and per student, keyed by those
        // ids.
        assertEquals(Integer.valueOf(2), assignedDao.numAssignedAtSchools(since).get(schoolId));
        assertEquals(Integer.valueOf(2), assignedDao.numAssignedByAdvisors(since).get(aId));
        assertEquals(Integer.valueOf(2), assignedDao.numAssignedByAdvisors(since, f.school).get(aId));
        assertEquals(Integer.valueOf(2), assignedDao.numAssignedPerStudent(since, f.school).get(sId));
        assertEquals(Integer.valueOf(1), assignedDao.numUsesAtSchools(since).get(schoolId));
        assertEquals(Integer.valueOf(1), assignedDao.numUsesByAdvisors(since).get(aId));
        assertEquals(Integer.valueOf(1), assignedDao.numUsesByAdvisors(since, f.school).get(aId));
        assertEquals(Integer.valueOf(1), assignedDao.numUsesPerStudents(since, f.school).get(sId));
        // With the cut-off one day ahead, the use made now no longer counts and the student has no
        // entry, so get returns null rather than 0.
        assertEquals(null, assignedDao.numUsesPerStudents(days(1), f.school).get(sId));

        ResourcePinnedDao pinnedDao = DAOS.getResourcePinnedDao();
        // One pin, so every pin count below is 1.
        ResourcePinnedItem pin = new ResourcePinnedItem();
        pin.setResource(r);
        pin.setAdvisor(f.advisor);
        pin.setDatePinned(new Date());
        pinnedDao.saveOrUpdate(pin);
        assertEquals(pin.getId(), pinnedDao.findByAdvisorAndResource(f.advisor, r).get(0).getId());
        assertEquals(Integer.valueOf(1), pinnedDao.numPinned(r, f.school, since));
        assertEquals(Integer.valueOf(1), pinnedDao.numPinned(f.school, since).get(rId));
        assertEquals(Integer.valueOf(1), pinnedDao.numPinned(since).get(rId));
        assertEquals(Integer.valueOf(1), pinnedDao.numPinnedAtSchools(since).get(schoolId));
        assertEquals(Integer.valueOf(1), pinnedDao.numPinnedByAdvisors(since).get(aId));
        assertEquals(Integer.valueOf(1), pinnedDao.numPinnedByAdvisors(since, f.school).get(aId));

        ResourceDao dao = DAOS.getResourceDao();
        // Two OPEN_RESOURCE entries by the same mentor, with the resource id in the logged text;
        // the view counts below are expected to come from these entries.
        PL2UserLogger.log(f.advisorUser, f.advisor, PL2UserLogger.OPEN_RESOURCE, "Resource ID (" + rId + ")");
        PL2UserLogger.log(f.advisorUser, f.advisor, PL2UserLogger.OPEN_RESOURCE, "Resource ID (" + rId + ")");
        // Each open counts as a view, giving 2 per resource, per school and per mentor.
        assertEquals(Integer.valueOf(2), dao.numViews(f.school, since).get(rId));
        assertEquals(Integer.valueOf(2), dao.numViews(since).get(rId));
        assertEquals(Integer.valueOf(2), dao.numViewsPerSchool(since).get(schoolId));
        assertEquals(Integer.valueOf(2), dao.numViewsPerAdvisor(since).get(aId));
        assertEquals(Integer.valueOf(2), dao.numViewsPerAdvisor(since, f.school).get(aId));
        // Counts mentors rather than opens: one mentor opened the resource twice, giving 1.
        assertEquals(Integer.valueOf(1), dao.numMentorsViewed(f.school, since).get(rId));
        assertEquals(Integer.valueOf(1), dao.numMentorsViewed(since).get(rId));
    }

    /** The resource assistant: sessions, latest response per category, and response counts (SQL). */
    @Test
    public void wizardResponses() {
        DaoFixture f = new DaoFixture();
        Long aId = (Long) f.advisor.getId(), sId = (Long) f.student.getId();
        // Takes the first resource category in the database; its trigger response is reused as the
        // answer of both responses.
        ResourceCategoryItem category = DAOS.getResourceCategoryDao().findAll().get(0);
        WizardSessionItem session = new WizardSessionItem();
        session.setAdvisor(f.advisor);
        session.setStudent(f.student);
        session.setDate(new Date());
        DAOS.getWizardSessionDao().saveOrUpdate(session);
        assertEquals(session.getId(), DAOS.getWizardSessionDao().findByStudent(f.student).get(0).getId());
        WizardResponseDao dao = DAOS.getWizardResponseDao();
        WizardResponseItem last = null;
        // Two responses in one session and category, saved oldest first, 2 hours and then 1 hour
        // ago through days(-i / 24.0); only the newer one is marked triggered.
        for (int i = 2; i >= 1; i--) {
            last = new WizardResponseItem();
            last.setWizardSession(session);
            last.setResourceCategory(category);
            last.setAdvisor(f.advisor);
            last.setStudent(f.student);
            last.setDate(days(-i / 24.0));
            last.setResponse(category.getTriggerResponse());
            last.setTriggered(i == 1);
            dao.saveOrUpdate(last);
        }
        // The newer response, saved last, is the most recent for the session and category.
        assertEquals(last.getId(), dao.findMostRecentResponse(session, category).getId());
        // Both responses are found by session and by mentor.
        assertEquals(2, dao.findByWizardSession(session).size());
        assertEquals(2, dao.findByAdvisor(f.advisor).size());
        // The counts take only the latest response per session and category.
        Date since = days(-1);
        // So each map holds 1, even though two responses were saved within the last day.
        assertEquals(Integer.valueOf(1), dao.numWizardResponsesPerSchool(since).get(f.school.getId()));
        assertEquals(Integer.valueOf(1), dao.numWizardResponsesPerAdvisor(since).get(aId));
        assertEquals(Integer.valueOf(1), dao.numWizardResponsesPerAdvisor(since, f.school).get(aId));
        assertEquals(Integer.valueOf(1), dao.numWizardResponsesPerStudent(since, f.school).get(sId));
        // The latest response is also the triggered one, so the triggered count is 1 as well.
        assertEquals(Integer.valueOf(1), dao.numTriggeredWizardResponsesPerStudent(since, f.school).get(sId));
    }
}
