/*
 * Stand-in (stubs/): thrown by the local sign-in when no account has the given id.
 */
package com.beginmind.login.service;

/** No account has the given id. */
public class UserNotFoundException extends Exception {
    /** @param message which account */
    public UserNotFoundException(String message) {
        super(message);
    }
}
