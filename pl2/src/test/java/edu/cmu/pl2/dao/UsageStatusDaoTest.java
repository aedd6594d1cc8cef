/*
 * Runs JUnit tests against the five ed-tech usage DAOs, the student status DAO, the
 * student-to-ed-tech map, the ed-tech finders and the ALEKS class and knowledge check DAOs. Usage
 * rows are filled by one generic helper, which sets the shared EdTechUsage fields directly, sets
 * the time-frame fields by reflection and saves through the DAO it is given; statuses have a
 * helper of their own. Every saved row covers the week ending on its creation date. Rows are dated
 * 10, 3 or 2 days ago, so cut-offs at now and at five days ago separate old rows from new ones.
 */
package edu.cmu.pl2.dao;

import static edu.cmu.pl2.dao.DaoFixture.DAOS;
import static edu.cmu.pl2.dao.DaoFixture.days;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.cmu.pslc.datashop.dao.AbstractDao;
import edu.cmu.pl2.item.AleksClassItem;
import edu.cmu.pl2.item.AleksKnowledgeCheckItem;
import edu.cmu.pl2.item.AleksUsageItem;
import edu.cmu.pl2.item.DreamBoxUsageItem;
import edu.cmu.pl2.item.EdTechItem;
import edu.cmu.pl2.item.EdTechUsage;
import edu.cmu.pl2.item.ExactPathUsageItem;
import edu.cmu.pl2.item.ImagineMathUsageItem;
import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentEdTechMapId;
import edu.cmu.pl2.item.StudentEdTechMapItem;
import edu.cmu.pl2.item.StudentStatusItem;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

/**
 * Ed-tech usage, student statuses, ALEKS knowledge checks and the student-to-ed-tech map.
 */
public class UsageStatusDaoTest {

    /** The open lower bound the progress graphs use (PlotlyHelper). */
    private static final Date EARLIEST = new Date(Long.MIN_VALUE);

    /** Fills a usage of a student for the week that ended a number of days ago, and saves it. */
    private static <T extends EdTechUsage> T usage(PL2StudentItem student, T usage, int daysAgo,
            AbstractDao dao) throws Exception {
        // Every usage gets 30 minutes, so the tests tell rows apart only by their dates.
        usage.setStudent(student);
        usage.setDateCreated(days(-daysAgo));
        usage.setMinutesUsed(30.0);
        // The time-frame setters are looked up by name on the concrete class and invoked; a class
        // without a public setTimeFrameStart(Date) or setTimeFrameEnd(Date) makes getMethod throw,
        // and the helper passes that on.
        usage.getClass().getMethod("setTimeFrameStart", Date.class).invoke(usage, days(-daysAgo - 7));
        usage.getClass().getMethod("setTimeFrameEnd", Date.class).invoke(usage, days(-daysAgo));
        dao.saveOrUpdate(usage);
        return usage;
    }

