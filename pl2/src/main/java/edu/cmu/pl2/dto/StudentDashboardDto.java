package edu.cmu.pl2.dto;

import edu.cmu.pl2.helper.StudentProgress;
import edu.cmu.pl2.helper.WeeklyReflections;
import edu.cmu.pl2.item.StudentStatusItem;
import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;

/**
 * Holder for the data collected for a student dashboard request.
 */
public class StudentDashboardDto extends DTO implements Serializable {

    /** The advisor's first name. */
    String advisorFirstName;
    /** The student's first name. */
    String studentFirstName;
    /** The student's last name. */
    String studentLastName;
    /** The student's status. */
    String studentStatus;
    /** The name of the institution. */
    String institutionName;
    /** The weekly objective for the student; possibly null */
    String weeklyObjective;
    /** The weekly update for the student; possibly null */
    String edTechUpdate;
    /** The student status for the student including the note and image. */
    StudentStatusItem statusItem;
    /** The data for the student's progress through the curriculum. */
    StudentProgress studentProgress;
    /** The data for the student's weekly reflections. */
    WeeklyReflections weeklyReflections;
    
    /**
     * Simple get for the advisor's first name.
     * @return the first name of the Advisor.
     */
    public String getAdvisorFirstName() {
        return advisorFirstName;
    }

    /**
     * Simple set for the advisor's first name.
     * @param advisorFirstName the advisor's first name to set.
     */
    public void setAdvisorFirstName(String advisorFirstName) {
        this.advisorFirstName = advisorFirstName;
    }

    /**
     * Simple get for the student's first name.
     * @return the student's first name.
     */
    public String getStudentFirstName() {
        return studentFirstName;
    }

    /**
     * Simple set for the student's first name.
     * @param studentFirstName the student's first name to set.
     */
    public void setStudentFirstName(String studentFirstName) {
        this.studentFirstName = studentFirstName;
    }

    /**
     * Simple get for the student's last name.
     * @return the student's last name.
     */
    public String getStudentLastName() {
        return studentLastName;
    }

    /**
     * Simple set for the student's last name.
     * @param studentLastName the student's last name to set.
     */
    public void setStudentLastName(String studentLastName) {
        this.studentLastName = studentLastName;
    }

    /**
     * Simple get for the student's status.
     * @return the student's status.
     */
    public String getStudentStatus() {
        return studentStatus;
    }

    /**
     * Simple set for the student's status.
     * @param studentStatus the student's status to set.
     */
    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }
    
    /**
     * Simple get for the institution name.
     * @return the name of the institution.
     */
    public String getInstitutionName() {
        return institutionName;
    }

    /**
     * Simple set for the institution name.
     * @param in the name of the institution.
     */
    public void setInstitutionName(String in) {
        institutionName = in;
    }

    /**
     * Simple get for the weekly objective.
     * @return the weekly objective.
     */
    public String getWeeklyObjective() {
        return weeklyObjective;
    }

    /**
     * Simple set for the weekly objective.
     * @param weeklyObjective the weekly objective to set.
     */
    public void setWeeklyObjective(String weeklyObjective) {
        // Null is allowed and stored as is; readers of getWeeklyObjective must handle it.
        this.weeklyObjective = weeklyObjective;
    }

    /**
     * Simple get for the ed tech update.
     * @return the ed tech update.
     */
    public String getEdTechUpdate() {
        return edTechUpdate;
    }

    /**
     * Simple set for the ed tech update.
     * @param edTechUpdate the ed tech update to set.
     */
    public void setEdTechUpdate(String edTechUpdate) {
        // Null is allowed and stored as is; readers of getEdTechUpdate must handle it.
        this.edTechUpdate = edTechUpdate;
    }

    /**
     * Gets the student status item.
     * @return the student status item.
     */
    public StudentStatusItem getStatusItem() {
        return statusItem;
    }

    /**
     * Sets the student status item.
     * @param statusItem the student status item to set.
     */
    public void setStatusItem(StudentStatusItem statusItem) {
        // Keeps the item itself, not a copy, so the note and image are read from the same object
        // the caller holds.
        this.statusItem = statusItem;
    }

    /**
     * Gets the student progress through the curriculum.
     * @return the student progress through the curriculum.
     */
    public StudentProgress getStudentProgress() {
        return studentProgress;
    }

    /**
     * Sets the student progress through the curriculum.
     * @param studentProgress the student progress through the curriculum to set.
     */
    public void setStudentProgress(StudentProgress studentProgress) {
        this.studentProgress = studentProgress;
    }

    /**
     * Gets the student's weekly reflections.
     * @return the student's weekly reflections.
     */
    public WeeklyReflections getWeeklyReflections() {
        return weeklyReflections;
    }

    /**
     * Sets the student's weekly reflections.
     * @param weeklyReflections the student's weekly reflections to set.
     */
    public void setWeeklyReflections(WeeklyReflections weeklyReflections) {
        this.weeklyReflections = weeklyReflections;
    }
    
}
