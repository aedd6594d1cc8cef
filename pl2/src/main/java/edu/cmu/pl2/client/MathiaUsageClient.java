package edu.cmu.pl2.client;

import com.opencsv.CSVReader;

import edu.cmu.learnsphere.webservices.LearnSphereWebServicesClient;
import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.EdTechDao;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.InstitutionSettingsDao;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dao.MathiaUsageDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.StudentEdTechMapDao;
import edu.cmu.pl2.dao.StudentStatusDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapId;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.EdTechItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InstitutionSettingsItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.StudentEdTechMapId;
import edu.cmu.pl2.item.StudentEdTechMapItem;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pslc.datashop.util.CollectionUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Class for accessing the LearnSphere web service and parsing the
 * MathiaUsage output file (student summary of time, % success
 * on first attempt and number of hints, etc.)
 *
 */
public final class MathiaUsageClient {

    /** Logger for this class */
    private static Logger logger = Logger.getLogger("MathiaUsageClient.main");


    /** QA web services path */
    public static final String QA_SERVICES_ROOT =
            "https://qa.datashop.example/datashop";

    /** Production web services path */
    public static final String PROD_SERVICES_ROOT =
            "https://pslcdatashop.web.cmu.edu";

    /** Local services root */
    public static final String LOCAL_SERVICES_ROOT =
            "http://localhost:8080";

    /** The path for the workflows. */
    private static final String WORKFLOWS_PATH = "/workflows/";

    /** The path for the workflow files. */
    private static final String WORKFLOW_FILES_PATH = "/workflow_files/";



    /** Handles the LearnSphere web service calls. */
    private static LearnSphereWebServicesClient wsClient = null;

    /** Helper for managing workflows. */
    private static WorkflowHelper wfHelper = null;


    /** SimpleDateFormat for parsing date strings. */
    private static SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");


    /** Map for keeping track of number of students per institution.
     *  for intances of Mathia usage that have been entered. */
    private static Map<Long, Integer> institutions = new HashMap<Long, Integer>();

    /** Ids of students already counted in the institutions map. */
    private static Set<Long> countedStudents = new HashSet<Long>();

    /**
     * Constructor.
     *
     * @param root - the services root
     * @param apiToken - user token
     * @param secret - user secret
     */
    private MathiaUsageClient(String root, String apiToken, String secret) {
        // wsClient is static, so this replaces the client used by every instance.
        wsClient = new LearnSphereWebServicesClient(root, apiToken, secret);
    }

    /**
     * Private default constructor.
     */
    private MathiaUsageClient() {
    }

    /**
     * Status codes will be returned as integers.
     * Success: Protocol was parsed properly and the requested action succeeded.
     * Code: 0
     */
    private static final Integer SUCCESS_CODE = 0;


    /** Name given to the copied workflow. */
    private static final String NEW_WORKFLOW_NAME = "resourceUse_wf_copy";


    /** Name of the Import component, which holds the input file. */
    private static final String IMPORT_COMPONENT_NAME = "Import";

    /** Name of the DataShop transaction rollup component. */
    private static final String TXN_ROLLUP_COMPONENT_NAME = "DataShop Txn Rollup";

    /** Name of the Resource Use component. */
    private static final String RESOURCE_USE_COMPONENT_NAME = "Resource Use";

    /** Name of option for controlling the start date for the MathiaUsage. */
    private static final String START_DATE_OPTION_NAME = "startDate";

    /** Name of option for controlling the end date for the MathiaUsage. */
    private static final String END_DATE_OPTION_NAME = "endDate";

    /** Name of file to write out the workflow zip file. */
    private static final String MODIFY_ZIP_FILE = "modify.zip";

    /** Number of bytes to read and write at a time when getting and sending
     * files to/from LearnSphere. */
    private static final int BUFFER_SIZE = 18024;

    /** Workflow state values. */
    private static final String SUCCESS = "success";
    /**
     * runWorkflow stops polling only on these two states.
     */
    private static final String ERROR = "error";



    /**
     * Call the workflow web service for the specified workflow id.
     * Fails if the user associated with this instance of the LearnSphere
     * web service client is NOT the workflow running user.
     * No error checking will be done to verify the workflow identifer exists.
     * It is up to the caller to anticipate failure.
     *
     * @param workflowId - an integer identifier for a workflow.
     * @return String of the workflow XML response from the web service (if any),
     * return null for all failures.
     */
    public String queryWorkflow(Integer workflowId) {

        String result = null;

        try {
            String path = WORKFLOWS_PATH + workflowId + "?verbose=true";
            logger.debug(path);
            String response = wsClient.getService(path, "text/xml");

            Integer resultCode = getResultCode(response);
            // getResultCode returns null when the XML cannot be parsed or has no result_code. null
            // never matches SUCCESS_CODE, so such responses take the failure branch here and in
            // the other web service methods.
            if (resultCode == SUCCESS_CODE) {
                result = response;
            } else {
                logger.error("Failed to query workflow: response = " + response);
            }

        } catch (Exception e) {
            logger.error("Failed to query workflows: " + e);
        }

        return result;
    }


