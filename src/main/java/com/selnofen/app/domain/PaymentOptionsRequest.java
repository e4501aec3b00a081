package com.selnofen.app.domain;

/**
 * The order that payment options are asked for, with the contact details given for it.
 */
public class PaymentOptionsRequest {

    private String orderId;
    private String email;
    private String mobile;

    public void clear() {
        orderId = null;
        email = null;
        mobile = null;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
