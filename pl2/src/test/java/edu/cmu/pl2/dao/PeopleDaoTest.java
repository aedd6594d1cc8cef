/*
 * Checks the DAOs for schools, mentors, students, users, admins, groups and their maps, settings,
 * status names, feedback and the user log against the database. Each test builds its own
 * DaoFixture, whose unique tag names the school and forms every login id and anonymous id, so
 * finders and counts only meet this test's rows. Extra people are added through the fixture's
 * advisor and student helpers, so they belong to the same school. The counting finders return maps
 * keyed by school or advisor id, and only this fixture's key is read from them.
 */
package edu.cmu.pl2.dao;

import static edu.cmu.pl2.dao.DaoFixture.DAOS;
import static edu.cmu.pl2.dao.DaoFixture.days;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.cmu.pl2.item.AdminItem;
import edu.cmu.pl2.item.AdvisorGroupMapId;
import edu.cmu.pl2.item.AdvisorGroupMapItem;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorSettingsItem;
import edu.cmu.pl2.item.GroupItem;
import edu.cmu.pl2.item.InstitutionSettingsItem;
import edu.cmu.pl2.item.InstitutionStatusTranslationId;
import edu.cmu.pl2.item.InstitutionStatusTranslationItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StatusTranslationId;
import edu.cmu.pl2.item.StatusTranslationItem;
import edu.cmu.pl2.item.StudentGroupMapId;
import edu.cmu.pl2.item.StudentGroupMapItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pl2.item.UserFeedbackItem;
import edu.cmu.pl2.item.UserLogItem;
import edu.cmu.pl2.util.PL2UserLogger;

import java.util.List;

import org.junit.Test;

/**
 * Schools, mentors, students, users, admins, groups, their maps and the user log.
 */
public class PeopleDaoTest {

    /** Users, admins, the student-mentor map and the login counts (native SQL). */
    @Test
    public void usersAdminsAndLogins() {
        DaoFixture f = new DaoFixture();
        // The fixture names its school by the tag, so the name finder returns this school.
        assertEquals(f.school.getId(), DAOS.getInstitutionDao().findByName(f.tag).get(0).getId());
        assertEquals(f.advisor.getId(), DAOS.getAdvisorDao().findByInstitution(f.school).get(0).getId());
        // The fixture's anonymous id is the tag followed by the first name.
        assertEquals(1, DAOS.getAdvisorDao().findByAnonId(f.tag + "Mentor").size());
        assertTrue(DAOS.getInstitutionDao().findAllNonIndependent().contains(f.school));
        // A second student is marked inactive; the school count of 1 shows the finder leaves
        // inactive students out.
        PL2StudentItem inactive = f.student("Gone");
        inactive.setInactiveFlag(true);
        DAOS.getPL2StudentDao().saveOrUpdate(inactive);
        assertEquals(1, DAOS.getPL2StudentDao().findByInstitution(f.school).size());

        PL2UserDao userDao = DAOS.getPL2UserDao();
        // The fixture's login id is the tag plus -mentor or -student, and the email is that login
        // id at example.org.
        assertEquals(f.advisorUser.getId(),
                userDao.findByLoginIdAndType(f.tag + "-mentor", PL2UserItem.LOGIN_TYPE_LOCAL).getId());
        assertEquals(f.studentUser.getId(), userDao.findByEmail(f.tag + "-student@example.org").get(0).getId());
        assertEquals(f.advisorUser.getId(), userDao.findByAdvisor(f.advisor).get(0).getId());
        assertEquals(f.studentUser.getId(), userDao.findByStudent(f.student).get(0).getId());

        AdminItem admin = new AdminItem();
        admin.setUser(f.advisorUser);
        admin.setInstitution(f.school);
        admin.setInstitutionAdmin(true);
        admin.setSystemAdmin(false);
        DAOS.getAdminDao().saveOrUpdate(admin);
        // findByUser returns a single admin item for the user.
        assertEquals(admin.getId(), DAOS.getAdminDao().findByUser(f.advisorUser).getId());
        assertEquals(1, DAOS.getAdminDao().findByInstitution(f.school).size());
        // The user is asked about the school by its id, and this admin is for the school only, not
        // system-wide.
        assertTrue(f.advisorUser.isInstitutionAdmin((Long) f.school.getId()));
        assertFalse(f.advisorUser.isSystemAdmin());

        assertEquals(f.advisor.getId(), DAOS.getAdvisorStudentMapDao()
                .findByAdvisorAndStudent(f.advisor, f.student).getAdvisor().getId());
        assertEquals(1, DAOS.getAdvisorStudentMapDao().findByStudent(f.student).size());

        // Two logins are logged, so every count since a day ago is 2 for this school and this
        // mentor.
        PL2UserLogger.log(f.advisorUser, PL2UserLogger.LOGIN);
        PL2UserLogger.log(f.advisorUser, PL2UserLogger.LOGIN);
        Long schoolId = (Long) f.school.getId();
        assertEquals(Integer.valueOf(2), userDao.numLoginsPerSchool(days(-1)).get(schoolId));
        assertEquals(Integer.valueOf(2), userDao.numLoginsPerAdvisor(days(-1)).get(f.advisor.getId()));
        // This overload limits the count to the given school.
        assertEquals(Integer.valueOf(2), userDao.numLoginsPerAdvisor(days(-1), f.school).get(f.advisor.getId()));
        List<UserLogItem> logs = DAOS.getUserLogDao().findByUser(f.advisorUser);
        assertEquals(2, logs.size());
        assertEquals(2, DAOS.getUserLogDao().findByInstitutionWithinDateRange(f.school, days(-1), days(1)).size());
        // A range starting tomorrow with a null end finds none of today's entries.
        assertEquals(0, DAOS.getUserLogDao().findByInstitutionWithinDateRange(f.school, days(1), null).size());
    }

