package edu.cmu.pl2.item;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.helper.DemoHelper;
import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Item class for the Institution table.
 */
public class InstitutionItem
    extends Item implements Serializable, Comparable
{

    /** id. */
    private Long    id;
    /** Name. */
    private String  name;
    /** Zipcode. */
    private String  zip;
        
    /**
     * These location fields take part in equals, hashCode and compareTo along with name and zip.
     */
    private String city;
    private String state;
    private String country;
    
    /** Institution-specific JSP fragment that shows up on kickoff page (local to jsp dir). */
    private String kickoffJspfName;
        
    /** Independent flag. */
    private Boolean independent;

    /** Name of an institution. */
    public static final String SHALER = "Shaler";

    /** Name of an institution. */
    public static final String PROPEL = "Propel";
    

    /**
     * Default constructor.
     */
    public InstitutionItem() {
    }

    /**
     * Constructor.
     * 
     * @param institutionId the id of the item
     */
    public InstitutionItem(Long institutionId) {
        this.id = institutionId;
    }
    
    /** Getter for id. */
    public Comparable getId() { return this.id; }

    /** Setter for id. */
    public void setId(Long institutionId) { this.id = institutionId; }
    
    /** 
     * Getter for name.
     * 
     * @return name
     */
    public String getName() { 
    	return this.name; 
    }

    /**
     * Setter for name.
     * 
     * @param name name of the institution
     */
    public void setName(String name) { this.name = name; }

    /** 
     * Getter for zip.
     * 
     * @return zip
     */
    public String getZip() { 
    	return this.zip; 
    }

    /**
     * Setter for zip.
     * 
     * @param zip zipcode for the location of the institution
     */
    public void setZip(String zip) { this.zip = zip; }
    
    /**
     * Setter for city.
     * 
     * @param city city for the location of the institution
     */
	public void setCity(String city) {
		this.city = city;
	}

	/** 
     * Getter for city.
     * 
     * @return the city
     */
	public String getCity() {
		return city;
	}
	
	/**
     * Setter for state.
     * 
     * @param state state for the location of the institution
     */
	public void setState(String state) {
		this.state = state;
	}

	/** 
     * Getter for state.
     * 
     * @return the state
     */
	public String getState() {
		return state;
	}
	
	/**
	 * Getter for country.
	 * 
	 * @return country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * Setter for country.
	 * 
	 * @param country country for the location of the institution
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/** 
     * Getter for kickoffJspfName.
     * 
     * @return kickoffJspfName
     */
    public String getKickoffJspfName() { 
    	return this.kickoffJspfName; 
    }

    /**
     * Setter for kickoffJspfName.
     * 
     * @param kickoffJspfName name of the institution-specific kickoff JSP fragment
     * (assumes local to jsp directory)
     */
    public void setKickoffJspfName(String kickoffJspfName) { 
    	this.kickoffJspfName = kickoffJspfName; 
    }

    
    /** 
     * Getter for independent.
     * 
     * @return independent
     */
    public Boolean getIndependent() { 
    	return this.independent; 
    }

    /**
     * Setter for independent.
     * 
     * @param independent independent flag
     */
    public void setIndependent(Boolean independent) { 
    	this.independent = independent; 
    }
    
    /** 
     * Gets list of EdTechItems associated with an Institution ID.
     * 
     * @param institutionId the institution ID
     * @return List of EdTechs used
     */
    public static List<EdTechItem> getEdTechsUsed(Long institutionId) {
        // Looks up by id and delegates. If the lookup gives null, the overload below returns an
        // empty list.
        InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
        return getEdTechsUsed(institutionItem);
    }
        
    /** 
     * Gets list of EdTechItems associated with an Institution item.
     *
     * @param institutionItem the InstutionItem
     * @return List of EdTechs used
     */
    public static List<EdTechItem> getEdTechsUsed(InstitutionItem institutionItem) {
        List<EdTechItem> edTechsUsed = new ArrayList<EdTechItem>();
        // A null institution gives a new empty list. Otherwise the DAO's list is returned.
        if (institutionItem != null) {
            InstitutionDao instDao = DaoFactory.DEFAULT.getInstitutionDao();
            edTechsUsed = instDao.findEdTechsUsed(institutionItem);
        }	
        
        return edTechsUsed;
    }
    
    /** 
     * Determines whether a given Institution uses MATHia.
     * 
     * @param institutionId the institution ID
     * @return true if institution uses MATHia
     */
    public static Boolean usesMathia(Long institutionId) {
        // Same lookup as getEdTechsUsed(Long). A null result ends in false, since the list is then
        // empty.
        InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
        return usesMathia(institutionItem);
    }
    
    /** 
     * Determines whether a given Institution uses MATHia.
     * 
     * @param institutionItem the Institution item
     * @return true if institution uses MATHia
     */
    public static Boolean usesMathia(InstitutionItem institutionItem) {
        // A new Boolean is returned each call, so compare results with equals or booleanValue, not
        // ==.
        Boolean usesMathia = new Boolean(false);
        List<EdTechItem> edTechsUsed = getEdTechsUsed(institutionItem);
        for (EdTechItem edTechItem : edTechsUsed) {
            // The whole name must match, ignoring letter case. A name with extra words does not
            // match. The loop stops at the first match.
            if (edTechItem.getName().equalsIgnoreCase("MATHia") ) {
                usesMathia = new Boolean(true);
                break;
            }
        }
        
        return usesMathia;
    }
    
    /** 
     * Determines whether a given Institution uses Exact Path.
     * 
     * @param institutionId the institution ID
     * @return true if institution uses Exact Path
     */
    public static Boolean usesExactPath(Long institutionId) {
        InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
        return usesExactPath(institutionItem);
    }
    
    /** 
     * Determines whether a given Institution uses Exact Path.
     * 
     * @param institutionItem the institution item
     * @return true if institution uses Exact Path
     */
    public static Boolean usesExactPath(InstitutionItem institutionItem) {
        // Same lookup, Boolean and stop-at-first-match rules as the check above.
        Boolean usesExactPath = new Boolean(false);
        List<EdTechItem> edTechsUsed = getEdTechsUsed(institutionItem);
        for (EdTechItem edTechItem : edTechsUsed) {
            // This name contains a space, and the space must be matched exactly.
            if (edTechItem.getName().equalsIgnoreCase("Exact Path") ) {
                usesExactPath = new Boolean(true);
                break;
            }
        }
        
        return usesExactPath;
    }
    
    /** 
     * Determines whether a given Institution uses Imagine Math.
     * 
     * @param institutionId the institution ID
     * @return true if institution uses Imagine Math
     */
    public static Boolean usesImagineMath (Long institutionId) {
        InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
        return usesImagineMath(institutionItem);
    }
    
    /** 
     * Determines whether a given Institution uses Imagine Math.
     * 
     * @param institutionItem the institution info
     * @return true if institution uses Imagine Math
     */
    public static Boolean usesImagineMath (InstitutionItem institutionItem) {
        // Same whole-name, case-insensitive match as above, with a different name.
        Boolean usesImagineMath  = new Boolean(false);
        List<EdTechItem> edTechsUsed = getEdTechsUsed(institutionItem);
        for (EdTechItem edTechItem : edTechsUsed) {
            if (edTechItem.getName().equalsIgnoreCase("Imagine Math") ) {
                usesImagineMath  = new Boolean(true);
                break;
            }
        }
        
        return usesImagineMath;
    }
    
    /** 
     * Determines whether a given Institution uses ALEKS.
     * 
     * @param institutionId the institution ID
     * @return true if institution uses ALEKS
     */
    public static Boolean usesAleks(Long institutionId) {
        InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
        return usesAleks(institutionItem);
    }
    
    /** 
     * Determines whether a given Institution uses ALEKS.
     * 
     * @param institutionItem the Institution item
     * @return true if institution uses ALEKS
     */
    public static Boolean usesAleks(InstitutionItem institutionItem) {
        // Same whole-name, case-insensitive match as above, with a different name.
        Boolean usesAleks = new Boolean(false);
        List<EdTechItem> edTechsUsed = getEdTechsUsed(institutionItem);
        for (EdTechItem edTechItem : edTechsUsed) {
            if (edTechItem.getName().equalsIgnoreCase("ALEKS") ) {
                usesAleks = new Boolean(true);
                break;
            }
        }
        
        return usesAleks;
    }
    
    /** 
     * Determines whether a given Institution uses DreamBox.
     * 
     * @param institutionId the institution ID
     * @return true if institution uses DreamBox
     */
    public static Boolean usesDreamBox(Long institutionId) {
        InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
        return usesDreamBox(institutionItem);
    }
    
    /** 
     * Determines whether a given Institution uses DreamBox.
     * 
     * @param institutionItem the Institution item
     * @return true if institution uses DreamBox
     */
    public static Boolean usesDreamBox(InstitutionItem institutionItem) {
        // Same whole-name, case-insensitive match as above, with a different name.
        Boolean usesDreamBox = new Boolean(false);
        List<EdTechItem> edTechsUsed = getEdTechsUsed(institutionItem);
        for (EdTechItem edTechItem : edTechsUsed) {
            if (edTechItem.getName().equalsIgnoreCase("DreamBox") ) {
                usesDreamBox = new Boolean(true);
                break;
            }
        }
        
        return usesDreamBox;
    }
    
    /**
     * Find and return the demo institution, null if not in the DB.
     */
    public static InstitutionItem getDemoInstitution() {
        // If several institutions share the demo name, the first result is used.
        InstitutionDao iDao = DaoFactory.DEFAULT.getInstitutionDao();
        List<InstitutionItem> demoInstitutionResults = iDao.findByName(DemoHelper.DEMO_INSTITUTION);
        InstitutionItem demoInstitution = null;
        if (demoInstitutionResults != null && !demoInstitutionResults.isEmpty()) {
            demoInstitution = demoInstitutionResults.get(0);
        }
        return demoInstitution;
    }
    
    /**
     * Gets the status graphic instructions for rendering the EdTechs for this institution in JSON.
     * @return the JSONArray containing instructions on how to render these EdTechs
     */
    public JSONArray getStatusGraphicArray() {
        JSONArray statusGraphics = new JSONArray();
        // Reads through the edtech DAO for this instance, not through findEdTechsUsed. The array
        // gets one entry per edtech, in the order the DAO returns them.
        List<EdTechItem> edTechsUsed = DaoFactory.DEFAULT.getEdTechDao().findByInstitution(this);
        for (EdTechItem edTech : edTechsUsed) {
            statusGraphics.put(edTech.getStatusGraphic());
        }
        return statusGraphics;
    }
    
    /** {@inheritDoc} */
    public String toString() {
        // The independent flag is not printed. The hex part is the field-based hashCode.
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");

        buffer.append(objectToString("Id",                  getId()));
        buffer.append(objectToString("Name",                getName()));
        buffer.append(objectToString("Zip Code",            getZip()));
        buffer.append(objectToString("City",   			 	getCity()));
        buffer.append(objectToString("State",   			getState()));
        buffer.append(objectToString("Country",   			getCountry()));
        buffer.append(objectToString("Kickoff JSPF Name",   getKickoffJspfName()));

        buffer.append("]");
        return buffer.toString();
    }

    /** {@inheritDoc} */
    public boolean equals(Object obj) {
        // id and the independent flag are not compared, so two institutions differing only in
        // those are equal.
        if(this == obj) return true;
        if(obj instanceof InstitutionItem) {
            InstitutionItem otherItem = (InstitutionItem) obj;
            if(! objectEquals(getName(),                otherItem.getName()))               return false;
            if(! objectEquals(getZip(),                 otherItem.getZip()))                return false;
            if(! objectEquals(getCity(),                otherItem.getCity()))               return false;
            if(! objectEquals(getState(),               otherItem.getState()))              return false;
            if(! objectEquals(getCountry(),             otherItem.getCountry()))              return false;
            if(! objectEquals(getKickoffJspfName(),     otherItem.getKickoffJspfName()))    return false;

            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    public int hashCode() {
        // Uses the same fields as equals so equal items hash alike. The long sum is reduced modulo
        // Integer.MAX_VALUE before the cast.
        long hash = 17;
        hash = hash * 37 + objectHashCode(getName());
        hash = hash * 37 + objectHashCode(getZip());
        hash = hash * 37 + objectHashCode(getCity());
        hash = hash * 37 + objectHashCode(getState());
        hash = hash * 37 + objectHashCode(getCountry());
        hash = hash * 37 + objectHashCode(getKickoffJspfName());

        return (int) (hash % Integer.MAX_VALUE);
    }

    /** {@inheritDoc} */
    public int compareTo(Object obj) {
        // Another type throws ClassCastException. Sort order is name, zip, city, state, country,
        // then kickoff fragment name.
        InstitutionItem otherItem = (InstitutionItem) obj;

        int value = 0;
        value = objectCompareTo(getName(),              otherItem.getName());
        if(value != 0) return value;
        value = objectCompareTo(getZip(),               otherItem.getZip());
        if(value != 0) return value;
        value = objectCompareTo(getCity(),              otherItem.getCity());
        if(value != 0) return value;
        value = objectCompareTo(getState(),              otherItem.getState());
        if(value != 0) return value;
        value = objectCompareTo(getCountry(),              otherItem.getCountry());
        if(value != 0) return value;
        value = objectCompareTo(getKickoffJspfName(),   otherItem.getKickoffJspfName());
        if(value != 0) return value;

        // Always 0 here, because every field compared equal.
        return value;
    }

}
