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
 * Goal entity holding one student's per-period objectives. equals, hashCode and compareTo all
 * ignore id and compare student and advisor through the FK helpers, so two rows with identical
 * values count as the same goal.
 */
public class ImagineMathGoalItem extends Item implements Serializable, Comparable, EdTechGoal {

    /** id. */
    private Long id;
    /** Student. */
    private PL2StudentItem student;
    /** Advisor. */
    private AdvisorItem advisor;
    /** Date set of the goal. */
    private Date dateSet;
    /** Grade goal. */
    private Double goalGrade;
    /** Goal completion date. */
    private Date goalCompletionDate;
    /** Objective time. */
    private Double objectiveTime;

    /** List of allowable objective units. */
    private final static ArrayList OBJECTIVE_UNITS_ENUM = new ArrayList();

    /** Value for per week. */
    public final static String OBJECTIVE_UNITS_PER_WEEK = "per_week";


    /** Objective units to days map. */
    public final static HashMap<String, Double> OBJECTIVE_UNITS_TO_DAYS_MAP;
    /** Units for objective ("per_week").  */
    private String objectiveUnits;

    /** Value from 0.0 to 1.0 (proportion correct). */
    private Double objectivePctAccuracy;
    /** How many lessons attempted in the Imagine Math goal. */
    private Integer objectiveLessonsAttempted;
    
    
    static {
        // List of allowable objective units.
        OBJECTIVE_UNITS_ENUM.add(OBJECTIVE_UNITS_PER_WEEK);

        // Objective units to days map.
        OBJECTIVE_UNITS_TO_DAYS_MAP = new HashMap<String, Double>();
        // Days in one objective period. per_week is the only unit, so one period is 7.0 days.
        OBJECTIVE_UNITS_TO_DAYS_MAP.put(OBJECTIVE_UNITS_PER_WEEK,  7.0);
    }
    
    
    /**
     * Default Constructor.
     */
    public ImagineMathGoalItem() {
    }

    /**
     * Constructor.
     * @param goalId the id of the item.
     */
    public ImagineMathGoalItem(Long goalId) {
        this.id = goalId;
    }

    /** Getter for id. */
    public Comparable getId() { return this.id; }

    /** Setter for id. */
    public void setId(Long goalId) { this.id = goalId; }

    /**
     * Getter for the student.
     * @return the student
     */
    public PL2StudentItem getStudent() {
        return student;
    }

    /**
     * Setter for the student.
     * @param student the student to set
     */
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /**
     * Getter for the advisor.
     * @return the advisor
     */
    public AdvisorItem getAdvisor() {
        return advisor;
    }

    /**
     * Setter for the advisor.
     * @param advisor the advisor to set
     */
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /** 
     * Getter for the date goal was set.
     */
    public Date getDateSet() {
        return dateSet;
    }

    /** 
     * Setter for the date goal was set.
     */
    public void setDateSet(Date dateSet) {
        this.dateSet = dateSet;
    }

    
    /** 
     * Getter for the grade goal.
     */
    public Double getGoalGrade() {
        return goalGrade;
    }

    /** 
     * Setter for the grade goal.
     */
    public void setGoalGrade(Double goalGrade) {
        this.goalGrade = goalGrade;
    }

    /**
     * Getter for goal completion date.
     */
    public Date getGoalCompletionDate() {
        return goalCompletionDate;
    }

    /**
     * Setter for goal completion date.
     */
    public void setGoalCompletionDate(Date goalCompletionDate) {
        this.goalCompletionDate = goalCompletionDate;
    }    
    
    /**
     * {@inheritDoc}
     */
    public String getObjectiveUnits() {
        return objectiveUnits;
    }

    /**
     * Returns true if objectiveUnits in list of available objective unit types.
     *
     * @param objectiveUnits  Tested value.
     * @return true for valid, false for invalid
     */
    public static boolean isValidObjectiveUnit(String objectiveUnits) {
        // Only listed unit strings pass. Null is not in the list, so it returns false.
        if (OBJECTIVE_UNITS_ENUM.contains(objectiveUnits)) {
            return true;
        }
        return false;
    }

