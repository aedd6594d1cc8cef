package edu.cmu.pl2.student.servlet.auth;

import edu.cmu.pl2.item.PL2UserItem;

import org.apache.log4j.Logger;

/**
 * The Class RegistrationInfo.
 */
public class RegistrationInfo {

    /** The logger. */
    private static Logger logger = Logger.getLogger(RegistrationInfo.class);

    /** The Constant PASSWORD_MIN_LENGTH. */
    private static final int PASSWORD_MIN_LENGTH = 6;

    /** The Constant PASSWORD_MAX_LENGTH. */
    private static final int PASSWORD_MAX_LENGTH = 12;

    /** The account already taken message. */
    private static final String ACCOUNT_ALREADY_TAKEN_MSG = "The username you entered is already taken.";

    /** The invalid account id message. */
    private static final String INVALID_ACCOUNT_ID_MSG = "Please enter a username.";

    /** The invalid first name message. */
    private static final String INVALID_FIRST_NAME_MSG = "Please enter your first name.";

    /** The invalid last name message. */
    private static final String INVALID_LAST_NAME_MSG = "Please enter your last name.";

    /** The password mismatch message. */
    static final String PASSWORD_MISMATCH_MSG = "Please retype your password exactly.";

    /** The invalid email message. */
    private static final String INVALID_EMAIL_MSG = "Please enter your email address. We need this in"
            + " case you forget your password.";

    /** The invalid password message. */
    static final String INVALID_PASSWORD_MSG = "Please choose a password that is 6-12 characters long, "
            + "contains only letters, numbers, underscores, and hyphens (spaces are not allowed), and "
            + "does not contain the username. Note that passwords are case sensitive.";

    /** The general failure message. */
    private static final String GENERAL_FAILURE_MSG = "An error has occurred. Please make sure to use a "
            + "unique and valid username and that the password does not contain the username.";

    /** The invalid school password message. */
    private static final String INVALID_SCHOOL_PASSWORD_MSG = "The school password you have specified is "
            + "not valid for the chosen school.";

    /** The user item. */
    private PL2UserItem userItem;

    /** The institution id. */
    private Long institutionId;

    /** The institution password. */
    private String institutionPassword;

    /** The password1. */
    private String password1;

    /** The password2. */
    private String password2;

    /** The invalid account id. */
    private boolean invalidAccountId = false;

    /** The invalid first name. */
    private boolean invalidFirstName = false;

    /** The invalid last name. */
    private boolean invalidLastName = false;

    /** The invalid email. */
    private boolean invalidEmail = false;

    /** The invalid password. */
    private boolean invalidPassword = false;

    /** The invalid institution password. */
    private boolean invalidInstitutionPassword = false;

    /** The password mismatch. */
    private boolean passwordMismatch = false;

    /** The general failure. */
    private boolean generalFailure = false;

    /**
     * Gets the user item.
     * 
     * @return the user item
     */
    public PL2UserItem getUserItem() {
        return userItem;
    }

