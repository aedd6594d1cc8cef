/*
 * Tallies one advisor's usage, keeping a count and a total of seconds for each action type in two
 * hashtables keyed by the action string, plus two running totals. The per-action maps and the
 * totals are separate, so callers must update each one themselves. Time sums are floored at zero,
 * while counts only grow. toString writes out all of this state as text.
 */
package edu.cmu.pl2.dto;

import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * The Data Transfer Object for the Advisor PL2 usage.
 *
 */

public class AdvisorPL2UsageDto extends DTO implements Serializable {

	/** Advisor ID */
	private Long advisorId;

	/** Hash of action counts */
	private Hashtable<String, Integer> actionCounts = new Hashtable<String, Integer>();
	/** Hash of action time in seconds */
	private Hashtable<String, Integer> actionTimeInSeconds = new Hashtable<String, Integer>();
	/** total action time */
    private Integer totalActionTimeInSeconds = 0;
	/** total action counts */
    private Integer totalActionCounts = 0;
    

	/**
	 * Constructor.
	 */
    public AdvisorPL2UsageDto(Long advisorId) {
    	// The maps start empty and both totals start at zero from their field initializers.
    	this.advisorId = advisorId;
    }

    /** @return advisorId */
	public Long getAdvisorId() { return advisorId; }

	/** @return actionCounts */
	public Hashtable<String, Integer> getActionCounts() { return actionCounts; }

	/** @return actionTimeInSeconds */
	public Hashtable<String, Integer> getActionTimeInSeconds() { return actionTimeInSeconds; }

	/** @return time for action type */
	public int getActionTimeInSecondsForAction(String actionType) {
		// An action type that was never recorded reads as 0 rather than null, so callers can add
		// the result without a null check.
		if (actionTimeInSeconds.containsKey(actionType)) {
			return actionTimeInSeconds.get(actionType);
		} else {
			return 0;
		}
	}

	/** 
	 * @param actionType str
	 * @param secs time in secs
	 */
	public void addTimeInSecondsForAction(String actionType, int secs) {
		int timeInSeconds = 0;
		// A negative secs can lower a stored time. The sum is then clamped below, so a stored 30
		// plus -50 is saved as 0, not -20.
		if (actionTimeInSeconds.containsKey(actionType)) {
			timeInSeconds = actionTimeInSeconds.get(actionType) + secs;
		} else {
			timeInSeconds = secs;
		}
		if (timeInSeconds < 0) {
			timeInSeconds = 0;
		}
		actionTimeInSeconds.put(actionType, timeInSeconds);
	}
	
	/** @return counts for action str */
	public int getActionCountsForAction(String actionType) {
		if (actionCounts.containsKey(actionType)) {
			return actionCounts.get(actionType);
		} else {
			return 0;
		}
	}
	
	/** Increment count for action str */
	public void incrementActionCount(String actionType) {
		// The first call for a type stores 1, and each later call adds one to the stored value.
		int counts = 0;
		if (actionCounts.containsKey(actionType)) {
			counts = actionCounts.get(actionType) + 1;
		} else {
			counts = 1;
		}
		actionCounts.put(actionType, counts);
	}
	
	/** @return totalActionTimeInSeconds */
	public int getTotalActionTimeInSeconds() { return totalActionTimeInSeconds; }

	/** Increment totalActionTimeInSeconds */
	public void addToTotalActionTimeInSeconds(int secs) { 
		// The total uses the same zero floor as the per-action times: a total of 10 plus -25
		// becomes 0.
		totalActionTimeInSeconds += secs;
		if (totalActionTimeInSeconds < 0) {
			totalActionTimeInSeconds = 0;
		}
	}

	/** @return totalActionCounts */
	public int getTotalActionCounts() { return totalActionCounts; }

	/** Increment  totalActionCounts */
	public void incrementTotalActionCounts() { totalActionCounts++; }

    @Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("advisorId: "  + getAdvisorId() + "\n");
		buffer.append("actionTimeInSeconds: \n");
    	// Hashtable iteration order is unspecified, so the key:value pairs may appear in any
    	// order. They are tab-separated, and each map ends with a newline.
    	Set<Map.Entry<String, Integer>> entrySet = actionTimeInSeconds.entrySet();
        for (Map.Entry<String, Integer> entry : entrySet) {
        	buffer.append(entry.getKey() + ":" + entry.getValue() + "\t");
        }
        buffer.append("\n");
		buffer.append("actionCounts: \n");
    	entrySet = actionCounts.entrySet();
        for (Map.Entry<String, Integer> entry : entrySet) {
        	buffer.append(entry.getKey() + ":" + entry.getValue() + "\t");
        }
        buffer.append("\n");
		buffer.append("totalActionTimeInSeconds: "  + totalActionTimeInSeconds + "\n");
		buffer.append("totalActionCounts: "  + totalActionCounts + "\n");
		buffer.append("]");
		return buffer.toString();
	}
	
}
