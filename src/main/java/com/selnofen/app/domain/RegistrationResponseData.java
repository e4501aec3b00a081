package com.selnofen.app.domain;

/**
 * The message the registration and change password services answer.
 */
public class RegistrationResponseData {

    private String userMsg;

    public String getUserMsg() {
        return userMsg;
    }

    public void setUserMsg(String userMsg) {
        this.userMsg = userMsg;
    }
}
