/*
 * Shows two lists for a round trip, onward and return, each backed by a FlightRoundWayAdapter over
 * the matching visible-flights list from AppData. Above them sits a summary with the chosen flight
 * numbers, their prices and the combined total. Creating the view presets both selections to the
 * first visible option. Each adapter then replays a click when it binds that row, which fills the
 * summary without user input. The hosting activity must implement
 * OnListFragmentInteractionListener, which receives the reset-filter and continue actions.
 * refreshList reloads both adapters from AppData, or shows a no-data layout for a list that has
 * become empty.
 */
package com.selnofen.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.domain.FlightOrgDestOption;
import com.selnofen.app.domain.UpdatableFragment;
import com.selnofen.app.util.FlightUtil;

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the OnListFragmentInteractionListener
 * interface.
 */
public class FlightRoundWayFragment extends Fragment implements UpdatableFragment {

    /**
     * Assigned in onAttach and cleared in onDetach; the button handlers call it directly.
     */
    private OnListFragmentInteractionListener mListener;

    /**
     * No-data layout for the onward list; hidden at creation and shown by refreshList when the
     * onward list is empty.
     */
    private View errorLayout;
    /**
     * Same no-data layout for the return list.
     */
    private View errorLayoutR;
    /**
     * Kept as fields so refreshList can reach the adapters; they stay null until onCreateView, so
     * an earlier refreshList does nothing.
     */
    private RecyclerView onwardList;
    private RecyclerView returnList;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FlightRoundWayFragment() {
    }

    /**
     * Takes no arguments, so the fragment needs no Bundle; all data comes from AppData.
     */
    public static FlightRoundWayFragment newInstance() {
        return new FlightRoundWayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_round_way_list, container, false);
        final TextView onwardFlight = view.findViewById(R.id.onFlight);
        final TextView onwardPrice = view.findViewById(R.id.onPrice);
        final TextView returnFlight = view.findViewById(R.id.retFlight);
        final TextView returnPrice = view.findViewById(R.id.retPrice);
        final TextView totalPrice = view.findViewById(R.id.totPrice);

        // Both no-data layouts start hidden and only refreshList shows them.
        errorLayout = view.findViewById(R.id.flight_list_no_data);
        errorLayout.setVisibility(View.GONE);
        errorLayoutR = view.findViewById(R.id.flight_list_no_data_ret);
        errorLayoutR.setVisibility(View.GONE);

