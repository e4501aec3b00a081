/*
 * Filters and sorts the flight search results on a background thread, then writes the visible
 * lists back into AppData. startSortFilterTask starts a thread whose run reads the onward and
 * return option lists and the selected filters from AppData. It builds a filtered copy of each
 * list with filterFlightList and sorts that copy in place with the comparator from
 * getSortCondition. The return list is rebuilt only when the response has return options. Both
 * callbacks run on that worker thread, so a caller that updates views must post back to the main
 * thread itself.
 */
package com.selnofen.app.service;

import android.util.Log;

import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.FlightDetails;
import com.selnofen.app.domain.FlightFilterSelection;
import com.selnofen.app.domain.FlightOrgDestOption;
import com.selnofen.app.util.FlightUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlightSortFilterService implements Runnable{
    private final FilterCallBack callBack;

    /**
     * onSuccess fires after the visible lists are stored in AppData, and onError passes a fixed
     * user-facing message after any exception in either pass.
     */
    public interface FilterCallBack{
        void onSuccess();
        void onError(String error);
    }

    private FlightSortFilterService(FilterCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * Returns at once, and each call gets its own instance and thread. The result is known only
     * through the callback.
     */
    public static void startSortFilterTask(FilterCallBack callBack){
        FlightSortFilterService service = new FlightSortFilterService(callBack);
        Thread thread = new Thread(service);
        thread.start();
    }

    @Override
    public void run() {
        try{
            // The onward list gets both selections: an option's onward leg is checked against the
            // onward filters, and its return leg, if present, against the return filters. So one
            // round-trip option must pass both.
            AppData.setOnwardVisibleFlights(filterFlightList(AppData.getSearchResponseData().getFlightList().getOptOnward(), AppData.getSelectedFiltersOnward(), AppData.getSelectedFiltersReturn()));
            // Sorting works on the new list that filterFlightList returns, so the source list from
            // the search response keeps its order.
            Collections.sort(AppData.getOnwardVisibleFlights(), getSortCondition(AppData.getSelectedFiltersOnward()));

            // When the response has a null or empty return list, returnVisibleFlights is not
            // reassigned and keeps whatever it held before.
            if(AppData.getSearchResponseData().getFlightList().getOptReturn() != null && AppData.getSearchResponseData().getFlightList().getOptReturn().size() > 0){
                // For return-list options, each option's onward leg is checked against the
                // return-side filters. Passing null as the second selection skips checks on any
                // return leg those options carry.
                AppData.setReturnVisibleFlights(filterFlightList(AppData.getSearchResponseData().getFlightList().getOptReturn(), AppData.getSelectedFiltersReturn(), null));
                Collections.sort(AppData.getReturnVisibleFlights(), getSortCondition(AppData.getSelectedFiltersReturn()));
            }
            callBack.onSuccess();
        }catch (Exception e){
            // Any runtime failure ends here, including a null search response or null fare
            // details. The stack trace is logged and the caller gets only the generic message.
            Log.e(this.getClass().getSimpleName(), "Error in filter: ", e);
            callBack.onError(AppMsgConstants.FLIGHT_FILTER_ERROR_PROCESSING);
        }
    }

    /**
     * Keeps an option only if every active criterion on each checked leg passes, and any failed
     * criterion skips the option with continue. A criterion is inactive when its selection list is
     * null or empty, and the price range is inactive when either bound is 0.0. A null optionList
     * yields an empty list, never null.
     */
    private List<FlightOrgDestOption> filterFlightList(List<FlightOrgDestOption> optionList, FlightFilterSelection onwardSelectedFilters, FlightFilterSelection returnSelectedFilters){
        List<FlightOrgDestOption> visibleFlightList = new ArrayList<>();
        // isFound is reset just before each airline scan, so sharing one variable across legs and
        // loop turns carries no stale value.
        boolean isFound = false;

        if(optionList != null){
            for(FlightOrgDestOption opt : optionList){
                FlightDetails onward = opt.getOptOnward();
                FlightDetails returnFlight = opt.getOptReturn();
                String flightFareType;
                // The fare type comes from the option's refundable flag, not from either leg, so
                // both legs are checked against the same value.
                if(opt.isRefundable()){
                    flightFareType = AppConstants.FLIGHT_VAL_REFUNDABLE;
                }else{
                    flightFareType = AppConstants.FLIGHT_VAL_NON_REFUNDABLE;
                }

                if(onward != null && onwardSelectedFilters != null){
                    // The range applies only when both bounds are non-zero, and both ends are
                    // inclusive. For example, min 0 and max 5000 disables the price check
                    // entirely, while min 1000 and max 5000 keeps a fare of 5000 and drops
                    // 5000.01.
                    if(onwardSelectedFilters.getMinPrice() != 0.0 && onwardSelectedFilters.getMaxPrice() != 0.0){
                        if(opt.getFareDetails().getSearchFare() < onwardSelectedFilters.getMinPrice() || opt.getFareDetails().getSearchFare() > onwardSelectedFilters.getMaxPrice()){
                            continue;
                        }
                    }

                    if(onwardSelectedFilters.getStops() != null && onwardSelectedFilters.getStops().size() > 0){
                        // Stops are matched as text. A leg with 1 stop becomes "1", which must
                        // appear among the selected stop strings.
                        String stopCount = String.valueOf(onward.getStops());
                        if(!onwardSelectedFilters.getStops().contains(stopCount)){
                            continue;
                        }
                    }

                    if(onwardSelectedFilters.getFareType() != null && onwardSelectedFilters.getFareType().size() > 0){
                        if(!onwardSelectedFilters.getFareType().contains(flightFareType)){
                            continue;
                        }
                    }

                    // A leg with no airline string skips the airline check and passes. Otherwise
                    // the string is split on the separator and each trimmed carrier is looked up,
                    // and one match is enough to keep the option.
                    if(onwardSelectedFilters.getAirlines() != null && onwardSelectedFilters.getAirlines().size() > 0 && onward.getAllAirlines() != null){
                        isFound = false;
                        for(String airline : onward.getAllAirlines().split(AppConstants.FLIGHT_SEPARATOR_ALL_AIRLINES)){
                            if(onwardSelectedFilters.getAirlines().contains(airline.trim())){
                               isFound = true;
                               break;
                            }
                        }
                        if(!isFound){
                            continue;
                        }
                    }
                }

                // The return leg is priced with the same option-level search fare as the onward
                // leg, because the fare belongs to the whole option.
                if(returnFlight != null && returnSelectedFilters != null){
                    if(returnSelectedFilters.getMinPrice() != 0.0 && returnSelectedFilters.getMaxPrice() != 0.0){
                        if(opt.getFareDetails().getSearchFare() < returnSelectedFilters.getMinPrice() || opt.getFareDetails().getSearchFare() > returnSelectedFilters.getMaxPrice()){
                            continue;
                        }
                    }

                    if(returnSelectedFilters.getStops() != null && returnSelectedFilters.getStops().size() > 0){
                        String stopCount = String.valueOf(returnFlight.getStops());
                        if(!returnSelectedFilters.getStops().contains(stopCount)){
                            continue;
                        }
                    }

                    if(returnSelectedFilters.getFareType() != null && returnSelectedFilters.getFareType().size() > 0){
                        if(!returnSelectedFilters.getFareType().contains(flightFareType)){
                            continue;
                        }
                    }

                    // As on the onward leg, the return leg passes if at least one of its trimmed
                    // airlines is selected.
                    if(returnSelectedFilters.getAirlines() != null && returnSelectedFilters.getAirlines().size() > 0 && returnFlight.getAllAirlines() != null){
                        isFound = false;
                        for(String airline : returnFlight.getAllAirlines().split(AppConstants.FLIGHT_SEPARATOR_ALL_AIRLINES)){
                            if(returnSelectedFilters.getAirlines().contains(airline.trim())){
                               isFound = true;
                               break;
                            }
                        }
                        if(!isFound){
                            continue;
                        }
                    }
                }

                // Reached only when no criterion hit continue for either leg.
                visibleFlightList.add(opt);
            }
        }

        return visibleFlightList;
    }

    /**
     * Defaults to ascending search fare when the selection or its sortBy is null or matches no
     * known constant. Every comparator returns 0 when either option is null, so null entries
     * compare equal to everything.
     */
    private Comparator<FlightOrgDestOption> getSortCondition(FlightFilterSelection selectedFilters){
        Comparator<FlightOrgDestOption> sortCondition = new Comparator<FlightOrgDestOption>() {
            @Override
            public int compare(FlightOrgDestOption o1, FlightOrgDestOption o2) {
                if(o1 != null && o2 != null){
                    // Ascending fare order. Fares of 4200 and 3100 put the 3100 option first.
                    return Double.compare(o1.getFareDetails().getSearchFare(), o2.getFareDetails().getSearchFare());
                }
                return 0;
            }
        };

        if(selectedFilters != null && selectedFilters.getSortBy() != null){
            // Highest-price order reuses the fare comparison with the arguments swapped, which
            // reverses it.
            if(selectedFilters.getSortBy().equals(AppConstants.FLIGHT_SORT_PRICE_HIGHEST)){
                sortCondition = new Comparator<FlightOrgDestOption>() {
                    @Override
                    public int compare(FlightOrgDestOption o1, FlightOrgDestOption o2) {
                        if(o1 != null && o2 != null){
                            return Double.compare(o2.getFareDetails().getSearchFare(), o1.getFareDetails().getSearchFare());
                        }
                        return 0;
                    }
                };
            }else if(selectedFilters.getSortBy().equals(AppConstants.FLIGHT_SORT_DEPART_EARLIEST)){
                // Time-based orders parse the onward leg's departure or arrival with FlightUtil
                // and compare the parsed values. In the return list, that onward leg is the only
                // leg each option is checked on.
                sortCondition = new Comparator<FlightOrgDestOption>() {
                    @Override
                    public int compare(FlightOrgDestOption o1, FlightOrgDestOption o2) {
                        if(o1 != null && o2 != null){
                            return FlightUtil.parseFlightTimeForDate(o1.getOptOnward().getDeparture()).compareTo(FlightUtil.parseFlightTimeForDate(o2.getOptOnward().getDeparture()));
                        }
                        return 0;
                    }
                };
            }else if(selectedFilters.getSortBy().equals(AppConstants.FLIGHT_SORT_DEPART_LATEST)){
                // Latest-first swaps o1 and o2 relative to the earliest-first comparator.
                sortCondition = new Comparator<FlightOrgDestOption>() {
                    @Override
                    public int compare(FlightOrgDestOption o1, FlightOrgDestOption o2) {
                        if(o1 != null && o2 != null){
                            return FlightUtil.parseFlightTimeForDate(o2.getOptOnward().getDeparture()).compareTo(FlightUtil.parseFlightTimeForDate(o1.getOptOnward().getDeparture()));
                        }
                        return 0;
                    }
                };
            }else if(selectedFilters.getSortBy().equals(AppConstants.FLIGHT_SORT_ARRIVE_EARLIEST)){
                sortCondition = new Comparator<FlightOrgDestOption>() {
                    @Override
                    public int compare(FlightOrgDestOption o1, FlightOrgDestOption o2) {
                        if(o1 != null && o2 != null){
                            return FlightUtil.parseFlightTimeForDate(o1.getOptOnward().getArrival()).compareTo(FlightUtil.parseFlightTimeForDate(o2.getOptOnward().getArrival()));
                        }
                        return 0;
                    }
                };
            }else if(selectedFilters.getSortBy().equals(AppConstants.FLIGHT_SORT_ARRIVE_LATEST)){
                sortCondition = new Comparator<FlightOrgDestOption>() {
                    @Override
                    public int compare(FlightOrgDestOption o1, FlightOrgDestOption o2) {
                        if(o1 != null && o2 != null){
                            return FlightUtil.parseFlightTimeForDate(o2.getOptOnward().getArrival()).compareTo(FlightUtil.parseFlightTimeForDate(o1.getOptOnward().getArrival()));
                        }
                        return 0;
                    }
                };
            }else if(selectedFilters.getSortBy().equals(AppConstants.FLIGHT_SORT_ARRIVE_DURATION)){
                // Orders by total onward duration in minutes, shortest first. A duration that
                // calculateDuration cannot read counts as 0, so it sorts ahead of all others.
                sortCondition = new Comparator<FlightOrgDestOption>() {
                    @Override
                    public int compare(FlightOrgDestOption o1, FlightOrgDestOption o2) {
                        if(o1 != null && o2 != null){
                            return Integer.compare(calculateDuration(o1.getOptOnward().getTotalDuration()) , calculateDuration(o2.getOptOnward().getTotalDuration()));
                        }
                        return 0;
                    }
                };
            }
        }
        return sortCondition;
    }

    /**
     * Lowercases the text, removes every "m" and splits on "h " to get hours and minutes. For
     * example, "2h 35m" becomes "2h 35", then ["2","35"], giving 2*60+35 = 155. Text without "h ",
     * such as "45m", leaves one fragment and returns 0. A number that fails to parse is logged and
     * also returns 0.
     */
    private int calculateDuration(String timeDuration){
        int duration = 0;
        String[] timeFragment = timeDuration.toLowerCase().replace("m", "").split("h ");
        if(timeFragment.length > 1){
            try{
                duration = Integer.valueOf(timeFragment[0].trim()) * 60 + Integer.valueOf(timeFragment[1]);
            }catch (Exception e){
                Log.e(this.getClass().getSimpleName(), "Error in duration calculation: ", e);
            }
        }
        return duration;
    }
}
