<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, edu.cmu.pl2.item.*, edu.cmu.pl2.student.dto.*, edu.cmu.pl2.student.helper.TaskList, edu.cmu.pl2.student.helper.PL2StudentDemoHelper, org.apache.commons.lang.StringEscapeUtils" %>
<%!
    /** HTML-escapes a value for display; null shows as empty. */
    static String h(Object o) { return o == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(o)); }

    /** Options of a select: the codes in order, with their texts; the chosen code is selected. */
    static String options(List<String> codes, Map<String, String> texts) {
        StringBuilder html = new StringBuilder("<option value=\"\">(choose)</option>");
        for (String code : codes) {
            html.append("<option value=\"").append(h(code)).append("\">").append(h(texts.get(code))).append("</option>");
        }
        return html.toString();
    }
%>
<%
    // Student task app: the current task of session task_list, with its form. Saves answer
    // with JSON; the small script below posts them and shows the answer (without script the
    // browser shows the JSON). Each post carries a fresh id (refresh detection).
    PL2UserItem user = (PL2UserItem) session.getAttribute("cmu.edu.pl2.item.PL2UserItem");
    TaskList taskList = (TaskList) session.getAttribute("task_list");
    TaskDto task = taskList.getCurrentTask();
    String formId = UUID.randomUUID().toString();
%>
<!DOCTYPE html>
<html lang="en">
<head><meta charset="UTF-8"><title>PL2 - <%= h(task.getTitle()) %></title>
<script>
function save(form) {
    form.elements['id'].value = 'save-' + Date.now() + '-' + Math.random();
    var result = form.querySelector('.result');
    fetch(form.action, {method: 'POST', credentials: 'same-origin',
                        body: new URLSearchParams(new FormData(form))})
        .then(function (r) { return r.json(); })
        .then(function (j) { result.textContent = j.success ? 'Saved.' : 'Not saved: ' + j.errorMessage; })
        .catch(function () { result.textContent = 'Not saved.'; });
    return false;
}
</script>
</head>
<body>
<p>
  <% if (taskList.hasPreviousTask()) { %><a href="/PL2Student?requestingMethod=previousTask&amp;id=<%= formId %>-prev">&laquo; <%= h(taskList.getPreviousTask().getTitle()) %></a> |<% } %>
  <% if (taskList.hasNextTask()) { %><a href="/PL2Student?requestingMethod=nextTask&amp;id=<%= formId %>-next"><%= h(taskList.getNextTask().getTitle()) %> &raquo;</a> |<% } %>
  <a href="/PL2Student/Logout">Log out</a>
</p>
<% if (user != null && user.isDemoUser()) { %>
<p>Demo date: <%= h(PL2StudentDemoHelper.getDate(user)) %>
  <a href="/PL2Student?requestingMethod=incrementDemoOneDay&amp;id=<%= formId %>-day">Next day</a> |
  <a href="/PL2Student?requestingMethod=resetDemo&amp;id=<%= formId %>-reset">Reset demo</a></p>
<% } %>

<h1><%= h(task.getTitle()) %></h1>

