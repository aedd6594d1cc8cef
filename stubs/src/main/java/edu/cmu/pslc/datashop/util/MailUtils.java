/*
 * Stand-in (stubs/): no mail server runs here, so each message is written to the log instead of sent.
 */
package edu.cmu.pslc.datashop.util;

import org.apache.log4j.Logger;

/** Mail, recorded in the log. */
public final class MailUtils {
    private static final Logger LOGGER = Logger.getLogger(MailUtils.class);

    private MailUtils() {
    }

    /**
     * Record an HTML message in the log.
     * @param from sender
     * @param to receiver
     * @param cc copy receivers, may be null
     * @param bcc blind copy receivers, may be null
     * @param subject the subject
     * @param body the HTML body
     */
    public static void sendEmail(String from, String to, String cc, String bcc, String subject, String body) {
        LOGGER.info("Mail from " + from + " to " + to + " cc " + cc + " bcc " + bcc
                + " subject: " + subject + "\n" + body);
    }
}
