/*
 * Keeps the app's in-memory session state in static fields: saved contents, static pages, the last
 * flight search result, visible and selected onward and return flights, filter choices, the
 * logged-in user, pricing data and the payment options request. Screens share data through the
 * static setters and getters, so whatever one sets is what the next one reads until it is
 * replaced. resetSearchData clears only the search-to-payment state and leaves saved contents,
 * static pages and the user in place.
 */
package com.selnofen.app.config;

import com.selnofen.app.domain.FlightFilterSelection;
import com.selnofen.app.domain.FlightOrgDestOption;
import com.selnofen.app.domain.FlightPricingResponseData;
import com.selnofen.app.domain.FlightSearchResponseData;
import com.selnofen.app.domain.LoggedInUser;
import com.selnofen.app.domain.PaymentOptionsRequest;
import com.selnofen.app.domain.SavedContents;

import java.util.List;
import java.util.Map;

/**
 * The singleton instance holds nothing itself; every field and accessor is static, so getInstance
 * is not needed to reach the data.
 */
public class AppData {
    private static final AppData ourInstance = new AppData();

    private static SavedContents savedContents;
    private static Map<String, String> staticPages;
    private static FlightSearchResponseData searchResponseData;
    private static List<FlightOrgDestOption> onwardVisibleFlights;
    private static List<FlightOrgDestOption> returnVisibleFlights;
    private static FlightOrgDestOption onwardFlightSelection;
    private static FlightOrgDestOption returnFlightSelection;
    /**
     * Filter selections and the payment options request start as empty objects rather than null,
     * and resetSearchData restores that, so their getters return non-null unless a setter was
     * given null.
     */
    private static FlightFilterSelection selectedFiltersOnward = new FlightFilterSelection();
    private static FlightFilterSelection selectedFiltersReturn = new FlightFilterSelection();
    private static LoggedInUser loggedInUser;
    private static FlightPricingResponseData flightPricingResponseData;
    private static PaymentOptionsRequest paymentOptionsRequest = new PaymentOptionsRequest();

    public static AppData getInstance() {
        return ourInstance;
    }

    private AppData() {
    }

    /**
     * Call before a new search: the old result, the visible lists and the chosen flights become
     * null and pricing is dropped. Filters and the payment request are replaced with fresh
     * objects, while references handed out earlier keep pointing at the old ones.
     */
    public static void resetSearchData(){
        searchResponseData = null;
        onwardVisibleFlights = null;
        returnVisibleFlights = null;
        onwardFlightSelection = null;
        returnFlightSelection = null;
        selectedFiltersOnward = new FlightFilterSelection();
        selectedFiltersReturn = new FlightFilterSelection();
        flightPricingResponseData = null;
        paymentOptionsRequest = new PaymentOptionsRequest();
    }

    /**
     * Created lazily, so this never returns null; after setSavedContents(null) the next call
     * builds a new empty SavedContents.
     */
    public static SavedContents getSavedContents() {
        if(savedContents == null){
            savedContents = new SavedContents();
        }

        return savedContents;
    }

    public static void setSavedContents(SavedContents savedContents) {
        AppData.savedContents = savedContents;
    }

    /**
     * Null until setStaticPages is called, so callers must handle that case.
     */
    public static Map<String, String> getStaticPages() {
        return staticPages;
    }

    public static void setStaticPages(Map<String, String> staticPages) {
        AppData.staticPages = staticPages;
    }

    /**
     * Null before the first search and again after resetSearchData.
     */
    public static FlightSearchResponseData getSearchResponseData() {
        return searchResponseData;
    }

    public static void setSearchResponseData(FlightSearchResponseData searchResponseData) {
        AppData.searchResponseData = searchResponseData;
    }

    public static List<FlightOrgDestOption> getOnwardVisibleFlights() {
        return onwardVisibleFlights;
    }

    public static void setOnwardVisibleFlights(List<FlightOrgDestOption> onwardVisibleFlights) {
        AppData.onwardVisibleFlights = onwardVisibleFlights;
    }

    public static List<FlightOrgDestOption> getReturnVisibleFlights() {
        return returnVisibleFlights;
    }

    public static void setReturnVisibleFlights(List<FlightOrgDestOption> returnVisibleFlights) {
        AppData.returnVisibleFlights = returnVisibleFlights;
    }

    public static FlightOrgDestOption getOnwardFlightSelection() {
        return onwardFlightSelection;
    }

    public static void setOnwardFlightSelection(FlightOrgDestOption onwardFlightSelection) {
        AppData.onwardFlightSelection = onwardFlightSelection;
    }

    public static FlightOrgDestOption getReturnFlightSelection() {
        return returnFlightSelection;
    }

    public static void setReturnFlightSelection(FlightOrgDestOption returnFlightSelection) {
        AppData.returnFlightSelection = returnFlightSelection;
    }

    public static FlightFilterSelection getSelectedFiltersOnward() {
        return selectedFiltersOnward;
    }

    public static void setSelectedFiltersOnward(FlightFilterSelection selectedFiltersOnward) {
        AppData.selectedFiltersOnward = selectedFiltersOnward;
    }

    public static FlightFilterSelection getSelectedFiltersReturn() {
        return selectedFiltersReturn;
    }

    public static void setSelectedFiltersReturn(FlightFilterSelection selectedFiltersReturn) {
        AppData.selectedFiltersReturn = selectedFiltersReturn;
    }

    /**
     * Null means no user is stored; resetSearchData does not clear it.
     */
    public static LoggedInUser getLoggedInUser() {
        return loggedInUser;
    }

    public static void setLoggedInUser(LoggedInUser loggedInUser) {
        AppData.loggedInUser = loggedInUser;
    }

    public static FlightPricingResponseData getFlightPricingResponseData() {
        return flightPricingResponseData;
    }

    public static void setFlightPricingResponseData(FlightPricingResponseData flightPricingResponseData) {
        AppData.flightPricingResponseData = flightPricingResponseData;
    }

    public static PaymentOptionsRequest getPaymentOptionsRequest() {
        return paymentOptionsRequest;
    }

    public static void setPaymentOptionsRequest(PaymentOptionsRequest paymentOptionsRequest) {
        AppData.paymentOptionsRequest = paymentOptionsRequest;
    }
}
