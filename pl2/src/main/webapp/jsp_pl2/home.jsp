<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, edu.cmu.pl2.item.*, edu.cmu.pl2.dto.*, edu.cmu.pl2.feed.*, edu.cmu.pl2.dao.DaoFactory, edu.cmu.pl2.helper.ServletHelper, edu.cmu.pl2.servlet.PL2Servlet, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // Mentor home: students by status, feed, goals, external link, feedback, downloads, messages.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    DtoHelper dtoHelper = new DtoHelper(user);
    HeaderDto headerDto = dtoHelper.getHeaderDto(institutionPwd);
    Long advisorId = (Long) user.getAdvisor().getId();
    AdvisorItem advisor = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);
    Long institutionId = (Long) user.getInstitution().getId();
    AdvisorHomeDto homeDto = dtoHelper.getAdvisorHomeDto(advisor, institutionPwd);
    Feed feed = (Feed) session.getAttribute(PL2Servlet.FEED_ATTRIBUTE);
    if (feed != null) {
        // Adds what happened since the feed was made or last shown, and puts it newest first.
        feed.refresh();
    }
    List<PL2StudentItem> students = user.getStudents();
    String formId = UUID.randomUUID().toString();
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - Home</title></head>
<body>
<p>
  <a href="/PL2">Home</a> |
  <a href="/PL2/Students?rbc=true">Students</a> |
  <a href="/PL2/Trends?rbc=true">Trends</a> |
  <a href="/PL2/Resources?rbc=true">Resource library</a> |
  <a href="/PL2/Settings?rbc=true">Settings</a> |
  <% if (user.isInstitutionAdmin()) { %><a href="/PL2/Admin?requestingMethod=institutionAdminMentorsStudents">Institution admin</a> | <% } %>
  <% if (user.isSystemAdmin()) { %><a href="/PL2/SystemAdmin">System admin</a> | <% } %>
  <a href="/PL2?requestingMethod=logout">Log out</a>
</p>
<h1>Welcome, <%= h(headerDto.getAdvisorFirstName()) %></h1>

<% if (user.isDemoUser()) { %>
<h2>Demo</h2>
<p>Demo date: <%= h(ServletHelper.getCurrentDate(user)) %></p>
<form method="post" action="/PL2">
  <input type="hidden" name="requestingMethod" value="nextWeekInDemo">
  <input type="hidden" name="id" value="<%= formId %>-next">
  <button type="submit">Next week</button>
</form>
<form method="post" action="/PL2">
  <input type="hidden" name="requestingMethod" value="resetDemo">
  <input type="hidden" name="id" value="<%= formId %>-reset">
  <button type="submit">Reset demo</button>
</form>
<% } %>

<h2>My students by status</h2>
<%
    Map<String, List<StudentDisplayDto>> statusStudentMap = homeDto == null ? null : homeDto.getStatusStudentMap();
    if (statusStudentMap == null || statusStudentMap.isEmpty()) {
%>
<p>No students yet.</p>
<%
    } else {
        List<String> statuses = new ArrayList<String>(StudentStatusItem.STATUS_ENUM);
        for (String s : statusStudentMap.keySet()) { if (!statuses.contains(s)) { statuses.add(s); } }
        for (String status : statuses) {
            List<StudentDisplayDto> list = statusStudentMap.get(status);
            if (list == null || list.isEmpty()) { continue; }
%>
<h3><%= h(DtoHelper.translateStatusStr(advisorId, institutionId, status)) %> (<%= list.size() %>)</h3>
<ul>
<%          for (StudentDisplayDto sd : list) { %>
  <li><a href="/PL2/Student?rbc=true&amp;studentId=<%= sd.getId() %>"><%= h(sd.getFirstName()) %> <%= h(sd.getLastName()) %></a>
      <%= Boolean.TRUE.equals(sd.getCompletedFoundation()) ? "" : "(no goal yet: kickoff conversation)" %>
      - <a href="/PL2/Reflection?studentId=<%= sd.getId() %>">reflections</a></li>
<%          } %>
</ul>
<%      }
    } %>

