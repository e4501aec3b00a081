/*
 * Reports whether a fare changed, and by how much for the onward and return legs, as two separate
 * doubles.
 */
package com.selnofen.app.domain;

public class FlightFareDifference {

    /**
     * Gson, used in this package, maps fields by name, so this flag's JSON key is isFareChanged.
     * The bean accessors instead use fareChanged.
     */
    private boolean isFareChanged;
    private double fareDiffOnward;
    private double fareDiffReturn;

    public boolean isFareChanged() {
        return isFareChanged;
    }

    public void setFareChanged(boolean fareChanged) {
        isFareChanged = fareChanged;
    }

    public double getFareDiffOnward() {
        return fareDiffOnward;
    }

    public void setFareDiffOnward(double fareDiffOnward) {
        this.fareDiffOnward = fareDiffOnward;
    }

    public double getFareDiffReturn() {
        return fareDiffReturn;
    }

    public void setFareDiffReturn(double fareDiffReturn) {
        this.fareDiffReturn = fareDiffReturn;
    }
}
