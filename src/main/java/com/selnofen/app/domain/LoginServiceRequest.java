/*
 * Request holder for a login: email, password and type, each a String that stays null until its
 * setter runs, with no checks applied.
 */
package com.selnofen.app.domain;

public class LoginServiceRequest {

    private String email;
    private String password;
    private String type;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
