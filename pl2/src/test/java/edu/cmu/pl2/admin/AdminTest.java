/*
 * Drives the institution admin and system admin servlets end to end over the shared database. Each
 * test builds its own AdminFixture (a signed-in mentor at a new school, with the admin flags it
 * asks for) and sends requests whose "requestingMethod" parameter picks the job. It then checks
 * the forwarded JSP, the session's message attributes, or rows read back through
 * DaoFactory.DEFAULT and DtoHelper. Names carry the fixture's unique suffix, so tests sharing the
 * database find only their own students, groups and mentors. Student names and logins are read
 * back with the school password, which DtoHelper takes as an argument.
 */
package edu.cmu.pl2.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.dto.InstitutionSettingsDto;
import edu.cmu.pl2.helper.MentorData;
import edu.cmu.pl2.helper.StudentData;
import edu.cmu.pl2.item.EdTechItem;
import edu.cmu.pl2.item.GroupItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.servlet.AdminServlet;
import edu.cmu.pl2.servlet.SystemAdminServlet;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The institution admin (/PL2/Admin) and system admin (/PL2/SystemAdmin) jobs, through the
 * servlets over the real DAOs and database.
 */
public class AdminTest {

    /** The mentors and students page. */
    private static final String MENTORS_STUDENTS_JSP = "/jsp_pl2/institution_admin/mentors_students.jsp";

    /** baseDir, holding pl2/addStudentsTemplate.csv as setup-db.sh places it. */
    private static File baseDir;

    /** Make baseDir with the template shipped with the main code. */
    @BeforeClass
    public static void makeBaseDir() throws Exception {
        // A fresh temporary directory on each run means the copy below never meets an existing
        // target, where Files.copy without REPLACE_EXISTING would throw.
        baseDir = Files.createTempDirectory("pl2-admin").toFile();
        // The pl2 subdirectory must exist before the copy, or Files.copy fails because the
        // target's parent is missing.
        new File(baseDir, "pl2").mkdirs();
        // The relative source path resolves against the working directory, so the tests must run
        // from the module directory.
        Files.copy(Paths.get("src/main/resources/pl2/addStudentsTemplate.csv"),
                new File(baseDir, "pl2/addStudentsTemplate.csv").toPath());
    }

    /** @return the id of the first ed-tech of the reference rows */
    private static String anEdTechId() {
        // At least one ed-tech row must already exist; on an empty table get(0) throws
        // IndexOutOfBoundsException.
        List<EdTechItem> edTechs = DaoFactory.DEFAULT.getEdTechDao().findAll();
        // The id goes back as text because servlet parameters are strings.
        return edTechs.get(0).getId().toString();
    }

    /** Add a student with an ed-tech login, a mentor and an email. */
    @Test
    public void addStudentWithEdTechAndMentor() throws Exception {
        // An institution admin who is not a system admin is enough for the AdminServlet jobs.
        AdminFixture f = new AdminFixture(baseDir, true, false);
        String edTechId = anEdTechId();
        MockHttpServletResponse resp = f.run(new AdminServlet(), f.request("requestingMethod", "addStudent",
                "firstName", "Amy", "lastName", "Added" + f.unique, "stuEmail", "amy-" + f.unique + "@example.com",
                "newEdTechId", edTechId, "newEdTechLogin", "amy.login", "newAdvisorId", f.advisor.getId().toString()));
        // A successful add forwards to the mentors and students page.
        assertEquals(MENTORS_STUDENTS_JSP, resp.getForwardedUrl());

        // A null here means the student was not saved to this school, since studentNamed searches
        // only the fixture's institution.
        PL2StudentItem st = f.studentNamed("Added" + f.unique);
        assertNotNull(st);
        assertEquals("Amy", DtoHelper.getStudentFirstName((Long) st.getId(), f.password));
        // Compared as text, because the parameter was sent as the id's string form.
        assertEquals(edTechId, DtoHelper.getEdTechId(st).toString());
        assertEquals("amy.login", DtoHelper.getEdTechLogin(st, f.password));
        assertNotNull(DaoFactory.DEFAULT.getAdvisorStudentMapDao().findByAdvisorAndStudent(f.advisor, st));
        // The email entered with the student is read back from the student's user.
        assertEquals("amy-" + f.unique + "@example.com", DtoHelper.getUserEmail(st));
    }

