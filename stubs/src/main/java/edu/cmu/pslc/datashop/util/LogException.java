/*
 * Stand-in (stubs/): an unchecked exception that logs its message, thrown by item setters.
 */
package edu.cmu.pslc.datashop.util;

import org.apache.log4j.Logger;

/** An unchecked exception whose message is logged when it is made. */
public class LogException extends RuntimeException {
    /**
     * Make and log the exception.
     * @param message what went wrong
     */
    public LogException(String message) {
        super(message);
        Logger.getLogger(LogException.class).error(message);
    }
}
