<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, edu.cmu.pl2.item.*, edu.cmu.pl2.dto.DtoHelper, edu.cmu.pl2.dao.DaoFactory, edu.cmu.pl2.helper.*, edu.cmu.pl2.servlet.PL2Servlet, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // Reflections page: a student's weekly reflections (WeeklyReflections), with their files.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    Long studentId = ServletHelper.idFromRequestParameter(request, "studentId");
    PL2StudentItem student = studentId == null ? null : DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Reflections</title></head>
<body>
<p><a href="/PL2">Home</a> | <a href="/PL2/Students">Students</a></p>
<%  if (student == null || !student.canAccessDashboard(user)) { %>
<p>Choose one of your students:</p>
<ul>
<%      for (PL2StudentItem st : user.getStudents()) { Long sid = (Long) st.getId(); %>
  <li><a href="/PL2/Reflection?studentId=<%= sid %>"><%= h(DtoHelper.getStudentFirstName(sid, institutionPwd)) %> <%= h(DtoHelper.getStudentLastName(sid, institutionPwd)) %></a></li>
<%      } %>
</ul>
<%  } else {
        WeeklyReflections reflections = new WeeklyReflections(student, user, institutionPwd); %>
<h1>Reflections for <a href="/PL2/Student?studentId=<%= studentId %>"><%= h(DtoHelper.getStudentFirstName(studentId, institutionPwd)) %> <%= h(DtoHelper.getStudentLastName(studentId, institutionPwd)) %></a></h1>
<p><a href="/PL2?requestingMethod=downloadTable&amp;tableName=reflections&amp;studentId=<%= studentId %>">Download as CSV</a></p>
<table border="1">
<tr><th>Week</th><th>Date</th><th>Status</th><th>Next objective</th><th>Strategy</th><th>Reflection and answers</th><th>File</th></tr>
<%      for (WeeklyReflections.WeeklyReflectionRow row : reflections.rows) { %>
<tr><td><%= h(row.weekStr) %></td><td><%= h(row.date) %></td><td><%= h(row.status) %></td>
    <td><%= row.nextObjective == null ? "" : row.nextObjective %></td><td><%= h(row.strategy) %></td>
    <td><%  ReflectionItem reflection = row.reflectionId == null ? null : DaoFactory.DEFAULT.getReflectionDao().get(row.reflectionId);
            if (reflection != null) { %><%= h(reflection.getReflectionText()) %>
<%              for (InterviewResponseItem ir : DaoFactory.DEFAULT.getInterviewResponseDao().findByReflection(reflection)) { %>
        <br><i><%= h(ir.getQuestionText()) %></i> <%= h(ir.getAnswerText()) %>
<%              }
            } %></td>
    <td><% if (Boolean.TRUE.equals(row.hasAttachment) && row.reflectionId != null) { %><a href="/PL2?requestingMethod=getReflectionFile&amp;reflectionId=<%= row.reflectionId %>">open</a><% } %></td></tr>
<%      } %>
</table>
<%  } %>
</body>
</html>
