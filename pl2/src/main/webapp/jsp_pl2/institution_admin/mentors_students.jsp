<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, edu.cmu.pl2.item.*, edu.cmu.pl2.dto.*, edu.cmu.pl2.dao.DaoFactory, edu.cmu.pl2.servlet.PL2Servlet, edu.cmu.pl2.servlet.AdminServlet, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }

    /** Joins ids with commas. */
    static String join(Collection<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) { if (sb.length() > 0) { sb.append(","); } sb.append(id); }
        return sb.toString();
    }
%>
<%
    // Institution admin, mentors and students.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    DtoHelper dtoHelper = new DtoHelper(user);
    InstitutionAdminDto adminDto = dtoHelper.getInstitutionAdminDto(institutionPwd);
    Map<Long, String> advFirst = adminDto.getAdvisorFirstNameMap();
    Map<Long, String> advLast = adminDto.getAdvisorLastNameMap();
    Map<Long, String> stuFirst = adminDto.getStudentFirstNameMap();
    Map<Long, String> stuLast = adminDto.getStudentLastNameMap();
    List<Long> advisorIds = DtoHelper.sortMapByValue(advLast);
    List<Long> studentIds = DtoHelper.sortMapByValue(stuLast);
    Map<Long, String> edTechs = EdTechItem.getEdTechIdNameMap();
    List<GroupItem> groups = DaoFactory.DEFAULT.getGroupDao().findAllByInstitution(user.getInstitution());
    String message = (String) session.getAttribute(AdminServlet.PL2_MESSAGE_ATTR);
    String messageLevel = (String) session.getAttribute(AdminServlet.PL2_MESSAGE_LEVEL_ATTR);
    // the message is shown once
    session.removeAttribute(AdminServlet.PL2_MESSAGE_ATTR);
    session.removeAttribute(AdminServlet.PL2_MESSAGE_LEVEL_ATTR);
    String formId = UUID.randomUUID().toString();
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Institution admin: mentors and students</title></head>
<body>
<p>
  <a href="/PL2">Home</a> |
  <b>Mentors and students</b> |
  <a href="/PL2/Admin?requestingMethod=institutionAdminSettings">Settings</a> |
  <a href="/PL2/Admin?requestingMethod=mentorStudentData">Mentor and student data</a> |
  <a href="/PL2/Admin?requestingMethod=resourceUsage">Resource usage</a>
</p>
<h1><%= h(adminDto.getInstitutionName()) %>: mentors and students</h1>
<% if (!user.isInstitutionAdmin()) { %>
<p>You are not an administrator of this institution: changes to groups, students' mentors and deactivations are not saved.</p>
<% } %>
<% if (message != null) { %>
<p><b><%= h(messageLevel) %>:</b> <%= h(message) %></p>
<% } %>

<h2>Mentors</h2>
<table border="1">
  <tr><th>Id</th><th>First name</th><th>Last name</th><th>Students</th></tr>
<% for (Long advId : advisorIds) {
       List<Long> stus = adminDto.getAdvisorStudentsMap().get(advId);
       StringBuilder names = new StringBuilder();
       if (stus != null) {
           for (Long s : stus) { if (names.length() > 0) { names.append(", "); } names.append(stuFirst.get(s)).append(" ").append(stuLast.get(s)); }
       } %>
  <tr><td><%= advId %></td><td><%= h(advFirst.get(advId)) %></td><td><%= h(advLast.get(advId)) %></td><td><%= h(names) %></td></tr>
<% } %>
</table>

<h3>Add a mentor</h3>
<form method="post" action="/PL2/Admin">
  <input type="hidden" name="requestingMethod" value="addAdvisor">
  <input type="hidden" name="id" value="<%= formId %>-addAdvisor">
  First name <input type="text" name="firstName" required>
  Last name <input type="text" name="lastName" required>
  <button type="submit">Add mentor</button>
</form>

<h2>Students</h2>
<p>Students without a mentor: <%= adminDto.getStudentsWithoutAdvisors().size() %></p>
<table border="1">
  <tr><th>Id</th><th>Name</th><th>Mentors</th><th>Ed tech and login</th><th>Email</th><th>Groups</th><th>Deactivate</th><th></th></tr>
