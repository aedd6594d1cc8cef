<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, edu.cmu.pl2.item.*, edu.cmu.pl2.helper.ResourceUsageData, edu.cmu.pl2.helper.UpgradeableResourcesTable, edu.cmu.pl2.servlet.PL2Servlet, org.json.JSONArray, org.json.JSONObject, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // Institution admin, resource usage and upgradeable resources.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    JSONArray usageRows = new ResourceUsageData(user, true).toJavaScriptObject();
    JSONArray upgradeRows = new UpgradeableResourcesTable(user, true).toJavaScriptObject();
    String[] windows = { "LastWeek", "LastMonth", "All" };
    String[] windowNames = { "last week", "last month", "all" };
    String formId = UUID.randomUUID().toString();
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Institution admin: resource usage</title></head>
<body>
<p>
  <a href="/PL2">Home</a> |
  <a href="/PL2/Admin?requestingMethod=institutionAdminMentorsStudents">Mentors and students</a> |
  <a href="/PL2/Admin?requestingMethod=institutionAdminSettings">Settings</a> |
  <a href="/PL2/Admin?requestingMethod=mentorStudentData">Mentor and student data</a> |
  <b>Resource usage</b>
</p>
<h1>Resource usage at the school</h1>
<table border="1">
  <tr><th rowspan="2">Resource</th>
<% for (String w : windowNames) { %>
      <th colspan="5"><%= w %></th>
<% } %>
  </tr>
  <tr>
<% for (String w : windows) { %>
      <th>Uses</th><th>Assigned</th><th>Pinned</th><th>Views</th><th>Mentors who viewed</th>
<% } %>
  </tr>
<% for (int i = 0; i < usageRows.length(); i++) {
       JSONObject row = usageRows.optJSONObject(i); %>
  <tr>
    <td><a href="/PL2/Resource?resourceId=<%= row.opt("resourceId") %>"><%= h(row.opt("resourceName")) %></a></td>
<%     for (String w : windows) { %>
    <td><%= row.opt("numUses" + w) %></td><td><%= row.opt("numAssigns" + w) %></td><td><%= row.opt("numPins" + w) %></td>
    <td><%= row.opt("numViews" + w) %></td><td><%= row.opt("numMentorsViewed" + w) %></td>
<%     } %>
  </tr>
<% } %>
</table>

<h2>Mentor resources that can become school resources</h2>
<table border="1">
  <tr><th>Resource</th><th>Author</th><th>Change type</th></tr>
<% for (int i = 0; i < upgradeRows.length(); i++) {
       JSONObject row = upgradeRows.optJSONObject(i);
       boolean editable = row.optString("upgradeHtml").contains("edit-resource-type"); %>
  <tr>
    <td><a href="/PL2/Resource?resourceId=<%= row.opt("resourceId") %>"><%= h(row.opt("resourceName")) %></a></td>
    <td><%= h(row.opt("author")) %></td>
    <td>
<%     if (editable) { %>
      <form method="post" action="/PL2/Admin">
        <input type="hidden" name="requestingMethod" value="editResourceType">
        <input type="hidden" name="id" value="<%= formId %>-<%= row.opt("resourceId") %>">
        <input type="hidden" name="resourceId" value="<%= row.opt("resourceId") %>">
        <select name="newResourceType">
          <option value="institutionResource">school resource</option>
<%         if (user.isSystemAdmin()) { %>
          <option value="systemResource">system resource</option>
<%         } %>
        </select>
        <button type="submit">Upgrade</button>
      </form>
<%     } %>
    </td>
  </tr>
<% } %>
</table>
</body>
</html>
