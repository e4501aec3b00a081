/*
 * Shows a user's booked flights in a RecyclerView, one row per BookedFlightDetails.
 * onBindViewHolder fills the order id, booking date and fare, then the onward segment's airline
 * logo, route, departure, PNR, airline and passenger summary. It repeats those fields for the
 * return segment only when one exists. The download link passes the item's download link to the
 * listener supplied from UserBookingFragment, and the Context captured in onCreateViewHolder
 * supplies the fare's currency string.
 */
package com.selnofen.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.domain.BookedFlightDetails;
import com.selnofen.app.domain.BookedFlightSegment;
import com.selnofen.app.util.FlightUtil;

import java.util.List;
import java.util.Objects;

/**
 * {@link RecyclerView.Adapter} that can display a {@link BookedFlightDetails}.
 */
public class BookedFlightAdapter extends RecyclerView.Adapter<BookedFlightAdapter.ViewHolder> {

    private final List<BookedFlightDetails> mValues;
    /**
     * Receives downloadTicket calls from every row's download link.
     */
    private final UserBookingFragment.OnFragmentInteractionListener mListener;
    private Context context;

    BookedFlightAdapter(List<BookedFlightDetails> items, UserBookingFragment.OnFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        // Saved for onBindViewHolder; RecyclerView creates a holder before binding it, so the
        // requireNonNull check below passes in normal use.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookings_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // The onward segment is used without a null check, so binding needs every item to have
        // one; the return segment may be null and is checked below.
        BookedFlightSegment onwSeg = holder.mItem.getOnwardSeg();
        BookedFlightSegment retSeg = holder.mItem.getReturnSeg();

        holder.orderId.setText(holder.mItem.getOrderId());
        holder.bookingDt.setText(holder.mItem.getBookingDate());

        // Currency string resource followed by FlightUtil's formatting of the fare.
        holder.fare.setText(Objects.requireNonNull(context).getString(R.string.INR) + FlightUtil.formatPrice(holder.mItem.getFare()));

        holder.flightLogo.setImageUrl(onwSeg.getAirlineLogo(), AppController.getInstance().getImageLoader());
        holder.origin.setText(onwSeg.getOrigin());
        holder.destination.setText(onwSeg.getDestination());
        holder.departDate.setText(onwSeg.getDeparture());
        holder.pnr.setText( onwSeg.getPnr());
        holder.airline.setText( onwSeg.getAirlineName());

        // A count of zero is left out and a count of 1 takes the singular constant; e.g. 2 adults,
        // 1 child and 0 infants give "2 " + FLIGHT_PASS_ADULTS + " 1 " + FLIGHT_PASS_CHILD.
        String passDetail = "";
        if (onwSeg.getAdultCount() > 0) {
            passDetail = passDetail + ""
                    + (onwSeg.getAdultCount() == 1 ? onwSeg.getAdultCount() + " " + AppConstants.FLIGHT_PASS_ADULT : onwSeg.getAdultCount() + " " + AppConstants.FLIGHT_PASS_ADULTS);
        }
        if (onwSeg.getChildCount() > 0) {
            passDetail = passDetail + " "
                    + (onwSeg.getChildCount() == 1 ? onwSeg.getChildCount() + " " + AppConstants.FLIGHT_PASS_CHILD : onwSeg.getChildCount() + " " + AppConstants.FLIGHT_PASS_CHILDREN );
        }
        if (onwSeg.getInfantCount() > 0) {
            passDetail = passDetail + " "
                    + (onwSeg.getInfantCount() == 1 ? onwSeg.getInfantCount() + " " + AppConstants.FLIGHT_PASS_INFANT : onwSeg.getInfantCount() + " " + AppConstants.FLIGHT_PASS_INFANTS );
        }
        holder.pass.setText( passDetail );

        // Hidden first because holders are recycled: a row that showed a return trip must not keep
        // it when rebound to a one-way booking.
        holder.returnView.setVisibility(View.GONE);

        if (retSeg != null) {
            holder.returnView.setVisibility(View.VISIBLE);

            holder.flightLogoR.setImageUrl(retSeg.getAirlineLogo(), AppController.getInstance().getImageLoader());
            holder.originR.setText(retSeg.getOrigin());
            holder.destinationR.setText(retSeg.getDestination());
            holder.departDateR.setText(retSeg.getDeparture());
            holder.pnrR.setText( retSeg.getPnr());
            holder.airlineR.setText( retSeg.getAirlineName());

            // Reset so the return summary is built only from the return segment's own counts, by
            // the same rules as the onward one.
            passDetail = "";
            if (retSeg.getAdultCount() > 0) {
                passDetail = passDetail + ""
                        + (retSeg.getAdultCount() == 1 ? retSeg.getAdultCount() + " " + AppConstants.FLIGHT_PASS_ADULT : retSeg.getAdultCount() + " " + AppConstants.FLIGHT_PASS_ADULTS);
            }
            if (retSeg.getChildCount() > 0) {
                passDetail = passDetail + " "
                        + (retSeg.getChildCount() == 1 ? retSeg.getChildCount() + " " + AppConstants.FLIGHT_PASS_CHILD : retSeg.getChildCount() + " " + AppConstants.FLIGHT_PASS_CHILDREN );
            }
            if (retSeg.getInfantCount() > 0) {
                passDetail = passDetail + " "
                        + (retSeg.getInfantCount() == 1 ? retSeg.getInfantCount() + " " + AppConstants.FLIGHT_PASS_INFANT : retSeg.getInfantCount() + " " + AppConstants.FLIGHT_PASS_INFANTS );
            }
            holder.passR.setText( passDetail );

        }

        // A new listener is set on every bind; it reads holder.mItem when clicked, so it uses
        // whatever item the holder holds at that moment.
        holder.downloadLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.downloadTicket( holder.mItem.getDownloadLink());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holds both onward and return views; the fields ending in R sit inside the return_trip
     * section, which is shown or hidden as a whole.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;

        final View returnView;

        final TextView orderId;
        final TextView bookingDt;
        final TextView fare;
        final TextView downloadLink;

        final TextView origin;
        final TextView destination;
        final TextView departDate;
        final TextView pnr;
        final TextView airline;
        final TextView pass;
        final NetworkImageView flightLogo;

        final TextView originR;
        final TextView destinationR;
        final TextView departDateR;
        final TextView pnrR;
        final TextView airlineR;
        final TextView passR;
        final NetworkImageView flightLogoR;

        BookedFlightDetails mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            // Container of the return fields; toggling its visibility hides or shows all of them
            // together.
            returnView = mView.findViewById(R.id.return_trip);

            orderId = mView.findViewById(R.id.order_id);
            bookingDt = mView.findViewById(R.id.booking_date);
            fare = mView.findViewById(R.id.booking_fare);
            downloadLink = mView.findViewById(R.id.download_ticket_link);

            origin = mView.findViewById(R.id.org_onw);
            destination = mView.findViewById(R.id.dest_onw);
            departDate = mView.findViewById(R.id.depart_date_onw);
            pnr = mView.findViewById(R.id.pnr_nmbr_onw);
            airline = mView.findViewById(R.id.airline_onw);
            pass = mView.findViewById(R.id.pass_det_onw);
            flightLogo = mView.findViewById(R.id.logo_onw);

            originR = mView.findViewById(R.id.org_ret);
            destinationR = mView.findViewById(R.id.dest_ret);
            departDateR = mView.findViewById(R.id.depart_date_ret);
            pnrR = mView.findViewById(R.id.pnr_nmbr_ret);
            airlineR = mView.findViewById(R.id.airline_ret);
            passR = mView.findViewById(R.id.pass_det_ret);
            flightLogoR = mView.findViewById(R.id.logo_ret);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + orderId.getText() + "'";
        }
    }
}