    /**
     * Create a new copy of a specified workflow.
     *
     * @param workflowId (int) the id of the workflow to get
     * @return the new workflow, null if failure
     */
    public Workflow createNewWorkflow(Integer workflowId) {

        Workflow result = null;

        try {
            String path = WORKFLOWS_PATH + workflowId
                    + "/save_as_new?new_workflow_name=" + NEW_WORKFLOW_NAME;
            logger.debug(path);
            String response = wsClient.getService(path, "text/xml");

            Integer resultCode = getResultCode(response);
            if (resultCode == SUCCESS_CODE) {
                result = wfHelper.parseWorkflowXml(response);

            } else {
                logger.error("Failed to create workflow: response = " + response);
            }

        } catch (Exception e) {
            logger.error("Failed to create new workflow: " + e);
        }

        return result;
    }


    /**
     * Delete a copy of a specified workflow.
     *
     * @param workflow - the workflow item to delete
     * @return Boolean - true for success, otherwise failure.
     */
    public Boolean deleteWorkflow(Workflow workflow) {

        Boolean result = false;

        try {
            String path = WORKFLOWS_PATH + workflow.getId() + "/delete";
            logger.debug(path);
            String response = wsClient.getService(path, "text/xml");

            Integer resultCode = getResultCode(response);
            if (resultCode == SUCCESS_CODE) {
                result = true;

            } else {
                logger.error("Failed to delete workflow: response = " + response);
            }

        } catch (Exception e) {
            logger.error("Failed to modify workflow: " + e);
        }

        return result;
    }


    /**
     * Modify the specified workflow follows:
     * - update the input file
     * - update the start and end date
     *
     * @param workflow (Workflow) the workflow to modify
     * @param inputFileName (String) the name of the input file
     * @param startDate the start date for any usage item
     * @param endDate the end date for any usage item, can be null
     * @return Workflow object, null if failure
     */
    public Workflow modifyWorkflow(Workflow workflow, String inputFileName,
                                    Date startDate, Date endDate) throws Exception  {


        String workflowXml = workflow.getWorkflowXml();

        if (workflowXml == null) {
            return null;
        }

        ComponentHelper componentHelper = new ComponentHelper();

        // parse through the components to find the component we need
        // and infer from it the option map keys
        List<ComponentInfo> components = componentHelper.parseWorkflowXml(workflowXml);
        for (ComponentInfo ci : components) {
            if (ci.getName().equals(IMPORT_COMPONENT_NAME)) {
                String curInputFileName = ci.getInputFile();
                // The current Import file name is replaced everywhere it occurs in the XML, not
                // only inside the Import component.
                workflowXml = workflowXml.replace(curInputFileName, inputFileName);

            } else if (ci.getName().equals(RESOURCE_USE_COMPONENT_NAME)
                    || ci.getName().equals(TXN_ROLLUP_COMPONENT_NAME)) {
                Map<String, String> options = ci.getOptions();
                String curEndDate = options.get(END_DATE_OPTION_NAME);
                String curStartDate = options.get(START_DATE_OPTION_NAME);
                // SimpleDateFormat keeps parsing state between calls and this instance is shared
                // statically, so every use of it is synchronized on it.
                synchronized (formatDate) {
                    // With no endDate the workflow keeps its existing end date. startDate is
                    // required, because formatting null throws out of this method before anything
                    // is uploaded.
                    if (endDate != null) {
                        workflowXml = workflowXml.replaceAll(curEndDate,
                                formatDate.format(endDate));
                    }
                    workflowXml = workflowXml.replaceAll(curStartDate,
                            formatDate.format(startDate));
                }
            }
        }


        Workflow result = null;
        try {
            String path = WORKFLOWS_PATH + workflow.getId() + "/modify";
            logger.debug(path);
            // modify.zip is written in the working directory and overwritten on every call; main
            // deletes it after the run.
            File zipFile = createModifyZipFile(workflowXml, inputFileName);
            String response = wsClient.getPostServiceWithFileAttachment(
                    path, null, zipFile, "text/xml");

            Integer resultCode = getResultCode(response);
            if (resultCode == SUCCESS_CODE) {
                result = wfHelper.parseWorkflowXml(response);

            } else {
                logger.error("Failed to modify workflow: response = " + response);
            }
        } catch (Exception e) {
            logger.error("Failed to modify workflow: " + e);
        }

        return result;

    }


