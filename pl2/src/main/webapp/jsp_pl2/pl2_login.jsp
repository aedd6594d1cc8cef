<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="edu.cmu.pl2.servlet.auth.PL2LoginServlet" %>
<%-- Mentor sign-in: posts googleAuthCode, with this session's state, to /PL2Login, as Google's sign-in button would.
     With the stand-in token endpoint the code names the account: subject:email. --%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Sign in</title></head>
<body>
<h1>PL2 mentor sign-in</h1>
<form method="post" action="/PL2Login">
  <p>
    <label>Google authorization code
      <input type="text" name="googleAuthCode" size="50" required></label>
    <input type="hidden" name="state" value="<%= PL2LoginServlet.getGoogleState(session) %>">
    (with the stand-in token endpoint: <code>subject:email</code>, e.g. <code>1001:ann@example.com</code>)
  </p>
  <button type="submit">Sign in with Google</button>
</form>
</body>
</html>
