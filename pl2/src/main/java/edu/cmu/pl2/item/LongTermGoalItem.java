/*
 * Holds one student's long-term math goal: a current and a desired feeling about math, a current
 * and a desired grade, and the date the goal was set. Fixed value lists and display-text maps are
 * built once in static blocks. The four setters check each non-null value against its list and
 * throw LogException for anything else. equals, hashCode and compareTo all use the student, those
 * four strings and dateSet, but never the id, so they agree with each other.
 */
package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;
import edu.cmu.pslc.datashop.util.LogException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Stores a student's long-term math goal information.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class LongTermGoalItem extends Item implements Serializable, Comparable{
		/** Database id */
		private Long id;
		
		private PL2StudentItem student;
		
		// Filled in the static block below; isValidMathFeeling checks against this list, so adding
		// a new feeling here makes setMathFeeling accept it.
		public static final ArrayList<String> MATH_FEELING_ENUM = new ArrayList<String>();
		public static final String MATH_FEELING_AMAZING = "amazing";
		public static final String MATH_FEELING_PRETTY_GOOD = "pretty_good";
		public static final String MATH_FEELING_OKAY = "okay";
		public static final String MATH_FEELING_WORK_HARD_STRUGGLE = "work_hard_struggle";
		public static final String MATH_FEELING_WORK_HARD_DONT_DO_WELL = "work_hard_dont_do_well";
		static {
			MATH_FEELING_ENUM.add(MATH_FEELING_AMAZING);
			MATH_FEELING_ENUM.add(MATH_FEELING_PRETTY_GOOD);
			MATH_FEELING_ENUM.add(MATH_FEELING_OKAY);
			MATH_FEELING_ENUM.add(MATH_FEELING_WORK_HARD_STRUGGLE);
			MATH_FEELING_ENUM.add(MATH_FEELING_WORK_HARD_DONT_DO_WELL);
		}
		// Maps each stored feeling code to the sentence shown for it, keyed by the same constants
		// as MATH_FEELING_ENUM.
		public static final HashMap<String, String> MATH_FEELING_TEXT_MAP;
		static {
		    MATH_FEELING_TEXT_MAP = new HashMap<String, String>();
			MATH_FEELING_TEXT_MAP.put(MATH_FEELING_AMAZING,"I am amazing at math.");
			MATH_FEELING_TEXT_MAP.put(MATH_FEELING_PRETTY_GOOD,"I am pretty good at math.");
			MATH_FEELING_TEXT_MAP.put(MATH_FEELING_OKAY,"I am okay at math.");
			MATH_FEELING_TEXT_MAP.put(MATH_FEELING_WORK_HARD_STRUGGLE,"I work hard but still struggle.");
			MATH_FEELING_TEXT_MAP.put(MATH_FEELING_WORK_HARD_DONT_DO_WELL,"I work hard but still don't do well.");
		}
		private String mathFeeling;
		
		// Holds only three of the five feeling codes, so the two "work hard" values cannot be
		// desired feelings: setDesiredMathFeeling("okay") is accepted, while "work_hard_struggle"
		// throws. The desired constants share string values with the MATH_FEELING ones, so one
		// stored code means the same thing in both fields.
		public static final ArrayList<String> DESIRED_MATH_FEELING_ENUM = new ArrayList<String>();
		public static final String DESIRED_MATH_FEELING_AMAZING = "amazing";
		public static final String DESIRED_MATH_FEELING_PRETTY_GOOD = "pretty_good";
		public static final String DESIRED_MATH_FEELING_OKAY = "okay";
		static {
			DESIRED_MATH_FEELING_ENUM.add(DESIRED_MATH_FEELING_AMAZING);
			DESIRED_MATH_FEELING_ENUM.add(DESIRED_MATH_FEELING_PRETTY_GOOD);
			DESIRED_MATH_FEELING_ENUM.add(DESIRED_MATH_FEELING_OKAY);
		}
		public static final HashMap<String, String> DESIRED_MATH_FEELING_TEXT_MAP;
		static {
			DESIRED_MATH_FEELING_TEXT_MAP = new HashMap<String, String>();
			DESIRED_MATH_FEELING_TEXT_MAP.put(DESIRED_MATH_FEELING_AMAZING,"I am amazing at math.");
			DESIRED_MATH_FEELING_TEXT_MAP.put(DESIRED_MATH_FEELING_PRETTY_GOOD,"I am pretty good at math.");
			DESIRED_MATH_FEELING_TEXT_MAP.put(DESIRED_MATH_FEELING_OKAY,"I am okay at math.");
		}
		private String desiredMathFeeling;
		
		public static final ArrayList<String> CURRENT_MATH_GRADE_ENUM = new ArrayList<String>();
		public static final ArrayList<String> DESIRED_MATH_GRADE_ENUM = new ArrayList<String>();
		public static final String GRADE_A = "A";
		public static final String GRADE_B = "B";
		public static final String GRADE_C = "C";
		public static final String GRADE_D = "D";
		public static final String GRADE_F = "F";
		public static final String GRADE_NOT_SURE = "not_sure";
		static {
			CURRENT_MATH_GRADE_ENUM.add(GRADE_A);
			CURRENT_MATH_GRADE_ENUM.add(GRADE_B);
			CURRENT_MATH_GRADE_ENUM.add(GRADE_C);
			CURRENT_MATH_GRADE_ENUM.add(GRADE_D);
			CURRENT_MATH_GRADE_ENUM.add(GRADE_F);
			CURRENT_MATH_GRADE_ENUM.add(GRADE_NOT_SURE);
			
			DESIRED_MATH_GRADE_ENUM.add(GRADE_A);
			DESIRED_MATH_GRADE_ENUM.add(GRADE_B);
			DESIRED_MATH_GRADE_ENUM.add(GRADE_C);
			DESIRED_MATH_GRADE_ENUM.add(GRADE_D);
			DESIRED_MATH_GRADE_ENUM.add(GRADE_F);
		}
		// One map serves both grade fields: letter codes map to themselves and only "not_sure"
		// maps to a sentence.
		public static final HashMap<String, String> MATH_GRADE_TEXT_MAP;
		static {
			MATH_GRADE_TEXT_MAP = new HashMap<String, String>();
			MATH_GRADE_TEXT_MAP.put(GRADE_A,"A");
			MATH_GRADE_TEXT_MAP.put(GRADE_B,"B");
			MATH_GRADE_TEXT_MAP.put(GRADE_C,"C");
			MATH_GRADE_TEXT_MAP.put(GRADE_D,"D");
			MATH_GRADE_TEXT_MAP.put(GRADE_F,"F");
			MATH_GRADE_TEXT_MAP.put(GRADE_NOT_SURE,"I'm not sure.");
		}
		private String currentMathGrade;
		private String desiredMathGrade;
		
		private Date dateSet;
		
		
		/** Constructor. */
	    public LongTermGoalItem() {}
	    
		/** Constructor
		 * @param longTermGoalId long id
		 */
		public LongTermGoalItem(Long longTermGoalId) {
			this.id = longTermGoalId;
		}
		
		// Returns the Long id typed as Comparable; the id takes no part in equals, hashCode or
		// compareTo.
		public Comparable getId() {return id;}
		/** Set the id
		 * @param longTermGoalId long id
		 */
		public void setId(Long longTermGoalId) {this.id = longTermGoalId;}

		/** @return student */
		public PL2StudentItem getStudent() {
			return student;
		}

		/** @param student student */
		public void setStudent(PL2StudentItem student) {
			this.student = student;
		}

		/** @return the mathFeeling */
		public String getMathFeeling() {
			return mathFeeling;
		}

		/**
		 * Return true if the mathFeeling is valid, false if not.
		 * Checks that the mathFeeling is one of the possible values.
		 * @param mathFeeling the mathFeeling
		 * @return boolean true if it is a valid mathFeeling
		 */
		public static boolean isValidMathFeeling(String mathFeeling) { 
		    // ArrayList.contains compares with String.equals, so matching is exact and
		    // case-sensitive: "amazing" passes, "Amazing" fails, and null is never in the list.
		    if (MATH_FEELING_ENUM.contains(mathFeeling)) { 
		        return true; 
		    } 
			return false; 
		}
		/** @param mathFeeling the mathFeeling to set */
		public void setMathFeeling(String mathFeeling) {
			// A null value skips the check and clears the field. A non-null value not in the list
			// throws before the assignment, so the earlier value stays in place.
			if (mathFeeling != null && !LongTermGoalItem.isValidMathFeeling(mathFeeling)) { 
	            throw new LogException("Problem invalid mathFeeling : " + mathFeeling);
	        }
			this.mathFeeling = mathFeeling;
		}

		/** @return the desiredMathFeeling */
		public String getDesiredMathFeeling() {
			return desiredMathFeeling;
		}
		
		/**
		 * Return true if the desiredMathFeeling is valid, false if not.
		 * Checks that the desiredMathFeeling is one of the possible values.
		 * @param desiredMathFeeling the desiredMathFeeling
		 * @return boolean true if it is a valid desiredMathFeeling
		 */
		public static boolean isValidDesiredMathFeeling(String desiredMathFeeling) { 
		    if (DESIRED_MATH_FEELING_ENUM.contains(desiredMathFeeling)) { 
		        return true; 
		    } 
			return false; 
		}
		/** @param desiredMathFeeling the desiredMathFeeling to set */
		public void setDesiredMathFeeling(String desiredMathFeeling) {
			// Same pattern as setMathFeeling, but against the shorter three-value desired list.
			if (desiredMathFeeling != null && !LongTermGoalItem.isValidDesiredMathFeeling(desiredMathFeeling)) { 
	            throw new LogException("Problem invalid desiredMathFeeling : " + desiredMathFeeling);
	        }
			this.desiredMathFeeling = desiredMathFeeling;
		}

		/** @return the currentMathGrade */
		public String getCurrentMathGrade() {
			return currentMathGrade;
		}
		
		/**
		 * Return true if the currentMathGrade is valid, false if not.
		 * Checks that the currentMathGrade is one of the possible values.
		 * @param currentMathGrade the currentMathGrade
		 * @return boolean true if it is a valid currentMathGrade
		 */
		public static boolean isValidCurrentMathGrade(String currentMathGrade) { 
		    if (CURRENT_MATH_GRADE_ENUM.contains(currentMathGrade)) { 
		        return true; 
		    } 
			return false; 
		}
		/** @param currentMathGrade the currentMathGrade to set */
		public void setCurrentMathGrade(String currentMathGrade) {
			// Same null-allowed pattern; "not_sure" passes here because CURRENT_MATH_GRADE_ENUM
			// includes it.
			if (currentMathGrade != null && !LongTermGoalItem.isValidCurrentMathGrade(currentMathGrade)) { 
	            throw new LogException("Problem invalid currentMathGrade : " + currentMathGrade);
	        }
			this.currentMathGrade = currentMathGrade;
		}

		/** @return the desiredMathGrade */
		public String getDesiredMathGrade() {
			return desiredMathGrade;
		}
		
		/**
		 * Return true if the desiredMathGrade is valid, false if not.
		 * Checks that the desiredMathGrade is one of the possible values.
		 * @param desiredMathGrade the desiredMathGrade
		 * @return boolean true if it is a valid desiredMathGrade
		 */
		public static boolean isValidDesiredMathGrade(String desiredMathGrade) { 
		    if (DESIRED_MATH_GRADE_ENUM.contains(desiredMathGrade)) { 
		        return true; 
		    } 
			return false; 
		}
		/** @param desiredMathGrade the desiredMathGrade to set */
		public void setDesiredMathGrade(String desiredMathGrade) {
			// Same null-allowed pattern; "not_sure" throws here because DESIRED_MATH_GRADE_ENUM
			// leaves it out.
			if (desiredMathGrade != null && !LongTermGoalItem.isValidDesiredMathGrade(desiredMathGrade)) { 
	            throw new LogException("Problem invalid desiredMathGrade : " + desiredMathGrade);
	        }
			this.desiredMathGrade = desiredMathGrade;
		}

		/** @return the dateSet */
		public Date getDateSet() {
			return dateSet;
		}

		/** @param dateSet the dateSet to set */
		public void setDateSet(Date dateSet) {
			this.dateSet = dateSet;
		}

		/**
	     *  {@inheritDoc}
	     */
	    public String toString() {
	       	StringBuffer buffer = new StringBuffer();
	        buffer.append(getClass().getName());
	        buffer.append("@");
	        // Uses the overridden content-based hashCode, so two equal items print the same hex
	        // value even when they are different objects.
	        buffer.append(Integer.toHexString(hashCode()));
	        buffer.append(" [");
	
	        buffer.append(objectToString("Id", getId()));
	        buffer.append(objectToStringFK("Student", getStudent()));
	        buffer.append(objectToString("Math Feeling", getMathFeeling()));
	        buffer.append(objectToString("Math Desired Feeling", getDesiredMathFeeling()));
	        buffer.append(objectToString("Current Math Grade", getCurrentMathGrade()));
	        buffer.append(objectToString("Desired Math Grade", getDesiredMathGrade()));
	        buffer.append(objectToString("Date Set", getDateSet()));
	       
	        buffer.append("]");
	   
	        return buffer.toString();
		}
	
	    /**
	     *  {@inheritDoc}
	     */
		public boolean equals(Object obj) {
	        if (this == obj) {
	            return true;
	        }
	        // Only the student, the four strings and dateSet are compared. Two rows that differ
	        // only in id are therefore equal, and so is an unsaved item with the same fields.
	        if (obj instanceof LongTermGoalItem) {
	            LongTermGoalItem otherItem = (LongTermGoalItem)obj;
	            if (!objectEqualsFK(getStudent(), otherItem.getStudent())) return false;
	            if (!objectEquals(getMathFeeling(), otherItem.getMathFeeling())) return false;
	            if (!objectEquals(getDesiredMathFeeling(), otherItem.getDesiredMathFeeling())) return false;
	            if (!objectEquals(getCurrentMathGrade(), otherItem.getCurrentMathGrade())) return false;
	            if (!objectEquals(getDesiredMathGrade(), otherItem.getDesiredMathGrade())) return false;
	            if (!objectEquals(getDateSet(), otherItem.getDateSet())) return false;
	            return true;
	        }
	        return false;
	    }
		
		/**
	     *  {@inheritDoc}
	     */
		public int hashCode() {
			// Uses the usual 17/37 fold over the same fields equals compares, in long arithmetic.
			// Even with six full-size int hash codes, the total stays well within long range. The
			// remainder by Integer.MAX_VALUE has a magnitude below Integer.MAX_VALUE, so the cast
			// to int never truncates; the result can still be negative if a field hash is
			// negative.
			long hash = 17;
			hash = hash * (long)37 + objectHashCodeFK(getStudent());
			hash = hash * (long)37 + objectHashCode(getMathFeeling());
			hash = hash * (long)37 + objectHashCode(getDesiredMathFeeling());
			hash = hash * (long)37 + objectHashCode(getCurrentMathGrade());
			hash = hash * (long)37 + objectHashCode(getDesiredMathGrade());
			hash = hash * (long)37 + objectHashCode(getDateSet());
			return (int) (hash % Integer.MAX_VALUE);
		}
	
	    /**
	     *  {@inheritDoc}
	     */
	    public int compareTo(Object obj) {
	        // The cast throws ClassCastException for any other type. Fields are compared in a
	        // fixed order: student first, then the two feelings, the two grades and dateSet. The
	        // first nonzero result decides the order, so two goals for the same student are
	        // ordered by math feeling before anything else.
	        LongTermGoalItem otherItem = (LongTermGoalItem)obj;
	        int value = 0;
	        
	        value = objectCompareToFK(getStudent(), otherItem.getStudent());
	        if (value != 0) return value;
	        value = objectCompareTo(getMathFeeling(), otherItem.getMathFeeling());
	        if (value != 0) return value;
	        value = objectCompareTo(getDesiredMathFeeling(), otherItem.getDesiredMathFeeling());
	        if (value != 0) return value;
	        value = objectCompareTo(getCurrentMathGrade(), otherItem.getCurrentMathGrade());
	        if (value != 0) return value;
	        value = objectCompareTo(getDesiredMathGrade(), otherItem.getDesiredMathGrade());
	        if (value != 0) return value;
	        value = objectCompareTo(getDateSet(), otherItem.getDateSet());
	        if (value != 0) return value;
	        return value;
		}
}
