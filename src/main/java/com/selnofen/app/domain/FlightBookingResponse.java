/*
 * Types a service response whose payload is a FlightBookingResponseData, kept in the inherited
 * data field.
 */
package com.selnofen.app.domain;

public class FlightBookingResponse extends ServiceResponse<FlightBookingResponseData> {

    @Override
    public FlightBookingResponseData getData() {
        return data;
    }

    @Override
    public void setData(FlightBookingResponseData data) {
        this.data = data;
    }
}
