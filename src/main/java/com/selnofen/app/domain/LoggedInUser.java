/*
 * Plain holder for the signed-in user's profile and balance, with unchecked getters and setters.
 */
package com.selnofen.app.domain;

/**
 * The user the login and user details services answer.
 */
public class LoggedInUser {

    /**
     * A long, like ChangePasswordRequest.id, so it can be copied straight into that request; it is
     * 0 when never set.
     */
    private long id;
    private String name;
    private String email;
    private String mobile;
    private String type;
    private String image;
    /**
     * A primitive double, so it is 0.0 when unset and a missing balance looks the same as an empty
     * one.
     */
    private double amount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
