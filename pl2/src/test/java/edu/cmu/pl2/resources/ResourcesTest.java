/*
 * Exercises the resource editor, library, resource page and assistant servlets as the
 * ResourcesFixture mentor. That mentor's session holds the school password, and the context's
 * baseDir is a JUnit temporary folder, so resource files land in a new folder for each test. Most
 * tests create resources through the editor's multipart createResource form by way of a shared
 * helper. They then check rows through the DAOs, files on disk, session attributes and servlet
 * responses. A second fixture on the same folder provides a mentor and student of another school
 * for the refusal and not-mine cases. Names carry a base-36 nanoTime suffix so rows from earlier
 * runs are not matched.
 */
package edu.cmu.pl2.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.helper.AdvancedSearchResources;
import edu.cmu.pl2.helper.ResourceLibraryState;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.ResourceCategoryItem;
import edu.cmu.pl2.item.ResourceFileItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourcePromptItem;
import edu.cmu.pl2.item.StrategyOptionItem;
import edu.cmu.pl2.item.WizardResponseItem;
import edu.cmu.pl2.item.WizardSessionItem;
import edu.cmu.pl2.servlet.ResourceAssistantServlet;
import edu.cmu.pl2.servlet.ResourceEditorServlet;
import edu.cmu.pl2.servlet.ResourceLibraryServlet;
import edu.cmu.pl2.servlet.ResourceServlet;
import edu.cmu.pslc.datashop.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The resource library, editor, pages and assistant through the resource servlets, as a
 * signed-in mentor, against the database.
 */
public class ResourcesTest {

    /** baseDir of the servlet context; resource files go under pl2/resource_files/. */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The mentor. */
    private ResourcesFixture mentor;

    /** A strategy from the reference rows and one of its categories. */
    private String strategyId;
    /**
     * The first category the DAO lists for that strategy. Every resource the helper creates uses
     * this strategy/category pair.
     */
    private String categoryId;

    /**
     * Runs before each test: a new mentor, plus the strategy and category lookups.
     */
    @Before
    public void setUp() {
        // The temporary folder's root becomes baseDir, so file paths can be checked against it.
        mentor = new ResourcesFixture(folder.getRoot());
        StrategyOptionItem strategy = null;
        // Finds the "Building Relationships" strategy by name among the reference rows; the
        // reference data must contain it for setUp to succeed.
        for (StrategyOptionItem item : DaoFactory.DEFAULT.getStrategyOptionDao().findAll()) {
            if ("Building Relationships".equals(item.getName())) {
                strategy = item;
            }
        }
        strategyId = strategy.getId().toString();
        // The strategy must have at least one category.
        categoryId = DaoFactory.DEFAULT.getResourceCategoryDao().findByStrategy(strategy).get(0).getId().toString();
    }

    /** Create a resource through the editor; return it. */
    private ResourceItem create(String name, String fileName, String... more) throws Exception {
        // The common fields go first and the caller's extra fields after them.
        List<String> fields = new ArrayList<String>();
        // resourcePrompts is repeated three times with a blank one in the middle. The link test
        // later finds 2 prompts, so the blank one is not stored.
        String[] common = {"requestingMethod", "createResource", "subject", name,
            "strategyId0", strategyId, "categoryId0", categoryId, "resourceSummary", "Summary of " + name,
            "resourceType", "advisorResource", "resourceInstructions", "Read it", "useWithStudent", "true",
            "resourcePrompts", "Second prompt", "resourcePrompts", "", "resourcePrompts", "First prompt"};
        for (String s : common) fields.add(s);
        for (String s : more) fields.add(s);
        // The file part always carries the text "file text", under the given file name.
        MockHttpServletResponse resp = mentor.run(new ResourceEditorServlet(),
                mentor.multipart("file", fileName, "file text", fields.toArray(new String[0])));
        // Success redirects to /PL2/Resources. The resource is then found by name among this
        // mentor's resources, or is null.
        assertEquals("/PL2/Resources", resp.getRedirectedUrl());
        return mentor.resourceNamed(name);
    }

