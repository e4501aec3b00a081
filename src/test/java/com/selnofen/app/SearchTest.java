/*
 * Covers the search form, airport picker, result lists and filter screen under Robolectric,
 * starting each test from a fresh app on the main screen. Tests change the form through its views
 * and dialogs and read the saved FlightSearchRequest through request. They start FlightActivity
 * with search and read its rows back with shown, comparing them with AppData's visible flight
 * lists. Child screens such as the picker and filter are reached with AppDriver.next and handed
 * back with returnResult.
 */
package com.selnofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.CompoundButton;

import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.FlightOrgDestOption;
import com.selnofen.app.domain.FlightSearchRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The search form, the airport picker, the result lists, filter and sort. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity main;

    @Before
    public void setUp() {
        AppDriver.fresh();
        main = AppDriver.startApp();
    }

    /**
     * This is the request the form writes into, so tests read it to see what a control changed.
     */
    private FlightSearchRequest request() {
        return AppData.getSavedContents().getFlightSearchRequest();
    }

    /** Opens the airport picker from the given side, types the query and picks the first row. */
    private void pick(int side, String query) {
        // The side that is clicked decides whether the picked airport fills the origin or the
        // destination.
        AppDriver.click(main, side);
        AirportsList picker = AppDriver.next(main, AirportsList.class);
        ((SearchView) picker.findViewById(R.id.searchAirport)).setQuery(query, false);
        ListView list = picker.findViewById(R.id.cityList);
        // Builds row 0's view from the adapter and clicks it as item 0, so the first match for the
        // query is taken; the picker must finish after a pick.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(picker.isFinishing());
        // Hands the picker's result back to the main screen, which fills the chosen side.
        AppDriver.returnResult(picker, main);
    }

    private FlightActivity search() {
        AppDriver.click(main, R.id.flightSearch);
        FlightActivity flights = AppDriver.next(main, FlightActivity.class);
        // Waits until visible flights exist and the placeholder is gone. The wait's result isn't
        // asserted, so a timeout shows up in the test's later checks.
        AppDriver.waitUntil(() -> AppData.getOnwardVisibleFlights() != null
                && !(AppDriver.fragment(flights, R.id.flightContent) instanceof FlightPlaceholderFragment));
        AppDriver.settle();
        return flights;
    }

    private static List<String> shown(FlightActivity flights, int listId) {
        RecyclerView list = flights.findViewById(listId);
        // Measures and lays out the list at 1080 by 20000 px so that every row fits and is bound
        // as a child; each entry is the flight number text, a space and the price text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            numbers.add(AppDriver.text(row, R.id.flight_number) + " " + AppDriver.text(row, R.id.price));
        }
        return numbers;
    }

    @Test
    public void searchFormSwapsCitiesCapsPassengersAndSearchesTheRoundTrip() {
        // Swapping reverses the default BOM to DEL route: DEL becomes the origin and BOM the
        // destination.
        AppDriver.click(main, R.id.swtch);
        assertEquals("DEL", AppDriver.text(main, R.id.fromCd));
        assertEquals("BOM", request().getDestination());

        ((CompoundButton) main.findViewById(R.id.switch_round)).setChecked(true);
        // The round switch sets round-way mode on the request.
        assertEquals(AppConstants.FLIGHT_MODE_ROUND_WAY, request().getMode());

        AppDriver.click(main, R.id.departLayout);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picks 20 January 2031 (months count from 0), and the return date is pushed to the day
        // after.
        date.updateDate(2031, 0, 20);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals("2031-01-20", request().getDepartDate());
        assertEquals("the return moves past the new departure", "2031-01-21", request().getReturnDate());

        AppDriver.click(main, R.id.passLayout);
        AlertDialog pax = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker adults = pax.findViewById(R.id.adCnt);
        NumberPicker children = pax.findViewById(R.id.chCnt);
        NumberPicker infants = pax.findViewById(R.id.infCnt);
        // Infants can't outnumber adults: with the single default adult, the infant maximum is 1.
        assertEquals("infants up to adults", 1, infants.getMaxValue());
        adults.setValue(3);
        // NumberPicker.setValue doesn't call the change listener, so the test calls it by hand, as
        // a user change would.
        shadowOf(adults).getOnValueChangeListener().onValueChange(adults, 1, 3);
        assertEquals(3, infants.getMaxValue());
        // Totals are capped at nine: the adult maximum plus the chosen children and infants makes
        // 9, so after 2 children the adult maximum is 9 - 2 - 0 = 7.
        assertEquals("nine in all", 9, adults.getMaxValue() + children.getValue() + infants.getValue());
        children.setValue(2);
        shadowOf(children).getOnValueChangeListener().onValueChange(children, 0, 2);
        assertEquals(7, adults.getMaxValue());
        pax.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // The passenger field shows the total: 3 adults + 2 children + 0 infants = 5.
        assertEquals("5", AppDriver.text(main, R.id.pass));

        ((Spinner) main.findViewById(R.id.tckt_class)).setSelection(2);
        AppDriver.settle();
        // Position 2 of the class spinner saves Business.
        assertEquals("Business", request().getPreferredClass());

        FlightActivity flights = search();
        assertTrue(AppDriver.fragment(flights, R.id.flightContent) instanceof FlightRoundWayFragment);
        // The first onward option leaves from DEL, the swapped origin; its search fare must exceed
        // 5 × 3000 = 15000 for the 5 passengers who pay a fare.
        FlightOrgDestOption first = AppData.getOnwardVisibleFlights().get(0);
        assertEquals("DEL", first.getOptOnward().getOrigin());
        // 3 adults and 2 children: the fare scales with the passengers.
        assertTrue(first.getFareDetails().getSearchFare() > 5 * 3000);
    }

    @Test
    public void airportPickerFiltersByCodeAndCountryAndReturnsTheCity() {
        // Queries match a code in lower case ('blr' finds BLR) and a country name ('United Arab'
        // finds DXB).
        pick(R.id.onwardLayout, "blr");
        assertEquals("BLR", AppDriver.text(main, R.id.fromCd));
        assertEquals("Bangalore", AppDriver.text(main, R.id.fromCity));
        pick(R.id.returnLayout, "United Arab");
        assertEquals("DXB", request().getDestination());
        assertEquals("United Arab Emirates", AppDriver.text(main, R.id.toCnt));
    }

    @Test
    public void oneWaySearchListsFlightsAndAnEmptyRouteShowsTheEmptyState() {
        FlightActivity flights = search();
        assertTrue(AppDriver.fragment(flights, R.id.flightContent) instanceof FlightOnewayFragment);
        // Every visible flight is laid out as a row, more than three of them here, and the empty
        // state stays hidden.
        List<String> rows = shown(flights, R.id.list);
        assertEquals(AppData.getOnwardVisibleFlights().size(), rows.size());
        assertTrue(rows.size() > 3);
        assertEquals(View.GONE, flights.findViewById(R.id.flight_list_no_data).getVisibility());

        // Finishes the first results screen before searching MAA to CCU, a route with no flights,
        // which must show the no-data view.
        flights.finish();
        pick(R.id.onwardLayout, "MAA");
        pick(R.id.returnLayout, "CCU");
        FlightActivity none = search();
        assertTrue(AppData.getOnwardVisibleFlights().isEmpty());
        assertEquals(View.VISIBLE, none.findViewById(R.id.flight_list_no_data).getVisibility());
    }

    @Test
    public void domesticRoundTripShowsBothListsWithTheTotal() {
        ((CompoundButton) main.findViewById(R.id.switch_round)).setChecked(true);
        FlightActivity flights = search();
        // Both lists are laid out before the selections are read.
        shown(flights, R.id.listOnward);
        shown(flights, R.id.listReturn);
        FlightOrgDestOption onward = AppData.getOnwardFlightSelection();
        FlightOrgDestOption back = AppData.getReturnFlightSelection();
        // The return selection leaves from DEL, the default destination.
        assertEquals("DEL", back.getOptOnward().getOrigin());
        assertEquals(onward.getOptOnward().getAirlineCode() + "-" + onward.getOptOnward().getFlightNumber(),
                AppDriver.text(flights, R.id.onFlight));
        // The total is the two search fares added and then rounded, so 4450.4 + 5800.3 = 10250.7
        // reads 10251.
        assertEquals(String.valueOf(Math.round(onward.getFareDetails().getSearchFare() + back.getFareDetails().getSearchFare())),
                AppDriver.text(flights, R.id.totPrice));
    }

    @Test
    public void internationalRoundTripListsOptionsCarryingBothLegs() {
        // Setting the destination to DXB makes the round trip international: one list whose
        // options each carry both legs, with the return leg leaving DXB.
        pick(R.id.returnLayout, "DXB");
        ((CompoundButton) main.findViewById(R.id.switch_round)).setChecked(true);
        FlightActivity flights = search();
        assertTrue(AppDriver.fragment(flights, R.id.flightContent) instanceof FlightIntRoundFragment);
        assertEquals(AppConstants.FLIGHT_SERVICE_VAL_INTERNATIONAL, AppData.getSearchResponseData().getType());
        FlightOrgDestOption first = AppData.getOnwardVisibleFlights().get(0);
        assertEquals("DXB", first.getOptReturn().getOrigin());
        assertEquals(AppData.getOnwardVisibleFlights().size(), shown(flights, R.id.list).size());
    }

    @Test
    public void filterByAirlineAndStopsSortByHighestPriceThenReset() {
        FlightActivity flights = search();
        int all = AppData.getOnwardVisibleFlights().size();

        FlightFilterActivity filter = openFilter(flights);
        // Ticks IndiGo and non-stop and applies them; the narrower list may hold only 6E flights
        // without stops.
        check(filter, R.id.airline_filters, R.id.airline_checkbox, R.id.airlineName, "IndiGo");
        check(filter, R.id.stops_filters, R.id.stops_checkbox, R.id.stops_desc, AppConstants.FLIGHT_VAL_NON_STOP);
        AppDriver.click(filter, R.id.filter_apply);
        AppDriver.returnResult(filter, flights);
        assertTrue(AppDriver.waitUntil(() -> shown(flights, R.id.list).size() < all));
        for (FlightOrgDestOption o : AppData.getOnwardVisibleFlights()) {
            assertTrue(o.getOptOnward().getAllAirlines().contains("6E"));
            assertEquals(0, o.getOptOnward().getStops());
        }
        assertEquals(AppData.getOnwardVisibleFlights().size(), shown(flights, R.id.list).size());

        filter = openFilter(flights);
        // Reset clears the filters before sorting; position 1 of the sort spinner is highest price
        // first.
        AppDriver.click(filter, R.id.filter_reset);
        Spinner sort = filter.findViewById(R.id.spinnerSortBy);
        sort.setSelection(1);
        // The selection listener is also called directly, so the choice registers without waiting
        // for a layout pass.
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 1, 1);
        AppDriver.click(filter, R.id.filter_apply);
        AppDriver.returnResult(filter, flights);
        // The list is refreshed on the main thread once the filter service has sorted.
        assertTrue(AppDriver.waitUntil(() -> shown(flights, R.id.list).size() == all));
        List<FlightOrgDestOption> sorted = AppData.getOnwardVisibleFlights();
        for (int i = 1; i < sorted.size(); i++) {
            // Each fare must be no higher than the one before it, so equal fares pass.
            assertFalse("highest price first", sorted.get(i).getFareDetails().getSearchFare() > sorted.get(i - 1).getFareDetails().getSearchFare());
        }
        // The first and last rows must be different options.
        assertNotEquals(sorted.get(0).getKey(), sorted.get(all - 1).getKey());
        assertEquals(all, shown(flights, R.id.list).size());
    }

    @Test
    public void resetFromTheEmptyStateShowsAllFlightsAgain() {
        FlightActivity flights = search();
        int all = AppData.getOnwardVisibleFlights().size();
        // Adds an airline code that no flight has to the onward filters and replays the filter
        // screen's OK result, so the list filters down to nothing.
        AppData.getSelectedFiltersOnward().getAirlines().add("XX");
        flights.onActivityResult(AppConstants.ACTIVITY_FOR_RESULT_REQ_CD_FLT_FILTER, FlightActivity.RESULT_OK, null);
        assertTrue(AppDriver.waitUntil(() -> flights.findViewById(R.id.flight_list_no_data).getVisibility() == View.VISIBLE));
        // The reset button on the empty state clears the filters and brings back every flight.
        AppDriver.click(flights, R.id.resetFilter);
        // The hidden list keeps its rows, so the wait is for the empty state to go.
        assertTrue(AppDriver.waitUntil(() -> flights.findViewById(R.id.flight_list_no_data).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, flights.findViewById(R.id.list).getVisibility());
        assertEquals(all, shown(flights, R.id.list).size());
    }

    @Test
    public void searchServiceErrorShowsADialogThatClosesTheResults() {
        // Stops the server so that the search fails; the finally block calls fresh even when an
        // assertion fails.
        AppDriver.stopServer();
        try {
            AppDriver.click(main, R.id.flightSearch);
            FlightActivity flights = AppDriver.next(main, FlightActivity.class);
            AppDriver.waitUntil(() -> AppDriver.dialogMessage() != null);
            assertEquals(AppMsgConstants.SERVICE_ERROR_MESSAGE, AppDriver.dialogMessage());
            // Confirming the error dialog finishes the results screen.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppDriver.settle();
            assertTrue(flights.isFinishing());
        } finally {
            AppDriver.fresh();
        }
    }

    private FlightFilterActivity openFilter(FlightActivity flights) {
        // Opens the filter screen through the results screen's action_filter menu item.
        shadowOf(flights).clickMenuItem(R.id.action_filter);
        FlightFilterActivity filter = AppDriver.next(flights, FlightFilterActivity.class);
        AppDriver.settle();
        return filter;
    }

    /** Ticks the row of the given list whose label reads the given text. */
    private static void check(FlightFilterActivity filter, int listId, int boxId, int labelId, String label) {
        // Ticks the checkbox of the first row whose label matches; if no row matches, the test
        // fails with the label in the message.
        LinearLayout rows = filter.findViewById(listId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.text(rows.getChildAt(i), labelId).equals(label)) {
                ((CheckBox) rows.getChildAt(i).findViewById(boxId)).setChecked(true);
                return;
            }
        }
        throw new AssertionError("no filter row " + label);
    }
}
