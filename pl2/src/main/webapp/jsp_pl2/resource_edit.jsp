<%--
  Create a resource, or edit the one named by resourceId (/PL2/ResourceEditor): a multipart form with
  the fields ResourceEditorServlet.createResource / saveResource read.
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.*,
            org.apache.commons.lang.StringEscapeUtils,
            edu.cmu.pl2.dao.DaoFactory,
            edu.cmu.pl2.dto.DtoHelper,
            edu.cmu.pl2.helper.ServletHelper,
            edu.cmu.pl2.item.PL2UserItem,
            edu.cmu.pl2.item.ResourceCategoryItem,
            edu.cmu.pl2.item.ResourceCategoryStrategyMapId,
            edu.cmu.pl2.item.ResourceCategoryStrategyMapItem,
            edu.cmu.pl2.item.ResourceFileItem,
            edu.cmu.pl2.item.ResourceItem,
            edu.cmu.pl2.item.ResourceLinkItem,
            edu.cmu.pl2.item.ResourcePromptItem,
            edu.cmu.pl2.item.StrategyOptionItem,
            edu.cmu.pl2.servlet.breadcrumb.BreadCrumb,
            edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs"
%><%!
    /** Escapes text for HTML. */
    private static String esc(Object text) {
        return text == null ? "" : StringEscapeUtils.escapeHtml(text.toString());
    }
    /** Number of strategy/category pairs and of prompt fields the form offers. */
    private static final int NUM_PAIRS = 3;
    private static final int NUM_PROMPTS = 3;
%><%
    PL2UserItem user = (PL2UserItem) session.getAttribute("cmu.edu.pl2.item.PL2UserItem");
    Long resourceId = ServletHelper.idFromRequestParameter(request, "resourceId");
    ResourceItem resource = resourceId == null ? null : DaoFactory.DEFAULT.getResourceDao().get(resourceId);

    BreadCrumbs breadCrumbs = (BreadCrumbs) session.getAttribute("breadCrumbs");
    if (breadCrumbs != null) {
        breadCrumbs.newPage(request, "/jsp_pl2/resource_edit.jsp");
    }

    String name = "", summary = "", instructions = "", url = "", type = ResourceLinkItem.TYPE_WEBSITE;
    String resourceType = ResourceItem.ADVISOR_RESOURCE;
    boolean isFile = false, useWithStudent = false, useOnYourOwn = false;
    String fileName = null;
    List<String> promptTexts = new ArrayList<String>();
    List<Long[]> pairs = new ArrayList<Long[]>();
    if (resource != null) {
        name = resource.getName();
        summary = resource.getDescription();
        instructions = resource.getInstructions();
        resourceType = resource.getResourceType();
        useWithStudent = Boolean.TRUE.equals(resource.getUseWithStudent());
        useOnYourOwn = Boolean.TRUE.equals(resource.getUseOnYourOwn());
        ResourceLinkItem link = resource.getOneLink();
        ResourceFileItem file = resource.getOneFile();
        if (link != null) {
            url = link.getUrl();
            type = link.getType();
        } else if (file != null) {
            isFile = true;
            type = file.getType();
            fileName = file.getActualFileName();
        }
        // The editor gives the last prompt priority 1, so the highest priority comes first here.
        List<ResourcePromptItem> prompts = new ArrayList<ResourcePromptItem>(
                DaoFactory.DEFAULT.getResourcePromptDao().findByResource(resource));
        Collections.sort(prompts, new Comparator<ResourcePromptItem>() {
            public int compare(ResourcePromptItem a, ResourcePromptItem b) {
                return b.getPriority().compareTo(a.getPriority());
            }
        });
        for (ResourcePromptItem prompt : prompts) {
            promptTexts.add(prompt.getPromptText());
        }
        for (ResourceCategoryStrategyMapItem mapItem
                : DaoFactory.DEFAULT.getResourceCategoryStrategyMapDao().findByResource(resource)) {
            ResourceCategoryStrategyMapId mapId = (ResourceCategoryStrategyMapId) mapItem.getId();
            pairs.add(new Long[] { mapId.getStrategyOptionId(), mapId.getResourceCategoryId() });
        }
    }

    Map<Long, String> strategyNames = DtoHelper.getStrategyOptionNameMap();
    List<Long> sortedStrategyIds = DtoHelper.sortMapByValue(strategyNames);
    Map<Long, StrategyOptionItem> strategiesById = new HashMap<Long, StrategyOptionItem>();
    Map<StrategyOptionItem, List<ResourceCategoryItem>> stratCatMap = DtoHelper.getStrategyResourceCategoryMap();
    for (StrategyOptionItem strategy : stratCatMap.keySet()) {
        strategiesById.put((Long) strategy.getId(), strategy);
    }
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><%= resource == null ? "New Resource" : "Edit Resource" %></title>
</head>
<body>
<p><a href="/PL2">Home</a> | <a href="/PL2/Resources">Resource Library</a></p>
<% if (breadCrumbs != null) { %>
<p><% for (BreadCrumb crumb : breadCrumbs.getBreadCrumbs()) { %><%= crumb.toAnchorTag() %> &gt; <% } %></p>
<% } %>

