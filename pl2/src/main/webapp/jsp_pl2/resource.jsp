<%--
  One resource (/PL2/Resource): its description, link or file, prompts, strategies and categories;
  pin, assign to a student, notes on its use, edit and delete.
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.*,
            org.apache.commons.lang.StringEscapeUtils,
            edu.cmu.pl2.dao.DaoFactory,
            edu.cmu.pl2.dto.DtoHelper,
            edu.cmu.pl2.helper.ServletHelper,
            edu.cmu.pl2.item.AdvisorItem,
            edu.cmu.pl2.item.AdvisorStudentMapId,
            edu.cmu.pl2.item.AdvisorStudentMapItem,
            edu.cmu.pl2.item.PL2StudentItem,
            edu.cmu.pl2.item.PL2UserItem,
            edu.cmu.pl2.item.ResourceAssignedItem,
            edu.cmu.pl2.item.ResourceCategoryItem,
            edu.cmu.pl2.item.ResourceFileItem,
            edu.cmu.pl2.item.ResourceItem,
            edu.cmu.pl2.item.ResourceLinkItem,
            edu.cmu.pl2.item.ResourcePromptItem,
            edu.cmu.pl2.item.StrategyOptionItem,
            edu.cmu.pl2.servlet.breadcrumb.BreadCrumb,
            edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs,
            edu.cmu.pl2.util.PL2UserLogger"
%><%!
    /** Escapes text for HTML. */
    private static String esc(Object text) {
        return text == null ? "" : StringEscapeUtils.escapeHtml(text.toString());
    }
%><%
    PL2UserItem user = (PL2UserItem) session.getAttribute("cmu.edu.pl2.item.PL2UserItem");
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    Long resourceId = ServletHelper.idFromRequestParameter(request, "resourceId");
    Long studentId = ServletHelper.idFromRequestParameter(request, "studentId");
    String stuParam = studentId == null ? "" : "&studentId=" + studentId;

    BreadCrumbs breadCrumbs = (BreadCrumbs) session.getAttribute("breadCrumbs");
    if (breadCrumbs != null) {
        breadCrumbs.newPage(request, "/jsp_pl2/resource.jsp");
    }

    ResourceItem resource = DaoFactory.DEFAULT.getResourceDao().get(resourceId);
    AdvisorItem advisor = DaoFactory.DEFAULT.getAdvisorDao().get((Long) user.getAdvisor().getId());
    PL2StudentItem student = studentId == null ? null : DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
    boolean canEdit = resource.userCanEdit(user);
    boolean pinned = resource.getPinned(user);
    ResourceLinkItem link = resource.getOneLink();
    ResourceFileItem file = resource.getOneFile();

    // Prompts in the order the author typed them (the editor gives the last one priority 1).
    List<ResourcePromptItem> prompts = new ArrayList<ResourcePromptItem>(
            DaoFactory.DEFAULT.getResourcePromptDao().findByResource(resource));
    Collections.sort(prompts, new Comparator<ResourcePromptItem>() {
        public int compare(ResourcePromptItem a, ResourcePromptItem b) {
            return b.getPriority().compareTo(a.getPriority());
        }
    });
    List<StrategyOptionItem> strategies = resource.getStrategies();
    List<ResourceCategoryItem> categories = resource.getCategories();
    long pageId = System.nanoTime();

    PL2UserLogger.log(user, advisor, student, PL2UserLogger.OPEN_RESOURCE, resourceId.toString());
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><%= esc(resource.getName()) %></title>
<script>
/* Pin, assignment and use-note actions answer with JSON or nothing, so they are posted here. */
function postAction(params) {
    params.append("id", "" + Date.now() + Math.random());
    return fetch("/PL2/Resource", {method: "POST", credentials: "same-origin", body: params});
}
function pinOrUnpinResource(resourceId) {
    postAction(new URLSearchParams({requestingMethod: "pinOrUnpinResource", resourceId: resourceId}))
        .then(function() { location.reload(); });
}
function changeResourceAssignment(form) {
    postAction(new URLSearchParams(new FormData(form))).then(function() { location.reload(); });
    return false;
}
function showUseNote(resourceAssignedId, studentId) {
    postAction(new URLSearchParams({requestingMethod: "editResourceUseInfoPopup",
            resourceAssignedId: resourceAssignedId, studentId: studentId}))
        .then(function(r) { return r.json(); })
        .then(function(info) { document.getElementById("note" + resourceAssignedId).value = info.note || ""; });
}
</script>
</head>
<body>
<p><a href="/PL2">Home</a> | <a href="/PL2/Resources?<%= stuParam %>">Resource Library</a></p>
<% if (breadCrumbs != null) { %>
<p><% for (BreadCrumb crumb : breadCrumbs.getBreadCrumbs()) { %><%= crumb.toAnchorTag() %> &gt; <% } %></p>
<% } %>

<h1><%= esc(resource.getName()) %></h1>
<p>Type: <%= esc(resource.getResourceTypePlainString()) %> resource<%
    String author = resource.getAuthorName(institutionPwd);
    if (author != null && !author.isEmpty()) { %>, by <%= esc(author) %><% } %></p>
<p><%= resource.getUseOnYourOwn() != null && resource.getUseOnYourOwn() ? "Use on your own. " : "" %>
   <%= resource.getUseWithStudent() != null && resource.getUseWithStudent() ? "Use with a student." : "" %></p>

<h2>Summary</h2>
<p><%= esc(resource.getDescription()) %></p>
<h2>Instructions</h2>
<p><%= esc(resource.getInstructions()) %></p>

