<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, edu.cmu.pl2.dto.DtoHelper, edu.cmu.pslc.datashop.servlet.auth.LoginInfo, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // New mentor: pick one's own name among the school's unclaimed mentors, or "not in list".
    LoginInfo loginInfo = (LoginInfo) request.getAttribute("pl2_loginInfo");
    if (loginInfo == null) {
        loginInfo = (LoginInfo) session.getAttribute("pl2_loginInfo");
    }
    String email = (loginInfo == null) ? null : loginInfo.getEmail();
    Object message = session.getAttribute("pl2_loginMsg");
    session.removeAttribute("pl2_loginMsg");
    Long institutionId = (Long) session.getAttribute("pl2_institution_select");
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    Map<Long, String> advisors = (institutionId == null) ? new HashMap<Long, String>()
            : DtoHelper.getAdvisorsAtInstitutionMap(institutionId, institutionPwd);
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Register</title></head>
<body>
<h1>Register as a mentor</h1>
<% if (message != null) { %><p><strong><%= h(message) %></strong></p><% } %>
<form method="post" action="/PL2Login">
  <input type="hidden" name="requestingMethod" value="PL2LoginServlet.register">
  <input type="hidden" name="institutionId" value="<%= h(institutionId) %>">
  <p><label>Your name
    <select name="advisor_select">
      <option value="-1">(choose)</option>
      <% for (Map.Entry<Long, String> entry : advisors.entrySet()) { %>
      <option value="<%= entry.getKey() %>"><%= h(entry.getValue()) %></option>
      <% } %>
    </select></label></p>
  <p><label><input type="checkbox" name="usersNameNotInList" value="on"> My name is not in the list</label></p>
  <p><label>First name <input type="text" name="firstName"></label>
     <label>Last name <input type="text" name="lastName"></label> (if not in the list)</p>
  <p><label>Email <input type="email" name="email" value="<%= h(email) %>"></label></p>
  <button type="submit">Register</button>
</form>
<p><a href="/PL2Login">Back to sign-in</a></p>
</body>
</html>