    /**
     * Enforces the availability of objective units type.
     * {@inheritDoc}
     */
    public void setObjectiveUnits(String objectiveUnits) {
        // Null is accepted and clears the units. Any non-null string outside the list throws
        // LogException and leaves the field unchanged.
        if(objectiveUnits != null && ! ImagineMathGoalItem.isValidObjectiveUnit(objectiveUnits) ) {
            throw new LogException("Problem invalid objectiveUnits : " + objectiveUnits );
        }

        this.objectiveUnits = objectiveUnits;
    }

    /**
     * Getter for objective hours (time).
     */
    public Double getObjectiveTime() {
        return objectiveTime;
    }

    /**
     * Setter for objective hours (time).
     */
    public void setObjectiveTime(Double objectiveTime) {
        this.objectiveTime = objectiveTime;
    }
    
    
    /**
     * Getter for proportion correct value in the objective: 0.0 to 1.0.
     * @return the objectiveProportionCorrect
     */
    public Double getObjectivePctAccuracy() {
        return objectivePctAccuracy;
    }
    /**
     * Setter for proportion correct value in the objective: 0.0 to 1.0.
     * @param in the objectiveProportionCorrect to set
     */
    public void setObjectivePctAccuracy(Double in) {
        this.objectivePctAccuracy = in;
    }


    /**
     * Getter for number of lessons attempted goal.
     * @return the objectiveLessonsAttempted
     */
    public Integer getObjectiveLessonsAttempted() {
        return objectiveLessonsAttempted;
    }

    /**
     * Setter for number of lessons attempted goal.
     * @param in the objectiveLessonsAttempted to set
     */
    public void setObjectiveLessonsAttempted(Integer in) {
        this.objectiveLessonsAttempted = in;
    }


