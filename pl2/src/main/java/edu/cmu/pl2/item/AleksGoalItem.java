package edu.cmu.pl2.item;

import edu.cmu.pl2.dao.AdvisorSettingsDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.InstitutionSettingsDao;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pslc.datashop.item.Item;
import edu.cmu.pslc.datashop.util.LogException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Item which defines an ALEKS goal for a student.
 */
public class AleksGoalItem extends Item implements Serializable, Comparable, EdTechGoal {

// Instance Variables ---------------------------------------------------------

    /** Item Identifier. */
    private Long id;

    /** Student. */
    private PL2StudentItem student;

    /** Advisor. */
    private AdvisorItem advisor;

    /** Date Set. */
    private Date dateSet;

    /** Goal Grade. */
    private Double goalGrade;

    /** Goal Completion Date. */
    private Date goalCompletionDate;

    /** Valid values of the objective units. */
    private static final ArrayList OBJECTIVE_UNITS_ENUM = new ArrayList();
    /**
     * This is the only unit in OBJECTIVE_UNITS_ENUM, so it is the only non-null value
     * setObjectiveUnits accepts.
     */
    public static final String OBJECTIVE_UNITS_PER_WEEK = "per_week";

    static {
        // A unit added here is not added to OBJECTIVE_UNITS_TO_DAYS_MAP; that map is filled
        // separately below.
        OBJECTIVE_UNITS_ENUM.add(OBJECTIVE_UNITS_PER_WEEK);
    }

    /** Map objective units to days. */
    public static final HashMap<String, Double> OBJECTIVE_UNITS_TO_DAYS_MAP;

    static {
        OBJECTIVE_UNITS_TO_DAYS_MAP = new HashMap<String, Double>();
        // One per_week unit spans 7 days.
        OBJECTIVE_UNITS_TO_DAYS_MAP.put(OBJECTIVE_UNITS_PER_WEEK, new Double(7));
    }

    /** Objective Units - null values can exist in this field. */
    private String objectiveUnits;

    /** Objective Time. */
    private Double objectiveTime;

    /** Objective Percent Learned. */
    private Double objectivePctLearned;

    /** Objective Topics Attempted. */
    private Integer objectiveTopicsAttempted;

    /** Objective Topics Learned. */
    private Integer objectiveTopicsLearned;

// Constructors ---------------------------------------------------------------

    /**
     * Default constructor.
     */
    public AleksGoalItem() {
    }

    /**
     * Convenience constructor.
     * @param goalId the goal id
     */
    public AleksGoalItem(Long goalId) {
        // Only the id is set; every other field stays null.
        this.id = goalId;
    }

// Accessor Methods -----------------------------------------------------------

    /**
     * @see edu.cmu.pslc.datashop.item.DataShopItem#getId()
     * @return id
     */
    public Comparable getId() {
        return id;
    }

