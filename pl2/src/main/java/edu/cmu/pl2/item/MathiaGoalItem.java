/*
 * Holds one student's Mathia goal: the student and advisor, when it was set, a target grade and
 * completion date, and objectives for time, proportion correct and problems completed, measured in
 * a unit. setObjectiveUnits accepts only null or a unit listed in OBJECTIVE_UNITS_ENUM, which
 * holds just per_week. getDefaultGoal starts from fixed values, then lets the first institution
 * settings row and then the first advisor settings row overwrite them, so the advisor's values
 * take priority. equals, hashCode and compareTo walk the same fields in the same order and leave
 * out id, so the three agree with each other.
 */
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

public class MathiaGoalItem extends Item implements Serializable, Comparable, EdTechGoal {

    private Long            id;           
    private PL2StudentItem	student;
    private AdvisorItem		advisor;
    private Date			dateSet;
    private Double			goalGrade;
    private Date			goalCompletionDate;
    private Double			objectiveTime;         // this is in objectiveUnits
    /**
     * Allowed values for objectiveUnits. isValidObjectiveUnit tests membership with equals, so
     * null and any string not added here are rejected.
     */
    private static final ArrayList OBJECTIVE_UNITS_ENUM = new ArrayList();
    static {
        // This works although OBJECTIVE_UNITS_PER_WEEK is declared further down: a static final
        // String set from a literal is a compile-time constant, so its value is inlined here
        // instead of being read while still null.
        OBJECTIVE_UNITS_ENUM.add(MathiaGoalItem.OBJECTIVE_UNITS_PER_WEEK);
    }
    public static final String OBJECTIVE_UNITS_PER_WEEK = "per_week";
    /**
     * Gives the length in days of each objective unit; the one entry maps per_week to 7 days.
     */
    public static final HashMap<String, Double> OBJECTIVE_UNITS_TO_DAYS_MAP;
    static {
        OBJECTIVE_UNITS_TO_DAYS_MAP = new HashMap<String, Double>();
        OBJECTIVE_UNITS_TO_DAYS_MAP.put(OBJECTIVE_UNITS_PER_WEEK, new Double(7));
    }
    private String objectiveUnits;
    private Double objectivePropCorrect;
    private Integer objectiveProblemsCompleted;
    
    /** Default constructor. */
    public MathiaGoalItem() {
    }

    /** Constructor with id option. */
    public MathiaGoalItem(Long goalId) {
        this.id = goalId;
    }

    /** Getter for id. */
    public Comparable getId() {
        // Returns the Long id, typed as Comparable; it is null until an id has been set.
        return this.id;
    }

    /** Setter for id. */
    public void setId(Long goalId) {
        this.id = goalId;
    }

    /** Getter for student. */
    public PL2StudentItem getStudent() {
        return this.student;
    }

    /** Setter for student. */
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /** Getter for advisor. */
    public AdvisorItem getAdvisor() {
        return this.advisor;
    }

    /** Setter for advisor. */
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /** Getter for dateSet. */
    public Date getDateSet() {
        return this.dateSet;
    }

    /** Setter for dateSet. */
    public void setDateSet(Date dateSet) {
        this.dateSet = dateSet;
    }

    /** Getter for goalGrade. */
    public Double getGoalGrade() {
        return this.goalGrade;
    }

    /** Setter for goalGrade. */
    public void setGoalGrade(Double goalGrade) {
        this.goalGrade = goalGrade;
    }

    /** Getter for goalCompletionDate. */
    public Date getGoalCompletionDate() {
        return this.goalCompletionDate;
    }

    /** Setter for goalCompletionDate. */
    public void setGoalCompletionDate(Date goalCompletionDate) {
        this.goalCompletionDate = goalCompletionDate;
    }

    /** Getter for objectiveUnits. */
    public String getObjectiveUnits() {
        return this.objectiveUnits;
    }

    /** Makes sure this is a valid objective unit. */
    public static boolean isValidObjectiveUnit(String objectiveUnits) {
        // Exact, case-sensitive match: "per_week" passes, while "Per_Week" and null fail.
        if (OBJECTIVE_UNITS_ENUM.contains(objectiveUnits) ) {return true;}
        return false;
    }

