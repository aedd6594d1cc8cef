package edu.cmu.pl2.client;

import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.AnonUser;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.util.PL2Utils;
import edu.cmu.pslc.datashop.util.CollectionUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This client is used to read the input file and write output files.
 */

public final class AnonymizerClient {

    /** Logger for this class. */
    private static Logger logger = Logger.getLogger("AnonymizerClient.main");

    /** file name of the input file. */
    private static String inputFileName;

    /** default institution item for this import. */
    private static InstitutionItem defaultInstitution;

    /** encoding for writing files. */
    private static final String ENCODING_UTF8 = "UTF-8";

    /** slash symbol for creating output file name from the input file name. */
    private static final String SLASH = "/";

    /** output file header. */
    private static final String OUTPUT_HEADERS = "PL2 id,first name,last name,role";

    /** new line character/symbol for line ending. */
    private static final String NEW_LINE = "\n";

    /** comma for separating between cells. */
    private static final String COMMA = ",";

    /** constant string for representing students. */
    private static final String STUDENT = "student";

    /** constant string for representing advisors. */
    private static final String ADVISOR = "advisor";

    /** constant string for representing mentors. */
    private static final String MENTOR = "mentor";

    /** constant string for representing tutors. */
    private static final String TUTOR = "tutor";

    /** constant string for representing parents. */
    private static final String PARENT = "parent";

    /** constant string for representing teachers. */
    private static final String TEACHER = "teacher";

    /** empty constructor for AnonymizerClient. */
    private AnonymizerClient() {
    }