    /** The five usage DAOs: before a date, most recent, in a date range from Long.MIN_VALUE. */
    @Test
    public void edTechUsage() throws Exception {
        // The fixture is used only for its student.
        PL2StudentItem s = new DaoFixture().student;
        // The two cut-offs: a 10-day-old row falls before both, while a 2-day-old row falls only
        // before now.
        Date now = days(0), fiveDaysAgo = days(-5);

        MathiaUsageDao mathia = DAOS.getMathiaUsageDao();
        MathiaUsageItem mathiaOld = usage(s, new MathiaUsageItem(), 10, mathia);
        MathiaUsageItem mathiaNew = usage(s, new MathiaUsageItem(), 2, mathia);
        // With a date, findByStudent keeps rows before it; five days ago leaves only the old row.
        assertEquals(mathiaOld.getId(), mathia.findByStudent(s, fiveDaysAgo).get(0).getId());
        // The most recent row before now is the 2-day-old one.
        assertEquals(mathiaNew.getId(), mathia.findStudentMostRecentUsage(s, now).getId());
        // From Long.MIN_VALUE to now, both rows are in range.
        assertEquals(2, mathia.getUsageInDateRange(s, EARLIEST, now).size());
        // The exact start and end of the old row's week find that row.
        assertEquals(mathiaOld.getId(), mathia.findByStudentAndDates(s, mathiaOld.getTimeFrameStart(),
                mathiaOld.getTimeFrameEnd()).get(0).getId());

        ExactPathUsageDao exactPath = DAOS.getExactPathUsageDao();
        ExactPathUsageItem exactPathOld = usage(s, new ExactPathUsageItem(), 10, exactPath);
        usage(s, new ExactPathUsageItem(), 2, exactPath);
        // Before five days ago, the most recent row is the old one, because the newer one lies
        // after the cut-off.
        assertEquals(exactPathOld.getId(), exactPath.findStudentMostRecentUsage(s, fiveDaysAgo).getId());
        assertEquals(1, exactPath.findByStudent(s, fiveDaysAgo).size());
        assertEquals(2, exactPath.getUsageInDateRange(s, EARLIEST, now).size());

        ImagineMathUsageDao imagineMath = DAOS.getImagineMathUsageDao();
        usage(s, new ImagineMathUsageItem(), 10, imagineMath);
        ImagineMathUsageItem imagineMathNew = usage(s, new ImagineMathUsageItem(), 2, imagineMath);
        assertEquals(imagineMathNew.getId(), imagineMath.findStudentMostRecentUsage(s, now).getId());
        assertEquals(1, imagineMath.findByStudent(s, fiveDaysAgo).size());
        // The range results are expected newest first.
        assertEquals(imagineMathNew.getId(), imagineMath.getUsageInDateRange(s, EARLIEST, now).get(0).getId());

        AleksUsageDao aleks = DAOS.getAleksUsageDao();
        AleksUsageItem aleksOld = usage(s, new AleksUsageItem(), 10, aleks);
        usage(s, new AleksUsageItem(), 2, aleks);
        // As with Exact Path, the cut-off at five days ago makes the old row the most recent.
        assertEquals(aleksOld.getId(), aleks.findStudentMostRecentUsage(s, fiveDaysAgo).getId());
        assertEquals(1, aleks.findByStudent(s, fiveDaysAgo).size());
        assertEquals(2, aleks.getUsageInDateRange(s, EARLIEST, now).size());

        DreamBoxUsageDao dreamBox = DAOS.getDreamBoxUsageDao();
        usage(s, new DreamBoxUsageItem(), 10, dreamBox);
        DreamBoxUsageItem dreamBoxNew = usage(s, new DreamBoxUsageItem(), 2, dreamBox);
        // Before now, the 2-day-old row is the most recent.
        assertEquals(dreamBoxNew.getId(), dreamBox.findStudentMostRecentUsage(s, now).getId());
        assertEquals(1, dreamBox.findByStudent(s, fiveDaysAgo).size());
        assertEquals(2, dreamBox.getUsageInDateRange(s, EARLIEST, now).size());
    }

    /** Statuses: most recent, first after a date, date range (SQL), and counts per status (SQL). */
    @Test
    public void studentStatuses() {
        DaoFixture f = new DaoFixture();
        // A second student mapped to the same mentor, so the mentor's counts cover both students.
        PL2StudentItem second = f.student("Second");
        f.map(f.advisor, second);
        StudentStatusDao dao = DAOS.getStudentStatusDao();
        // The fixture's student gets MISSED_YOU 10 days ago and WOW 3 days ago; the second student
        // gets WOW 2 days ago.
        StudentStatusItem old = status(f.student, StudentStatusItem.STATUS_MISSED_YOU, 10);
        StudentStatusItem recent = status(f.student, StudentStatusItem.STATUS_WOW, 3);
        status(second, StudentStatusItem.STATUS_WOW, 2);

        // Up to now the latest status is WOW; up to five days ago only MISSED_YOU exists.
        assertEquals(recent.getId(), dao.findStudentMostRecentStatus(f.student, days(0)).getId());
        assertEquals(old.getId(), dao.findStudentMostRecentStatus(f.student, days(-5)).getId());
        // The first status after 12 days ago is the 10-day-old one, the earlier of the two.
        assertEquals(old.getId(), dao.findFirstStatusAfterDate(f.student, days(-12)).getId());
        assertEquals(2, dao.findByStudent(f.student, EARLIEST, days(0)).size());
        // From five days ago to now, only the 3-day-old status falls in.
        assertEquals(recent.getId(), dao.findByStudent(f.student, days(-5), days(0)).get(0).getId());

        // At now, each student's latest status is WOW, giving WOW 2; at five days ago only the
        // fixture's student has a status, MISSED_YOU, giving 1.
        Map<String, Integer> counts = dao.findStatusCounts(f.advisor, days(0));
        assertEquals(Collections.singletonMap(StudentStatusItem.STATUS_WOW, 2), counts);
        assertEquals(Collections.singletonMap(StudentStatusItem.STATUS_MISSED_YOU, 1),
                dao.findStatusCounts(f.advisor, days(-5)));
        // The only student with a status up to five days ago becomes inactive, so that count comes
        // back empty.
        f.student.setInactiveFlag(true);
        second.setInactiveFlag(false);
        // Saved so that the count query sees the changed flags.
        DAOS.getPL2StudentDao().saveOrUpdate(f.student);
        DAOS.getPL2StudentDao().saveOrUpdate(second);
        assertEquals("only active students count", Collections.emptyMap(), dao.findStatusCounts(f.advisor, days(-5)));
    }

