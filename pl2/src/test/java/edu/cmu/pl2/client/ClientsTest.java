/*
 * Runs each command-line client's main once against the database, then checks the rows it leaves
 * through the DAOs and the files it writes. Every test first imports the same three-person roster
 * with AnonymizerClient into an institution with a unique name, so rows from other tests or
 * earlier runs never match. It then takes the school salt from the salt file. Names are stored
 * encrypted, and reading one back needs that school salt together with the row's own salt, which
 * is what studentNames and student do. Input files go into a JUnit temporary folder, and
 * AnonymizerClient and NameFixClient write map and salt files beside their input, named after it.
 * The dump file lands in the working directory instead.
 */
package edu.cmu.pl2.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.StudentEdTechMapItem;
import edu.cmu.pl2.util.PL2Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One run per command-line client against the database, on small files the test writes.
 */
public class ClientsTest {

    /** Folder for the input and output files. */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The roster every test imports: two students and a teacher. */
    private static final String ROSTER = "first name,last name,role,email\n"
            + "Ada,Lovelace,student,ada@example.org\nAlan,Turing,student,\nGrace,Hopper,teacher,\n";

    /** A unique institution name. */
    private String name(String prefix) {
        // nanoTime in base 36 keeps the suffix short (for example, 36 becomes "10"), while the
        // prefix shows which client's test made the institution.
        return prefix + " " + Long.toString(System.nanoTime(), 36);
    }