    /**
     * Create a zip file suitable for uploading to be used in the modify workflow
     * consists of the input file and the workflow XML.
     *
     * @param workflowXml (String) the workflow XML to be used
     * @param inputFileName (String) the name of the input file
     * @return File object for the zip file
     */
    private File createModifyZipFile(String workflowXml,
                                     String inputFileName) throws IOException {

        File result = new File(MODIFY_ZIP_FILE);

        BufferedWriter bw = null;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        ZipOutputStream outputStream = null;
        BufferedInputStream bis = null;
        FileInputStream fis = null;
        File wfFile = null;

        try {
            outputStream = new ZipOutputStream(new FileOutputStream(result));
            outputStream.setLevel(Deflater.DEFAULT_COMPRESSION);

            File inputFile = new File(inputFileName);
            fis = new FileInputStream(inputFile);
            // add ZIP entry to output stream.
            outputStream.putNextEntry(new ZipEntry(inputFileName));
            bis = new BufferedInputStream(fis);
            int length = 0;
            byte content[] = new byte[BUFFER_SIZE];
            // read returns -1 only at end of stream. A zero-length read writes nothing and the
            // loop continues.
            while ((length = bis.read(content, 0, BUFFER_SIZE)) > -1) {

                outputStream.write(content, 0, length);
            }
            outputStream.flush();
            outputStream.closeEntry();
            fis.close();
            bis.close();


            // Add the wf.xml
            wfFile = File.createTempFile("wf_", ".xml");
            FileUtils.writeStringToFile(wfFile, workflowXml, "UTF-8");

            // create ZIP entry.
            outputStream.putNextEntry(new ZipEntry(wfFile.getName()));
            fis = new FileInputStream(wfFile);
            bis = new BufferedInputStream(fis);
            length = 0;
            content = new byte[BUFFER_SIZE];
            while ((length = bis.read(content, 0, BUFFER_SIZE)) > -1) {

                outputStream.write(content, 0, length);
            }
            outputStream.flush();
            outputStream.closeEntry();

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
            if (bis != null) {
                bis.close();
            }
            if (fis != null) {
                fis.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (wfFile != null) {
                wfFile.delete();
            }
        }

        return result;
    }


    /** 5 seconds of milliseconds. */
    private static final Integer FIVE_SECONDS = 5000;

    /** Name of the zip file of results. */
    private static final String RESULT_ZIP_FILE = "result.zip";

    /**
     * The file name of interest in the zip file.
     */
    private static final String RESULTS_FILE_NAME = "stu_summary.csv";

    /**
     * Run a workflow.
     *
     * @param workflow (Workflow) the workflow instance
     * @return Boolean true for success, false otherwise
     */
    public Boolean runWorkflow(Workflow workflow) {

        Boolean result = false;
        Integer workflowId = workflow.getId();
        try {
            String path = WORKFLOWS_PATH + workflowId + "/run";
            logger.debug(path);
            String response = wsClient.getService(path, "text/xml");


            Integer resultCode = getResultCode(response);
            if (resultCode == SUCCESS_CODE) {

                // poll the workflow state every 5 seconds or so until
                // it fails or succeeds, ok or error
                new WorkflowHelper();
                String wfState = new String();
                Boolean stillRunning = true;
                // Polls with no upper bound until the state is exactly "success" or "error"; any
                // other state sleeps 5 seconds and asks again. If the state lookup fails it
                // returns null, equals throws, and the catch below returns false.
                while (stillRunning) {
                    wfState = getWorkflowState(workflowId);
                    logger.debug("wfState = " + wfState);
                    if (wfState.equals(SUCCESS) || wfState.equals(ERROR)) {
                        stillRunning = false;
                    } else {
                        logger.debug("sleeping for 5 seconds...");
                        Thread.sleep(FIVE_SECONDS);
                    }
                }

                if (wfState.equals(SUCCESS)) {
                    result = true;
                }

            } else {
                logger.error("Failed to run workflow: response = " + response);
            }

        } catch (Exception e) {
            logger.error("Failed to run workflow: " + workflowId + ". " + e);
        }

        return result;
    }


    /**
     * Convenience method for repeated access to the workflow state.
     *
     * @param workflowId (int) the id of the workflow
     * @return String for the workflow state
     */
    public String getWorkflowState(Integer workflowId) {

        String result = null;

        try {
            String path = WORKFLOWS_PATH + workflowId;
            logger.debug(path);
            String response = wsClient.getService(path, "text/xml");

            Integer resultCode = getResultCode(response);
            if (resultCode == SUCCESS_CODE) {
                Workflow wf = wfHelper.parseWorkflowXml(response);
                result = wf.getState();

            } else {
                logger.error("Failed to get workflow state: response = " + response);
            }

        } catch (Exception e) {
            logger.error("Failed to query workflow: " + e);
        }

        return result;
    }


    /**
     * Download the files of the given workflow into the results zip file.
     *
     * @param workflow (Workflow) the workflow whose files are wanted
     * @return File object for the results zip file, null if failure
     */
    public File getWorkflowFiles(Workflow workflow) {

        File result = null;

        try {
            wsClient.getWorkflowFiles(
                    workflow.getId(), RESULT_ZIP_FILE);

            result = new File(RESULT_ZIP_FILE);

        } catch (Exception e) {
            logger.error("Failed to query workflows: " + e);
        }


        return result;
    }



    /**
     * Process the results — unzip the zip file — and get the specified result file.
     *
     * Get the stu_summary.csv in the predetermined directory.
     * This is a CSV file of columns including: In general the values are per
     * student per period (e.g., week or day), but it depends:
     * Institution: the school where the student is enrolled (a proxy for state)
     * Anon Student Id: student id
     * time_frame: the time frame for the activity
     * propCorrectSteps - proportion of correct steps of total steps for this student in this time frame
     * hints - number of hints
     * time - minutes of use
     * problems - number of problems encountered (started)
     * totalSteps - number of problem steps ever started
     * time_frame_start: YYYY-MM-DD, first day in the time frame
     * time_frame_end: YYYY-MM-DD (exclusive), day after the last day in the time frame
     *
     * @param inFile (File) the result zip file
     * @return File object for the results file, null if failure
     */
    public File getResourceUseResults(File inFile)
            throws IOException {

        String inFileName = inFile.getName();
        File result = null;

        FileOutputStream os = null;
        InputStream is = null;
        ZipInputStream zis = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(inFile);
            if (zipFile == null) {
                logger.error("Failed to locate zip file: " + inFileName);
                return result;
            }

            // ZipInputStream only walks the entry list, and the bytes are read through
            // zipFile.getInputStream. The file is reopened by name, which resolves against the
            // working directory, matching the relative name result.zip used by getWorkflowFiles.
            zis = new ZipInputStream(
                    new FileInputStream(inFileName));

            //get the zipped file list entry
            ZipEntry zipEntry = zis.getNextEntry();

            while (zipEntry != null) {
                if (zipEntry.isDirectory()) {
                    zipEntry = zis.getNextEntry();
                    continue; // we're just looking for a file
                }

                String zipEntryName = zipEntry.getName();
                // Matched with contains, so "out/stu_summary.csv" also qualifies. The entry is
                // written at that same relative path under the working directory.
                if (zipEntryName.contains(RESULTS_FILE_NAME)) {
                    File entryFile = new File(zipEntryName);
                    // Canonical paths resolve ".." and symbolic links. An entry such as
                    // "../stu_summary.csv" lands outside the working directory and is skipped
                    // instead of written.
                    if (!isInWorkingDirectory(entryFile)) {
                        logger.error("Skipping zip entry outside the working directory: "
                                + zipEntryName);
                        zipEntry = zis.getNextEntry();
                        continue;
                    }
                    result = entryFile;
                    os = new FileOutputStream(result);
                    is = zipFile.getInputStream(zipEntry);
                    edu.cmu.pslc.datashop.util.FileUtils.copyStream(is, os);
                    // Only the first matching entry is extracted; clearing zipEntry ends the loop.
                    zipEntry = null;
                } else {
                    zipEntry = zis.getNextEntry();
                }
            }

        } catch (Exception e) {
            logger.error("Failed to locate results file: " + e);
        } finally {
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
            if (zis != null) {
                zis.close();
            }
            if (zipFile != null) {
                zipFile.close();
            }
        }

        return result;
    }


