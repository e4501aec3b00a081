/*
 * Request holder for a password change: the account id and type plus the old and new password,
 * each with a plain getter and setter.
 */
package com.selnofen.app.domain;

public class ChangePasswordRequest {

    /**
     * A primitive long, so it is 0 rather than null when never set, and Gson still writes it as 0.
     */
    private long id;
    private String type;
    private String oldPassword;
    private String newPassword;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
