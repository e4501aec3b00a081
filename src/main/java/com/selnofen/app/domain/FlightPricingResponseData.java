/*
 * Holds the result of pricing a chosen flight: an order id, the fare difference, and the onward
 * and return options as priced.
 */
package com.selnofen.app.domain;

public class FlightPricingResponseData {

    private String orderId;
    /**
     * fareDiff carries the changed flag and the per-leg differences, kept apart from the option
     * fares below.
     */
    private FlightFareDifference fareDiff;
    private FlightOrgDestOption onwardSelection;
    /**
     * The return selection is a separate FlightOrgDestOption. Nothing here requires it to be set.
     */
    private FlightOrgDestOption returnSelection;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public FlightFareDifference getFareDiff() {
        return fareDiff;
    }

    public void setFareDiff(FlightFareDifference fareDiff) {
        this.fareDiff = fareDiff;
    }

    public FlightOrgDestOption getOnwardSelection() {
        return onwardSelection;
    }

    public void setOnwardSelection(FlightOrgDestOption onwardSelection) {
        this.onwardSelection = onwardSelection;
    }

    public FlightOrgDestOption getReturnSelection() {
        return returnSelection;
    }

    public void setReturnSelection(FlightOrgDestOption returnSelection) {
        this.returnSelection = returnSelection;
    }
}
