/*
 * Describes the filter choices for one direction of a flight search: a flight count, stop options,
 * fare-type options, a price range and airline options. The list fields stay null until they are
 * set.
 */
package com.selnofen.app.domain;

import java.util.List;

public class FlightFilter {

    private int flightCount;

    /**
     * Stops and fare types share the LblValBean label/value shape, so both can be rendered the
     * same way.
     */
    private List<LblValBean> stops;
    private List<LblValBean> fareType;
    private FilterPrice price;

    /**
     * Airlines use their own AirlineFilterBean type instead of LblValBean.
     */
    private List<AirlineFilterBean> airlines;

    public int getFlightCount() {
        return flightCount;
    }

    public void setFlightCount(int flightCount) {
        this.flightCount = flightCount;
    }

    public List<LblValBean> getStops() {
        return stops;
    }

    public void setStops(List<LblValBean> stops) {
        this.stops = stops;
    }

    public List<LblValBean> getFareType() {
        return fareType;
    }

    public void setFareType(List<LblValBean> fareType) {
        this.fareType = fareType;
    }

    public FilterPrice getPrice() {
        return price;
    }

    public void setPrice(FilterPrice price) {
        this.price = price;
    }

    public List<AirlineFilterBean> getAirlines() {
        return airlines;
    }

    public void setAirlines(List<AirlineFilterBean> airlines) {
        this.airlines = airlines;
    }
}