    /**
     * Write out two output files.
     * @param students student list
     * @param advisors advisor list
     * @param schoolBytes bytes of the institution's salt
     * @throws IOException if fails to write the output files
     */
    private void writeOutputFiles(List<AnonUser> students, List<AnonUser> advisors,
            byte[] schoolBytes) throws IOException {
        // The encoded salt is used twice: to decrypt names for the mapping file and as the content
        // of the salt file. This keeps the two files consistent with each other.
        final String schoolSalt = PL2Utils.encodeBytes(schoolBytes);
        BufferedWriter bw = null;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        try {
            // write mapping file
            String mappingFileName = getOutputFileName("map");
            final File mapFile = new File(mappingFileName);
            fos = new FileOutputStream(mapFile);
            osw = new OutputStreamWriter(fos, ENCODING_UTF8);
            bw = new BufferedWriter(osw);
            // Students must be written before advisors, because only the student call emits the
            // header row.
            bw.write(generateMapping(students, true, schoolSalt));
            bw.write(generateMapping(advisors, false, schoolSalt));
            // Closing here flushes the mapping file before the same stream variables are
            // reassigned to the salt file.
            bw.close();
            
            // write the salt file
            String saltFileName = getOutputFileName("salt");
            final File saltFile = new File(saltFileName);
            // From here on, the finally block refers only to the salt-file streams; the
            // mapping-file streams were closed above.
            fos = new FileOutputStream(saltFile);
            osw = new OutputStreamWriter(fos, ENCODING_UTF8);
            bw = new BufferedWriter(osw);
            // The salt file holds the encoded school salt followed by a single newline.
            bw.write(schoolSalt);
            bw.write(NEW_LINE);
            bw.close();
        } catch (IOException e) {
            // An IOException here is logged and rethrown to the caller.
            logger.error("Failed to write output files." +  e);
            throw e;
        } finally {
            if (bw != null) {
                bw.close();
            }
            if (osw != null) {
                osw.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }
    
    /**
     * Get output file name based on the input file name.
     * @param preStr prefix of the output file name
     * @return output file name
     */
    private String getOutputFileName(String preStr) {
        // Only '/' is treated as a separator. For example, "data/students.csv" with prefix "map"
        // gives "data/map_students.csv", and "students.csv" gives "map_students.csv".
        Integer slashIndex = inputFileName.lastIndexOf(SLASH);
        StringBuilder sb = new StringBuilder();
        if (slashIndex >= 0) {
            sb.append(inputFileName.substring(0, slashIndex));
            sb.append(SLASH);
            sb.append(preStr).append("_");
            sb.append(inputFileName.substring(slashIndex + 1));
        } else {
            sb.append(preStr).append("_");
            sb.append(inputFileName);
        }
        return sb.toString();
    }
    
    /**
     * Generate output lines, which gives the mapping between PL2 ids and names.
     * @param userList student/advisor list with encrypted names
     * @param isStudent whether this is part of the student file.
     * @param schoolSalt the institution's salt
     * @return output lines
     */
    private String generateMapping(List<AnonUser> userList, Boolean isStudent,
            String schoolSalt) {
        StringBuilder result = new StringBuilder();
        // The header is emitted only for the student list, so the combined mapping file has one
        // header row at the top.
        if (isStudent) {
            result.append(OUTPUT_HEADERS);
            result.append(NEW_LINE);
        }
        for (AnonUser au : userList) {
            if (isStudent) {
                // Every entry of a student list must be a PL2StudentItem; any other AnonUser type
                // throws ClassCastException here.
                PL2StudentItem student = (PL2StudentItem) au;
                // A null entry writes no fields, but the newline appended after this branch still
                // produces an empty line.
                if (student != null) {
                    result.append(student.getAnonId()).append(COMMA);
                    // Names are decrypted using both the school salt and the user's own salt, so
                    // the file contains plaintext names.
                    result.append(PL2Utils.decrypt(student.getFirstName(), schoolSalt,
                        student.getSalt())).append(COMMA);
                    result.append(PL2Utils.decrypt(student.getLastName(), schoolSalt,
                        student.getSalt())).append(COMMA);
                    result.append(STUDENT);
                }
            } else {
                AdvisorItem advisor = (AdvisorItem) au;
                if (advisor != null) {
                    result.append(advisor.getAnonId()).append(COMMA);
                    result.append(PL2Utils.decrypt(advisor.getFirstName(), schoolSalt,
                            advisor.getSalt())).append(COMMA);
                    result.append(PL2Utils.decrypt(advisor.getLastName(), schoolSalt,
                            advisor.getSalt())).append(COMMA);
                    // Every advisor row is labelled mentor, whatever role (advisor, tutor, parent
                    // or teacher) it was imported with.
                    result.append(MENTOR);
                }
            }
            result.append(NEW_LINE);
        }
        return result.toString();
    }

    /**
     * Check whether the input role is an advisor.
     * @param role input role
     * @return whether the input role is an advisor
     */
    private Boolean isAdvisor(String role) {
        // Matching ignores case and accepts five role names. The role must be non-null, or
        // equalsIgnoreCase throws.
        Boolean result = false;
        if (role.equalsIgnoreCase(ADVISOR)) {
            result = true;
        }
        if (role.equalsIgnoreCase(MENTOR)) {
            result = true;
        }
        if (role.equalsIgnoreCase(TUTOR)) {
            result = true;
        }
        if (role.equalsIgnoreCase(PARENT)) {
            result = true;
        }
        if (role.equalsIgnoreCase(TEACHER)) {
            result = true;
        }
            
        return result;
    }

    /**
     * Create a new student and insert into DB.
     * @param student input student
     * @param schoolSalt the institution's salt
     * @param userSalt user specific salt
     * @return a student item with anon id
     */
    private AnonUser createStudent(PL2Utils.User student, byte[] schoolSalt, byte[] userSalt) {
        PL2StudentItem item = PL2Utils.createStudent(student.getFirstName(),
                student.getLastName(), defaultInstitution, schoolSalt, userSalt);
        
        // A login record is created only for a non-blank email; whitespace-only emails are
        // skipped. The email is stored untrimmed.
        if (student.getEmail() != null && student.getEmail().trim().length() > 0) {
            PL2UserItem newUser = new PL2UserItem();
            newUser.setStudent(item);
            newUser.setCreationTime(new Date());
            newUser.setLoginId(null);
            newUser.setEmail(student.getEmail());
            newUser.setLoginType("Google");
            // The user record stores the encoded school salt, not the per-user salt passed in.
            newUser.setSalt(PL2Utils.encodeBytes(schoolSalt));
            PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
            userDao.saveOrUpdate(newUser);
        }
        
        return item;
    }

    /**
     * Create a new advisor and insert into DB.
     * @param advisor input advisor
     * @param schoolSalt the institution's salt
     * @param userSalt user specific salt
     * @return an advisor item with anon id
     */
    private AnonUser createAdvisor(PL2Utils.User advisor, byte[] schoolSalt, byte[] userSalt) {
        // The input role is passed through, so the database keeps the original role even though
        // the mapping file says mentor.
        AdvisorItem item = PL2Utils.createAdvisor(advisor.getFirstName(),
                advisor.getLastName(), defaultInstitution, schoolSalt, userSalt, advisor.getRole());
        return item;
    }

    /**
     * Create a student-advisor mapping and insert into DB.
     * @param student student item
     * @param advisor advisor item
     */
    private void mapStudentToAdvisor(AnonUser student, AnonUser advisor) {
        AdvisorStudentMapDao mapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
        AdvisorStudentMapItem item = new AdvisorStudentMapItem();
        item.setStudentExternal((PL2StudentItem) student);
        item.setAdvisorExternal((AdvisorItem) advisor);
        mapDao.saveOrUpdate(item);
    }
    

    /**
     * The main method that provides support for running this import
     * script as a command line program.
     * @param args command line arguments.
     */
    public static void main(String[] args) {
        try {
            Map<String, String> argsMap = CollectionUtils.map(args);
            logger.debug("*** argsMap = " + argsMap);

            if (argsMap.get("file") == null) {
                logger.error("Usage: must specify input file name, e.g., 'file example_students.csv'");
                return;
            } else {
                inputFileName = argsMap.get("file");
            }

            if (argsMap.get("institution") == null) {
                logger.error("Usage: must specify name of institution, e.g., 'institution "
                        + "Example School'");
                return;
            }


            // An empty array means no salt was supplied. The institution lookup below then runs
            // with it.
            byte[] schoolSalt = new byte[0];
            if (argsMap.get("salt") != null) {
                String schoolSaltStr = argsMap.get("salt");
                schoolSalt = PL2Utils.decodeString(schoolSaltStr);
            }

            defaultInstitution = PL2Utils
                    .getInstitutionItem(argsMap.get("institution"), schoolSalt);
            if (defaultInstitution == null) {
                logger.error("Failed to find a matching Institution. "
                        + "Please check the name and salt.");
                return;
            }

            // create AnonymizerClient
            final AnonymizerClient client = ToolFactory.DEFAULT.getAnonymizerClient();

            
            // create school salt, if not found earlier
            byte[] bytes = new byte[8];
            // A new school salt is generated only when none was supplied, and after the
            // institution lookup. Its encoded form is what ends up in the salt file.
            if (schoolSalt.length == 0) {
                schoolSalt = PL2Utils.generateSalt(bytes);
            }
            
            List<PL2Utils.User> users = null;
            try {
                // A parse failure ends the run before any database rows are created.
                users = PL2Utils.readInputFile(inputFileName);
            } catch (Exception e) {
                logger.debug("Failed to parse input file: " + e);
                return;
            }
            logger.debug("Read " + users.size() + " lines from the input file.");
            
            
            List<AnonUser> students = new ArrayList<AnonUser>();
            List<AnonUser> advisors = new ArrayList<AnonUser>();

            // create students/advisors, and add them into database
            for (PL2Utils.User u : users) {
                // create user salt
                bytes = new byte[24];
                // Each input row gets a fresh 24-byte buffer and its own salt.
                byte[] userSalt = PL2Utils.generateSalt(bytes);
                
                // Role matching ignores case. Rows whose role is neither student nor one of the
                // advisor roles are dropped without a message. A null role throws here.
                if (u.getRole().equalsIgnoreCase("student")) {
                    // Items are inserted as the loop runs, so an exception part way through leaves
                    // earlier rows saved and writes no output files.
                    students.add(client.createStudent(u, schoolSalt, userSalt));
                } else {
                    if (client.isAdvisor(u.getRole())) {
                        advisors.add(client.createAdvisor(u, schoolSalt, userSalt));
                    }
                }
            }

            // write two output files
            client.writeOutputFiles(students, advisors, schoolSalt);

        } catch (Exception exception) {
            // All failures end here with a stack trace; the mapping and salt files may be missing
            // or partial.
            exception.printStackTrace();
        }
    }
}
