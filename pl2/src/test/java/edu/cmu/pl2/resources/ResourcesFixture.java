package edu.cmu.pl2.resources;

import edu.cmu.pl2.ServletFixture;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceItem;

import java.io.File;
import java.util.List;

import org.springframework.mock.web.MockServletContext;

/**
 * A signed-in mentor with one student at a new institution of its own, and the means to call the
 * resource servlets as that mentor (one session, a servlet context whose baseDir is a given folder).
 */
public class ResourcesFixture extends ServletFixture {

    /** The school password in the session; names are stored in plain text (empty salts). */
    static final String PASSWORD = "pw";

    /** The mentor's advisor, user and student. */
    final AdvisorItem advisor;
    final PL2UserItem user;
    final PL2StudentItem student;

    /**
     * Make the institution, mentor and student rows.
     * @param baseDir the folder given as the baseDir context parameter
     */
    ResourcesFixture(File baseDir) {
        super(new MockServletContext(), baseDir);
        String unique = Long.toString(System.nanoTime(), 36);
        InstitutionItem institution = new InstitutionItem();
        institution.setName("Resources school " + unique);
        institution.setIndependent(false);
        DaoFactory.DEFAULT.getInstitutionDao().saveOrUpdate(institution);

        advisor = new AdvisorItem();
        advisor.setInstitution(institution);
        advisor.setSalt("");
        advisor.setFirstName("Mentor");
        advisor.setLastName(unique);
        advisor.setAnonId("res-" + unique);
        advisor.setRole("mentor");
        DaoFactory.DEFAULT.getAdvisorDao().saveOrUpdate(advisor);

        user = new PL2UserItem();
        user.setAdvisor(advisor);
        user.setLoginType("Google");
        user.setLoginId("res-" + unique);
        user.setSalt(PASSWORD);
        DaoFactory.DEFAULT.getPL2UserDao().saveOrUpdate(user);

        student = new PL2StudentItem();
        student.setInstitution(institution);
        student.setSalt("");
        student.setFirstName("Student");
        student.setLastName(unique);
        student.setAnonId("res-stu-" + unique);
        DaoFactory.DEFAULT.getPL2StudentDao().saveOrUpdate(student);

        AdvisorStudentMapItem map = new AdvisorStudentMapItem();
        map.setAdvisorExternal(advisor);
        map.setStudentExternal(student);
        DaoFactory.DEFAULT.getAdvisorStudentMapDao().saveOrUpdate(map);

        signIn(user, PASSWORD);
    }

    /**
     * The resource this mentor created with the given name, or null.
     * @param name the name
     * @return the resource
     */
    ResourceItem resourceNamed(String name) {
        List<ResourceItem> resources = DaoFactory.DEFAULT.getResourceDao().findByAdvisor(advisor);
        for (ResourceItem resource : resources) {
            if (name.equals(resource.getName())) {
                return resource;
            }
        }
        return null;
    }
}
