/*
 * Keeps app state that can be serialised: saved bookings, the airport list, the current flight
 * search and the logged-in user's id and type. getFlightSearchRequest builds a default search from
 * AppConstants the first time it is read. On every read it moves missing or past dates forward, so
 * callers always get the same stored request with usable dates.
 */
package com.selnofen.app.domain;

import com.selnofen.app.config.AppConstants;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SavedContents implements Serializable{

    /**
     * allBookings starts as an empty AllBookings, so getAllBookings returns non-null unless a
     * caller sets null.
     */
    private AllBookings allBookings = new AllBookings();
    private List<Airport> airports;
    private FlightSearchRequest flightSearchRequest;
    private long loggedInUserId;
    private String loggedInUserType;

    public List<Airport> getAirports() {
        return airports;
    }

    public void setAirports(List<Airport> airports) {
        this.airports = airports;
    }

    public FlightSearchRequest getFlightSearchRequest() {
        if(flightSearchRequest == null){
            // Each origin and destination constant is split on commas, and its first three parts
            // are passed on. A constant with fewer than three parts would throw
            // ArrayIndexOutOfBoundsException here.
            String[] orgTrip = AppConstants.FLIGHT_SEARCH_ORIGIN.split(",");
            String[] desTrip = AppConstants.FLIGHT_SEARCH_DESTINATION.split(",");
            // Both dates are passed as null, so the checks below always fill them on the first
            // read.
            flightSearchRequest = new FlightSearchRequest(AppConstants.FLIGHT_SEARCH_MODE,
                    orgTrip[0], orgTrip[1], orgTrip[2],
                    desTrip[0], desTrip[1], desTrip[2], null, null,
                    AppConstants.FLIGHT_SEARCH_ADULT_COUNT, AppConstants.FLIGHT_SEARCH_CHILD_COUNT,
                    AppConstants.FLIGHT_SEARCH_INFANT_COUNT,
                    AppConstants.FLIGHT_SEARCH_CURRENCY, AppConstants.FLIGHT_SEARCH_TICKET_CLASS,
                    null);
        }

        Date today = new Date();
        // Locale.US makes parsing and formatting independent of the device locale. The pattern
        // comes from AppConstants.FLIGHT_GLOBAL_DATE_FORMAT.
        SimpleDateFormat sdf =
                new SimpleDateFormat(AppConstants.FLIGHT_GLOBAL_DATE_FORMAT, Locale.US);

        try {
            // A missing departure date, or one that parses to a time before now, is replaced by
            // today formatted with the same pattern. This must run first, because the return date
            // below is derived from it.
            if(flightSearchRequest.getDepartDate() == null ||
                    sdf.parse(flightSearchRequest.getDepartDate()).before(today)){
                flightSearchRequest.setDepartDate(sdf.format(today));
            }

            // The return date is reset only when it is missing or past, and then to one day after
            // the departure date as just updated. For example, a departure of the 10th with no
            // return date gives a return of the 11th. A return date that is not past is kept even
            // if it is earlier than the departure.
            if(flightSearchRequest.getReturnDate() == null ||
                    sdf.parse(flightSearchRequest.getReturnDate()).before(today)){
                // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, added to the parsed departure
                // instant. It stays within int range, so no overflow occurs before the addition to
                // the long value.
                Date tomorrow = new Date(sdf.parse(flightSearchRequest.getDepartDate()).getTime()
                        + 24 * 60 * 60 * 1000);
                flightSearchRequest.setReturnDate(sdf.format(tomorrow));
            }

        } catch (ParseException e) {
            // On an unparsable date the stack trace is printed and the request is returned as it
            // stands. If the departure date fails to parse, the return-date check is skipped.
            e.printStackTrace();
        }

        // The stored object itself is returned, so a caller's edits to it persist in this state.
        return flightSearchRequest;
    }

    public void setFlightSearchRequest(FlightSearchRequest flightSearchRequest) {
        this.flightSearchRequest = flightSearchRequest;
    }

    public long getLoggedInUserId() {
        return loggedInUserId;
    }

    public void setLoggedInUserId(long loggedInUserId) {
        this.loggedInUserId = loggedInUserId;
    }

    public String getLoggedInUserType() {
        return loggedInUserType;
    }

    public void setLoggedInUserType(String loggedInUserType) {
        this.loggedInUserType = loggedInUserType;
    }

    public AllBookings getAllBookings() {
        return allBookings;
    }

    public void setAllBookings(AllBookings allBookings) {
        // Setting null here makes getAllBookings return null, because that getter has no guard.
        this.allBookings = allBookings;
    }
}
