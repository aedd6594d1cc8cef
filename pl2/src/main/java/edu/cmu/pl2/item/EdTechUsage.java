package edu.cmu.pl2.item;

import java.util.Date;

/**
 * A student's use of one ed-tech (MATHia, ALEKS, DreamBox, Exact Path, Imagine Math) over a time
 * frame. Holds the fields every usage record shares; the measures particular to one ed-tech are
 * on the implementing item.
 */
public interface EdTechUsage {

    /**
     * Get the student.
     * @return the student
     */
    PL2StudentItem getStudent();

    /**
     * Set the student.
     * @param student the student
     */
    void setStudent(PL2StudentItem student);

    /**
     * Get the date the usage record was created.
     * @return the date created
     */
    Date getDateCreated();

    /**
     * Set the date the usage record was created.
     * @param date the date created
     */
    void setDateCreated(Date date);

    /**
     * Get the minutes used within the time frame.
     * @return the minutes used
     */
    Double getMinutesUsed();

    /**
     * Set the minutes used within the time frame.
     * @param minutesUsed the minutes used
     */
    void setMinutesUsed(Double minutesUsed);

    /**
     * Get the start of the time frame.
     * @return the time frame start
     */
    Date getTimeFrameStart();

    /**
     * Get the end of the time frame.
     * @return the time frame end
     */
    Date getTimeFrameEnd();
}