    /** Factory for creating the default Imagine Math Goal for a certain user. 
     * Institution settings override the built-in defaults, and advisor settings override both.
     * @param user the user in question
     * @return constructed of an Imagine Math Goal for the user
     */
    public static ImagineMathGoalItem getDefaultGoal(PL2UserItem user) {
        
        // creating the default goal
        ImagineMathGoalItem defaultGoal = new ImagineMathGoalItem();
        // set the goal's properties
        defaultGoal.setObjectiveTime(30.0);
        // Built-in defaults are 30.0 of objective time, 15 lessons and 0.30 accuracy (30%
        // correct), all per week.
        defaultGoal.setObjectiveLessonsAttempted(15);
        defaultGoal.setObjectivePctAccuracy(.30);
        // Units are set only here. Neither settings layer below changes them.
        defaultGoal.setObjectiveUnits(OBJECTIVE_UNITS_PER_WEEK);
        // for goal completion date, want to set it to today + a default interval
        Date currentDate  = ServletHelper.getCurrentDate(user);
        // Calendar.getInstance uses the default time zone and locale. add(DATE, 60) rolls across
        // month and year ends, so a current date of December 20 lands on February 18.
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // setting the default goal completion date to (current date + 60 days)
        cal.add(Calendar.DATE, 60);
        defaultGoal.setGoalCompletionDate(cal.getTime());
        
        
        // check to see if we need to update the defaults
        if (user != null) {
            // getting the advisor item if able
            AdvisorItem advisorItem = (user.getAdvisor() != null) ? 
                    DaoFactory.DEFAULT.getAdvisorDao().get((Long) user.getAdvisor().getId()) : null;
            // getting the institution item if able
            InstitutionItem institutionItem = (advisorItem != null) ? 
                    DaoFactory.DEFAULT.getInstitutionDao().get((Long) advisorItem.getInstitution().getId()) : null;
            
            // institutionItem is null when the user has no advisor, and the lookup is still made
            // with that null.
            InstitutionSettingsDao settingsDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();
            List<InstitutionSettingsItem> settingsItems = settingsDao.findByInstitution(institutionItem);
            // Only the first row is used when several settings rows exist.
            boolean foundSettings = (settingsItems != null && settingsItems.size() > 0);

            // In the institution layer, a value replaces the built-in one only if it is non-null
            // and, for numbers, greater than zero. A stored 0 or a negative number keeps the
            // default.
            if (foundSettings) {
            		InstitutionSettingsItem settings = settingsItems.get(0);
                    Date defaultGoalCompletionDate = settings.getDefaultGoalCompletionDate();
                    Double defaultTime = settings.getDefaultObjectiveTime();
                    Double defaultPctAccuracy = settings.getDefaultObjectivePropCorrect();
                    Integer defaultLessonsAttempted = settings.getDefaultObjectiveProblemsCompleted();

                    // overwriting 
                    if (defaultGoalCompletionDate != null) { 
                    	defaultGoal.setGoalCompletionDate(defaultGoalCompletionDate); }
                    if (defaultTime != null && defaultTime > 0) { 
                    	defaultGoal.setObjectiveTime(defaultTime); }
                    if (defaultLessonsAttempted != null && defaultLessonsAttempted > 0) { 
                    	defaultGoal.setObjectiveLessonsAttempted(defaultLessonsAttempted); }
                    // Because of the > 0 test, a stored 0.0 accuracy cannot lower the target to
                    // zero.
                    if (defaultPctAccuracy != null && defaultPctAccuracy > 0) { 
                    	defaultGoal.setObjectivePctAccuracy(defaultPctAccuracy); }
            }

            // Applied after the institution settings so advisor values win, with the same non-null
            // and positive rules. For example, institution time 45.0 and advisor time 20.0 give
            // 20.0, while an advisor time of 0 keeps 45.0.
            AdvisorSettingsDao advisorSettingsDao = DaoFactory.DEFAULT.getAdvisorSettingsDao();
            List<AdvisorSettingsItem> advisorSettingsItems = advisorSettingsDao.findByAdvisor(advisorItem);
            boolean foundAdvisorSettings = (advisorSettingsItems != null && advisorSettingsItems.size() > 0);

            if (foundAdvisorSettings) {
            		AdvisorSettingsItem settings = advisorSettingsItems.get(0);
                    Date defaultGoalCompletionDate = settings.getDefaultGoalCompletionDate();
                    Double defaultTime = settings.getDefaultObjectiveTime();
                    Double defaultPctAccuracy = settings.getDefaultObjectivePropCorrect();
                    Integer defaultLessonsAttempted = settings.getDefaultObjectiveProblemsCompleted();
            		
                    // overwriting
                    if (defaultGoalCompletionDate != null) { 
                    	// A stored completion date is used as is, even if it falls before the
                    	// current date.
                    	defaultGoal.setGoalCompletionDate(defaultGoalCompletionDate); }
                    if (defaultTime != null && defaultTime > 0) { 
                    	defaultGoal.setObjectiveTime(defaultTime); }
                    if (defaultLessonsAttempted != null && defaultLessonsAttempted > 0) { 
                    	defaultGoal.setObjectiveLessonsAttempted(defaultLessonsAttempted); }
                    if (defaultPctAccuracy != null && defaultPctAccuracy > 0) { 
                    	defaultGoal.setObjectivePctAccuracy(defaultPctAccuracy); }
            }
            
            
        }
        
        
        
        return defaultGoal;
    }
    
    
    /** {@inheritDoc} */
    public String toString() {
        // The hex part is this class's field-based hashCode, not an identity hash. It changes when
        // fields change and is the same for equal goals.
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");

        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToStringFK("Advisor", getAdvisor()));
        buffer.append(objectToString("Date Set", getDateSet()));
        buffer.append(objectToString("Goal Grade", getGoalGrade()));
        buffer.append(objectToString("Goal Completion Date", getGoalCompletionDate()));
        buffer.append(objectToString("Objective Units", getObjectiveUnits()));
        buffer.append(objectToString("Objective Time", getObjectiveTime()));
        buffer.append(objectToString("Objective Pct Accuracy", getObjectivePctAccuracy()));
        buffer.append(objectToString("Objective Lessons Attempted", getObjectiveLessonsAttempted()));

