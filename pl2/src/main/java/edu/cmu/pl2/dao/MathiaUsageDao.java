package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.MathiaUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Handles persistence and retrieval of PL2 MathiaUsage Items.
 */
public interface MathiaUsageDao extends AbstractDao {

    /**
     * Return the MathiaUsageItem with the given id.
     * @param id the id of the MathiaUsage item
     * @return the MathiaUsage item
     */
    MathiaUsageItem get(Long id);

    /**
     * Return the MathiaUsage with the given id.
     * @param id the id of the MathiaUsage item
     * @return the MathiaUsage item
     */
    MathiaUsageItem find(Long id);

    /**
     * Return a list of all MathiaUsageItems.
     * @return a list of all MathiaUsageItems
     */
    List<MathiaUsageItem> findAll();

    /**
     * Returns the Mathia usage records for the given student.
     * @param student The student
     * @return List The usage records
     */
    List<MathiaUsageItem> findByStudent(PL2StudentItem student);

    /**
     * Returns the Mathia usage records for the given student whose
     * time frame ends before the given date.
     * @param student The student
     * @param before the date the usage time frames end before
     * @return List The usage records
     */
    List<MathiaUsageItem> findByStudent(PL2StudentItem student, Date before);


    /**
     * Returns the Mathia usage records for the given student with exactly
     * the given time frame.
     * @param student the student
     * @param startDate the start of the time frame
     * @param endDate the end of the time frame
     * @return List The usage records, possibly empty
     */
    List<MathiaUsageItem> findByStudentAndDates(PL2StudentItem student,
                                                Date startDate,
                                                Date endDate);


    /**
     * Returns the student's most recent usage status.
     * @param student a student, not null
     * @param now     the current datetime, if time offsets being used, else null
     * @return MathiaUsageItem most recent usage record, possible null
     */
    MathiaUsageItem findStudentMostRecentUsage(PL2StudentItem student, Date now);


    /**
     * Returns a List of MathiaUsageItems for the given student and
     * date range.
     * @param student         a student, not null
     * @param prevSessionDate earlier date
     * @param thisSessionDate current date
     * @return List of usage items records, possibly empty
     */
    List<MathiaUsageItem> getUsageInDateRange(PL2StudentItem student,
                                              Date prevSessionDate,
                                              Date thisSessionDate);
}
