/*
 * Plain holder of four strings, each null until set, with unchecked getters and setters.
 */
package com.selnofen.app.domain;

/**
 * One booked leg in the booking service's answer.
 */
public class FlightBookingDetails {

    private String originCity;
    private String destinationCity;
    /**
     * The date stays as text; nothing here parses it or checks its format.
     */
    private String travelDate;
    /**
     * The PNR is stored as given, with no check of its length or characters.
     */
    private String pnr;

    public String getOriginCity() {
        return originCity;
    }

    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }
}
