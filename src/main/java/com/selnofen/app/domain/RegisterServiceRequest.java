/*
 * Plain holder of the details sent to register a user, each stored exactly as set with no trimming
 * or validation; an unset field stays null.
 */
package com.selnofen.app.domain;

public class RegisterServiceRequest {

    private String name;
    private String email;
    private String mobile;
    /**
     * Kept in a plain String as given; nothing here hashes, masks or clears it after use.
     */
    private String password;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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
