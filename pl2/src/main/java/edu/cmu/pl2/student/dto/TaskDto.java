package edu.cmu.pl2.student.dto;

import org.apache.log4j.Logger;

/**
 * Interface for the data transfer object required to display each task item.
 */
public interface TaskDto {
    /**
     * Fields in an interface are implicitly public, static and final, so every implementation
     * shares this one logger. Each implementation builds its title as the term, a space, then the
     * task name, e.g. "Weekly Goals".
     */
    public static Logger staticLogger =
            Logger.getLogger(TaskDto.class.getName());

    /**
     * Returns true if after factoring in all the requirements, we determine
     * that this task actually needs work.
     *
     * @return {@code true} if this is a valid task.
     */
    public Boolean needsAction();

    /**
     * Get the title of this toToDo task.
     *
     * @return the title of this toToDo task.
     */
    public String getTitle();

    /**
     * Get the "term" for this toToDo task.  Basically the time frame for the
     * item, e.g. Session, Weekly or Long-Term
     *
     * @return {@link String} denoting the term of this task.
     */
    public String getTerm();

    /**
     * Get the task name for this toToDo task.
     *
     * @return {@link String} denoting the name of this task.
     */
    public String getTaskName();

    /**
     * Set this task as being reviewed or not.
     *
     * @param reviewed whether the task has been reviewed by passing true.
     */
    public void setReviewed(Boolean reviewed);

    /**
     * Returns a flag indicating whether this task has been reviewed or
     * not - basically for icon display on the jsp page.
     *
     * @return the {@link Boolean} flag indicating whether this task has been
     * reviewed or not.
     */
    public Boolean hasBeenReviewed();
}
