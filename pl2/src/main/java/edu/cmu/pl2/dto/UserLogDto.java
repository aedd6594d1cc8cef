package edu.cmu.pl2.dto;

import edu.cmu.pl2.item.UserLogItem;
import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.Date;

/**
 * DTO for a user log item containing additional fields used for display.
 */
public class UserLogDto extends DTO implements Serializable {
    
    /** The user log item that this dto represents. */
    private UserLogItem userLogItem;

    /** The advisor id of the next action. */
    private Long nextAdvisorId;
    /** The time of the next action. */
    private Date nextTime;
    /** The student id of the next action. */ 
    private Long nextStudentId;
    /** The next action. */
    private String nextAction;
    /** The number of seconds from the current action to the next action;
     *  positive when the next action is later than the current one. */
    private Integer nextDurationInSeconds;
    
    /** The advisor id of the previous action. */
    private Long prevAdvisorId;
    /** The time of the previous action. */
    private Date prevTime;
    /** The student id of the previous action. */ 
    private Long prevStudentId;
    /** The previous action. */
    private String prevAction;
    /** The number of seconds from the previous action to the current action;
     *  positive when the previous action is earlier than the current one. */
    private Integer prevDurationInSeconds;
    
    /**
     * Constructor that takes the log item to which this dto corresponds.
     * @param userLogItem the log item to which this dto corresponds.
     */
    public UserLogDto(UserLogItem userLogItem) {
        // The duration getters and toString read this item, so it must be non-null whenever a
        // previous or next time is set.
        this.userLogItem = userLogItem;
    }
    
    /**
     * Simple get for the user log item.
     * @return the user log item.
     */
    public UserLogItem getUserLogItem() {
        return userLogItem;
    }
    
    /**
     * Simple set for the user log item.
     * @param userLogItem the user log item to set.
     */
    public void setUserLogItem(UserLogItem userLogItem) {
        this.userLogItem = userLogItem;
    }
    
    /**
     * Simple get for the advisor id of the next action.
     * @return the advisor id of the next action.
     */
    public Long getNextAdvisorId() {
        return nextAdvisorId;
    }

    /** 
     * Simple set for the advisor id of the next action.
     * @param nextAdvisorId the advisor id of the next action to set.
     */
    public void setNextAdvisorId(Long nextAdvisorId) {
        this.nextAdvisorId = nextAdvisorId;
    }

    /**
     * Simple get for the time of the next action.
     * @return the time of the next action.
     */
    public Date getNextTime() {
        return nextTime;
    }

    /**
     * Simple set for the time of the next action.
     * @param nextTime the time of the next action to set.
     */
    public void setNextTime(Date nextTime) {
        this.nextTime = nextTime;
    }

    /**
     * Simple get for the student id of the next action.
     * @return the student id of the next action.
     */
    public Long getNextStudentId() {
        return nextStudentId;
    }

    /**
     * Simple set for the student id of the next action.
     * @param nextStudentId the student id of the next action to set.
     */
    public void setNextStudentId(Long nextStudentId) {
        this.nextStudentId = nextStudentId;
    }

    /**
     * Simple get for the next action.
     * @return the next action.
     */
    public String getNextAction() {
        return nextAction;
    }

    /** 
     * Simple set for the next action.
     * @param nextAction the next action to set.
     */
    public void setNextAction(String nextAction) {
        this.nextAction = nextAction;
    }

    /** 
     * Gets the number of seconds from the current action to the next action;
     * positive when the next action is later than the current one.
     * @return the number of seconds from the current action to the next
     *  action, or null if either time is unknown.
     */
    public Integer getNextDurationInSeconds() {
        // The duration is recomputed from the current times on each call and then stored, so it
        // follows any later setNextTime; it has no setter of its own.
        if (this.nextTime != null && this.userLogItem.getTime() != null) {
            // Milliseconds are divided to whole seconds, truncating toward zero: a next action
            // 90,500 ms later gives 90, one 1,500 ms earlier gives -1.
            long diff = nextTime.getTime() - userLogItem.getTime().getTime();
            this.nextDurationInSeconds = (int)(diff / 1000L);
        } else {
            // Null rather than 0 when either time is missing, so an unknown gap is not shown as
            // zero.
            this.nextDurationInSeconds = null;
        }
        return nextDurationInSeconds;
    }
    
