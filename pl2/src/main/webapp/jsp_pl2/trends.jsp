<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, org.json.*, edu.cmu.pl2.item.*, edu.cmu.pl2.helper.PlotlyHelper, edu.cmu.pl2.servlet.PL2Servlet, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null || o == JSONObject.NULL ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }

    /**
     * Shows a list of PlotlyHelper traces as data: one table per trace (a student), one row per
     * point of x, one column per array that runs along x.
     */
    static String tracesAsTables(JSONArray traces) throws JSONException {
        StringBuilder sb = new StringBuilder();
        if (traces.length() == 0) { return "<p>No data.</p>"; }
        for (int t = 0; t < traces.length(); t++) {
            JSONObject trace = traces.getJSONObject(t);
            JSONArray x = trace.optJSONArray("x");
            int n = x == null ? 0 : x.length();
            List<String> columns = new ArrayList<String>();
            for (Iterator<?> it = trace.keys(); it.hasNext();) {
                String key = String.valueOf(it.next());
                JSONArray arr = trace.optJSONArray(key);
                if (!key.equals("x") && !key.startsWith("mentor") && arr != null && arr.length() == n && n > 0) { columns.add(key); }
            }
            Collections.sort(columns);
            sb.append("<h4>").append(h(trace.opt("name"))).append("</h4>");
            JSONArray mentors = trace.optJSONArray("mentorNames");
            if (mentors != null) { sb.append("<p>Mentors: ").append(h(mentors.join(", ").replace("\"", ""))).append("</p>"); }
            if (n == 0) { sb.append("<p>No data.</p>"); continue; }
            sb.append("<table border=\"1\"><tr><th>date</th>");
            for (String c : columns) { sb.append("<th>").append(h(c)).append("</th>"); }
            sb.append("</tr>");
            for (int i = 0; i < n; i++) {
                sb.append("<tr><td>").append(h(x.opt(i))).append("</td>");
                for (String c : columns) { sb.append("<td>").append(h(trace.getJSONArray(c).opt(i))).append("</td>"); }
                sb.append("</tr>");
            }
            sb.append("</table>");
        }
        return sb.toString();
    }
%>
<%
    // Trends: the line-graph data PlotlyHelper computes, shown as tables.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    PlotlyHelper plotly = new PlotlyHelper(user);
    boolean schoolWide = user.isInstitutionAdmin() && "school".equals(request.getParameter("scope"));
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Trends</title></head>
<body>
<p><a href="/PL2">Home</a> | <a href="/PL2/Students">Students</a> | <a href="/PL2/Settings">Settings</a></p>
<h1>Trends <%= schoolWide ? "of all students at the school" : "of my students" %></h1>
<%  if (user.isInstitutionAdmin()) { %>
<p><a href="/PL2/Trends">My students</a> | <a href="/PL2/Trends?scope=school">All students at the school</a></p>
<%  } %>
<h2>Mentors at the school</h2>
<ul>
<%  for (Map.Entry<Long, String> e : plotly.getAdvisorIdNameMap(institutionPwd).entrySet()) { %>
  <li><%= e.getKey() %>: <%= h(e.getValue()) %></li>
<%  } %>
</ul>
<h2>Status</h2>
<%= tracesAsTables(schoolWide ? plotly.getAllStudentLinesStatus(institutionPwd) : plotly.getAllAdvisorsStudentLinesStatus(institutionPwd)) %>
<h2>Time used</h2>
<%= tracesAsTables(schoolWide ? plotly.getAllStudentLinesTime(institutionPwd) : plotly.getAllAdvisorsStudentLinesTime(institutionPwd)) %>
<h2>MATHia</h2>
<%= tracesAsTables(schoolWide ? plotly.getAllStudentLinesMathia(institutionPwd) : plotly.getAllAdvisorsStudentsLinesMathia(institutionPwd)) %>
<h2>Exact Path</h2>
<%= tracesAsTables(schoolWide ? plotly.getAllStudentLinesExactPath(institutionPwd) : plotly.getAllAdvisorsStudentsLinesExactPath(institutionPwd)) %>
<h2>Imagine Math</h2>
<%= tracesAsTables(schoolWide ? plotly.getAllStudentLinesImagineMath(institutionPwd) : plotly.getAllAdvisorsStudentsLinesImagineMath(institutionPwd)) %>
<h2>ALEKS</h2>
<%= tracesAsTables(schoolWide ? plotly.getAllStudentLinesAleks(institutionPwd) : plotly.getAllAdvisorsStudentsLinesAleks(institutionPwd)) %>
<h2>DreamBox</h2>
<%= tracesAsTables(schoolWide ? plotly.getAllStudentLinesDreamBox(institutionPwd) : plotly.getAllAdvisorsStudentsLinesDreamBox(institutionPwd)) %>
</body>
</html>
