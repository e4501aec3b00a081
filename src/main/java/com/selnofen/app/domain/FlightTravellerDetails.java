/*
 * Collects the contact email and mobile number plus the adult, child and infant passengers for a
 * booking.
 */
package com.selnofen.app.domain;

import java.util.ArrayList;
import java.util.List;

public class FlightTravellerDetails {

    private String email;
    private String mobile;
    /**
     * The passenger lists start empty, so the getters return non-null lists until a setter passes
     * null. Unlike AllBookings, these getters have no null guard.
     */
    private List<Passenger> adults = new ArrayList<>();
    private List<Passenger> children = new ArrayList<>();
    /**
     * Infants are a separate list from adults and children, so each group is read on its own.
     */
    private List<Passenger> infants = new ArrayList<>();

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

    public List<Passenger> getAdults() {
        return adults;
    }

    public void setAdults(List<Passenger> adults) {
        this.adults = adults;
    }

    public List<Passenger> getChildren() {
        return children;
    }

    public void setChildren(List<Passenger> children) {
        this.children = children;
    }

    public List<Passenger> getInfants() {
        return infants;
    }

    public void setInfants(List<Passenger> infants) {
        this.infants = infants;
    }

}
