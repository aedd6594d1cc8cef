package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.ImagineMathUsageItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;

/**
 * Handles persistence and retrieval of PL2 ImagineMathUsage Items.
 */
public interface ImagineMathUsageDao extends AbstractDao {

    /**
     * Returns the Imagine Math usage records for the given student.
     * @param student The student
     * @return List The usage records
     */
    List<ImagineMathUsageItem> findByStudent(PL2StudentItem student);

    /**
     * Returns the Imagine Math usage records for the given student whose
     * time frame ends before the given date.
     * @param student The student
     * @param before the date the usage time frames end before
     * @return List The usage records
     */
    List<ImagineMathUsageItem> findByStudent(PL2StudentItem student, Date before);

    /**
     * Returns the student's most recent usage status.
     * @param student a student, not null
     * @param now     the current datetime, if time offsets being used, else null
     * @return ImagineMathUsageItem most recent usage record, possible null
     */
    ImagineMathUsageItem findStudentMostRecentUsage(PL2StudentItem student, Date now);

    /**
     * Returns a List of ImagineMathUsageItems for the given student and
     * date range.
     * @param student         a student, not null
     * @param prevSessionDate earlier date
     * @param thisSessionDate current date
     * @return List of usage items records, possibly empty
     */
    List<ImagineMathUsageItem> getUsageInDateRange(PL2StudentItem student,
                                                   Date prevSessionDate,
                                                   Date thisSessionDate);
}
