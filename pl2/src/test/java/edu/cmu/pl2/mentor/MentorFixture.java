package edu.cmu.pl2.mentor;

import edu.cmu.pl2.ServletFixture;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.util.PL2Utils;

import java.io.File;
import java.util.Random;

import org.springframework.mock.web.MockServletContext;

/**
 * A signed-in mentor with one student at a new school, names encrypted with the school password as
 * the app stores them, and the means to call the mentor servlets in the mentor's session.
 */
public class MentorFixture extends ServletFixture {

    /** The webapp folder, so forwards name real views. */
    static final String WEBAPP = "src/main/webapp";

    /** The school password (Base64 of 8 bytes, as the clients make it). */
    final String password;
    final InstitutionItem institution;
    final AdvisorItem advisor;
    final PL2UserItem user;
    final PL2StudentItem student;
    /** A unique text for names. */
    final String unique = Long.toString(System.nanoTime(), 36);

    /**
     * Make the school, mentor, user and student rows.
     * @param baseDir the baseDir context parameter
     * @param institutionName the school's name, or null for a unique one
     */
    MentorFixture(File baseDir, String institutionName) {
        super(new MockServletContext("file:" + new File(WEBAPP).getAbsolutePath()), baseDir);
        byte[] school = randomBytes(8);
        password = PL2Utils.encodeBytes(school);
        institution = new InstitutionItem();
        institution.setName(institutionName == null ? "Mentor school " + unique : institutionName);
        institution.setIndependent(false);
        DaoFactory.DEFAULT.getInstitutionDao().saveOrUpdate(institution);
        advisor = PL2Utils.createAdvisor("Mona", "Mentor" + unique, institution, school, randomBytes(24), "mentor");
        user = newUser(advisor, null, "mentor-" + unique + "@example.com");
        student = newStudent("Sid", "Student" + unique);
        signIn(user, password);
    }

    /** @return n random bytes */
    static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        new Random().nextBytes(bytes);
        return bytes;
    }

    /**
     * A student of this school mapped to the mentor.
     * @param first first name
     * @param last last name
     * @return the student
     */
    PL2StudentItem newStudent(String first, String last) {
        try {
            PL2StudentItem st = PL2Utils.createStudent(first, last, institution, PL2Utils.decodeString(password), randomBytes(24));
            AdvisorStudentMapItem map = new AdvisorStudentMapItem();
            map.setAdvisorExternal(advisor);
            map.setStudentExternal(st);
            DaoFactory.DEFAULT.getAdvisorStudentMapDao().saveOrUpdate(map);
            return st;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A Google user row of an advisor or student, whose salt is the school password.
     * @return the user
     */
    PL2UserItem newUser(AdvisorItem adv, PL2StudentItem st, String email) {
        PL2UserItem u = new PL2UserItem();
        u.setAdvisor(adv);
        u.setStudent(st);
        u.setEmail(email);
        u.setLoginType("Google");
        u.setLoginId("mentor-test-" + System.nanoTime());
        u.setSalt(password);
        DaoFactory.DEFAULT.getPL2UserDao().saveOrUpdate(u);
        return u;
    }
}
