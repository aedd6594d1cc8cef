/*
 * Stand-in (stubs/): the LearnSphere web services client. The real client calls a LearnSphere
 * server that stores and runs workflows; that server is not rebuilt. This stand-in answers the
 * calls MathiaUsageClient makes (save as new, modify with the uploaded zip, run, state, files,
 * delete) in this JVM, keeping the workflows in memory. It knows one template workflow, the
 * MATHia resource use workflow (Import, DataShop Txn Rollup, Resource Use), which save_as_new
 * copies for any workflow id it did not make itself. Running a workflow reads the uploaded
 * DataShop transaction export (tab- or comma-delimited, with the columns Anon Student Id,
 * Session Id, Time, Problem Name, Step Name, Outcome and optionally School), keeps the
 * transactions in [startDate, endDate) of both dated components, rolls them up to steps, sums
 * the steps per student and leaves result.zip holding stu_summary.csv.
 */
package edu.cmu.learnsphere.webservices;

import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;
import edu.cmu.pslc.datashop.util.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/** Stand-in for the LearnSphere web services client: workflows kept and run in this JVM. */
public class LearnSphereWebServicesClient {

    /** The template workflow: Import, then DataShop Txn Rollup, then Resource Use. */
    private static final String TEMPLATE_XML = "<workflow>"
            + "<component name=\"Import\"><input_file>mathia_transactions.txt</input_file></component>"
            + "<component name=\"DataShop Txn Rollup\">"
            + "<option name=\"startDate\">1900-01-01</option>"
            + "<option name=\"endDate\">1900-01-08</option></component>"
            + "<component name=\"Resource Use\">"
            + "<option name=\"startDate\">1900-01-01</option>"
            + "<option name=\"endDate\">1900-01-08</option></component>"
            + "</workflow>";

    /** The result file inside the result zip. */
    private static final String RESULT_FILE = "stu_summary.csv";

    /** The workflows by id. */
    private static final Map<Integer, StoredWorkflow> WORKFLOWS =
            new ConcurrentHashMap<Integer, StoredWorkflow>();

    /** The next workflow id. */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** The services root (unused: nothing leaves this JVM). */
    private String rootUrl;

    /** The user's API token. */
    private String apiToken;

    /** The user's secret. */
    private String secret;

    /** A workflow held by the stand-in. */
    private static class StoredWorkflow {
        /** The id. */
        private Integer id;
        /** The name. */
        private String name;
        /** The state: new, success or error. */
        private String state = "new";
        /** The workflow XML. */
        private String xml;
        /** The uploaded files by zip entry name. */
        private Map<String, byte[]> files = new HashMap<String, byte[]>();
        /** The result zip, once run successfully. */
        private byte[] resultZip;
    }

    /**
     * Constructor.
     * @param rootUrl the services root
     * @param apiToken the user's API token
     * @param secret the user's secret
     */
    public LearnSphereWebServicesClient(String rootUrl, String apiToken, String secret) {
        this.rootUrl = rootUrl;
        this.apiToken = apiToken;
        this.secret = secret;
    }