        Button resetBtn = view.findViewById(R.id.resetFilter);
        // Both reset buttons, one per list, forward to the same activity method.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.resetFilter();
            }
        });

        resetBtn = view.findViewById(R.id.resetFilter_ret);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.resetFilter();
            }
        });

        // Set the adapter
        Context context = view.getContext();

        // default set onward and return cell values
        AppData.setOnwardFlightSelection(AppData.getOnwardVisibleFlights().get(0));
        // Each get(0) needs its visible list to hold at least one option at this point. These
        // selections are set before the adapters exist, so each adapter's first bind of row 0
        // matches them, replays the click and fills the summary.
        AppData.setReturnFlightSelection(AppData.getReturnVisibleFlights().get(0));

        onwardList = view.findViewById(R.id.listOnward);
        onwardList.setLayoutManager(new LinearLayoutManager(context));
        // The onward adapter writes the onward selection on a tap, and this callback then redraws
        // the onward flight number, its price and the total.
        onwardList.setAdapter(new FlightRoundWayAdapter(AppData.getOnwardVisibleFlights(), AppConstants.FLIGHT_DOM_ROUND_ONWARD_TYPE_VAL,
                new OnListClickListener() {
                    @Override
                    public void onFlightRoundWaySelection() {
                        if (AppData.getOnwardFlightSelection() != null) {
                            FlightOrgDestOption onward = AppData.getOnwardFlightSelection();
                            String flNum = onward.getOptOnward().getAirlineCode() + "-" + onward.getOptOnward().getFlightNumber();
                            onwardFlight.setText(flNum);
                            onwardPrice.setText(FlightUtil.formatPrice(onward.getFareDetails().getSearchFare()));

                            // The total adds the return fare, or 0.00 if none is selected. For
                            // example, an onward fare of 4500 and a return fare of 3800 give a
                            // total of 8300, passed to formatPrice.
                            double pr2 = (AppData.getReturnFlightSelection() != null) ? AppData.getReturnFlightSelection().getFareDetails().getSearchFare() : 0.00;
                            totalPrice.setText(FlightUtil.formatPrice(onward.getFareDetails().getSearchFare() + pr2));
                        }
                    }
                }));

        returnList = view.findViewById(R.id.listReturn);
        returnList.setLayoutManager(new LinearLayoutManager(context));
        // Mirror of the onward callback: it redraws the return flight and price, then totals using
        // the onward fare as the second term.
        returnList.setAdapter(new FlightRoundWayAdapter(AppData.getReturnVisibleFlights(), AppConstants.FLIGHT_DOM_ROUND_RETURN_TYPE_VAL,
                new OnListClickListener() {
                    @Override
                    public void onFlightRoundWaySelection() {
                        if (AppData.getReturnFlightSelection() != null) {
                            FlightOrgDestOption ret = AppData.getReturnFlightSelection();
                            String flNum = ret.getOptOnward().getAirlineCode() + "-" + ret.getOptOnward().getFlightNumber();
                            returnFlight.setText(flNum);
                            returnPrice.setText(FlightUtil.formatPrice(ret.getFareDetails().getSearchFare()));

                            double pr2 = (AppData.getOnwardFlightSelection() != null) ? AppData.getOnwardFlightSelection().getFareDetails().getSearchFare() : 0.00;
                            totalPrice.setText(FlightUtil.formatPrice(ret.getFareDetails().getSearchFare() + pr2));
                        }
                    }
                }));

        Button continueBtn = view.findViewById(R.id.btnProceed);
        // Forwards to the activity's own onFlightRoundWaySelection, which is separate from the
        // adapters' OnListClickListener method of the same name.
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFlightRoundWaySelection();
            }
        });

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context without the interface fails at once with a RuntimeException
        // rather than later on a click.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void refreshList() {
        // Each list is handled only if its view exists and still holds a FlightRoundWayAdapter.
        if (onwardList != null) {
            if (onwardList.getAdapter() != null && onwardList.getAdapter() instanceof FlightRoundWayAdapter) {
                Log.d(getClass().getSimpleName(), "Onward List Size: " + AppData.getOnwardVisibleFlights().size());
                // A non-empty list shows the RecyclerView and hides the no-data layout; an empty
                // one does the reverse and leaves the adapter's data untouched.
                if (AppData.getOnwardVisibleFlights() != null && AppData.getOnwardVisibleFlights().size() > 0) {
                    onwardList.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);

                    FlightRoundWayAdapter adapter = (FlightRoundWayAdapter) onwardList.getAdapter();
                    // After the data swap, notifyDataSetChanged makes RecyclerView rebind every
                    // row, which again replays the click on the stored selection's row.
                    adapter.updateDataSet(AppData.getOnwardVisibleFlights());
                    onwardList.getAdapter().notifyDataSetChanged();
                } else {
                    onwardList.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        if (returnList != null) {
            if (returnList.getAdapter() != null && returnList.getAdapter() instanceof FlightRoundWayAdapter) {
                Log.d(getClass().getSimpleName(), "Return List Size: " + AppData.getReturnVisibleFlights().size());
                // Same show/hide and reload logic as the onward branch, using the return list and
                // its no-data layout.
                if (AppData.getReturnVisibleFlights() != null && AppData.getReturnVisibleFlights().size() > 0) {
                    returnList.setVisibility(View.VISIBLE);
                    errorLayoutR.setVisibility(View.GONE);

                    FlightRoundWayAdapter adapter = (FlightRoundWayAdapter) returnList.getAdapter();
                    adapter.updateDataSet(AppData.getReturnVisibleFlights());
                    returnList.getAdapter().notifyDataSetChanged();
                } else {
                    returnList.setVisibility(View.GONE);
                    errorLayoutR.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called by an adapter after a tap has already stored the selection in AppData, so
     * implementations read the selection from there.
     */
    public interface OnListClickListener {
        void onFlightRoundWaySelection();
    }

    /**
     * Callbacks the hosting activity must provide, enforced in onAttach.
     */
    public interface OnListFragmentInteractionListener {
        void resetFilter();

        void onFlightRoundWaySelection();
    }
}
