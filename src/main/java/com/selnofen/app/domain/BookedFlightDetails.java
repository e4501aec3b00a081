/*
 * Holds one booked trip for a bookings list: its fare, order id, booking date, download link and
 * one segment for each direction. It is Serializable because AllBookings, which is stored in
 * SavedContents, keeps these objects.
 */
package com.selnofen.app.domain;

import java.io.Serializable;

public class BookedFlightDetails implements Serializable{

    private double fare;
    private String orderId;
    /**
     * The booking date is kept as a String; nothing here parses or checks its format.
     */
    private String bookingDate;
    private String downloadLink;
    private BookedFlightSegment onwardSeg;
    /**
     * Nothing here requires returnSeg to be set, so readers must allow it to be null.
     */
    private BookedFlightSegment returnSeg;

    public double getFare() {
        return fare;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public BookedFlightSegment getOnwardSeg() {
        return onwardSeg;
    }

    public void setOnwardSeg(BookedFlightSegment onwardSeg) {
        this.onwardSeg = onwardSeg;
    }

    public BookedFlightSegment getReturnSeg() {
        return returnSeg;
    }

    public void setReturnSeg(BookedFlightSegment returnSeg) {
        this.returnSeg = returnSeg;
    }
}
