/*
 * Pairs one FlightFilter for the onward direction with one for the return direction.
 */
package com.selnofen.app.domain;

import com.google.gson.annotations.SerializedName;

public class FlightFilters {

    /**
     * SerializedName binds the JSON keys opt_onward and opt_return to these fields. Renaming the
     * fields is harmless, but changing the annotations breaks the mapping.
     */
    @SerializedName("opt_onward")
    private FlightFilter optOnward;
    @SerializedName("opt_return")
    private FlightFilter optReturn;

    public FlightFilter getOptOnward() {
        return optOnward;
    }

    public void setOptOnward(FlightFilter optOnward) {
        this.optOnward = optOnward;
    }

    public FlightFilter getOptReturn() {
        return optReturn;
    }

    public void setOptReturn(FlightFilter optReturn) {
        this.optReturn = optReturn;
    }
}
