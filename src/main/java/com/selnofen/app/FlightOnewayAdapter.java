/*
 * Binds a list of one-way flight options into RecyclerView rows, each showing a single leg with
 * route, times, stops, airline, price and refund status. The constructor keeps the caller's list,
 * which getItemCount and onBindViewHolder read by position, and updateDataSet replaces its
 * contents in place. onCreateViewHolder stores the parent's Context, which binding then uses for
 * colors and drawables. A tap on a row passes its option to the fragment's listener.
 */
package com.selnofen.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.domain.FlightDetails;
import com.selnofen.app.domain.FlightOrgDestOption;
import com.selnofen.app.util.FlightUtil;

import java.util.List;

public class FlightOnewayAdapter extends RecyclerView.Adapter<FlightOnewayAdapter.ViewHolder> {

    /**
     * This is the same list object the caller passed in. updateDataSet clears and refills it, so
     * it must be mutable.
     */
    private final List<FlightOrgDestOption> mValues;
    private final FlightOnewayFragment.OnListFragmentInteractionListener mListener;
    /**
     * Filled in onCreateViewHolder, which RecyclerView runs for a holder before binding it, so
     * binding finds this field set.
     */
    private Context context;

    FlightOnewayAdapter(List<FlightOrgDestOption> items, FlightOnewayFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public FlightOnewayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_flight_oneway, parent, false);
        return new FlightOnewayAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Kept on the holder so a later tap reports the option this recycled row currently shows.
        holder.mItem = mValues.get(position);

        FlightDetails optOnward = holder.mItem.getOptOnward();

        holder.origCity.setText(optOnward.getOriginCity());
        holder.destCity.setText(optOnward.getDestinationCity());
        holder.duration.setText(optOnward.getTotalDuration());
        // FlightUtil splits each departure and arrival value into a time field and a date field.
        holder.departTime.setText(FlightUtil.parseFlightTime(optOnward.getDeparture()));
        holder.departDate.setText(FlightUtil.parseFlightDate(optOnward.getDeparture()));
        holder.arrTime.setText(FlightUtil.parseFlightTime(optOnward.getArrival()));
        holder.arrDate.setText(FlightUtil.parseFlightDate(optOnward.getArrival()));

        // 0 stops shows the non-stop label in the success color. 1 shows "1 " and the singular
        // suffix in warning. Any other value, such as 2, shows "2 " and the plural suffix in
        // danger.
        holder.stops.setText(optOnward.getStops() == 0 ? AppConstants.FLIGHT_VAL_NON_STOP : (
                optOnward.getStops() == 1 ? "1 " + AppConstants.FLIGHT_SUFFIX_STOP : optOnward.getStops() + " " + AppConstants.FLIGHT_SUFFIX_STOPS));
        holder.stops.setTextColor(ContextCompat.getColor(context, optOnward.getStops() == 0 ? R.color.success : (optOnward.getStops() == 1 ? R.color.warning : R.color.danger)));

        holder.flightLogo.setDefaultImageResId(R.drawable.ic_flight_multi);
        holder.flightLogo.setErrorImageResId(R.drawable.ic_flight_multi);

        holder.airlineName.setText(optOnward.getAirlineName());

        // Multi-airline options, matched case-insensitively, have no flight number or logo URL.
        if(optOnward.getAirlineName().equalsIgnoreCase(AppConstants.FLIGHT_VAL_MULTI_AIRLINE)) {
            holder.flightNumber.setText("");
            // A null URL cancels any logo request from the row's previous item before the
            // multi-airline icon is set directly.
            holder.flightLogo.setImageUrl(null, AppController.getInstance().getImageLoader());
            holder.flightLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_flight_multi));
        } else {
            // For example, airline code "XY" and number "45" give "XY-45".
            String flightNum = optOnward.getAirlineCode() + "-" + optOnward.getFlightNumber();
            holder.flightNumber.setText(flightNum);
            // The size suffix appended to the option's image value forms the URL fetched through
            // the shared image loader. The default and error resources set above cover loading and
            // failure.
            holder.flightLogo.setImageUrl(optOnward.getImage() + AppConstants.FLIGHT_LOGO_URL_SIZE_SUFFIX, AppController.getInstance().getImageLoader());
        }

        holder.price.setText(FlightUtil.formatPrice(holder.mItem.getFareDetails().getSearchFare()));
        holder.refType.setText(holder.mItem.isRefundable() ? AppConstants.FLIGHT_VAL_REFUNDABLE : AppConstants.FLIGHT_VAL_NON_REFUNDABLE);
        holder.refType.setTextColor(holder.mItem.isRefundable() ? ContextCompat.getColor(context, R.color.success) : ContextCompat.getColor(context, R.color.danger));

        // The listener is registered again on every bind. With no listener, a tap does nothing.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onFlightOneWaySelection(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up each row view once at inflation, so binding only has to set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final NetworkImageView flightLogo;
        final TextView airlineName, flightNumber;
        final TextView  origCity, destCity, duration,
                        departDate, departTime, arrDate,
                        arrTime, stops;
        final TextView price;
        final TextView refType;
        public FlightOrgDestOption mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            flightLogo = mView.findViewById(R.id.flight_logo);
            airlineName = mView.findViewById(R.id.airline_name);
            flightNumber = mView.findViewById(R.id.flight_number);
            origCity = mView.findViewById(R.id.origin_city);
            destCity = mView.findViewById(R.id.destinatio_city);
            duration = mView.findViewById(R.id.duration);
            departDate = mView.findViewById(R.id.depart_date);
            departTime = mView.findViewById(R.id.depart_time);
            arrDate = mView.findViewById(R.id.arrive_date);
            arrTime = mView.findViewById(R.id.arrive_time);
            stops = mView.findViewById(R.id.flight_stops);
            price = mView.findViewById(R.id.price);
            refType = mView.findViewById(R.id.ref_type);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + flightNumber.getText() + "'";
        }
    }

    /**
     * Clears and refills the shared list in place. Change notification is left to the caller.
     */
    public void updateDataSet(List<FlightOrgDestOption> flightOrgDestOptions) {
        this.mValues.clear();
        this.mValues.addAll(flightOrgDestOptions);
    }
}
