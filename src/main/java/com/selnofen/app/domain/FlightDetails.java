/*
 * Describes one leg at two levels. The top-level airline, airports, times, duration and stop count
 * summarise the leg, while flightSegments holds each flight inside it as a FlightSegment. Nothing
 * in this class derives one level from the other. The summary fields and the segment list stay
 * consistent only if the code that fills them keeps them so.
 */
package com.selnofen.app.domain;

import java.util.List;

/**
 * One leg of a flight option, with its segments.
 */
public class FlightDetails {

    private String airlineCode;
    private String airlineName;
    /**
     * A single string rather than a list; nothing here splits it into separate airlines.
     */
    private String allAirlines;
    private String flightNumber;
    private String image;
    private String origin;
    private String originCity;
    private String destination;
    private String destinationCity;
    private String departure;
    private String arrival;
    /**
     * Duration is text, so adding the durations of several legs needs parsing first.
     */
    private String totalDuration;
    /**
     * Set separately from flightSegments and never checked against it. Code should not assume it
     * equals the segment count minus one, such as 2 segments giving 1 stop.
     */
    private int stops;
    /**
     * Null until set.
     */
    private List<FlightSegment> flightSegments;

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

    public String getAllAirlines() {
        return allAirlines;
    }

    public void setAllAirlines(String allAirlines) {
        this.allAirlines = allAirlines;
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

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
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

    public String getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getStops() {
        return stops;
    }

    public void setStops(int stops) {
        this.stops = stops;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this leg.
     */
    public List<FlightSegment> getFlightSegments() {
        return flightSegments;
    }

    public void setFlightSegments(List<FlightSegment> flightSegments) {
        this.flightSegments = flightSegments;
    }
}
