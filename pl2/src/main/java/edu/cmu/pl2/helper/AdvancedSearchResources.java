/*
 * Builds the rows of a resource table for a user, one row per resource the user may use, each
 * holding plain values plus ready-made HTML snippets for opening, pinning and editing the
 * resource. The constructor runs the static builder once and keeps the result in the public rows
 * field. For each resource the builder collects the name, the pin and edit state for the user, and
 * use counts tied to the user's advisor. It also picks a type from the resource's link or file and
 * wraps these in a ResourceRow. The list is then sorted by name before it is returned.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceFileItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.item.ResourceLinkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class AdvancedSearchResources {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private static Logger staticLogger = Logger.getLogger(DtoHelper.class.getName());
	
	private PL2UserItem userItem;
	public List<ResourceRow> rows;
	
	public AdvancedSearchResources(PL2UserItem userItem, Long studentId) {
		this.userItem = userItem;
		this.rows = getAdvancedSearchResources(userItem, studentId);
	}
	
	/**
	 * Returns an empty list when findUsableResources gives null, so callers get a list either way.
	 */
	private static List<ResourceRow> getAdvancedSearchResources(PL2UserItem userItem, Long studentId) {
		List<ResourceRow> rows = new ArrayList<ResourceRow>();
		Long advisorId = (Long) userItem.getAdvisor().getId();
		ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
		DaoFactory.DEFAULT.getResourcePromptDao();
		List<ResourceItem> useableResources = resDao.findUsableResources(userItem);
		if (useableResources != null) {
			for (ResourceItem resourceItem : useableResources) {
				Long resourceId = (Long) resourceItem.getId();
				String name = resourceItem.getName();
				String resourceHtml = getResourceHtml(resourceId, name, studentId);
				Boolean pinned = resourceItem.getPinned(userItem);
				String pinnedHtml = getPinnedHtml(resourceId, pinned);
				// Use count and last-use date are looked up for this resource and the user's
				// advisor, not for the student passed in.
				Integer numUses = ResourceItem.countUseOfResource(resourceId, advisorId);
				Date lastUsed = ResourceItem.getLastUsed(resourceId, advisorId);
				ResourceLinkItem link = resourceItem.getOneLink();
				ResourceFileItem file = resourceItem.getOneFile();
				// The type falls back to "other" when there is neither a link nor a file; a link
				// wins over a file, so a resource with both takes the link's type.
				String type = "other";
				if (link != null) {
					type = link.getType();
				} else if (file != null) {
					type = file.getType();
				}
				Boolean useOnOwn = resourceItem.getUseOnYourOwn();
				Boolean useWithStudent = resourceItem.getUseWithStudent();
				Boolean canEdit = resourceItem.userCanEdit(userItem);
				String editHtml = getEditHtml(resourceId, canEdit);
				ResourceRow row = new ResourceRow(name, resourceId, resourceHtml, type, numUses, lastUsed, 
				canEdit, editHtml, pinned, pinnedHtml, useOnOwn, useWithStudent);		
				rows.add(row);
			}
		}
		// Sorting uses ResourceRow.compareTo, which relies on String.compareTo and so is
		// case-sensitive: "Zeta" sorts before "alpha" because uppercase letters have lower char
		// codes.
		Collections.sort(rows);
		return rows;
	}

	/**
	 * Produces an inline GET form to /PL2/Resource that submits itself on click, showing the
	 * escaped name as its text. For resourceId 7 and a null studentId the form carries just one
	 * hidden field, resourceId=7; with studentId 3 it also carries studentId=3.
	 */
	public static String getResourceHtml(Long resourceId, String resourceName, Long studentId) {
		String resourceHtml = "<form method=\"get\" action=\"/PL2/Resource\" onclick=\"jQuery(this).submit();\" style=\"display: inline;\">";
		resourceHtml += escapeHtml(resourceName);
		if (studentId != null) {
			resourceHtml += "<input type=\"hidden\" name=\"studentId\" value=\"" + studentId + "\">";	
		}
		resourceHtml += "<input type=\"hidden\" name=\"resourceId\" value=\"" + resourceId + "\">";
		resourceHtml += "</form>";
		
		return resourceHtml;
	}	

	/**
	 * A null text becomes "". Both quote kinds are encoded, so the result can also sit inside
	 * attribute values. For example, Tom & Jerry's becomes Tom &amp; Jerry&#39;s.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Both pin images are always written; the show-pin-icon class goes on the filled image when
	 * pinned and on the unfilled one otherwise. The resource id appears both as the resourceid
	 * attribute and as the argument to pinOrUnpinResource.
	 */
	private static String getPinnedHtml(Long resourceId, boolean isPinned) {
		String pinnedHtml = "<div class=\"pin-div\" resourceid=\"" + resourceId + "\" onclick=\"pinOrUnpinResource(" + resourceId + ");\">";
		//When markup loads, we must show the correct type of the pin
		if (isPinned) {
			pinnedHtml += "<img class=\"pin-icon pin-filled show-pin-icon\" src=\"/images/pl2/resource_icons/pin_filled.svg\">";
			pinnedHtml += "<img class=\"pin-icon pin-unfilled \" src=\"/images/pl2/resource_icons/pin_unfilled.svg\">";
		} else {
			pinnedHtml += "<img class=\"pin-icon pin-filled \" src=\"/images/pl2/resource_icons/pin_filled.svg\">";
			pinnedHtml += "<img class=\"pin-icon pin-unfilled show-pin-icon\" src=\"/images/pl2/resource_icons/pin_unfilled.svg\">";
		}
		pinnedHtml += "</div>";
		return pinnedHtml;
	}
	
	/**
	 * Gives an empty string when the user cannot edit, so that cell shows nothing; otherwise an
	 * edit icon inside a self-submitting POST form to /PL2/ResourceEditor carrying the resource
	 * id.
	 */
	private static String getEditHtml(Long resourceId, boolean canEdit) {
		String editHtml = "";
		if (canEdit) {
			editHtml += "<form method=\"post\" action=\"/PL2/ResourceEditor\" onclick=\"jQuery(this).submit()\" style=\"display:inline;\">";
			editHtml += "<img class=\"edit-icon \" src=\"/images/pl2/edit-icon.svg\">";
			editHtml += "<input type=\"hidden\" name=\"resourceId\" value=\""+ resourceId +"\" />"; 
			editHtml += "</form>";
		}
		return editHtml;
	}
	
	/**
	 * Public fields are read directly by whatever renders the table. The full constructor turns a
	 * null string into "" and a null numUses into 0, while id and lastUsed are kept as given and
	 * may be null. The no-argument constructor leaves every field at its default.
	 */
	public static class ResourceRow implements Comparable<ResourceRow> {
		public String name;
		public Long id;
		public String resourceHtml;
		public String type;
		public Integer numUses;
		public Date lastUsed;
		public boolean canEdit;
		public String editHtml;
		public boolean pinned;
		public String pinnedHtml;
		public boolean useOnOwn;
		public boolean useWithStudent;
		
		public ResourceRow(){
			
		}
		
		public ResourceRow(String name, Long id, String resourceHtml, String type, Integer numUses, Date lastUsed, 
			boolean canEdit, String editHtml, boolean pinned, String pinnedHtml, boolean useOnOwn, boolean useWithStudent) {
			
			this.name = name == null ? "" : name;
			this.id = id;
			this.resourceHtml = resourceHtml == null ? "" : resourceHtml;
			this.type = type == null ? "" : type;
			this.numUses = numUses == null ? 0 : numUses;
			this.lastUsed = lastUsed;
			this.canEdit = canEdit;
			this.editHtml = editHtml == null ? "" : editHtml;
			this.pinned = pinned;
			this.pinnedHtml = pinnedHtml == null ? "" : pinnedHtml;
			this.useOnOwn = useOnOwn;
			this.useWithStudent = useWithStudent;			
		}
		@Override
		public int compareTo(ResourceRow otherRow) {
			if ((name != null) && (otherRow.name != null)) {					
				return name.compareTo(otherRow.name);
			}
			return 0;
		}
	}
}