    /** Saves a status created a number of days ago, for the week before. */
    private static StudentStatusItem status(PL2StudentItem student, String status, int daysAgo) {
        // Like usage rows, a status covers the week ending on its creation date.
        StudentStatusItem item = new StudentStatusItem();
        item.setStudent(student);
        item.setStatus(status);
        item.setDateCreated(days(-daysAgo));
        item.setTimeFrameStart(days(-daysAgo - 7));
        item.setTimeFrameEnd(days(-daysAgo));
        DAOS.getStudentStatusDao().saveOrUpdate(item);
        return item;
    }

    /** The student's ed-tech (map by composite id) and the ed-tech finders by mentor and school (SQL). */
    @Test
    public void edTechsAndKnowledgeChecks() {
        DaoFixture f = new DaoFixture();
        // Needs an ALEKS ed-tech already in the database.
        EdTechItem aleks = DAOS.getEdTechDao().findByName(EdTechItem.ALEKS).get(0);
        StudentEdTechMapItem map = new StudentEdTechMapItem();
        map.setStudentExternal(f.student);
        map.setEdTechExternal(aleks);
        map.setAnonEdTechLogin(f.tag);
        DAOS.getStudentEdTechMapDao().saveOrUpdate(map);
        // The map is fetched by its composite id, built from student and ed-tech; the anonymous
        // login set to the tag comes back.
        assertEquals(f.tag, DAOS.getStudentEdTechMapDao().get(new StudentEdTechMapId(f.student, aleks))
                .getAnonEdTechLogin());
        // The map's ids are StudentEdTechMapId, hence the cast before reading the ed-tech id.
        assertEquals(aleks.getId(), ((StudentEdTechMapId) DAOS.getStudentEdTechMapDao().findByStudent(f.student)
                .get(0).getId()).getEdTechId());
        // With the student mapped to ALEKS, ALEKS is expected as the first ed-tech found for the
        // fixture's mentor and school.
        assertEquals(aleks.getId(), DAOS.getEdTechDao().findByAdvisor(f.advisor).get(0).getId());
        assertEquals(aleks.getId(), DAOS.getEdTechDao().findByInstitution(f.school).get(0).getId());
        assertEquals(aleks.getId(), DAOS.getInstitutionDao().findEdTechsUsed(f.school).get(0).getId());
        // The default ed-tech is expected to be MATHIA, whatever the map holds.
        assertEquals(EdTechItem.MATHIA, DAOS.getEdTechDao().getDefault().getName());

        // The class runs from 30 days ago to 30 days ahead, around the check dated below.
        AleksClassItem aleksClass = new AleksClassItem();
        aleksClass.setInstitution(f.school);
        aleksClass.setClassName(f.tag);
        aleksClass.setStartDate(days(-30));
        aleksClass.setEndDate(days(30));
        DAOS.getAleksClassDao().saveOrUpdate(aleksClass);
        assertEquals(1, DAOS.getAleksClassDao().findByInstitution(f.school).size());
        AleksKnowledgeCheckItem check = new AleksKnowledgeCheckItem();
        check.setStudent(f.student);
        check.setAleksClass(aleksClass);
        check.setStartDate(days(-4));
        check.setEndDate(days(-3));
        DAOS.getAleksKnowledgeCheckDao().saveOrUpdate(check);
        // A range from 5 to 3.5 days ago overlaps the check (4 to 3 days ago) without containing
        // it, and still finds it.
        assertEquals(1, DAOS.getAleksKnowledgeCheckDao().findByStudentAndDate(f.student, days(-5), days(-3.5)).size());
        // A range from 2 days ago to now starts after the check ended, so nothing is found.
        assertTrue(DAOS.getAleksKnowledgeCheckDao().findByStudentAndDate(f.student, days(-2), days(0)).isEmpty());
        assertEquals(1, DAOS.getAleksKnowledgeCheckDao().findByStudentAndClass(f.student, aleksClass).size());
        assertEquals(1, DAOS.getAleksKnowledgeCheckDao().findByClass(aleksClass).size());
    }
}
