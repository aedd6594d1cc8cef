package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.ReflectionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Reflection data layer.
 */

public interface ReflectionDao extends AbstractDao {

    /**
     * Retrieve a Reflection by id.
     * @param id long
     * @return ReflectionItem object
     */
    ReflectionItem get(Long id);
    
    /**
     * If Reflection id exists, returns object, else null.
     * @param id Long
     * @return ReflectionItem
     */
    ReflectionItem find(Long id);

    /**
     * Get all the reflection data.
     * @return List<ReflectionItem>
     */
    List<ReflectionItem> findAll();

    /**
     * Get all reflection data associated with a student.
     * @param student the PL2StudentItem of the student
     * @return List<ReflectionItem>
     */
    List<ReflectionItem> findByStudent(PL2StudentItem student);

    /**
     * Get all reflection data associated with an advisor.
     * @param advisor the AdvisorItem of the advisor
     * @return List<ReflectionItem>
     */
    List<ReflectionItem> findByAdvisor(AdvisorItem advisor);

    /**
     * Get the background Reflection data based on the student and advisor.
     * @param student the PL2StudentItem of the student
     * @param advisor the AdvisorItem of the advisor
     * @return the List of ReflectionItems of the student and advisor
     */
    List<ReflectionItem> findBackground(PL2StudentItem student, AdvisorItem advisor);

    /**
     * Get a map of school id (Long) to the number (Integer) of reflections at that school
     * since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map of ids to numbers of reflections
     */
    Map<Long, Integer> numReflectionsPerSchool(Date sinceDate);

    /**
     * Get a map of advisor id (Long) to the number (Integer) of reflections for that
     * advisor since a given date.
     * @param sinceDate the start of the time period to consider
     * @return the map of ids to numbers of reflections
     */
    Map<Long, Integer> numReflectionsPerAdvisor(Date sinceDate);

    /**
     * Get a map of advisor id (Long) to the number (Integer) of reflections for that
     * advisor at the given school since a given date.
     * @param sinceDate the start of the time period to consider
     * @param school the school
     * @return the map of ids to numbers of reflections
     */
    Map<Long, Integer> numReflectionsPerAdvisor(Date sinceDate, InstitutionItem school);

    /**
     * Get a map of student id (Long) to the number (Integer) of reflections for that
     * student at the given school since a given date.
     * @param sinceDate the start of the time period to consider
     * @param school the school
     * @return the map of ids to numbers of reflections
     */
    Map<Long, Integer> numReflectionsPerStudent(Date sinceDate, InstitutionItem school);
}
