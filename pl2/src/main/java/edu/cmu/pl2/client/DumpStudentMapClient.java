package edu.cmu.pl2.client;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dao.StudentEdTechMapDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentEdTechMapItem;
import edu.cmu.pl2.util.PL2Utils;
import edu.cmu.pslc.datashop.util.CollectionUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.log4j.Logger;

/**
 * This client is used to dump all the student list.
 */

public final class DumpStudentMapClient {

    /** Logger for this class. */
    private static Logger logger = Logger.getLogger("DumpStudentMapClient.main");
    
    /** the institution that students belong to. */
    private static InstitutionItem institution;

    /** time stamp format. */
    private static final FastDateFormat TIME_STAMP_FORMAT = FastDateFormat
        .getInstance("yyyy_MMdd");

    /** encoding for writing files. */
    private static final String ENCODING_UTF8 = "UTF-8";

    /** output file header. */
    private static final String OUTPUT_HEADERS =
        "PL2 id,first name,last name,role," + "EdTech id," + "email";

    /** new line character/symbol for line ending. */
    private static final String NEW_LINE = "\n";

    /** comma for separating between cells. */
    private static final String COMMA = ",";

    /** empty constructor for DumpStudentMapClient. */
    private DumpStudentMapClient() {
    }

    /**
     * Write the students to the output file.
     *@param students list of students belonging to the institution
     *@param schoolBytes bytes of the institution's salt
     *@param f file to append to, or null to create a new one
     *@return the file written to
     *@throws IOException if fails to write the output files
     */
    private File writeStudentsToOutputFile(List<PL2StudentItem> students, byte[] schoolBytes,
        File f) throws IOException {
        // The encoded salt is needed because decrypt takes the school salt in string form.
        final String schoolSalt = PL2Utils.encodeBytes(schoolBytes);
        BufferedWriter bw = null;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        File mapFile = null;
        try {
            boolean append = false;
            // A null file means a new, date-named file is created, truncating any file of the same
            // name from earlier that day. A non-null file is appended to, which is how advisors
            // follow students in one file.
            if (f == null) {
                // write mapping file

                String mappingFileName = getOutputFileName();
                mapFile = new File(mappingFileName);

            } else {
                mapFile = f;
                append = true;
            }
            fos = new FileOutputStream(mapFile, append);
            osw = new OutputStreamWriter(fos, ENCODING_UTF8);
            bw = new BufferedWriter(osw);
            // The header comes only from the student mapping, so the student write must happen
            // first.
            bw.write(generateStudentMapping(students, schoolSalt));
            bw.close();
        } catch (IOException e) {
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
        return mapFile;
    }
    

    /**
     * Write the advisors to the output file.
     *@param advisors list of advisors/mentors belonging to the institution
     *@param schoolBytes bytes of the institution's salt
     *@param f file to append to, or null to create a new one
     *@return the file written to
     *@throws IOException if fails to write the output files
     */
    private File writeAdvisorsToOutputFile(List<AdvisorItem> advisors, byte[] schoolBytes,
        File f) throws IOException {
        final String schoolSalt = PL2Utils.encodeBytes(schoolBytes);
        BufferedWriter bw = null;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        File mapFile = null;
        try {
            boolean append = false;
            if (f == null) {
                // write mapping file

                String mappingFileName = getOutputFileName();
                mapFile = new File(mappingFileName);

            } else {
                mapFile = f;
                append = true;
            }
            fos = new FileOutputStream(mapFile, append);
            osw = new OutputStreamWriter(fos, ENCODING_UTF8);
            bw = new BufferedWriter(osw);
            bw.write(generateAdvisorMapping(advisors, schoolSalt));
            bw.close();

        } catch (IOException e) {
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
        return mapFile;
    }

    /**
     * Get output file name based on the input values.
     * @return output file name
     */
    private String getOutputFileName() {
        StringBuilder sb = new StringBuilder();
        sb.append("map").append("_");
        // The institution name is inserted as-is, spaces included, giving names of the form
        // map_<name>_yyyy_MMdd.csv.
        sb.append(institution.getName()).append("_");
        sb.append(TIME_STAMP_FORMAT.format(new Date()));
        sb.append(".csv");
        return sb.toString();
    }

   
    /**
     * Generate output lines, which gives the mapping between advisor PL2 ids and names.
     * @param advisorList advisor/mentor list with encrypted names
     * @param schoolSalt the institution's salt
     * @return output lines
     */
    private String generateAdvisorMapping(List<AdvisorItem> advisorList, String schoolSalt) {
        StringBuilder result = new StringBuilder();
        AdvisorDao dao = DaoFactory.DEFAULT.getAdvisorDao();
        for (AdvisorItem a : advisorList) {
            if (a != null) {
                // Each advisor is reloaded by id, so the list entries only supply ids.
                a = dao.get((Long) a.getId());
                String firstName = PL2Utils.decrypt(a.getFirstName(), schoolSalt, a.getSalt());
                String lastName = PL2Utils.decrypt(a.getLastName(), schoolSalt, a.getSalt());
                // A row is written only when both decrypted names are non-null; otherwise the
                // advisor is left out.
                if (firstName != null && lastName != null) {
                    // The newline goes before each row, not after. The file therefore has no
                    // trailing newline, and appended advisor rows continue directly after the last
                    // student row.
                    result.append(NEW_LINE);
                    result.append(a.getAnonId()).append(COMMA);
                    result.append(firstName).append(COMMA);
                    result.append(lastName).append(COMMA);
                    result.append("mentor");
                }
            }
        }
        return result.toString();
    }


    /**
     * Generate output lines, which gives the mapping between student PL2 ids and names.
     * @param studentList student list with encrypted names
     * @param schoolSalt the institution's salt
     * @return output lines
     */
    private String generateStudentMapping(List<PL2StudentItem> studentList, String schoolSalt) {
        StringBuilder result = new StringBuilder();
        result.append(OUTPUT_HEADERS);
        PL2StudentDao dao = DaoFactory.DEFAULT.getPL2StudentDao();
        for (PL2StudentItem s : studentList) {
            if (s != null) {
                // Each student is reloaded by id before its fields are read.
                s = dao.get((Long) s.getId());
                final String anonEdTechLogin = getAnonEdTechLogin(s);
                final String email = getStudentEmail(s);
                final String firstName = PL2Utils.decrypt(s.getFirstName(), schoolSalt, s.getSalt());
                final String lastName = PL2Utils.decrypt(s.getLastName(), schoolSalt, s.getSalt());
                final String edTechLogin = PL2Utils.decrypt(anonEdTechLogin, schoolSalt, s.getSalt());
                
                if (firstName != null && lastName != null) {
                    result.append(NEW_LINE);
                    result.append(s.getAnonId()).append(COMMA);
                    result.append(firstName).append(COMMA);
                    result.append(lastName).append(COMMA);
                    result.append("student");
                    // The header has six columns. When there is an email but no EdTech login, an
                    // extra comma keeps the email in the sixth column:
                    // id,first,last,student,,<email>. A row with neither value has only four
                    // fields.
                    boolean edTechLoginAdded = false;
                    if (edTechLogin != null && edTechLogin.length() > 0) {
                        result.append(COMMA).append(edTechLogin);
                        edTechLoginAdded = true;
                    }
                    if (email != null && email.length() > 0) {
                        if (!edTechLoginAdded) {
                            result.append(COMMA);
                        }
                        result.append(COMMA).append(email);
                    }                    
                }
            }
        }
        return result.toString();
    }

    
    /**
     * finds the edTech login for the student.
     * @param s is a PL2Student
     * @return edTech anon login
     */    
    private String getAnonEdTechLogin(PL2StudentItem s) {
        StudentEdTechMapDao mapDao = DaoFactory.DEFAULT.getStudentEdTechMapDao();

        // When a student has several EdTech mappings, only the first returned is used.
        List<StudentEdTechMapItem> existingMapItems = mapDao.findByStudent(s);
        if (existingMapItems.size() == 0) {
            return "";
        }
        StudentEdTechMapItem map = existingMapItems.get(0);
                
        return map.getAnonEdTechLogin();
    }

    /**
     * finds the email address for the student.
     * @param s is a PL2Student
     * @return user email address
     */    
    private String getStudentEmail(PL2StudentItem s) {
        PL2UserDao dao = DaoFactory.DEFAULT.getPL2UserDao();

        List<PL2UserItem> users = dao.findByStudent(s);
        if (users.size() == 0) {            
            return "";
        }
        
        // use the first user found for this student
        PL2UserItem u = dao.get((Long) users.get(0).getId());
        return u.getEmail();
    }

    
    /**
     * finds all the PL2StudentItem for this institution.
     * @param i the institution
     * @return list of PL2StudentItem
     */    
    private static List<PL2StudentItem> getListOfStudents(InstitutionItem i) {
        PL2StudentDao dao = DaoFactory.DEFAULT.getPL2StudentDao();

        List<PL2StudentItem> result = dao.findByInstitution(i);
        return result;
    }

    
    /**
     * finds all the AdvisorItem for this institution.
     * @param i the institution
     * @return list of AdvisorItem
     */    
    private static List<AdvisorItem> getListOfAdvisors(InstitutionItem i) {
        AdvisorDao dao = DaoFactory.DEFAULT.getAdvisorDao();

        List<AdvisorItem> result = dao.findByInstitution(i);
        return result;
    }

    /**
     * The main method that provides support for running this import
     * script as a command line program.
     * @param args command line arguments.
     */
    public static void main(String[] args) {
        try {
            Map<String, String> argsMap = CollectionUtils.map(args);
            // verify inputs
            if (argsMap.get("institution") == null) {
                logger.error("Usage: must specify the name of institution, e.g., 'institution Example School'");
                return;
            }

            byte[] schoolSalt = new byte[0];

            // Unlike the anonymizer, a salt is mandatory here; no salt is ever generated.
            if (argsMap.get("salt") == null) {
                logger.error("Usage: must specify the institution password/salt, e.g., 'salt SALT_PLACEHOLDER'");
                return;
            }
 
            String schoolSaltStr = argsMap.get("salt");
            schoolSalt = PL2Utils.decodeString(schoolSaltStr);

            // find institution item.
            institution = PL2Utils.getInstitutionItem(argsMap.get("institution"), schoolSalt);
            if (institution == null) {
                logger.error("Failed to find a matching Institution. "
                        + "Please check the name and salt.");
                return;
            }
            
            // create DumpStudentMapClient
            final DumpStudentMapClient client = ToolFactory.DEFAULT.getDumpStudentMapClient();

            // get students
            final List<PL2StudentItem> students = getListOfStudents(institution);
            logger.debug("Found " + students.size() + " students at '" + institution.getName() + "'.");
            // The returned file is passed to the advisor write, so advisors are appended to the
            // same file rather than written to a new one.
            File outputFile = client.writeStudentsToOutputFile(students, schoolSalt, null);

            // get advisors
            final List<AdvisorItem> advisors = getListOfAdvisors(institution);
            logger.debug("Found " + advisors.size() + " advisors at '" + institution.getName() + "'.");
            client.writeAdvisorsToOutputFile(advisors, schoolSalt, outputFile);

        } catch (Exception exception) {
            // Failures are only logged, so an incomplete output file may be left behind.
            logger.error("Failed to generate output file: " + exception);
        }
    }
}
