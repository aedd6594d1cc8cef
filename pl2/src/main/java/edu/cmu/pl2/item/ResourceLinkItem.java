package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;
import edu.cmu.pslc.datashop.util.LogException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Item for the DB table resource_link.
 */
public class ResourceLinkItem extends Item implements Serializable, Comparable {

    /**
     * Holds a plain Long, though getId exposes it only as Comparable.
     */
    private Long id;
    private String url;
    private ResourceItem resource;
    /**
     * Allowed values for type, in the order getTypeSelectHtml lists them. setType rejects any
     * non-null value that is not in this list.
     */
    public static final ArrayList<String> TYPE_ENUM = new ArrayList();
    public static final String TYPE_OTHER = "other";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_DOCUMENT = "document";
    public static final String TYPE_WEBSITE = "website";
    private String type;
    /**
     * Icon path for each type. The other and website types share the same icon file.
     */
    public static final HashMap<String, String> TYPE_ICON_MAP = new HashMap();

    static {
        // A type added here also needs an entry in TYPE_ICON_MAP below, or HashMap.get returns
        // null for it.
        TYPE_ENUM.add(TYPE_OTHER);
        TYPE_ENUM.add(TYPE_IMAGE);
        TYPE_ENUM.add(TYPE_VIDEO);
        TYPE_ENUM.add(TYPE_AUDIO);
        TYPE_ENUM.add(TYPE_BOOK);
        TYPE_ENUM.add(TYPE_DOCUMENT);
        TYPE_ENUM.add(TYPE_WEBSITE);

        TYPE_ICON_MAP.put(TYPE_OTHER, "/images/pl2/resource_icons/website.svg");
        TYPE_ICON_MAP.put(TYPE_IMAGE, "/images/pl2/resource_icons/image.svg");
        TYPE_ICON_MAP.put(TYPE_VIDEO, "/images/pl2/resource_icons/video.svg");
        TYPE_ICON_MAP.put(TYPE_AUDIO, "/images/pl2/resource_icons/audio.svg");
        TYPE_ICON_MAP.put(TYPE_BOOK, "/images/pl2/resource_icons/book.svg");
        TYPE_ICON_MAP.put(TYPE_DOCUMENT, "/images/pl2/resource_icons/document.svg");
        TYPE_ICON_MAP.put(TYPE_WEBSITE, "/images/pl2/resource_icons/website.svg");
    }

    /**
     * Default Constructor.
     */
    public ResourceLinkItem() {
    }

    /**
     * Constructor takes required fields only.
     * @param resourceLinkId database ID of the ResourceLink
     */
    public ResourceLinkItem(Long resourceLinkId) {
        id = resourceLinkId;
    }


    /**
     * Get the ResourceLink ID.
     * @return the database-generated value, null if not stored yet
     */
    public Comparable getId() {
      return id;
    }
    
    /**
     * Set the ResourceLink database ID.
     * @param resourceLinkId the database-generated value
     */
    public void setId(Long resourceLinkId) {
        id = resourceLinkId;
    }

    /**
     * Get the URL.
     * @return the url
     */
    public String getUrl() {
        return url;
    }
    
    /**
     * Set the URL.
     * @param url the url
     */
    public void setUrl(String url) {
        this.url = url;
    }     

    /**
     * Get the ResourceItem
     * @return ResourceItem
     */
    public ResourceItem getResource() {
        return resource;
    }

    /**
     * Set the ResourceItem.
     * @param resource the ResourceItem
     */
    public void setResource(ResourceItem resource) {
        this.resource = resource;
    }

    /**
     * Get the link type.
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Verify the type we are setting is an allowed value.
     * @param type the type to check
     * @return true if allowed, false otherwise
     */
    public static boolean isValidType(String type) {
        // null is never in TYPE_ENUM, so a null type returns false here. setType handles null on
        // its own path.
        if (TYPE_ENUM.contains(type)) {
            return true;
        }
        return false;
    }

    /**
     * Set the type.
     * @param type to set
     */
    public void setType(String type) {
        // null is accepted and clears the type. Only a non-null value outside TYPE_ENUM throws
        // LogException, and the field then keeps its old value.
        if (type != null && !isValidType(type)) {
            throw new LogException("Problem invalid type : "+type);
        }
        this.type = type;
    }

    /**
     * Given a ResourceLinkItem type, return a select menu
     * with the currently selected type.
     * @param selected the currently selected ResourceLinkItem type
     * @return the html code for a select menu
     */
    public static String getTypeSelectHtml(String selected) {
        // A null selection becomes "", which matches no type. No option is then marked selected,
        // so the browser shows the first one, "other".
        selected = (selected == null) ? "" : selected;
        String html = "<select class=\"dialogSelect\">";
        for (String type : TYPE_ENUM) {
            String sel = (type.equals(selected)) ? " selected " : "";
            // The value and the label are both the raw type string. For "video" when it is
            // selected this gives <option value="video"  selected >video</option>.
            html += "<option value=\""+type+"\" "+sel+">"+type+"</option>";
        }
        html += "</select>";
        return html;
    }

    /**
     * Return a pretty representation of the ResourceLinkItem.
     * @return a string representing the ResourceLinkItem
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // hashCode is based on content, so equal links print the same hex suffix.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToString("Url", getUrl()));
        buffer.append(objectToStringFK("Resource", getResource()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * @param obj object to compare
     * @return true if are equal
     */
    public boolean equals(Object obj) {
        // Assume it is invalid unless we can prove the contrary.
        boolean result = false;

        if (this == obj) {
          result = true;
        } else if (obj instanceof ResourceLinkItem) {
            ResourceLinkItem otherItem = (ResourceLinkItem) obj;

            // Equality rests only on url and resource. Links that differ only in id or type are
            // equal.
            if (!objectEquals(getUrl(), otherItem.getUrl())) {
                return false;
            }
            if (!objectEqualsFK(getResource(), otherItem.getResource())) {
                return false;
            }
            return true;
        }
        return result;
    }

    /**
     * Returns a hash code value for the object.
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Uses the same fields as equals. If url and resource both hash to 0, the steps are 17*37
        // = 629 and then 629*37 = 23273.
        long hash = 17L;
        hash = hash * 37L + objectHashCode(getUrl());
        hash = hash * 37L + objectHashCodeFK(getResource());
        // The remainder by Integer.MAX_VALUE keeps the long within int range before the cast. The
        // sign of hash is kept.
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Compare to another ResourceLinkItem for the purposes of ordering.
     * @param obj object to compare to
     * @return result of comparison (see String.compareTo() definition)
     */
    public int compareTo(Object obj) {

        ResourceLinkItem otherItem = (ResourceLinkItem) obj;
        int value = 0;
        // Orders by url first, then by resource. obj must be a ResourceLinkItem or the cast
        // throws.
        value = objectCompareTo(getUrl(), otherItem.getUrl());
        if (value != 0) { return value; }

        value = objectCompareToFK(getResource(), otherItem.getResource());
        if (value != 0) { return value; }

        return value;
    }



}