    /**
     * Check that the given file resolves to a location inside the
     * current working directory.
     *
     * @param file (File) the file to check
     * @return true if the file lies within the working directory
     */
    private static boolean isInWorkingDirectory(File file) throws IOException {
        File base = new File("").getAbsoluteFile().getCanonicalFile();
        File target = file.getAbsoluteFile().getCanonicalFile();
        // The target must lie strictly below the base. An entry that resolves to the working
        // directory itself is rejected.
        return target.toPath().startsWith(base.toPath())
                && !target.equals(base);
    }


    /**
     * Create a web service client object using the default location for
     * properties file.
     * @param rootURL the root URL for the web services
     * @return a Web service client object, null if failure
     */
    public static LearnSphereWebServicesClient createClient(String rootURL) {

        String apiToken = null;
        String secret = null;

        // webservices.properties in the working directory is loaded into the system properties.
        // Its api.token and secret are then read like -D values, and a file entry replaces a -D
        // value of the same name.
        loadProperties();

        if (apiToken == null) {
            apiToken = System.getProperty("api.token");
        }
        if (secret == null) {
            secret = System.getProperty("secret");
        }

        if (apiToken == null) {
            logger.debug("No property or parameter found for api.token");
            // Missing credentials end the whole process with status 1 instead of returning null.
            System.exit(1);
        }

        if (secret == null) {
            logger.debug("No property or parameter found for secret");
            System.exit(1);
        }

        return new LearnSphereWebServicesClient(rootURL, apiToken, secret);
    }