    /** Setter for objectiveUnits. */
    public void setObjectiveUnits(String objectiveUnits) {
        // Null is let through so the units can be cleared. Any other value must be in
        // OBJECTIVE_UNITS_ENUM, or a LogException is thrown before the field is assigned, leaving
        // the old value in place.
        if (objectiveUnits != null && !isValidObjectiveUnit(objectiveUnits)) {
            throw new LogException("Problem invalid objectiveUnits : "
                    + objectiveUnits);
        }
        this.objectiveUnits = objectiveUnits;
    }

    /** Getter for objectiveTime. */
    public Double getObjectiveTime() {
        return this.objectiveTime;
    }

    /** Setter for objectiveTime. */
    public void setObjectiveTime(Double objectiveTime) {
        this.objectiveTime = objectiveTime;
    }

    /** Getter for objectivePropCorrect. */
    public Double getObjectivePropCorrect() {
        return this.objectivePropCorrect;
    }

    /** Setter for objectivePropCorrect. */
    public void setObjectivePropCorrect(Double objectivePropCorrect) {
        this.objectivePropCorrect = objectivePropCorrect;
    }

    /** Getter for objectiveProblemsCompleted. */
    public Integer getObjectiveProblemsCompleted() {
        return this.objectiveProblemsCompleted;
    }

    /** Setter for objectiveProblemsCompleted. */
    public void setObjectiveProblemsCompleted(Integer objectiveProblemsCompleted) {
        this.objectiveProblemsCompleted = objectiveProblemsCompleted;
    }

