/*
 * Stand-in (stubs/): the base class of the project's Hibernate items, written from its callers.
 */
package edu.cmu.pslc.datashop.item;

/**
 * Base class of every item: null-safe helpers for equals, hashCode, compareTo and toString.
 * The FK forms work on the id of the linked item, so a lazy proxy is never initialised.
 */
public abstract class Item {

    /**
     * The id of this item.
     * @return the id
     */
    public abstract Comparable getId();

    /** Null-safe equality: both null are equal. */
    protected static boolean objectEquals(Object a, Object b) {
        if (a instanceof Item || b instanceof Item) {
            return objectEqualsFK((Item)a, (Item)b);
        }
        return a == null ? b == null : a.equals(b);
    }

    /** Hash code of an object, 0 for null. */
    protected static int objectHashCode(Object o) {
        if (o instanceof Item) {
            return objectHashCodeFK((Item)o);
        }
        return o == null ? 0 : (int)(((long)o.hashCode()) % Integer.MAX_VALUE);
    }

    /** Null-safe compare: null sorts first. */
    protected static int objectCompareTo(Comparable a, Comparable b) {
        if (a instanceof Item || b instanceof Item) {
            return objectCompareToFK((Item)a, (Item)b);
        }
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }

    /** A "name=value " fragment for toString. */
    protected static String objectToString(String name, Object value) {
        if (value instanceof Item) {
            return objectToStringFK(name, (Item)value);
        }
        return name + "=" + value + " ";
    }

    /** Equality of two linked items by their ids. */
    protected static boolean objectEqualsFK(Item a, Item b) {
        return objectEquals(idOf(a), idOf(b));
    }

    /** Hash code of a linked item's id. */
    protected static int objectHashCodeFK(Item a) {
        return objectHashCode(idOf(a));
    }

    /** Compare two linked items by their ids. */
    protected static int objectCompareToFK(Item a, Item b) {
        return objectCompareTo(idOf(a), idOf(b));
    }

    /** A "name=id " fragment for a linked item. */
    protected static String objectToStringFK(String name, Item a) {
        return objectToString(name, idOf(a));
    }

    private static Comparable idOf(Item item) {
        return item == null ? null : item.getId();
    }
}
