/*
 * Describes one selectable flight option: a refundable flag, its fare details, the onward and
 * return flight details, and a key. It appears in search lists and in pricing responses.
 */
package com.selnofen.app.domain;

import com.google.gson.annotations.SerializedName;

public class FlightOrgDestOption {

    /**
     * With Gson's name-based mapping the JSON key for this field is isRefundable, while the
     * accessors are isRefundable() and setRefundable().
     */
    private boolean isRefundable;
    private FlightSearchFareDetails fareDetails;
    /**
     * The snake_case JSON keys are mapped through SerializedName, the same way as in
     * FlightFilters.
     */
    @SerializedName("opt_onward")
    private FlightDetails optOnward;
    @SerializedName("opt_return")
    private FlightDetails optReturn;
    /**
     * Nothing here constrains key; it is stored and returned as given.
     */
    private String key;

    public boolean isRefundable() {
        return isRefundable;
    }

    public void setRefundable(boolean refundable) {
        isRefundable = refundable;
    }

    public FlightSearchFareDetails getFareDetails() {
        return fareDetails;
    }

    public void setFareDetails(FlightSearchFareDetails fareDetails) {
        this.fareDetails = fareDetails;
    }

    public FlightDetails getOptOnward() {
        return optOnward;
    }

    public void setOptOnward(FlightDetails optOnward) {
        this.optOnward = optOnward;
    }

    public FlightDetails getOptReturn() {
        return optReturn;
    }

    public void setOptReturn(FlightDetails optReturn) {
        this.optReturn = optReturn;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
