/*
 * Checks the goal DAOs against the database: the ed-tech goals a mentor sets, the student's own
 * long-term, weekly and session goals, and the demo clock. Each test builds its own DaoFixture, so
 * counts only see rows of that fixture's student and mentor. The goal helper fills the fields
 * every ed-tech goal shares and saves through whichever DAO's saveOrUpdate is passed in. Dates
 * come from DaoFixture.days in whole seconds, so they compare equal after a round trip. Windows
 * and cut-off dates are picked around goals set 10 and 1 days ago, so each finder has a known one
 * or two goals to return.
 */
package edu.cmu.pl2.dao;

import static edu.cmu.pl2.dao.DaoFixture.DAOS;
import static edu.cmu.pl2.dao.DaoFixture.days;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.DemoInfoItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.EdTechGoal;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.LongTermGoalItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.SessionGoalItem;
import edu.cmu.pl2.item.StudentSessionGoalItem;
import edu.cmu.pl2.item.StudentWeeklyGoalItem;

import java.util.Date;

import org.junit.Test;

/**
 * The ed-tech goals a mentor sets, the student's own goals, and the demo clock.
 */
public class GoalDaoTest {

    /** Fills a goal of the fixture's mentor and student, set a number of days ago, and saves it. */
    private static <T extends EdTechGoal> T goal(DaoFixture f, T goal, double daysAgo, AbstractDaoSaver dao) {
        // Student and mentor come from the fixture, so finders by either one see only this test's
        // goals.
        goal.setStudent(f.student);
        goal.setAdvisor(f.advisor);
        // daysAgo is negated because days counts forward; for example, 10 gives a date ten days
        // back.
        goal.setDateSet(days(-daysAgo));
        // Every goal gets the same objective, two per week, so only dates and ids tell the goals
        // apart.
        goal.setObjectiveTime(2.0);
        goal.setObjectiveUnits(MathiaGoalItem.OBJECTIVE_UNITS_PER_WEEK);
        dao.save(goal);
        return goal;
    }

    /** The save of a DAO. */
    private interface AbstractDaoSaver {
        /**
         * A single-method interface, so the saveOrUpdate of any goal DAO can be passed as a method
         * reference.
         */
        void save(Object item);
    }

    /** The five goal DAOs: most recent (HQL), most recent before a date, by mentor, by mentor's students (SQL). */
    @Test
    public void edTechGoals() {
        DaoFixture f = new DaoFixture();
        // The range from 30 days back to tomorrow covers goals set 10 and 1 days ago, and three
        // days ago falls between them.
        Date from = days(-30), to = days(1), threeDaysAgo = days(-3);

        MathiaGoalDao mathia = DAOS.getMathiaGoalDao();
        goal(f, new MathiaGoalItem(), 10, mathia::saveOrUpdate);
        MathiaGoalItem mathiaNew = goal(f, new MathiaGoalItem(), 1, mathia::saveOrUpdate);
        // Of the goals set 10 and 1 days ago, the newer one is the most recent.
        assertEquals(mathiaNew.getId(), mathia.findMostRecentGoal(f.student).getId());
        // Compared in seconds, since the stored date keeps only whole seconds.
        assertEquals(mathiaNew.getDateSet().getTime() / 1000,
                mathia.findMostRecentGoal(f.student).getDateSet().getTime() / 1000);
        assertEquals(2, mathia.findByAdvisor(f.advisor).size());
        // The window holds both goals.
        assertEquals(2, mathia.findByAdvisorsStudents(f.advisor, from, to).size());

        ExactPathGoalDao exactPath = DAOS.getExactPathGoalDao();
        ExactPathGoalItem exactPathOld = goal(f, new ExactPathGoalItem(), 10, exactPath::saveOrUpdate);
        goal(f, new ExactPathGoalItem(), 1, exactPath::saveOrUpdate);
        // Only the goal set 10 days ago is before the three-days-ago cut-off.
        assertEquals(exactPathOld.getId(), exactPath.findMostRecentGoal(f.student, threeDaysAgo).getId());
        assertEquals(2, exactPath.findByStudent(f.student).size());
        // A window starting two days back leaves out the 10-day goal, so one remains.
        assertEquals(1, exactPath.findByAdvisorsStudents(f.advisor, days(-2), to).size());

        ImagineMathGoalDao imagineMath = DAOS.getImagineMathGoalDao();
        ImagineMathGoalItem imagineMathOld = goal(f, new ImagineMathGoalItem(), 10, imagineMath::saveOrUpdate);
        ImagineMathGoalItem imagineMathNew = goal(f, new ImagineMathGoalItem(), 1, imagineMath::saveOrUpdate);
        assertEquals(imagineMathNew.getId(), imagineMath.findMostRecentGoal(f.student).getId());
        // The same DAO answers both with and without a cut-off date.
        assertEquals(imagineMathOld.getId(), imagineMath.findMostRecentGoal(f.student, threeDaysAgo).getId());
        assertEquals(2, imagineMath.findByAdvisorsStudents(f.advisor, from, to).size());

        AleksGoalDao aleks = DAOS.getAleksGoalDao();
        AleksGoalItem aleksOld = goal(f, new AleksGoalItem(), 10, aleks::saveOrUpdate);
        goal(f, new AleksGoalItem(), 1, aleks::saveOrUpdate);
        assertEquals(aleksOld.getId(), aleks.findMostRecentGoal(f.student, threeDaysAgo).getId());
        assertEquals(2, aleks.findByAdvisor(f.advisor).size());
        assertEquals(2, aleks.findByAdvisorsStudents(f.advisor, from, to).size());

        DreamBoxGoalDao dreamBox = DAOS.getDreamBoxGoalDao();
        DreamBoxGoalItem dreamBoxOld = goal(f, new DreamBoxGoalItem(), 10, dreamBox::saveOrUpdate);
        DreamBoxGoalItem dreamBoxNew = goal(f, new DreamBoxGoalItem(), 1, dreamBox::saveOrUpdate);
        assertEquals(dreamBoxNew.getId(), dreamBox.findMostRecentGoal(f.student).getId());
        assertEquals(dreamBoxOld.getId(), dreamBox.findMostRecentGoal(f.student, threeDaysAgo).getId());
        // Four to five days back lies between the two goals, so the window holds none.
        assertEquals(0, dreamBox.findByAdvisorsStudents(f.advisor, days(-5), days(-4)).size());
    }

