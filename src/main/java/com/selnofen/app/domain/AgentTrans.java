/*
 * Plain holder for one account transaction. Each field has a matching getter and setter with no
 * checks, so nulls and any strings are accepted as given.
 */
package com.selnofen.app.domain;

/**
 * One credit or debit on an agent's account.
 */
public class AgentTrans {

    /**
     * Kept as the text received; nothing here parses or validates the date.
     */
    private String transDate;
    /**
     * Zero until set, because a primitive double cannot be null.
     */
    private double amount;
    private String type;
    private String paymentType;
    private String desc;
    /**
     * Stays null when never set.
     */
    private String orderId;

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
