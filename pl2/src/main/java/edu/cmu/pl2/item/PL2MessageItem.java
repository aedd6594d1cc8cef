/*
 * Holds one message from a sender user to a receiver user, with its text, the date it was sent and
 * the date it was read. equals, hashCode and compareTo all walk sender, receiver, text, sent date
 * and read date in that order and ignore id. Two messages with the same content and dates
 * therefore count as equal whatever their ids, and the three methods agree with each other.
 */
package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.Date;

public class PL2MessageItem extends Item implements Serializable, Comparable {

    private Long            id;             
    private PL2UserItem     sender;
    private PL2UserItem     receiver;
    private String          messageText;    
    private Date            dateSent;
    private Date            dateRead;       // date message was read

    /** Default constructor. */
    public PL2MessageItem() {
    }

    /**
     * Constructor with Id.
     * @param messageId for this PL2MessageItem
     */
    public PL2MessageItem(Long messageId) {
        this.id = messageId;
    }

    // Getters / Setters
    
    /** @return the Id */
    public Comparable getId() { return this.id; }

    /** @param messageId the Id to set */
    public void setId(Long messageId) { this.id = messageId; }
    
    /** @return the sender */
    public PL2UserItem getSender() { return this.sender; }

    /** @param sender the sender to set */
    public void setSender(PL2UserItem sender) { this.sender = sender; }

    /** @return the receiver */
    public PL2UserItem getReceiver() { return this.receiver; }

    /** @param receiver the receiver to set */
    public void setReceiver(PL2UserItem receiver) { this.receiver = receiver; }

    /** @return the messageText */
    public String getMessageText() { return this.messageText; }

    /** @param text the messageText to set */
    public void setMessageText(String text) { this.messageText = text; }

    /** @return the dateSent */
    public Date getDateSent() { return this.dateSent; }

    /** @param dateSent the dateSent to set */
    public void setDateSent(Date dateSent) { this.dateSent = dateSent; }
    
    /** @return the dateRead */
    public Date getDateRead() { return this.dateRead; }

    /** @param dateRead the dateRead to set */
    public void setDateRead(Date dateRead) { this.dateRead = dateRead; }
    
    /** The toString method. */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append( this.getClass().getName() );
        buffer.append( "@" );
        // The hex part comes from the value-based hashCode below, so equal messages print the same
        // code and editing the text changes it.
        buffer.append( Integer.toHexString( hashCode() ));
        buffer.append( " [" );
        buffer.append( objectToString( "Id", this.getId() ) );
        buffer.append( objectToStringFK( "Sender", this.getSender() ) );
        buffer.append( objectToStringFK( "Receiver", this.getReceiver() ) );
        buffer.append( objectToString( "Message Text", this.getMessageText() ) );
        buffer.append( objectToString( "Date Sent", this.getDateSent() ) );
        buffer.append( objectToString( "Date Read", this.getDateRead() ) );
        buffer.append( "]" );
        return buffer.toString();
    }

    /** The equals method. */
    public boolean equals( Object obj ) {
        if ( this == obj ) return true;
        if ( !( obj instanceof  PL2MessageItem ) ) return false;
        PL2MessageItem otherItem = ( PL2MessageItem ) obj;
        // id is left out, so an unsaved message and its saved copy compare equal when every other
        // field matches.
        if ( !objectEqualsFK( this.getSender(), otherItem.getSender() ) ) return false;
        if ( !objectEqualsFK( this.getReceiver(), otherItem.getReceiver() ) ) return false;
        if ( !objectEquals( this.getMessageText(), otherItem.getMessageText() ) ) return false;
        if ( !objectEquals( this.getDateSent(), otherItem.getDateSent() ) ) return false;
        if ( !objectEquals( this.getDateRead(), otherItem.getDateRead() ) ) return false;
        return true;
    }

    /** The hashCode method. */
    public int hashCode() {
        // The hash builds up in a long to avoid int overflow at each step. The % brings it back
        // into int range, though a long that wrapped negative yields a negative hash.
        long hash = 17;

        hash = 37 * hash + objectHashCodeFK( this.getSender() );
        hash = 37 * hash + objectHashCodeFK( this.getReceiver() );
        hash = 37 * hash + objectHashCode( this.getMessageText() );
        hash = 37 * hash + objectHashCode( this.getDateSent() );
        hash = 37 * hash + objectHashCode( this.getDateRead() );

        return (int) ( hash % Integer.MAX_VALUE );
    }

    /** The compareTo method. */
    public int compareTo( Object obj ) {
        // A non-PL2MessageItem argument throws ClassCastException. Messages order first by sender,
        // then receiver, text, sent date and read date, and the first difference decides.
        PL2MessageItem otherItem = ( PL2MessageItem ) obj;
        int value = 0;
        value = objectCompareToFK( this.getSender(), otherItem.getSender() );
        if ( value != 0 ) return value;
        value = objectCompareToFK( this.getReceiver(), otherItem.getReceiver() );
        if ( value != 0 ) return value;
        value = objectCompareTo( this.getMessageText(), otherItem.getMessageText() );
        if ( value != 0 ) return value;
        value = objectCompareTo( this.getDateSent(), otherItem.getDateSent() );
        if ( value != 0 ) return value;
        value = objectCompareTo( this.getDateRead(), otherItem.getDateRead() );
        if ( value != 0 ) return value;

        return value;
    }

}
