/*
 * Lists the onward flights left after filtering, read from AppData, through FlightOnewayAdapter,
 * along with an empty state and a reset button. The host activity is the listener for the
 * adapter's picks and for reset. After each new filtering the host calls refreshList, which
 * updates this list in place instead of replacing the fragment.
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

import com.selnofen.app.config.AppData;
import com.selnofen.app.domain.FlightOrgDestOption;
import com.selnofen.app.domain.UpdatableFragment;

/**
 * A fragment representing the list of one-way flight options.
 * Activities containing this fragment MUST implement the OnListFragmentInteractionListener
 * interface.
 */
public class FlightOnewayFragment extends Fragment implements UpdatableFragment {

    /**
     * Host activity. Set in onAttach and cleared in onDetach.
     */
    private OnListFragmentInteractionListener mListener;

    /**
     * Both views are kept from onCreateView so that refreshList can toggle between them.
     */
    private View errorLayout;
    private RecyclerView recyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FlightOnewayFragment() {
    }

    public static FlightOnewayFragment newInstance() {
        return new FlightOnewayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_oneway_list, container, false);

        errorLayout = view.findViewById(R.id.flight_list_no_data);
        // An empty result shows the empty state at once.
        errorLayout.setVisibility(AppData.getOnwardVisibleFlights().isEmpty() ? View.VISIBLE : View.GONE);

        Button resetBtn = view.findViewById(R.id.resetFilter);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host resets the onward and return selections and runs the filtering again,
                // which ends in refreshList.
                mListener.resetFilter();
            }
        });

        // Set the adapter
        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // mListener is already set here because onAttach precedes onCreateView.
        recyclerView.setAdapter(new FlightOnewayAdapter(AppData.getOnwardVisibleFlights(), mListener));

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface is rejected as soon as the fragment attaches.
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
        // Dropped on detach so the fragment keeps no reference to the old activity.
        mListener = null;
    }

    /**
     * Does nothing before onCreateView, because the list field is still null.
     */
    @Override
    public void refreshList() {
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof FlightOnewayAdapter) {
                Log.d(getClass().getSimpleName(), "List Size: " + AppData.getOnwardVisibleFlights().size());
                // A non-empty result shows the list and hands the new data to the adapter. An
                // empty one, such as when no flight matches the filters, hides the list behind the
                // empty state.
                if (AppData.getOnwardVisibleFlights() != null && AppData.getOnwardVisibleFlights().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);

                    FlightOnewayAdapter adapter = (FlightOnewayAdapter) recyclerView.getAdapter();
                    adapter.updateDataSet(AppData.getOnwardVisibleFlights());
                    // Every row is redrawn, because filtering can reorder or remove any of them.
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Must be implemented by the activity hosting this fragment.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * The host stores the pick as the onward choice, clears the return choice and pushes the
         * details step.
         */
        void onFlightOneWaySelection(FlightOrgDestOption item);

        /**
         * Called from the empty state's reset button.
         */
        void resetFilter();
    }
}
