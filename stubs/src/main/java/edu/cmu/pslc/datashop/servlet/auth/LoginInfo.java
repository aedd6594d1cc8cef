/*
 * Stand-in (stubs/): what the sign-in pages know of the person signing in.
 */
package edu.cmu.pslc.datashop.servlet.auth;

import java.io.Serializable;

/** A plain bean of the sign-in data. */
public class LoginInfo implements Serializable {
    private String accountId;
    private String loginId;
    private String loginType;
    private String email;
    private String firstName;
    private String lastName;
    private boolean loginFailed;

    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getLoginId() { return loginId; }
    public void setLoginId(String loginId) { this.loginId = loginId; }
    public String getLoginType() { return loginType; }
    public void setLoginType(String loginType) { this.loginType = loginType; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public boolean isLoginFailed() { return loginFailed; }
    public void setLoginFailed(boolean loginFailed) { this.loginFailed = loginFailed; }

    @Override
    public String toString() {
        return "LoginInfo [accountId=" + accountId + " loginId=" + loginId + " loginType=" + loginType
                + " email=" + email + " loginFailed=" + loginFailed + "]";
    }
}
