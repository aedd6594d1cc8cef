<%--
  Resource assistant questions (/PL2/Assistant): the categories DtoHelper.getWizardDto picks for the
  student's status, one yes / no / not considered question each, answered into the wizard session
  in S:newWizardSession. S:wizardView is "all" (every question) or "one" (the next unanswered one).
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.*,
            org.apache.commons.lang.StringEscapeUtils,
            edu.cmu.pl2.dao.DaoFactory,
            edu.cmu.pl2.dto.DtoHelper,
            edu.cmu.pl2.dto.WizardDto,
            edu.cmu.pl2.helper.ServletHelper,
            edu.cmu.pl2.item.AdvisorStudentMapId,
            edu.cmu.pl2.item.AdvisorStudentMapItem,
            edu.cmu.pl2.item.PL2UserItem,
            edu.cmu.pl2.item.ResourceCategoryItem,
            edu.cmu.pl2.item.WizardResponseItem,
            edu.cmu.pl2.item.WizardSessionItem,
            edu.cmu.pl2.servlet.breadcrumb.BreadCrumb,
            edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs"
%><%!
    /** Escapes text for HTML. */
    private static String esc(Object text) {
        return text == null ? "" : StringEscapeUtils.escapeHtml(text.toString());
    }
    /** Answer values and their labels. */
    private static final String[][] ANSWERS = {
        { WizardResponseItem.RESPONSE_YES, "Yes" },
        { WizardResponseItem.RESPONSE_NO, "No" },
        { WizardResponseItem.RESPONSE_NOT_CONSIDERED, "Not considered" } };
%><%
    PL2UserItem user = (PL2UserItem) session.getAttribute("cmu.edu.pl2.item.PL2UserItem");
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    WizardSessionItem wizardSession = (WizardSessionItem) session.getAttribute("newWizardSession");
    String view = (String) session.getAttribute("wizardView");
    boolean oneAtATime = "one".equals(view);
    Long studentId = ServletHelper.idFromRequestParameter(request, "studentId");
    String stuParam = studentId == null ? "" : "&studentId=" + studentId;

    BreadCrumbs breadCrumbs = (BreadCrumbs) session.getAttribute("breadCrumbs");
    if (breadCrumbs != null) {
        breadCrumbs.newPage(request, "/jsp_pl2/wizard/wizard.jsp");
    }

    DtoHelper dtoHelper = new DtoHelper(user);
    WizardDto wizardDto = dtoHelper.getWizardDto(studentId, institutionPwd);
    // A category reached through several strategies is asked once.
    List<ResourceCategoryItem> categories = new ArrayList<ResourceCategoryItem>();
    Set<Object> seen = new HashSet<Object>();
    for (ResourceCategoryItem category : wizardDto.getCategoriesPrioritized()) {
        if (seen.add(category.getId())) categories.add(category);
    }
    Map<ResourceCategoryItem, WizardResponseItem> prior = wizardSession == null
            ? new HashMap<ResourceCategoryItem, WizardResponseItem>()
            : dtoHelper.getPriorWizardResponses(wizardSession, categories);
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Resource Assistant</title>
<script>
/* Answers and the view choice are saved without a page in reply, so they are posted here. */
function post(params) {
    params.append("id", "" + Date.now() + Math.random());
    return fetch("/PL2/Assistant", {method: "POST", credentials: "same-origin", body: params});
}
function saveWizardResponse(categoryId, response, reload) {
    post(new URLSearchParams({requestingMethod: "saveWizardResponse", wizardSessionId: "<%= wizardSession == null ? "" : wizardSession.getId() %>",
            studentId: "<%= studentId == null ? "" : studentId %>", categoryId: categoryId, response: response}))
        .then(function() { if (reload) { location.href = "/PL2/Assistant?requestingMethod=returnToWizard<%= stuParam %>"; } });
}
function saveWizardView(view) {
    post(new URLSearchParams({requestingMethod: "saveWizardView", view: view}))
        .then(function() { location.href = "/PL2/Assistant?requestingMethod=returnToWizard<%= stuParam %>"; });
}
</script>
</head>
<body>
<p><a href="/PL2">Home</a> | <a href="/PL2/Resources?rbc=true<%= stuParam %>">Resource Library</a></p>
<% if (breadCrumbs != null) { %>
<p><% for (BreadCrumb crumb : breadCrumbs.getBreadCrumbs()) { %><%= crumb.toAnchorTag() %> &gt; <% } %></p>
<% } %>

<h1>Resource Assistant</h1>
<p>Questions about <%= esc(wizardDto.getStudentFirstName()) %> <%= esc(wizardDto.getStudentLastName()) %>
<% if (wizardDto.getStatusItem() != null) { %>(status: <%= esc(wizardDto.getStatus()) %>)<% } %>.</p>

<form method="get" action="/PL2/Assistant">
    Start again for
    <select name="studentId">
        <option value="">no particular student</option>
<%
    for (AdvisorStudentMapItem mapItem : DaoFactory.DEFAULT.getAdvisorStudentMapDao().findByAdvisor(user.getAdvisor())) {
        Long stuId = ((AdvisorStudentMapId) mapItem.getId()).getStudentId();
%>
        <option value="<%= stuId %>" <%= stuId.equals(studentId) ? "selected" : "" %>><%= esc(DtoHelper.getStudentFirstName(stuId, institutionPwd)) %> <%= esc(DtoHelper.getStudentLastName(stuId, institutionPwd)) %></option>
<% } %>
    </select>
    <input type="hidden" name="id" value="<%= System.nanoTime() %>">
    <button type="submit">Start</button>
</form>

<p>View:
    <button type="button" onclick="saveWizardView('all')" <%= oneAtATime ? "" : "disabled" %>>All questions</button>
    <button type="button" onclick="saveWizardView('one')" <%= oneAtATime ? "disabled" : "" %>>One question at a time</button></p>

<% if (wizardSession == null) { %>
<p>No assistant session is open. <a href="/PL2/Assistant?<%= stuParam %>">Start one</a>.</p>
<% } else { %>
<ol>
<%
    for (ResourceCategoryItem category : categories) {
        WizardResponseItem answer = prior.get(category);
        if (oneAtATime && answer != null) continue;
        Long catId = (Long) category.getId();
%>
    <li><p><%= esc(category.getWizardQuestion()) %> <small>(<%= esc(category.getName()) %>)</small></p>
<%      for (String[] choice : ANSWERS) { %>
        <label><input type="radio" name="cat<%= catId %>" value="<%= choice[0] %>"
            <%= answer != null && choice[0].equals(answer.getResponse()) ? "checked" : "" %>
            onchange="saveWizardResponse(<%= catId %>, this.value, <%= oneAtATime %>)"> <%= choice[1] %></label>
<%      } %>
    </li>
<%
        if (oneAtATime) break;
    }
%>
</ol>
<form method="post" action="/PL2/Assistant">
    <input type="hidden" name="requestingMethod" value="wizardResults">
    <input type="hidden" name="wizardSessionId" value="<%= wizardSession.getId() %>">
<% if (studentId != null) { %>
    <input type="hidden" name="studentId" value="<%= studentId %>">
<% } %>
    <input type="hidden" name="id" value="<%= System.nanoTime() %>">
    <button type="submit">See suggested resources</button>
</form>
<% } %>
</body>
</html>