    /**
     * Answer a GET: /workflows/{id}[?verbose=true], /workflows/{id}/save_as_new?new_workflow_name=x,
     * /workflows/{id}/run and /workflows/{id}/delete.
     * @param path the path under the services root
     * @param accept the accepted type (always XML here)
     * @return the XML answer, with result_code 0 on success
     */
    public String getService(String path, String accept) {
        if (!isSignedIn()) {
            return message(-1, "Not authorized: no API token or secret.");
        }
        String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
        String[] parts = (path.contains("?") ? path.substring(0, path.indexOf('?')) : path).split("/");
        if (parts.length < 3 || !parts[1].equals("workflows")) {
            return message(-1, "Unknown service: " + path);
        }
        Integer id;
        try {
            id = Integer.valueOf(parts[2]);
        } catch (NumberFormatException exception) {
            return message(-1, "Bad workflow id: " + parts[2]);
        }
        String action = parts.length > 3 ? parts[3] : "";
        StoredWorkflow workflow = WORKFLOWS.get(id);
        if (action.equals("save_as_new")) {
            StoredWorkflow copy = new StoredWorkflow();
            copy.id = NEXT_ID.getAndIncrement();
            copy.name = query.startsWith("new_workflow_name=")
                    ? query.substring("new_workflow_name=".length()) : "workflow_" + copy.id;
            copy.xml = workflow != null ? workflow.xml : TEMPLATE_XML;
            WORKFLOWS.put(copy.id, copy);
            return workflowMessage(copy, true);
        }
        if (workflow == null) {
            return message(-1, "No workflow " + id + ".");
        }
        if (action.equals("run")) {
            run(workflow);
            return workflowMessage(workflow, false);
        } else if (action.equals("delete")) {
            WORKFLOWS.remove(id);
            return message(0, "Workflow " + id + " deleted.");
        } else if (action.equals("")) {
            return workflowMessage(workflow, query.contains("verbose=true"));
        }
        return message(-1, "Unknown service: " + path);
    }

