package edu.cmu.pl2.item;

import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pslc.datashop.item.Item;
import edu.cmu.pslc.datashop.util.LogException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class represent a category for resources.
 */
public class ResourceCategoryItem extends    Item
                                  implements Serializable,
                    Comparable{

    private Long id;

    private String name;
    private String wizardQuestion;
    private String triggerResponse;

    /**
     * isValidTriggerResponse checks against this list, not the constants below. A new response
     * must be added both here and as a constant.
     */
    public static final ArrayList<String> TRIGGER_RESPONSE_ENUM = new ArrayList<String>();
    static {
        TRIGGER_RESPONSE_ENUM.add("yes");
        TRIGGER_RESPONSE_ENUM.add("no");
        TRIGGER_RESPONSE_ENUM.add("not_considered");
    }

    public static final String TRIGGER_RESPONSE_YES = "yes";
    public static final String TRIGGER_RESPONSE_NO = "no";
    public static final String TRIGGER_RESPONSE_NOT_CONSIDERED = "not_considered";

    /**
     * Get a select menu with all resource categories grouped by strategy.
     * @param selectedStrategy the strategy to select
     * @param selectedCategory the resource category to select
     * @return String the select menu html
     */
    public static String getCategorySelectHtml(Long selectedStrategy, Long selectedCategory) {
        // Builds one select per strategy, in the map's key iteration order. The "selected" marker
        // is written into the select's class attribute, not as an attribute of its own.
        Map<StrategyOptionItem, List<ResourceCategoryItem>> stratCatMap = DtoHelper.getStrategyResourceCategoryMap();

        String categorySelect = "<div class=\"category-select\">";

        // if there is no strategy being selected,
        //  select the first one
        int i = 0;

        for (StrategyOptionItem strategyItem : stratCatMap.keySet()) {
            Long stratId = (Long)strategyItem.getId();
            // With a strategy given, i is never incremented and only the matching strategy is
            // marked. With null, only the first strategy is marked, because i++ is 0 only on that
            // first pass. A given id that matches no strategy marks none.
            String selectedStrat = !stratId.equals(selectedStrategy)
                                    && (selectedStrategy != null || i++ != 0)
                    ? ""
                    : " selected ";

            categorySelect += "<select strategyId=\"" + strategyItem.getId()
                    + "\" class=\"dialogSelect " + selectedStrat + "\" >";

            List<ResourceCategoryItem> categories = stratCatMap.get(strategyItem);
            // Sorts the list held in the map in place, by name, then wizard question, then trigger
            // response.
            Collections.sort(categories);
            for (ResourceCategoryItem categoryItem : categories) {
                Long catId = (Long)categoryItem.getId();
                // A null selectedCategory never equals an id, so no option is preselected.
                String selectedCat = catId.equals(selectedCategory)
                        ? " selected "
                        : "";

                categorySelect += "<option value=" + catId + selectedCat + " >"
                        + categoryItem.getName() + "</option>";
            }

            categorySelect += "</select>";
        }

        categorySelect += "</div>";

        return categorySelect;
    }

    /* MUTATORS */

    /**
     * Getter for property id.
     * @return Value of property id.
     */
    public Comparable getId() {
        return this.id;
    }

    /**
     * Setter for property id.
     * @param id New value of property id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Getter for property name.
     * @return Value of property name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Setter for property name.
     * @param name New value of property name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter for property wizardQuestion.
     * @return Value of property wizardQuestion.
     */
    public String getWizardQuestion() {
        return this.wizardQuestion;
    }

    /**
     * Setter for property wizardQuestion.
     * @param wizardQuestion New value of property wizardQuestion.
     */
    public void setWizardQuestion(String wizardQuestion) {
        this.wizardQuestion = wizardQuestion;
    }

    /**
     * Getter for property triggerResponse.
     * @return Value of property triggerResponse.
     */
    public String getTriggerResponse() {
        return triggerResponse;
    }

    /**
     * The check is exact and case-sensitive, and null is never valid here.
     */
    public static boolean isValidTriggerResponse(String triggerResponse) {
        if (TRIGGER_RESPONSE_ENUM.contains(triggerResponse)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Setter for property triggerResponse.
     * @param triggerResponse New value of property triggerResponse.
     */
    public void setTriggerResponse(String triggerResponse) {
        // Null is accepted and clears the value. Any other value outside TRIGGER_RESPONSE_ENUM
        // throws LogException.
        if (triggerResponse != null && !isValidTriggerResponse(triggerResponse)) {
            throw new LogException("Problem invalid triggerResponse : " + triggerResponse);
        }
        this.triggerResponse = triggerResponse;
    }

    /**
     * Generate a verbose debugging string.
     * @return String the info string
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToString("Name", getName()));
        buffer.append(objectToString("Wizard Question", getWizardQuestion()));
        buffer.append(objectToString("Trigger Response", getTriggerResponse()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Test equality of two ResourceCategoryItems.
     * @param obj the object to compare to
     * @return boolean is equal
     */
    public boolean equals(Object obj) {
        // The id is ignored, so categories with the same name, question and response are equal.
        if (this == obj) {
            return true;
        }

        if (obj instanceof ResourceCategoryItem) {
            ResourceCategoryItem otherItem = (ResourceCategoryItem) obj;
            if (!objectEquals(getName(), otherItem.getName())) {
                return false;
            }
            if (!objectEquals(getWizardQuestion(), otherItem.getWizardQuestion())) {
                return false;
            }
            if (!objectEquals(getTriggerResponse(), otherItem.getTriggerResponse())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Generate a hash code based on values of this ResourceCategoryItem.
     * @return int the hash code
     */
    public int hashCode() {
        long hash = 17;
        hash = hash * 37 + objectHashCode(getName());
        hash = hash * 37 + objectHashCode(getWizardQuestion());
        hash = hash * 37 + objectHashCode(getTriggerResponse());
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * Name comes first, which sets the option order in getCategorySelectHtml. Any argument of
     * another type throws ClassCastException.
     */
    public int compareTo(Object obj){
        ResourceCategoryItem otherItem = (ResourceCategoryItem)obj;
        int value = 0;
        value = objectCompareTo(getName(), otherItem.getName());
        if(value != 0){
            return value;
        }
        value = objectCompareTo(getWizardQuestion(), otherItem.getWizardQuestion());
        if(value != 0){
            return value;
        }
        value = objectCompareTo(getTriggerResponse(), otherItem.getTriggerResponse());
        if(value != 0){
            return value;
        }
        return value;
    }

}