    /** Upload a two-row CSV; both students get the chosen mentor, the one with an email a user. */
    @Test
    public void uploadTwoRowCsv() throws Exception {
        AdminFixture f = new AdminFixture(baseDir, true, false);
        // The header matches the shipped template; the second row ends with an empty email field.
        String csv = "First Name,Last Name,Email\nCal,One" + f.unique + ",cal-" + f.unique + "@example.com\n"
                + "Dee,Two" + f.unique + ",\n";
        // "-1" for newEdTechId is the "no ed-tech" choice, as the single-student test further down
        // confirms.
        MockHttpServletResponse resp = f.run(new AdminServlet(), f.multipart("file", "students.csv", csv,
                "requestingMethod", "addStudents", "newAdvisorId", f.advisor.getId().toString(), "newEdTechId", "-1"));
        assertEquals(MENTORS_STUDENTS_JSP, resp.getForwardedUrl());
        // No message in the session means neither row was rejected.
        assertNull(f.session.getAttribute(AdminServlet.PL2_MESSAGE_ATTR));

        PL2StudentItem one = f.studentNamed("One" + f.unique);
        PL2StudentItem two = f.studentNamed("Two" + f.unique);
        assertNotNull(DaoFactory.DEFAULT.getAdvisorStudentMapDao().findByAdvisorAndStudent(f.advisor, one));
        assertNotNull(DaoFactory.DEFAULT.getAdvisorStudentMapDao().findByAdvisorAndStudent(f.advisor, two));
        assertEquals("cal-" + f.unique + "@example.com", DtoHelper.getUserEmail(one));
        // A student added without an email reads back as the empty string, not null.
        assertEquals("", DtoHelper.getUserEmail(two));
    }

    /** A file without the .csv extension is refused with a message. */
    @Test
    public void uploadRefusesOtherFiles() throws Exception {
        AdminFixture f = new AdminFixture(baseDir, true, false);
        // The content is valid CSV; only the .txt file name differs.
        f.run(new AdminServlet(), f.multipart("file", "students.txt", "First Name,Last Name\nEve,Txt" + f.unique + "\n",
                "requestingMethod", "addStudents", "newAdvisorId", "-1", "newEdTechId", "-1"));
        // The refusal is reported through the session's message level rather than a different
        // forward.
        assertEquals("error", f.session.getAttribute(AdminServlet.PL2_MESSAGE_LEVEL_ATTR));
        // No student from the refused file was saved.
        assertNull(f.studentNamed("Txt" + f.unique));
    }

    /** The template download sends the header the upload reads. */
    @Test
    public void downloadTemplate() throws Exception {
        AdminFixture f = new AdminFixture(baseDir, true, false);
        MockHttpServletResponse resp = f.run(new AdminServlet(),
                f.request("requestingMethod", "downloadAddStudentsTemplate"));
        // trim drops the line break that ends the template file.
        assertEquals("First Name,Last Name,Email", resp.getContentAsString().trim());
    }

