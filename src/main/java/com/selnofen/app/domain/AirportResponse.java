/*
 * Types a service response whose payload is a list of Airport, kept in the inherited data field.
 */
package com.selnofen.app.domain;

import java.util.List;

public class AirportResponse extends ServiceResponse<List<Airport>> {

    @Override
    public List<Airport> getData() {
        return data;
    }

    @Override
    public void setData(List<Airport> data) {
        this.data = data;
    }
}