    /**
     * @see edu.cmu.pslc.datashop.item.DataShopItem#setId(java.lang.Long)
     * @param goalId the goal id
     */
    public void setId(Long goalId) {
        this.id = goalId;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechGoal#getStudent()
     * @return student
     */
    public PL2StudentItem getStudent() {
        return student;
    }
    /**
     * @see edu.cmu.pl2.item.EdTechGoal#setStudent(PL2StudentItem)
     * @param student the student
     */
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechGoal#getAdvisor()
     * @return advisor
     */
    public AdvisorItem getAdvisor() {
        return advisor;
    }
    /**
     * @see edu.cmu.pl2.item.EdTechGoal#setAdvisor(AdvisorItem)
     * @param advisor the advisor
     */
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechGoal#getDateSet()
     * @return date set
     */
    public Date getDateSet() {
        return dateSet;
    }
    /**
     * @see edu.cmu.pl2.item.EdTechGoal#setDateSet(java.util.Date)
     * @param dateSet the date set
     */
    public void setDateSet(Date dateSet) {
        this.dateSet = dateSet;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechGoal#getGoalGrade()
     * @return goalGrade
     */
    public Double getGoalGrade() {
        return goalGrade;
    }
    /**
     * @see edu.cmu.pl2.item.EdTechGoal#setGoalGrade(java.lang.Double)
     * @param goalGrade the goal grade
     */
    public void setGoalGrade(Double goalGrade) {
        this.goalGrade = goalGrade;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechGoal#getGoalCompletionDate()
     * @return goal completion date
     */
    public Date getGoalCompletionDate() {
        return goalCompletionDate;
    }
    /**
     * @see edu.cmu.pl2.item.EdTechGoal#setGoalCompletionDate(java.util.Date)
     * @param goalCompletionDate the goal completion date
     */
    public void setGoalCompletionDate(Date goalCompletionDate) {
        this.goalCompletionDate = goalCompletionDate;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechGoal#getObjectiveUnits()
     * @return string
     */
    public String getObjectiveUnits() {
        return objectiveUnits;
    }

    /**
     * Checks if a value is valid for the ENUM values of objective units.
     * @param objectiveUnits the value to check
     * @return boolean of true/false for valid/invalid
     */
    public static boolean isValidObjectiveUnit(String objectiveUnits) {
        // ArrayList.contains uses equals, so matching is case-sensitive and null is never valid
        // here. The setter handles null before calling this.
        if (OBJECTIVE_UNITS_ENUM.contains(objectiveUnits)) {
            return true;
        }
        return false;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechGoal#setObjectiveUnits(String)
     * @param objectiveUnits the objective units
     */
    public void setObjectiveUnits(String objectiveUnits) {
        // Null is accepted and clears the units. Any other value must be in OBJECTIVE_UNITS_ENUM;
        // otherwise a LogException is thrown and the field keeps its old value.
        if (objectiveUnits != null && !isValidObjectiveUnit(objectiveUnits)) {
            throw new LogException("Problem invalid objectiveUnits : " + objectiveUnits);
        }
        this.objectiveUnits = objectiveUnits;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechGoal#getObjectiveTime()
     * @return Double of the objectiveTime
     */
    public Double getObjectiveTime() {
        return objectiveTime;
    }

    /**
     * @see edu.cmu.pl2.item.EdTechGoal#setObjectiveTime(Double)
     * @param objectiveTime the objective time
     */
    public void setObjectiveTime(Double objectiveTime) {
        this.objectiveTime = objectiveTime;
    }

    /**
     * Get the objective percent learned.
     * @return the objective percent learned
     */
    public Double getObjectivePctLearned() {
        return objectivePctLearned;
    }

    /**
     * Set the objective percent learned.
     * @param objPctLearned the objective percent learned
     */
    public void setObjectivePctLearned(Double objPctLearned) {
        this.objectivePctLearned = objPctLearned;
    }

    /**
     * Get the objective topics attempted.
     * @return the objective topics attempted
     */
    public Integer getObjectiveTopicsAttempted() {
        return objectiveTopicsAttempted;
    }

    /**
     * Set the objective topics attempted.
     * @param objTopicsAttempted the objective topics attempted
     */
    public void setObjectiveTopicsAttempted(Integer objTopicsAttempted) {
        this.objectiveTopicsAttempted = objTopicsAttempted;
    }

    /**
     * Get the objective topics learned.
     * @return the objective topics learned
     */
    public Integer getObjectiveTopicsLearned() {
        return objectiveTopicsLearned;
    }

    /**
     * Set the objective topics learned.
     * @param objTopicsLearned the objective topics learned
     */
    public void setObjectiveTopicsLearned(Integer objTopicsLearned) {
        this.objectiveTopicsLearned = objTopicsLearned;
    }

// Other Methods --------------------------------------------------------------

    /**
     * Initialize a default goal, for a view of blank data.
     * @param user the PL2 user the goal is for
     * @return a default goal
     */
    public static AleksGoalItem getDefaultGoal(PL2UserItem user) {
        // The returned goal has no id, student, advisor, date set, goal grade or topics learned;
        // only the objective fields and the completion date are filled.
        AleksGoalItem defaultGoal = new AleksGoalItem();

        // set ultimate defaults
        defaultGoal.setObjectiveTime(new Double(30));
        defaultGoal.setObjectiveTopicsAttempted(new Integer(15));
        defaultGoal.setObjectivePctLearned(new Double(0.65));
        defaultGoal.setObjectiveUnits(AleksGoalItem.OBJECTIVE_UNITS_PER_WEEK);
        // This is called before the null check below, so it receives the user as given, null
        // included.
        Date currDate = ServletHelper.getCurrentDate(user);
        Calendar cal = Calendar.getInstance();
        cal.setTime(currDate);
        // The completion date defaults to 60 calendar days after the user's current date. Calendar
        // carries the count across month and year ends.
        cal.add(Calendar.DATE, 60);
        defaultGoal.setGoalCompletionDate(cal.getTime());

        // With a null user only the built-in defaults apply and no DAO is called. Otherwise the
        // advisor is reloaded by id and the institution through that advisor. With no advisor,
        // both stay null and are still passed to the settings lookups below.
        if (user != null) {
            // potential selected advisor
            AdvisorItem advisorItem = (user.getAdvisor() != null)
                    ? DaoFactory.DEFAULT.getAdvisorDao().get((Long) user.getAdvisor().getId())
                    : null;

            // potential selected institution
            InstitutionItem institutionItem =
                    (advisorItem != null)
                    ? DaoFactory.DEFAULT.getInstitutionDao().get((Long) advisorItem.getInstitution().getId())
                    : null;

            // institution defaults basis found, if any
            InstitutionSettingsDao instSettingsDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();
            // Institution settings are applied before advisor settings, so for each field an
            // advisor value wins over an institution value, which wins over the built-in defaults
            // above. Only the first settings row in each list is used; any further rows are
            // ignored.
            List<InstitutionSettingsItem> instSettingsItems =
                instSettingsDao.findByInstitution(institutionItem);
            if ((instSettingsItems != null) && (instSettingsItems.size() > 0)) {
                InstitutionSettingsItem instSettings = instSettingsItems.get(0);
                Date defaultCompletionDate = instSettings.getDefaultGoalCompletionDate();
                Double defaultTime = instSettings.getDefaultObjectiveTime();
                // The settings use other names for these values: prop correct fills percent
                // learned, and problems completed fills topics attempted.
                Double defaultPProblemsCorrect = instSettings.getDefaultObjectivePropCorrect();
                Integer defaultProblemsCompleted = instSettings.getDefaultObjectiveProblemsCompleted();
                // The completion date only has to be non-null to replace the 60-day default.
                if (defaultCompletionDate != null) {
                    defaultGoal.setGoalCompletionDate(defaultCompletionDate);
                }
                // Null or non-positive numbers leave the earlier value in place. For example, an
                // institution time of 45 and an advisor time of 0 give an objective time of 45,
                // not 0.
                if (defaultTime != null && defaultTime > 0) {
                    defaultGoal.setObjectiveTime(defaultTime);
                }
                if (defaultProblemsCompleted != null && defaultProblemsCompleted > 0) {
                    defaultGoal.setObjectiveTopicsAttempted(defaultProblemsCompleted);
                }
                if (defaultPProblemsCorrect != null && defaultPProblemsCorrect > 0) {
                    defaultGoal.setObjectivePctLearned(defaultPProblemsCorrect);
                }
            }

            // advisor defaults basis found, if any
            AdvisorSettingsDao advSettingsDao = DaoFactory.DEFAULT.getAdvisorSettingsDao();
            // This runs whether or not the institution had settings. An advisor row overrides
            // field by field under the same null and positive checks.
            List<AdvisorSettingsItem> advSettingsItems = advSettingsDao.findByAdvisor(advisorItem);
            if ((advSettingsItems != null) && (advSettingsItems.size() > 0)) {
                AdvisorSettingsItem advSettings = advSettingsItems.get(0);
                Date defaultCompletionDate = advSettings.getDefaultGoalCompletionDate();
                Double defaultTime = advSettings.getDefaultObjectiveTime();
                Double defaultPProblemsCorrect = advSettings.getDefaultObjectivePropCorrect();
                Integer defaultProblemsCompleted = advSettings.getDefaultObjectiveProblemsCompleted();
                if (defaultCompletionDate != null) {
                    defaultGoal.setGoalCompletionDate(defaultCompletionDate);
                }
                if (defaultTime != null && defaultTime > 0) {
                    defaultGoal.setObjectiveTime(defaultTime);
                }
                if (defaultProblemsCompleted != null && defaultProblemsCompleted > 0) {
                    defaultGoal.setObjectiveTopicsAttempted(defaultProblemsCompleted);
                }
                if (defaultPProblemsCorrect != null && defaultPProblemsCorrect > 0) {
                    defaultGoal.setObjectivePctLearned(defaultPProblemsCorrect);
                }
            }
        }

        return defaultGoal;
    }

    /**
     * Default toString method.
     * @return string representation of this object
     */
    @Override
    public String toString() {
        // The hex code comes from this item's field-based hashCode, not an identity hash, so equal
        // goals print the same code.
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(this.hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", this.getId()));
        buffer.append(objectToStringFK("Student", this.getStudent()));
        buffer.append(objectToStringFK("Advisor", this.getAdvisor()));
        buffer.append(objectToString("Date Set", this.getDateSet()));
        buffer.append(objectToString("Goal Grade", this.getGoalGrade()));
        buffer.append(objectToString("Goal Completion Date", this.getGoalCompletionDate()));
        buffer.append(objectToString("Objective Units", this.getObjectiveUnits()));
        buffer.append(objectToString("Objective Time", this.getObjectiveTime()));
        buffer.append(objectToString("Objective Percent Learned", this.getObjectivePctLearned()));
        buffer.append(objectToString("Objective Topics Attempted", this.getObjectiveTopicsAttempted()));
        buffer.append(objectToString("Objective Topics Learned", this.getObjectiveTopicsLearned()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Override the default equals method.
     * @param obj the object to compare to
     * @return boolean
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        // The id is not compared, so two goals with equal fields but different ids are equal.
        // hashCode and compareTo leave the id out in the same way.
        if (obj instanceof AleksGoalItem) {
            AleksGoalItem otherItem = (AleksGoalItem)obj;
            if (!objectEqualsFK(this.getStudent(), otherItem.getStudent())) { return false; }
            if (!objectEqualsFK(this.getAdvisor(), otherItem.getAdvisor())) { return false; }
            if (!objectEquals(this.getDateSet(), otherItem.getDateSet())) { return false; }
            if (!objectEquals(this.getGoalGrade(), otherItem.getGoalGrade())) { return false; }
            if (!objectEquals(this.getGoalCompletionDate(), otherItem.getGoalCompletionDate())) { return false; }
            if (!objectEquals(this.getObjectiveUnits(), otherItem.getObjectiveUnits())) { return false; }
            if (!objectEquals(this.getObjectiveTime(), otherItem.getObjectiveTime())) { return false; }
            if (!objectEquals(this.getObjectivePctLearned(), otherItem.getObjectivePctLearned()))
            { return false; }
            if (!objectEquals(this.getObjectiveTopicsAttempted(), otherItem.getObjectiveTopicsAttempted()))
            { return false; }
            if (!objectEquals(this.getObjectiveTopicsLearned(), otherItem.getObjectiveTopicsLearned()))
            { return false; }
            return true;
        }
        return false;
    }

    /**
     * Override the default hashCode method.
     * @return int
     */
    @Override
    public int hashCode() {
        // This combines the same fields as equals: start at 17, then for each field multiply by 37
        // and add its hash. The first step gives 17 * 37 = 629 plus the student hash. The running
        // value is a long; the remainder by Integer.MAX_VALUE keeps the cast within int range.
        // Changing any field changes the hash, so a goal should not be mutated while it is held in
        // a hash set or map.
        long hash = 17;
        hash = (hash * 37) + objectHashCodeFK(getStudent());
        hash = (hash * 37) + objectHashCodeFK(getAdvisor());
        hash = (hash * 37) + objectHashCode(getDateSet());
        hash = (hash * 37) + objectHashCode(getGoalGrade());
        hash = (hash * 37) + objectHashCode(getGoalCompletionDate());
        hash = (hash * 37) + objectHashCode(getObjectiveUnits());
        hash = (hash * 37) + objectHashCode(getObjectiveTime());
        hash = (hash * 37) + objectHashCode(getObjectivePctLearned());
        hash = (hash * 37) + objectHashCode(getObjectiveTopicsAttempted());
        hash = (hash * 37) + objectHashCode(getObjectiveTopicsLearned());
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * Override the default compareTo method.
     * @param obj the object to compare to
     * @return int
     */
    public int compareTo(Object obj) {
        // An argument that is not an AleksGoalItem throws ClassCastException. Fields are compared
        // in this order: student, advisor, date set, goal grade, completion date, units, time,
        // percent learned, topics attempted, topics learned. The first nonzero result decides.
        AleksGoalItem otherItem = (AleksGoalItem)obj;
        int value = 0;

        value = objectCompareToFK(getStudent(), otherItem.getStudent());
        if (value != 0) {
            return value;
        }

        value = objectCompareToFK(getAdvisor(), otherItem.getAdvisor());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getDateSet(), otherItem.getDateSet());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getGoalGrade(), otherItem.getGoalGrade());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getGoalCompletionDate(), otherItem.getGoalCompletionDate());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getObjectiveUnits(), otherItem.getObjectiveUnits());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getObjectiveTime(), otherItem.getObjectiveTime());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getObjectivePctLearned(), otherItem.getObjectivePctLearned());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getObjectiveTopicsAttempted(), otherItem.getObjectiveTopicsAttempted());
        if (value != 0) {
            return value;
        }

        value = objectCompareTo(getObjectiveTopicsLearned(), otherItem.getObjectiveTopicsLearned());
        if (value != 0) {
            return value;
        }

        // Every field compared equal, so value is 0 here.
        return value;
    }
}
