package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.ExactPathUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Handles persistence and retrieval of PL2 ExactPathUsage Items.
 */
public interface ExactPathUsageDao extends AbstractDao {

    /**
     * Return the ExactPathUsageItem with the given id.
     * @param id the id of the ExactPathUsage item
     * @return the ExactPathUsage item
     */
    ExactPathUsageItem get(Long id);

    /**
     * Return the ExactPathUsage with the given id.
     * @param id the id of the ExactPathUsage item
     * @return the ExactPathUsage item
     */
    ExactPathUsageItem find(Long id);

    /**
     * Return a list of all ExactPathUsageItems.
     * @return a list of all ExactPathUsageItems
     */
    List<ExactPathUsageItem> findAll();

    /**
     * Returns the ExactPath usage records for the given student.
     * @param student The student
     * @return List The usage records
     */
    List<ExactPathUsageItem> findByStudent(PL2StudentItem student);

    /**
     * Returns the ExactPath usage records for the given student whose
     * time frame ends before the given date.
     * @param student The student
     * @param before the date the usage time frames end before
     * @return List The usage records
     */
    List<ExactPathUsageItem> findByStudent(PL2StudentItem student, Date before);


    /**
     * Returns the student's most recent usage status.
     * @param student a student, not null
     * @param now     the current datetime, if time offsets being used, else null
     * @return ExactPathUsageItem most recent usage record, possible null
     */
    ExactPathUsageItem findStudentMostRecentUsage(PL2StudentItem student, Date now);


    /**
     * Returns a List of ExactPathUsageItems for the given student and
     * date range.
     * @param student         a student, not null
     * @param prevSessionDate earlier date
     * @param thisSessionDate current date
     * @return List of usage items records, possibly empty
     */
    List<ExactPathUsageItem> getUsageInDateRange(PL2StudentItem student,
                                                 Date prevSessionDate,
                                                 Date thisSessionDate);
}
