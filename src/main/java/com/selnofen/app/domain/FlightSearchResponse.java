/*
 * Types a service response whose payload is a FlightSearchResponseData, kept in the inherited data
 * field.
 */
package com.selnofen.app.domain;

public class FlightSearchResponse extends ServiceResponse<FlightSearchResponseData> {

    @Override
    public FlightSearchResponseData getData() {
        return data;
    }

    @Override
    public void setData(FlightSearchResponseData data) {
        this.data = data;
    }
}
