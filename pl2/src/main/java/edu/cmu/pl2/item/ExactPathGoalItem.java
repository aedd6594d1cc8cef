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
 * This is an Item object for the EXACTPATH_GOALS table.
 */
public class ExactPathGoalItem extends Item implements Serializable, Comparable, EdTechGoal {

    // Fields   
    private Long id;
    private PL2StudentItem student;
    private AdvisorItem advisor;
    private Date dateSet;
    private Double goalGrade;
    private Date goalCompletionDate;
    private Double objectiveTime;

    /**
     * Whitelist that setObjectiveUnits checks against. A unit added here also needs a day count in
     * OBJECTIVE_UNITS_TO_DAYS_MAP.
     */
    private static final ArrayList OBJECTIVE_UNITS_ENUM = new ArrayList();
    /**
     * Stored as this exact string; any other spelling fails isValidObjectiveUnit.
     */
    public static final String OBJECTIVE_UNITS_PER_WEEK = "per_week";
    static {
        OBJECTIVE_UNITS_ENUM.add(OBJECTIVE_UNITS_PER_WEEK);
        //can add more units here as needed
    }
    /** value = number of days */
    public static final HashMap<String, Double> OBJECTIVE_UNITS_TO_DAYS_MAP;

    static {
        // Gives each unit its length in days, so per_week maps to 7. Keep its keys in step with
        // OBJECTIVE_UNITS_ENUM so every valid unit has a day count.
        OBJECTIVE_UNITS_TO_DAYS_MAP = new HashMap<String, Double>();
        OBJECTIVE_UNITS_TO_DAYS_MAP.put(OBJECTIVE_UNITS_PER_WEEK, new Double(7));
        // add more units here, as needed
    }        
    private String objectiveUnits;
    private Double objectivePctMastery;
    
    private Integer objectiveActivitiesCompleted;

    // Constructors
    /** default constructor */
    public ExactPathGoalItem() {
    }
    
    /** constructor with goalId */
    public ExactPathGoalItem(Long goalId) {
        this.id = goalId;
    }
    // Property accessors
    @Override
    public Comparable getId() {
        return this.id;
    }

    /**
     * Set the id for this item.
     * @param goalId the id for this item
     */
    public void setId(Long goalId) {
        this.id = goalId;
    }

    /**
     * Get the student for this object.
     */  
    @Override
    public PL2StudentItem getStudent() {
        return student;
    }
    
