<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, edu.cmu.pl2.item.*, edu.cmu.pl2.dto.*, edu.cmu.pl2.servlet.PL2Servlet, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // Students page: the mentor's student cards, the status counts and the students the user can reach.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    StudentCardsDto cardsDto = new StudentCardsDto(user);
    StatusPieChartDto pieDto = new StatusPieChartDto(user);
    StudentAssignmentTableDto assignmentDto = new StudentAssignmentTableDto(user);
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Students</title></head>
<body>
<p><a href="/PL2">Home</a> | <a href="/PL2/Trends">Trends</a> | <a href="/PL2/Settings">Settings</a></p>
<h1>My students</h1>
<table border="1">
<tr><th>Student</th><th>Grade</th><th>Status</th><th>Has an account</th><th></th></tr>
<%  for (StudentCardsDto.StudentCard card : cardsDto.cards) { %>
<tr><td><a href="/PL2/Student?rbc=true&amp;studentId=<%= card.studentId %>"><%= h(card.studentName) %></a></td>
    <td><%= h(card.grade) %></td>
    <td><%= card.currentStatusTranslated %></td>
    <td><%= card.canMessage ? "yes (user " + card.studentUserId + ")" : "no" %></td>
    <td><a href="/PL2/Reflection?studentId=<%= card.studentId %>">reflections</a></td></tr>
<%  } %>
</table>

<h2>Status counts</h2>
<table border="1">
<tr><th>Status</th><th>Students</th></tr>
<%  for (StatusPieChartDto.Slice slice : pieDto.slices) { %>
<tr><td><%= h(slice.statusTranslated) %></td><td><%= slice.nStudents %></td></tr>
<%  } %>
<tr><td>Total</td><td><%= pieDto.totalStatuses %></td></tr>
</table>

<h2>Students I can reach</h2>
<table border="1">
<tr><th>Student</th><th>Mentors</th><th>Groups</th><th>Email</th></tr>
<%  for (StudentAssignmentTableDto.StudentAssignmentRow row : assignmentDto.rows) { %>
<tr><td><a href="/PL2/Student?rbc=true&amp;studentId=<%= row.studentId %>"><%= h(row.studentName) %></a></td>
    <td><%= h(row.mentorNames) %></td><td><%= h(row.groupNames) %></td><td><%= h(row.studentEmail) %></td></tr>
<%  } %>
</table>
</body>
</html>