    /** Long-term, weekly and session goals of a student, with their most-recent and mentor finders. */
    @Test
    public void studentGoals() {
        DaoFixture f = new DaoFixture();
        LongTermGoalDao longTermDao = DAOS.getLongTermGoalDao();
        // Two goals are set 5 and 1 days back, and only the newer sets grade A, so the most-recent
        // finder is checked by its grade.
        for (int daysAgo : new int[] {5, 1}) {
            LongTermGoalItem longTerm = new LongTermGoalItem();
            longTerm.setStudent(f.student);
            longTerm.setMathFeeling(LongTermGoalItem.MATH_FEELING_OKAY);
            longTerm.setDesiredMathGrade(daysAgo == 1 ? LongTermGoalItem.GRADE_A : null);
            longTerm.setDateSet(days(-daysAgo));
            longTermDao.saveOrUpdate(longTerm);
        }
        assertEquals(LongTermGoalItem.GRADE_A, longTermDao.getMostRecentLongTermGoal(f.student).getDesiredMathGrade());
        // Ten days back to tomorrow holds both goals.
        assertEquals(2, longTermDao.findByAdvisorsStudents(f.advisor, days(-10), days(1)).size());

        MathiaGoalItem mathiaGoal = new MathiaGoalItem();
        mathiaGoal.setStudent(f.student);
        // The weekly goal points at this ed-tech goal, so deleting it later shows what happens to
        // the link.
        mathiaGoal.setDateSet(days(-2));
        DAOS.getMathiaGoalDao().saveOrUpdate(mathiaGoal);
        StudentWeeklyGoalDao weeklyDao = DAOS.getStudentWeeklyGoalDao();
        StudentWeeklyGoalItem weekly = new StudentWeeklyGoalItem();
        weekly.setStudent(f.student);
        weekly.setMathiaGoal(mathiaGoal);
        weekly.setCanMeet(true);
        weekly.setDateSet(days(-2));
        weeklyDao.saveOrUpdate(weekly);
        // The weekly goal was set two days ago, so it is found as of now but not as of three days
        // ago.
        assertEquals(weekly.getId(), weeklyDao.getStudentWeeklyGoal(f.student, days(0)).getId());
        assertNull(weeklyDao.getStudentWeeklyGoal(f.student, days(-3)));
        assertEquals(1, weeklyDao.findByAdvisorsStudents(f.advisor, days(-3), days(0)).size());
        // Deleting the ed-tech goal leaves the weekly goal without it.
        DAOS.getMathiaGoalDao().delete(mathiaGoal);
        // The weekly goal is reloaded by id and still exists; only its link to the deleted goal is
        // gone.
        assertNull(weeklyDao.get((Long) weekly.getId()).getMathiaGoal());

        SessionGoalItem sessionGoal = new SessionGoalItem();
        sessionGoal.setGoalText("Goal " + f.tag);
        DAOS.getSessionGoalDao().saveOrUpdate(sessionGoal);
        StudentSessionGoalItem studentSessionGoal = new StudentSessionGoalItem();
        studentSessionGoal.setStudent(f.student);
        studentSessionGoal.setSessionGoal(sessionGoal);
        studentSessionGoal.setDateSet(days(-1));
        DAOS.getStudentSessionGoalDao().saveOrUpdate(studentSessionGoal);
        assertEquals(1, DAOS.getStudentSessionGoalDao().findByStudent(f.student).size());
        // Associations load lazily: the jobs reload the item by the id they hold.
        Long sessionGoalId = (Long) DAOS.getStudentSessionGoalDao()
                .findByAdvisorsStudents(f.advisor, days(-2), days(0)).get(0).getSessionGoal().getId();
        // Reloading by the held id gives back the text saved above.
        assertEquals("Goal " + f.tag, DAOS.getSessionGoalDao().get(sessionGoalId).getGoalText());
    }

    /** The demo clock: read (SQL), moved on a week (SQL update), and put back. */
    @Test
    public void demoDate() throws Exception {
        MathiaGoalDao dao = DAOS.getMathiaGoalDao();
        // The demo clock is shared by the whole database, so its value is kept to put back.
        Date before = dao.getCurrentDemoDate();
        dao.incrementDemoWeek();
        try {
            // The difference in milliseconds is turned into days and rounded; for example,
            // 604800000 / 86400000 = 7.
            assertEquals(7, Math.round((dao.getCurrentDemoDate().getTime() - before.getTime()) / (24 * 3600 * 1000.0)));
        } finally {
            // Every demo row gets the saved date back in finally, so a failed assert does not
            // leave the clock a week ahead.
            for (DemoInfoItem item : DAOS.getDemoInfoDao().findAll()) {
                item.setCurrentDemoDate(before);
                DAOS.getDemoInfoDao().saveOrUpdate(item);
            }
        }
        assertEquals(before.getTime(), dao.getCurrentDemoDate().getTime());
        // Exactly one student demo row is expected in the database.
        assertEquals(1, DAOS.getStudentDemoInfoDao().findAll().size());
    }
}
