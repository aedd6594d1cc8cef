/*
 * Holds one student's progress status for a time frame and computes that status from usage and
 * goal records. Each computeProgressStatus overload first scales the goal to the length of the
 * usage record's time frame. It then grades usage into one of the four statuses in
 * ORDERED_STATUSES, or returns null when the values it needs are missing. The status setter
 * accepts only strings in STATUS_ENUM or null, so a computed result can be stored directly.
 * equals, hashCode and compareTo use the student, creation date, status and time frame, and leave
 * the id out.
 */
package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;
import edu.cmu.pslc.datashop.util.LogException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Java Bean item for student progress data
 */
public class StudentStatusItem extends Item implements Serializable, Comparable {

    /**
     * Identity key returned by getId; equals, hashCode and compareTo ignore it, so two records
     * that differ only in id are equal.
     */
    private Long id;
    private PL2StudentItem student;
    /**
     * When set through setStatus, this is either null or one of the six STATUS_ENUM strings.
     */
    private String status;
    private Date dateCreated;
    /**
     * Bounds of the period the status covers; together with timeFrameEnd they take part in
     * equality, hashing and ordering.
     */
    private Date timeFrameStart;
    private Date timeFrameEnd;

    public static final String STATUS_MISSED_YOU = "Missed you";
    public static final String STATUS_RAMP_IT_UP = "Ramp it up";
    public static final String STATUS_WOW = "Wow";
    public static final String STATUS_KEEP_IT_UP = "Keep it up";
    public static final String STATUS_KICKOFF_INCOMPLETE = "Kickoff Conversation Incomplete";
    public static final String STATUS_KICKOFF_COMPLETE = "Kickoff Conversation Completed";

    /**
     * Full set of accepted status values, checked by isValidStatus; it includes the two kickoff
     * statuses, which no computeProgressStatus overload returns.
     */
    public static final ArrayList<String> STATUS_ENUM = new ArrayList<String>();
    static {
        STATUS_ENUM.add(STATUS_MISSED_YOU); // index = 0
        STATUS_ENUM.add(STATUS_RAMP_IT_UP); // index = 1
        STATUS_ENUM.add(STATUS_WOW); // index = 2
        STATUS_ENUM.add(STATUS_KEEP_IT_UP); // index = 3
        STATUS_ENUM.add(STATUS_KICKOFF_INCOMPLETE); // index = 4
        STATUS_ENUM.add(STATUS_KICKOFF_COMPLETE); // index = 5
    }

    /**
     * Tooltip text keyed by status; the two kickoff statuses have no entry, so a lookup for either
     * returns null.
     */
    public static final Map<String, String> STATUS_TOOLTIP_MAP = new HashMap<String, String>();
    static {
        STATUS_TOOLTIP_MAP.put(STATUS_MISSED_YOU, "Either no ed-tech data or did not meet effort goals.");
        STATUS_TOOLTIP_MAP.put(STATUS_RAMP_IT_UP, "Did not meet progress goals.");
        STATUS_TOOLTIP_MAP.put(STATUS_WOW, "Exceeded effort goal.");
        STATUS_TOOLTIP_MAP.put(STATUS_KEEP_IT_UP, "Met progress goals.");
    }

    /**
     * The four progress statuses the computeProgressStatus overloads can return, in the same order
     * as the first four STATUS_ENUM entries.
     */
    public static final List<String> ORDERED_STATUSES = new ArrayList<String>();
    static {
        ORDERED_STATUSES.add(STATUS_MISSED_YOU);  // Index 0
        ORDERED_STATUSES.add(STATUS_RAMP_IT_UP);  // Index 1
        ORDERED_STATUSES.add(STATUS_WOW);  // Index 2
        ORDERED_STATUSES.add(STATUS_KEEP_IT_UP);  // Index 3
    }
    
    /**
     * Fractions of the time-scaled minutes goal, used only by the ExactPathUsageItem overload:
     * 100% or more of the goal is Wow, 75% is Keep it up, 50% is Ramp it up, and less is Missed
     * you.
     */
    private static final Double THRESHOLD_WOW = 1.0;
    private static final Double THRESHOLD_KEEP = 0.75;
    private static final Double THRESHOLD_RAMP = 0.5;

    /**
     * Required method for Item objects.
     * @return Long getId()
     */
    public Comparable getId() {
        return (this.id);
    }

    /** Setter, Long id */
    public void setId(Long studentId) { this.id = studentId; }

