/*
 * Request holder for fare pricing. Fields are filled through setters, and none are checked or
 * defaulted, so each one is null until set.
 */
package com.selnofen.app.domain;

/**
 * What the pricing service gets: the search, the selections and the travellers.
 */
public class FlightPricingServiceRequest {

    private String origin;
    private String destination;
    /**
     * Passenger counts are strings, as in FlightSearchRequest, so they can be copied across
     * without conversion.
     */
    private String adultPax;
    private String childPax;
    private String infantPax;
    /**
     * If this object is serialised with Gson at its default settings, a null selection or
     * traveller field is left out of the JSON rather than sent as null.
     */
    private FlightOrgDestOption onwardSelection;
    private FlightOrgDestOption returnSelection;
    private FlightTravellerDetails travellers;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getAdultPax() {
        return adultPax;
    }

    public void setAdultPax(String adultPax) {
        this.adultPax = adultPax;
    }

    public String getChildPax() {
        return childPax;
    }

    public void setChildPax(String childPax) {
        this.childPax = childPax;
    }

    public String getInfantPax() {
        return infantPax;
    }

    public void setInfantPax(String infantPax) {
        this.infantPax = infantPax;
    }

    public FlightOrgDestOption getOnwardSelection() {
        return onwardSelection;
    }

    public void setOnwardSelection(FlightOrgDestOption onwardSelection) {
        this.onwardSelection = onwardSelection;
    }

    public FlightOrgDestOption getReturnSelection() {
        return returnSelection;
    }

    public void setReturnSelection(FlightOrgDestOption returnSelection) {
        this.returnSelection = returnSelection;
    }

    public FlightTravellerDetails getTravellers() {
        return travellers;
    }

    public void setTravellers(FlightTravellerDetails travellers) {
        this.travellers = travellers;
    }
}