    /**
     * Set the student for this object.
     * @param student the student
     */      
    @Override
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }    
    
    /**
     * Get the advisor for this object.
     */  
    @Override
    public AdvisorItem getAdvisor() {
        return advisor;
    }
    
    /**
     * Set the advisor for this object.
     * @param advisor the advisor
     */
    @Override
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }
    /**
     * Get the date set for this object.
     * @hibernate.property
     */  
    @Override
    public Date getDateSet() {
        return dateSet;
    }

    /**
     * Set the date set for this object.
     * @param dateSet the date set
     */
    @Override
    public void setDateSet(Date dateSet) {
        this.dateSet = dateSet;
    }        
    
    /**
     * Get the goal grade for this object
     * @hibernate.property
     */
    @Override
    public Double getGoalGrade() {
        return goalGrade;
    }
    /**
     * Set the goal grade for this object.
     * @param goalGrade the goal grade for this object.
     */
    @Override
    public void setGoalGrade(Double goalGrade) {
        this.goalGrade = goalGrade;
    }      
    
    /**
     * Get the goal completion date for this object.
     * @hibernate.property
     */  
    @Override
    public Date getGoalCompletionDate() {
        return goalCompletionDate;
    }

    /**
     * Set the goal completion date for this object.
     * @param goalCompletionDate the goal completion date
     */
    @Override
    public void setGoalCompletionDate(Date goalCompletionDate) {
        this.goalCompletionDate = goalCompletionDate;
    }

    /**
     * @return the objective's duration units for this object
     * @hibernate.property
     */        
    @Override
    public String getObjectiveUnits() {
        return objectiveUnits;
    }

    /**
     * Check to see if this is a valid objective unit.
     * @param objectiveUnits the unit to check
     * @return true if it is valid otherwise false
     */
    public static boolean isValidObjectiveUnit(String objectiveUnits) {
        // Exact, case-sensitive match. Null is never in the list, so null returns false here.
        if (OBJECTIVE_UNITS_ENUM.contains(objectiveUnits)) {
            return true;
        } else {                
            return false;
        }
    }

    /**
     * Set the objective's duration units for this object.
     * @param objectiveUnits the unit
     */            
    @Override
    public void setObjectiveUnits(String objectiveUnits) {
        // Null is accepted and clears the units. Any other unlisted value throws before the
        // assignment, so the previous value stays in place.
        if (objectiveUnits != null && !isValidObjectiveUnit(objectiveUnits)) {
            throw new LogException("Problem invalid objectiveUnits : " + objectiveUnits);
        }
        this.objectiveUnits = objectiveUnits;
    }        
    
    /**
     * Get the objective time for this object.
     * @hibernate.property
     */        
    @Override    
    public Double getObjectiveTime() {
        return objectiveTime;
    }
    
    /**
     * Set the objective time for this object.
     * @param objectiveTime the duration via the objectiveUnits
     */      
    @Override    
    public void setObjectiveTime(Double objectiveTime) {
    	this.objectiveTime = objectiveTime;
    }    
    
    /**
     * Get the objective percent mastery.
     * @return the objective percent mastery
     */
    public Double getObjectivePctMastery() {
    	return this.objectivePctMastery;
    }
    
    /**
     * Set the objective percent mastery.
     * @param in the objective percent mastery
     */      
    public void setObjectivePctMastery(Double in) {
    	this.objectivePctMastery = in;
    }

    /**
     * Get the objective activities completed.
     * @return the objective activities completed
     */
    public Integer getObjectiveActivitiesCompleted() {
    	return this.objectiveActivitiesCompleted;
    }
    
    /**
     * Set the objective activities completed.
     * @param in the objective activities completed
     */      
    public void setObjectiveActivitiesCompleted(Integer in) {
    	this.objectiveActivitiesCompleted = in;
    }    
    
    /**
     * Return the user's default exact path goal.
     * @param user the logged in user
     * @return the user's default exact path goal
     * 
     * Based on the user's advisor, default settings are overridden by
     * institution settings and then by advisor settings.
     */
    public static ExactPathGoalItem getDefaultGoal(PL2UserItem user) {
        // Values are layered in a fixed order: the hard-coded defaults first, then the first
        // institution settings row, then the first advisor settings row. Each later layer
        // overwrites only the fields it actually supplies.
        ExactPathGoalItem defaultGoal = new ExactPathGoalItem();
        // set default values that work regardless of student, advisor, or institution
        defaultGoal.setObjectiveTime(30.0D);
        defaultGoal.setObjectiveActivitiesCompleted(15);    //this is actually objective_problems_completed       
        // A proportion, so 0.30 means 30%. It is on the same scale as the settings' PropCorrect
        // values that may replace it.
        defaultGoal.setObjectivePctMastery(0.30D);
        //default objective/unit
        defaultGoal.setObjectiveUnits(ExactPathGoalItem.OBJECTIVE_UNITS_PER_WEEK);
        
        // goal completion date can be set dynamically            
        Date currentDate = ServletHelper.getCurrentDate(user);
        // The completion date is the user's current date plus 60 days. Calendar carries the
        // addition over month and year ends, and the time of day is kept from currentDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.add(Calendar.DAY_OF_MONTH, 60);
        defaultGoal.setGoalCompletionDate(cal.getTime());
        
        // apply institution overrides over default if exist
        if (user != null) {
            // A user without an advisor leaves advisorItem null, which in turn leaves
            // institutionItem null. Both settings lookups below are then called with null.
            AdvisorItem advisorItem = ((user.getAdvisor() != null) ?
                    DaoFactory.DEFAULT.getAdvisorDao().get((Long) user.getAdvisor().getId()) : null);
            InstitutionItem institutionItem = ((advisorItem != null) ?
                    DaoFactory.DEFAULT.getInstitutionDao().get((Long) advisorItem.getInstitution().getId()) : null);
            InstitutionSettingsDao settingsDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();
            List<InstitutionSettingsItem> settingsItems = settingsDao.findByInstitution(institutionItem);            
            if (settingsItems != null && settingsItems.size() > 0 ) {
                // When an institution has several settings rows, only the first is used.
                InstitutionSettingsItem settings = settingsItems.get(0);

                Date defaultGoalCompletionDate = settings.getDefaultGoalCompletionDate();
                Double defaultTime = settings.getDefaultObjectiveTime();                    
                Double defaultPctMastery = settings.getDefaultObjectivePropCorrect();    //note: this a prop!
                Integer setObjectiveActivitiesCompleted = settings.getDefaultObjectiveProblemsCompleted();

                // A null setting leaves the earlier value in place. Numeric settings must also be
                // greater than zero to apply, so a zero or negative setting never replaces a
                // default.
                if (defaultGoalCompletionDate != null) {
                    defaultGoal.setGoalCompletionDate(defaultGoalCompletionDate);
                }
                if (defaultTime != null && defaultTime > 0) {
                    defaultGoal.setObjectiveTime(defaultTime);
                }
                if (setObjectiveActivitiesCompleted != null && setObjectiveActivitiesCompleted > 0) {
                    defaultGoal.setObjectiveActivitiesCompleted(setObjectiveActivitiesCompleted);
                }
                if (defaultPctMastery != null && defaultPctMastery > 0) {
                    defaultGoal.setObjectivePctMastery(defaultPctMastery);
                }                    
            }

            // apply advisor overrides over default if exist
            AdvisorSettingsDao advisorSettingsDao = DaoFactory.DEFAULT.getAdvisorSettingsDao();
            // This runs after the institution block, so advisor values win over institution values
            // for any field both supply.
            List<AdvisorSettingsItem> advisorSettingsItems = advisorSettingsDao.findByAdvisor(advisorItem);            
            if (advisorSettingsItems != null && advisorSettingsItems.size() > 0 ) {
                // When an advisor has several settings rows, only the first is used.
                AdvisorSettingsItem settings = advisorSettingsItems.get(0);

                Date defaultGoalCompletionDate = settings.getDefaultGoalCompletionDate();
                Double defaultTime = settings.getDefaultObjectiveTime();                    
                Double defaultPctMastery = settings.getDefaultObjectivePropCorrect();   //note: this a prop!
                Integer setObjectiveActivitiesCompleted = settings.getDefaultObjectiveProblemsCompleted();

                // Same acceptance rules as the institution block: null dates are skipped, and
                // numbers must be positive.
                if (defaultGoalCompletionDate != null) {
                    defaultGoal.setGoalCompletionDate(defaultGoalCompletionDate);
                }
                if (defaultTime != null && defaultTime > 0) {
                    defaultGoal.setObjectiveTime(defaultTime);
                }
                if (setObjectiveActivitiesCompleted != null && setObjectiveActivitiesCompleted > 0) {
                    defaultGoal.setObjectiveActivitiesCompleted(setObjectiveActivitiesCompleted);
                }
                if (defaultPctMastery != null && defaultPctMastery > 0) {
                    defaultGoal.setObjectivePctMastery(defaultPctMastery);
                }                    
            }            
        }
        
        // Fields that no setting covers keep their hard-coded values. dateSet, goalGrade, student
        // and advisor are never set here and stay null.
        return defaultGoal;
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
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToStringFK("Advisor", getAdvisor()));
        buffer.append(objectToString("Date Set", getDateSet()));
        buffer.append(objectToString("Goal Grade", getGoalGrade()));
        buffer.append(objectToString("Goal Completion Date", getGoalCompletionDate()));        
        buffer.append(objectToString("Objective Units", getObjectiveUnits()));
        buffer.append(objectToString("Objective Time", getObjectiveTime()));        
        buffer.append(objectToString("Objective Percent Mastery", getObjectivePctMastery()));
        buffer.append(objectToString("Objective Activities Completed", getObjectiveActivitiesCompleted()));        
        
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
        // Equality ignores id and compares every other field, so an unsaved goal can equal a
        // stored one that holds the same values. hashCode and compareTo cover the same fields in
        // the same order.
        if (this == obj) {
            return true;
        }
        if (obj instanceof ExactPathGoalItem) {
        	ExactPathGoalItem otherItem = (ExactPathGoalItem) obj;
            if (!objectEqualsFK(getStudent(), otherItem.getStudent())) {
                return false;
            }
            if (!objectEqualsFK(getAdvisor(), otherItem.getAdvisor())) {
                return false;
            }
            if (!objectEquals(getDateSet(), otherItem.getDateSet())) {
                return false;
            }
            if (!objectEquals(getGoalGrade(), otherItem.getGoalGrade())) {
                return false;
            }                   
            if (!objectEquals(getGoalCompletionDate(), otherItem.getGoalCompletionDate())) {
                return false;
            }    
            if (!objectEquals(getObjectiveUnits(), otherItem.getObjectiveUnits())) {
                return false;
            }      
            if (!objectEquals(getObjectiveTime(), otherItem.getObjectiveTime())) {
                return false;
            }  
            if (!objectEquals(getObjectivePctMastery(), otherItem.getObjectivePctMastery())) {
                return false;
            }  
            if (!objectEquals(getObjectiveActivitiesCompleted(), otherItem.getObjectiveActivitiesCompleted())) {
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
        // Accumulated as a long, then reduced by the remainder so the returned value fits in an
        // int.
        long hash = 17;
        hash = hash * 37 + objectHashCodeFK(getStudent());
        hash = hash * 37 + objectHashCodeFK(getAdvisor());        
        hash = hash * 37 + objectHashCode(getDateSet());
        hash = hash * 37 + objectHashCode(getGoalGrade());        
        hash = hash * 37 + objectHashCode(getGoalCompletionDate());
        hash = hash * 37 + objectHashCode(getObjectiveUnits());
        hash = hash * 37 + objectHashCode(getObjectiveTime());
        hash = hash * 37 + objectHashCode(getObjectivePctMastery());
        hash = hash * 37 + objectHashCode(getObjectiveActivitiesCompleted());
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
        // Throws ClassCastException for an argument that is not an ExactPathGoalItem. Fields are
        // compared in the order student, advisor, dateSet, goalGrade, completion date, units,
        // time, mastery, activities. The first nonzero result decides.
        ExactPathGoalItem otherItem = (ExactPathGoalItem) obj;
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
        value = objectCompareTo(getObjectivePctMastery(), otherItem.getObjectivePctMastery());
        if (value != 0) {
            return value;
        }  
        value = objectCompareTo(getObjectiveActivitiesCompleted(), otherItem.getObjectiveActivitiesCompleted());
        if (value != 0) {
            return value;
        }                             
   
        return value;
    }    
}
