/*
 * Carries an order id plus an onward key and a return key for a booking call. No field is required
 * or validated here.
 */
package com.selnofen.app.domain;

public class FlightBookingRequest {

    private String orderId;
    private String onKey;
    /**
     * retKey may stay null, since nothing here sets or checks it.
     */
    private String retKey;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOnKey() {
        return onKey;
    }

    public void setOnKey(String onKey) {
        this.onKey = onKey;
    }

    public String getRetKey() {
        return retKey;
    }

    public void setRetKey(String retKey) {
        this.retKey = retKey;
    }
}
