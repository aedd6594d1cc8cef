/*
 * Stand-in (stubs/): the OLI login service, an outside sign-in service that is not rebuilt.
 * LoginHelper reaches it only when the setting pl2.oli.enabled is true (off by default); this
 * stand-in keeps the accounts it creates in memory, for this JVM only.
 */
package com.beginmind.login.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the OLI login service: accounts with a password, kept in memory. */
public final class OliLoginService {

    /** Passwords by account id. */
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<String, String>();

    private OliLoginService() {
    }

    /**
     * Create an account.
     * @param accountId the account id
     * @param password the password
     * @return false if the account id is taken
     */
    public static boolean createAccount(String accountId, String password) {
        return PASSWORDS.putIfAbsent(accountId, password) == null;
    }

    /**
     * Check an account's password.
     * @param accountId the account id
     * @param password the password
     * @throws UserNotFoundException if no account has this id
     * @throws Exception if the password is wrong
     */
    public static void login(String accountId, String password) throws Exception {
        String known = PASSWORDS.get(accountId);
        if (known == null) {
            throw new UserNotFoundException(accountId);
        }
        if (!known.equals(password)) {
            throw new Exception("Wrong password for " + accountId);
        }
    }

    /**
     * End an account's sign-in (the stand-in keeps no sign-in state).
     * @param accountId the account id
     */
    public static void logout(String accountId) {
    }
}
