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
 * Class DreamBoxGoalItem.java is a data item object for a student's DreamBox goal.
 */
public class DreamBoxGoalItem extends Item implements Serializable, Comparable, EdTechGoal {

    /** ID for the item. */
    private Long id;

    /** The value of the studentId field. */
    private PL2StudentItem student;
    
    /** The value of the advisorId field. */
    private AdvisorItem advisor;
    
    /** The value of the dateSet field. */
    private Date dateSet;
    
    /** The value of the goalGrade field. */
    private Double goalGrade;
    
    /** The value of the goalCompletionDate field. */
    private Date goalCompletionDate;
    
    /** The Enum values for units for the objectiveTime field. */
    private static final ArrayList OBJECTIVE_UNITS_ENUM = new ArrayList();

    /** per week. */
    public  static final String OBJECTIVE_UNITS_PER_WEEK = "per_week";

    /** Maps each objective unit to its length in days. */
    public  static final HashMap<String, Double> OBJECTIVE_UNITS_TO_DAYS_MAP;


    static {
        // This list is the only thing isValidObjectiveUnit checks. A new unit must be added here
        // and also given a length in the days map below.
        OBJECTIVE_UNITS_ENUM.add(OBJECTIVE_UNITS_PER_WEEK);

        OBJECTIVE_UNITS_TO_DAYS_MAP = new HashMap<String, Double>();
        // A per_week objective covers 7 days.
        OBJECTIVE_UNITS_TO_DAYS_MAP.put(OBJECTIVE_UNITS_PER_WEEK, new Double(7));
    }

    /** The value of the objectiveUnits field. */
    private String objectiveUnits;
    
    /** The value of the objectiveTime field. */
    private Double objectiveTime;

    /** The value of the objectiveGradeLevelGrowth field. */
    private Double objectiveGradeLevelGrowth;
    
    /** The value of the objectiveLessonsCompleted field. */
    private Integer objectiveLessonsCompleted;

    /** Default Constructor. */
    public DreamBoxGoalItem() { }


    /**
     * Constructor with ID.
     * @param goalId the ID.
     */
    public DreamBoxGoalItem(Long goalId) {
        this.id = goalId;
    }

    /**
     * Get the ID of this object.
     * @return the ID
     */ 
    public Comparable getId() {
        return this.id;
    }

    /**
     * Set the ID of this object.
     * @param goalId the ID
     */ 
    public void setId(Long goalId) {
        this.id = goalId;
    }

    /** Get the student. @return the PL2StudentItem */
    public PL2StudentItem getStudent() { return student; }

    /** Set the student. @param student the  PL2StudentItem */
    public void setStudent(PL2StudentItem student) { this.student = student; }


    public AdvisorItem getAdvisor() { return advisor;}

    public void setAdvisor(AdvisorItem advisor) { this.advisor = advisor; }


    /** Get the dateSet. @return the Date */
    public Date getDateSet() { return dateSet; }

    /** Set the dateSet. @param dateSet the  Date */
    public void setDateSet(Date dateSet) { this.dateSet = dateSet; }


    /** Get the goalGrade. @return the Double */
    public Double getGoalGrade() { return goalGrade; }

    /** Set the goalGrade. @param goalGrade the  Double */
    public void setGoalGrade(Double goalGrade) { this.goalGrade = goalGrade; }


    /** Get the goalCompletionDate. @return the Date */
    public Date getGoalCompletionDate() { return goalCompletionDate; }

    /** Set the goalCompletionDate. @param goalCompletionDate the  Date */
    public void setGoalCompletionDate(Date goalCompletionDate) { this.goalCompletionDate = goalCompletionDate; }

    
    /** Get the objective units. @return the unit value */
    public String getObjectiveUnits() { return this.objectiveUnits; }

