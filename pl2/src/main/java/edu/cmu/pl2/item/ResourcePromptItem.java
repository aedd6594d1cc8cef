package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;

/**
 * A prompt shown with a resource. Prompts of one resource are ordered by priority.
 */
public class ResourcePromptItem extends Item implements Serializable, Comparable {

    /** Database identifier. */
    private Long id;

    /** The resource. */
    private ResourceItem resource;

    /** Position of the prompt among the resource's prompts, from 1. */
    private Integer priority;

    /** Text of the prompt. */
    private String promptText;

    /** Default constructor. */
    public ResourcePromptItem() { }

    /**
     * Get the id.
     * @return the id, as a Comparable to match Item
     */
    public Comparable getId() {
        return this.id;
    }

    /**
     * Set the id.
     * @param id the id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Get the resource.
     * @return the resource
     */
    public ResourceItem getResource() {
        return this.resource;
    }

    /**
     * Set the resource.
     * @param resource the resource
     */
    public void setResource(ResourceItem resource) {
        this.resource = resource;
    }

    /**
     * Get the priority.
     * @return the priority
     */
    public Integer getPriority() {
        return this.priority;
    }

    /**
     * Set the priority.
     * @param priority the priority
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     * Get the prompt text.
     * @return the promptText
     */
    public String getPromptText() {
        return this.promptText;
    }

    /**
     * Set the prompt text.
     * @param promptText the promptText
     */
    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    /**
     * Returns a string representation of this item.
     * @return the fields of this item as a string
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Resource", getResource()));
        buffer.append(objectToString("Priority", getPriority()));
        buffer.append(objectToString("Prompt Text", getPromptText()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Equality of every field but the id.
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResourcePromptItem)) {
            return false;
        }
        ResourcePromptItem otherItem = (ResourcePromptItem) obj;
        if (!objectEqualsFK(getResource(), otherItem.getResource())) {
            return false;
        }
        if (!objectEquals(getPriority(), otherItem.getPriority())) {
            return false;
        }
        if (!objectEquals(getPromptText(), otherItem.getPromptText())) {
            return false;
        }
        return true;
    }

    /**
     * Hash code from the same fields as equals.
     * @return the hash code
     */
    public int hashCode() {
        long hash = 17;
        hash = hash * 37 + objectHashCodeFK(getResource());
        hash = hash * 37 + objectHashCode(getPriority());
        hash = hash * 37 + objectHashCode(getPromptText());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the ResourcePromptItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        ResourcePromptItem otherItem = (ResourcePromptItem) obj;
        int value = 0;
        value = objectCompareToFK(getResource(), otherItem.getResource());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getPriority(), otherItem.getPriority());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getPromptText(), otherItem.getPromptText());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
