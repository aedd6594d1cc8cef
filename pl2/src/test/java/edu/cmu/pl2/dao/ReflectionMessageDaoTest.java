/*
 * Runs JUnit tests against the DAOs for mentor reflections, interview answers, messages and the
 * student's weekly and session reflections. Each test builds its own DaoFixture of school, mentor
 * and student, takes its DAOs from the shared DAOS factory, saves items dated relative to now
 * through days, and then checks finders and counts by comparing ids, sizes and texts. The
 * assertions depend on the order in which items are saved and on their dates. Changing a date or a
 * loop direction changes which row a finder is expected to return.
 */
package edu.cmu.pl2.dao;

import static edu.cmu.pl2.dao.DaoFixture.DAOS;
import static edu.cmu.pl2.dao.DaoFixture.days;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.cmu.pl2.item.InterviewResponseItem;
import edu.cmu.pl2.item.PL2MessageItem;
import edu.cmu.pl2.item.ReflectionItem;
import edu.cmu.pl2.item.SessionReflectionQuestionItem;
import edu.cmu.pl2.item.StudentSessionReflectionItem;
import edu.cmu.pl2.item.StudentWeeklyReflectionItem;
import edu.cmu.pl2.item.WeeklyReflectionQuestionItem;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * Mentor reflections and kickoff answers, messages, and the student's weekly and session reflections.
 */
public class ReflectionMessageDaoTest {

    /** Reflections (background finder and counts, SQL) and interview answers (kickoff, distinct texts, SQL). */
    @Test
    public void reflectionsAndInterviews() {
        // A fresh fixture per test; its tag is appended to the texts and to the question id saved
        // below.
        DaoFixture f = new DaoFixture();
        ReflectionDao dao = DAOS.getReflectionDao();
        ReflectionItem background = null;
        // Saves one background and one non-background reflection for the same student and mentor,
        // so findBackground must choose by the flag while the per-student count and every count
        // map see two rows.
        for (boolean isBackground : new boolean[] {true, false}) {
            ReflectionItem item = new ReflectionItem();
            item.setStudent(f.student);
            item.setAdvisor(f.advisor);
            item.setDateCreated(new Date());
            item.setIsBackground(isBackground);
            item.setReflectionText("Reflection " + f.tag);
            dao.saveOrUpdate(item);
            // After the loop this holds the item saved with true, because the false pass keeps the
            // value it already has.
            background = isBackground ? item : background;
        }
        // findBackground returns a list; its first entry is expected to be the single background
        // reflection.
        assertEquals(background.getId(), dao.findBackground(f.student, f.advisor).get(0).getId());
        assertEquals(2, dao.findByStudent(f.student).size());
        // The cut-off is one day back, so both reflections, created now, fall inside every count;
        // the maps are keyed by school, advisor or student id and each holds 2.
        Date since = days(-1);
        assertEquals(Integer.valueOf(2), dao.numReflectionsPerSchool(since).get(f.school.getId()));
        assertEquals(Integer.valueOf(2), dao.numReflectionsPerAdvisor(since).get(f.advisor.getId()));
        assertEquals(Integer.valueOf(2), dao.numReflectionsPerAdvisor(since, f.school).get(f.advisor.getId()));
        assertEquals(Integer.valueOf(2), dao.numReflectionsPerStudent(since, f.school).get(f.student.getId()));

        InterviewResponseDao irDao = DAOS.getInterviewResponseDao();
        String questionId = "q-" + f.tag;
        // Three kickoff answers to one question, dated 3, 2 and 1 days ago through days(i - 3);
        // the first two carry "Old text" and the last "New text".
        for (int i = 0; i < 3; i++) {
            InterviewResponseItem answer = new InterviewResponseItem();
            answer.setStudent(f.student);
            answer.setAdvisor(f.advisor);
            answer.setReflection(background);
            answer.setDateCreated(days(i - 3));
            answer.setQuestionId(questionId);
            answer.setQuestionText(i < 2 ? "Old text" : "New text");
            answer.setAnswerText("Answer " + i);
            answer.setIsKickoff(true);
            irDao.saveOrUpdate(answer);
        }
        // The kickoff finder is expected to return the latest answer (i = 2, one day ago), and
        // getQuestionText the question text of that latest answer.
        assertEquals("Answer 2", irDao.findByKickoffQuestion(f.student, f.advisor, questionId).getAnswerText());
        assertEquals("New text", irDao.getQuestionText(questionId));
        // The two "Old text" rows collapse into one; the expected order Old then New matches
        // oldest first and is not alphabetical.
        assertEquals(Arrays.asList("Old text", "New text"),
                irDao.getDistinctQuestionTexts(questionId, (Long) f.student.getId()));
        // All three answers point at the background reflection, so all three are found through it.
        assertEquals(3, irDao.findByReflection(background).size());
        // Deleting the reflection keeps the answers, without it.
        dao.delete(background);
        // Found by student and advisor, so the answers are reached without going through the
        // deleted reflection.
        assertEquals(3, irDao.findByStudentAndAdvisor(f.student, f.advisor).size());
        assertEquals(0, irDao.findByReflection(background).size());
    }

