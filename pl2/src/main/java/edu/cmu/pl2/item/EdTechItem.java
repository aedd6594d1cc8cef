package edu.cmu.pl2.item;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.EdTechDao;
import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// available EdTech applications
/**
 * This is an Item object for the EdTech table.
 */
public class EdTechItem extends Item implements Serializable, Comparable {

    // Fields    
    private Long id;
    private String name;
    private Date lastUpdate;

    /**
     * These strings must equal the stored EdTech names exactly. Renaming one here breaks
     * getStatusGraphic for rows that still carry the old name.
     */
    public static final String MATHIA = "MATHia";         // must match edtechs name column, use getNames() for a dropdown
    public static final String EXACT_PATH = "Exact Path"; // must match edtechs name column
    public static final String IMAGINE_MATH = "Imagine Math";
    public static final String ALEKS = "ALEKS";
    public static final String DREAM_BOX = "DreamBox";

    /**
     * Insertion order here is the order getNames returns, so it fixes the order of any list built
     * from it.
     */
    private static final List EDTECH_NAMES_ENUM = new ArrayList();
    
    static {
        EDTECH_NAMES_ENUM.add(MATHIA);
        EDTECH_NAMES_ENUM.add(EXACT_PATH);
        EDTECH_NAMES_ENUM.add(IMAGINE_MATH);
        EDTECH_NAMES_ENUM.add(ALEKS);
        EDTECH_NAMES_ENUM.add(DREAM_BOX);
    }
    /**
     * Keyed by the name constants above. A name with no entry here makes getStatusGraphic return
     * null.
     */
    public static final Map<String, String> EDTECH_STATUS_GRAPHIC_MAP = new HashMap<String, String>();
    
    // The mapping of edtech names to an icon image.
    // An update is necessary when new EdTechs are added.
    static {
        EDTECH_STATUS_GRAPHIC_MAP.put(MATHIA, "/images/pl2/status_graphics/mathia.svg");
        EDTECH_STATUS_GRAPHIC_MAP.put(EXACT_PATH, "/images/pl2/status_graphics/exact_path.svg");
        EDTECH_STATUS_GRAPHIC_MAP.put(IMAGINE_MATH, "/images/pl2/status_graphics/imagine_math.svg");
        EDTECH_STATUS_GRAPHIC_MAP.put(ALEKS, "/images/pl2/status_graphics/aleks.svg");
        EDTECH_STATUS_GRAPHIC_MAP.put(DREAM_BOX, "/images/pl2/status_graphics/dream_box.svg");
    }
    // Constructors
    /** default constructor */
    public EdTechItem() {
    }

    /** constructor with edtechId */
    public EdTechItem(Long edTechId) {
        this.id = edTechId;
    }
    // Property accessors
    @Override
    public Comparable getId() {
        return this.id;
    }

    /**
     * Set the id for this item.
     * @param edTechId the id for this item
     */
    public void setId(Long edTechId) {
        this.id = edTechId;
    }

    /**
     * Get the name for this object.
     * @hibernate.property
     */    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the lastUpdate for this object.
     * @hibernate.property
     */    
    public Date getLastUpdate() {
        return lastUpdate;
    }
    /**
     * Set the last update date for this object.
     * @param lastUpdate the lastUpdate
     */      
    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Return a Map of EdTech ids and EdTech names.
     * @return the Map
     */
    public static Map<Long, String> getEdTechIdNameMap() {
        // A fresh map is built on every call, so each call reads all rows through the DAO. A null
        // result from findAll gives an empty map, not null.
        Map<Long, String> edTechIdNameMap = new HashMap<Long, String>();
        EdTechDao edTechDao = DaoFactory.DEFAULT.getEdTechDao();
        List<EdTechItem> edTechs = edTechDao.findAll();
        if (edTechs != null) {
            for (EdTechItem edTech : edTechs) {
                // The cast holds because id is only ever assigned a Long, through the constructor
                // or setId.
                edTechIdNameMap.put((Long) edTech.getId(), edTech.getName());
            }
        }
        return edTechIdNameMap;
    }
    
    /**
     * Returns an unmodifiable bound list of strings.
     * @return a list of names of educations technologies
     */
    public static List<String> getNames() {
    	// Returns a read-only view of the shared static list. Callers that try to add or remove
    	// get UnsupportedOperationException, so the list cannot be changed from outside.
    	return Collections.unmodifiableList(EDTECH_NAMES_ENUM);
    }
    
    /**
     * Get the status graphic for this EdTech's name.
     * @return the corresponding image string 
     */
    public String getStatusGraphic(){
        // Exact, case-sensitive lookup. A null name, or a name missing from the map, yields null.
        return EDTECH_STATUS_GRAPHIC_MAP.get(this.name);
    }
    
    /**
     * Override toString in the superclass.
     * This will help with debugging log failures.
     * @return the string for this object
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToString("name", getName()));
        buffer.append(objectToString("Last Update", getLastUpdate()));
        
        buffer.append("]");

        return buffer.toString();
    }
    
    /**
     * Compare this object against another object and return true for equality.
     * @param obj the object to compare to
     * @return true if they are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Equality uses name and lastUpdate only, never id. Two items with the same name and
        // lastUpdate are equal even when their ids differ. hashCode and compareTo use the same two
        // fields so the three stay consistent.
        if (this == obj) {
            return true;
        }
        if (obj instanceof EdTechItem) {
        	EdTechItem otherItem = (EdTechItem) obj;
            if (!objectEquals(getName(), otherItem.getName())) {
                return false;
            }
            if (!objectEquals(getLastUpdate(), otherItem.getLastUpdate())) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Compute the hashcode for this object.
     * @return the hashcode value
     */
    @Override
    public int hashCode() {
        // Summed as a long so the multiply does not wrap. For field hashes 1 and 2 this gives
        // (17*37+1)*37+2 = 23312. The remainder by Integer.MAX_VALUE keeps the result within int
        // range.
        long hash = 17;
        hash = hash * 37 + objectHashCode(getName());
        hash = hash * 37 + objectHashCode(getLastUpdate());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Compare this object against another object for order.
     * @param obj the object to compare this object to
     * @return zero if it is equal, a positive value if it is greater
     * and a negative value if it is less than the object passed in
     */
    @Override
    public int compareTo(Object obj) {
        // Throws ClassCastException for an argument that is not an EdTechItem. Orders by name,
        // then by lastUpdate.
        EdTechItem otherItem = (EdTechItem) obj;
        int value = 0;
        value = objectCompareTo(getName(), otherItem.getName());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getLastUpdate(), otherItem.getLastUpdate());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
