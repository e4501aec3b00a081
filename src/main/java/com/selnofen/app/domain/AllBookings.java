/*
 * Holds the user's booked flights as a Serializable list, so the list can be stored inside
 * SavedContents.
 */
package com.selnofen.app.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllBookings implements Serializable {

    private List<BookedFlightDetails> flights = new ArrayList<>();

    public List<BookedFlightDetails> getFlights() {
        // If flights was set to null, a new empty list is returned but not stored, so anything
        // added to it is lost.
        if(flights == null){
            return new ArrayList<>();
        }
        return flights;
    }

    public void setFlights(List<BookedFlightDetails> flights) {
        this.flights = flights;
    }
}
