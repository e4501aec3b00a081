/*
 * Plain holder of one traveller's title, names, birth date and passport details, all strings with
 * unchecked getters and setters.
 */
package com.selnofen.app.domain;

public class Passenger {

    private String title;
    private String firstName;
    private String lastName;
    /**
     * Birth and passport expiry dates are text. Nothing here parses them or checks that the
     * passport expires after travel.
     */
    private String dob;
    /**
     * Stays null when never set, and its format is not checked.
     */
    private String passportNo;
    private String passportExp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    public String getPassportExp() {
        return passportExp;
    }

    public void setPassportExp(String passportExp) {
        this.passportExp = passportExp;
    }
}