    /** Edit a student's mentors, email and ed-tech login, then deactivate the student. */
    @Test
    public void editAndDeactivateStudent() throws Exception {
        AdminFixture f = new AdminFixture(baseDir, true, false);
        f.run(new AdminServlet(), f.request("requestingMethod", "addStudent", "firstName", "Eli",
                "lastName", "Edit" + f.unique, "newEdTechId", "-1", "newEdTechLogin", "",
                "newAdvisorId", f.advisor.getId().toString()));
        PL2StudentItem st = f.studentNamed("Edit" + f.unique);
        assertNull(DtoHelper.getEdTechId(st)); // "-- optional --" (-1): no ed-tech
        String edTechId = anEdTechId();
        // With prevAdvisorId set and newAdvisorId "-1", the save removes the existing mentor link,
        // which the next assertion checks.
        f.run(new AdminServlet(), f.request("requestingMethod", "saveStudentProfile", "studentId", st.getId().toString(),
                "prevAdvisorId", f.advisor.getId().toString(), "newAdvisorId", "-1",
                "studentEmail", "eli-" + f.unique + "@example.com",
                "prevEdTechId", "-1", "newEdTechId", edTechId, "newEdTechLogin", "eli.login"));
        assertNull(DaoFactory.DEFAULT.getAdvisorStudentMapDao().findByAdvisorAndStudent(f.advisor, st));
        assertEquals("eli-" + f.unique + "@example.com", DtoHelper.getUserEmail(st));
        assertEquals(edTechId, DtoHelper.getEdTechId(st).toString());
        assertEquals("eli.login", DtoHelper.getEdTechLogin(st, f.password));

        // Only deleteStudent is sent, so this call just deactivates the student.
        f.run(new AdminServlet(), f.request("requestingMethod", "saveStudentProfile",
                "studentId", st.getId().toString(), "deleteStudent", "true"));
        // The row is kept and flagged inactive rather than deleted.
        assertTrue(DaoFactory.DEFAULT.getPL2StudentDao().get((Long) st.getId()).getInactiveFlag());
        // The inactive student is no longer found by name among the school's students.
        assertNull(f.studentNamed("Edit" + f.unique));
    }

    /** Create a group, then save it with a new name, an admin and a student; add a mentor. */
    @Test
    public void saveGroup() throws Exception {
        AdminFixture f = new AdminFixture(baseDir, true, false);
        // Without newAdvisorId the student starts with no mentor.
        f.run(new AdminServlet(), f.request("requestingMethod", "addStudent", "firstName", "Gus",
                "lastName", "Group" + f.unique, "newEdTechId", "-1", "newEdTechLogin", ""));
        PL2StudentItem st = f.studentNamed("Group" + f.unique);
        f.run(new AdminServlet(), f.request("requestingMethod", "createNewGroup", "groupName", "G" + f.unique));
        // The unique suffix keeps exactly one group with this name, so get(0) is that group.
        GroupItem group = DaoFactory.DEFAULT.getGroupDao().findByName("G" + f.unique).get(0);

        f.run(new AdminServlet(), f.request("requestingMethod", "saveGroup", "groupId", group.getId().toString(),
                "groupName", "H" + f.unique, "adminIds", f.advisor.getId().toString(),
                "studentIds", st.getId().toString()));
        // Re-read from the DAO to see the saved state, not the object loaded before the save.
        group = DaoFactory.DEFAULT.getGroupDao().get((Long) group.getId());
        assertEquals("H" + f.unique, group.getName());
        // The group's admin advisors and students compare as sets of ids, each with the one id
        // sent.
        assertEquals(Collections.singleton(f.advisor.getId()), group.getAdminAdvisors());
        assertEquals(Collections.singleton(st.getId()), group.getStudents());

        f.run(new AdminServlet(), f.request("requestingMethod", "addAdvisor", "firstName", "Max",
                "lastName", "Mentor" + f.unique));
        // Two mentors: the fixture's own and Max, as the new school has no others.
        assertEquals(2, DaoFactory.DEFAULT.getAdvisorDao().findByInstitution(f.institution).size());
    }

