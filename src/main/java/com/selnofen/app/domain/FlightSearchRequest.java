/*
 * Serializable value that carries a whole search from the form to the service. Every field is set
 * through the single fifteen-argument constructor, and most fields also have a getter and setter.
 */
package com.selnofen.app.domain;

import java.io.Serializable;

/**
 * A flight search as the search form builds it and the search service gets it; dates are
 * yyyy-MM-dd, passenger counts are strings.
 */
public class FlightSearchRequest implements Serializable {

    /**
     * No serialVersionUID is declared, so changing the fields changes the derived one, and copies
     * serialised earlier then fail to load.
     */
    private String mode;
    private String origin;
    private String originCity;
    private String originCountry;
    private String destination;
    private String destCity;
    private String destCountry;
    private String departDate;
    private String returnDate;
    /**
     * Counts are text such as "2". Arithmetic needs Integer.parseInt, which throws on null or
     * blank values.
     */
    private String adultPax;
    private String childPax;
    private String infantPax;
    /**
     * currency and preferredAirline have no getter or setter. Only the constructor sets them, and
     * only reflection, such as Java serialisation or Gson, reads them.
     */
    private String currency;
    private String preferredClass;
    private String preferredAirline;

    /**
     * All fifteen parameters are Strings, so the compiler cannot catch arguments passed in the
     * wrong order. Swapping origin and destination, or the adult and child counts, still compiles
     * and searches for the wrong thing. The order is mode; origin, then its city and country;
     * destination, then its city and country; the depart and return dates; the adult, child and
     * infant counts; then currency, class and airline.
     */
    public FlightSearchRequest(String mode, String origin, String originCity, String originCountry, String destination,
            String destCity, String destCountry, String departDate, String returnDate, String adultPax,
            String childPax, String infantPax, String currency, String preferredClass, String preferredAirline) {
        this.mode = mode;
        this.origin = origin;
        this.originCity = originCity;
        this.originCountry = originCountry;
        this.destination = destination;
        this.destCity = destCity;
        this.destCountry = destCountry;
        this.departDate = departDate;
        this.returnDate = returnDate;
        this.adultPax = adultPax;
        this.childPax = childPax;
        this.infantPax = infantPax;
        this.currency = currency;
        this.preferredClass = preferredClass;
        this.preferredAirline = preferredAirline;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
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

    public String getOriginCountry() {
        return originCountry;
    }

    public void setOriginCountry(String originCountry) {
        this.originCountry = originCountry;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestCity() {
        return destCity;
    }

    public void setDestCity(String destCity) {
        this.destCity = destCity;
    }

    public String getDestCountry() {
        return destCountry;
    }

    public void setDestCountry(String destCountry) {
        this.destCountry = destCountry;
    }

    public String getDepartDate() {
        return departDate;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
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

    public String getPreferredClass() {
        return preferredClass;
    }

    public void setPreferredClass(String preferredClass) {
        this.preferredClass = preferredClass;
    }
}
