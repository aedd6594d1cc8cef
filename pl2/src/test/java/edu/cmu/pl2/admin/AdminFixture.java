package edu.cmu.pl2.admin;

import edu.cmu.pl2.ServletFixture;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdminItem;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.util.PL2Utils;

import java.io.File;
import java.util.Random;

import org.springframework.mock.web.MockServletContext;

/**
 * A signed-in mentor at a new school, optionally an institution and/or system admin (an admin
 * row, as the README makes one), and the means to call the admin servlets in the mentor's session.
 */
public class AdminFixture extends ServletFixture {

    /** The school password (Base64 of 8 bytes). */
    final String password;
    final InstitutionItem institution;
    final AdvisorItem advisor;
    final PL2UserItem user;
    /** A unique text for names. */
    final String unique = Long.toString(System.nanoTime(), 36);

    /**
     * Make the school, the mentor, the mentor's user and the admin row.
     * @param baseDir the baseDir context parameter
     * @param institutionAdmin whether the mentor administers the school
     * @param systemAdmin whether the mentor is a system admin
     */
    AdminFixture(File baseDir, boolean institutionAdmin, boolean systemAdmin) {
        super(new MockServletContext(), baseDir);
        byte[] school = new byte[8];
        new Random().nextBytes(school);
        password = PL2Utils.encodeBytes(school);
        institution = new InstitutionItem();
        institution.setName("Admin school " + unique);
        institution.setIndependent(false);
        DaoFactory.DEFAULT.getInstitutionDao().saveOrUpdate(institution);
        advisor = PL2Utils.createAdvisor("Ada", "Admin" + unique, institution, school,
                PL2Utils.generateSalt(new byte[24]), "mentor");
        user = new PL2UserItem();
        user.setAdvisor(advisor);
        user.setEmail("admin-" + unique + "@example.com");
        user.setLoginType("Google");
        user.setLoginId("admin-test-" + unique);
        user.setSalt(password);
        DaoFactory.DEFAULT.getPL2UserDao().saveOrUpdate(user);
        if (institutionAdmin || systemAdmin) {
            AdminItem admin = new AdminItem();
            admin.setUser(user);
            admin.setInstitution(institution);
            admin.setInstitutionAdmin(institutionAdmin);
            admin.setSystemAdmin(systemAdmin);
            DaoFactory.DEFAULT.getAdminDao().saveOrUpdate(admin);
        }
        signIn(user, password);
    }

    /**
     * The active student of this school with the given last name, or null.
     * @param lastName the plain last name
     * @return the student
     */
    PL2StudentItem studentNamed(String lastName) {
        for (PL2StudentItem st : DaoFactory.DEFAULT.getPL2StudentDao().findByInstitution(institution)) {
            if (lastName.equals(DtoHelper.getStudentLastName((Long) st.getId(), password))) {
                return st;
            }
        }
        return null;
    }
}