    /**
     * A mentor who is not an institution admin cannot create a group, change the school's
     * settings, or change another school's student or group; nor can another school's admin.
     */
    @Test
    public void plainMentorAndOtherSchoolsAdminChangeNothing() throws Exception {
        // An institution admin first makes the student and group that the other mentors will try
        // to change.
        AdminFixture admin = new AdminFixture(baseDir, true, false);
        admin.run(new AdminServlet(), admin.request("requestingMethod", "addStudent", "firstName", "Oz",
                "lastName", "Other" + admin.unique, "newEdTechId", "-1", "newEdTechLogin", ""));
        PL2StudentItem st = admin.studentNamed("Other" + admin.unique);
        admin.run(new AdminServlet(), admin.request("requestingMethod", "createNewGroup", "groupName", "O" + admin.unique));
        GroupItem group = DaoFactory.DEFAULT.getGroupDao().findByName("O" + admin.unique).get(0);

        // A plain mentor, at a different new school, since each fixture makes its own.
        AdminFixture f = new AdminFixture(baseDir, false, false);
        f.run(new AdminServlet(), f.request("requestingMethod", "createNewGroup", "groupName", "P" + f.unique));
        // The group was not created, so the lookup by name finds nothing.
        assertTrue(DaoFactory.DEFAULT.getGroupDao().findByName("P" + f.unique).isEmpty());
        f.run(new AdminServlet(), f.request("requestingMethod", "saveInstitutionSettings", "Wow", "Great"));
        // "Wow" was not added to the plain mentor's school settings.
        assertFalse(new DtoHelper(f.user).getInstitutionSettingsDto(f.password).getStatusTranslation().containsKey("Wow"));
        f.run(new AdminServlet(), f.request("requestingMethod", "addStudentsToGroup",
                "studentIds", st.getId().toString(), "groupIds", group.getId().toString()));
        // Every change the profile form can make is attempted at once; each is checked below to be
        // unchanged.
        f.run(new AdminServlet(), f.request("requestingMethod", "saveStudentProfile", "studentId", st.getId().toString(),
                "deleteStudent", "true", "studentEmail", "oz-" + f.unique + "@example.com", "prevEdTechId", "-1",
                "newEdTechId", anEdTechId(), "newEdTechLogin", "oz.login", "groupIds", group.getId().toString()));
        st = DaoFactory.DEFAULT.getPL2StudentDao().get((Long) st.getId());
        // Boolean.TRUE.equals also passes when the flag is null.
        assertFalse(Boolean.TRUE.equals(st.getInactiveFlag()));
        assertEquals("", DtoHelper.getUserEmail(st));
        assertNull(DtoHelper.getEdTechId(st));
        // The attempt to add the student to the group left it empty.
        assertTrue(DaoFactory.DEFAULT.getGroupDao().get((Long) group.getId()).getStudents().isEmpty());

        // An institution admin, but of yet another school.
        AdminFixture other = new AdminFixture(baseDir, true, false);
        other.run(new AdminServlet(), other.request("requestingMethod", "saveGroup", "groupId", group.getId().toString(),
                "groupName", "Q" + other.unique));
        // The group keeps the name the first admin gave it.
        assertEquals("O" + admin.unique, DaoFactory.DEFAULT.getGroupDao().get((Long) group.getId()).getName());
    }

    /** Save the school's settings and read them back as the settings page does. */
    @Test
    public void saveSettingsAndReadBack() throws Exception {
        AdminFixture f = new AdminFixture(baseDir, true, false);
        // The "&" tests HTML escaping on read-back; 80 is given as a percentage.
        MockHttpServletResponse resp = f.run(new AdminServlet(), f.request("requestingMethod", "saveInstitutionSettings",
                "Wow", "Great & good", "defaultGoalCompletionDate", "06/15/2030", "defaultTime", "45",
                "defaultPropCorrect", "80", "defaultProblemsCompleted", "12"));
        assertEquals("/jsp_pl2/institution_admin/settings.jsp", resp.getForwardedUrl());

        InstitutionSettingsDto dto = new DtoHelper(f.user).getInstitutionSettingsDto(f.password);
        // statusToHtmlInput builds an input element; the regex pulls out its value attribute,
        // where "&" appears as "&amp;".
        assertEquals("Great &amp; good", InstitutionSettingsDto.statusToHtmlInput("Wow", dto.getStatusTranslation()).replaceAll(".*value=\"([^\"]*)\".*", "$1"));
        // A status that was not submitted is absent from the saved translations.
        assertFalse(dto.getStatusTranslation().containsKey("Missed you"));
        // The date round-trips in the same MM/dd/yyyy form it was sent in.
        assertEquals("06/15/2030", new SimpleDateFormat("MM/dd/yyyy").format(dto.getDefaultGoalCompletionDate()));
        assertEquals(45.0, dto.getDefaultTime(), 0.001);
        // The percentage 80 reads back as the proportion 0.8.
        assertEquals(0.8, dto.getDefaultPropCorrect(), 0.001);
        assertEquals(Integer.valueOf(12), dto.getDefaultProblemsCompleted());
    }

