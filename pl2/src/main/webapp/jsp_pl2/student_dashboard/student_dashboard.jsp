<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, java.text.SimpleDateFormat, org.apache.commons.fileupload.FileItem, edu.cmu.pl2.item.*, edu.cmu.pl2.dto.*, edu.cmu.pl2.dao.DaoFactory, edu.cmu.pl2.helper.*, edu.cmu.pl2.servlet.PL2Servlet, edu.cmu.pl2.servlet.StudentDashboardServlet, edu.cmu.pl2.servlet.breadcrumb.*, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // Student dashboard: status, goal, progress, reflections with files, kickoff answers, resources.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    Long studentId = ServletHelper.idFromRequestParameter(request, "studentId");
    if (request.getAttribute("fileItems") != null) {
        studentId = ServletHelper.idFromRequestParameter((List<FileItem>) request.getAttribute("fileItems"), "studentId");
    }
    Long advisorId = (Long) user.getAdvisor().getId();
    PL2StudentItem student = studentId == null ? null : DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
    if (student == null || !student.canAccessDashboard(user)) {
%>
<!DOCTYPE html>
<html lang="en"><head><meta charset="UTF-8"><title>PL2 - Student</title></head>
<body><p><a href="/PL2">Home</a></p><p>You do not have permission to access this student's dashboard.</p></body></html>
<%
        return;
    }
    BreadCrumbs breadCrumbs = (BreadCrumbs) session.getAttribute("breadCrumbs");
    if (breadCrumbs != null) { breadCrumbs.newPage(request, StudentDashboardServlet.STUDENT_DASHBOARD_JSP_NAME); }
    DtoHelper dtoHelper = new DtoHelper(user);
    StudentDashboardDto dashDto = dtoHelper.getStudentDashboardDto(advisorId, studentId, institutionPwd);
    StudentResourcesDto resDto = dtoHelper.getStudentResourcesDto(studentId);
    boolean isSecondary = PL2Servlet.isSecondaryAdvisor(advisorId, studentId);
    String formId = UUID.randomUUID().toString();

    // The goal fields the servlet reads depend on the student's ed-tech (edTechSelect).
    String edTech = "mathia", prefix = "newMathiaObjective", pctName = "PropCorrect", numName = "ProblemsCompleted";
    if (student.usesExactPath()) { edTech = "exact_path"; prefix = "newExactPathObjective"; pctName = "PctMastery"; numName = "ActivitiesCompleted"; }
    else if (student.usesImagineMath()) { edTech = "imagine_math"; prefix = "newImagineMathObjective"; pctName = "PctAccuracy"; numName = "LessonsCompleted"; }
    else if (student.usesAleks()) { edTech = "aleks"; prefix = "newAleksObjective"; pctName = "PctLearned"; numName = "TopicsAttempted"; }
    else if (student.usesDreamBox()) { edTech = "dream_box"; prefix = "newDreamBoxObjective"; pctName = "Growth"; numName = "LessonsCompleted"; }
    Double defTime = dtoHelper.getDefaultObjectiveTime();
    Double defPct = dtoHelper.getDefaultObjectivePropCorrect();
    Integer defNum = dtoHelper.getDefaultObjectiveProblemsCompleted();
    Date defDate = dtoHelper.getDefaultGoalCompletionDate();
    Double defGrade = dtoHelper.getDefaultGoalGrade();
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - <%= h(dashDto.getStudentFirstName()) %></title></head>
<body>
<p><a href="/PL2">Home</a> | <a href="/PL2/Students">Students</a>
<%  if (breadCrumbs != null) { for (BreadCrumb bc : breadCrumbs.getBreadCrumbs()) { %> &gt; <%= bc.toAnchorTag() %><% } } %></p>
<h1><%= h(dashDto.getStudentFirstName()) %> <%= h(dashDto.getStudentLastName()) %></h1>
<p>Mentor: <%= h(dashDto.getAdvisorFirstName()) %>, <%= h(dashDto.getInstitutionName()) %>.
   Grade: <%= h(student.getGrade()) %>.
   Status: <%= dashDto.getStudentStatus() == null ? DtoHelper.NO_RESOURCE_USE_MESSAGE : dashDto.getStudentStatus() %>.</p>
