/*
 * Types a service response whose payload is a single AllBookings object holding the booked
 * flights.
 */
package com.selnofen.app.domain;

public class BookingsListResponse extends ServiceResponse<AllBookings> {

    @Override
    public AllBookings getData() {
        return data;
    }

    @Override
    public void setData(AllBookings data) {
        this.data = data;
    }
}