    /** Groups, their maps and the group-admin finders (native SQL). */
    @Test
    public void groupsAndGroupAdmins() {
        DaoFixture f = new DaoFixture();
        // A second mentor for the group, and a student who is never put in a group.
        AdvisorItem other = f.advisor("Other");
        PL2StudentItem outside = f.student("Outside");
        GroupItem group = new GroupItem();
        group.setInstitution(f.school);
        group.setName("Group " + f.tag);
        DAOS.getGroupDao().saveOrUpdate(group);
        // The group finder is given the lowercased name.
        assertEquals(group.getId(), DAOS.getGroupDao().findByName(("Group " + f.tag).toLowerCase()).get(0).getId());
        assertEquals(1, DAOS.getGroupDao().findAllByInstitution(f.school).size());

        AdvisorGroupMapDao agmDao = DAOS.getAdvisorGroupMapDao();
        for (AdvisorItem mentor : new AdvisorItem[] {f.advisor, other}) {
            AdvisorGroupMapItem map = new AdvisorGroupMapItem();
            map.setAdvisorExternal(mentor);
            map.setGroupExternal(group);
            // Only the fixture's mentor is made group admin.
            map.setIsAdmin(mentor == f.advisor);
            agmDao.saveOrUpdate(map);
        }
        StudentGroupMapItem studentMap = new StudentGroupMapItem();
        // The student map's composite id is student id, then group id.
        studentMap.setId(new StudentGroupMapId((Long) f.student.getId(), (Long) group.getId()));
        DAOS.getStudentGroupMapDao().saveOrUpdate(studentMap);

        assertEquals(2, agmDao.findByGroup(group).size());
        assertEquals(f.advisor.getId(), agmDao.findAdminsByGroup(group).get(0).getAdvisor().getId());
        assertEquals(other.getId(), agmDao.findNonAdminsByGroup(group).get(0).getAdvisor().getId());
        assertTrue(agmDao.findByAdvisorAndGroup(f.advisor, group).getIsAdmin());
        assertEquals(1, agmDao.findByAdvisor(other).size());
        // The composite id here is advisor id, then group id.
        assertTrue(agmDao.get(new AdvisorGroupMapId((Long) other.getId(), (Long) group.getId())) != null);
        assertEquals(1, DAOS.getStudentGroupMapDao().findByGroup(group).size());
        assertEquals(1, DAOS.getStudentGroupMapDao().findByStudent(f.student).size());

        assertEquals(group.getId(), DAOS.getGroupDao().findByAdmin(f.advisor).get(0).getId());
        // As admin of the group, the fixture mentor gets both of its mentors, itself and Other.
        assertEquals(2, DAOS.getAdvisorDao().findAdvisorsByGroupAdmin(f.advisor).size());
        assertEquals(f.student.getId(), DAOS.getPL2StudentDao().findStudentsByGroupAdmin(f.advisor).get(0).getId());
        // The fixture student is in the group and Outside is not, so Outside is the one student
        // outside the admin's groups.
        List<PL2StudentItem> notMine = DAOS.getPL2StudentDao().findStudentsOutsideMyGroups(f.advisor);
        assertEquals(1, notMine.size());
        assertEquals(outside.getId(), notMine.get(0).getId());

        // Deleting the group takes its maps with it.
        DAOS.getGroupDao().delete(group);
        // Deleting the group removed both the mentor and student maps as well as the group itself.
        assertEquals(0, agmDao.findByAdvisor(other).size());
        assertEquals(0, DAOS.getStudentGroupMapDao().findByStudent(f.student).size());
        assertNull(DAOS.getGroupDao().get((Long) group.getId()));
    }

