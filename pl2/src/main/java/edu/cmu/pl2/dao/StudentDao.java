package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.StudentItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Student data access object interface.  
 * <p>
 */
public interface StudentDao extends AbstractDao {

    /**
     * Gets the student for the given id.
     * @param id the student's id.
     * @return the studentItem.
     */
	public StudentItem get(Long id);

	/**
     * Gets the student for the given id.
     * @param id the student's id.
     * @return the studentItem.
     */
	public StudentItem find(Long id);

    /**
     * Finds all students.
     * @return a list of students.
     */
    public List<StudentItem> findAll();

}