<p>Weekly objective: <%= dashDto.getWeeklyObjective() %></p>
<p>Latest ed-tech use: <%= dashDto.getEdTechUpdate() %></p>
<p><a href="/PL2/Reflection?studentId=<%= studentId %>">All reflections</a> |
   <a href="/PL2/Assistant?studentId=<%= studentId %>">Resource assistant</a> |
   <a href="/PL2/Resources?studentId=<%= studentId %>">Resource library</a></p>

<h2>Ed-tech</h2>
<form method="post" action="/PL2/Admin">
  <input type="hidden" name="requestingMethod" value="saveEdTechLoginId">
  <input type="hidden" name="id" value="<%= formId %>-edtech">
  <input type="hidden" name="studentId" value="<%= studentId %>">
  <input type="hidden" name="prevEdTechId" value="<%= h(DtoHelper.getEdTechId(student)) %>">
  <select name="newEdTechId">
<%  Long currentEdTechId = DtoHelper.getEdTechId(student);
    for (EdTechItem et : DaoFactory.DEFAULT.getEdTechDao().findAll()) { %>
    <option value="<%= et.getId() %>" <%= et.getId().equals(currentEdTechId) ? "selected" : "" %>><%= h(et.getName()) %></option>
<%  } %>
  </select>
  Login <input type="text" name="newEdTechLogin" value="<%= h(DtoHelper.getEdTechLogin(student, institutionPwd)) %>">
  <button type="submit">Save ed-tech login</button>
</form>

<h2>Progress</h2>
<%  // Every column StudentProgress computes per week (usage, goal rows), as a table.
    StudentProgress progress = dashDto.getStudentProgress();
    java.lang.reflect.Field[] progressFields = StudentProgress.StudentProgressRow.class.getFields(); %>
<table border="1">
<tr><% for (java.lang.reflect.Field f : progressFields) { %><th><%= f.getName() %></th><% } %></tr>
<%  for (StudentProgress.StudentProgressRow pr : progress.rows) { %>
<tr><% for (java.lang.reflect.Field f : progressFields) { %><td><%= h(f.get(pr)) %></td><% } %></tr>
<%  } %>
</table>

<h2>Set a new goal</h2>
<%  if (isSecondary) { %>
<p>Only the primary mentor sets goals.</p>
<%  } else { %>
<form method="post" action="/PL2/Student">
  <input type="hidden" name="requestingMethod" value="createNewGoal">
  <input type="hidden" name="id" value="<%= formId %>-goal">
  <input type="hidden" name="studentId" value="<%= studentId %>">
  <input type="hidden" name="advisorId" value="<%= advisorId %>">
  <input type="hidden" name="edTechSelect" value="<%= edTech %>">
  Minutes per week <input type="number" step="any" name="<%= prefix %>Time" value="<%= h(defTime) %>" required>
  Number per week <input type="number" name="<%= prefix %><%= numName %>" value="<%= h(defNum) %>" required>
  Accuracy/growth % <input type="number" step="any" name="<%= prefix %><%= pctName %>" value="<%= defPct == null ? "" : String.valueOf(Math.round(defPct * 100)) %>" required><br>
  Goal grade level <input type="number" step="any" name="newGoalGrade" value="<%= h(defGrade) %>">
  by (MM/dd/yyyy) <input type="text" name="newGoalCompletionDate" value="<%= defDate == null ? "" : new SimpleDateFormat("MM/dd/yyyy").format(defDate) %>" required>
  Current grade <input type="number" name="newCurrentGrade" value="<%= h(student.getGrade()) %>">
  <button type="submit">Set goal</button>
</form>
<%  } %>

<h2>Add a reflection</h2>
<form method="post" action="/PL2/Student" enctype="multipart/form-data" onsubmit="return sessionQuestionsToJson(this)">
  <input type="hidden" name="requestingMethod" value="addReflection">
  <input type="hidden" name="id" value="<%= formId %>-reflection">
  <input type="hidden" name="studentId" value="<%= studentId %>">
  <input type="hidden" name="questionsAndAnswers" value="">