        buffer.append("]");
        return buffer.toString();
    }

    /** {@inheritDoc} */
    public boolean equals(Object obj) {
        // id is not compared, so an unsaved goal can equal a stored one with the same values.
        if(this == obj) return true;
        if(obj instanceof ImagineMathGoalItem) {
            ImagineMathGoalItem otherItem = (ImagineMathGoalItem) obj;
            if(! objectEqualsFK(getStudent(),               otherItem.getStudent()))                return false;
            if(! objectEqualsFK(getAdvisor(),               otherItem.getAdvisor()))                return false;
            if(! objectEquals(getDateSet(),                 otherItem.getDateSet()))                return false;
            if(! objectEquals(getGoalGrade(),               otherItem.getGoalGrade()))              return false;
            if(! objectEquals(getGoalCompletionDate(),      otherItem.getGoalCompletionDate()))     return false;
            if(! objectEquals(getObjectiveUnits(),          otherItem.getObjectiveUnits()))         return false;
            if(! objectEquals(getObjectiveTime(),           otherItem.getObjectiveTime()))         return false;
            if(! objectEquals(getObjectivePctAccuracy(),           otherItem.getObjectivePctAccuracy()))         return false;
            if(! objectEquals(getObjectiveLessonsAttempted(),           otherItem.getObjectiveLessonsAttempted()))         return false;

            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    public int hashCode() {
        // Uses the same fields as equals so equal goals hash alike. The long sum is reduced modulo
        // Integer.MAX_VALUE before the cast to int.
        long hash = 17;
        hash = hash * 37 + objectHashCodeFK(getStudent());
        hash = hash * 37 + objectHashCodeFK(getAdvisor());
        hash = hash * 37 + objectHashCode(getDateSet());
        hash = hash * 37 + objectHashCode(getGoalGrade());
        hash = hash * 37 + objectHashCode(getGoalCompletionDate());
        hash = hash * 37 + objectHashCode(getObjectiveUnits());
        hash = hash * 37 + objectHashCode(getObjectiveTime());
        hash = hash * 37 + objectHashCode(getObjectivePctAccuracy());
        hash = hash * 37 + objectHashCode(getObjectiveLessonsAttempted());

        return (int) (hash % Integer.MAX_VALUE);
    }

    /** {@inheritDoc} */
    public int compareTo(Object obj) {
        // A non-goal argument throws ClassCastException. Sort order is student, advisor, date set,
        // grade goal, completion date, units, time, accuracy, then lessons attempted.
        ImagineMathGoalItem otherItem = (ImagineMathGoalItem) obj;

        int value = 0;
        value = objectCompareToFK(getStudent(),                 otherItem.getStudent());
        if(value != 0) return value;
        value = objectCompareToFK(getAdvisor(),                 otherItem.getAdvisor());
        if(value != 0) return value;
        value = objectCompareTo(getDateSet(),                   otherItem.getDateSet());
        if(value != 0) return value;
        value = objectCompareTo(getGoalGrade(),                 otherItem.getGoalGrade());
        if(value != 0) return value;
        value = objectCompareTo(getGoalCompletionDate(),        otherItem.getGoalCompletionDate());
        if(value != 0) return value;
        value = objectCompareTo(getObjectiveUnits(),            otherItem.getObjectiveUnits());
        if(value != 0) return value;
        value = objectCompareTo(getObjectiveTime(),             otherItem.getObjectiveTime());
        if(value != 0) return value;
        value = objectCompareTo(getObjectivePctAccuracy(),             otherItem.getObjectivePctAccuracy());
        if(value != 0) return value;
        value = objectCompareTo(getObjectiveLessonsAttempted(),             otherItem.getObjectiveLessonsAttempted());
        if(value != 0) return value;


        // Always 0 here, because every field compared equal.
        return value;
    }

}
