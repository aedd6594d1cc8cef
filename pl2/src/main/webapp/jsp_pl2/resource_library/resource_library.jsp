<%--
  Resource library (/PL2/Resources): resources by strategy and category (DtoHelper.getResourceLibraryDto),
  or, in the advanced view, every usable resource in one table (AdvancedSearchResources) with the
  search, sort and filters kept in S:resourceLibraryState (ResourceLibraryState).
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.*,
            org.apache.commons.lang.StringEscapeUtils,
            edu.cmu.pl2.dao.DaoFactory,
            edu.cmu.pl2.dto.DtoHelper,
            edu.cmu.pl2.dto.ResourceLibraryDto,
            edu.cmu.pl2.helper.AdvancedSearchResources,
            edu.cmu.pl2.helper.ResourceLibraryState,
            edu.cmu.pl2.helper.ServletHelper,
            edu.cmu.pl2.item.PL2UserItem,
            edu.cmu.pl2.item.ResourceCategoryItem,
            edu.cmu.pl2.item.ResourceItem,
            edu.cmu.pl2.item.StrategyOptionItem,
            edu.cmu.pl2.servlet.breadcrumb.BreadCrumb,
            edu.cmu.pl2.servlet.breadcrumb.BreadCrumbs"
%><%!
    /** Escapes text for HTML. */
    private static String esc(Object text) {
        return text == null ? "" : StringEscapeUtils.escapeHtml(text.toString());
    }
    /** @return "checked" when the flag is true */
    private static String checked(Boolean flag) {
        return flag != null && flag ? "checked" : "";
    }
%><%
    PL2UserItem user = (PL2UserItem) session.getAttribute("cmu.edu.pl2.item.PL2UserItem");
    Long studentId = ServletHelper.idFromRequestParameter(request, "studentId");
    String stuParam = studentId == null ? "" : "&studentId=" + studentId;

    BreadCrumbs breadCrumbs = (BreadCrumbs) session.getAttribute("breadCrumbs");
    if (breadCrumbs != null) {
        breadCrumbs.newPage(request, "/jsp_pl2/resource_library/resource_library.jsp");
    }

    ResourceLibraryState state = (ResourceLibraryState) session.getAttribute("resourceLibraryState");
    if (state == null) {
        state = new ResourceLibraryState();
    }
    boolean advanced = state.getIsAdvanced() != null && state.getIsAdvanced();
    String searchVal = state.getSearchVal() == null ? "" : state.getSearchVal();
    String sortBy = state.getSortBy() == null ? "" : state.getSortBy();

    DtoHelper dtoHelper = new DtoHelper(user);
    ResourceLibraryDto libDto = dtoHelper.getResourceLibraryDto(studentId);
    Map<StrategyOptionItem, List<ResourceCategoryItem>> stratCatMap = libDto.getStrategyCategoryMap();
    Map<ResourceCategoryItem, List<ResourceItem>> catResMap = libDto.getCategoryResourceMap();
    Map<Long, ResourceLibraryDto.ResourceInfo> infoMap = libDto.getResourceInfoMap();
    Map<Long, String> strategyNames = DtoHelper.getStrategyOptionNameMap();
    List<Long> sortedStrategyIds = DtoHelper.sortMapByValue(strategyNames);
    long pageId = System.nanoTime();
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Resource Library</title>
<script>
/* The library state, pin and type-info actions answer without a page, so they are posted here. */
function postAction(url, params) {
    params.append("id", "" + Date.now() + Math.random());
    return fetch(url, {method: "POST", credentials: "same-origin", body: params});
}
function saveState(form) {
    postAction("/PL2/Resources", new URLSearchParams(new FormData(form))).then(function() { location.reload(); });
    return false;
}
function pinOrUnpinResource(resourceId) {
    postAction("/PL2/Resource", new URLSearchParams({requestingMethod: "pinOrUnpinResource", resourceId: resourceId}))
        .then(function() { location.reload(); });
}
</script>
</head>
<body>
<p><a href="/PL2">Home</a> | <a href="/PL2/Resources?rbc=true<%= stuParam %>">Resource Library</a> |
   <a href="/PL2/ResourceEditor">New resource</a> |
   <a href="/PL2/Assistant?rbc=true<%= stuParam %>">Resource Assistant</a></p>
