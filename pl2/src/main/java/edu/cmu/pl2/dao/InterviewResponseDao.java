package edu.cmu.pl2.dao;

import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InterviewResponseItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.ReflectionItem;
import edu.cmu.pslc.datashop.dao.AbstractDao;

import java.util.List;

/**
 * Interface for Interview Response Dao
 *
 */
public interface InterviewResponseDao extends AbstractDao {

    /**
     * Get an interview response by its ID.
     * Throws an exception if the database ID is null or not valid.
     * @param interviewResponseId the interview response ID
     * @return the interview response
     */
    public InterviewResponseItem get(Long interviewResponseId);


    /**
     * Find an interview response by its ID.
     * @param interviewResponseId the interview response ID
     * @return a interview response
     */
    public InterviewResponseItem find(Long interviewResponseId);


    /**
     * Find all interview responses.
     * @return a list of interview responses
     */
    public List<InterviewResponseItem> findAll();


    /**
     * Find interview responses by student.
     * @param student a student
     * @return a list of interview responses
     */
    public List<InterviewResponseItem> findByStudent(PL2StudentItem student);


    /**
     * Find interview responses by advisor.
     * @param advisor an advisor
     * @return a list of interview responses
     */
    public List<InterviewResponseItem> findByAdvisor(AdvisorItem advisor);


    /**
     * Find interview responses by reflection.
     * @param reflection a reflection
     * @return a list of interview responses
     */
    public List<InterviewResponseItem> findByReflection(ReflectionItem reflection);


    /**
     * Find interview responses by student and advisor.
     * @param student the student
     * @param advisor the advisor to whom the reflection is sent
     * @return a list of interview responses
     */
    public List<InterviewResponseItem> findByStudentAndAdvisor(PL2StudentItem student, 
                                                                   AdvisorItem advisor);


    /**
     * Find the most recent interview response by student, advisor, and question type 
     * (identified by its english text).
     * @param student the student
     * @param advisor the advisor to whom the reflection is sent
     * @param questionEnglish the english text of the question 
     * @return an interview response, or null if none was found
     */
    public InterviewResponseItem findByKickoffQuestion(PL2StudentItem student, 
                                                 AdvisorItem advisor, String questionEnglish);


    /**
     * Get a representative question text for a given kickoff question 
     * (identified by its english text).
     * @param kickoffQuestionEnglish the english text of the question
     * @return a question text representative of all instances this Kickoff question
     */
    public String getQuestionText(String kickoffQuestionEnglish);


    /**
     * Get a list of distinct text strings used for a given interview response 
     * question (identified by its english text) for the given student.
     * @param questionEnglish the english text of the question
     * @param studentId a student ID
     * @return a list of question text strings
     */
    public List<String> getDistinctQuestionTexts(String questionEnglish, Long studentId);


}  // InterviewResponseDao
