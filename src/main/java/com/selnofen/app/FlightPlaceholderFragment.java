/*
 * Shows a loading placeholder that matches the result layout the saved flight search will use, by
 * making exactly one of three shimmer views visible. The choice reads the mode and the countries
 * from the search request held in AppData, so that request must be saved before this view is
 * created.
 */
package com.selnofen.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.domain.FlightSearchRequest;

public class FlightPlaceholderFragment extends Fragment {

    public static FlightPlaceholderFragment newInstance() {
        return new FlightPlaceholderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_placeholder, container, false);
        View shimmerOneway = view.findViewById(R.id.shimmer_oneway);
        View shimmerRound = view.findViewById(R.id.shimmer_round);
        View shimmerIntRound = view.findViewById(R.id.shimmer_int_round);

        // The request and its country and mode values are read with no null checks, so all of them
        // must be present.
        FlightSearchRequest flightSearchRequest = AppData.getSavedContents().getFlightSearchRequest();

        // This branch covers a domestic round trip: both countries match the domestic value and
        // the mode is round-way, all compared case-insensitively.
        if(flightSearchRequest.getOriginCountry().equalsIgnoreCase(AppConstants.FLIGHT_DOM_COUNTRY_VAL)
                && flightSearchRequest.getDestCountry().equalsIgnoreCase(AppConstants.FLIGHT_DOM_COUNTRY_VAL) &&
                flightSearchRequest.getMode().equalsIgnoreCase(AppConstants.FLIGHT_MODE_ROUND_WAY)) {
            shimmerRound.setVisibility(View.VISIBLE);
            shimmerOneway.setVisibility(View.GONE);
            shimmerIntRound.setVisibility(View.GONE);
        } else {
            // A round-way search with either country not domestic gets the international round
            // placeholder. Any other mode falls back to the one-way placeholder.
            if(flightSearchRequest.getMode().equalsIgnoreCase(AppConstants.FLIGHT_MODE_ROUND_WAY)) {
                shimmerRound.setVisibility(View.GONE);
                shimmerOneway.setVisibility(View.GONE);
                shimmerIntRound.setVisibility(View.VISIBLE);
            } else {
                shimmerRound.setVisibility(View.GONE);
                shimmerOneway.setVisibility(View.VISIBLE);
                shimmerIntRound.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