<% for (Long stuId : studentIds) {
       List<Long> stuAdvisors = adminDto.getStudentAdvisorsMap().get(stuId);
       List<Long> stuGroups = adminDto.getStudentGroupMap().get(stuId);
       Long edTechId = adminDto.getStudentEdTechMap().get(stuId);
       String email = adminDto.getStudentUserEmailMap().get(stuId);
       String fid = "student" + stuId; %>
  <tr>
    <td><%= stuId %></td>
    <td><a href="/PL2/Student?rbc=true&amp;studentId=<%= stuId %>"><%= h(stuFirst.get(stuId)) %> <%= h(stuLast.get(stuId)) %></a></td>
    <td>
      <select name="newAdvisorId" multiple form="<%= fid %>">
        <option value="-1">(no mentor)</option>
<%     for (Long advId : advisorIds) { %>
        <option value="<%= advId %>"<%= stuAdvisors.contains(advId) ? " selected" : "" %>><%= h(advFirst.get(advId)) %> <%= h(advLast.get(advId)) %></option>
<%     } %>
      </select>
    </td>
    <td>
      <select name="newEdTechId" form="<%= fid %>">
        <option value="-1">-- optional --</option>
<%     for (Map.Entry<Long, String> e : edTechs.entrySet()) { %>
        <option value="<%= e.getKey() %>"<%= e.getKey().equals(edTechId) ? " selected" : "" %>><%= h(e.getValue()) %></option>
<%     } %>
      </select>
      <input type="text" name="newEdTechLogin" value="<%= h(adminDto.getStudentEdTechLoginMap().get(stuId)) %>" form="<%= fid %>">
    </td>
    <td><input type="email" name="studentEmail" value="<%= h(email) %>" form="<%= fid %>"<%= (email != null && email.length() > 0) ? " readonly" : "" %>></td>
    <td>
      <select name="groupIds" multiple form="<%= fid %>">
<%     for (GroupItem g : groups) { %>
        <option value="<%= g.getId() %>"<%= stuGroups != null && stuGroups.contains(g.getId()) ? " selected" : "" %>><%= h(g.getName()) %></option>
<%     } %>
      </select>
    </td>
    <td><input type="checkbox" name="deleteStudent" value="true" form="<%= fid %>"></td>
    <td>
      <form id="<%= fid %>" method="post" action="/PL2/Admin">
        <input type="hidden" name="requestingMethod" value="saveStudentProfile">
        <input type="hidden" name="id" value="<%= formId %>-<%= fid %>">
        <input type="hidden" name="studentId" value="<%= stuId %>">
<%     if (stuAdvisors != null && !stuAdvisors.isEmpty()) { %>
        <input type="hidden" name="prevAdvisorId" value="<%= join(stuAdvisors) %>">
<%     } %>
        <input type="hidden" name="prevEdTechId" value="<%= edTechId == null ? -1 : edTechId %>">
        <button type="submit">Save</button>
      </form>
    </td>
  </tr>
<% } %>
</table>

<h3>Add a student</h3>
<form method="post" action="/PL2/Admin">
  <input type="hidden" name="requestingMethod" value="addStudent">
  <input type="hidden" name="id" value="<%= formId %>-addStudent">
  <p>First name <input type="text" name="firstName" required>
     Last name <input type="text" name="lastName" required>
     Email <input type="email" name="stuEmail"></p>
  <p>Ed tech
    <select name="newEdTechId">
      <option value="-1">-- optional --</option>
<% for (Map.Entry<Long, String> e : edTechs.entrySet()) { %>
      <option value="<%= e.getKey() %>"><%= h(e.getValue()) %></option>
<% } %>
    </select>
    Ed tech login <input type="text" name="newEdTechLogin" value=""></p>
  <p>Mentors
    <select name="newAdvisorId" multiple>
<% for (Long advId : advisorIds) { %>
      <option value="<%= advId %>"><%= h(advFirst.get(advId)) %> <%= h(advLast.get(advId)) %></option>
<% } %>
    </select>
    Groups
    <select name="groupIds" multiple>
<% for (GroupItem g : groups) { %>
      <option value="<%= g.getId() %>"><%= h(g.getName()) %></option>
<% } %>
    </select></p>
  <button type="submit">Add student</button>
</form>

<h3>Add students from a CSV file</h3>
<p>The file needs the columns "First Name" and "Last Name"; "Email" is optional.
   <a href="/PL2/Admin?requestingMethod=downloadAddStudentsTemplate">Download the template</a>.</p>
<form method="post" action="/PL2/Admin" enctype="multipart/form-data">
  <input type="hidden" name="requestingMethod" value="addStudents">
  <input type="hidden" name="id" value="<%= formId %>-addStudents">
  <p>File (.csv) <input type="file" name="file" accept=".csv" required></p>
  <p>Mentor
    <select name="newAdvisorId">
      <option value="-1">(no mentor)</option>
