<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, java.text.SimpleDateFormat, edu.cmu.pl2.item.*, edu.cmu.pl2.dto.*, edu.cmu.pl2.dao.DaoFactory, edu.cmu.pl2.helper.ServletHelper, edu.cmu.pl2.servlet.PL2Servlet, edu.cmu.pl2.servlet.StudentDashboardServlet, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }
%>
<%
    // Kickoff conversation: first meeting of the primary mentor with a student who has no goal yet.
    PL2UserItem user = (PL2UserItem) session.getAttribute(PL2Servlet.USER_SESSION_KEY);
    String institutionPwd = (String) session.getAttribute("institutionPassword");
    Long studentId = ServletHelper.idFromRequestParameter(request, "studentId");
    Long advisorId = (Long) user.getAdvisor().getId();
    DtoHelper dtoHelper = new DtoHelper(user);
    KickoffInterviewDto kickoffDto = dtoHelper.getKickoffInterviewDto(advisorId, studentId, institutionPwd);
    PL2StudentItem student = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
    String kickoffJspfName = StudentDashboardServlet.getKickoffJspfName(advisorId);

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
<head><meta charset="UTF-8"><title>PL2 - Kickoff conversation</title></head>
<body>
<p><a href="/PL2">Home</a> | <a href="/PL2/Students">Students</a></p>
<h1>Kickoff conversation with <%= h(kickoffDto.getStudentFirstName()) %> <%= h(kickoffDto.getStudentLastName()) %></h1>
<p>Mentor: <%= h(kickoffDto.getAdvisorFirstName()) %>, <%= h(kickoffDto.getInstitutionName()) %>.
   Grade: <%= h(kickoffDto.getStudentGrade()) %>.</p>

<form method="post" action="/PL2/Student" onsubmit="return kickoffQuestionsToJson(this)">
  <input type="hidden" name="requestingMethod" value="submitKickoffInterview">
  <input type="hidden" name="id" value="<%= UUID.randomUUID() %>">
  <input type="hidden" name="studentId" value="<%= studentId %>">
  <input type="hidden" name="advisorId" value="<%= advisorId %>">
  <p>Preferred name <input type="text" name="preferredName" value="<%= h(kickoffDto.getStudentFirstName()) %>">
     Current grade <input type="number" name="newCurrentGrade" value="<%= h(kickoffDto.getStudentGrade()) %>"></p>
<%  if (kickoffJspfName.equals(StudentDashboardServlet.DEFAULT_KICKOFF_INTERVIEW_JSP_NAME)) { %>
<%@ include file="initial_questions/kickoff_questions.jspf" %>
<%  } else { %>
  <jsp:include page="<%= kickoffJspfName %>" />
<%  } %>
  <fieldset>
  <legend>First goal</legend>
  <input type="hidden" name="edTechSelect" value="<%= edTech %>">
  <p>Ed-tech: <%= h(DtoHelper.getEdTechName(student)) %></p>
  <p>Minutes per week <input type="number" step="any" name="<%= prefix %>Time" value="<%= h(defTime) %>" required>
     Number per week <input type="number" name="<%= prefix %><%= numName %>" value="<%= h(defNum) %>" required>
     Accuracy/growth % <input type="number" step="any" name="<%= prefix %><%= pctName %>" value="<%= defPct == null ? "" : String.valueOf(Math.round(defPct * 100)) %>" required></p>
  <p>Goal grade level <input type="number" step="any" name="newGoalGrade" value="<%= h(defGrade) %>">
     by (MM/dd/yyyy) <input type="text" name="newGoalCompletionDate" value="<%= defDate == null ? "" : new SimpleDateFormat("MM/dd/yyyy").format(defDate) %>" required></p>
  </fieldset>
  <button type="submit">Finish kickoff conversation</button>
</form>
</body>
</html>
