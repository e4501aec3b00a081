/*
 * Holds the search results as two lists of FlightOrgDestOption, one for each direction, bound to
 * the snake_case JSON keys.
 */
package com.selnofen.app.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlightSearchList {

    /**
     * These fields have package access with no modifier, so other classes in this package can read
     * them directly as well as through the getters.
     */
    @SerializedName("opt_onward")
    List<FlightOrgDestOption> optOnward;
    @SerializedName("opt_return")
    List<FlightOrgDestOption> optReturn;


    public List<FlightOrgDestOption> getOptOnward() {
        return optOnward;
    }

    public void setOptOnward(List<FlightOrgDestOption> optOnward) {
        this.optOnward = optOnward;
    }

    public List<FlightOrgDestOption> getOptReturn() {
        return optReturn;
    }

    public void setOptReturn(List<FlightOrgDestOption> optReturn) {
        this.optReturn = optReturn;
    }

}