<%  String[][] sessionQuestions = {
        {"mathLearning_SessionStart", "How is math going in school?"},
        {"howWasSession_SessionEnd", "How was this session?"},
        {"sessionProgress_SessionEnd", "What progress did we make this session?"},
        {"mentorReview_SessionEnd", "How did I do as a mentor this session?"}};
    for (String[] sq : sessionQuestions) { %>
  <p><label><%= h(sq[1]) %><br><textarea rows="2" cols="70" data-sq="<%= sq[0] %>" data-sqtext="<%= h(sq[1]) %>"></textarea></label></p>
<%  } %>
  <p>Notes<br><textarea name="newReflectionText" rows="3" cols="70"></textarea></p>
  <p>Going well <input type="text" name="goingWell" size="50"> Needs improvement <input type="text" name="needsImprovement" size="50"></p>
  <p>Next objective <input type="text" name="newObjective" size="70"></p>
  <p>Preferred name <input type="text" name="preferredName" value="<%= h(dashDto.getStudentFirstName()) %>"></p>
  <p>Attachment <input type="file" name="reflectionFile"></p>
  <button type="submit">Add reflection</button>
</form>
<script>
function sessionQuestionsToJson(form) {
  var qa = [], fields = form.querySelectorAll('[data-sq]');
  for (var i = 0; i < fields.length; i++) {
    var q = fields[i].getAttribute('data-sq');
    qa.push({question_id: q, question_text: fields[i].getAttribute('data-sqtext'), answer_id: q, answer_text: fields[i].value});
  }
  form.questionsAndAnswers.value = JSON.stringify(qa);
  return true;
}
</script>

<h2>Reflections</h2>
<%  WeeklyReflections weeklyReflections = dashDto.getWeeklyReflections();
    for (WeeklyReflections.WeeklyReflectionRow row : weeklyReflections.rows) {
        if (row.reflectionId == null) { continue; }
        ReflectionItem reflection = DaoFactory.DEFAULT.getReflectionDao().get(row.reflectionId);
        if (reflection == null) { continue; }
        boolean canEdit = reflection.getAdvisor().getId().equals(user.getAdvisor().getId()); %>
<div>
<h3><%= h(row.weekStr) %> (<%= h(row.date) %>), status <%= h(row.status) %></h3>
<p><%= h(reflection.getReflectionText()) %></p>
<%      for (InterviewResponseItem ir : DaoFactory.DEFAULT.getInterviewResponseDao().findByReflection(reflection)) { %>
<p><i><%= h(ir.getQuestionText()) %></i> <%= h(ir.getAnswerText()) %></p>
<%      } %>
<p>Going well: <%= h(reflection.getGoingWell()) %>. Needs improvement: <%= h(reflection.getNeedsImprovement()) %>.</p>
<p>Objective: <%= row.nextObjective == null ? "" : row.nextObjective %></p>
<%      if (reflection.getFilePath() != null) { %>
<p>File: <a href="/PL2?requestingMethod=getReflectionFile&amp;reflectionId=<%= row.reflectionId %>"><%= h(reflection.getActualFileName()) %></a>
   (<a href="/PL2/Student?requestingMethod=downloadReflectionFile&amp;reflectionId=<%= row.reflectionId %>&amp;studentId=<%= studentId %>">download</a>)</p>
<%      } %>
<form method="get" action="/PL2/Student" target="jsonResult">
  <input type="hidden" name="requestingMethod" value="editReflectionPopup">
  <input type="hidden" name="reflectionId" value="<%= row.reflectionId %>">
  <button type="submit">Show as data</button>
</form>
<%      if (canEdit) { %>
<form method="post" action="/PL2/Student" enctype="multipart/form-data">
  <input type="hidden" name="requestingMethod" value="saveReflection">
  <input type="hidden" name="id" value="<%= formId %>-save-<%= row.reflectionId %>">
  <input type="hidden" name="studentId" value="<%= studentId %>">
  <input type="hidden" name="reflectionId" value="<%= row.reflectionId %>">
<%          for (InterviewResponseItem ir : DaoFactory.DEFAULT.getInterviewResponseDao().findByReflection(reflection)) { %>
  <p><label><%= h(ir.getQuestionText()) %><br><textarea name="<%= ir.getId() %>" rows="2" cols="70"><%= h(ir.getAnswerText()) %></textarea></label></p>
<%          } %>
  <p>Notes<br><textarea name="newReflectionText" rows="3" cols="70"><%= h(reflection.getReflectionText()) %></textarea></p>
  <p>Next objective <input type="text" name="newObjective" size="70" value="<%= h(reflection.getObjective()) %>"></p>
  <p><label><input type="checkbox" name="deleteExistingFile"> Delete the attached file</label>
     Replace/add file <input type="file" name="reflectionFile"></p>
  <button type="submit">Save reflection</button>
</form>
<form method="post" action="/PL2/Student">
  <input type="hidden" name="requestingMethod" value="deleteReflection">
  <input type="hidden" name="id" value="<%= formId %>-delete-<%= row.reflectionId %>">
  <input type="hidden" name="studentId" value="<%= studentId %>">
  <input type="hidden" name="reflectionId" value="<%= row.reflectionId %>">
  <button type="submit">Delete reflection</button>
</form>
<%      } %>
</div>
<%  } %>