    /**
     * Simple get for the advisor id of the previous action.
     * @return the advisor id of the previous action.
     */
    public Long getPrevAdvisorId() {
        return prevAdvisorId;
    }

    /** 
     * Simple set for the advisor id of the previous action.
     * @param prevAdvisorId the advisor id of the previous action to set.
     */
    public void setPrevAdvisorId(Long prevAdvisorId) {
        this.prevAdvisorId = prevAdvisorId;
    }

    /**
     * Simple get for the time of the previous action.
     * @return the time of the previous action.
     */
    public Date getPrevTime() {
        return prevTime;
    }

    /**
     * Simple set for the time of the previous action.
     * @param prevTime the time of the previous action to set.
     */
    public void setPrevTime(Date prevTime) {
        this.prevTime = prevTime;
    }

    /**
     * Simple get for the student id of the previous action.
     * @return the student id of the previous action.
     */
    public Long getPrevStudentId() {
        return prevStudentId;
    }

    /**
     * Simple set for the student id of the previous action.
     * @param prevStudentId the student id of the previous action to set.
     */
    public void setPrevStudentId(Long prevStudentId) {
        this.prevStudentId = prevStudentId;
    }

    /**
     * Simple get for the previous action.
     * @return the previous action.
     */
    public String getPrevAction() {
        return prevAction;
    }

    /** 
     * Simple set for the previous action.
     * @param prevAction the previous action to set.
     */
    public void setPrevAction(String prevAction) {
        this.prevAction = prevAction;
    }

    /** 
     * Gets the number of seconds from the previous action to the current
     * action; positive when the previous action is earlier than the current one.
     * @return the number of seconds from the previous action to the current
     *  action, or null if either time is unknown.
     */
    public Integer getPrevDurationInSeconds() {
        if (this.prevTime != null && this.userLogItem.getTime() != null) {
            // The order is the reverse of the next duration, current minus previous: a previous
            // action 65,000 ms earlier gives 65.
            long diff = this.userLogItem.getTime().getTime() - prevTime.getTime();
            this.prevDurationInSeconds = (int)(diff / 1000L);
        } else {
            this.prevDurationInSeconds = null;
        }
        return prevDurationInSeconds;
    }
    
    /**
     * Returns a string representation of this item.
     * @return a string representing this object.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append("userLogItem: " + getUserLogItem() + "\n");
        // The advisor is read through the log item, so both the item and its advisor must be
        // non-null for toString to succeed.
        buffer.append("currAdvisorId: " + getUserLogItem().getAdvisor().getId() + "\n");
        buffer.append("nextAdvisorId: " + getNextAdvisorId() + "\t");
        buffer.append("nextTime: " + getNextTime() + "\t");
        buffer.append("nextStudentId: " + getNextStudentId() + "\t");
        buffer.append("nextAction: " + getNextAction() + "\t");
        // Calling the duration getters here also refreshes the stored durations.
        buffer.append("nextDurationInSeconds: " + getNextDurationInSeconds() + "\n");
        buffer.append("prevAdvisorId: " + getPrevAdvisorId() + "\t");
        buffer.append("prevTime: " + getPrevTime() + "\t");
        buffer.append("prevStudentId: " + getPrevStudentId() + "\t");
        buffer.append("prevAction: " + getPrevAction() + "\t");
        buffer.append("prevDurationInSeconds: " + getPrevDurationInSeconds() + "\n");
        buffer.append("]");
        return buffer.toString();
    }
}
