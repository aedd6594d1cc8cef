package edu.cmu.pl2.item;

/**
 * Marker for the two kinds of anonymised user records, students (PL2StudentItem) and advisors
 * (AdvisorItem), so that lists of both can be built and handled together. Code that needs a
 * member casts to the concrete item.
 */
public interface AnonUser {
}