    /** Returns a default MathiaGoal based on defaults set for each user.
     * @param user the user's data
     * @return a suitable MathiaGoal
     */
    public static MathiaGoalItem getDefaultGoal(PL2UserItem user) {

        MathiaGoalItem defaultGoal = new MathiaGoalItem();

        // These are the fixed fallbacks, kept whenever neither institution nor advisor settings
        // give a positive value: 30 time, 15 problems and 0.3 proportion correct, all per week.
        defaultGoal.setObjectiveTime(30.0);
        defaultGoal.setObjectiveProblemsCompleted(15);
        defaultGoal.setObjectivePropCorrect(0.3);
        defaultGoal.setObjectiveUnits(MathiaGoalItem.OBJECTIVE_UNITS_PER_WEEK);

        // set default goal completion date to 60 days from the current date
        Date currentDate = ServletHelper.getCurrentDate(user);
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        int numDaysFromNow = 60;
        // Adding to DAY_OF_MONTH rolls into later months and years, so a current date of 10
        // January in a non-leap year becomes 11 March.
        cal.add(Calendar.DAY_OF_MONTH, numDaysFromNow);
        defaultGoal.setGoalCompletionDate(cal.getTime());

        // A null user gets only the fixed defaults, and no settings are looked up.
        if (user == null) {return defaultGoal;}

        Long advisorId = null;
        // The ids are cast to Long, so a getId that returns any other type throws
        // ClassCastException here.
        if (user.getAdvisor() != null) { advisorId = (Long)user.getAdvisor().getId(); }

        Long studentId = null;
        if (user.getStudent() != null) { studentId = (Long)user.getStudent().getId(); }
       
        InstitutionItem institutionItem = null;
        
        // The institution is taken from the advisor whenever the user has one, and from the
        // student only when there is no advisor. Both are fetched again by id through the DAOs
        // rather than read from the user object.
        if (advisorId != null) {
			AdvisorItem advisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId); 
			institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get((Long)advisorItem.getInstitution().getId());
        } else if (studentId != null) {
			PL2StudentItem studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId); 
			institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get((Long)studentItem.getInstitution().getId());
        }	
        
        if (institutionItem != null) {
			InstitutionSettingsDao settingsDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();
			List<InstitutionSettingsItem> settingsItems = settingsDao.findByInstitution(institutionItem);
			// Only the first settings row is used. A null or empty list leaves every current value
			// as it is.
			if ((settingsItems != null) && (settingsItems.size() > 0)) {
				InstitutionSettingsItem settings = settingsItems.get(0);
				
				Date defaultGoalCompletionDate = settings.getDefaultGoalCompletionDate();
				Double defaultTime = settings.getDefaultObjectiveTime();
				Double defaultPropCorrect = settings.getDefaultObjectivePropCorrect();
				Integer defaultProblemsCompleted = settings.getDefaultObjectiveProblemsCompleted();
				
                // A non-null stored date replaces the 60-day default as given; it is not checked
                // against the current date.
                if (defaultGoalCompletionDate != null) {
                    defaultGoal.setGoalCompletionDate(defaultGoalCompletionDate);
                }
				// Numeric settings override only when positive, so a stored 0 or negative value
				// keeps the earlier default and never sets a zero target.
				if (defaultTime != null && defaultTime > 0) {
					defaultGoal.setObjectiveTime(defaultTime);
				}
				if (defaultProblemsCompleted != null && defaultProblemsCompleted > 0) {
					defaultGoal.setObjectiveProblemsCompleted(defaultProblemsCompleted);
				}
				if (defaultPropCorrect != null && defaultPropCorrect > 0) {
					defaultGoal.setObjectivePropCorrect(defaultPropCorrect);
				}

			}
		}
        
        // Advisor settings are applied after institution settings, so the advisor's value wins for
        // each field where it is valid. For example, an institution time of 45 and an advisor time
        // of 60 give 60, while an advisor time of 0 keeps 45.
        if (advisorId != null) {
			AdvisorItem advisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId); 
			AdvisorSettingsDao advisorSettingsDao = DaoFactory.DEFAULT.getAdvisorSettingsDao();
			List<AdvisorSettingsItem> advisorSettingsItems = advisorSettingsDao.findByAdvisor(advisorItem);
			// The same first-row rule and the same positive-value checks as for institution
			// settings apply here.
			if ((advisorSettingsItems != null) && (advisorSettingsItems.size() > 0)) {
				AdvisorSettingsItem settings = advisorSettingsItems.get(0);
				
				Date defaultGoalCompletionDate = settings.getDefaultGoalCompletionDate();
				Double defaultTime = settings.getDefaultObjectiveTime();
				Double defaultPropCorrect = settings.getDefaultObjectivePropCorrect();
				Integer defaultProblemsCompleted = settings.getDefaultObjectiveProblemsCompleted();
				
                if (defaultGoalCompletionDate != null) {
                    defaultGoal.setGoalCompletionDate(defaultGoalCompletionDate);
                }
				if (defaultTime != null && defaultTime > 0) {
					defaultGoal.setObjectiveTime(defaultTime);
				}
				if (defaultProblemsCompleted != null && defaultProblemsCompleted > 0) {
					defaultGoal.setObjectiveProblemsCompleted(defaultProblemsCompleted);
				}
				if (defaultPropCorrect != null && defaultPropCorrect > 0) {
					defaultGoal.setObjectivePropCorrect(defaultPropCorrect);
				}
			}
		}

        return defaultGoal;
    }
       
    /** The toString method. */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append( this.getClass().getName() );
        buffer.append( "@" );
        // The hex part is this goal's value-based hashCode, not an identity hash, so it changes
        // whenever a compared field changes and is the same for two equal goals.
        buffer.append( Integer.toHexString( hashCode() ));
        buffer.append( " [" );
        buffer.append( objectToString( "Id", this.getId() ) );
        buffer.append( objectToStringFK( "Student", this.getStudent() ) );
        buffer.append( objectToStringFK( "Advisor", this.getAdvisor() ) );
        buffer.append( objectToString( "Date Set", this.getDateSet() ) );
        buffer.append( objectToString( "Goal Grade", this.getGoalGrade() ) );
        buffer.append( objectToString( "Goal Completion Date", this.getGoalCompletionDate() ) );
        buffer.append( objectToString( "Objective Units", this.getObjectiveUnits() ) );
        buffer.append( objectToString( "Objective Time", this.getObjectiveTime() ) );
        buffer.append( objectToString( "Objective Proportion Correct", this.getObjectivePropCorrect() ) );
        buffer.append( objectToString( "Objective Problems Completed", this.getObjectiveProblemsCompleted() ) );
        buffer.append( "]" );
        return buffer.toString();
    }

    /** The equals method. */
    public boolean equals( Object obj ) {
        if ( this == obj ) return true;
        if ( !( obj instanceof  MathiaGoalItem ) ) return false;
        MathiaGoalItem otherItem = ( MathiaGoalItem ) obj;
        // id is never compared, so a saved goal and an unsaved copy with the same field values are
        // equal. The fields are checked in the same order that hashCode and compareTo use.
        if ( !objectEqualsFK( this.getStudent(), otherItem.getStudent() ) ) return false;
        if ( !objectEqualsFK( this.getAdvisor(), otherItem.getAdvisor() ) ) return false;
        if ( !objectEquals( this.getDateSet(), otherItem.getDateSet() ) ) return false;
        if ( !objectEquals( this.getGoalGrade(), otherItem.getGoalGrade() ) ) return false;
        if ( !objectEquals( this.getGoalCompletionDate(), otherItem.getGoalCompletionDate() ) ) return false;
        if ( !objectEquals( this.getObjectiveUnits(), otherItem.getObjectiveUnits() ) ) return false;
        if ( !objectEquals( this.getObjectiveTime(), otherItem.getObjectiveTime() ) ) return false;
        if ( !objectEquals( this.getObjectivePropCorrect(), otherItem.getObjectivePropCorrect() ) ) return false;
        if ( !objectEquals( this.getObjectiveProblemsCompleted(), otherItem.getObjectiveProblemsCompleted() ) ) return false;
        return true;
    }

    /** The hashCode method. */
    public int hashCode() {
        // The hash is built in a long so that 37 * hash does not overflow int at each step. The
        // final % keeps the magnitude below Integer.MAX_VALUE; if the long has wrapped negative
        // after the nine steps, the result is negative.
        long hash = 17;

        hash = 37 * hash + objectHashCodeFK( this.getStudent() );
        hash = 37 * hash + objectHashCodeFK( this.getAdvisor() );
        hash = 37 * hash + objectHashCode( this.getDateSet() );
        hash = 37 * hash + objectHashCode( this.getGoalGrade() );
        hash = 37 * hash + objectHashCode( this.getGoalCompletionDate() );
        hash = 37 * hash + objectHashCode( this.getObjectiveUnits() );
        hash = 37 * hash + objectHashCode( this.getObjectiveTime() );
        hash = 37 * hash + objectHashCode( this.getObjectivePropCorrect() );
        hash = 37 * hash + objectHashCode( this.getObjectiveProblemsCompleted() );

        return (int) ( hash % Integer.MAX_VALUE );
    }

    /** The compareTo method. */
    public int compareTo( Object obj ) {
        // Any argument that is not a MathiaGoalItem throws ClassCastException. The first field
        // that differs decides the order, starting with student, and 0 means every field matched.
        MathiaGoalItem otherItem = ( MathiaGoalItem ) obj;
        int value = 0;
        value = objectCompareToFK( this.getStudent(), otherItem.getStudent() );
        if ( value != 0 ) return value;
        value = objectCompareToFK( this.getAdvisor(), otherItem.getAdvisor() );
        if ( value != 0 ) return value;
        value = objectCompareTo( this.getDateSet(), otherItem.getDateSet() );
        if ( value != 0 ) return value;
        value = objectCompareTo( this.getGoalGrade(), otherItem.getGoalGrade() );
        if ( value != 0 ) return value;
        value = objectCompareTo( this.getGoalCompletionDate(), otherItem.getGoalCompletionDate() );
        if ( value != 0 ) return value;
        value = objectCompareTo( this.getObjectiveUnits(), otherItem.getObjectiveUnits() );
        if ( value != 0 ) return value;
        value = objectCompareTo( this.getObjectiveTime(), otherItem.getObjectiveTime() );
        if ( value != 0 ) return value;
        value = objectCompareTo( this.getObjectivePropCorrect(), otherItem.getObjectivePropCorrect() );
        if ( value != 0 ) return value;
        value = objectCompareTo( this.getObjectiveProblemsCompleted(), otherItem.getObjectiveProblemsCompleted() );
        if ( value != 0 ) return value;

        return value;
    }

}