    /**
     * Check the supposed objectivesUnit String.
     * @param objectivesUnit the objectivesUnit value
     * @return true or false if the objectivesUnit String is valid
     */
    public static boolean isValidObjectiveUnit(String objectivesUnit) {
        // The list holds no null, so null is reported as invalid here, even though
        // setObjectiveUnits accepts it.
        if (OBJECTIVE_UNITS_ENUM.contains(objectivesUnit)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the objectivesUnit value, must be one of the valid choices:
     * Only currently available is per_week.
     * @param objectivesUnit the objective units value
     */
    public void setObjectiveUnits(String objectivesUnit) {
        // Null skips validation, so the units can be cleared. Any other string not in the enum
        // list throws LogException, and the field keeps its old value.
        if ((objectivesUnit != null)) {
            if (!isValidObjectiveUnit(objectivesUnit)) {
                throw new LogException("Problem invalid objectiveUnits : " + objectivesUnit);
            }
        }
        this.objectiveUnits = objectivesUnit;
    }

    
    /** Get the objectiveTime. @return the Double */
    public Double getObjectiveTime() { return objectiveTime; }

    /** Set the objectiveTime. @param objectiveTime the  Double */
    public void setObjectiveTime(Double objectiveTime) { this.objectiveTime = objectiveTime; }

    
    /** Get the objectiveGradeLevelGrowth. @return the Double */
    public Double getObjectiveGradeLevelGrowth() { return objectiveGradeLevelGrowth; }

    /** Set the objectiveGradeLevelGrowth. @param in the  Double */
    public void setObjectiveGradeLevelGrowth(Double in) { this.objectiveGradeLevelGrowth = in; }


    /** Get the objectiveLessonsCompleted. @return the Integer */
    public Integer getObjectiveLessonsCompleted() { return objectiveLessonsCompleted; }

    /** Set the objectiveLessonsCompleted. @param in the  Integer */
    public void setObjectiveLessonsCompleted(Integer in) { this.objectiveLessonsCompleted = in; }

    /**
     * Build the default goal for a user, overridden by institution settings
     * and then by advisor settings where present.
     * @param user the user
     * @return the default goal
     */
    public static DreamBoxGoalItem getDefaultGoal(PL2UserItem user) {
        DreamBoxGoalItem defaultGoal = new DreamBoxGoalItem();            

        // Built-in defaults are set first, so institution and then advisor settings only overwrite
        // the fields they supply: time 30, 15 lessons, 0.3 grade-level growth, per_week.
        defaultGoal.setObjectiveTime(Double.valueOf("30"));
        defaultGoal.setObjectiveLessonsCompleted(Integer.valueOf("15"));
        defaultGoal.setObjectiveGradeLevelGrowth(Double.valueOf("0.3"));
        defaultGoal.setObjectiveUnits(DreamBoxGoalItem.OBJECTIVE_UNITS_PER_WEEK);

        // Built-in default completion date: 60 days from now
        Date currentDate = ServletHelper.getCurrentDate(user);
        // Calendar.add rolls over month and year ends. For example, Jan 15 plus 60 days gives Mar
        // 16 in a non-leap year.
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.add(Calendar.DATE, 60);
        defaultGoal.setGoalCompletionDate(cal.getTime());

        // lookup advisor info
        if (user != null) {
            // A user without an advisor leaves advisorItem null. The institution is reached only
            // through the advisor, so it is null as well.
            AdvisorItem advisorItem = (user.getAdvisor() != null ? DaoFactory.DEFAULT.getAdvisorDao().get((Long)user.getAdvisor().getId()) : null);
            InstitutionItem institutionItem = (advisorItem != null ? DaoFactory.DEFAULT.getInstitutionDao().get((Long)advisorItem.getInstitution().getId()) : null);
            
            // INSTITUTION SETTINGS REPLACE DEFAULTS
            InstitutionSettingsDao settingsDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();
            // This lookup runs even when institutionItem is null.
            List<InstitutionSettingsItem> settingsItems = settingsDao.findByInstitution(institutionItem);
            // Only the first settings row is used. A null or empty result leaves the defaults
            // unchanged.
            if (settingsItems != null && settingsItems.size() > 0) {
                InstitutionSettingsItem settings = settingsItems.get(0);
                Date defaultGoalCompletionDate   = settings.getDefaultGoalCompletionDate();
                Double defaultTime               = settings.getDefaultObjectiveTime();
                // The prop-correct setting supplies grade-level growth, and problems-completed
                // supplies lessons completed.
                Double defaultGradeLevelGrowth        = settings.getDefaultObjectivePropCorrect();
                Integer setObjectiveLessonsCompleted   = settings.getDefaultObjectiveProblemsCompleted();
                // Any non-null completion date replaces the current one. It is not compared with
                // the current date.
                if (defaultGoalCompletionDate != null) {
                    defaultGoal.setGoalCompletionDate(defaultGoalCompletionDate);
                }
                // Zero or negative settings are ignored rather than clearing the value, so a
                // default is never replaced by a non-positive number.
                if (defaultTime != null && defaultTime > 0) {
                    defaultGoal.setObjectiveTime(defaultTime);
                }
                if (setObjectiveLessonsCompleted != null && setObjectiveLessonsCompleted > 0) {
                    defaultGoal.setObjectiveLessonsCompleted(setObjectiveLessonsCompleted);
                }
                if (defaultGradeLevelGrowth != null && defaultGradeLevelGrowth > 0) {
                    defaultGoal.setObjectiveGradeLevelGrowth(defaultGradeLevelGrowth);
                }
            }
            
            // ADVISOR SETTINGS REPLACE EVERYTHING
            AdvisorSettingsDao advisorSettingsDao = DaoFactory.DEFAULT.getAdvisorSettingsDao();
            // Applied after the institution step, so each positive, non-null advisor value wins.
            // Fields the advisor leaves null or non-positive keep the institution or built-in
            // value. This lookup runs even when advisorItem is null.
            List<AdvisorSettingsItem> advisorSettingsItems = advisorSettingsDao.findByAdvisor(advisorItem);
            if (advisorSettingsItems != null && advisorSettingsItems.size() > 0) {
                AdvisorSettingsItem settings = advisorSettingsItems.get(0);
                Date defaultGoalCompletionDate   = settings.getDefaultGoalCompletionDate();
                Double defaultTime               = settings.getDefaultObjectiveTime();
                Double defaultGradeLevelGrowth   = settings.getDefaultObjectivePropCorrect();
                Integer setObjectiveLessonsCompleted   = settings.getDefaultObjectiveProblemsCompleted();
                if (defaultGoalCompletionDate != null) {
                    defaultGoal.setGoalCompletionDate(defaultGoalCompletionDate);
                }
                if (defaultTime != null && defaultTime > 0) {
                    defaultGoal.setObjectiveTime(defaultTime);
                }
                if (setObjectiveLessonsCompleted != null && setObjectiveLessonsCompleted > 0) {
                    defaultGoal.setObjectiveLessonsCompleted(setObjectiveLessonsCompleted);
                }
                if (defaultGradeLevelGrowth != null && defaultGradeLevelGrowth > 0) {
                    defaultGoal.setObjectiveGradeLevelGrowth(defaultGradeLevelGrowth);
                }
            }
        }
        // Student, advisor, dateSet and goalGrade stay null here, and objective units stay
        // per_week.
        return defaultGoal;
    }

    /**
     * produce a text representation of this object
     * @return a loggable/readable String
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        // The id is printed here, although equals, hashCode and compareTo ignore it.
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToStringFK("Advisor", getAdvisor()));
        buffer.append(objectToString("Date Set", getDateSet()));
        buffer.append(objectToString("Goal Grade", getGoalGrade()));
        buffer.append(objectToString("Goal Completion Date", getGoalCompletionDate()));
        buffer.append(objectToString("Objective Units", getObjectiveUnits()));
        buffer.append(objectToString("Objective Time", getObjectiveTime()));
        buffer.append(objectToString("Objective GradeLevel Growth", getObjectiveGradeLevelGrowth()));
        buffer.append(objectToString("Objective Lessons Completed", getObjectiveLessonsCompleted()));
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Check the equality of this object with another object.
     * @return boolean true if the other object is "equal to" this object
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof DreamBoxGoalItem) {
            DreamBoxGoalItem otherItem = (DreamBoxGoalItem) obj;

            // The id is not compared, so two stored goals with identical field values are equal.
            // The same fields appear in hashCode and compareTo.
            if (!objectEqualsFK(this.getStudent(), otherItem.getStudent())) { return false; }
            if (!objectEqualsFK(this.getAdvisor(), otherItem.getAdvisor())) { return false; }
            if (!objectEquals(this.getDateSet(), otherItem.getDateSet())) { return false; }
            if (!objectEquals(this.getGoalGrade(), otherItem.getGoalGrade())) { return false; }
            if (!objectEquals(this.getGoalCompletionDate(), otherItem.getGoalCompletionDate())) { return false; }
            if (!objectEquals(this.getObjectiveUnits(), otherItem.getObjectiveUnits())) { return false; }
            if (!objectEquals(this.getObjectiveTime(), otherItem.getObjectiveTime())) { return false; }
            if (!objectEquals(this.getObjectiveGradeLevelGrowth(), otherItem.getObjectiveGradeLevelGrowth())) { return false; }
            if (!objectEquals(this.getObjectiveLessonsCompleted(), otherItem.getObjectiveLessonsCompleted())) { return false; }

            return true;
        } else {
            return false;
        }
    }


    /**
     * Return a hash code based on the contents of the object
     * @return int hash of object
     */
    public int hashCode() {
        // The fields and their order match equals, so equal goals hash alike. Adding a field to
        // equals means adding it here too.
        long hash = 17;
        hash = (hash * 37) + objectHashCodeFK(this.getStudent());
        hash = (hash * 37) + objectHashCodeFK(this.getAdvisor());
        hash = (hash * 37) + objectHashCode(this.getDateSet());
        hash = (hash * 37) + objectHashCode(this.getGoalGrade());
        hash = (hash * 37) + objectHashCode(this.getGoalCompletionDate());
        hash = (hash * 37) + objectHashCode(this.getObjectiveUnits());
        hash = (hash * 37) + objectHashCode(this.getObjectiveTime());
        hash = (hash * 37) + objectHashCode(this.getObjectiveGradeLevelGrowth());
        hash = (hash * 37) + objectHashCode(this.getObjectiveLessonsCompleted());

        // The remainder keeps the long sum within int range before the cast. A negative sum gives
        // a negative result.
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * Compare this object to another.
     * @return integer value indicating the rank of the object.
     */
    public int compareTo(Object obj) {
        // Any argument that is not a DreamBoxGoalItem throws ClassCastException here.
        DreamBoxGoalItem otherItem = (DreamBoxGoalItem) obj;
        int value = 0;

        // Goals sort by student, then advisor, then dateSet, then the remaining fields in the same
        // order as equals. The first nonzero comparison decides.
        value = objectCompareToFK(this.getStudent(), otherItem.getStudent());
        if (value != 0) { return value; }
        value = objectCompareToFK(this.getAdvisor(), otherItem.getAdvisor());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getDateSet(), otherItem.getDateSet());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getGoalGrade(), otherItem.getGoalGrade());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getGoalCompletionDate(), otherItem.getGoalCompletionDate());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getObjectiveUnits(), otherItem.getObjectiveUnits());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getObjectiveTime(), otherItem.getObjectiveTime());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getObjectiveGradeLevelGrowth(), otherItem.getObjectiveGradeLevelGrowth());
        if (value != 0) { return value; }
        value = objectCompareTo(this.getObjectiveLessonsCompleted(), otherItem.getObjectiveLessonsCompleted());
        if (value != 0) { return value; }

        return value;
    }

}
