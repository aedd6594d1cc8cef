<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="edu.cmu.pslc.datashop.servlet.auth.LoginInfo" %>
<%@ page import="edu.cmu.pl2.servlet.auth.PL2LoginServlet" %>
<%-- Student sign-in. PL2StudentLoginServlet reads googleAuthCode and this session's state (as Google's button would
     post it; with the stand-in token endpoint the code is subject:email). LocalOnlyLoginServlet,
     when a deployment maps it here instead, reads requestingMethod, accountId and password. --%>
<%
    LoginInfo loginInfo = (LoginInfo) session.getAttribute("loginInfo");
    boolean loginFailed = loginInfo != null && loginInfo.isLoginFailed()
            && request.getParameter("accountId") != null;
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Student sign-in</title></head>
<body>
<h1>PL2 student sign-in</h1>
<% if (loginFailed) { %><p><strong>Sign-in failed. Please try again.</strong></p><% } %>
<h2>With Google</h2>
<form method="post" action="/PL2Student/Login">
  <p>
    <label>Google authorization code
      <input type="text" name="googleAuthCode" size="50" required></label>
    <input type="hidden" name="state" value="<%= PL2LoginServlet.getGoogleState(session) %>">
    (with the stand-in token endpoint: <code>subject:email</code>)
  </p>
  <button type="submit">Sign in with Google</button>
</form>
<h2>With a PL2 account</h2>
<p>(On sites that sign local accounts in at this address: see the README.)</p>
<form method="post" action="/PL2Student/Login">
  <input type="hidden" name="requestingMethod" value="login">
  <p><label>Account <input type="text" name="accountId" required></label></p>
  <p><label>Password <input type="password" name="password"></label></p>
  <button type="submit">Sign in</button>
</form>
<p><a href="/PL2Student/CreateAccount">Create an account</a></p>
</body>
</html>
