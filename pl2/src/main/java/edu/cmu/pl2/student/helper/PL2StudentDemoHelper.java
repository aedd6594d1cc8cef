/*
 * Resets and advances a simulated calendar for demo accounts, and supplies the date the rest of
 * the code should treat as now. The current demo date is kept in the StudentDemoInfo table.
 * resetStudentDemoDate empties that table and refills it with a single row, while
 * incrementDemoDate and the date lookups read index 0 of findAll, so that row must exist before
 * they run. resetStudentDemo wipes the demo student's messages, goals and reflections before
 * restoring the start date, and does nothing except log when the helper was built for a non-demo
 * user.
 */
package edu.cmu.pl2.student.helper;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.LongTermGoalDao;
import edu.cmu.pl2.dao.PL2MessageDao;
import edu.cmu.pl2.dao.StudentDemoInfoDao;
import edu.cmu.pl2.dao.StudentSessionGoalDao;
import edu.cmu.pl2.dao.StudentSessionReflectionDao;
import edu.cmu.pl2.dao.StudentWeeklyGoalDao;
import edu.cmu.pl2.dao.StudentWeeklyReflectionDao;
import edu.cmu.pl2.item.LongTermGoalItem;
import edu.cmu.pl2.item.PL2MessageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentDemoInfoItem;
import edu.cmu.pl2.item.StudentSessionGoalItem;
import edu.cmu.pl2.item.StudentSessionReflectionItem;
import edu.cmu.pl2.item.StudentWeeklyGoalItem;
import edu.cmu.pl2.item.StudentWeeklyReflectionItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class PL2StudentDemoHelper {
    /** Class logger. */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private static Logger staticLogger = Logger.getLogger(TaskList.class.getName());
    
    /**
     * Parsed with the pattern yyyy-MM-dd HH:mm:ss in resetStudentDemoDate; a string not matching
     * that pattern leaves the reset date at the moment of the call.
     */
    public static final String DEMO_START_DATE_STRING = "2018-09-24 02:01:30";
    private PL2UserItem loggedInUserItem;
    /**
     * Copied from the user once in the constructor, so the instance getDate keeps this answer even
     * if the user's flag changes later; the static getDate reads the flag on every call instead.
     */
    private Boolean isDemoUser = false;
    
    public PL2StudentDemoHelper(PL2UserItem loggedInUserItem) {        
        this.loggedInUserItem = loggedInUserItem;
        this.isDemoUser = loggedInUserItem.isDemoUser();
    }
    
    public void resetStudentDemo() {
        if (!this.isDemoUser) {
            logger.error("Attempting to reset the student demo, but the logged in user is not a demo user.");
            return;
        }
        
        PL2StudentItem studentItem = loggedInUserItem.getStudent();
        
        // Messages are matched on the user item, while goals and reflections are matched on its
        // student item; the date reset runs last, after the history is gone.
        deleteMessages(loggedInUserItem);
        deleteLongTermGoals(studentItem);
        deleteWeeklyGoals(studentItem);
        deleteSessionGoals(studentItem);
        deleteSessionReflections(studentItem);
        deleteWeeklyReflections(studentItem);
        
        resetStudentDemoDate();
    }
    
    public void resetStudentDemoDate() {
        StudentDemoInfoDao demoInfoDao = DaoFactory.DEFAULT.getStudentDemoInfoDao();
        Date DEMO_START_DATE = new Date();
        try {
            DEMO_START_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DEMO_START_DATE_STRING);
        } catch (ParseException e) {}
        
        // Deleting every existing row before saving one new row leaves the table with exactly one
        // row, which the get(0) reads elsewhere rely on.
        List<StudentDemoInfoItem> demoInfoList = demoInfoDao.findAll();
        for (StudentDemoInfoItem item : demoInfoList) {
            demoInfoDao.delete(item);
        }
        StudentDemoInfoItem newDemoInfo = new StudentDemoInfoItem();
        newDemoInfo.setCurrentDemoDate(DEMO_START_DATE);
        demoInfoDao.saveOrUpdate(newDemoInfo);
    }
    
    public void incrementDemoOneDay() {
        incrementDemoDate(1);
    }
    
    private void incrementDemoDate(int numDays) {
        // Throws IndexOutOfBoundsException if the demo table is empty, so resetStudentDemoDate
        // must have run at least once.
        Date currDate = DaoFactory.DEFAULT.getStudentDemoInfoDao().findAll().get(0).getCurrentDemoDate();
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(currDate);

        // DAY_OF_YEAR addition carries across month and year ends, so adding 1 to the last day of
        // December gives the first of January; the time of day is kept.
        calendar.add(Calendar.DAY_OF_YEAR, numDays);
        Date newDemoDate = calendar.getTime();
        
        StudentDemoInfoDao demoInfoDao = DaoFactory.DEFAULT.getStudentDemoInfoDao();
        StudentDemoInfoItem demoInfo = demoInfoDao.findAll().get(0);
        demoInfo.setCurrentDemoDate(newDemoDate);
        demoInfoDao.saveOrUpdate(demoInfo);
        
    }
    
    /**
     * If "this" PL2StudentDemoHelper was constructed with a demo user, this method
     * returns the current demo date - otherwise, it returns the system date.
     */
    public Date getDate() {
        return isDemoUser ? getDemoDate() : new Date();
    }
    
    /**
     * If the passed PL2UserItem is a demo user, this method
     * returns the current demo date - otherwise, it returns the system date.
     */
    public static Date getDate(PL2UserItem loggedInUserItem) {
        return loggedInUserItem.isDemoUser() ? getDemoDate() : new Date();
    }
    
    /**
     * Combines the stored demo day with the real clock's time of day by adding the current hour,
     * minute, second and millisecond as an offset to the stored date. For example, with a stored
     * time of 00:00:00 and the clock at 10:15:20.500, the offset is 36920 s * 1000 + 500 =
     * 36,920,500 ms, giving 10:15:20.500 on the demo day. Time thus runs normally within a demo
     * day, while the day itself changes only through incrementDemoDate. The largest offset,
     * 86,399,999 ms, fits in an int.
     */
    private static Date getDemoDate() {
        StudentDemoInfoDao demoInfoDao = DaoFactory.DEFAULT.getStudentDemoInfoDao();
        StudentDemoInfoItem demoInfo = demoInfoDao.findAll().get(0);
        Date demoDate = demoInfo.getCurrentDemoDate();
    
        Calendar cal = Calendar.getInstance();        
        Date now = new Date();
        cal.setTime(now);
        int todaysTimeSeconds = (cal.get(Calendar.HOUR_OF_DAY) * 3600) + (cal.get(Calendar.MINUTE) * 60) + (cal.get(Calendar.SECOND));
        Date currentDate = new Date(demoDate.getTime() + (todaysTimeSeconds * 1000) + cal.get(Calendar.MILLISECOND));
        
        return currentDate;
    }
    
    private static void deleteMessages(PL2UserItem demoUser) {
        PL2MessageDao dao = DaoFactory.DEFAULT.getPL2MessageDao();
        
        // Received messages are appended to the list returned by findBySender, so messages in both
        // directions are deleted in one pass.
        List<PL2MessageItem> items = dao.findBySender(demoUser);
        items.addAll(dao.findByReceiver(demoUser));
        
        for (PL2MessageItem item : items) {
            dao.delete(item);
        }
    }
    
    private static void deleteLongTermGoals(PL2StudentItem demoStudent) {
        LongTermGoalDao dao = DaoFactory.DEFAULT.getLongTermGoalDao();
        
        List<LongTermGoalItem> items = dao.findByStudent(demoStudent);
        
        for (LongTermGoalItem item : items) {
            dao.delete(item);
        }
    }
    
    private static void deleteWeeklyGoals(PL2StudentItem demoStudent) {
        StudentWeeklyGoalDao dao = DaoFactory.DEFAULT.getStudentWeeklyGoalDao();
        
        List<StudentWeeklyGoalItem> items = dao.findByStudent(demoStudent);
        
        for (StudentWeeklyGoalItem item : items) {
            dao.delete(item);
        }
    }
    
    private static void deleteSessionGoals(PL2StudentItem demoStudent) {
        StudentSessionGoalDao dao = DaoFactory.DEFAULT.getStudentSessionGoalDao();
        
        List<StudentSessionGoalItem> items = dao.findByStudent(demoStudent);
        
        for (StudentSessionGoalItem item : items) {
            dao.delete(item);
        }
    }
    
    private static void deleteSessionReflections(PL2StudentItem demoStudent) {
        StudentSessionReflectionDao dao = DaoFactory.DEFAULT.getStudentSessionReflectionDao();
        
        List<StudentSessionReflectionItem> items = dao.findByStudent(demoStudent);
        
        for (StudentSessionReflectionItem item : items) {
            dao.delete(item);
        }
    }
    
    private static void deleteWeeklyReflections(PL2StudentItem demoStudent) {
        StudentWeeklyReflectionDao dao = DaoFactory.DEFAULT.getStudentWeeklyReflectionDao();
        
        List<StudentWeeklyReflectionItem> items = dao.findByStudent(demoStudent);
        
        for (StudentWeeklyReflectionItem item : items) {
            dao.delete(item);
        }
    }
}
