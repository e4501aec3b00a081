/*
 * Lists the user's booked flights in a RecyclerView. onViewCreated binds the views and shows the
 * loader. A logged-in user with a type triggers callBookingService, which requests the list
 * through ServiceCaller; otherwise the bookings kept in AppData's saved contents are shown if any
 * exist. changeView switches among the loading, list and error states, and each
 * BookedFlightAdapter gets the host listener so list items can ask the activity to download a
 * ticket. onAttach requires the host to implement OnFragmentInteractionListener.
 */
package com.selnofen.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnofen.app.ServiceCaller.ServiceCaller;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.AllBookings;
import com.selnofen.app.domain.BookedFlightDetails;
import com.selnofen.app.domain.UserDetailsRequest;

import java.util.List;

public class UserBookingFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Tag passed along with the booking-list request to ServiceCaller.
     */
    private final String BOOKING_LIST_SERVICE_TAG = "booking_list";
    private LinearLayout bookingLoader;
    private TextView bookingError;
    private RecyclerView bookingListView;

    public UserBookingFragment() {
    }

    public static UserBookingFragment newInstance() {
        return new UserBookingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_booking, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookingLoader = view.findViewById(R.id.booking_loader);
        bookingError = view.findViewById(R.id.booking_list_err);
        bookingListView = view.findViewById(R.id.booking_list_view);
        // A RecyclerView draws nothing without a layout manager, so one is set before any adapter
        // arrives.
        bookingListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The loader is shown first, whichever branch below runs.
        changeView(0);
        if(AppData.getLoggedInUser() != null && AppData.getLoggedInUser().getType() != null) {
            callBookingService();
        } else {
            // Saved bookings are used only with a non-null container, a non-null flight list and
            // at least one flight; any other case shows the no-booking message.
            if(AppData.getSavedContents().getAllBookings() != null && AppData.getSavedContents().getAllBookings().getFlights() != null && AppData.getSavedContents().getAllBookings().getFlights().size() > 0) {
                BookedFlightAdapter adapter = new BookedFlightAdapter(AppData.getSavedContents().getAllBookings().getFlights(), mListener);
                bookingListView.setAdapter(adapter);
                changeView(1);
            } else {
                changeView(-1, getContext().getString(R.string.no_booking_found));
            }
        }
    }

    private void changeView(int mode) {
        changeView(mode, null);
    }

    /**
     * Mode 0 shows the loader, 1 shows the list and any other value shows the error. The error
     * text is set only while the error view is still empty, so the first message stays: after "no
     * booking found", a later error keeps showing that text. A null or empty errorMsg falls back
     * to the common message.
     */
    private void changeView(int mode, String errorMsg) {
        if(bookingLoader != null && bookingListView != null && bookingError != null) {
            if(mode == 0) {
                bookingError.setVisibility(View.GONE);
                bookingListView.setVisibility(View.GONE);
                bookingLoader.setVisibility(View.VISIBLE);
            } else if(mode == 1) {
                bookingError.setVisibility(View.GONE);
                bookingListView.setVisibility(View.VISIBLE);
                bookingLoader.setVisibility(View.GONE);
            } else {
                bookingError.setVisibility(View.VISIBLE);
                bookingListView.setVisibility(View.GONE);
                bookingLoader.setVisibility(View.GONE);
                if(bookingError.getText().length() == 0) {
                    if(errorMsg != null && errorMsg.length() > 0) {
                        bookingError.setText(errorMsg);
                    } else {
                        bookingError.setText(AppMsgConstants.COMMON_ERROR_MESSAGE);
                    }
                }
            }
        }
    }

    private void callBookingService() {
        changeView(0);
        UserDetailsRequest request = new UserDetailsRequest();
        // Only type and id are sent; callers reach this only after onViewCreated has checked that
        // the user and its type are non-null.
        request.setType(AppData.getLoggedInUser().getType());
        request.setId(AppData.getLoggedInUser().getId());
        ServiceCaller.callBookingListService(request, BOOKING_LIST_SERVICE_TAG, new ServiceCaller.ServiceListener<AllBookings>() {
            @Override
            public void onSuccess(AllBookings result) {
                // Nothing is shown once the tab has left its screen.
                if (getContext() == null) {
                    return;
                }
                // A null result or null flight list goes to the error state with the common
                // message; an empty list shows the no-booking text instead.
                if(result != null && result.getFlights() != null) {
                    List<BookedFlightDetails> details = result.getFlights();
                    if(details.size() < 1) {
                        changeView(-1, getContext().getString(R.string.no_booking_found));
                    } else {
                        // The listener is handed to the adapter so a tap on a booking can reach
                        // the host's downloadTicket.
                        BookedFlightAdapter adapter = new BookedFlightAdapter(details, mListener);
                        bookingListView.setAdapter(adapter);
                        changeView(1);
                    }
                } else {
                    changeView(-1);
                }
            }

            @Override
            public void onError(String error) {
                // The service's error text is shown when it is non-empty, otherwise the common
                // message.
                changeView(-1, error);
            }
        });
    }

    /**
     * UserActivity implements this and forwards the ticket URL to FlightUtil.downloadTicket.
     */
    public interface OnFragmentInteractionListener {
        void downloadTicket(String ticket);
    }
}