    /** Getter, PL2StudentItem student */
    public PL2StudentItem getStudent() { return this.student; }
    /** Setter, PL2StudentItem student */
    public void setStudent(PL2StudentItem student) { this.student = student; }
    
    /** Getter, String status */
    public String getStatus() { return this.status; }
    
    /** Checks if a given string is a valid status. */
    public static boolean isValidStatus(String status) {
        // Matching is by exact, case-sensitive string equality, so "wow" is rejected; null never
        // matches because the list holds no null.
        if (STATUS_ENUM.contains(status)) { return true; }
        return false;
    }

    /** Setter, String status */
    public void setStatus(String status) {
        // Null is let through so the status can be cleared; any other string outside STATUS_ENUM
        // throws LogException and leaves the current status unchanged.
        if (status != null && !this.isValidStatus(status)) { 
            throw new LogException("Problem invalid status : "+status); 
        }
        this.status = status; 
    }
    
    /** Getter, Date dateCreated */
    public Date getDateCreated() { return this.dateCreated; }
    /** Setter, Date dateCreated */
    public void setDateCreated(Date date) { this.dateCreated = date; }

    public Date getTimeFrameStart() { return timeFrameStart; }
    public void setTimeFrameStart(Date timeFrameStart) { this.timeFrameStart = timeFrameStart; }

    public Date getTimeFrameEnd() { return timeFrameEnd; }
    public void setTimeFrameEnd(Date timeFrameEnd) { this.timeFrameEnd = timeFrameEnd; }

    /**
     * Computes the ed tech progress status for the MATHia ed tech.
     * @param usageItem the logged MATHia usage item
     * @param goalItem the logged MATHia goals item
     * @param wowFactor the factor used to determine when usage is wow compared to goals
     * @return the ed-tech progress status, or null if usage or goals not found
     */
    public static String computeProgressStatus(MathiaUsageItem usageItem, MathiaGoalItem goalItem, double wowFactor) {

        String status = null;

        Integer problemCompleted = usageItem.getProblemsCompleted();
        Double  minutesUsed = usageItem.getMinutesUsed();
        Double  propCorrectSteps = usageItem.getPropCorrectSteps();

        Integer problemCompletedGoal = goalItem.getObjectiveProblemsCompleted();
        Double  minutesUsedGoal = goalItem.getObjectiveTime();
        Double  propCorrectStepsGoal = goalItem.getObjectivePropCorrect();

        // The goal is defined per objective unit, so it is rescaled to the length of the usage
        // time frame; without both bounds the goal is used unscaled, with a factor of 1.0.
        Date tfStart = usageItem.getTimeFrameStart();
        Date tfEnd = usageItem.getTimeFrameEnd();
        double durationAdjustment = 1.0;

        if (tfStart != null && tfEnd != null) {
            long timeDiff = tfEnd.getTime() - tfStart.getTime();
            // Counts whole days only: the long millisecond difference is integer-divided by
            // 86,400,000 before the conversion to float, so 2 days 23 hours gives 2.
            float durationInDays = (timeDiff / (1000 * 60 * 60 * 24));
            // A frame shorter than one full day counts as one day, so the scaled goal never drops
            // to zero.
            if (durationInDays == 0) { durationInDays = 1; }
            Double goalDurationInDays = (MathiaGoalItem.OBJECTIVE_UNITS_TO_DAYS_MAP
                    .get(goalItem.getObjectiveUnits()));
            // Example: a 3-day frame against a goal unit of 7 days gives 3/7 ≈ 0.43, so a goal of
            // 14 problems needs 6 problems completed.
            durationAdjustment *= ((double) durationInDays)/goalDurationInDays;
        }

        // Effort check: when both the problem pair and the minute pair exist, Missed you needs
        // both to fall below their scaled goals, so meeting either one is enough; otherwise
        // whichever single pair is present decides.
        if (problemCompleted != null && problemCompletedGoal != null
            && minutesUsed != null && minutesUsedGoal != null) {
            if (problemCompleted < (durationAdjustment * problemCompletedGoal.intValue())
                    && minutesUsed < (durationAdjustment * minutesUsedGoal.doubleValue())) {
                status = STATUS_MISSED_YOU;
            } else {
                status = STATUS_KEEP_IT_UP;
            }

        } else if (problemCompleted != null && problemCompletedGoal != null) {
            if (problemCompleted < (durationAdjustment * problemCompletedGoal.intValue())) {
                status = STATUS_MISSED_YOU;
            } else {
                status = STATUS_KEEP_IT_UP;
            }

        } else if (minutesUsed != null && minutesUsedGoal != null) {
            if (minutesUsed < (durationAdjustment * minutesUsedGoal.doubleValue())) {
                status = STATUS_MISSED_YOU;
            } else {
                status = STATUS_KEEP_IT_UP;
            }

        } else {
            // no usage in this goal period
            return null;
        }

        // A Missed you result ends here, before accuracy is looked at.
        if (status.equals(STATUS_MISSED_YOU)) {
            return status;  // return if missed
        }

        // From here the status depends on step accuracy; if either accuracy value is null, the
        // method returns null even when the effort goals were met.
        if (propCorrectSteps != null && propCorrectStepsGoal != null) {
            // The proportion and its goal are compared as raw values, so both must use the same
            // scale.
            if (propCorrectSteps < propCorrectStepsGoal) {
                status = STATUS_RAMP_IT_UP;
            } else {
                status = STATUS_KEEP_IT_UP;
            }
            
            if (status.equals(STATUS_RAMP_IT_UP)) {
                return status;  // return if ramp it up
            }
        
            // Wow needs the accuracy goal met and usage at wowFactor times the scaled goal; with
            // both usage pairs present, either problems or minutes may reach it. Example: a goal
            // of 10 problems, a factor of 1.0 and a wowFactor of 1.5 need 15 problems.
            if (problemCompleted != null && problemCompletedGoal != null
                    && minutesUsed != null && minutesUsedGoal != null) {
                if ((propCorrectSteps >= propCorrectStepsGoal
                    && ((problemCompleted >= (problemCompletedGoal * durationAdjustment * wowFactor))
                        || (minutesUsed >= (minutesUsedGoal * durationAdjustment * wowFactor))))) {
                    status = STATUS_WOW;
                } else {
                    status = STATUS_KEEP_IT_UP;
                }

            } else if (problemCompleted != null && problemCompletedGoal != null) {
                if (problemCompleted >= (problemCompletedGoal * durationAdjustment * wowFactor)
                        && propCorrectSteps >= propCorrectStepsGoal) {
                    status = STATUS_WOW;
                } else {
                    status = STATUS_KEEP_IT_UP;
                }

            } else if (minutesUsed != null && minutesUsedGoal != null) {
                if (minutesUsed >= (minutesUsedGoal * durationAdjustment * wowFactor)
                        && propCorrectSteps >= propCorrectStepsGoal) {
                    status = STATUS_WOW;
                } else {
                    status = STATUS_KEEP_IT_UP;
                }
            }

        } else {
            // no usage in this goal period
            return null;
        }

        return status;
    }

