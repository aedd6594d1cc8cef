/*
 * Backs the session reflections task by picking one reflection question at random when the object
 * is built. getQuestion then returns that same question for the object's whole life, so a new
 * instance is needed for a new pick. The task always reports that it needs action.
 */
package edu.cmu.pl2.student.dto;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.SessionReflectionQuestionItem;

import java.util.Collections;
import java.util.List;

/**
 * An DTO for session reflection tasks.
 */
public class SessionReflections implements TaskDto {
    private static final String term = "Session";
    private static final String taskName = "Reflections";
    private Boolean reviewed = false;

    private SessionReflectionQuestionItem questionItem = null;

    /** Constructor */
    public SessionReflections(PL2UserItem loggedInUserItem) {
	List<SessionReflectionQuestionItem> allQuestions =
	    DaoFactory.DEFAULT.getSessionReflectionQuestionDao().findAll();

	// With a null or empty result from the DAO, questionItem stays null and getQuestion returns
	// null.
	if (allQuestions != null && !allQuestions.isEmpty()) {
	    // Shuffling and then taking index 0 picks any question with equal chance, e.g. with 5
	    // stored questions each has a 1 in 5 chance.
	    Collections.shuffle(allQuestions);
	    this.questionItem = allQuestions.get(0);
	}
    }

    @Override
    public Boolean needsAction() {
        // Always true; whether the student already answered a reflection is not checked here.
        return true;
    }

    /**
     * Get a question to reflect on.
     */
    public SessionReflectionQuestionItem getQuestion() {
	return this.questionItem;
    }

    @Override
    public String getTerm() {
        return SessionReflections.term;
    }
    
    @Override
    public String getTaskName() {
        return SessionReflections.taskName;
    }
    
    @Override
    public String getTitle() {
        return getTerm() + " " + getTaskName();
    }

    @Override
    public void setReviewed(
            Boolean reviewed
    ) {
        this.reviewed = reviewed;
    }

    @Override
    public Boolean hasBeenReviewed() {
        return reviewed;
    }
}
