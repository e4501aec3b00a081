package com.selnofen.app.domain;

import java.util.List;

/**
 * The booking service's answer: the amount paid and one entry a leg.
 */
public class FlightBookingResponseData {

    private double paidAmount;
    private List<FlightBookingDetails> bookingDetails;

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public List<FlightBookingDetails> getBookingDetails() {
        return bookingDetails;
    }

    public void setBookingDetails(List<FlightBookingDetails> bookingDetails) {
        this.bookingDetails = bookingDetails;
    }
}
