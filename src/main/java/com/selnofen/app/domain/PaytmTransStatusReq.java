/*
 * Holds just the order id for a status query; nothing checks it.
 */
package com.selnofen.app.domain;

public class PaytmTransStatusReq {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
