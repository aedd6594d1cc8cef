<%--
  Resource assistant results (/PL2/Assistant wizardResults): for each category whose answer in this
  wizard session triggered it, the resources of that category the mentor may view; the wizard default
  resource when nothing was triggered. Each can be assigned to the student.
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.*,
            org.apache.commons.lang.StringEscapeUtils,
            edu.cmu.pl2.dao.DaoFactory,
            edu.cmu.pl2.dto.DtoHelper,
            edu.cmu.pl2.helper.ServletHelper,
            edu.cmu.pl2.item.AdvisorItem,
            edu.cmu.pl2.item.PL2StudentItem,
            edu.cmu.pl2.item.PL2UserItem,
            edu.cmu.pl2.item.ResourceCategoryItem,
            edu.cmu.pl2.item.ResourceItem,
            edu.cmu.pl2.item.WizardResponseItem,
            edu.cmu.pl2.item.WizardSessionItem,
            edu.cmu.pl2.servlet.breadcrumb.BreadCrumb,
            edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs"
%><%!
    /** Escapes text for HTML. */
    private static String esc(Object text) {
        return text == null ? "" : StringEscapeUtils.escapeHtml(text.toString());
    }
%><%
    PL2UserItem user = (PL2UserItem) session.getAttribute("cmu.edu.pl2.item.PL2UserItem");
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    Long wizardSessionId = ServletHelper.idFromRequestParameter(request, "wizardSessionId");
    Long studentId = ServletHelper.idFromRequestParameter(request, "studentId");
    String stuParam = studentId == null ? "" : "&studentId=" + studentId;

    BreadCrumbs breadCrumbs = (BreadCrumbs) session.getAttribute("breadCrumbs");
    if (breadCrumbs != null) {
        breadCrumbs.newPage(request, "/jsp_pl2/wizard/wizard_results.jsp");
    }

    DtoHelper dtoHelper = new DtoHelper(user);
    AdvisorItem advisor = DaoFactory.DEFAULT.getAdvisorDao().get((Long) user.getAdvisor().getId());
    PL2StudentItem student = studentId == null ? null : DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
    WizardSessionItem wizardSession = wizardSessionId == null ? null
            : DaoFactory.DEFAULT.getWizardSessionDao().get(wizardSessionId);

    // The categories whose most recent answer in this session triggered them, with their resources.
    List<ResourceCategoryItem> allCategories = DaoFactory.DEFAULT.getResourceCategoryDao().findAll();
    Map<ResourceCategoryItem, WizardResponseItem> responses = wizardSession == null
            ? new HashMap<ResourceCategoryItem, WizardResponseItem>()
            : dtoHelper.getPriorWizardResponses(wizardSession, allCategories);
    Map<ResourceCategoryItem, List<ResourceItem>> catResMap = dtoHelper.getCategoryResourceMap();
    List<ResourceCategoryItem> triggered = new ArrayList<ResourceCategoryItem>();
    for (ResourceCategoryItem category : allCategories) {
        WizardResponseItem answer = responses.get(category);
        if (answer != null && Boolean.TRUE.equals(answer.getTriggered())) triggered.add(category);
    }
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Assistant Suggestions</title>
<script>
/* Assignment answers with JSON, so it is posted here. */
function changeResourceAssignment(form) {
    var params = new URLSearchParams(new FormData(form));
    params.append("id", "" + Date.now() + Math.random());
    fetch("/PL2/Resource", {method: "POST", credentials: "same-origin", body: params})
        .then(function() { location.reload(); });
    return false;
}
</script>
</head>
<body>
<p><a href="/PL2">Home</a> | <a href="/PL2/Resources?rbc=true<%= stuParam %>">Resource Library</a></p>
<% if (breadCrumbs != null) { %>
<p><% for (BreadCrumb crumb : breadCrumbs.getBreadCrumbs()) { %><%= crumb.toAnchorTag() %> &gt; <% } %></p>
<% } %>

<h1>Assistant Suggestions</h1>
<% if (student != null) { %>
<p>For <%= esc(DtoHelper.getStudentFirstName(studentId, institutionPwd)) %> <%= esc(DtoHelper.getStudentLastName(studentId, institutionPwd)) %>.</p>
<% } %>

<%!
    /** Writes one suggested resource: its link and, with a student, its assign button. */
    private static void writeResource(javax.servlet.jsp.JspWriter out, ResourceItem resource, PL2StudentItem student,
            AdvisorItem advisor, Long wizardSessionId, String stuParam) throws java.io.IOException {
        Long resId = (Long) resource.getId();
        out.print("<li><a href=\"/PL2/Resource?resourceId=" + resId + stuParam + "\">" + esc(resource.getName()) + "</a>");
        if (resource.getDescription() != null) {
            out.print(": " + esc(resource.getDescription()));
        }
        if (student != null) {
            boolean assigned = resource.isAssignedAndUnused(student, advisor);
            out.print(" <form style=\"display:inline\" onsubmit=\"return changeResourceAssignment(this);\">"
                    + "<input type=\"hidden\" name=\"requestingMethod\" value=\"changeResourceAssignment\">"
                    + "<input type=\"hidden\" name=\"resourceId\" value=\"" + resId + "\">"
                    + "<input type=\"hidden\" name=\"studentId\" value=\"" + student.getId() + "\">"
                    + "<input type=\"hidden\" name=\"wizardSessionId\" value=\"" + (wizardSessionId == null ? "" : wizardSessionId) + "\">"
                    + "<input type=\"hidden\" name=\"assign\" value=\"" + !assigned + "\">"
                    + (assigned ? "assigned " : "") + "<button type=\"submit\">" + (assigned ? "Unassign" : "Assign") + "</button></form>");
        }
        out.println("</li>");
    }
%>
<%
    if (triggered.isEmpty()) {
        ResourceItem defaultResource = ResourceItem.getWizardDefault();
%>
<p>None of your answers pointed to a resource category.</p>
<% if (defaultResource != null) { %>
<p>A place to start:</p>
<ul><% writeResource(out, defaultResource, student, advisor, wizardSessionId, stuParam); %></ul>
<% } %>
<%
    } else {
        for (ResourceCategoryItem category : triggered) {
            List<ResourceItem> resources = catResMap.get(category);
%>
<h2><%= esc(category.getName()) %></h2>
<p><%= esc(category.getWizardQuestion()) %> (your answer: <%= esc(responses.get(category).getResponse()) %>)</p>
<ul>
<%
            if (resources == null || resources.isEmpty()) {
%>    <li>No resources in this category yet.</li>
<%
            } else {
                for (ResourceItem resource : resources) {
                    writeResource(out, resource, student, advisor, wizardSessionId, stuParam);
                }
            }
%>
</ul>
<%
        }
    }
%>

<form method="post" action="/PL2/Assistant">
    <input type="hidden" name="requestingMethod" value="returnToWizard">
<% if (studentId != null) { %>
    <input type="hidden" name="studentId" value="<%= studentId %>">
<% } %>
    <input type="hidden" name="id" value="<%= System.nanoTime() %>">
    <button type="submit">Back to the questions</button>
</form>
</body>
</html>
