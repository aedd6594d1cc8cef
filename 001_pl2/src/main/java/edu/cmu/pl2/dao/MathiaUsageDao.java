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
