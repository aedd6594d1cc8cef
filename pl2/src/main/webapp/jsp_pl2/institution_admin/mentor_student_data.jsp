<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, edu.cmu.pl2.item.*, edu.cmu.pl2.helper.MentorData, edu.cmu.pl2.helper.StudentData, edu.cmu.pl2.servlet.PL2Servlet, org.json.JSONArray, org.json.JSONObject, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }

    /** Keys whose values the helpers give as HTML. */
    static final List<String> HTML_KEYS = Arrays.asList("studentName", "foundation", "edTech");

    /** Writes the rows as an HTML table, one column per key; the "id" cell links to idLink + id if given. */
    static String table(JSONArray rows, String[] keys, String[] headers, String idLink) {
        StringBuilder sb = new StringBuilder("<table border=\"1\">\n<tr>");
        for (String header : headers) { sb.append("<th>").append(h(header)).append("</th>"); }
        sb.append("</tr>\n");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            sb.append("<tr>");
            for (String key : keys) {
                Object value = row.opt(key);
                if ("id".equals(key) && idLink != null) {
                    sb.append("<td><a href=\"").append(idLink).append(value).append("\">").append(h(value)).append("</a></td>");
                } else {
                    sb.append("<td>").append(HTML_KEYS.contains(key) && value != null ? value : h(value)).append("</td>");
                }
            }
            sb.append("</tr>\n");
        }
        return sb.append("</table>\n").toString();
    }
%>
<%
    // Institution admin, mentor and student data.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    JSONArray mentorRows = new MentorData(user, institutionPwd).toJavaScriptObject();
    JSONArray studentRows = new StudentData(user, institutionPwd).toJavaScriptObject();
    String formId = UUID.randomUUID().toString();
    String[] windows = { "LastWeek", "LastMonth", "All" };
    String[] windowNames = { "last week", "last month", "all" };
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Institution admin: mentor and student data</title></head>
<body>
<p>
  <a href="/PL2">Home</a> |
  <a href="/PL2/Admin?requestingMethod=institutionAdminMentorsStudents">Mentors and students</a> |
  <a href="/PL2/Admin?requestingMethod=institutionAdminSettings">Settings</a> |
  <b>Mentor and student data</b> |
  <a href="/PL2/Admin?requestingMethod=resourceUsage">Resource usage</a>
</p>
<h1>Mentor and student data</h1>

<h2>Mentors</h2>
<form method="post" action="/PL2">
  <input type="hidden" name="requestingMethod" value="downloadTable">
  <input type="hidden" name="tableName" value="mentorDataTable">
  <input type="hidden" name="id" value="<%= formId %>-mentorDataTable">
  <button type="submit">Download (CSV)</button>
</form>
<%
    for (int w = 0; w < windows.length; w++) {
        String s = windows[w];
%>
<h3>Mentors, <%= windowNames[w] %></h3>
<%= table(mentorRows,
        new String[] { "id", "mentorName", "numStudents", "foundationsCompleted", "numLogins" + s, "timeOnline" + s,
                       "numResViews" + s, "numResPins" + s, "numResAssigns" + s, "numResUses" + s,
                       "numReflections" + s, "numWizardResponses" + s },
        new String[] { "Id", "Mentor", "Students", "Kickoffs completed", "Logins", "Time online (minutes)",
                       "Resource views", "Resource pins", "Resources assigned", "Resources used",
                       "Reflections", "Assistant responses" }, null) %>
<% } %>

<h2>Students</h2>
<form method="post" action="/PL2">
  <input type="hidden" name="requestingMethod" value="downloadTable">
  <input type="hidden" name="tableName" value="studentDataTable">
  <input type="hidden" name="id" value="<%= formId %>-studentDataTable">
  <button type="submit">Download (CSV)</button>
</form>
<form method="post" action="/PL2">
  <input type="hidden" name="requestingMethod" value="downloadTable">
  <input type="hidden" name="tableName" value="interviewQuestions">
  <input type="hidden" name="id" value="<%= formId %>-interviewQuestions">
  <button type="submit">Download kickoff interview answers (CSV)</button>
</form>
<%= table(studentRows,
        new String[] { "id", "studentName", "mentorName", "currentStatus", "avgTime", "currentTime", "foundation", "edTech" },
        new String[] { "Id", "Student", "Mentor(s)", "Status", "Average time", "Current time", "Kickoff", "Ed tech" }, "/PL2/Student?rbc=true&amp;studentId=") %>
<%
    for (int w = 0; w < windows.length; w++) {
        String s = windows[w];
%>
<h3>Students, <%= windowNames[w] %></h3>
<%= table(studentRows,
        new String[] { "id", "studentName", "numResUses" + s, "numResAssigns" + s, "numReflections" + s, "numQuestionsAnswered" + s },
        new String[] { "Id", "Student", "Resources used", "Resources assigned", "Reflections", "Questions answered" }, "/PL2/Student?rbc=true&amp;studentId=") %>
<% } %>
</body>
</html>
