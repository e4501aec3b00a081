/*
 * Binds a list of FlightOrgDestOption entries into rows for one leg of a round trip, onward or
 * return, picked by the type value. Each row shows the option's onward FlightDetails, plus the
 * option's own fare and refund status. A tap highlights the row and un-highlights the one tapped
 * before. It then stores the option as the onward or return selection in AppData and calls the
 * listener so the fragment can redraw its summary. When a row is bound for the item already stored
 * as the selection, the bind replays a click, so the highlight follows the stored selection rather
 * than a row position.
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
import com.selnofen.app.config.AppData;
import com.selnofen.app.domain.FlightDetails;
import com.selnofen.app.domain.FlightOrgDestOption;
import com.selnofen.app.util.FlightUtil;

import java.util.List;

public class FlightRoundWayAdapter extends RecyclerView.Adapter<FlightRoundWayAdapter.ViewHolder> {

    /**
     * The caller's list is held by reference, not copied, and updateDataSet rewrites it in place.
     */
    private final List<FlightOrgDestOption> mValues;
    private final FlightRoundWayFragment.OnListClickListener mListener;
    /**
     * Decides which AppData selection a tap writes and which one a bind compares against; any
     * value other than the onward constant is treated as return when tapping.
     */
    private final int type;
    /**
     * Row container last highlighted by a tap, kept so the next tap can reset it to transparent
     * before highlighting its own row.
     */
    private View selectedCellBgView;
    /**
     * Captured from the parent in onCreateViewHolder and used for colours and drawables while
     * binding, which RecyclerView always runs after at least one holder is created.
     */
    private Context context;

    FlightRoundWayAdapter(List<FlightOrgDestOption> items, int type, FlightRoundWayFragment.OnListClickListener listener) {
        mValues = items;
        mListener = listener;
        this.type = type;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_flight_round_way, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        FlightDetails item = holder.mItem.getOptOnward();

        holder.origCity.setText(item.getOriginCity());
        holder.destCity.setText(item.getDestinationCity());
        holder.duration.setText(item.getTotalDuration());
        holder.departTime.setText(FlightUtil.parseFlightTime(item.getDeparture()));
        holder.departDate.setText(FlightUtil.parseFlightDate(item.getDeparture()));

        holder.arrTime.setText(FlightUtil.parseFlightTime(item.getArrival()));
        holder.arrDate.setText(FlightUtil.parseFlightDate(item.getArrival()));
        // Stop count to label: 0 gives the non-stop text, 1 gives "1 " plus the singular suffix, 3
        // gives "3 " plus the plural suffix.
        holder.stops.setText(item.getStops() == 0 ? AppConstants.FLIGHT_VAL_NON_STOP :
                item.getStops() == 1 ? ("1 " + AppConstants.FLIGHT_SUFFIX_STOP) :
                        (item.getStops() + " " + AppConstants.FLIGHT_SUFFIX_STOPS));

        // Same split for colour: 0 stops is success, 1 is warning, 2 or more is danger.
        holder.stops.setTextColor(ContextCompat.getColor(context,
                item.getStops() == 0 ? R.color.success :
                        item.getStops() == 1 ? R.color.warning : R.color.danger));

        // Default and error images are set first, so an empty URL or a failed load still shows the
        // multi-airline icon.
        holder.flightLogo.setDefaultImageResId(R.drawable.ic_flight_multi);
        holder.flightLogo.setErrorImageResId(R.drawable.ic_flight_multi);

        holder.airlineName.setText(item.getAirlineName());

        // Multi-airline options have no single flight number or logo.
        if (item.getAirlineName().equalsIgnoreCase(AppConstants.FLIGHT_VAL_MULTI_AIRLINE)) {
            holder.flightNumber.setText("");
            // Clearing the URL stops a recycled row from showing the previous item's airline logo;
            // the multi icon is then set directly.
            holder.flightLogo.setImageUrl(null, AppController.getInstance().getImageLoader());
            holder.flightLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_flight_multi));
        } else {
            // Joins code and number with a dash, e.g. code "AB" and number "123" give "AB-123".
            String flNum = item.getAirlineCode() + "-" + item.getFlightNumber();
            holder.flightNumber.setText(flNum);

            // The logo URL is the item's image value with the size suffix appended.
            holder.flightLogo.setImageUrl(
                    item.getImage() + AppConstants.FLIGHT_LOGO_URL_SIZE_SUFFIX,
                    AppController.getInstance().getImageLoader());
        }

        // The price comes from the whole option's fare details, not from the onward leg.
        holder.price.setText(FlightUtil.formatPrice(holder.mItem.getFareDetails().getSearchFare()));

        holder.refType.setText(holder.mItem.isRefundable() ? AppConstants.FLIGHT_VAL_REFUNDABLE : AppConstants.FLIGHT_VAL_NON_REFUNDABLE);
        holder.refType.setTextColor(holder.mItem.isRefundable() ? ContextCompat.getColor(context, R.color.success)
                : ContextCompat.getColor(context, R.color.danger));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing at all: no highlight and no stored
                // selection.
                if (null != mListener) {
                    if (selectedCellBgView != null) {
                        selectedCellBgView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    }
                    holder.mainContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.dom_round_selected_bg));
                    selectedCellBgView = holder.mainContainer;

                    if (type == AppConstants.FLIGHT_DOM_ROUND_ONWARD_TYPE_VAL)
                        AppData.setOnwardFlightSelection(holder.mItem);
                    else
                        AppData.setReturnFlightSelection(holder.mItem);

                    mListener.onFlightRoundWaySelection();
                }
            }
        });

        // The match uses FlightOrgDestOption.equals against the stored selection for this
        // adapter's type. callOnClick runs the handler above, so binding the selected row also
        // calls the listener and refreshes the fragment's summary.
        if ((type == AppConstants.FLIGHT_DOM_ROUND_ONWARD_TYPE_VAL && holder.mItem.equals(AppData.getOnwardFlightSelection()))
                || (type == AppConstants.FLIGHT_DOM_ROUND_RETURN_TYPE_VAL && holder.mItem.equals(AppData.getReturnFlightSelection()))) {
            holder.mView.callOnClick();
        } else {
            // Rows that are not selected are reset, since a recycled view may still carry the
            // highlight from an earlier item.
            holder.mainContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Only swaps the contents; the caller must call notifyDataSetChanged afterwards, as
     * refreshList does.
     */
    public void updateDataSet(List<FlightOrgDestOption> list) {
        mValues.clear();
        mValues.addAll(list);
    }

    /**
     * Looks up every child view once per inflated row so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final View mainContainer;
        final NetworkImageView flightLogo;
        final TextView airlineName;
        final TextView flightNumber;
        final TextView origCity;
        final TextView destCity;
        final TextView duration;

        final TextView departTime;
        final TextView departDate;
        final TextView arrTime;
        final TextView arrDate;
        final TextView stops;
        final TextView price;
        final TextView refType;
        /**
         * Replaced on every bind; the click handler reads it when the tap happens, so it always
         * reflects the row's current item.
         */
        public FlightOrgDestOption mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mainContainer = view.findViewById(R.id.mainContainer);
            flightLogo = view.findViewById(R.id.flight_logo);
            airlineName = view.findViewById(R.id.airline_name);
            flightNumber = view.findViewById(R.id.flight_number);

            origCity = view.findViewById(R.id.origin_city);
            destCity = view.findViewById(R.id.destinatio_city);
            duration = view.findViewById(R.id.duration);

            departTime = view.findViewById(R.id.depart_time);
            departDate = view.findViewById(R.id.depart_date);
            arrTime = view.findViewById(R.id.arrive_time);
            arrDate = view.findViewById(R.id.arrive_date);
            stops = view.findViewById(R.id.flight_stops);

            price = view.findViewById(R.id.price);
            refType = view.findViewById(R.id.ref_type);
        }

        @Override
        public String toString() {
            // Adds the displayed flight number text to the default description, for logging.
            return super.toString() + " '" + flightNumber.getText() + "'";
        }
    }
}
