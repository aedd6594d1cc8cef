<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, edu.cmu.pl2.dto.DtoHelper, edu.cmu.pslc.datashop.servlet.auth.LoginInfo, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // School password after Google sign-in; or an independent account of one's own.
    LoginInfo loginInfo = (LoginInfo) request.getAttribute("pl2_loginInfo");
    if (loginInfo == null) {
        loginInfo = (LoginInfo) session.getAttribute("pl2_loginInfo");
    }
    String loginId = (loginInfo == null) ? null : loginInfo.getLoginId();
    String email = (loginInfo == null) ? null : loginInfo.getEmail();
    Object message = session.getAttribute("pl2_loginMsg");
    session.removeAttribute("pl2_loginMsg");
    Long selectedInstitution = (Long) session.getAttribute("pl2_institution_select");
    Map<Long, String> institutions = new TreeMap<Long, String>(DtoHelper.getInstitutionMap());
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - School password</title></head>
<body>
<h1>School password</h1>
<% if (email != null) { %><p>Signed in with Google as <%= h(email) %>.</p><% } %>
<% if (message != null) { %><p><strong><%= h(message) %></strong></p><% } %>
<form method="post" action="/PL2Login">
  <input type="hidden" name="requestingMethod" value="PL2LoginServlet.submitInstitutionPassword">
  <input type="hidden" name="newAccountId" value="<%= h(email != null ? email : loginId) %>">
  <p><label>School
    <select name="institution_select">
      <% for (Map.Entry<Long, String> entry : institutions.entrySet()) { %>
      <option value="<%= entry.getKey() %>"<%= entry.getKey().equals(selectedInstitution) ? " selected" : "" %>><%= h(entry.getValue()) %></option>
      <% } %>
    </select></label></p>
  <p><label>School password <input type="password" name="institutionPassword"></label></p>
  <button type="submit">Continue</button>
</form>

<% if (loginId != null) { %>
<h2>No school? Create an independent account</h2>
<form method="post" action="/IndependentAccount">
  <input type="hidden" name="newAccountId" value="<%= h(loginId) %>">
  <input type="hidden" name="email" value="<%= h(email) %>">
  <p><label>First name <input type="text" name="firstName" required></label></p>
  <p><label>Last name <input type="text" name="lastName" required></label></p>
  <button type="submit">Create independent account</button>
</form>
<% } %>
<p><a href="/PL2Login">Back to sign-in</a></p>
</body>
</html>
