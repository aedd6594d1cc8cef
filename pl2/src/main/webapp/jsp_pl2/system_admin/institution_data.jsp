<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, edu.cmu.pl2.item.*, edu.cmu.pl2.helper.InstitutionData, edu.cmu.pl2.servlet.PL2Servlet, org.json.JSONArray, org.json.JSONObject, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // System admin, per-school statistics.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    JSONArray rows = new InstitutionData(user, false).toJavaScriptObject();
    JSONArray lines = InstitutionData.getAllInstitutionLines();
    String[] windows = { "LastWeek", "LastMonth", "All" };
    String[] windowNames = { "last week", "last month", "all" };
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - System admin: institution data</title></head>
<body>
<p>
  <a href="/PL2">Home</a> |
  <b>Institution data</b> |
  <a href="/PL2/SystemAdmin?requestingMethod=userData">User data</a> |
  <a href="/PL2/SystemAdmin?requestingMethod=resourceUsage">Resource usage</a>
</p>
<h1>Institution data</h1>
<table border="1">
  <tr><th rowspan="2">Institution</th><th rowspan="2">Id</th><th rowspan="2">Students</th><th rowspan="2">Mentors</th>
<% for (String w : windowNames) { %>
      <th colspan="8"><%= w %></th>
<% } %>
  </tr>
  <tr>
<% for (String w : windows) { %>
      <th>Logins</th><th>Time online (minutes)</th><th>Resource views</th><th>Resource pins</th>
      <th>Resources assigned</th><th>Resources used</th><th>Reflections</th><th>Assistant responses</th>
<% } %>
  </tr>
<% for (int i = 0; i < rows.length(); i++) {
       JSONObject row = rows.optJSONObject(i); %>
  <tr>
    <td><%= h(row.opt("institutionName")) %></td><td><%= h(row.opt("institutionId")) %></td>
    <td><%= row.opt("numStudents") %></td><td><%= row.opt("numMentors") %></td>
<%     for (String w : windows) { %>
    <td><%= row.opt("numLogins" + w) %></td><td><%= row.opt("timeOnline" + w) %></td>
    <td><%= row.opt("numResViews" + w) %></td><td><%= row.opt("numResPins" + w) %></td>
    <td><%= row.opt("numResAssigns" + w) %></td><td><%= row.opt("numResUses" + w) %></td>
    <td><%= row.opt("numReflections" + w) %></td><td><%= row.opt("numWizardResponses" + w) %></td>
<%     } %>
  </tr>
<% } %>
</table>

<h2>Time online per day (minutes), last 60 days</h2>
<table border="1">
  <tr><th>Day ending</th>
<% for (int i = 0; i < lines.length(); i++) { %>
      <th><%= h(lines.optJSONObject(i).opt("name")) %></th>
<% } %>
  </tr>
<% JSONArray days = lines.length() == 0 ? new JSONArray() : lines.optJSONObject(0).optJSONArray("x");
   for (int d = 0; d < days.length(); d++) { %>
  <tr><td><%= h(days.opt(d)) %></td>
<%     for (int i = 0; i < lines.length(); i++) { %>
      <td><%= lines.optJSONObject(i).optJSONArray("timeOnline").opt(d) %></td>
<%     } %>
  </tr>
<% } %>
</table>
</body>
</html>
