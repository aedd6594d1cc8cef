/*
 * Re-encrypts the first and last names of existing student and advisor records from a CSV file and
 * moves each updated record to a given institution. main reads key/value arguments, stores the
 * input file name and the resolved institution in static fields, and stops early if the file, salt
 * or institution is missing. readInputFile maps header names to column positions and turns every
 * later row into a User. Each User is then routed by role to updateStudent or updateAdvisor, which
 * find the record by anon id, encrypt with the school salt plus the record's own salt, and save
 * it.
 */
package edu.cmu.pl2.client;

import com.opencsv.CSVReader;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.util.PL2Utils;
import edu.cmu.pslc.datashop.util.CollectionUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Updates the encrypted names (and the institution) of existing users from the csv file.
 */
public final class FixPropelClient {

    /* Logger */
    private static Logger logger = Logger.getLogger("FixPropelClient.main");
    /**
     * Set by main before readInputFile runs, which opens this path; relative paths resolve against
     * the working directory.
     */
    private static String inputFileName;

    /**
     * Filled by main from the institution argument. main returns when it stays null, so the update
     * methods always see a value when reached through main.
     */
    private static InstitutionItem newInstitution = null;

    /**
     * Instances are obtained through ToolFactory.DEFAULT rather than built here.
     */
    private FixPropelClient() {}

    /**
     * Role values from the CSV are compared case-insensitively, so "Student" and "STUDENT" both
     * select the student path.
     */
    private static final String STUDENT = "student";
    private static final String ADVISOR = "advisor";
    private static final String MENTOR = "mentor";
    private static final String TUTOR = "tutor";
    private static final String PARENT = "parent";
    private static final String TEACHER = "teacher";


    private static final String PL2_ID = "PL2 id";
    private static final String FIRST_NAME = "first name";
    private static final String LAST_NAME = "last name";
    private static final String ROLE = "role";
    /**
     * Recognised column headers, matched case-insensitively after trimming; column order in the
     * file does not matter.
     */
    private static final String[] HEADERS =
        {PL2_ID,
         FIRST_NAME,
         LAST_NAME,
         ROLE};

    /** Prefix of an unexpanded ${...} argument placeholder. */
    private static final String NO_ARG_GIVEN = "${";


