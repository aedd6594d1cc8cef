<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, java.text.SimpleDateFormat, edu.cmu.pl2.item.*, edu.cmu.pl2.dto.*, edu.cmu.pl2.servlet.PL2Servlet, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // Mentor settings: own name, status names, default goal, external link.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    AdvisorSettingsDto settingsDto = new DtoHelper(user).getAdvisorSettingsDto(institutionPwd);
    Long advisorId = (Long) user.getAdvisor().getId();
    Map<String, String> translations = settingsDto.getStatusTranslation();
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Settings</title></head>
<body>
<p><a href="/PL2">Home</a> | <a href="/PL2/Students">Students</a> | <a href="/PL2/Trends">Trends</a></p>
<h1>Settings of <%= h(settingsDto.getAdvisorFirstName()) %>, <%= h(settingsDto.getInstitutionName()) %></h1>
<form method="post" action="/PL2/Settings">
  <input type="hidden" name="requestingMethod" value="saveAdvisorSettings">
  <input type="hidden" name="id" value="<%= UUID.randomUUID() %>">
  <h2>My name</h2>
  <p>First name <input type="text" name="first-name" value="<%= h(settingsDto.getAdvisorFirstName()) %>">
     Last name <input type="text" name="last-name" value="<%= h(DtoHelper.getAdvisorLastName(advisorId, institutionPwd)) %>"></p>
  <h2>Status names</h2>
  <p>An empty field goes back to the school's name for the status.</p>
<%  for (String status : settingsDto.getStatuses()) { %>
  <p><%= h(status) %>: <input type="text" name="<%= h(status) %>" value="<%= h(translations.containsKey(status) ? translations.get(status) : status) %>"></p>
<%  } %>
  <h2>Default goal</h2>
  <p>Goal completion date (MM/dd/yyyy) <input type="text" name="defaultGoalCompletionDate" value="<%= settingsDto.getDefaultGoalCompletionDate() == null ? "" : new SimpleDateFormat("MM/dd/yyyy").format(settingsDto.getDefaultGoalCompletionDate()) %>"></p>
  <p>Minutes per week <input type="number" step="any" name="defaultTime" value="<%= h(settingsDto.getDefaultTime()) %>">
     Accuracy % <input type="number" step="any" name="defaultPropCorrect" value="<%= settingsDto.getDefaultPropCorrect() == null ? "" : String.valueOf(Math.round(settingsDto.getDefaultPropCorrect() * 100)) %>">
     Problems per week <input type="number" name="defaultProblemsCompleted" value="<%= h(settingsDto.getDefaultProblemsCompleted()) %>"></p>
  <h2>External link</h2>
  <p><input type="url" name="externalLink" size="60" value="<%= h(settingsDto.getAdvisorExternalLink()) %>"></p>
  <button type="submit">Save settings</button>
</form>
</body>
</html>