<h2>Kickoff conversation answers</h2>
<form method="get" action="/PL2/Student" target="jsonResult">
  <input type="hidden" name="requestingMethod" value="getInterviewResponses">
  <input type="hidden" name="studentId" value="<%= studentId %>">
  <input type="hidden" name="questionIds" value="interests_Kickoff">
  <input type="hidden" name="questionIds" value="mathFeeling_Kickoff">
  <input type="hidden" name="questionIds" value="mathStrengths_Kickoff">
  <input type="hidden" name="questionIds" value="mathChallenges_Kickoff">
  <input type="hidden" name="questionIds" value="support_Kickoff">
  <button type="submit">Show as data</button>
</form>
<form method="post" action="/PL2/Student" onsubmit="return kickoffQuestionsToJson(this)">
  <input type="hidden" name="requestingMethod" value="saveKickoffResponses">
  <input type="hidden" name="id" value="<%= formId %>-kickoff">
  <input type="hidden" name="studentId" value="<%= studentId %>">
  <p>Preferred name <input type="text" name="preferredName" value="<%= h(dashDto.getStudentFirstName()) %>"></p>
<%@ include file="../initial_questions/kickoff_questions.jspf" %>
  <button type="submit">Save kickoff answers</button>
</form>

<h2>Resources</h2>
<h3>Assigned, not used yet</h3>
<ul>
<%  for (ResourceItem res : resDto.getAssignedResources()) { %>
  <li><a href="/PL2/Resource?resourceId=<%= res.getId() %>&amp;studentId=<%= studentId %>"><%= h(res.getName()) %></a>
    <form method="post" action="/PL2/Student">
      <input type="hidden" name="requestingMethod" value="markResourceUsed">
      <input type="hidden" name="id" value="<%= formId %>-used-<%= res.getId() %>">
      <input type="hidden" name="studentId" value="<%= studentId %>">
      <input type="hidden" name="resourceId" value="<%= res.getId() %>">
      Note <input type="text" name="note"> <button type="submit">Mark used</button>
    </form>
    <form method="post" action="/PL2/Resource" target="jsonResult">
      <input type="hidden" name="requestingMethod" value="changeResourceAssignment">
      <input type="hidden" name="resourceId" value="<%= res.getId() %>">
      <input type="hidden" name="studentId" value="<%= studentId %>">
      <input type="hidden" name="assign" value="false">
      <button type="submit">Unassign</button>
    </form></li>
<%  } %>
</ul>
<h3>Recommended strategies</h3>
<ul>
<%  for (StrategyOptionItem so : resDto.getRecommendedStrategies()) { %>
  <li><a href="/PL2/Resources?studentId=<%= studentId %>&amp;strategyOptionId=<%= so.getId() %>"><%= h(so.getName()) %></a></li>
<%  } %>
</ul>
<h3>Used</h3>
<ul>
<%  for (StudentResourcesDto.UsedResourceInfo info : resDto.getHistory()) { %>
  <li><%= h(info.dateUsed) %>: <a href="/PL2/Resource?resourceId=<%= info.resourceId %>&amp;studentId=<%= studentId %>"><%= h(info.resourceName) %></a> <%= info.note == null ? "" : info.note %>
    <form method="post" action="/PL2/Student">
      <input type="hidden" name="requestingMethod" value="saveResourceUseInfo">
      <input type="hidden" name="id" value="<%= formId %>-useinfo-<%= info.resourceAssignedId %>">
      <input type="hidden" name="studentId" value="<%= studentId %>">
      <input type="hidden" name="resourceAssignedId" value="<%= info.resourceAssignedId %>">
      Note <input type="text" name="note"> <button type="submit">Save note</button>
    </form></li>
<%  } %>
</ul>

<h3>Result</h3>
<iframe name="jsonResult" title="result" width="100%" height="120"></iframe>
</body>
</html>