    /**
     * Read the input file into a list of users (one per line).
     * @return a list of User objects
     * @throws Exception on error
     */
    private List<User> readInputFile() throws Exception {
        List<User> result = new ArrayList<User>();
        CSVReader reader = null;
        // Counts physical rows with the header as row 1, so the first data row reports as 2 in the
        // failure message.
        int lineNum = 1;
        String[] line = null;
        try {
            File inputFile = new File(inputFileName);
            reader = new CSVReader(new FileReader(inputFile));

            // The first row must be the header; an empty file gives a null row here, which makes
            // parseHeader fail and aborts the read.
            line = reader.readNext();
            Map<String, Integer> columnIndexMap = parseHeader(line);

            Iterator<String[]> iterator = reader.iterator();
            while (iterator.hasNext()) {
                line = iterator.next();
                lineNum++;
                // Null rows are skipped rather than parsed.
                if (line != null) {
                    result.add(parseLine(line, columnIndexMap));
                }
            }
        } catch (Exception e) {
            // All rows are read before any update, so one bad row rethrows here and main then
            // updates nothing.
            System.err.println("Failed to process line ("
                                     + lineNum + "): " + Arrays.toString(line));
            e.printStackTrace();
            throw e;
        } finally {
            // The reader is closed on success and failure alike; a close error is only printed and
            // does not replace the original exception.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                System.err.println("IOException occurred closing CSVReader"
                                         + exception.toString());
            }
        }

        return result;
    }


    /**
     * Parse the header line to get all the header columns and their order.
     * @param headers each column header
     * @return a map of column header to column position (index)
     */
    private Map<String, Integer> parseHeader(String[] headers) {
        Map<String, Integer> result = new HashMap<String, Integer>();
        // Example: the header "Role, PL2 ID, First Name, Last Name" gives role→0, PL2 id→1, first
        // name→2, last name→3. Unknown columns are ignored, and a repeated header keeps its last
        // position.
        for (int i = 0; i < headers.length; i++) {
            String h = headers[i].trim();
            for (int j = 0; j < HEADERS.length; j++) {
                if (h.equalsIgnoreCase(HEADERS[j])) {
                    result.put(HEADERS[j], i);
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Parse a data line into a User object.
     * @param line the data elements (columns)
     * @param colIndexMap the column header to column position map
     * @return a User object
     */
    private User parseLine(String[] line, Map<String, Integer> colIndexMap) {
        User result = null;
        // A header absent from the map makes get return null and intValue throw; a row shorter
        // than the header throws an index error. Both abort readInputFile. Cell values are used
        // untrimmed.
        String anonId = line[colIndexMap.get(PL2_ID).intValue()];
        String firstName = line[colIndexMap.get(FIRST_NAME).intValue()];
        String lastName = line[colIndexMap.get(LAST_NAME).intValue()];
        String role = line[colIndexMap.get(ROLE).intValue()];

        result = new User(firstName, lastName, role, anonId);
        return result;
    }


    /**
     * Only the first record returned for the anon id is updated; an unknown id is logged and
     * skipped.
     */
    private void updateStudent(User student, byte[] schoolSalt) {
        PL2StudentDao sDao = DaoFactory.DEFAULT.getPL2StudentDao();
        List<PL2StudentItem> sList = sDao.findByAnonId(student.getAnonId());
        if (sList == null || sList.size() == 0) {
            logger.error("updateStudent: anon_student_id not found = " + student.getAnonId());
        } else {
            PL2StudentItem item = sList.get(0);

            try {
                // Each record keeps its own encoded salt, which is decoded and combined with the
                // school salt so both names are encrypted under the same pair.
                byte[] userSalt = PL2Utils.decodeString(item.getSalt());

                item.setFirstName(PL2Utils.encrypt(student.getFirstName(), schoolSalt, userSalt));
                item.setLastName(PL2Utils.encrypt(student.getLastName(), schoolSalt, userSalt));
                if (newInstitution != null) {
                    item.setInstitution(newInstitution);
                }
                // Decode, encrypt and save errors are caught per record, so the loop in main goes
                // on with the next user.
                sDao.saveOrUpdate(item);
            } catch (Exception e) {
                logger.error("Failed to decode the student salt and update first & last names.");
                e.printStackTrace();
            }
        }
    }


    /**
     * True for any of the five advisor-like roles, ignoring case; every check runs, and a null
     * role would throw.
     */
    private Boolean isAdvisor(String role) {
        Boolean result = false;
        if (role.equalsIgnoreCase(ADVISOR)) { result = true; }
        if (role.equalsIgnoreCase(MENTOR)) { result = true; }
        if (role.equalsIgnoreCase(TUTOR)) { result = true; }
        if (role.equalsIgnoreCase(PARENT)) { result = true; }
        if (role.equalsIgnoreCase(TEACHER)) { result = true; }

        return result;
    }

    /**
     * Same steps as updateStudent, but against advisor records found through the advisor DAO.
     */
    private void updateAdvisor(User advisor, byte[] schoolSalt) {
        AdvisorDao aDao = DaoFactory.DEFAULT.getAdvisorDao();
        List<AdvisorItem> aList = aDao.findByAnonId(advisor.getAnonId());

        if (aList == null || aList.size() == 0) {
            logger.error("updateAdvisor: anon_advisor_id not found = " + advisor.getAnonId());

        } else {
            AdvisorItem item = aList.get(0);

            try {
                byte[] userSalt = PL2Utils.decodeString(item.getSalt());

                item.setFirstName(PL2Utils.encrypt(advisor.getFirstName(), schoolSalt, userSalt));
                item.setLastName(PL2Utils.encrypt(advisor.getLastName(), schoolSalt, userSalt));
                if (newInstitution != null) {
                    item.setInstitution(newInstitution);
                }
                aDao.saveOrUpdate(item);

            } catch (Exception e) {
                logger.error("Failed to decode the student salt and update first & last names.");
                e.printStackTrace();
            }
        }
    }


    /**
     * Main program for the FixPropelClient.
     * @param args command line arguments
     */
    public static void main(String[] args) {
        try {
            // Arguments are read as key/value pairs, as in "file map_Example.csv salt <value>
            // institution <name>".
            Map<String, String> argsMap = CollectionUtils.map((Object[])args);

            if (argsMap.get("file") == null) {
                logger.error("Usage: must specify input file name, "
                             + "e.g., 'file map_Example.csv'");
                return;
            } else {
                inputFileName = argsMap.get("file");
            }

            if (argsMap.get("salt") == null) {
                logger.error("Usage: must specify the school password, e.g., institution salt");
                return;
            }

            String schoolSaltStr = argsMap.get("salt");
            // The school salt is decoded first because the institution lookup below needs it.
            byte[] schoolSalt = PL2Utils.decodeString(schoolSaltStr);


            String institutionArg = argsMap.get("institution");
            // A value beginning with "${" is an unexpanded placeholder and counts as absent, which
            // leaves newInstitution null and stops the run below.
            if (institutionArg != null && !institutionArg.startsWith(NO_ARG_GIVEN)) {
                // get the institution
                newInstitution = PL2Utils
                        .getInstitutionItem(argsMap.get("institution"), schoolSalt);
            }

            if (newInstitution == null) {
                logger.error("Failed to find a matching Institution. "
                        + "Please check the name and salt.");
                return;
            }


            // The instance comes from the factory so the client is created through the application
            // context.
            FixPropelClient client = ToolFactory.DEFAULT.getFixPropelClient();

            List<User> users = null;
            try {
                users = client.readInputFile();
            } catch (Exception e) {
                logger.debug("Failed to parse input file: " + e);
                return;
            }

            logger.debug("Read " + users.size() + " lines from the input file.");

            List<User> students = new ArrayList<User>();
            List<User> advisors = new ArrayList<User>();


            // Rows whose role is neither "student" nor advisor-like are skipped without a log
            // entry.
            for (User u: users) {
                if (u.getRole().equalsIgnoreCase(STUDENT)) {
                   client.updateStudent(u, schoolSalt);
                } else if (client.isAdvisor(u.getRole())) {
                    client.updateAdvisor(u, schoolSalt);
                }
            }


        } catch (Exception exception) {
           // Any error outside the per-record handlers, such as a bad salt encoding, ends the run
           // with a printed stack trace.
           exception.printStackTrace();
        }
    }

    /** POJO class for user data */
    private static class User {
            private String firstName;
            private String lastName;
            private String role;
            private String anonId;

            public User() {}

            /**
             * The parameter order differs from the CSV column order; parseLine passes first name,
             * last name, role, then anon id.
             */
            public User(String firstName, String lastName, String role, String anonId) {
                this.firstName = firstName;
                this.lastName = lastName;
                this.role = role;
                this.anonId = anonId;
            }
            public String getFirstName() {
                    return firstName;
            }
            public void setFirstName(String firstName) {
                    this.firstName = firstName;
            }
            public String getLastName() {
                    return lastName;
            }
            public void setLastName(String lastName) {
                    this.lastName = lastName;
            }
            public String getRole() {
                    return role;
            }
            public void setRole(String role) {
                    this.role = role;
            }
            public String getAnonId() {
                    return anonId;
            }
            public void setAnonId(String anonId) {
                    this.anonId = anonId;
            }
    }

}