    /** The data pages' tables, and an institution admin upgrading a mentor resource. */
    @Test
    public void dataPagesAndResourceType() throws Exception {
        AdminFixture f = new AdminFixture(baseDir, true, false);
        f.run(new AdminServlet(), f.request("requestingMethod", "addStudent", "firstName", "Dan",
                "lastName", "Data" + f.unique, "newEdTechId", "-1", "newEdTechLogin", "",
                "newAdvisorId", f.advisor.getId().toString()));
        assertEquals("/jsp_pl2/institution_admin/mentor_student_data.jsp", f.run(new AdminServlet(),
                f.request("requestingMethod", "mentorStudentData")).getForwardedUrl());
        // The user is reloaded so that MentorData and StudentData see its current state.
        PL2UserItem user = DaoFactory.DEFAULT.getPL2UserDao().get((Long) f.user.getId());
        // The school has a single mentor, so row 0 is the fixture's mentor, with the one student
        // just added.
        assertEquals(1, new MentorData(user, f.password).toJavaScriptObject().getJSONObject(0).getInt("numStudents"));
        assertTrue(new StudentData(user, f.password).toJavaScriptObject().getJSONObject(0)
                .getString("studentName").contains("Data" + f.unique));
        f.run(new AdminServlet(), f.request("requestingMethod", "addStudent", "firstName", "Eve",
                "lastName", "Comma" + f.unique + ", Jr", "newEdTechId", "-1", "newEdTechLogin", "",
                "newAdvisorId", f.advisor.getId().toString()));
        // In the comma-separated table a name holding a comma is quoted; the leading line break
        // places this row after the header.
        assertTrue("the downloaded table quotes a name with a comma",
                new StudentData(user, f.password).toString(",").contains("\n\"Eve Comma" + f.unique + ", Jr\","));

        ResourceItem resource = new ResourceItem();
        resource.setName("Res " + f.unique);
        resource.setCreatedByAdvisor(f.advisor);
        resource.setUseOnYourOwn(true);
        resource.setUseWithStudent(false);
        // The resource is saved first so it has an id to send.
        DaoFactory.DEFAULT.getResourceDao().saveOrUpdate(resource);
        // An institution admin changes the mentor's own resource into an institution resource.
        MockHttpServletResponse resp = f.run(new AdminServlet(), f.request("requestingMethod", "editResourceType",
                "resourceId", resource.getId().toString(), "newResourceType", "institutionResource"));
        assertEquals("/jsp_pl2/institution_admin/resource_usage.jsp", resp.getForwardedUrl());
        assertEquals(ResourceItem.INSTITUTION_RESOURCE,
                DaoFactory.DEFAULT.getResourceDao().get((Long) resource.getId()).getResourceType());
    }

    /** A system admin opens each system admin page; a plain mentor is refused. */
    @Test
    public void systemAdminPages() throws Exception {
        // A system admin who is not an institution admin.
        AdminFixture f = new AdminFixture(baseDir, false, true);
        // Without requestingMethod the servlet forwards to the institution data page.
        assertEquals("/jsp_pl2/system_admin/institution_data.jsp",
                f.run(new SystemAdminServlet(), f.request()).getForwardedUrl());
        assertEquals("/jsp_pl2/system_admin/user_data.jsp",
                f.run(new SystemAdminServlet(), f.request("requestingMethod", "userData")).getForwardedUrl());
        assertEquals("/jsp_pl2/system_admin/resource_usage.jsp",
                f.run(new SystemAdminServlet(), f.request("requestingMethod", "resourceUsage")).getForwardedUrl());

        // An institution admin who is not a system admin, to check the refusal.
        AdminFixture mentor = new AdminFixture(baseDir, true, false);
        MockHttpServletResponse resp = mentor.run(new SystemAdminServlet(), mentor.request("requestingMethod", "userData"));
        assertEquals("/jsp_pl2/pl2_error_page.jsp", resp.getForwardedUrl());
        // The refusal reason is left in the session for the error page.
        assertEquals("You are not a system administrator.", mentor.session.getAttribute("errorMessage"));
    }
}
