package edu.cmu.pl2.item;

import java.util.Date;

/**
 * A goal an advisor sets for a student's use of one ed-tech (MATHia, ALEKS, DreamBox, Exact Path,
 * Imagine Math). Holds the fields every ed-tech goal shares; the objectives particular to one
 * ed-tech are on the implementing item.
 */
public interface EdTechGoal {

    /**
     * Get the student the goal is for.
     * @return the student
     */
    PL2StudentItem getStudent();

    /**
     * Set the student the goal is for.
     * @param student the student
     */
    void setStudent(PL2StudentItem student);

    /**
     * Get the advisor who set the goal.
     * @return the advisor
     */
    AdvisorItem getAdvisor();

    /**
     * Set the advisor who set the goal.
     * @param advisor the advisor
     */
    void setAdvisor(AdvisorItem advisor);

    /**
     * Get the date the goal was set.
     * @return the date set
     */
    Date getDateSet();

    /**
     * Set the date the goal was set.
     * @param dateSet the date set
     */
    void setDateSet(Date dateSet);

    /**
     * Get the goal grade.
     * @return the goal grade
     */
    Double getGoalGrade();

    /**
     * Set the goal grade.
     * @param goalGrade the goal grade
     */
    void setGoalGrade(Double goalGrade);

    /**
     * Get the date by which the goal should be met.
     * @return the goal completion date
     */
    Date getGoalCompletionDate();

    /**
     * Set the date by which the goal should be met.
     * @param goalCompletionDate the goal completion date
     */
    void setGoalCompletionDate(Date goalCompletionDate);

    /**
     * Get the units of the objective time (e.g. per_week).
     * @return the objective units
     */
    String getObjectiveUnits();

    /**
     * Set the units of the objective time.
     * @param objectiveUnits the objective units
     */
    void setObjectiveUnits(String objectiveUnits);

    /**
     * Get the objective time, counted per objective unit.
     * @return the objective time
     */
    Double getObjectiveTime();

    /**
     * Set the objective time, counted per objective unit.
     * @param objectiveTime the objective time
     */
    void setObjectiveTime(Double objectiveTime);
}