<h2>Add a student</h2>
<form method="post" action="/PL2/Admin">
  <input type="hidden" name="requestingMethod" value="addStudent">
  <input type="hidden" name="returnToAdvisorHome" value="true">
  <input type="hidden" name="newAdvisorId" value="<%= advisorId %>">
  <input type="hidden" name="id" value="<%= formId %>-addStudent">
  First name <input type="text" name="firstName" required>
  Last name <input type="text" name="lastName" required>
  Email <input type="email" name="stuEmail">
  Ed-tech <select name="newEdTechId">
    <option value="-1">none</option>
<%  for (EdTechItem edTech : DaoFactory.DEFAULT.getEdTechDao().findAll()) { %>
    <option value="<%= edTech.getId() %>"><%= h(edTech.getName()) %></option>
<%  } %>
  </select>
  Ed-tech login <input type="text" name="newEdTechLogin" required>
  <button type="submit">Add student</button>
</form>

<h2>Weekly goal</h2>
<p>Results of the look-ups below (JSON) appear in the box under this section.</p>
<form method="get" action="/PL2" target="jsonResult">
  <input type="hidden" name="requestingMethod" value="getStudentGoal">
  Student <select name="studentId">
<%  for (PL2StudentItem st : students) { Long sid = (Long) st.getId(); %>
    <option value="<%= sid %>"><%= h(headerDto.getStudentFirstNameMap().get(sid)) %> <%= h(headerDto.getStudentLastNameMap().get(sid)) %></option>
<%  } %>
  </select>
  <button type="submit">Show current goal</button>
</form>
<form method="post" action="/PL2">
  <input type="hidden" name="requestingMethod" value="createNewGoal">
  <input type="hidden" name="id" value="<%= formId %>-goal">
  Student <select name="studentId">
<%  for (PL2StudentItem st : students) { Long sid = (Long) st.getId(); %>
    <option value="<%= sid %>"><%= h(headerDto.getStudentFirstNameMap().get(sid)) %> <%= h(headerDto.getStudentLastNameMap().get(sid)) %></option>
<%  } %>
  </select>
  Minutes per week <input type="number" step="any" name="timeGoal" required>
  Problems per week <input type="number" name="probGoal" required>
  Accuracy % <input type="number" step="any" name="accGoal" required>
  <button type="submit">Set new goal</button>
</form>

<h2>External link</h2>
<form method="get" action="/PL2" target="jsonResult">
  <input type="hidden" name="requestingMethod" value="getExternalLink">
  <button type="submit">Show my external link</button>
</form>
<form method="post" action="/PL2" target="jsonResult">
  <input type="hidden" name="requestingMethod" value="configExternalLink">
  Link <input type="url" name="externalLink" size="60">
  <button type="submit">Save external link</button>
</form>

<%@ include file="/WEB-INF/jspf/messages.jspf" %>

<h2>Downloads</h2>
<form method="get" action="/PL2">
  <input type="hidden" name="requestingMethod" value="downloadTable">
  <select name="tableName">
    <option value="studentDataTable">Student data</option>
    <option value="mentorDataTable">Mentor data</option>
    <option value="interviewQuestions">Interview questions and notes</option>
    <option value="reflections">Reflections of one student</option>
  </select>
  Student (for reflections) <select name="studentId">
<%  for (PL2StudentItem st : students) { Long sid = (Long) st.getId(); %>
    <option value="<%= sid %>"><%= h(headerDto.getStudentFirstNameMap().get(sid)) %> <%= h(headerDto.getStudentLastNameMap().get(sid)) %></option>
<%  } %>
  </select>
  <button type="submit">Download CSV</button>
</form>

<h2>Feedback</h2>
<form method="post" action="/PL2" target="jsonResult">
  <input type="hidden" name="requestingMethod" value="submitUserFeedback">
  <input type="hidden" name="jspName" value="home.jsp">
  <textarea name="feedback" rows="3" cols="60" required></textarea><br>
  OS <input type="text" name="os"> Browser <input type="text" name="browser">
  <button type="submit">Send feedback</button>
</form>

<h3>Result</h3>
<iframe name="jsonResult" title="result" width="100%" height="120"></iframe>

