/*
 * Plain holder with unchecked getters and setters; every field is a String and starts as null.
 */
package com.selnofen.app.domain;

/**
 * One airline in the search filters: its code, name, logo and lowest fare.
 */
public class AirlineFilterBean {

    private String airlineCode;
    private String label;
    /**
     * Held as text, so comparing fares needs parsing first; compared as strings, 100 sorts before
     * 99.
     */
    private String value;
    private String airlineLogo;

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAirlineLogo() {
        return airlineLogo;
    }

    public void setAirlineLogo(String airlineLogo) {
        this.airlineLogo = airlineLogo;
    }
}
