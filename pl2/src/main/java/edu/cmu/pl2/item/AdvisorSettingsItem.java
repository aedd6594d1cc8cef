package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

/**
 * Goal defaults an advisor sets for the goals of their students. They override the
 * institution's defaults (InstitutionSettingsItem).
 */
public class AdvisorSettingsItem extends Item implements Serializable, Comparable {

    /** Database identifier. */
    private Long id;

    /** The advisor these settings belong to. */
    private AdvisorItem advisor;

    /** Default goal completion date. */
    private Date defaultGoalCompletionDate;

    /** Default goal grade. */
    private Double defaultGoalGrade;

    /** Default objective time. */
    private Double defaultObjectiveTime;

    /** Default objective proportion correct, on a 0 to 1 scale. */
    private Double defaultObjectivePropCorrect;

    /** Default objective problems completed. */
    private Integer defaultObjectiveProblemsCompleted;

    /** Default constructor. */
    public AdvisorSettingsItem() { }

    /**
     * Get the id.
     * @return the id, as a Comparable to match Item
     */
    public Comparable getId() {
        return this.id;
    }

    /**
     * Set the id.
     * @param id the id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Get the advisor.
     * @return the advisor
     */
    public AdvisorItem getAdvisor() {
        return this.advisor;
    }

    /**
     * Set the advisor.
     * @param advisor the advisor
     */
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /**
     * Get the default goal completion date.
     * @return the defaultGoalCompletionDate
     */
    public Date getDefaultGoalCompletionDate() {
        return this.defaultGoalCompletionDate;
    }

    /**
     * Set the default goal completion date.
     * @param defaultGoalCompletionDate the defaultGoalCompletionDate
     */
    public void setDefaultGoalCompletionDate(Date defaultGoalCompletionDate) {
        this.defaultGoalCompletionDate = defaultGoalCompletionDate;
    }

    /**
     * Get the default goal grade.
     * @return the defaultGoalGrade
     */
    public Double getDefaultGoalGrade() {
        return this.defaultGoalGrade;
    }

    /**
     * Set the default goal grade.
     * @param defaultGoalGrade the defaultGoalGrade
     */
    public void setDefaultGoalGrade(Double defaultGoalGrade) {
        this.defaultGoalGrade = defaultGoalGrade;
    }

    /**
     * Get the default objective time.
     * @return the defaultObjectiveTime
     */
    public Double getDefaultObjectiveTime() {
        return this.defaultObjectiveTime;
    }

    /**
     * Set the default objective time.
     * @param defaultObjectiveTime the defaultObjectiveTime
     */
    public void setDefaultObjectiveTime(Double defaultObjectiveTime) {
        this.defaultObjectiveTime = defaultObjectiveTime;
    }

    /**
     * Get the default objective prop correct.
     * @return the defaultObjectivePropCorrect
     */
    public Double getDefaultObjectivePropCorrect() {
        return this.defaultObjectivePropCorrect;
    }

    /**
     * Set the default objective prop correct.
     * @param defaultObjectivePropCorrect the defaultObjectivePropCorrect
     */
    public void setDefaultObjectivePropCorrect(Double defaultObjectivePropCorrect) {
        this.defaultObjectivePropCorrect = defaultObjectivePropCorrect;
    }

    /**
     * Get the default objective problems completed.
     * @return the defaultObjectiveProblemsCompleted
     */
    public Integer getDefaultObjectiveProblemsCompleted() {
        return this.defaultObjectiveProblemsCompleted;
    }

    /**
     * Set the default objective problems completed.
     * @param defaultObjectiveProblemsCompleted the defaultObjectiveProblemsCompleted
     */
    public void setDefaultObjectiveProblemsCompleted(Integer defaultObjectiveProblemsCompleted) {
        this.defaultObjectiveProblemsCompleted = defaultObjectiveProblemsCompleted;
    }

    /**
     * Returns a string representation of this item.
     * @return the fields of this item as a string
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Advisor", getAdvisor()));
        buffer.append(objectToString("Default Goal Completion Date", getDefaultGoalCompletionDate()));
        buffer.append(objectToString("Default Goal Grade", getDefaultGoalGrade()));
        buffer.append(objectToString("Default Objective Time", getDefaultObjectiveTime()));
        buffer.append(objectToString("Default Objective Prop Correct", getDefaultObjectivePropCorrect()));
        buffer.append(objectToString("Default Objective Problems Completed", getDefaultObjectiveProblemsCompleted()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Equality of every field but the id.
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdvisorSettingsItem)) {
            return false;
        }
        AdvisorSettingsItem otherItem = (AdvisorSettingsItem) obj;
        if (!objectEqualsFK(getAdvisor(), otherItem.getAdvisor())) {
            return false;
        }
        if (!objectEquals(getDefaultGoalCompletionDate(), otherItem.getDefaultGoalCompletionDate())) {
            return false;
        }
        if (!objectEquals(getDefaultGoalGrade(), otherItem.getDefaultGoalGrade())) {
            return false;
        }
        if (!objectEquals(getDefaultObjectiveTime(), otherItem.getDefaultObjectiveTime())) {
            return false;
        }
        if (!objectEquals(getDefaultObjectivePropCorrect(), otherItem.getDefaultObjectivePropCorrect())) {
            return false;
        }
        if (!objectEquals(getDefaultObjectiveProblemsCompleted(), otherItem.getDefaultObjectiveProblemsCompleted())) {
            return false;
        }
        return true;
    }

    /**
     * Hash code from the same fields as equals.
     * @return the hash code
     */
    public int hashCode() {
        long hash = 17;
        hash = hash * 37 + objectHashCodeFK(getAdvisor());
        hash = hash * 37 + objectHashCode(getDefaultGoalCompletionDate());
        hash = hash * 37 + objectHashCode(getDefaultGoalGrade());
        hash = hash * 37 + objectHashCode(getDefaultObjectiveTime());
        hash = hash * 37 + objectHashCode(getDefaultObjectivePropCorrect());
        hash = hash * 37 + objectHashCode(getDefaultObjectiveProblemsCompleted());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the AdvisorSettingsItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        AdvisorSettingsItem otherItem = (AdvisorSettingsItem) obj;
        int value = 0;
        value = objectCompareToFK(getAdvisor(), otherItem.getAdvisor());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getDefaultGoalCompletionDate(), otherItem.getDefaultGoalCompletionDate());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getDefaultGoalGrade(), otherItem.getDefaultGoalGrade());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getDefaultObjectiveTime(), otherItem.getDefaultObjectiveTime());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getDefaultObjectivePropCorrect(), otherItem.getDefaultObjectivePropCorrect());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getDefaultObjectiveProblemsCompleted(), otherItem.getDefaultObjectiveProblemsCompleted());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
