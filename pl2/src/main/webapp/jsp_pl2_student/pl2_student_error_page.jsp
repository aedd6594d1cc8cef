<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- Student error page: shows session errorMessage (a <br/> in it is kept as a line break). --%>
<%
    Object errorMessage = session.getAttribute("errorMessage");
    String shown = (errorMessage == null) ? "Unknown error"
            : StringEscapeUtils.escapeHtml(errorMessage.toString()).replace("&lt;br/&gt;", "<br/>");
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Error</title></head>
<body>
<h1>Error</h1>
<p><%= shown %></p>
<p><a href="/PL2Student/Login">Sign in</a></p>
</body>
</html>
