/*
 * Plain holder filled from a payment options answer, with a getter and setter per field and no
 * checks or defaults, so any field left out stays null.
 */
package com.selnofen.app.domain;

import java.util.List;

/**
 * One payment gateway offered for an order; details holds its parameters.
 */
public class PaymentOptionsResponseData {

    private String pgName;
    private String pgMode;
    private String description;
    private String image;
    /**
     * Kept by reference: setDetails stores the caller's list and getDetails hands back that same
     * list, so a change made through either is seen by both.
     */
    private List<PGParam> details;

    public String getPgName() {
        return pgName;
    }

    public void setPgName(String pgName) {
        this.pgName = pgName;
    }

    public String getPgMode() {
        return pgMode;
    }

    public void setPgMode(String pgMode) {
        this.pgMode = pgMode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<PGParam> getDetails() {
        return details;
    }

    public void setDetails(List<PGParam> details) {
        this.details = details;
    }
}