    /**
     * Computes the ed tech progress status for the Exact Path ed tech.
     * @param usageItem the logged Exact Path usage item
     * @param goalItem the logged Exact Path goals item
     * @return the ed-tech progress status, can be null if usage or goals not found
     */
    public static String computeProgressStatus(ExactPathUsageItem usageItem, ExactPathGoalItem goalItem, double wowFactor) {

        // Only minutes are graded here; a missing minutes value or minutes goal returns null at
        // once.
        Double  minutesUsed = usageItem.getMinutesUsed();
        Double  minutesUsedGoal = goalItem.getObjectiveTime();

        if (minutesUsed != null && minutesUsedGoal != null) {

            String status = null;

            Date tfStart = usageItem.getTimeFrameStart();
            Date tfEnd = usageItem.getTimeFrameEnd();
            double durationAdjustment = 1.0;

            if (tfStart != null && tfEnd != null) {
                long timeDiff = tfEnd.getTime() - tfStart.getTime();
                float durationInDays = (timeDiff / (1000 * 60 * 60 * 24));
                if (durationInDays == 0) { durationInDays = 1; }
                Double goalDurationInDays = (ExactPathGoalItem.OBJECTIVE_UNITS_TO_DAYS_MAP
                        .get(goalItem.getObjectiveUnits()));
                durationAdjustment *= ((double) durationInDays)/goalDurationInDays;
            }

            // The goal is scaled by time frame as in the MathiaUsageItem overload and then graded
            // by fixed fractions: with a scaled goal of 60 minutes, 60 or more is Wow, 45 to under
            // 60 is Keep it up, 30 to under 45 is Ramp it up, and under 30 is Missed you.
            minutesUsedGoal = minutesUsedGoal * durationAdjustment;
            if (minutesUsed >= (THRESHOLD_WOW * minutesUsedGoal)) {
                status = STATUS_WOW;
            } else if (minutesUsed >= (THRESHOLD_KEEP * minutesUsedGoal)) {
                status = STATUS_KEEP_IT_UP;
            } else if (minutesUsed >= (THRESHOLD_RAMP * minutesUsedGoal)) {
                status = STATUS_RAMP_IT_UP;
            } else {
                status = STATUS_MISSED_YOU;
            }
            return status;

        } else {
            // no usage in this goal period
            return null;
        }
    }
    /**
     * Computes the ed tech progress status for the Imagine Math ed tech.
     * @param usageItem the logged Imagine Math usage item
     * @param goalItem the logged Imagine Math goals item
     * @param wowFactor the factor used to determine when usage is wow compared to goals
     * @return the ed-tech progress status, or null if usage or goals not found
     */
    public static String computeProgressStatus(ImagineMathUsageItem usageItem, ImagineMathGoalItem goalItem, double wowFactor) {

        String status = null;

        // Effort uses lessons attempted and minutes, while accuracy is the percentage of attempted
        // lessons passed; 3 passed of 4 attempted gives 75.0, so the accuracy goal is compared on
        // a 0 to 100 scale.
        Integer lessonsAttempted = usageItem.getLessonsAttempted();
        Integer lessonsPassed = usageItem.getTotalLessonsPassed();
        Double  minutesUsed = usageItem.getMinutesUsed();
        // A lessons-attempted count of zero gives an accuracy of 0.0 instead of dividing by zero.
        // Once the usage goals are met, that 0.0 falls below any positive accuracy goal and yields
        // Ramp it up.
        Double accuracy = (lessonsAttempted == 0)?(new Double(0.0)):(new Double(lessonsPassed.doubleValue() / lessonsAttempted * 100));

        Double minutesUsedGoal = goalItem.getObjectiveTime();
        Integer lessonsAttemptedGoal = goalItem.getObjectiveLessonsAttempted();
        Double  accuracyGoal = goalItem.getObjectivePctAccuracy();

        Date tfStart = usageItem.getTimeFrameStart();
        Date tfEnd = usageItem.getTimeFrameEnd();
        double durationAdjustment = 1.0;

        if (tfStart != null && tfEnd != null) {
            long timeDiff = tfEnd.getTime() - tfStart.getTime();
            float durationInDays = (timeDiff / (1000 * 60 * 60 * 24));
            if (durationInDays == 0) { durationInDays = 1; }
            Double goalDurationInDays = (ImagineMathGoalItem.OBJECTIVE_UNITS_TO_DAYS_MAP
                    .get(goalItem.getObjectiveUnits()));
            durationAdjustment *= ((double) durationInDays)/goalDurationInDays;
        }

        // The effort check matches the MathiaUsageItem overload, with lessons attempted in place
        // of problems completed: when both pairs are present, Missed you applies only when both
        // fall short.
        if (lessonsAttempted != null && lessonsAttemptedGoal != null
            && minutesUsed != null && minutesUsedGoal != null) {
            if (lessonsAttempted < (durationAdjustment * lessonsAttemptedGoal.intValue())
                    && minutesUsed < (durationAdjustment * minutesUsedGoal.doubleValue())) {
                status = STATUS_MISSED_YOU;
            } else {
                status = STATUS_KEEP_IT_UP;
            }

        } else if (lessonsAttempted != null && lessonsAttemptedGoal != null) {
            if (lessonsAttempted < (durationAdjustment * lessonsAttemptedGoal.intValue())) {
                status = STATUS_MISSED_YOU;
            } else {
                status = STATUS_KEEP_IT_UP;
            }

        } else if (minutesUsed != null && minutesUsedGoal != null) {
            if (minutesUsed < (durationAdjustment * minutesUsedGoal.doubleValue())) {
                status = STATUS_MISSED_YOU;
            } else {
                status = STATUS_KEEP_IT_UP;
            }

        } else {
            // no usage in this goal period
            return null;
        }

        if (status.equals(STATUS_MISSED_YOU)) {
            return status;  // return if missed
        }

        // accuracy is never null here because it is always computed above, so only a null accuracy
        // goal leads to the null return.
        if (accuracy != null && accuracyGoal != null) {
            if (accuracy < accuracyGoal) {
                status = STATUS_RAMP_IT_UP;
            } else {
                status = STATUS_KEEP_IT_UP;
            }

            if (status.equals(STATUS_RAMP_IT_UP)) {
                return status;  // return if ramp it up
            }

            // Wow rules follow the MathiaUsageItem overload: the accuracy goal must be met, and
            // lessons attempted or minutes must reach wowFactor times the scaled goal.
            if (lessonsAttempted != null && lessonsAttemptedGoal != null
                    && minutesUsed != null && minutesUsedGoal != null) {
                if ((accuracy >= accuracyGoal
                    && ((lessonsAttempted >= (lessonsAttemptedGoal * durationAdjustment * wowFactor))
                        || (minutesUsed >= (minutesUsedGoal * durationAdjustment * wowFactor))))) {
                    status = STATUS_WOW;
                } else {
                    status = STATUS_KEEP_IT_UP;
                }

            } else if (lessonsAttempted != null && lessonsAttemptedGoal != null) {
                if (lessonsAttempted >= (lessonsAttemptedGoal * durationAdjustment * wowFactor)
                        && accuracy >= accuracyGoal) {
                    status = STATUS_WOW;
                } else {
                    status = STATUS_KEEP_IT_UP;
                }

            } else if (minutesUsed != null && minutesUsedGoal != null) {
                if (minutesUsed >= (minutesUsedGoal * durationAdjustment * wowFactor)
                        && accuracy >= accuracyGoal) {
                    status = STATUS_WOW;
                } else {
                    status = STATUS_KEEP_IT_UP;
                }
            }

        } else {
            // no usage in this goal period
            return null;
        }

        return status;
    }
    