<% if (breadCrumbs != null) { %>
<p><% for (BreadCrumb crumb : breadCrumbs.getBreadCrumbs()) { %><%= crumb.toAnchorTag() %> &gt; <% } %></p>
<% } %>

<h1>Resource Library</h1>
<% if (libDto.getStudent() != null) { %>
<p>For student: <%= esc(DtoHelper.getStudentFirstName(studentId, (String) session.getAttribute("institutionPassword"))) %></p>
<% } %>

<form id="stateForm" onsubmit="return saveState(this);">
    <input type="hidden" name="requestingMethod" value="saveResourceLibraryState">
    <label>Strategy
    <select name="selectedStrategyId">
        <option value="">All strategies</option>
<% for (Long stratId : sortedStrategyIds) { %>
        <option value="<%= stratId %>" <%= stratId.equals(state.getSelectedStrategyId()) ? "selected" : "" %>><%= strategyNames.get(stratId) %></option>
<% } %>
    </select></label>
    <label><input type="checkbox" name="isAdvanced" value="true" <%= checked(advanced) %>> Advanced search (all resources in one table)</label>
    <br>
    <label>Search <input type="text" name="searchVal" value="<%= esc(searchVal) %>"></label>
    <label>Sort by
    <select name="sortBy">
        <option value="name" <%= "name".equals(sortBy) || sortBy.isEmpty() ? "selected" : "" %>>Name</option>
        <option value="type" <%= "type".equals(sortBy) ? "selected" : "" %>>Type</option>
        <option value="numUses" <%= "numUses".equals(sortBy) ? "selected" : "" %>>Number of uses</option>
        <option value="lastUsed" <%= "lastUsed".equals(sortBy) ? "selected" : "" %>>Last used</option>
    </select></label>
    <label><input type="checkbox" name="pinnedFilter" value="true" <%= checked(state.getPinnedFilter()) %>> Pinned only</label>
    <label><input type="checkbox" name="useOnOwnFilter" value="true" <%= checked(state.getUseOnOwnFilter()) %>> Use on your own</label>
    <label><input type="checkbox" name="useWithStudentFilter" value="true" <%= checked(state.getUseWithStudentFilter()) %>> Use with student</label>
    <button type="submit">Apply</button>
</form>