<% if (task instanceof LongTermGoals) { %>
<form method="post" action="/PL2Student" onsubmit="return save(this)">
  <input type="hidden" name="requestingMethod" value="saveLongTermGoals">
  <input type="hidden" name="id" value="<%= formId %>">
  <p><label>How do you feel about math now?
    <select name="mathFeeling"><%= options(LongTermGoalItem.MATH_FEELING_ENUM, LongTermGoalItem.MATH_FEELING_TEXT_MAP) %></select></label></p>
  <p><label>How do you want to feel about math?
    <select name="desiredMathFeeling"><%= options(LongTermGoalItem.DESIRED_MATH_FEELING_ENUM, LongTermGoalItem.DESIRED_MATH_FEELING_TEXT_MAP) %></select></label></p>
  <p><label>Your math grade now
    <select name="currentMathGrade"><%= options(LongTermGoalItem.CURRENT_MATH_GRADE_ENUM, LongTermGoalItem.MATH_GRADE_TEXT_MAP) %></select></label></p>
  <p><label>The math grade you want
    <select name="desiredMathGrade"><%= options(LongTermGoalItem.DESIRED_MATH_GRADE_ENUM, LongTermGoalItem.MATH_GRADE_TEXT_MAP) %></select></label></p>
  <button type="submit">Save</button> <span class="result"></span>
</form>

<% } else if (task instanceof WeeklyReflections) {
       WeeklyReflections weekly = (WeeklyReflections) task;
       WeeklyReflectionQuestionItem question = weekly.getQuestion(); %>
<p>Week: <%= h(weekly.timeFrameStr) %></p>
<ul>
  <li>Time spent (minutes): <%= h(weekly.timeSpent) %></li>
  <li><%= h(weekly.problemsLabel) %>: <%= h(weekly.problemsCompleted) %></li>
  <li><%= h(weekly.percentCorrectLabel) %>: <%= weekly.percentCorrect == null ? "-" : h(Math.round(weekly.percentCorrect)) + "%" %></li>
  <li>Status: <%= weekly.currentStatus == null ? "" : weekly.currentStatus %></li>
</ul>
<% if (weekly.getSessionReflections() != null && !weekly.getSessionReflections().isEmpty()) { %>
<h2>Your session reflections this week</h2>
<ul>
  <% for (StudentSessionReflectionItem reflection : weekly.getSessionReflections()) { %>
  <li><%= h(reflection.getDateCreated()) %>: <%= h(reflection.getHowSessionWent()) %> - <%= h(reflection.getReflectionText()) %></li>
  <% } %>
</ul>
<% } %>
<% if (question != null) { %>
<form method="post" action="/PL2Student" onsubmit="return save(this)">
  <input type="hidden" name="requestingMethod" value="saveWeeklyReflections">
  <input type="hidden" name="id" value="<%= formId %>">
  <input type="hidden" name="reflectionQuestionId" value="<%= question.getId() %>">
  <p><label><%= h(question.getQuestionText()) %><br>
    <textarea name="reflectionResponse" rows="4" cols="60"></textarea></label></p>
  <button type="submit">Save</button> <span class="result"></span>
</form>
<% } %>

<% } else if (task instanceof WeeklyGoals) {
       WeeklyGoals weeklyGoals = (WeeklyGoals) task; %>
<p>Your goals for this week<%= weeklyGoals.getCurrentGoalSettingAdvisorName() == null ? ""
        : ", set by " + h(weeklyGoals.getCurrentGoalSettingAdvisorName()) %>:</p>
<ul>
  <li>Time (minutes): <%= h(weeklyGoals.getCurrentTimeGoal()) %></li>
  <li>Problems: <%= h(weeklyGoals.getCurrentProblemsGoal()) %></li>
  <li>Progress (%): <%= h(weeklyGoals.getCurrentProgressGoal()) %></li>
</ul>
<form method="post" action="/PL2Student" onsubmit="return save(this)">
  <input type="hidden" name="requestingMethod" value="saveWeeklyGoals">
  <input type="hidden" name="id" value="<%= formId %>">
  <p>Can you meet these goals?
    <label><input type="radio" name="canMeet" value="true" checked> Yes</label>
    <label><input type="radio" name="canMeet" value="false"> No</label></p>
  <p><label>If not, why not? <input type="text" name="cantMeetReason" size="60"></label></p>
  <button type="submit">Save</button> <span class="result"></span>
</form>

<% } else if (task instanceof SessionGoals) {
       SessionGoals sessionGoals = (SessionGoals) task; %>
<form method="post" action="/PL2Student" onsubmit="return save(this)">
  <input type="hidden" name="requestingMethod" value="saveSessionGoals">
  <input type="hidden" name="id" value="<%= formId %>">
  <p>Choose your goal for this session:</p>
  <% for (SessionGoalItem goal : sessionGoals.getSessionGoals()) { %>
  <p><label><input type="radio" name="sessionGoalId" value="<%= goal.getId() %>" required> <%= h(goal.getGoalText()) %></label></p>
  <% } %>
  <button type="submit">Save</button> <span class="result"></span>
</form>
<p>Go to: <a href="<%= SessionGoals.MATHIA_LINK %>">MATHia</a> |
  <a href="<%= SessionGoals.EXACT_PATH_LINK %>">Exact Path</a> |
  <a href="<%= SessionGoals.IMAGINE_MATH_LINK %>">Imagine Math</a> |
  <a href="<%= SessionGoals.ALEKS_LINK %>">ALEKS</a></p>

<% } else if (task instanceof SessionReflections) {
       SessionReflectionQuestionItem question = ((SessionReflections) task).getQuestion(); %>
<% if (question != null) { %>
<form method="post" action="/PL2Student" onsubmit="return save(this)">
  <input type="hidden" name="requestingMethod" value="saveSessionReflections">
  <input type="hidden" name="id" value="<%= formId %>">
  <input type="hidden" name="reflectionQuestionId" value="<%= question.getId() %>">
  <p><label>How did this session go? <input type="text" name="howSessionWent" size="40"></label></p>
  <p><label><%= h(question.getQuestionText()) %><br>
    <textarea name="reflectionResponse" rows="4" cols="60"></textarea></label></p>
  <button type="submit">Save</button> <span class="result"></span>
</form>
<% } %>

<% } else if (task instanceof Resource) {
       ResourceItem resource = ((Resource) task).getResource();
       ResourceFileItem file = resource.getOneFile(); %>
<p><%= h(resource.getDescription()) %></p>
<p><%= h(resource.getInstructions()) %></p>
<ul>
  <% for (ResourceLinkItem link : resource.getResourceLinksExternal()) { %>
  <li><a href="<%= h(link.getUrl()) %>"><%= h(link.getUrl()) %></a></li>
  <% } %>
  <% if (file != null) { %>
  <li><%= h(file.getActualFileName()) %>:
    <a href="/PL2Student?requestingMethod=getResourceFile&amp;fileId=<%= file.getId() %>">view</a> |
    <a href="/PL2Student?requestingMethod=downloadResource&amp;fileId=<%= file.getId() %>">download</a></li>
  <% } %>
</ul>
<% } %>

<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<iframe name="jsonResult" title="result" width="100%" height="120"></iframe>
</body>
</html>
