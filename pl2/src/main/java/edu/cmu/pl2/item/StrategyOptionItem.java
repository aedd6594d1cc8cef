package edu.cmu.pl2.item;

import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Item for the DB table strategy_option.
 */
public class StrategyOptionItem extends Item implements Serializable, Comparable {

    private Long id;
    private String name;
    private String description;


    /**
     * Default Constructor.
     */
    public StrategyOptionItem() {
    }

    /**
     * Build a select menu of all strategy options, sorted by name.
     * @param selectedStrategy the ID of the currently selected strategy, may be null
     * @return the html code for a select menu
     */
    public static String getStrategySelectHtml(Long selectedStrategy) {
        // Options appear in the order of the list sortMapByValue returns. Each label is looked up
        // by ID in the same map.
        Map<Long, String> strategyOptionNameMap = DtoHelper.getStrategyOptionNameMap();
        List<Long> sortedStrategyIds = DtoHelper.sortMapByValue(strategyOptionNameMap);
        // A null selection becomes -1L, so an option is marked selected only if its ID equals -1.
        selectedStrategy = (selectedStrategy == null) ? -1L : selectedStrategy;
        String strategySelect = "<select class=\"dialogSelect\" >";
        for (Long stratId : sortedStrategyIds) {
            String selected = (stratId.equals(selectedStrategy) ? " selected " : "");
            // The value attribute is unquoted and the selected text follows the ID directly. ID 5,
            // selected, with name "Quiz" gives <option value=5 selected  >Quiz</option>.
            strategySelect += "<option value=" + stratId + selected + " >" + strategyOptionNameMap.get(stratId) + "</option>";
        }
        strategySelect += "</select>";
        return strategySelect;
    }

    /**
     * Constructor takes required fields only.
     * @param strategyOptionId database ID of the StrategyOptionItem
     */
    public StrategyOptionItem(Long strategyOptionId) {
        id = strategyOptionId;
    }

    /**
     * Get the StrategyOptionItem ID.
     * @return the database-generated value, null if not stored yet
     */
    public Comparable getId() {
      return id;
    }
    
    /**
     * Set the StrategyOptionItem database ID.
     * @param strategyOptionId the database-generated value
     */
    public void setId(Long strategyOptionId) {
        id = strategyOptionId;
    }
    
    /**
     * Get the name.
     * @return the name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Set the name.
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }     

    /**
     * Get the description.
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Set the description.
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }     

    /**
     * Return a pretty representation of the StrategyOptionItem.
     * @return a string representing the StrategyOptionItem
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToString("Name", getName()));
        buffer.append(objectToString("Description", getDescription()));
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
        } else if (obj instanceof StrategyOptionItem) {
            StrategyOptionItem otherItem = (StrategyOptionItem) obj;

        // Equality uses name and description only, and both are compared case-sensitively. id is
        // ignored.
        if (!objectEquals(getName(), otherItem.getName())) {
                return false;
            }
        if (!objectEquals(getDescription(), otherItem.getDescription())) {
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
        // Uses the same fields as equals. If both hash to 0, the result is 17*37*37 = 23273.
        long hash = 17L;
        hash = hash * 37L + objectHashCode(getName());
        hash = hash * 37L + objectHashCode(getDescription());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Compare to another StrategyOptionItem for the purposes of ordering.
     * @param obj object to compare to
     * @return result of comparison (see String.compareTo() definition)
     */
    public int compareTo(Object obj) {

        StrategyOptionItem otherItem = (StrategyOptionItem) obj;
        int value = 0;
        // Both names must be non-null, because toLowerCase is called on them directly. Names that
        // differ only in case fall through to description, so compareTo can return 0 for items
        // that equals treats as different.
        value = objectCompareTo(this.getName().toLowerCase(), otherItem.getName().toLowerCase());
        if (value != 0) { return value; }

        value = objectCompareTo(getDescription(), otherItem.getDescription());
        if (value != 0) { return value; }

        return value;
    }



}
