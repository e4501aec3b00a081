/*
 * Types a service response whose payload is the logged-in user.
 */
package com.selnofen.app.domain;

public class LoginResponse extends ServiceResponse<LoggedInUser> {

    @Override
    public LoggedInUser getData() {
        return data;
    }

    @Override
    public void setData(LoggedInUser data) {
        this.data = data;
    }
}