    /**
     * Sets the user item.
     * 
     * @param userItem
     *            the new user item
     */
    public void setUserItem(PL2UserItem userItem) {
        // The item is stored before any check, and it must be non-null because its login id is
        // read at once. This method only raises flags and never clears them, so a second call with
        // corrected values leaves an earlier error in place.
        this.userItem = userItem;

        // An empty login id marks the account id invalid. A null login id throws
        // NullPointerException here.
        if (userItem.getLoginId().length() <= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("Invalid username, zero length.");
            }
            this.invalidAccountId = true;
        }
        // A null email passes; only an email that is present but empty is flagged.
        if (userItem.getEmail() != null && userItem.getEmail().length() <= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("Invalid email address, zero length.");
            }
            this.invalidEmail = true;
        }
    }

    /**
     * Gets the password.
     * 
     * @return the password
     */
    public String getPassword() {
        return password1;
    }

    /**
     * Sets the passwords.
     * 
     * @param accountId
     *            the account id
     * @param password1
     *            the password1
     * @param password2
     *            the password2
     */
    public void setPasswords(String accountId, String password1, String password2) {
        // password1 must be non-null, since equals is called on it below. A null password2 counts
        // as a mismatch.
        this.password1 = password1;
        this.password2 = password2;
        if (logger.isDebugEnabled()) {
            logger.debug("Checking password validity.");
        }
        // invalidPassword is recomputed on every call, but passwordMismatch below is only ever set
        // to true here. A later call with a matching pair does not clear an earlier mismatch.
        this.invalidPassword = !isValidPassword(accountId, password1);
        if (!this.password1.equals(this.password2)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Passwords do not match, zero length.");
            }
            this.passwordMismatch = true;
        }
    }

    /**
     * Checks if is valid password.
     * 
     * @param accountId
     *            the account id
     * @param password
     *            the password
     * @return true, if is valid password
     */
    static boolean isValidPassword(String accountId, String password) {
        // The rules are checked in order: both arguments non-null, a length of 6 to 12 inclusive,
        // no case-insensitive occurrence of the account id, and only letters, digits, '-' and '_'.
        // The first rule that fails returns false.
        if (accountId == null || password == null) {
            return false;
        }
        if ((password.length()) <= 0 || (password.length() <= 0)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Invalid passwords, zero length.");
            }
            return false;
        }
        // Both bounds are inclusive: 5 characters fail, 6 and 12 pass, 13 fail.
        if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            if (logger.isDebugEnabled()) {
                logger.debug("Invalid passwords, invalid length.");
            }
            return false;
        }
        // Both sides are lower-cased, so account id "Bob" rejects "xxBOBxx1" as well as "bob123".
        if (password.toLowerCase().indexOf(accountId.toLowerCase()) >= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("Password cannot contain username.");
            }
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Character.isLetterOrDigit accepts any Unicode letter or digit, so "pässwörd" passes.
            // Spaces and punctuation other than '-' and '_' fail.
            if (!(Character.isLetterOrDigit(c) || (c == '-') || (c == '_'))) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Password contains an invalid character.");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if is invalid account id.
     * 
     * @return true, if is invalid account id
     */
    public boolean isInvalidAccountId() {
        return invalidAccountId;
    }

    /**
     * Sets the invalid account id.
     * 
     * @param invalidAccountId
     *            the new invalid account id
     */
    public void setInvalidAccountId(boolean invalidAccountId) {
        this.invalidAccountId = invalidAccountId;
    }

    /**
     * Sets the general failure.
     * 
     * @param generalFailure
     *            the new general failure
     */
    public void setGeneralFailure(boolean generalFailure) {
        this.generalFailure = generalFailure;
    }

    /**
     * Sets the invalid institution password.
     * 
     * @param in
     *            the new invalid institution password
     */
    public void setInvalidInstitutionPassword(boolean in) {
        this.invalidInstitutionPassword = in;
    }

    /**
     * Checks if is valid.
     * 
     * @return true, if is valid
     */
    public boolean isValid() {
        // Valid only while no error flag is raised. A new instance has every flag false and
        // reports valid.
        if (!this.invalidAccountId && !this.invalidFirstName && !this.invalidLastName
                && !this.invalidEmail && !this.invalidPassword && !this.invalidInstitutionPassword
                && !this.passwordMismatch && !this.generalFailure) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the account id.
     * 
     * @return the account id
     */
    public String getAccountId() {
        // Requires setUserItem to have been called first, otherwise this throws
        // NullPointerException.
        return this.userItem.getLoginId();
    }

    /**
     * Gets the email.
     * 
     * @return the email
     */
    public String getEmail() {
        return this.userItem.getEmail();
    }

    /**
     * Gets the institution id.
     * 
     * @return the institution id
     */
    public Long getInstitutionId() {
        return institutionId;
    }

    /**
     * Sets the institution id.
     * 
     * @param in
     *            the new institution id
     */
    public void setInstitutionId(Long in) {
        this.institutionId = in;
    }

    /**
     * Gets the invalid account id message.
     * 
     * @return the invalid account id message
     */
    public String getInvalidAccountIdMessage() {
        if (this.invalidAccountId) {
            // An empty login id gets the enter-a-username text. Any other reason the flag is up,
            // such as setInvalidAccountId(true), gets the already-taken text.
            if (this.userItem.getLoginId().length() == 0) {
                return this.getInvalidMessage(INVALID_ACCOUNT_ID_MSG);
            }
            return this.getInvalidMessage(ACCOUNT_ALREADY_TAKEN_MSG);
        }
        return "";
    }

    /**
     * Gets the invalid first name message.
     * 
     * @return the invalid first name message
     */
    public String getInvalidFirstNameMessage() {
        if (this.invalidFirstName) {
            return this.getInvalidMessage(INVALID_FIRST_NAME_MSG);
        }
        return "";
    }

    /**
     * Gets the invalid last name message.
     * 
     * @return the invalid last name message
     */
    public String getInvalidLastNameMessage() {
        if (this.invalidLastName) {
            return this.getInvalidMessage(INVALID_LAST_NAME_MSG);
        }
        return "";
    }

    /**
     * Gets the invalid email message.
     * 
     * @return the invalid email message
     */
    public String getInvalidEmailMessage() {
        if (this.invalidEmail) {
            return this.getInvalidMessage(INVALID_EMAIL_MSG);
        }
        return "";
    }

    /**
     * Gets the invalid password message.
     * 
     * @return the invalid password message
     */
    public String getInvalidPasswordMessage() {
        // At most one message is returned, in priority order: invalid password, then mismatch,
        // then general failure.
        if (this.invalidPassword) {
            return this.getInvalidMessage(INVALID_PASSWORD_MSG);
        } else if (this.passwordMismatch) {
            return this.getInvalidMessage(PASSWORD_MISMATCH_MSG);
        } else if (this.generalFailure) {
            return this.getInvalidMessage(GENERAL_FAILURE_MSG);
        }
        return "";
    }

    /**
     * Gets the invalid institution password message.
     * 
     * @return the invalid institution password message
     */
    public String getInvalidInstitutionPasswordMessage() {
        String result = "";
        if (this.invalidInstitutionPassword) {
            result = this.getInvalidMessage(INVALID_SCHOOL_PASSWORD_MSG);
        }
        return result;
    }

    /**
     * Gets the invalid message.
     * 
     * @param message
     *            the message
     * 
     * @return the invalid message
     */
    private String getInvalidMessage(String message) {
        // Each message becomes a table row with an empty first cell and the text in an
        // errorMessage cell. Callers get markup, or an empty string when the flag is not set.
        return "<tr><td>&nbsp;</td><td class=\"errorMessage\">" + message + "</td></tr>";
    }

}