    /** Write a file in the temporary folder and return its path. */
    private String write(String fileName, String text) throws IOException {
        File file = new File(folder.getRoot(), fileName);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** Read a file's lines. */
    private List<String> read(String path) throws IOException {
        return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
    }

    /** Import the roster with AnonymizerClient into a new institution; return the school salt. */
    private String importRoster(String institution) throws IOException {
        String roster = write("roster.csv", ROSTER);
        // The roster has a header and three rows: two students, only one of them with an email,
        // and a teacher with no email.
        AnonymizerClient.main(new String[] {"file", roster, "institution", institution});
        // The anonymizer writes salt_ plus the input file name beside the input. Its first line is
        // the salt every later client and decryption needs.
        return read(new File(folder.getRoot(), "salt_roster.csv").getPath()).get(0);
    }

    /** The institution's students by decrypted first name, in "first last" form. */
    private List<String> studentNames(String institution, String salt) {
        // The finder is given the lowercased name. get(0) throws if no institution matches, so the
        // import must have run first.
        InstitutionItem item = DaoFactory.DEFAULT.getInstitutionDao()
                .findByName(institution.toLowerCase()).get(0);
        List<String> names = new ArrayList<String>();
        for (PL2StudentItem s : DaoFactory.DEFAULT.getPL2StudentDao().findByInstitution(item)) {
            // Each name is decrypted with both the school salt and the student's own salt.
            names.add(PL2Utils.decrypt(s.getFirstName(), salt, s.getSalt()) + " "
                    + PL2Utils.decrypt(s.getLastName(), salt, s.getSalt()));
        }
        return names;
    }

    /** The institution's student with the given decrypted first name. */
    private PL2StudentItem student(String institution, String salt, String firstName) {
        InstitutionItem item = DaoFactory.DEFAULT.getInstitutionDao()
                .findByName(institution.toLowerCase()).get(0);
        for (PL2StudentItem s : DaoFactory.DEFAULT.getPL2StudentDao().findByInstitution(item)) {
            if (firstName.equals(PL2Utils.decrypt(s.getFirstName(), salt, s.getSalt()))) {
                return s;
            }
        }
        // Null means no student of that school decrypts to this first name.
        return null;
    }

    /** Anonymizer: encrypted students and advisor, a login for the email, map and salt files. */
    @Test
    public void anonymizerImportsRoster() throws Exception {
        String institution = name("Anonymizer School");
        String salt = importRoster(institution);

        // The salt is an encoded string that decodes to 8 bytes.
        assertEquals(8, PL2Utils.decodeString(salt).length);
        assertTrue(studentNames(institution, salt).containsAll(
                java.util.Arrays.asList("Ada Lovelace", "Alan Turing")));
        // Only the two student rows become students; the teacher row does not. The size check also
        // rules out duplicates.
        assertEquals(2, studentNames(institution, salt).size());
        PL2StudentItem ada = student(institution, salt, "Ada");
        // Ada's roster email produced a login user tied to her student row.
        assertEquals("ada@example.org",
                DaoFactory.DEFAULT.getPL2UserDao().findByStudent(ada).get(0).getEmail());
        List<String> map = read(new File(folder.getRoot(), "map_roster.csv").getPath());
        assertEquals("PL2 id,first name,last name,role", map.get(0));
        // Each map row pairs the anonymous id with the plain names and the role.
        assertTrue(map.contains(ada.getAnonId() + ",Ada,Lovelace,student"));
        // Index 3 is the fourth line: the header, the two students, then the teacher, whose role
        // is written as mentor.
        assertTrue(map.get(3).endsWith(",Grace,Hopper,mentor"));
    }

    /** Dump: the roster read back with its emails, advisors as mentors. */
    @Test
    public void dumpWritesRoster() throws Exception {
        String institution = name("Dump School");
        String salt = importRoster(institution);
        PL2StudentItem ada = student(institution, salt, "Ada");

        DumpStudentMapClient.main(new String[] {"institution", institution, "salt", salt});
        // The dump is written to the working directory, named after the institution and today's
        // date in yyyy_MMdd form, so the name is rebuilt here after the run.
        File dump = new File("map_" + institution + "_"
                + new SimpleDateFormat("yyyy_MMdd").format(new Date()) + ".csv");
        try {
            List<String> lines = read(dump.getPath());
            assertEquals("PL2 id,first name,last name,role,EdTech id,email", lines.get(0));
            // The header plus the three roster people.
            assertEquals(4, lines.size());
            // Ada has no EdTech id, so that column is empty, and her email comes last.
            assertTrue(lines.contains(ada.getAnonId() + ",Ada,Lovelace,student,,ada@example.org"));
            assertTrue(lines.get(3).endsWith(",Grace,Hopper,mentor"));
        } finally {
            // Deleted in finally because the file is outside the temporary folder and would
            // otherwise stay behind after a failed assert.
            dump.delete();
        }
    }

    /** FixPropel: names re-encrypted and users moved to the given institution. */
    @Test
    public void fixPropelMovesAndRenames() throws Exception {
        String institution = name("Propel School");
        String salt = importRoster(institution);
        PL2StudentItem alan = student(institution, salt, "Alan");
        String target = name("Propel Target");

        // The fix file gives Alan a new first name by his anonymous id. The target name is new, so
        // no institution had it before the run.
        String file = write("fix.csv", "PL2 id,first name,last name,role\n"
                + alan.getAnonId() + ",Alan M.,Turing,student\n");
        FixPropelClient.main(new String[] {"file", file, "salt", salt, "institution", target});

        // The student row is reloaded by id, so the checks see what the client saved rather than
        // the object read earlier.
        PL2StudentItem moved = DaoFactory.DEFAULT.getPL2StudentDao().get((Long) alan.getId());
        InstitutionItem targetItem = DaoFactory.DEFAULT.getInstitutionDao().get(
                (Long) moved.getInstitution().getId());
        // The reloaded student now belongs to an institution carrying exactly the target name.
        assertEquals(target, targetItem.getName());
        // The new first name still decrypts with the old school salt and the student's own salt.
        assertEquals("Alan M.", PL2Utils.decrypt(moved.getFirstName(), salt, moved.getSalt()));
    }

    /** NameFix: names re-encrypted in place and new map and salt files. */
    @Test
    public void nameFixRewritesNames() throws Exception {
        String institution = name("NameFix School");
        String salt = importRoster(institution);
        PL2StudentItem ada = student(institution, salt, "Ada");
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        // The roster's only teacher is Grace, so she is the school's only advisor.
        AdvisorItem grace = advisorDao.findByInstitution(
                DaoFactory.DEFAULT.getInstitutionDao().get((Long) ada.getInstitution().getId())).get(0);

        // Both a student row and a teacher row are fixed, each found by its anonymous id.
        String file = write("fix.csv", "PL2 id,first name,last name,role\n"
                + ada.getAnonId() + ",Augusta Ada,King,student\n"
                + grace.getAnonId() + ",Grace B.,Hopper,teacher\n");
        NameFixClient.main(new String[] {"file", file, "institution", institution, "salt", salt});

        assertTrue(studentNames(institution, salt).contains("Augusta Ada King"));
        grace = advisorDao.get((Long) grace.getId());
        assertEquals("Grace B.", PL2Utils.decrypt(grace.getFirstName(), salt, grace.getSalt()));
        // NameFixClient writes map_fix.csv and salt_fix.csv beside its input, named after it.
        List<String> map = read(new File(folder.getRoot(), "map_fix.csv").getPath());
        // The first data row follows the input order and carries the new names.
        assertEquals(ada.getAnonId() + ",Augusta Ada,King,student", map.get(1));
        // The salt file repeats the school salt unchanged.
        assertEquals(salt, read(new File(folder.getRoot(), "salt_fix.csv").getPath()).get(0));
    }

    /** UpdateStudent: grades set by anonymous id. */
    @Test
    public void updateStudentSetsGrades() throws Exception {
        String institution = name("Grade School");
        String salt = importRoster(institution);
        PL2StudentItem ada = student(institution, salt, "Ada");
        PL2StudentItem alan = student(institution, salt, "Alan");

        String file = write("grades.csv", "PL2 id,grade\n"
                + ada.getAnonId() + ",7\n" + alan.getAnonId() + ",8\n");
        // Only the file is given: students are found by anonymous id alone, with no institution or
        // salt.
        UpdateStudentClient.main(new String[] {"file", file});

        PL2StudentDao dao = DaoFactory.DEFAULT.getPL2StudentDao();
        assertEquals(Integer.valueOf(7), dao.get((Long) ada.getId()).getGrade());
        assertEquals(Integer.valueOf(8), dao.get((Long) alan.getId()).getGrade());
    }

    /** MathiaUsage: usage and status rows computed from a transaction export. */
    @Test
    public void mathiaUsageLoadsUsage() throws Exception {
        String institution = name("Mathia School");
        String salt = importRoster(institution);
        PL2StudentItem ada = student(institution, salt, "Ada");
        PL2StudentItem alan = student(institution, salt, "Alan");

        // A tab-separated export. Ada has one session of three steps; Alan has two sessions, the
        // second dated after the end date.
        String txn = write("txn.txt",
                "Anon Student Id\tSession Id\tTime\tProblem Name\tStep Name\tOutcome\n"
                + ada.getAnonId() + "\ts1\t2019-04-02 10:00:00\tP1\tS1\tCORRECT\n"
                + ada.getAnonId() + "\ts1\t2019-04-02 10:05:00\tP1\tS2\tHINT\n"
                + ada.getAnonId() + "\ts1\t2019-04-02 10:12:00\tP2\tS1\tCORRECT\n"
                + alan.getAnonId() + "\ts2\t2019-04-03 09:00:00\tP1\tS1\tINCORRECT\n"
                + alan.getAnonId() + "\ts2\t2019-04-03 09:30:00\tP1\tS1\tCORRECT\n"
                + alan.getAnonId() + "\ts3\t2019-04-09 09:00:00\tP2\tS1\tCORRECT\n");
        StudentEdTechMapItem mapped = new StudentEdTechMapItem();
        mapped.setStudentExternal(alan);
        mapped.setEdTechExternal(DaoFactory.DEFAULT.getEdTechDao().findByName("MATHia").get(0));
        mapped.setAnonEdTechLogin("alan.login");
        DaoFactory.DEFAULT.getStudentEdTechMapDao().saveOrUpdate(mapped);
        // These system properties stay set in this JVM after the test ends.
        System.setProperty("api.token", "test-token");
        System.setProperty("secret", "test-secret");
        // Only rows from startDate to endDate count, so Alan's session s3 is left out.
        MathiaUsageClient.main(new String[] {"workflow", "1", "inputFile", txn,
                "startDate", "2019-04-01", "endDate", "2019-04-07"});

        List<MathiaUsageItem> usage = DaoFactory.DEFAULT.getMathiaUsageDao().findByStudent(ada);
        assertEquals(1, usage.size());
        MathiaUsageItem item = usage.get(0);
        // Ada's minutes run from 10:00 to 10:12 in her one session, giving 12. Two of her three
        // steps were correct, 2/3 = 0.6667. She took one hint, and problems P1 and P2 make 2
        // completed.
        assertEquals(12.0, item.getMinutesUsed(), 0.001);
        assertEquals(0.6667, item.getPropCorrectSteps(), 0.001);
        assertEquals(Integer.valueOf(1), item.getHints());
        assertEquals(Integer.valueOf(2), item.getProblemsCompleted());
        assertEquals(Integer.valueOf(3), item.getTotalSteps());
        // The stored end of the time frame is the day after endDate.
        assertEquals("2019-04-08", new SimpleDateFormat("yyyy-MM-dd").format(item.getTimeFrameEnd()));
        MathiaUsageItem alanUsage = DaoFactory.DEFAULT.getMathiaUsageDao().findByStudent(alan).get(0);
        // Alan's one counted step first came out INCORRECT, so his proportion is 0 even though a
        // later try was correct. His minutes run from 09:00 to 09:30, giving 30.
        assertEquals(0.0, alanUsage.getPropCorrectSteps(), 0.001);
        assertEquals(30.0, alanUsage.getMinutesUsed(), 0.001);
        assertFalse(DaoFactory.DEFAULT.getStudentStatusDao().findByStudent(alan).isEmpty());
        // Ada had no ed-tech mapping before the run and has one after, while Alan's saved mapping
        // keeps its login.
        assertEquals(1, DaoFactory.DEFAULT.getStudentEdTechMapDao().findByStudent(ada).size());
        assertEquals("alan.login", DaoFactory.DEFAULT.getStudentEdTechMapDao()
                .findByStudent(alan).get(0).getAnonEdTechLogin());
        // No result.zip is left in the working directory after the run.
        assertFalse(new File("result.zip").exists());
    }
}
