/*
 * Serializable holder for one saved leg: its route, departure text, PNR, airline display fields
 * and passenger counts, each with a plain getter and setter.
 */
package com.selnofen.app.domain;

import java.io.Serializable;

/**
 * One leg of a booking saved on the device.
 */
public class BookedFlightSegment implements Serializable {

    /**
     * With no serialVersionUID declared, changing this class's fields changes the derived one, so
     * copies serialised before the change fail to load.
     */
    private String origin;
    private String destination;
    /**
     * Departure stays as the received text; no date parsing happens here.
     */
    private String departure;
    private String pnr;
    private String airlineName;
    private String airlineLogo;
    /**
     * The counts are ints that default to 0, and nothing rejects negatives. A party's size is the
     * sum of the three counts; for example, 2 adults, 1 child and 1 infant give 4.
     */
    private int adultCount;
    private int childCount;
    private int infantCount;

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

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getAirlineLogo() {
        return airlineLogo;
    }

    public void setAirlineLogo(String airlineLogo) {
        this.airlineLogo = airlineLogo;
    }

    public int getAdultCount() {
        return adultCount;
    }

    public void setAdultCount(int adultCount) {
        this.adultCount = adultCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getInfantCount() {
        return infantCount;
    }

    public void setInfantCount(int infantCount) {
        this.infantCount = infantCount;
    }
}
