/*
 * Mutable holder of one leg's filter choices: a sort key, a price range and three lists of
 * selected values.
 */
package com.selnofen.app.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user picked on the filter screen for one leg.
 */
public class FlightFilterSelection {

    private String sortBy;
    /**
     * Both bounds start at 0.0, so an unset range runs from 0 to 0.
     */
    private double minPrice;
    private double maxPrice;
    /**
     * The lists start empty rather than null, and the getters return them live, so callers can add
     * to them directly. A setter given null puts null back.
     */
    private List<String> stops = new ArrayList<>();
    private List<String> fareType = new ArrayList<>();
    private List<String> airlines = new ArrayList<>();

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public List<String> getStops() {
        return stops;
    }

    public void setStops(List<String> stops) {
        this.stops = stops;
    }

    public List<String> getFareType() {
        return fareType;
    }

    public void setFareType(List<String> fareType) {
        this.fareType = fareType;
    }

    public List<String> getAirlines() {
        return airlines;
    }

    public void setAirlines(List<String> airlines) {
        this.airlines = airlines;
    }
}