<%
    if (advanced) {
        // Advanced view: one row per usable resource, filtered and sorted by the saved state.
        AdvancedSearchResources search = new AdvancedSearchResources(user, studentId);
        List<AdvancedSearchResources.ResourceRow> rows = new ArrayList<AdvancedSearchResources.ResourceRow>();
        String needle = searchVal.trim().toLowerCase();
        for (AdvancedSearchResources.ResourceRow row : search.rows) {
            if (!needle.isEmpty() && !row.name.toLowerCase().contains(needle)) continue;
            if (Boolean.TRUE.equals(state.getPinnedFilter()) && !row.pinned) continue;
            if (Boolean.TRUE.equals(state.getUseOnOwnFilter()) && !row.useOnOwn) continue;
            if (Boolean.TRUE.equals(state.getUseWithStudentFilter()) && !row.useWithStudent) continue;
            rows.add(row);
        }
        final String sortKey = sortBy;
        Collections.sort(rows, new Comparator<AdvancedSearchResources.ResourceRow>() {
            public int compare(AdvancedSearchResources.ResourceRow a, AdvancedSearchResources.ResourceRow b) {
                if ("type".equals(sortKey)) return a.type.compareTo(b.type);
                if ("numUses".equals(sortKey)) return b.numUses.compareTo(a.numUses);
                if ("lastUsed".equals(sortKey)) {
                    long ta = a.lastUsed == null ? 0 : a.lastUsed.getTime();
                    long tb = b.lastUsed == null ? 0 : b.lastUsed.getTime();
                    return ta < tb ? 1 : (ta > tb ? -1 : 0);
                }
                return a.compareTo(b);
            }
        });
%>
<h2>All resources (<%= rows.size() %>)</h2>
<table border="1">
<tr><th>Name</th><th>Type</th><th>Uses</th><th>Last used</th><th>Use on own</th><th>Use with student</th><th>Pinned</th><th>Edit</th></tr>
<% for (AdvancedSearchResources.ResourceRow row : rows) { %>
<tr>
    <td><a href="/PL2/Resource?resourceId=<%= row.id %><%= stuParam %>"><%= esc(row.name) %></a></td>
    <td><%= esc(row.type) %></td>
    <td><%= row.numUses %></td>
    <td><%= row.lastUsed == null ? "" : esc(row.lastUsed) %></td>
    <td><%= row.useOnOwn ? "yes" : "" %></td>
    <td><%= row.useWithStudent ? "yes" : "" %></td>
    <td><%= row.pinned ? "pinned" : "" %> <button type="button" onclick="pinOrUnpinResource(<%= row.id %>)"><%= row.pinned ? "Unpin" : "Pin" %></button></td>
    <td><% if (row.canEdit) { %><a href="/PL2/ResourceEditor?resourceId=<%= row.id %>">Edit</a><% } %></td>
</tr>
<% } %>
</table>
<%
    } else {
        // Basic view: strategies (all, or the selected one), their categories and the resources in each.
        Map<Long, StrategyOptionItem> strategiesById = new HashMap<Long, StrategyOptionItem>();
        for (StrategyOptionItem strategy : stratCatMap.keySet()) {
            strategiesById.put((Long) strategy.getId(), strategy);
        }
        for (Long stratId : sortedStrategyIds) {
            if (state.getSelectedStrategyId() != null && !stratId.equals(state.getSelectedStrategyId())) continue;
            StrategyOptionItem strategy = strategiesById.get(stratId);
            if (strategy == null) continue;
%>
<h2><%= strategyNames.get(stratId) %></h2>
<% if (strategy.getDescription() != null) { %><p><%= esc(strategy.getDescription()) %></p><% } %>
<%
            List<ResourceCategoryItem> categories = stratCatMap.get(strategy);
            for (ResourceCategoryItem category : categories) {
                List<ResourceItem> resources = catResMap.get(category);
%>
<h3><%= esc(category.getName()) %></h3>
<ul>
<%
                if (resources == null || resources.isEmpty()) {
%>    <li>No resources yet.</li>
<%
                } else {
                    for (ResourceItem resource : resources) {
                        Long resId = (Long) resource.getId();
                        ResourceLibraryDto.ResourceInfo info = infoMap.get(resId);
                        if (info == null) continue;
%>    <li><a href="/PL2/Resource?resourceId=<%= resId %><%= stuParam %>&strategyOptionId=<%= stratId %>"><%= esc(info.name) %></a>
        (<%= esc(info.type) %>; uses: <%= info.numUses %><%= info.lastUsed == null ? "" : "; last used " + esc(info.lastUsed) %>)
        <%= info.pinned ? "[pinned]" : "" %>
        <button type="button" onclick="pinOrUnpinResource(<%= resId %>)"><%= info.pinned ? "Unpin" : "Pin" %></button>
    </li>
<%
                    }
                }
%>
</ul>
<%
            }
        }
    }

    // Resource type changes (institution or system admins): types offered as in editResourceTypeInfo.
    if (user.isSystemAdmin() || user.isInstitutionAdmin()) {
%>
<h2>Change a resource's type</h2>
<table border="1">
<tr><th>Resource</th><th>Type</th><th>Change to</th></tr>
<%
        for (ResourceItem resource : DaoFactory.DEFAULT.getResourceDao().findViewableResources(user)) {
            if (!resource.typeIsEditable(user)) continue;
            String currentType = resource.getResourceType();
%>
<tr>
    <td><%= esc(resource.getName()) %></td>
    <td><%= esc(resource.getResourceTypePlainString()) %></td>
    <td><form method="post" action="/PL2/Resources">
        <input type="hidden" name="requestingMethod" value="editResourceType">
        <input type="hidden" name="resourceId" value="<%= resource.getId() %>">
        <input type="hidden" name="id" value="<%= pageId %>-type-<%= resource.getId() %>">
        <select name="newResourceType">
<% if ("advisorResource".equals(currentType) && user.isInstitutionAdmin()) { %>
            <option value="institutionResource">Institution</option>
<% } %>
<% if (!"systemResource".equals(currentType) && user.isSystemAdmin()) { %>
            <option value="systemResource">System</option>
<% } %>
        </select>
        <button type="submit">Change</button>
    </form></td>
</tr>
<%
        }
%>
</table>
<%
    }
%>
</body>
</html>
