/*
 * Binds a list of round-trip flight options into RecyclerView rows. Each row shows an onward leg
 * and a return leg with the same set of fields, plus one shared price and refund flag. The
 * constructor stores the caller's list, which getItemCount and onBindViewHolder read by position,
 * and updateDataSet replaces its contents in place. onCreateViewHolder inflates the row and keeps
 * the parent's Context, which onBindViewHolder later uses to resolve colors and drawables. A tap
 * on a row hands its bound option to the fragment's listener.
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

public class FlightIntRoundAdapter extends RecyclerView.Adapter<FlightIntRoundAdapter.ViewHolder> {

    /**
     * This is the caller's list object itself, not a copy. updateDataSet clears and refills this
     * same object, so the list must be mutable, and the caller sees those changes.
     */
    private final List<FlightOrgDestOption> mValues;
    private final FlightIntRoundFragment.OnListFragmentInteractionListener mListener;
    /**
     * Set in onCreateViewHolder. RecyclerView creates a holder before it binds that holder, so
     * this field is filled by the time onBindViewHolder reads it for colors and drawables.
     */
    private Context context;

    FlightIntRoundAdapter(List<FlightOrgDestOption> items, FlightIntRoundFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public FlightIntRoundAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_flight_int_round, parent, false);
        return new FlightIntRoundAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Stores the option on the holder so the click listener reads whatever item this recycled
        // row holds at tap time, not at bind time.
        holder.mItem = mValues.get(position);

        // Both legs are read up front and used without null checks, so each option needs non-null
        // onward and return details.
        FlightDetails optOnward = holder.mItem.getOptOnward();
        FlightDetails optReturn = holder.mItem.getOptReturn();

        holder.origCity.setText(optOnward.getOriginCity());
        holder.destCity.setText(optOnward.getDestinationCity());
        holder.duration.setText(optOnward.getTotalDuration());
        // Each departure and arrival value feeds two fields, because FlightUtil splits it into a
        // time part and a date part.
        holder.departTime.setText(FlightUtil.parseFlightTime(optOnward.getDeparture()));
        holder.departDate.setText(FlightUtil.parseFlightDate(optOnward.getDeparture()));
        holder.arrTime.setText(FlightUtil.parseFlightTime(optOnward.getArrival()));
        holder.arrDate.setText(FlightUtil.parseFlightDate(optOnward.getArrival()));

        // The stop count picks the label and the color together. 0 gives the non-stop label in the
        // success color. 1 gives "1 " plus the singular suffix in warning. Any other value, such
        // as 3, gives "3 " plus the plural suffix in danger.
        holder.stops.setText(optOnward.getStops() == 0 ? AppConstants.FLIGHT_VAL_NON_STOP : (
                optOnward.getStops() == 1 ? "1 " + AppConstants.FLIGHT_SUFFIX_STOP : optOnward.getStops() + " " + AppConstants.FLIGHT_SUFFIX_STOPS));
        holder.stops.setTextColor(ContextCompat.getColor(context, optOnward.getStops() == 0 ? R.color.success : (optOnward.getStops() == 1 ? R.color.warning : R.color.danger)));

        // This placeholder is shown while the logo loads and again if the load fails.
        holder.flightLogo.setDefaultImageResId(R.drawable.ic_flight_multi);
        holder.flightLogo.setErrorImageResId(R.drawable.ic_flight_multi);

        holder.airlineName.setText(optOnward.getAirlineName());

        // The airline name is matched case-insensitively against the multi-airline marker. Such
        // rows have no single flight number or logo URL.
        if(optOnward.getAirlineName().equalsIgnoreCase(AppConstants.FLIGHT_VAL_MULTI_AIRLINE)) {
            holder.flightNumber.setText("");
            // A null URL drops any logo request left over from the row's previous binding, so a
            // late download cannot replace the multi-airline icon set on the next line.
            holder.flightLogo.setImageUrl(null, AppController.getInstance().getImageLoader());
            holder.flightLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_flight_multi));
        } else {
            // Joins the code and the number with a hyphen. For example, code "XY" and number "123"
            // give "XY-123".
            String flightNum = optOnward.getAirlineCode() + "-" + optOnward.getFlightNumber();
            holder.flightNumber.setText(flightNum);
            // The size suffix is appended to the option's image value to form the URL that the
            // shared image loader fetches.
            holder.flightLogo.setImageUrl(optOnward.getImage() + AppConstants.FLIGHT_LOGO_URL_SIZE_SUFFIX, AppController.getInstance().getImageLoader());
        }

        // The return leg repeats the onward steps above, using the R-suffixed views.
        holder.origCityR.setText(optReturn.getOriginCity());
        holder.destCityR.setText(optReturn.getDestinationCity());
        holder.durationR.setText(optReturn.getTotalDuration());
        holder.departTimeR.setText(FlightUtil.parseFlightTime(optReturn.getDeparture()));
        holder.departDateR.setText(FlightUtil.parseFlightDate(optReturn.getDeparture()));
        holder.arrTimeR.setText(FlightUtil.parseFlightTime(optReturn.getArrival()));
        holder.arrDateR.setText(FlightUtil.parseFlightDate(optReturn.getArrival()));

        holder.stopsR.setText(optReturn.getStops() == 0 ? AppConstants.FLIGHT_VAL_NON_STOP : (
                optReturn.getStops() == 1 ? "1 " + AppConstants.FLIGHT_SUFFIX_STOP : optReturn.getStops() + " " + AppConstants.FLIGHT_SUFFIX_STOPS));
        holder.stopsR.setTextColor(ContextCompat.getColor(context, optReturn.getStops() == 0 ? R.color.success : (optReturn.getStops() == 1 ? R.color.warning : R.color.danger)));

        holder.flightLogoR.setDefaultImageResId(R.drawable.ic_flight_multi);
        holder.flightLogoR.setErrorImageResId(R.drawable.ic_flight_multi);

        holder.airlineNameR.setText(optReturn.getAirlineName());

        if(optReturn.getAirlineName().equalsIgnoreCase(AppConstants.FLIGHT_VAL_MULTI_AIRLINE)) {
            holder.flightNumberR.setText("");
            holder.flightLogoR.setImageUrl(null, AppController.getInstance().getImageLoader());
            holder.flightLogoR.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_flight_multi));
        } else {
            String flightNum = optReturn.getAirlineCode() + "-" + optReturn.getFlightNumber();
            holder.flightNumberR.setText(flightNum);
            holder.flightLogoR.setImageUrl(optReturn.getImage() + AppConstants.FLIGHT_LOGO_URL_SIZE_SUFFIX, AppController.getInstance().getImageLoader());
        }

        // Price and refund status belong to the whole option, not to either leg, so they are bound
        // only once.
        holder.price.setText(FlightUtil.formatPrice(holder.mItem.getFareDetails().getSearchFare()));
        holder.refType.setText(holder.mItem.isRefundable() ? AppConstants.FLIGHT_VAL_REFUNDABLE : AppConstants.FLIGHT_VAL_NON_REFUNDABLE);
        holder.refType.setTextColor(holder.mItem.isRefundable() ? ContextCompat.getColor(context, R.color.success) : ContextCompat.getColor(context, R.color.danger));

        // Each bind replaces the previous listener. The null check lets the adapter work without a
        // listener.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onFlightIntRoundSelection(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches every view lookup once per inflated row. Fields without the R suffix hold the onward
     * leg, fields with it hold the return leg, and the price and refund views are shared.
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
        /**
         * Written by onBindViewHolder and read by the click listener.
         */
        public FlightOrgDestOption mItem;

        final NetworkImageView flightLogoR;
        final TextView airlineNameR, flightNumberR;
        final TextView  origCityR, destCityR, durationR,
                        departDateR, departTimeR, arrDateR,
                        arrTimeR, stopsR;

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

            flightLogoR = mView.findViewById(R.id.flight_logoR);
            airlineNameR = mView.findViewById(R.id.airline_nameR);
            flightNumberR = mView.findViewById(R.id.flight_numberR);
            origCityR = mView.findViewById(R.id.origin_cityR);
            destCityR = mView.findViewById(R.id.destinatio_cityR);
            durationR = mView.findViewById(R.id.durationR);
            departDateR = mView.findViewById(R.id.depart_dateR);
            departTimeR = mView.findViewById(R.id.depart_timeR);
            arrDateR = mView.findViewById(R.id.arrive_dateR);
            arrTimeR = mView.findViewById(R.id.arrive_timeR);
            stopsR = mView.findViewById(R.id.flight_stopsR);
        }

        @Override
        public String toString() {
            // Appends the onward flight number text, which is empty for multi-airline rows.
            return super.toString() + " '" + flightNumber.getText() + "'";
        }
    }

    /**
     * Replaces the contents of the same list object, so the reference stays shared with the
     * caller. It does not notify the adapter; change notification is left to the caller.
     */
    public void updateDataSet(List<FlightOrgDestOption> flightOrgDestOptions) {
        this.mValues.clear();
        this.mValues.addAll(flightOrgDestOptions);
    }
}
