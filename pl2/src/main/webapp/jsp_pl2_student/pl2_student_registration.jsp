<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, edu.cmu.pl2.dto.DtoHelper, edu.cmu.pl2.student.servlet.auth.RegistrationInfo, edu.cmu.pslc.datashop.servlet.auth.LoginInfo, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // Student account creation. After a failed post the servlet leaves the entries and
    // the messages (ready table rows) in the session.
    boolean posted = "pl2-registration".equals(request.getParameter("requestingMethod"));
    RegistrationInfo regInfo = posted ? (RegistrationInfo) session.getAttribute("pl2_registrationInfo") : null;
    LoginInfo loginInfo = posted ? (LoginInfo) session.getAttribute("pl2_loginInfo") : null;
    Long selectedInstitution = (regInfo == null) ? null : regInfo.getInstitutionId();
    Map<Long, String> institutions = new TreeMap<Long, String>(DtoHelper.getInstitutionMap());
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Create an account</title></head>
<body>
<h1>Create a PL2 student account</h1>
<form method="post" action="/PL2Student/CreateAccount">
  <input type="hidden" name="requestingMethod" value="pl2-registration">
  <table>
    <tr><td>Account</td><td><input type="text" name="newAccountId" value="<%= h(regInfo == null ? null : regInfo.getAccountId()) %>" required></td></tr>
    <% if (regInfo != null) { %><%= regInfo.getInvalidAccountIdMessage() %><% } %>
    <tr><td>First name</td><td><input type="text" name="firstName" value="<%= h(loginInfo == null ? null : loginInfo.getFirstName()) %>"></td></tr>
    <% if (regInfo != null) { %><%= regInfo.getInvalidFirstNameMessage() %><% } %>
    <tr><td>Last name</td><td><input type="text" name="lastName" value="<%= h(loginInfo == null ? null : loginInfo.getLastName()) %>"></td></tr>
    <% if (regInfo != null) { %><%= regInfo.getInvalidLastNameMessage() %><% } %>
    <tr><td>Email</td><td><input type="email" name="email" value="<%= h(loginInfo == null ? null : loginInfo.getEmail()) %>"></td></tr>
    <% if (regInfo != null) { %><%= regInfo.getInvalidEmailMessage() %><% } %>
    <tr><td>School</td><td><select name="institution">
      <% for (Map.Entry<Long, String> entry : institutions.entrySet()) { %>
      <option value="<%= entry.getKey() %>"<%= entry.getKey().equals(selectedInstitution) ? " selected" : "" %>><%= h(entry.getValue()) %></option>
      <% } %>
    </select></td></tr>
    <tr><td>School password</td><td><input type="password" name="institutionPassword"></td></tr>
    <% if (regInfo != null) { %><%= regInfo.getInvalidInstitutionPasswordMessage() %><% } %>
    <tr><td>Password (6-12 letters, digits, - or _)</td><td><input type="password" name="password1"></td></tr>
    <tr><td>Password again</td><td><input type="password" name="password2"></td></tr>
    <% if (regInfo != null) { %><%= regInfo.getInvalidPasswordMessage() %><% } %>
  </table>
  <button type="submit">Create account</button>
</form>
<p><a href="/PL2Student/Login">Sign in</a></p>
</body>
</html>
