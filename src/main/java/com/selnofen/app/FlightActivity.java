/*
 * Drives one flight search and the booking steps after it, with AppData as the state that every
 * step shares. onCreate titles the screen from the saved request and starts the search. When the
 * search answers, the response is stored, filtered and sorted off the UI thread, and the matching
 * list fragment replaces the placeholder. The filter screen and the reset button send the list
 * back through the same filtering, which then only refreshes the list already shown. Picking a
 * flight pushes the details, traveller and fare change fragments onto the back stack, and the fare
 * check leads to the payment screen.
 */
package com.selnofen.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.selnofen.app.ServiceCaller.ServiceCaller;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.FlightFilterSelection;
import com.selnofen.app.domain.FlightOrgDestOption;
import com.selnofen.app.domain.FlightPricingResponseData;
import com.selnofen.app.domain.FlightSearchRequest;
import com.selnofen.app.domain.FlightSearchResponseData;
import com.selnofen.app.domain.UpdatableFragment;
import com.selnofen.app.service.FlightSortFilterService;

/**
 * Runs the saved search and shows its result list, then hosts the booking steps: details,
 * travellers and the fare change review, before the payment screen.
 */
public class FlightActivity extends AppCompatActivity implements FlightOnewayFragment.OnListFragmentInteractionListener,
        FlightRoundWayFragment.OnListFragmentInteractionListener, FlightIntRoundFragment.OnListFragmentInteractionListener,
        FlightDetailsFragment.OnFragmentInteractionListener, FlightTravellerDetailsFragment.OnFragmentInteractionListener,
        FlightFareChange.OnFragmentInteractionListener {

    /**
     * Tags the search request so onDestroy can cancel it and no answer arrives after the screen is
     * gone.
     */
    private static final String SEARCH_SERVICE_TAG = "FlightActivity";

    /**
     * Holds the list shown now, or null while the placeholder is up, and only a non-null value is
     * refreshed after filtering.
     */
    private UpdatableFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FlightSearchRequest req = AppData.getSavedContents().getFlightSearchRequest();
        // For a saved trip from X to Y, the title reads "X - Y".
        setTitle(req.getOriginCity() + " - " + req.getDestCity());
        searchFlights();
    }

    @Override
    protected void onDestroy() {
        ServiceCaller.cancelRequest(SEARCH_SERVICE_TAG);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flight, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Filters exist only once the search has answered.
        if (item.getItemId() == R.id.action_filter && AppData.getSearchResponseData() != null) {
            startActivityForResult(new Intent(this, FlightFilterActivity.class), AppConstants.ACTIVITY_FOR_RESULT_REQ_CD_FLT_FILTER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int reqCd, int resCd, Intent data) {
        super.onActivityResult(reqCd, resCd, data);
        // Only Apply in the filter screen returns RESULT_OK, so leaving that screen with Back
        // keeps the list as it was.
        if (reqCd == AppConstants.ACTIVITY_FOR_RESULT_REQ_CD_FLT_FILTER && resCd == RESULT_OK) {
            applyFilters(false);
        }
    }

    /**
     * Shows the placeholder, runs the saved search and then the filters on its answer.
     */
    private void searchFlights() {
        // Cleared before the new search, so a filter result that comes back while the search runs
        // refreshes nothing.
        listFragment = null;
        // Pops every back stack entry, so the details and traveller steps from the last search are
        // gone.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(FlightPlaceholderFragment.newInstance(), false);
        ServiceCaller.callFlightSearchService(AppData.getSavedContents().getFlightSearchRequest(), SEARCH_SERVICE_TAG,
                new ServiceCaller.ServiceListener<FlightSearchResponseData>() {
                    @Override
                    public void onSuccess(FlightSearchResponseData res) {
                        // Stored before filtering, because the filter screen and the menu check
                        // read the response from AppData.
                        AppData.setSearchResponseData(res);
                        applyFilters(true);
                    }

                    @Override
                    public void onError(String err) {
                        // A failed search closes the screen once the dialog is confirmed, while a
                        // failed filter below keeps the screen open.
                        showErrorDialog(err, true);
                    }
                });
    }

    /**
     * Filters and sorts on a worker thread, then shows the list, or refreshes the one shown.
     */
    private void applyFilters(final boolean showList) {
        FlightSortFilterService.startSortFilterTask(new FlightSortFilterService.FilterCallBack() {
            @Override
            public void onSuccess() {
                // The callback may arrive off the UI thread, so the view work is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showList) {
                            showList();
                        } else if (listFragment != null) {
                            listFragment.refreshList();
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(error, false);
                    }
                });
            }
        });
    }

    /**
     * The same rule as the placeholder: a domestic round trip gets two lists, any other round trip
     * the combined list, everything else the one-way list.
     */
    private void showList() {
        FlightSearchRequest req = AppData.getSavedContents().getFlightSearchRequest();
        Fragment fragment;
        // For example, a round trip whose two countries both equal the domestic value, compared
        // without case, gets FlightRoundWayFragment, while a round trip with one foreign end gets
        // FlightIntRoundFragment.
        if (req.getMode().equalsIgnoreCase(AppConstants.FLIGHT_MODE_ROUND_WAY)) {
            if (req.getOriginCountry().equalsIgnoreCase(AppConstants.FLIGHT_DOM_COUNTRY_VAL)
                    && req.getDestCountry().equalsIgnoreCase(AppConstants.FLIGHT_DOM_COUNTRY_VAL)) {
                fragment = FlightRoundWayFragment.newInstance();
            } else {
                fragment = FlightIntRoundFragment.newInstance();
            }
        } else {
            fragment = FlightOnewayFragment.newInstance();
        }
        // Each fragment chosen here must implement UpdatableFragment, or this cast throws.
        listFragment = (UpdatableFragment) fragment;
        showFragment(fragment, false);
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        // Reordering lets a new search's pop and placeholder run as one, so the popped list
        // fragment, whose search data is reset, is not shown again on the way.
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true).replace(R.id.flightContent, fragment);
        // Only booking steps go on the back stack, so Back from them returns to the list, while
        // list and placeholder swaps leave no entry.
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        // Commits even after the state is saved, for example when the search answers while the
        // screen is in the background. Such a change is not kept if the activity is later
        // recreated.
        ft.commitAllowingStateLoss();
    }

    private void showErrorDialog(String msg, final boolean closeScreen) {
        new AlertDialog.Builder(this)
                .setTitle(AppMsgConstants.COMMON_ERROR_TITLE)
                .setMessage(msg)
                .setPositiveButton(AppMsgConstants.ERROR_DIALOG_POSITIVE_BTN, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (closeScreen) {
                            finish();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onFlightOneWaySelection(FlightOrgDestOption item) {
        AppData.setOnwardFlightSelection(item);
        // The return choice is cleared so that none from an earlier round trip carries into this
        // booking.
        AppData.setReturnFlightSelection(null);
        showFragment(FlightDetailsFragment.newInstance(), true);
    }

    @Override
    public void onFlightIntRoundSelection(FlightOrgDestOption item) {
        // An international round trip is picked as one option, so it takes the one-way path.
        onFlightOneWaySelection(item);
    }

    @Override
    public void onFlightRoundWaySelection() {
        // Nothing is stored here, and the details fragment is simply shown.
        showFragment(FlightDetailsFragment.newInstance(), true);
    }

    @Override
    public void resetFilter() {
        // Both legs get fresh selections, and then the list shown is refreshed rather than
        // replaced.
        AppData.setSelectedFiltersOnward(new FlightFilterSelection());
        AppData.setSelectedFiltersReturn(new FlightFilterSelection());
        applyFilters(false);
    }

    @Override
    public void proceedToTravellerDetails() {
        showFragment(FlightTravellerDetailsFragment.newInstance(), true);
    }

    @Override
    public void proceedToFareCheck(FlightPricingResponseData data) {
        AppData.setFlightPricingResponseData(data);
        // The order id goes into the payment request before either of the next steps.
        AppData.getPaymentOptionsRequest().setOrderId(data.getOrderId());
        // The fare change screen appears only when the pricing answer reports a changed fare, and
        // with no fare difference the payment screen opens at once.
        if (data.getFareDiff() != null && data.getFareDiff().isFareChanged()) {
            showFragment(FlightFareChange.newInstance(), true);
        } else {
            proceedToPayment();
        }
    }

    @Override
    public void proceedToPayment() {
        startActivity(new Intent(this, PaymentActivity.class));
    }

    @Override
    public void returnToSearchList() {
        // Runs the whole search again, which clears the back stack and shows the placeholder.
        searchFlights();
    }
}