    /**
     * Answer a POST with a file: /workflows/{id}/modify with a zip holding the new workflow XML
     * (the entry named wf_*.xml) and the files the workflow imports.
     * @param <T> the type of the post data
     * @param path the path under the services root
     * @param postData the post data (unused)
     * @param attachment the zip file
     * @param accept the accepted type (always XML here)
     * @return the XML answer, with result_code 0 on success
     * @throws IOException if the zip cannot be read
     */
    public <T> String getPostServiceWithFileAttachment(String path, T postData, File attachment,
            String accept) throws IOException {
        if (!isSignedIn()) {
            return message(-1, "Not authorized: no API token or secret.");
        }
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("workflows") || !parts[3].equals("modify")) {
            return message(-1, "Unknown service: " + path);
        }
        StoredWorkflow workflow = WORKFLOWS.get(Integer.valueOf(parts[2]));
        if (workflow == null) {
            return message(-1, "No workflow " + parts[2] + ".");
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(attachment));
        try {
            for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                ByteArrayOutputStream entryBytes = new ByteArrayOutputStream();
                FileUtils.copyStream(zis, entryBytes);
                byte[] bytes = entryBytes.toByteArray();
                String name = new File(entry.getName()).getName();
                if (name.startsWith("wf_") && name.endsWith(".xml")) {
                    workflow.xml = new String(bytes, StandardCharsets.UTF_8);
                } else {
                    workflow.files.put(entry.getName(), bytes);
                }
            }
        } finally {
            zis.close();
        }
        workflow.state = "new";
        workflow.resultZip = null;
        return workflowMessage(workflow, true);
    }

    /**
     * Write the output files of a workflow that ran successfully, as a zip.
     * @param workflowId the workflow id
     * @param outFileName the local zip file to write
     * @throws IOException if the workflow has no results or the file cannot be written
     */
    public void getWorkflowFiles(Integer workflowId, String outFileName) throws IOException {
        StoredWorkflow workflow = isSignedIn() ? WORKFLOWS.get(workflowId) : null;
        if (workflow == null || workflow.resultZip == null) {
            throw new IOException("No results for workflow " + workflowId + ".");
        }
        OutputStream os = new FileOutputStream(outFileName);
        try {
            os.write(workflow.resultZip);
        } finally {
            os.close();
        }
    }

    /**
     * Whether the calls carry credentials.
     * @return true if both the token and the secret are given
     */
    private boolean isSignedIn() {
        return apiToken != null && !apiToken.isEmpty() && secret != null && !secret.isEmpty();
    }

    /**
     * Run a workflow: compute the student summary from its imported file, and set its state.
     * @param workflow the workflow
     */
    private void run(StoredWorkflow workflow) {
        try {
            Element root = new SAXBuilder().build(new StringReader(workflow.xml)).getRootElement();
            String inputFile = null;
            List<Date[]> windows = new ArrayList<Date[]>();
            Date[] frame = null;
            for (Object object : root.getChildren("component")) {
                Element component = (Element) object;
                String name = component.getAttributeValue("name");
                if (name.equals("Import")) {
                    inputFile = component.getChildText("input_file");
                } else if (name.equals("DataShop Txn Rollup") || name.equals("Resource Use")) {
                    Date[] window = new Date[] {parseDay(option(component, "startDate")),
                            parseDay(option(component, "endDate"))};
                    windows.add(window);
                    if (name.equals("Resource Use")) {
                        frame = window;
                    }
                }
            }
            byte[] input = workflow.files.get(inputFile);
            if (input == null || frame == null) {
                throw new IOException("The workflow has no imported file or no Resource Use.");
            }
            String summary = summarize(input, windows, frame);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bytes);
            zos.putNextEntry(new ZipEntry(RESULT_FILE));
            zos.write(summary.getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
            zos.close();
            workflow.resultZip = bytes.toByteArray();
            workflow.state = "success";
        } catch (Exception exception) {
            workflow.resultZip = null;
            workflow.state = "error";
        }
    }

    /** A step rolled up from its transactions. */
    private static class Step {
        /** The outcome of the first attempt. */
        private String firstOutcome;
        /** The number of hints asked. */
        private int hints;
    }

    /**
     * The student summary: one row per student of the steps started in the time frame.
     * @param input the imported transaction file
     * @param windows the [start, end) windows of the dated components
     * @param frame the time frame of the Resource Use component
     * @return the CSV text
     * @throws IOException if a required column is missing or a time does not parse
     */
    private static String summarize(byte[] input, List<Date[]> windows, Date[] frame)
            throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(input), StandardCharsets.UTF_8));
        String headerLine = reader.readLine();
        if (headerLine == null) {
            throw new IOException("Empty input file.");
        }
        String delimiter = headerLine.contains("\t") ? "\t" : ",";
        List<String> header = Arrays.asList(headerLine.split(delimiter, -1));
        int student = column(header, "Anon Student Id");
        int session = column(header, "Session Id");
        int time = column(header, "Time");
        int problem = column(header, "Problem Name");
        int stepName = column(header, "Step Name");
        int outcome = column(header, "Outcome");
        int school = header.indexOf("School");

        // keep the transactions inside every window, in time order
        List<String[]> rows = new ArrayList<String[]>();
        final Map<String[], Date> times = new HashMap<String[], Date>();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] row = line.split(delimiter, -1);
            Date when = parseTime(row[time]);
            boolean inside = true;
            for (Date[] window : windows) {
                inside &= !when.before(window[0]) && when.before(window[1]);
            }
            if (inside) {
                rows.add(row);
                times.put(row, when);
            }
        }
        Collections.sort(rows, new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
                return times.get(a).compareTo(times.get(b));
            }
        });

        // DataShop Txn Rollup: one step per student, problem and step name
        Map<String, Map<String, Step>> steps = new TreeMap<String, Map<String, Step>>();
        Map<String, Set<String>> problems = new HashMap<String, Set<String>>();
        Map<String, Map<String, Date[]>> sessions = new HashMap<String, Map<String, Date[]>>();
        Map<String, String> schools = new HashMap<String, String>();
        for (String[] row : rows) {
            String id = row[student];
            if (!steps.containsKey(id)) {
                steps.put(id, new LinkedHashMap<String, Step>());
                problems.put(id, new HashSet<String>());
                sessions.put(id, new HashMap<String, Date[]>());
                schools.put(id, school >= 0 ? row[school] : "");
            }
            Step step = steps.get(id).get(row[problem] + "\t" + row[stepName]);
            if (step == null) {
                step = new Step();
                step.firstOutcome = row[outcome];
                steps.get(id).put(row[problem] + "\t" + row[stepName], step);
            }
            if (row[outcome].equalsIgnoreCase("HINT")) {
                step.hints++;
            }
            problems.get(id).add(row[problem]);
            Date when = times.get(row);
            Date[] span = sessions.get(id).get(row[session]);
            if (span == null) {
                sessions.get(id).put(row[session], new Date[] {when, when});
            } else {
                span[1] = when;
            }
        }

        // Resource Use: the steps of each student summed over the time frame
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String start = day.format(frame[0]);
        String end = day.format(frame[1]);
        StringBuilder csv = new StringBuilder("Institution,Anon Student Id,time_frame,"
                + "propCorrectSteps,hints,time,problems,totalSteps,time_frame_start,time_frame_end\n");
        for (Map.Entry<String, Map<String, Step>> entry : steps.entrySet()) {
            int correct = 0;
            int hints = 0;
            for (Step step : entry.getValue().values()) {
                correct += step.firstOutcome.equalsIgnoreCase("CORRECT") ? 1 : 0;
                hints += step.hints;
            }
            long millis = 0;
            for (Date[] span : sessions.get(entry.getKey()).values()) {
                millis += span[1].getTime() - span[0].getTime();
            }
            int total = entry.getValue().size();
            csv.append(quote(schools.get(entry.getKey()))).append(',')
                    .append(quote(entry.getKey())).append(',')
                    .append(start).append('_').append(end).append(',')
                    .append(Math.round(10000.0 * correct / total) / 10000.0).append(',')
                    .append(hints).append(',')
                    .append(Math.round(millis / 600.0) / 100.0).append(',')
                    .append(problems.get(entry.getKey()).size()).append(',')
                    .append(total).append(',')
                    .append(start).append(',').append(end).append('\n');
        }
        return csv.toString();
    }

    /**
     * The index of a required column.
     * @param header the header cells
     * @param name the column name
     * @return the index
     * @throws IOException if the column is missing
     */
    private static int column(List<String> header, String name) throws IOException {
        int index = header.indexOf(name);
        if (index < 0) {
            throw new IOException("Missing column: " + name);
        }
        return index;
    }

    /**
     * The text of a component option.
     * @param component the component element
     * @param name the option name
     * @return the option text, null if missing
     */
    private static String option(Element component, String name) {
        for (Object object : component.getChildren("option")) {
            Element option = (Element) object;
            if (name.equals(option.getAttributeValue("name"))) {
                return option.getText();
            }
        }
        return null;
    }

    /**
     * Parse a yyyy-MM-dd day.
     * @param text the text
     * @return the date at the start of the day
     * @throws ParseException if the text is not a day
     */
    private static Date parseDay(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    /**
     * Parse a transaction time, yyyy-MM-dd HH:mm:ss with optional fractions of a second.
     * @param text the text
     * @return the time
     * @throws IOException if the text is not a time
     */
    private static Date parseTime(String text) throws IOException {
        try {
            String seconds = text.length() > 19 ? text.substring(0, 19) : text;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(seconds);
        } catch (ParseException exception) {
            throw new IOException("Bad time: " + text);
        }
    }

    /**
     * Quote a CSV cell if needed.
     * @param cell the cell text
     * @return the cell as written
     */
    private static String quote(String cell) {
        return cell.contains(",") || cell.contains("\"")
                ? "\"" + cell.replace("\"", "\"\"") + "\"" : cell;
    }

    /**
     * An answer with a result code and message only.
     * @param code the result code, 0 for success
     * @param text the result message
     * @return the XML answer
     */
    private static String message(int code, String text) {
        return "<workflow_response result_code=\"" + code + "\" result_message=\""
                + WorkflowFileUtils.htmlEncode(text) + "\"/>";
    }

    /**
     * An answer describing a workflow.
     * @param workflow the workflow
     * @param withXml whether to include the workflow XML
     * @return the XML answer
     */
    private static String workflowMessage(StoredWorkflow workflow, boolean withXml) {
        return "<workflow_response result_code=\"0\" result_message=\"Success.\">"
                + "<workflow id=\"" + workflow.id + "\" state=\"" + workflow.state + "\">"
                + "<name>" + WorkflowFileUtils.htmlEncode(workflow.name) + "</name>"
                + (withXml ? "<workflow_xml>" + WorkflowFileUtils.htmlEncode(workflow.xml) + "</workflow_xml>" : "")
                + "</workflow></workflow_response>";
    }
}
