<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, java.text.SimpleDateFormat, java.text.DecimalFormat, edu.cmu.pl2.item.*, edu.cmu.pl2.dto.*, edu.cmu.pl2.servlet.PL2Servlet, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // Institution admin, the school's settings.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    DtoHelper dtoHelper = new DtoHelper(user);
    InstitutionSettingsDto settingsDto = dtoHelper.getInstitutionSettingsDto(institutionPwd);
    Date goalDate = settingsDto.getDefaultGoalCompletionDate();
    Double propCorrect = settingsDto.getDefaultPropCorrect();
    String formId = UUID.randomUUID().toString();
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Institution admin: settings</title></head>
<body>
<p>
  <a href="/PL2">Home</a> |
  <a href="/PL2/Admin?requestingMethod=institutionAdminMentorsStudents">Mentors and students</a> |
  <b>Settings</b> |
  <a href="/PL2/Admin?requestingMethod=mentorStudentData">Mentor and student data</a> |
  <a href="/PL2/Admin?requestingMethod=resourceUsage">Resource usage</a>
</p>
<h1><%= h(settingsDto.getInstitutionName()) %>: settings</h1>
<form method="post" action="/PL2/Admin">
  <input type="hidden" name="requestingMethod" value="saveInstitutionSettings">
  <input type="hidden" name="id" value="<%= formId %>">
  <h2>Status names</h2>
  <table>
<% for (String status : settingsDto.getStatuses()) { %>
    <tr><td><%= h(status) %></td><td><%= InstitutionSettingsDto.statusToHtmlInput(status, settingsDto.getStatusTranslation()) %></td></tr>
<% } %>
  </table>
  <h2>Default goal</h2>
  <p>Completion date (MM/dd/yyyy)
     <input type="text" name="defaultGoalCompletionDate" value="<%= goalDate == null ? "" : new SimpleDateFormat("MM/dd/yyyy").format(goalDate) %>"></p>
  <p>Time (minutes) <input type="text" name="defaultTime" value="<%= h(settingsDto.getDefaultTime()) %>"></p>
  <p>Correct (%) <input type="text" name="defaultPropCorrect" value="<%= propCorrect == null ? "" : new DecimalFormat("0.##").format(propCorrect * 100) %>"></p>
  <p>Problems completed <input type="text" name="defaultProblemsCompleted" value="<%= h(settingsDto.getDefaultProblemsCompleted()) %>"></p>
  <button type="submit">Save settings</button>
</form>
</body>
</html>