<% if (link != null) { %>
<h2>Link</h2>
<p><a href="<%= esc(link.getUrl()) %>" target="_blank"><%= esc(link.getUrl()) %></a> (<%= esc(link.getType()) %>)</p>
<% } %>
<% if (file != null) { %>
<h2>File</h2>
<p><%= esc(file.getActualFileName()) %> (<%= esc(file.getType()) %>):
   <a href="/PL2/Resource?requestingMethod=getResourceFile&fileId=<%= file.getId() %>&resourceId=<%= resourceId %>" target="_blank">display</a> |
   <a href="/PL2/Resource?requestingMethod=downloadResource&fileId=<%= file.getId() %>&resourceId=<%= resourceId %>">download</a></p>
<% } %>

<% if (!prompts.isEmpty()) { %>
<h2>Prompts</h2>
<ul>
<% for (ResourcePromptItem prompt : prompts) { %>
    <li><%= esc(prompt.getPromptText()) %></li>
<% } %>
</ul>
<% } %>

<h2>Strategies and categories</h2>
<ul>
<% for (StrategyOptionItem strategy : strategies) { %>
    <li>Strategy: <%= esc(strategy.getName()) %></li>
<% } %>
<% for (ResourceCategoryItem category : categories) { %>
    <li>Category: <%= esc(category.getName()) %></li>
<% } %>
</ul>

<h2>Pin</h2>
<p><%= pinned ? "Pinned." : "Not pinned." %>
   <button type="button" onclick="pinOrUnpinResource(<%= resourceId %>)"><%= pinned ? "Unpin" : "Pin" %></button></p>

<h2>Assign to a student</h2>
<%
    // The advisor's students; the one in the request comes first.
    List<Long> studentIds = new ArrayList<Long>();
    if (studentId != null) studentIds.add(studentId);
    for (AdvisorStudentMapItem mapItem : DaoFactory.DEFAULT.getAdvisorStudentMapDao().findByAdvisor(advisor)) {
        Long mappedId = ((AdvisorStudentMapId) mapItem.getId()).getStudentId();
        if (!studentIds.contains(mappedId)) studentIds.add(mappedId);
    }
    if (studentIds.isEmpty()) {
%><p>You have no students.</p><%
    }
    for (Long stuId : studentIds) {
        PL2StudentItem stu = DaoFactory.DEFAULT.getPL2StudentDao().get(stuId);
        if (stu == null) continue;
        boolean assigned = resource.isAssignedAndUnused(stu, advisor);
        String stuName = DtoHelper.getStudentFirstName(stuId, institutionPwd) + " "
                + DtoHelper.getStudentLastName(stuId, institutionPwd);
%>
<form onsubmit="return changeResourceAssignment(this);">
    <input type="hidden" name="requestingMethod" value="changeResourceAssignment">
    <input type="hidden" name="resourceId" value="<%= resourceId %>">
    <input type="hidden" name="studentId" value="<%= stuId %>">
    <input type="hidden" name="assign" value="<%= !assigned %>">
    <%= esc(stuName) %>: <%= assigned ? "assigned" : "not assigned" %>
    <button type="submit"><%= assigned ? "Unassign" : "Assign" %></button>
</form>
<% } %>

<% if (student != null) {
       List<ResourceAssignedItem> uses = new ArrayList<ResourceAssignedItem>();
       for (ResourceAssignedItem row : DaoFactory.DEFAULT.getResourceAssignedDao()
               .findByAdvisorAndStudentAndResource(advisor, student, resource)) {
           if (Boolean.TRUE.equals(row.getUsed())) uses.add(row);
       }
%>
<h2>Uses with this student</h2>
<% if (uses.isEmpty()) { %><p>Not used with this student yet.</p><% } %>
<% for (ResourceAssignedItem use : uses) { %>
<form method="post" action="/PL2/Student">
    Used <%= esc(use.getDateUsed()) %>.
    <input type="hidden" name="requestingMethod" value="saveResourceUseInfo">
    <input type="hidden" name="resourceAssignedId" value="<%= use.getId() %>">
    <input type="hidden" name="studentId" value="<%= studentId %>">
    <input type="hidden" name="id" value="<%= pageId %>-note-<%= use.getId() %>">
    <textarea name="note" id="note<%= use.getId() %>" rows="2" cols="60"><%= esc(use.getNote()) %></textarea>
    <button type="button" onclick="showUseNote(<%= use.getId() %>, <%= studentId %>)">Reload note</button>
    <button type="submit">Save note</button>
</form>
<% } %>
<form method="post" action="/PL2/Student">
    <input type="hidden" name="requestingMethod" value="markResourceUsed">
    <input type="hidden" name="resourceId" value="<%= resourceId %>">
    <input type="hidden" name="studentId" value="<%= studentId %>">
    <input type="hidden" name="id" value="<%= pageId %>-used">
    Note: <input type="text" name="note" size="60">
    <button type="submit">Mark as used with this student</button>
</form>
<% } %>

<% if (canEdit) { %>
<h2>Edit or delete</h2>
<p><a href="/PL2/ResourceEditor?resourceId=<%= resourceId %>">Edit this resource</a></p>
<form method="post" action="/PL2/Resource" onsubmit="return confirm('Delete this resource?');">
    <input type="hidden" name="requestingMethod" value="deleteResource">
    <input type="hidden" name="resourceId" value="<%= resourceId %>">
    <input type="hidden" name="id" value="<%= pageId %>-delete">
    <button type="submit">Delete this resource</button>
</form>
<% } %>
</body>
</html>