<h2>Feed</h2>
<%  if (feed != null) {
        for (Notification n : feed.getNotifications()) {
            if (n instanceof NeedsEdTechGoalNotification) { %>
<p><b>Needs an ed-tech goal:</b>
<%              for (Map.Entry<Long, String> e : ((NeedsEdTechGoalNotification) n).getIdNameMap().entrySet()) { %>
  <a href="/PL2/Student?rbc=true&amp;studentId=<%= e.getKey() %>"><%= h(e.getValue()) %></a>
<%              } %>
</p>
<%          }
        } %>
<ul>
<%      for (Post post : feed) { %>
  <li><%= post.getDateString() %> - <%= h(post.getProducerType()) %> / <%= h(post.getDataType()) %>
      <% if (post.getStudentId() != null) { %>- <a href="/PL2/Student?rbc=true&amp;studentId=<%= post.getStudentId() %>"><%= h(post.getStudentFirstName()) %> <%= h(post.getStudentLastName()) %></a><% } %>
      <% if (post.getStatus() != null) { %>- status: <%= h(post.getStatus()) %><% } %>
<%          if (post instanceof MentorReflectionPost) {
                ReflectionItem r = ((MentorReflectionPost) post).getReflection(); %>
      <br>Note by <%= h(((MentorReflectionPost) post).getAuthorFirstName()) %> <%= h(((MentorReflectionPost) post).getAuthorLastName()) %>: <%= h(r.getReflectionText()) %>
      <% if (r.getFilePath() != null) { %><a href="/PL2?requestingMethod=getReflectionFile&amp;reflectionId=<%= r.getId() %>"><%= h(r.getActualFileName()) %></a><% } %>
<%          } else if (post instanceof EdTechGoalPost) { %>
      <br>Goal by <%= h(((EdTechGoalPost) post).getAuthorFirstName()) %> <%= h(((EdTechGoalPost) post).getAuthorLastName()) %>: <%= ((EdTechGoalPost) post).getGoalHtml() %>
<%          } else if (post instanceof EdTechUpdatePost) { %>
      <br>Ed-tech update: <%= h(((EdTechUpdatePost) post).getStatusTranslated()) %>
<%          } else if (post instanceof ResourceAssignedPost) { %>
      <br>Resource assigned: <a href="/PL2/Resource?resourceId=<%= ((ResourceAssignedPost) post).getResource().getId() %>"><%= h(((ResourceAssignedPost) post).getResource().getName()) %></a>
<%          } else if (post instanceof StudentReflectionPost) { StudentReflectionPost sp = (StudentReflectionPost) post; %>
      <br>Student reflection (<%= h(sp.getReflectionType()) %>): <%= h(sp.getHowSessionWent()) %> <%= h(sp.getReflectionQuestion()) %> <%= h(sp.getReflectionQuestionResponse()) %>
<%          } else if (post instanceof StudentSessionGoalPost) { %>
      <br>Session goal: <%= h(((StudentSessionGoalPost) post).getGoalText()) %>
<%          } else if (post instanceof StudentWeeklyGoalPost) { StudentWeeklyGoalPost wp = (StudentWeeklyGoalPost) post; %>
      <br>Weekly goal: <%= wp.getGoalHtml() %> <%= wp.canMeet() ? "" : "(cannot meet: " + h(wp.cantMeetReason()) + ")" %>
<%          } else if (post instanceof StudentLongTermGoalPost) { LongTermGoalItem g = ((StudentLongTermGoalPost) post).getGoal(); %>
      <br>Long-term goal: feels <%= h(g.getMathFeeling()) %>, wants to feel <%= h(g.getDesiredMathFeeling()) %>; grade <%= h(g.getCurrentMathGrade()) %> to <%= h(g.getDesiredMathGrade()) %>
<%          } %>
  </li>
<%      } %>
</ul>
<%  } %>
<form method="post" action="/PL2">
  <input type="hidden" name="requestingMethod" value="morePosts">
  <button type="submit">More posts</button>
</form>
<form method="get" action="/PL2" target="jsonResult">
  <input type="hidden" name="requestingMethod" value="getPostObject">
  <button type="submit">Posts as data</button>
</form>
</body>
</html>
