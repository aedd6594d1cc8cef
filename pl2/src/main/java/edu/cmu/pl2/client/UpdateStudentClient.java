package edu.cmu.pl2.client;

import com.opencsv.CSVReader;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.util.CollectionUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Client to run updates of student fields given an input file, e.g., grade.
 * The input file must be a CSV file with the line format:[anon PL2 id, grade]
 *
 */
public final class UpdateStudentClient {
    private static Logger logger = Logger.getLogger("UpdateStudentClient.main");
    private static String inputFileName;

    private UpdateStudentClient() { }

    private static final String STUDENT_ID = "student PL2 id";
    private static final String ADVISOR_ID = "advisor PL2 id";
    private static final String MENTOR_ID  = "mentor PL2 id";

    private static final String coorectOrderOfHeaders[] = {STUDENT_ID, ADVISOR_ID, MENTOR_ID};


    /**
     * Read the input file.
     * @return the number of lines read (id + grade)
     * @throws Exception on error
     */
    private static Integer readInputFile() throws Exception {
        Integer result = 0;
        CSVReader reader = null;
        // Starts at 1 for the header row, so the count covers every row read, header included.
        int lineNum = 1;
        String[] line = null;
        try {
            File inputFile = new File(inputFileName);
            reader = new CSVReader(new FileReader(inputFile));
            // skip the header row
            line = reader.readNext();

            Iterator<String[]> iterator = reader.iterator();
            while (iterator.hasNext()) {
                line = iterator.next();
                lineNum++;
                // process the line but note that it can be null
                if (line != null) {
                    parseLine(line);
                }
            }
            // The header is part of the count. For example, a header plus three data rows returns
            // 4, and null rows count too.
            result = lineNum;

        } catch (Exception e) { // need to catch and print the line we failed on
            // line still holds the last row read, so this shows the row being handled when reading
            // stopped. If the file cannot be opened, this shows line 1 and null.
            System.err.println("Failed to process line (" + lineNum + "): " + Arrays.toString(line));
            e.printStackTrace(); // log error
            throw e; // re-throw exception
        } finally {
            //close the reader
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
     * Given an array of strings, update the student with the given PL2 anon id
     * @param  line a string array containing fields from the line.
     */
    private static void parseLine(String[] line) {
        // Each row needs at least two fields, and any further fields are ignored. A shorter row
        // throws here, outside the try, and stops the rest of the file.
        String studentId = line[0];
        String gradeStr  = line[1];
        // A failed update, such as a grade that Integer.parseInt rejects, is logged only, and
        // reading goes on with the next row.
        try {
            updateStudent(studentId, gradeStr);
            logger.info("*** Updated student: " + studentId);
        } catch (Exception e) {
            logger.error("Failed to update student: " + studentId + ". " + e);
        }
    }

    /**
     * Given the attributes for a student, look up by anon student ID
     * and update the grade of the first match.
     * @param anonStudentId the PL2 anon student ID
     * @param gradeStr      the grade as a string
     * @return the StudentItem updated in the database
     */
    private static PL2StudentItem updateStudent(
            String anonStudentId,
            String gradeStr) {

        PL2StudentDao sDao = DaoFactory.DEFAULT.getPL2StudentDao();
        List<PL2StudentItem> students = sDao.findByAnonId(anonStudentId);
        PL2StudentItem result = null;

        // Only the first student with this anon id gets the grade. Any other students with the
        // same id stay unchanged.
        if (students != null && students.size() > 0) {
            result = students.get(0);
        } else {
            throw new IllegalArgumentException("No student found with anon id: " + anonStudentId);
        }

        result.setGrade(Integer.parseInt(gradeStr));
        sDao.saveOrUpdate(result);

        return result;
    }

    /**
     * @param args Command-line arguments -- see usage
     */
    public static void main(String[] args) {
        try {
            // Arguments are given as a name followed by its value, as the usage message below
            // shows.
            Map<String, String> argsMap = CollectionUtils.map((Object[]) args);
            if (argsMap.get("file") == null) {
                logger.error("Usage: must specify input file name, e.g., 'file sample_students.csv'");
                return;
            }

            inputFileName = argsMap.get("file");

            Integer count = 0;
            try {
                count = readInputFile();
            } catch (Exception e) {
                // If the file cannot be opened or a row stops the read, the run ends here and the
                // line count is not logged.
                logger.debug("Failed to parse input file: " + e);
                return;
            }
            logger.debug("Read " + count + " lines from the input file.");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