    /** Settings and status names of a mentor and of a school (composite ids), and user feedback. */
    @Test
    public void settingsTranslationsAndFeedback() {
        DaoFixture f = new DaoFixture();
        AdvisorSettingsItem advisorSettings = new AdvisorSettingsItem();
        advisorSettings.setAdvisor(f.advisor);
        advisorSettings.setDefaultObjectiveTime(90.0);
        DAOS.getAdvisorSettingsDao().saveOrUpdate(advisorSettings);
        // Settings are found by mentor or by school, and read back the saved default.
        assertEquals(Double.valueOf(90.0),
                DAOS.getAdvisorSettingsDao().findByAdvisor(f.advisor).get(0).getDefaultObjectiveTime());
        InstitutionSettingsItem schoolSettings = new InstitutionSettingsItem();
        schoolSettings.setInstitution(f.school);
        schoolSettings.setDefaultObjectiveProblemsCompleted(12);
        DAOS.getInstitutionSettingsDao().saveOrUpdate(schoolSettings);
        assertEquals(Integer.valueOf(12),
                DAOS.getInstitutionSettingsDao().findByInstitution(f.school).get(0).getDefaultObjectiveProblemsCompleted());

        String wow = StudentStatusItem.STATUS_WOW;
        StatusTranslationItem mine = new StatusTranslationItem();
        // A mentor's status names are keyed by the mentor and the status together.
        mine.setId(new StatusTranslationId(f.advisor, wow));
        mine.setStatus(wow);
        mine.setTranslation("Great");
        DAOS.getStatusTranslationDao().saveOrUpdate(mine);
        StatusTranslationItem read = DAOS.getStatusTranslationDao().get(new StatusTranslationId(f.advisor, wow));
        assertEquals(wow, read.getStatus());
        assertEquals("Great", DAOS.getStatusTranslationDao().findByAdvisor(f.advisor).get(0).getTranslation());
        InstitutionStatusTranslationItem ours = new InstitutionStatusTranslationItem();
        // A school's status names are keyed by school id and status.
        ours.setId(new InstitutionStatusTranslationId((Long) f.school.getId(), wow));
        ours.setStatus(wow);
        ours.setTranslation("Superb");
        DAOS.getInstitutionStatusTranslationDao().saveOrUpdate(ours);
        assertEquals("Superb", DAOS.getInstitutionStatusTranslationDao()
                .get(new InstitutionStatusTranslationId((Long) f.school.getId(), wow)).getTranslation());
        // One school status name was saved for this school.
        assertEquals(1, DAOS.getInstitutionStatusTranslationDao().findByInstitution(f.school).size());

        UserFeedbackItem feedback = new UserFeedbackItem();
        feedback.setUser(f.advisorUser);
        feedback.setFeedback("Feedback " + f.tag);
        feedback.setDateCreated(new java.util.Date());
        // saveOrUpdate assigns the id that the next check looks for.
        DAOS.getUserFeedbackDao().saveOrUpdate(feedback);
        // The jobs only save feedback.
        assertTrue(feedback.getId() != null);
    }
}
