/*
 * Plain holder of the search answer's type, option list and filters; each is null until set.
 */
package com.selnofen.app.domain;

import java.util.List;

/**
 * The search service's answer: DOM or INT, the options and their filters.
 */
public class FlightSearchResponseData {

    private String type;
    private FlightSearchList flightList;
    private FlightFilters filter;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored object itself, so callers share it rather than getting a copy.
     */
    public FlightSearchList getFlightList() {
        return flightList;
    }

    public void setFlightList(FlightSearchList flightList) {
        this.flightList = flightList;
    }

    public FlightFilters getFilter() {
        return filter;
    }

    public void setFilter(FlightFilters filter) {
        this.filter = filter;
    }
}