    /** The text of a file. */
    private static String read(String path) throws Exception {
        // Decodes the file's bytes as UTF-8.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** A link resource and a file resource show in the library. */
    @Test
    public void libraryFindsNewLinkAndFileResources() throws Exception {
        // Base-36 nanoTime, so the names and the URL differ on each run.
        String unique = Long.toString(System.nanoTime(), 36);
        // A null file name for the link resource; file-or-link chooses whether a link or a file is
        // stored.
        ResourceItem link = create("Link " + unique, null, "file-or-link", "link",
                "url", "https://example.org/" + unique, "type", "website");
        ResourceItem file = create("File " + unique, "guide.txt", "file-or-link", "file", "type", "document");
        assertEquals("https://example.org/" + unique, link.getOneLink().getUrl());
        ResourceFileItem fileItem = file.getOneFile();
        // Files are stored at baseDir/pl2/resource_files/<resource id>/<uploaded file name>, and
        // the path is saved in absolute form.
        assertEquals(new File(folder.getRoot(), "pl2/resource_files/" + file.getId() + "/guide.txt").getAbsolutePath(),
                fileItem.getFilePath());
        assertEquals("file text", read(fileItem.getFilePath()));
        // Three prompts were sent and one was blank, so two are stored.
        assertEquals(2, DaoFactory.DEFAULT.getResourcePromptDao().findByResource(link).size());

        MockHttpServletResponse resp = mentor.run(new ResourceLibraryServlet(), mentor.request());
        assertEquals(ResourceLibraryServlet.RESOURCE_LIBRARY_JSP_NAME, resp.getForwardedUrl());
        List<String> names = new ArrayList<String>();
        // Lists the library's rows for the mentor (second argument null) as name/type pairs.
        for (AdvancedSearchResources.ResourceRow row : new AdvancedSearchResources(mentor.user, null).rows) {
            names.add(row.name + "/" + row.type);
        }
        assertTrue(names.contains("Link " + unique + "/website"));
        assertTrue(names.contains("File " + unique + "/document"));
        StrategyOptionItem strategy = DaoFactory.DEFAULT.getStrategyOptionDao().get(Long.valueOf(strategyId));
        // The link counts as usable for the strategy it was created with.
        assertTrue(DaoFactory.DEFAULT.getResourceDao().findUsableResources(mentor.user, strategy).contains(link));

        // Saves the library's filters in the session as a ResourceLibraryState. selectedStrategyId
        // is read back as a Long and isAdvanced as a boolean.
        mentor.run(new ResourceLibraryServlet(), mentor.request("requestingMethod", "saveResourceLibraryState",
                "selectedStrategyId", strategyId, "isAdvanced", "true", "searchVal", unique, "pinnedFilter", "false"));
        ResourceLibraryState state = (ResourceLibraryState) mentor.session.getAttribute("resourceLibraryState");
        assertEquals(Long.valueOf(strategyId), state.getSelectedStrategyId());
        assertTrue(state.getIsAdvanced());
        assertEquals(unique, state.getSearchVal());
    }

    /** Editing replaces the file, the prompts (blank ones left out) and the strategy/category pairs. */
    @Test
    public void editorReplacesFilePromptsAndPairs() throws Exception {
        String name = "Edited " + Long.toString(System.nanoTime(), 36);
        ResourceItem resource = create(name, "old.txt", "file-or-link", "file", "type", "document");
        String oldPath = resource.getOneFile().getFilePath();

        // Sends strategyId0 with categoryId0, plus strategyId1 with no category, and a blank
        // prompt followed by "Only prompt". Afterwards one prompt and one strategy/category pair
        // remain.
        mentor.run(new ResourceEditorServlet(), mentor.multipart("file", "new.txt", "new text",
                "requestingMethod", "saveResource", "resourceId", resource.getId().toString(), "subject", name,
                "strategyId0", strategyId, "categoryId0", categoryId, "strategyId1", strategyId,
                "resourceType", "advisorResource", "file-or-link", "file", "type", "image",
                "resourcePrompts", "", "resourcePrompts", "Only prompt"));

        // The old upload's file is deleted from disk.
        assertFalse(new File(oldPath).exists());
        // The replacement keeps the uploaded name "new.txt" and its contents.
        ResourceFileItem newFile = resource.getOneFile();
        assertEquals("new.txt", newFile.getActualFileName());
        assertEquals("new text", read(newFile.getFilePath()));
        List<ResourcePromptItem> prompts = DaoFactory.DEFAULT.getResourcePromptDao().findByResource(resource);
        assertEquals(1, prompts.size());
        assertEquals("Only prompt", prompts.get(0).getPromptText());
        assertEquals(1, DaoFactory.DEFAULT.getResourceCategoryStrategyMapDao().findByResource(resource).size());

        // Editing an existing resource shows the form; the form for a new one too.
        String id = resource.getId().toString();
        // A request with only resourceId forwards to the create-or-edit view.
        MockHttpServletResponse resp = mentor.run(new ResourceEditorServlet(), mentor.request("resourceId", id));
        assertEquals(ResourceEditorServlet.CREATE_OR_EDIT_RESOURCE_JSP, resp.getForwardedUrl());
    }

    /** View, pin, assign to the student, display and download the file, delete. */
    @Test
    public void resourcePinAssignDownloadDelete() throws Exception {
        ResourceItem resource = create("One " + Long.toString(System.nanoTime(), 36), "notes.txt",
                "file-or-link", "file", "type", "document");
        String id = resource.getId().toString();
        // The resource's own folder, used later to check that deletion removes it.
        File dir = new File(resource.getOneFile().getFilePath()).getParentFile();

        MockHttpServletResponse resp = mentor.run(new ResourceServlet(), mentor.request("resourceId", id));
        assertEquals(ResourceServlet.RESOURCE_JSP, resp.getForwardedUrl());

        // On a new, unpinned resource, one pinOrUnpinResource call leaves it pinned for this user.
        mentor.run(new ResourceServlet(), mentor.request("requestingMethod", "pinOrUnpinResource", "resourceId", id));
        assertTrue(resource.getPinned(mentor.user));

        resp = mentor.run(new ResourceServlet(), mentor.request("requestingMethod", "changeResourceAssignment",
                "resourceId", id, "studentId", mentor.student.getId().toString(), "assign", "true"));
        // The assignment answers with the exact JSON body {"success":true}.
        assertEquals("{\"success\":true}", resp.getContentAsString());
        assertTrue(resource.isAssignedAndUnused(mentor.student, mentor.advisor));
        // A student from another fixture, not mapped to this mentor. Asking to assign the resource
        // to them leaves it unassigned.
        PL2StudentItem notMine = new ResourcesFixture(folder.getRoot()).student;
        mentor.run(new ResourceServlet(), mentor.request("requestingMethod", "changeResourceAssignment",
                "resourceId", id, "studentId", notMine.getId().toString(), "assign", "true"));
        assertFalse(resource.isAssignedAndUnused(notMine, mentor.advisor));

        String fileId = resource.getOneFile().getId().toString();
        resp = mentor.run(new ResourceServlet(), mentor.request("requestingMethod", "downloadResource", "fileId", fileId));
        assertEquals("file text", resp.getContentAsString());
        // downloadResource sends the file as an attachment under its uploaded name;
        // getResourceFile returns the same contents.
        assertEquals("attachment; filename=\"notes.txt\"", resp.getHeader("Content-Disposition"));
        resp = mentor.run(new ResourceServlet(), mentor.request("requestingMethod", "getResourceFile", "fileId", fileId));
        assertEquals("file text", resp.getContentAsString());

        resp = mentor.run(new ResourceServlet(), mentor.request("requestingMethod", "deleteResource", "resourceId", id));
        // Deleting redirects to the library servlet's path.
        assertEquals(ResourceLibraryServlet.SERVLET, resp.getRedirectedUrl());
        assertNull(DaoFactory.DEFAULT.getResourceDao().get((Long) resource.getId()));
        // The resource's whole folder is removed, not just the file.
        assertFalse(dir.exists());
    }

    /** A mentor of another school can neither see nor delete a mentor's own resource. */
    @Test
    public void otherMentorCannotViewOrDelete() throws Exception {
        ResourceItem resource = create("Mine " + Long.toString(System.nanoTime(), 36), "mine.txt",
                "file-or-link", "file", "type", "document");
        String id = resource.getId().toString();
        // A mentor at another school, with its own session and the same baseDir.
        ResourcesFixture other = new ResourcesFixture(folder.getRoot());

        MockHttpServletResponse resp = other.run(new ResourceServlet(), other.request("resourceId", id));
        // Viewing and deleting both forward to the error page, and afterwards the row and the file
        // still exist.
        assertEquals("/jsp_pl2/pl2_error_page.jsp", resp.getForwardedUrl());
        resp = other.run(new ResourceServlet(), other.request("requestingMethod", "deleteResource", "resourceId", id));
        assertEquals("/jsp_pl2/pl2_error_page.jsp", resp.getForwardedUrl());
        assertNotNull(DaoFactory.DEFAULT.getResourceDao().get((Long) resource.getId()));
        assertTrue(new File(resource.getOneFile().getFilePath()).exists());
    }

    /** A repeated post (same request id) creates the resource once. */
    @Test
    public void refreshedCreateMakesOneResource() throws Exception {
        String name = "Once " + Long.toString(System.nanoTime(), 36);
        // A link resource sent with a null file part.
        MockHttpServletRequest req = mentor.multipart("file", null, null,
                "requestingMethod", "createResource", "subject", name, "resourceType", "advisorResource",
                "file-or-link", "link", "url", "https://example.org/once", "type", "website");
        // The body is copied once and set back as the request's content, so the repeat sends
        // exactly the same bytes, including the same request id.
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        FileUtils.copyStream(req.getInputStream(), copy);
        byte[] body = copy.toByteArray();
        req.setContent(body);
        mentor.run(new ResourceEditorServlet(), req);
        // A new POST on the same session, with the same content type and therefore the same
        // multipart boundary, replays the submission.
        MockHttpServletRequest again = new MockHttpServletRequest(mentor.context, "POST", "/");
        again.setSession(mentor.session);
        again.setContentType(req.getContentType());
        again.setContent(body);
        mentor.run(new ResourceEditorServlet(), again);
        int count = 0;
        for (ResourceItem r : DaoFactory.DEFAULT.getResourceDao().findByAdvisor(mentor.advisor)) {
            if (name.equals(r.getName())) count++;
        }
        // Only one resource with this name exists after both posts.
        assertEquals(1, count);
    }

    /** The assistant opens a session, saves an answer (triggered when it equals the trigger) and shows results. */
    @Test
    public void assistantAnswersAndResults() throws Exception {
        String studentId = mentor.student.getId().toString();
        // Opening the assistant for the student forwards to the wizard view and stores a saved
        // WizardSessionItem under "newWizardSession".
        MockHttpServletResponse resp = mentor.run(new ResourceAssistantServlet(), mentor.request("studentId", studentId));
        assertEquals(ResourceAssistantServlet.WIZARD_JSP_NAME, resp.getForwardedUrl());
        WizardSessionItem wizardSession = (WizardSessionItem) mentor.session.getAttribute("newWizardSession");
        assertNotNull(wizardSession.getId());

        // Categories in the DTO's priority order; the first one is the one answered.
        List<ResourceCategoryItem> categories = new DtoHelper(mentor.user)
                .getWizardDto((Long) mentor.student.getId(), ResourcesFixture.PASSWORD).getCategoriesPrioritized();
        ResourceCategoryItem asked = categories.get(0);
        String wsId = wizardSession.getId().toString();
        // The response equals the category's trigger response, so the saved answer is expected to
        // be marked triggered.
        mentor.run(new ResourceAssistantServlet(), mentor.request("requestingMethod", "saveWizardResponse",
                "wizardSessionId", wsId, "studentId", studentId, "categoryId", asked.getId().toString(),
                "response", asked.getTriggerResponse()));
        List<WizardResponseItem> responses = DaoFactory.DEFAULT.getWizardResponseDao().findByWizardSession(wizardSession);
        assertEquals(1, responses.size());
        assertTrue(responses.get(0).getTriggered());
        // The prior responses map is keyed by category and includes the category just answered.
        assertTrue(new DtoHelper(mentor.user).getPriorWizardResponses(wizardSession, categories).containsKey(asked));

        // wizardResults forwards to the results view.
        resp = mentor.run(new ResourceAssistantServlet(), mentor.request("requestingMethod", "wizardResults",
                "wizardSessionId", wsId, "studentId", studentId));
        assertEquals(ResourceAssistantServlet.WIZARD_RESULTS_JSP_NAME, resp.getForwardedUrl());
    }
}
