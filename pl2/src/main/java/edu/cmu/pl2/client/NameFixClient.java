package edu.cmu.pl2.client;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AnonUser;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.util.PL2Utils;
import edu.cmu.pslc.datashop.util.CollectionUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Updates users from the csv file and writes out a mapping file and a salt file.
 */
public final class NameFixClient {

    /* Logger */
    private static Logger logger = Logger.getLogger("NameFixClient.main");
    /**
     * Set by main. getOutputFileName derives both output paths from it.
     */
    private static String inputFileName;

    private static InstitutionItem institutionItem;


    private NameFixClient() {}

    private static final String ENCODING_UTF8 = "UTF-8";
    private static final String SLASH = "/";
    private static final String OUTPUT_HEADERS = "PL2 id,first name,last name,role";
    private static final String NEW_LINE = "\n";
    private static final String COMMA = ",";
    private static final String STUDENT = "student";
    private static final String ADVISOR = "advisor";
    private static final String MENTOR = "mentor";
    private static final String TUTOR = "tutor";
    private static final String PARENT = "parent";
    private static final String TEACHER = "teacher";


    /**
     * Writes out students and advisors in a mapping.csv and a salt file.
     * @param students a list of students which include the anonId
     * @param advisors a list of advisors which include the anonId
     * @param schoolBytes school password bytes for encryption
     * @throws IOException is thrown
     */
    private void writeOutputFiles(List<AnonUser> students, List<AnonUser> advisors,
            byte[] schoolBytes) throws IOException {
        // The school salt is written in encoded form to the salt file and passed in that form to
        // decrypt.
        String schoolSalt = PL2Utils.encodeBytes(schoolBytes);

        BufferedWriter bw = null;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        try {
            // create and write the mapping file.
            String mappingFileName = getOutputFileName("map");
            File mapFile = new File(mappingFileName);
            fos = new FileOutputStream(mapFile);
            osw = new OutputStreamWriter(fos, ENCODING_UTF8);
            bw = new BufferedWriter(osw);
            // Students must be written first: only the student call emits the header line.
            bw.write(generateMapping(students, true, schoolSalt));
            bw.write(generateMapping(advisors, false, schoolSalt));
            // Closing here flushes the map file. The fields are then reused for the salt file, so
            // the finally block closes the last chain again, which has no effect under Closeable.
            bw.close();

            // create and write the salt file.
            String saltFileName = getOutputFileName("salt");
            File saltFile = new File(saltFileName);
            fos = new FileOutputStream(saltFile);
            osw = new OutputStreamWriter(fos, ENCODING_UTF8);
            bw = new BufferedWriter(osw);
            bw.write(schoolSalt);
            bw.write(NEW_LINE);
            bw.close();

       } catch (IOException e) {
           // Write failures are logged and rethrown to the caller.
           logger.error("Failed to write output files." + e);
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
     * Generate the output file name based on the input file name.
     * @param preStr the prefix for the output file name
     * @return the name of the output file
     */
    private String getOutputFileName(String preStr) {
        // Only '/' is treated as a separator. With "map": "data/in.csv" gives "data/map_in.csv",
        // "in.csv" gives "map_in.csv" and "/in.csv" gives "/map_in.csv".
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
     * Generates the contents of the mapping file for the output.
     * @param userList the list of mappings items to write out (students or advisors)
     * @param isStudent whether 'true' for students, 'false' for advisors
     * @param schoolSalt the encoded school password
     * @return a String with the contents
     */
    private String generateMapping(List<AnonUser> userList, Boolean isStudent, String schoolSalt) {
        StringBuilder result = new StringBuilder();

        // The header is written only for the student list.
        if (isStudent) {
            // output header
            result.append(OUTPUT_HEADERS);
            result.append(NEW_LINE);
        }

        // output details
        for (AnonUser au : userList) {
            // Names are decrypted with the encoded school salt and each user's stored salt. A null
            // entry writes no fields but still adds an empty line.
            if (isStudent) {
                PL2StudentItem student = (PL2StudentItem)au;
                if (student != null) {
                    result.append(student.getAnonId()).append(COMMA);
                    result.append(PL2Utils.decrypt(
                            student.getFirstName(), schoolSalt, student.getSalt()))
                        .append(COMMA);
                    result.append(PL2Utils.decrypt(
                            student.getLastName(), schoolSalt, student.getSalt()))
                        .append(COMMA);
                    result.append(STUDENT);
                }
            } else {
                AdvisorItem advisor = (AdvisorItem)au;
                if (advisor != null) {
                    result.append(advisor.getAnonId()).append(COMMA);
                    result.append(PL2Utils.decrypt(
                            advisor.getFirstName(), schoolSalt, advisor.getSalt()))
                        .append(COMMA);
                    result.append(PL2Utils.decrypt(
                            advisor.getLastName(), schoolSalt, advisor.getSalt()))
                        .append(COMMA);
                    // Every non-student is written with the role "mentor", whatever role the input
                    // row gave.
                    result.append(MENTOR);
                }
            }
            result.append(NEW_LINE);
        }
        return result.toString();
    }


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
     * Main program for the NameFixClient.
     * @param args command line arguments
     */
    public static void main(String[] args) {
        try {
            Map<String, String> argsMap = CollectionUtils.map((Object[])args);
            logger.debug("*** argsMap = " + argsMap);

            if (argsMap.get("file") == null) {
                logger.error("Usage: must specify input file name, "
                             + "e.g., 'file example_students.csv'");
                return;
            } else {
                inputFileName = argsMap.get("file");
            }

            if (argsMap.get("institution") == null) {
                logger.error("Usage: must specify name of institution, "
                        + "e.g., 'institution Example Middle School'");
                return;
            }

            // The salt is optional. Without it, a zero-length array is used for the lookup, the
            // updates and the salt file.
            byte[] schoolSalt = new byte[0];
            if (argsMap.get("salt") != null) {
                String schoolSaltStr = argsMap.get("salt");
                schoolSalt = PL2Utils.decodeString(schoolSaltStr);
            }

            // The name and salt must both match an institution, or the run stops here.
            institutionItem = PL2Utils
                    .getInstitutionItem(argsMap.get("institution"), schoolSalt);

            if (institutionItem == null) {
                logger.error("Failed to find a matching Institution. "
                        + "Please check the name and salt.");
                return;
            }

            NameFixClient client = ToolFactory.DEFAULT.getNameFixClient();

            List<PL2Utils.User> users = null;
            try {
                // Every row is parsed before any update, so a parse failure changes nothing.
                users = PL2Utils.readInputFile(inputFileName);
            } catch (Exception e) {
                logger.debug("Failed to parse input file: " + e);
                return;
            }

            logger.debug("Read " + users.size() + " lines from the input file.");

            List<AnonUser> students = new ArrayList<AnonUser>();
            List<AnonUser> advisors = new ArrayList<AnonUser>();


            // Rows whose role is neither student nor one of the advisor roles are skipped. The
            // returned items are collected for the mapping file.
            for (PL2Utils.User u: users) {
                if (u.getRole().equalsIgnoreCase(STUDENT)) {
                    students.add(PL2Utils.updateStudent(u, schoolSalt));
                } else if (client.isAdvisor(u.getRole())) {
                    advisors.add(PL2Utils.updateAdvisor(u, schoolSalt));
                }
            }

            // Output files are written only after all rows have been processed.
            client.writeOutputFiles(students, advisors, schoolSalt);


        } catch (Exception exception) {
           exception.printStackTrace();
        }
    }

}
