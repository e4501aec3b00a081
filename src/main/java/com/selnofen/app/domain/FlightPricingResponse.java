/*
 * Types a service response whose payload is a FlightPricingResponseData, kept in the inherited
 * data field.
 */
package com.selnofen.app.domain;

public class FlightPricingResponse extends ServiceResponse<FlightPricingResponseData> {

    @Override
    public FlightPricingResponseData getData() {
        return data;
    }

    @Override
    public void setData(FlightPricingResponseData data) {
        this.data = data;
    }
}