    /** Messages: by sender and receiver, unread counts, conversation window and the latest (SQL). */
    @Test
    public void messages() {
        DaoFixture f = new DaoFixture();
        PL2MessageDao dao = DAOS.getPL2MessageDao();
        PL2MessageItem last = null;
        // Counts down from 3 to 1, so the last item saved is message 1, sent one day ago and the
        // newest; messages 3 and 1 go from advisor to student, message 2 from student to advisor,
        // and only message 3 gets a read date.
        for (int i = 3; i >= 1; i--) {
            last = new PL2MessageItem();
            last.setSender(i == 2 ? f.studentUser : f.advisorUser);
            last.setReceiver(i == 2 ? f.advisorUser : f.studentUser);
            last.setMessageText("Message " + i);
            last.setDateSent(days(-i));
            last.setDateRead(i == 3 ? new Date() : null);
            dao.saveOrUpdate(last);
        }
        // The advisor sent messages 3 and 1.
        assertEquals(2, dao.findBySender(f.advisorUser).size());
        // The student received messages 3 and 1; the newest, message 1, is expected first.
        assertEquals(last.getId(), dao.findByReceiver(f.studentUser).get(0).getId());
        // Of the two messages from the advisor to the student, only message 1 is unread, because
        // message 3 has a read date.
        assertEquals(Integer.valueOf(1), dao.getNumNewMessages(f.studentUser, f.advisorUser));
        // Expected to be 1: message 2, the only message the advisor received, has no read date.
        assertEquals(Integer.valueOf(1), dao.getNumNewMessages(f.advisorUser));
        // The window from 2.5 days ago to now holds messages 2 and 1, sent 2 and 1 days ago in
        // opposite directions; message 3, sent 3 days ago, falls outside.
        assertEquals(2, dao.getConversation(f.advisorUser, f.studentUser, days(-2.5), days(0), 10).size());
        // All three messages lie within five days, yet only one comes back, so the last argument
        // is expected to cap the result.
        assertEquals(1, dao.getConversation(f.studentUser, f.advisorUser, days(-5), days(0), 1).size());
        // The latest message between the two users is message 1, even though the arguments name
        // the student first and the advisor sent it.
        assertEquals(last.getId(), dao.getMostRecentMessage(f.studentUser, f.advisorUser).getId());
    }

    /** The student's weekly and session reflections: most recent, time frame, mentor's students (SQL). */
    @Test
    public void studentReflections() {
        DaoFixture f = new DaoFixture();
        WeeklyReflectionQuestionItem weeklyQuestion = new WeeklyReflectionQuestionItem();
        weeklyQuestion.setQuestionText("Weekly " + f.tag);
        DAOS.getWeeklyReflectionQuestionDao().saveOrUpdate(weeklyQuestion);
        StudentWeeklyReflectionDao weeklyDao = DAOS.getStudentWeeklyReflectionDao();
        // Weekly reflections created 8 days and 1 day ago; each text records its age so the most
        // recent one can be recognised.
        for (int daysAgo : new int[] {8, 1}) {
            StudentWeeklyReflectionItem item = new StudentWeeklyReflectionItem();
            item.setStudent(f.student);
            item.setWeeklyReflectionQuestion(weeklyQuestion);
            item.setReflectionText(daysAgo + " days ago");
            item.setDateCreated(days(-daysAgo));
            weeklyDao.saveOrUpdate(item);
        }
        // The newest weekly reflection is the one created 1 day ago.
        assertEquals("1 days ago", weeklyDao.getMostRecentStudentWeeklyReflection(f.student).getReflectionText());
        // Only the 1-day-old reflection lies between 2 days ago and now; it is reached through the
        // fixture's mentor.
        assertEquals(1, weeklyDao.findByAdvisorsStudents(f.advisor, days(-2), days(0)).size());

        SessionReflectionQuestionItem sessionQuestion = new SessionReflectionQuestionItem();
        sessionQuestion.setQuestionText("Session " + f.tag);
        DAOS.getSessionReflectionQuestionDao().saveOrUpdate(sessionQuestion);
        StudentSessionReflectionDao sessionDao = DAOS.getStudentSessionReflectionDao();
        for (int daysAgo : new int[] {8, 1}) {
            StudentSessionReflectionItem item = new StudentSessionReflectionItem();
            item.setStudent(f.student);
            item.setSessionReflectionQuestion(sessionQuestion);
            item.setHowSessionWent("good");
            item.setDateCreated(days(-daysAgo));
            sessionDao.saveOrUpdate(item);
        }
        // The ten-day frame holds both session reflections.
        assertEquals(2, sessionDao.findByTimeFrame(f.student, days(-10), days(0)).size());
        // From 10 to 5 days ago, only the reflection created 8 days ago falls in.
        assertEquals(1, sessionDao.findByAdvisorsStudents(f.advisor, days(-10), days(-5)).size());
        // No session goal was set on either reflection, so the newest one reads back with a null
        // goal.
        assertNull(sessionDao.getMostRecentStudentSessionReflection(f.student).getSessionGoal());
    }
}