<h1><%= resource == null ? "New Resource" : "Edit Resource" %></h1>
<form method="post" action="/PL2/ResourceEditor" enctype="multipart/form-data">
    <input type="hidden" name="requestingMethod" value="<%= resource == null ? "createResource" : "saveResource" %>">
    <input type="hidden" name="id" value="<%= System.nanoTime() %>">
<% if (resource != null) { %>
    <input type="hidden" name="resourceId" value="<%= resourceId %>">
<% } %>

    <p><label>Name<br><input type="text" name="subject" size="60" required value="<%= esc(name) %>"></label></p>
    <p><label>Summary<br><textarea name="resourceSummary" rows="3" cols="60"><%= esc(summary) %></textarea></label></p>
    <p><label>Instructions<br><textarea name="resourceInstructions" rows="3" cols="60"><%= esc(instructions) %></textarea></label></p>

    <p>Availability:
        <label><input type="radio" name="resourceType" value="advisorResource" <%= ResourceItem.ADVISOR_RESOURCE.equals(resourceType) ? "checked" : "" %>> Mine (mentor)</label>
<% if (user.isInstitutionAdmin()) { %>
        <label><input type="radio" name="resourceType" value="institutionResource" <%= ResourceItem.INSTITUTION_RESOURCE.equals(resourceType) ? "checked" : "" %>> My institution</label>
<% } %>
<% if (user.isSystemAdmin()) { %>
        <label><input type="radio" name="resourceType" value="systemResource" <%= ResourceItem.SYSTEM_RESOURCE.equals(resourceType) ? "checked" : "" %>> Everyone (system)</label>
<% } %>
    </p>
    <p><label><input type="checkbox" name="useOnYourOwn" value="true" <%= useOnYourOwn ? "checked" : "" %>> Use on your own</label>
       <label><input type="checkbox" name="useWithStudent" value="true" <%= useWithStudent ? "checked" : "" %>> Use with a student</label></p>

    <p>Type of resource
        <select name="type">
<% for (String t : ResourceLinkItem.TYPE_ENUM) { %>
            <option value="<%= t %>" <%= t.equals(type) ? "selected" : "" %>><%= t %></option>
<% } %>
        </select></p>
    <p><label><input type="radio" name="file-or-link" value="link" <%= isFile ? "" : "checked" %>> Link:</label>
        <input type="url" name="url" size="60" value="<%= esc(url) %>"></p>
    <p><label><input type="radio" name="file-or-link" value="file" <%= isFile ? "checked" : "" %>> File:</label>
        <input type="file" name="file">
        <% if (fileName != null) { %>(now: <%= esc(fileName) %>; choose a file only to replace it)<% } %></p>

    <h2>Strategies and categories</h2>
<% for (int i = 0; i < NUM_PAIRS; i++) {
       Long selStrat = i < pairs.size() ? pairs.get(i)[0] : null;
       Long selCat = i < pairs.size() ? pairs.get(i)[1] : null;
%>
    <p>Strategy
        <select name="strategyId<%= i %>">
            <option value="">(none)</option>
<%     for (Long stratId : sortedStrategyIds) { %>
            <option value="<%= stratId %>" <%= stratId.equals(selStrat) ? "selected" : "" %>><%= strategyNames.get(stratId) %></option>
<%     } %>
        </select>
        Category
        <select name="categoryId<%= i %>">
            <option value="">(none)</option>
<%     for (Long stratId : sortedStrategyIds) {
           StrategyOptionItem strategy = strategiesById.get(stratId);
           if (strategy == null) continue;
%>
            <optgroup label="<%= strategyNames.get(stratId) %>">
<%         for (ResourceCategoryItem category : stratCatMap.get(strategy)) { %>
                <option value="<%= category.getId() %>" <%= category.getId().equals(selCat) && stratId.equals(selStrat) ? "selected" : "" %>><%= esc(category.getName()) %></option>
<%         } %>
            </optgroup>
<%     } %>
        </select></p>
<% } %>

    <h2>Prompts</h2>
<% for (int i = 0; i < Math.max(NUM_PROMPTS, promptTexts.size()); i++) { %>
    <p><input type="text" name="resourcePrompts" size="80" value="<%= i < promptTexts.size() ? esc(promptTexts.get(i)) : "" %>"></p>
<% } %>

    <p><button type="submit"><%= resource == null ? "Create resource" : "Save resource" %></button></p>
</form>
</body>
</html>