    /**
     * Load the default webservice properties file,
     * must have a reader to read the file.
     */
    private static void loadProperties() {

        String userDir = System.getProperty("user.dir");
        File propsFile = new File(userDir + "/webservices.properties");
        if (propsFile.exists()) {
            try (FileReader propsReader = new FileReader(propsFile)) {
                System.getProperties().load(propsReader);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

    }


    /**
     * Parse the XML response for the result status code.
     *
     * @param responseXml (String) the response XML
     * @return Integer the status code.
     */
    private Integer getResultCode(String responseXml) throws IOException, JDOMException {

        SAXBuilder builder = new SAXBuilder();
        StringReader reader = null;
        Element rootElement = null;

        // get the result code
        try {
            reader = new StringReader(responseXml);
            rootElement = builder.build(reader).getRootElement();

        } catch (Exception e) {
            logger.error("Failed to parse the XML response. " + e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        if (rootElement == null) {
            logger.error("Failed to parse the XML response.");
            return null;
        }

        String resultCodeString = rootElement.getAttributeValue("result_code");
        if (resultCodeString == null) {
            logger.error("No response code found in the web service response.");
            return null;
        }
        // A non-numeric result_code throws NumberFormatException here. Each caller's catch logs it
        // and returns that caller's failure value.
        Integer resultCode = Integer.valueOf(resultCodeString);
        return resultCode;
    }


    /**
     * Parse the XML response for the result status message.
     *
     * @param responseXml the response XML
     * @return String the status message
     */
    private String getResultMessage(String responseXml) throws IOException, JDOMException {

        SAXBuilder builder = new SAXBuilder();
        StringReader reader = null;
        Element rootElement = null;

        // get the result message
        try {
            reader = new StringReader(responseXml);
            rootElement = builder.build(reader).getRootElement();

        } catch (Exception e) {
            logger.error("Failed to parse the XML response. " + e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        if (rootElement == null) {
            logger.error("Failed to parse the XML response.");
            return null;
        }

        return rootElement.getAttributeValue("result_message");
    }


    /** Factor passed to the student progress status computation. */
    private static final Double WOW_FACTOR = 1.2;


    /** Header for the anonymous student ID column. */
    private static final String ANON_STUDENT_ID = "Anon Student Id";

    /** Header for the proportion correct steps (of total) column. */
    private static final String PCT_CORRECT_STEPS = "propCorrectSteps";

    /** Header for the number of hints column. */
    private static final String NUM_HINTS = "hints";

    /** Header for the minutes of Mathia use column. */
    private static final String TIME = "time";

    /** Header for the number of problems column. */
    private static final String NUM_PROBLEMS = "problems";

    /** Header for the number of problem steps started column. */
    private static final String TOTAL_STEPS = "totalSteps";

    /** Header for the start date of the time frame of interest. */
    private static final String START_TIME = "time_frame_start";

    /** Header for the end date of the time frame of interest. */
    private static final String END_TIME = "time_frame_end";


    /**
     * Load the Mathia resources usage results: read the file and
     * parse each line.
     *
     * @param resourceUseFile (File) a file of student usage information
     */
    private void updateStudentMathiaUsage(File resourceUseFile) {


        CSVReader reader = null;
        int lineNum = 1; // to account for header row
        String[] line = null;
        try {

            List<MathiaUsageItem> ruList = new ArrayList<>();

            reader = new CSVReader(new FileReader(resourceUseFile));

            line = reader.readNext();
            // A column missing from the header has no map entry, so parseResourceUseLine unboxes
            // null and throws, and the generic catch below logs it. An empty file gives a null
            // header, which also ends in that catch.
            Map<String, Integer> columnIndexMap = parseHeader(line);

            Iterator<String[]> iterator = reader.iterator();
            while (iterator.hasNext()) {
                line = iterator.next();

                if (line != null) {
                    MathiaUsageItem ruItem = parseResourceUseLine(line, columnIndexMap);
                    if (ruItem != null) {
                        ruList.add(ruItem);
                    }
                }
                // lineNum counts the data rows read so far, including rows whose student was not
                // found.
                lineNum++;
            }

            // now save each entry as a usage item
            MathiaUsageDao muDao = DaoFactory.DEFAULT.getMathiaUsageDao();
            // Saving starts only after every row has been parsed. A bad number, a bad date or a
            // missing column in any row aborts the whole file, and none of its rows are saved.
            for (MathiaUsageItem item : ruList) {
                muDao.saveOrUpdate(item);
                updateStudentEdTechMapIfNec(item);
                createStudentStatusItem(item);
            }

        } catch (ParseException pe) {
            logger.error("Failed to parse date(s) on line: " + lineNum);
            institutions.clear();
        } catch (Exception e) {
            logger.error("Failed to process line (" + lineNum + "): " + line + ". " + e);
            institutions.clear();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                System.err.println("IOException occurred closing CSVReader"+exception.toString());
            }
        }
    }


    /**
     * COmpute and save the student's status with this usage item.
     *
     * @param usage (MathiaUsageItem) the usage item computed.
     */
    private void createStudentStatusItem(MathiaUsageItem usage) {

        PL2StudentDao sDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem student = sDao.get((Long) usage.getStudent().getId());

        // get the goal for this student
        MathiaGoalItem goal = getGoalItem(student);
        // Without a goal, no status row is written for this usage item.
        if (goal == null) {
            return;
        }

        // compute student progress status
        String status = StudentStatusItem.computeProgressStatus(usage, goal , WOW_FACTOR);

        // create a new status item for this student.
        StudentStatusItem ssItem = new StudentStatusItem();
        ssItem.setStudent(student);
        ssItem.setStatus(status);
        ssItem.setDateCreated(new Date());
        ssItem.setTimeFrameStart(usage.getTimeFrameStart());
        ssItem.setTimeFrameEnd(usage.getTimeFrameEnd());

        // now save the status item
        StudentStatusDao ssDao = DaoFactory.DEFAULT.getStudentStatusDao();
        ssDao.saveOrUpdate(ssItem);
    }



    /**
     * Find the goal for the given student:
     *  (1) find goal for this student in the DB
     *  (2) if none, use the default goal of the student's primary advisor
     *  (3) if no primary advisor, use the institution-based default goal
     * @param student (PL2StudentItem) the student item identifying a particular student.
     * @return MathiaGoalItem the goal item
     */
    private MathiaGoalItem getGoalItem(PL2StudentItem student) {

        MathiaGoalDao goalDao = DaoFactory.DEFAULT.getMathiaGoalDao();

        MathiaGoalItem goal = goalDao.findMostRecentGoal(student);
        if (goal == null) {

            // look for advisor-specific goal
            AdvisorStudentMapDao mapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
            List<AdvisorStudentMapItem> mapItems = mapDao.findByStudent(student);
            // The goal comes from the first level that has one: the student's own most recent
            // goal, then the default goal of a primary advisor, then the institution default.
            if (mapItems.size() == 0) {
                // look for institution-based goal
                return getInstitutionDefaultGoal(student);
            }
            // remove if there is one or more secondary advisors
            Iterator<AdvisorStudentMapItem> mapIter = mapItems.iterator();
            while (mapIter.hasNext()) {
                AdvisorStudentMapItem mi = mapIter.next();
                // A null isSecondary counts as primary; only an explicit true removes the mapping.
                if (mi.getIsSecondary() != null && mi.getIsSecondary().booleanValue() == true) {
                    mapIter.remove();
                }
            }
            if (mapItems.size() == 0) {
                // look for institution-based goal
                return getInstitutionDefaultGoal(student);
            }

            // With several primary advisors, the first one left in the list is used.
            AdvisorStudentMapId mi = (AdvisorStudentMapId) mapItems.get(0).getId();
            AdvisorItem advisor = DaoFactory.DEFAULT.getAdvisorDao().get(mi.getAdvisorId());

            List<PL2UserItem> users = DaoFactory.DEFAULT.getPL2UserDao().findByAdvisor(advisor);
            // get default goal for the advisor
            goal = MathiaGoalItem.getDefaultGoal(users.get(0));
        }

        return goal;
    }


    /**
     * Find institution-based default goal for the given student,
     * overwrite specified default values. If no values have been provided
     * the goal returned will have the defaul data values.
     *
     * @param student (PL2StudentItem) the student
     * @return the newly created goal
     */
    private MathiaGoalItem getInstitutionDefaultGoal(PL2StudentItem student) {

        MathiaGoalItem goal = null;
        InstitutionItem institutionItem =
                DaoFactory.DEFAULT.getInstitutionDao().get(
                        (Long) student.getInstitution().getId());

        InstitutionSettingsDao settingsDao =
                DaoFactory.DEFAULT.getInstitutionSettingsDao();
        List<InstitutionSettingsItem> settingsItems =
                settingsDao.findByInstitution(institutionItem);
        InstitutionSettingsItem settings = null;
        if (settingsItems != null && settingsItems.size() > 0) {
            settings = settingsItems.get(0);
        }

        // Starts from the built-in defaults. Only the first settings row of the institution is
        // consulted.
        goal = MathiaGoalItem.getDefaultGoal(null);

        if (settings != null) {
            // override with any institution-based values.
            Date completionDate = settings.getDefaultGoalCompletionDate();
            Double objectiveTime = settings.getDefaultObjectiveTime();
            Double propCorrect = settings.getDefaultObjectivePropCorrect();
            Integer problemsCompleted = settings.getDefaultObjectiveProblemsCompleted();

            if (completionDate != null) {
                goal.setGoalCompletionDate(completionDate);
            }
            // Numeric settings override the default only when strictly positive, so 0 or a
            // negative value keeps the default. The completion date overrides whenever it is set.
            if (objectiveTime != null && objectiveTime > 0.0) {
                goal.setObjectiveTime(objectiveTime);
            }
            if (problemsCompleted != null && problemsCompleted > 0) {
                goal.setObjectiveProblemsCompleted(problemsCompleted);
            }
            if (propCorrect != null && propCorrect > 0.0) {
                goal.setObjectivePropCorrect(propCorrect);
            }
        }

        return goal;
    }


    /**
     * Update the student to EdTech mapping if this is the first time
     * we see this person. Assumes the item as already been save/updated to the DB.
     *
     * @param usage (MathiaUsageItem) the usage item for the student
     */
    private void updateStudentEdTechMapIfNec(MathiaUsageItem usage) {

        PL2StudentDao sDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem student = sDao.get((Long) usage.getStudent().getId());

        EdTechDao edTechDao = DaoFactory.DEFAULT.getEdTechDao();
        // Runs for every saved usage row. The MATHia timestamp is refreshed each time; the student
        // mapping is saved only the first time the student is seen.
        List<EdTechItem> edTechs = edTechDao.findByName("MATHia");
        EdTechItem edTech = (edTechs == null || edTechs.isEmpty()) ? null : edTechs.get(0);

        if (student == null || edTech == null) {
            logger.debug("Failure to update student-to-edtech map. "
                    + "One of them isn't defined.");
            return;
        }

        // update the timestamp
        edTech.setLastUpdate(new Date());
        edTechDao.saveOrUpdate(edTech);

        // create the mapping
        StudentEdTechMapItem map = new StudentEdTechMapItem();
        map.setStudentExternal(student);
        map.setEdTechExternal(edTech);

        // save the mapping, unless the student is mapped already: that row keeps its login
        StudentEdTechMapDao mapDao = DaoFactory.DEFAULT.getStudentEdTechMapDao();
        if (mapDao.find((StudentEdTechMapId) map.getId()) == null) {
            mapDao.saveOrUpdate(map);
        }

    }

    /**
     * The headers we care about, all others ignored.
     */
    private static final String[] HEADERS = {ANON_STUDENT_ID, PCT_CORRECT_STEPS,
        NUM_HINTS, TIME, NUM_PROBLEMS, TOTAL_STEPS, START_TIME, END_TIME};


    /**
     * Parse the header of the file, save the column indices for key headers.
     *
     * @param headers the header array of column names
     * @return the map of header names to column indices
     */
    private Map<String, Integer> parseHeader(String[] headers) {

        Map<String, Integer> result = new HashMap<>();

        // Matching is exact and case-sensitive, and columns not in HEADERS are ignored. If a
        // header repeats, the later column index replaces the earlier one.
        for (int index = 0; index < headers.length; index++) {
            String h = headers[index];
            for (int i = 0; i < HEADERS.length; i++) {
                if (h.equals(HEADERS[i])) {
                    result.put(HEADERS[i], index);
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Parse a line of the CSV file into a usage item.
     * Assumes a header has already been parsed.
     *
     * @param st (String[]) an array of literal values.
     * @param colIndexMap (Map<String, Integer>) the map of header names to column indices
     * @return an object representing a single-student usage, null if the student is not found
     */
    private MathiaUsageItem parseResourceUseLine(
            String[] st, Map<String, Integer> colIndexMap)  throws ParseException {

        // student id
        String anonStudentId = st[colIndexMap.get(ANON_STUDENT_ID)];

        Double pctCorrectSteps = new Double(st[colIndexMap.get(PCT_CORRECT_STEPS)]);

        Integer numHints = new Integer(st[colIndexMap.get(NUM_HINTS)]);

        Double timeInMinutes = new Double(st[colIndexMap.get(TIME)]);

        Integer numProblems = new Integer(st[colIndexMap.get(NUM_PROBLEMS)]);

        Integer totalSteps = new Integer(st[colIndexMap.get(TOTAL_STEPS)]);

        Date startDate = null;
        Date endDate = null;
        synchronized (formatDate) {
            startDate = formatDate.parse(st[colIndexMap.get(START_TIME)]);
            endDate = formatDate.parse(st[colIndexMap.get(END_TIME)]);
        }

        PL2StudentItem student = getStudent(anonStudentId);
        if (student == null) {
            logger.debug("Student not found. Skipping MathiaUsage creation for: " + anonStudentId);
            return null;
        }


        // track the number by institution
        Integer count = institutions.get((Long) student.getInstitution().getId());
        if (count == null) {
            count = 0;
        }
        // The count goes up once per distinct student found, so a student with rows for two
        // time frames adds 1.
        if (countedStudents.add((Long) student.getId())) {
            institutions.put((Long) student.getInstitution().getId(), ++count);
        }

        MathiaUsageItem ruItem = new MathiaUsageItem();
        ruItem.setStudent(student);
        // dateCreated holds the exclusive end of the time frame, not the time of the load.
        ruItem.setDateCreated(endDate);
        ruItem.setMinutesUsed(timeInMinutes);
        ruItem.setPropCorrectSteps(pctCorrectSteps);
        ruItem.setHints(numHints);
        ruItem.setProblemsCompleted(numProblems);
        ruItem.setTotalSteps(totalSteps);
        ruItem.setTimeFrameStart(startDate);
        ruItem.setTimeFrameEnd(endDate);

        return ruItem;
    }


    /**
     * Handle student lookups by anonymous student id.
     * @param anonStudentId - String
     * @return PL2StudentItem, null if not found
     */
    private PL2StudentItem getStudent(String anonStudentId) {
        if (anonStudentId == null) {
            return null;
        }
        PL2StudentDao sDao = DaoFactory.DEFAULT.getPL2StudentDao();
        // Students must already exist. An anonymous id with no match yields null, so its row is
        // skipped and not counted.
        List<PL2StudentItem> sList = sDao.findByAnonId(anonStudentId);

        // student must have been entered already
        if (sList.size() == 0) {
            return null;
        }
        PL2StudentItem student = sList.get(0);
        // The first match by anonymous id is re-read by its primary key.
        return sDao.get((Long) student.getId());
    }


    /**
     * For each institution with students present in the DB but absent from
     * the MathiaUsage file load, create an empty MathiaUsageItem row for those
     * students. Takes a map of institution to counts of students in the usage
     * file load.
     *
     * @param institutions (Map) the map of institutions for this load
     * @param startDate (Date) the start date for the usage
     * @param endDate (Date) the end date for the usage
     * @return the count of new empty rows creates
     */
    private static Integer populateMissingStudentUsage(
            Map<Long, Integer> institutions,
            Date startDate, Date endDate) {

        Integer result = 0;

        InstitutionDao institutionDao = DaoFactory.DEFAULT.getInstitutionDao();
        MathiaUsageDao muDao = DaoFactory.DEFAULT.getMathiaUsageDao();
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();


        // Only institutions with at least one loaded row are visited. An institution with no rows
        // in this load gets no empty rows.
        Iterator<Long> ids = institutions.keySet().iterator();
        while (ids.hasNext()) {
            Long institutionId = ids.next();
            InstitutionItem institution = institutionDao.get(institutionId);
            List<PL2StudentItem> students = studentDao.findByInstitution(institution);
            // A counted-student total equal to the institution's student count is taken to mean
            // every student appeared, so the institution is skipped.
            if (students.size() == institutions.get(institutionId)) {
                // skip if every student of this institution was
                // in the usage data
                continue;
            }

            // collect only the students for whom Mathia is on their list
            for (PL2StudentItem s : students) {
                // Only students mapped to MATHia are filled in.
                if (!edTechIsMathia(s)) {
                    continue;
                }

                // check for pre-existence of a MathiaUsageItem for the same dates
                List<MathiaUsageItem> muItems = muDao.findByStudentAndDates(s, startDate, endDate);
                // A row for these exact dates already exists, from the file just loaded or an
                // earlier run, so nothing is added.
                if (muItems != null && muItems.size() > 0) {
                    continue;
                }

                // skip students without any prior usage entry
                MathiaUsageItem priorItem = muDao.findStudentMostRecentUsage(s, new Date());
                // Students who never had any usage row get no empty row; only students with usage
                // history are filled in.
                if (priorItem == null) {
                    continue;
                }

                // create the empty MathiaUsageItem for this time frame
                MathiaUsageItem emptyItem = createEmptyUsageItem(s, startDate, endDate);

                // save or update the empty item here in the DB
                muDao.saveOrUpdate(emptyItem);
                result++;
            }
        }

        return result;
    }



    /**
     * Does the student have Mathia on their list?
     *
     * @param student (PL2StudentItem) the student
     * @return true if yes, false otherwise
     */
    private static Boolean edTechIsMathia(PL2StudentItem student) {

       Boolean result = false;
       List<EdTechItem> mathiaEdTechs = DaoFactory.DEFAULT.getEdTechDao().findByName("MATHia");
       if (mathiaEdTechs == null || mathiaEdTechs.size() == 0) {
           return false;
       }

       // Only the first EdTech named MATHia is checked.
       StudentEdTechMapId mapId = new StudentEdTechMapId(student, mathiaEdTechs.get(0));
       StudentEdTechMapItem mapItem = DaoFactory.DEFAULT.getStudentEdTechMapDao().find(mapId);
       if (mapItem != null) {
           result = true;
       }

       return result;
   }


    /**
     * Create an empty MathiaUsageItem with the user, start, and end dates requested.
     *
     * @param student - PL2StudentItem
     * @param startDate - start date of the time frame
     * @param endDate - end date of the time frame
     * @return MathiaUsageItem the object with all informational data cleared.
     */
   private static MathiaUsageItem createEmptyUsageItem(PL2StudentItem student,
           Date startDate, Date endDate) {

       MathiaUsageItem ruItem = new MathiaUsageItem();
       ruItem.setStudent(student);
       // Same layout as a parsed row: dateCreated is the exclusive end date and every measure is
       // zero.
       ruItem.setDateCreated(endDate);
       ruItem.setMinutesUsed(0.0);
       ruItem.setPropCorrectSteps(0.0);
       ruItem.setHints(0);
       ruItem.setProblemsCompleted(0);
       ruItem.setTotalSteps(0);
       ruItem.setTimeFrameStart(startDate);
       ruItem.setTimeFrameEnd(endDate);

       return ruItem;
   }


    /**
     * Main method for executing the client from the command line.
     * @param args command line arguments
     */
    public static void main(String[] args) {

        try {

            // Arguments are read as name/value pairs, as in the usage messages.
            Map<String, String> argsMap = CollectionUtils.map((Object[])args);

            if (argsMap.get("workflow") == null) {
                logger.error("Usage: must specify workflow id, e.g., 'workflow 88'");
                return;
            }

            if (argsMap.get("inputFile") == null) {
                logger.error("Usage: must specify input file name, e.g., 'inputFile foo.txt'");
                return;
            }

            if (argsMap.get("startDate") == null) {
                logger.error("Usage: must specify a start date, e.g., 'startDate 2019-04-01'");
                return;
            }

            // workflow must be an integer; anything else throws NumberFormatException, which
            // reaches the generic catch.
            Integer workflowId = new Integer(argsMap.get("workflow"));
            logger.debug("workflowId = " + workflowId);
            String inputFileName = argsMap.get("inputFile");
            logger.debug("inputFileName = " + inputFileName);


            Date startDate = null;
            Date endDate = null;
            synchronized (formatDate) {
                startDate = formatDate.parse(argsMap.get("startDate"));
                logger.debug("startDate = " + startDate);

                if (argsMap.get("endDate") != null) {
                    endDate = formatDate.parse(argsMap.get("endDate"));
                    // time_frame_end is exclusive (the day after the last day), so one day is
                    // added to the given endDate. An endDate of the 30th becomes the 1st of the
                    // next month, and the 30th itself is still counted.
                    Calendar c = Calendar.getInstance();
                    c.setTime(endDate);
                    c.add(Calendar.DATE, 1);
                    endDate = c.getTime();
                    logger.debug("endDate = " + endDate);
                } else {
                    // Without an endDate the time frame runs through today, so the usage rows
                    // and the empty rows made below get an end date.
                    Calendar c = Calendar.getInstance();
                    c.setTime(formatDate.parse(formatDate.format(new Date())));
                    c.add(Calendar.DATE, 1);
                    endDate = c.getTime();
                }
            }

            if (startDate != null & endDate != null && endDate.before(startDate)) {
                logger.error("Specified endDate cannot occur before the startDate.");
                return;
            }

            MathiaUsageClient client =
                    ToolFactory.DEFAULT.getMathiaUsageClient();


            wfHelper = new WorkflowHelper();


            String servicesRoot = LOCAL_SERVICES_ROOT;
            if (argsMap.get("svcRoot") != null) {
                servicesRoot = argsMap.get("svcRoot");
            }
            logger.debug("servicesRoot = " + servicesRoot);
            // wsClient and wfHelper are static fields used by the instance methods of client, so
            // both must be set before the first workflow call below.
            wsClient = createClient(servicesRoot);




            // make a copy of the workflow
            Workflow newWf = client.createNewWorkflow(workflowId);
            try {

            // modify the workflow
            Workflow modifiedWf = client.modifyWorkflow(newWf, inputFileName,
                    startDate, endDate);


            if (modifiedWf != null) {

                // run it
                boolean ran = client.runWorkflow(modifiedWf);
                client.queryWorkflow(modifiedWf.getId());
                    File resultFile = ran ? client.getWorkflowFiles(modifiedWf) : null;
                    File resourceUseOutput = null;
                    if (resultFile != null) {

                        // Results are extracted only when the download produced a file.
                        resourceUseOutput = client.getResourceUseResults(resultFile);
                        if (resourceUseOutput != null) {
                            // update student usage in the DB
                            client.updateStudentMathiaUsage(resourceUseOutput);

                            //create empty usage items for those students with
                            // no usage in the given time frame
                            Integer missingStudents = populateMissingStudentUsage(
                                    institutions, startDate, endDate);
                            if (missingStudents > 0) {
                                logger.info("Added " + missingStudents + " empty student usage rows.");
                            }
                        }
                    }
                    // cleanup file
                    if (resultFile != null) {
                        resultFile.delete();
                    }
                    File modifyFile = new File(MODIFY_ZIP_FILE);
                    if (modifyFile != null && modifyFile.exists()) {
                        modifyFile.delete();
                    }
                    if (resourceUseOutput != null) {
                        resourceUseOutput.delete();
                    }
            }
            } finally {
                if (newWf != null) {
                    client.deleteWorkflow(newWf);
                }
            }

        } catch (ParseException pe) {
            logger.error("Failed to parse start or end date." + pe);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
