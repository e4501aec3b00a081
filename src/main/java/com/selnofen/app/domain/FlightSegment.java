/*
 * Plain holder for one flight inside a leg, with a getter and setter for each field and no checks.
 * Beyond the fields it shares with FlightDetails, it adds a per-flight duration, layover and
 * remarks. It has destinationCity but no destination code field.
 */
package com.selnofen.app.domain;

/**
 * One flight within a leg; layover tells the wait before the next one.
 */
public class FlightSegment {

    private String airlineCode;
    private String airlineName;
    private String flightNumber;
    private String image;
    private String origin;
    private String originCity;
    private String destinationCity;
    private String departure;
    private String arrival;
    /**
     * Duration and layover are text, so a leg's total time needs each segment's values parsed
     * before adding them. For example, a 120-minute flight, a 60-minute layover and a 180-minute
     * flight make 360 minutes.
     */
    private String duration;
    private String layover;
    /**
     * Free text; nothing here reads or interprets it.
     */
    private String remarks;
    /**
     * A primitive int, so it reads 0 when never set, which cannot be told apart from a real value
     * of zero stops.
     */
    private int stops;

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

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

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLayover() {
        return layover;
    }

    public void setLayover(String layover) {
        this.layover = layover;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getStops() {
        return stops;
    }

    public void setStops(int stops) {
        this.stops = stops;
    }
}