    /** @see super#toString() */
    public String toString() {
        // Writes a prefix of class name and hash code, then each field through the Item formatting
        // helpers, with the student going through the foreign-key variant.
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");

        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Student", getStudent()));
        buffer.append(objectToString("Date", getDateCreated()));
        buffer.append(objectToString("Status", getStatus()));
        buffer.append(objectToString("Time Frame Start", getTimeFrameStart()));
        buffer.append(objectToString("Time Frame End", getTimeFrameEnd()));

        buffer.append("]");
        return buffer.toString();
    }

    /** @see java.lang.Object#equals(Object) .*/
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof StudentStatusItem) {
            StudentStatusItem otherItem = (StudentStatusItem)obj;

            // With the id left out, equality rests on the student, compared through the
            // foreign-key helper, plus the date, status and time-frame values.
            if (!objectEqualsFK(getStudent(),otherItem.getStudent())) { return false; }
            if (!objectEquals(getDateCreated(),otherItem.getDateCreated())) { return false; }
            if (!objectEquals(getStatus(),otherItem.getStatus())) { return false; }
            if (!objectEquals(getTimeFrameStart(),otherItem.getTimeFrameStart())) { return false; }
            if (!objectEquals(getTimeFrameEnd(),otherItem.getTimeFrameEnd())) { return false; }

            return(true);
        }
        return(false);
    }

    /** @see Object#hashCode */
    public int hashCode() {
        // Combines the same fields as equals with the 17/37 multiply-add pattern in a long, then
        // reduces the result modulo Integer.MAX_VALUE before the int cast.
        long result = 17;
        result = 37 * result + objectHashCodeFK(getStudent());
        result = 37 * result + objectHashCode(getDateCreated());
        result = 37 * result + objectHashCode(getStatus());
        result = 37 * result + objectHashCode(getTimeFrameStart());
        result = 37 * result + objectHashCode(getTimeFrameEnd());
        return((int)(result%Integer.MAX_VALUE));
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Comparable#compareTo(Object)
     */
    public int compareTo(Object obj) {
        // The cast throws ClassCastException for anything other than a StudentStatusItem; fields
        // are compared in the order student, creation date, status, time-frame start, time-frame
        // end, and the first nonzero result is returned.
        StudentStatusItem otherItem = (StudentStatusItem)obj;
        int value = 0;

        value = objectCompareToFK(getStudent(),otherItem.getStudent());
        if(value != 0) { return(value); }

        value = objectCompareTo(getDateCreated(),otherItem.getDateCreated());
        if(value != 0) { return(value); }

        value = objectCompareTo(getStatus(),otherItem.getStatus());
        if(value != 0) { return(value); }

        value = objectCompareTo(getTimeFrameStart(),otherItem.getTimeFrameStart());
        if(value != 0) { return(value); }

        value = objectCompareTo(getTimeFrameEnd(),otherItem.getTimeFrameEnd());
        if(value != 0) { return(value); }

        return(value);
    }
}
