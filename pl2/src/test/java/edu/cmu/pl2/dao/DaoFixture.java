package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapId;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;

import java.util.Date;

/**
 * Rows the DAO tests share: a school of their own (unique name), with a mentor, a student mapped to
 * the mentor, and a user for each. Every test makes a new fixture, so tests need no order.
 */
class DaoFixture {

    /** The factory every job uses. */
    static final DaoFactory DAOS = DaoFactory.DEFAULT;

    /** A name no other test uses. */
    final String tag = "daotest-" + System.nanoTime();

    /** The school. */
    final InstitutionItem school = new InstitutionItem();

    /** The mentor. */
    final AdvisorItem advisor;

    /** The mentor's student. */
    final PL2StudentItem student;

    /** The mentor's user. */
    final PL2UserItem advisorUser;

    /** The student's user. */
    final PL2UserItem studentUser;

    /** Saves the school, the mentor, the student, the mapping and the two users. */
    DaoFixture() {
        school.setName(tag);
        school.setIndependent(false);
        DAOS.getInstitutionDao().saveOrUpdate(school);
        advisor = advisor("Mentor");
        student = student("Student");
        map(advisor, student);
        advisorUser = user(advisor, null);
        studentUser = user(null, student);
    }

    /** A mentor of the school. */
    AdvisorItem advisor(String firstName) {
        AdvisorItem item = new AdvisorItem();
        item.setInstitution(school);
        item.setFirstName(firstName);
        item.setLastName(tag);
        item.setAnonId(tag + firstName);
        DAOS.getAdvisorDao().saveOrUpdate(item);
        return item;
    }

    /** A student of the school. */
    PL2StudentItem student(String firstName) {
        PL2StudentItem item = new PL2StudentItem();
        item.setInstitution(school);
        item.setFirstName(firstName);
        item.setLastName(tag);
        item.setAnonId(tag + firstName);
        DAOS.getPL2StudentDao().saveOrUpdate(item);
        return item;
    }

    /** Maps a student to a mentor. */
    void map(AdvisorItem mentor, PL2StudentItem pupil) {
        AdvisorStudentMapItem map = new AdvisorStudentMapItem();
        map.setId(new AdvisorStudentMapId((Long) mentor.getId(), (Long) pupil.getId()));
        map.setIsSecondary(false);
        DAOS.getAdvisorStudentMapDao().saveOrUpdate(map);
    }

    /** A local user for a mentor or a student. */
    PL2UserItem user(AdvisorItem mentor, PL2StudentItem pupil) {
        PL2UserItem item = new PL2UserItem();
        item.setAdvisor(mentor);
        item.setStudent(pupil);
        item.setLoginType(PL2UserItem.LOGIN_TYPE_LOCAL);
        item.setLoginId(tag + (mentor != null ? "-mentor" : "-student"));
        item.setEmail(item.getLoginId() + "@example.org");
        item.setCreationTime(new Date());
        DAOS.getPL2UserDao().saveOrUpdate(item);
        return item;
    }

    /** The time a number of days from now (negative: in the past), in whole seconds as DATETIME keeps it. */
    static Date days(double n) {
        return new Date((System.currentTimeMillis() + (long) (n * 24 * 3600 * 1000)) / 1000 * 1000);
    }
}