<% for (Long advId : advisorIds) { %>
      <option value="<%= advId %>"><%= h(advFirst.get(advId)) %> <%= h(advLast.get(advId)) %></option>
<% } %>
    </select>
    Ed tech
    <select name="newEdTechId">
      <option value="-1">-- optional --</option>
<% for (Map.Entry<Long, String> e : edTechs.entrySet()) { %>
      <option value="<%= e.getKey() %>"><%= h(e.getValue()) %></option>
<% } %>
    </select></p>
  <button type="submit">Upload</button>
</form>

<h2>Groups</h2>
<% for (GroupItem g : groups) {
       Set<Long> admins = g.getAdminAdvisors();
       Set<Long> members = g.getNonAdminAdvisors();
       Set<Long> groupStudents = g.getStudents(); %>
<form method="post" action="/PL2/Admin">
  <input type="hidden" name="requestingMethod" value="saveGroup">
  <input type="hidden" name="id" value="<%= formId %>-saveGroup<%= g.getId() %>">
  <input type="hidden" name="groupId" value="<%= g.getId() %>">
  <p>Name <input type="text" name="groupName" value="<%= h(g.getName()) %>" required></p>
  <p>Admins
    <select name="adminIds" multiple>
<%     for (Long advId : advisorIds) { %>
      <option value="<%= advId %>"<%= admins.contains(advId) ? " selected" : "" %>><%= h(advFirst.get(advId)) %> <%= h(advLast.get(advId)) %></option>
<%     } %>
    </select>
    Mentors
    <select name="advisorIds" multiple>
<%     for (Long advId : advisorIds) { %>
      <option value="<%= advId %>"<%= members.contains(advId) ? " selected" : "" %>><%= h(advFirst.get(advId)) %> <%= h(advLast.get(advId)) %></option>
<%     } %>
    </select>
    Students
    <select name="studentIds" multiple>
<%     for (Long stuId : studentIds) { %>
      <option value="<%= stuId %>"<%= groupStudents.contains(stuId) ? " selected" : "" %>><%= h(stuFirst.get(stuId)) %> <%= h(stuLast.get(stuId)) %></option>
<%     } %>
    </select></p>
  <button type="submit">Save group</button>
</form>
<form method="post" action="/PL2/Admin">
  <input type="hidden" name="requestingMethod" value="deleteGroup">
  <input type="hidden" name="id" value="<%= formId %>-deleteGroup<%= g.getId() %>">
  <input type="hidden" name="groupId" value="<%= g.getId() %>">
  <button type="submit">Delete group <%= h(g.getName()) %></button>
</form>
<hr>
<% } %>

<h3>Create a group</h3>
<form method="post" action="/PL2/Admin">
  <input type="hidden" name="requestingMethod" value="createNewGroup">
  <input type="hidden" name="id" value="<%= formId %>-createNewGroup">
  <p>Name <input type="text" name="groupName" required></p>
  <p>Admins
    <select name="adminIds" multiple>
<% for (Long advId : advisorIds) { %>
      <option value="<%= advId %>"><%= h(advFirst.get(advId)) %> <%= h(advLast.get(advId)) %></option>
<% } %>
    </select>
    Mentors
    <select name="advisorIds" multiple>
<% for (Long advId : advisorIds) { %>
      <option value="<%= advId %>"><%= h(advFirst.get(advId)) %> <%= h(advLast.get(advId)) %></option>
<% } %>
    </select>
    Students
    <select name="studentIds" multiple>
<% for (Long stuId : studentIds) { %>
      <option value="<%= stuId %>"><%= h(stuFirst.get(stuId)) %> <%= h(stuLast.get(stuId)) %></option>
<% } %>
    </select></p>
  <button type="submit">Create group</button>
</form>

<h3>Add students to groups</h3>
<form method="post" action="/PL2/Admin">
  <input type="hidden" name="requestingMethod" value="addStudentsToGroup">
  <input type="hidden" name="id" value="<%= formId %>-addStudentsToGroup">
  Students
  <select name="studentIds" multiple>
<% for (Long stuId : studentIds) { %>
    <option value="<%= stuId %>"><%= h(stuFirst.get(stuId)) %> <%= h(stuLast.get(stuId)) %></option>
<% } %>
  </select>
  Groups
  <select name="groupIds" multiple>
<% for (GroupItem g : groups) { %>
    <option value="<%= g.getId() %>"><%= h(g.getName()) %></option>
<% } %>
  </select>
  <button type="submit">Add</button>
</form>
</body>
</html>
