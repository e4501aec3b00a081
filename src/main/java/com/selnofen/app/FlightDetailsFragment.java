/*
 * Builds a read-only summary of the chosen flights before traveller details are entered.
 * onCreateView inflates the layout, and setUpContentView then fills it from the selections held in
 * AppData: a header and one row per segment for the onward leg, the same for a return leg when one
 * exists, then the passenger count and a fare breakdown summed over both selections.
 * getSegmentView and getLayoverView each inflate one row, and segment rows are interleaved with
 * layover rows. The proceed button passes control to the host activity through
 * OnFragmentInteractionListener, which onAttach requires the host to implement.
 */
package com.selnofen.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.domain.FlightDetails;
import com.selnofen.app.domain.FlightOrgDestOption;
import com.selnofen.app.domain.FlightSearchFareDetails;
import com.selnofen.app.domain.FlightSearchRequest;
import com.selnofen.app.domain.FlightSegment;
import com.selnofen.app.util.FlightUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

public class FlightDetailsFragment extends Fragment {

    /**
     * Host activity set in onAttach and cleared in onDetach; it is null outside that window, so
     * callers check it before use.
     */
    private OnFragmentInteractionListener mListener;
    private View mainView;
    /**
     * Date pattern for headers and segment dates; Locale.US keeps month and day names independent
     * of the device language.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.FLIGHT_DETAILS_DATE_FORMAT, Locale.US);
    /**
     * Time-of-day pattern, used beside sdf for segment departure and arrival times.
     */
    private SimpleDateFormat sdfM = new SimpleDateFormat(AppConstants.FLIGHT_DETAILS_TIME_FORMAT, Locale.US);

    public static FlightDetailsFragment newInstance() {
        return new FlightDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container because the fragment manager adds the
        // returned view itself; mainView must be set before setUpContentView, which looks up every
        // view through it.
        mainView = inflater.inflate(R.layout.fragment_flight_details, container, false);
        setUpContentView();
        mainView.findViewById(R.id.proceedBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive after onDetach find mListener null and are ignored.
                if(mListener != null){
                    mListener.proceedToTravellerDetails();
                }
            }
        });
        return mainView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive the proceed callback.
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void proceedToTravellerDetails();
    }

    private void setUpContentView(){
        FlightOrgDestOption opt, optRetSel = null;
        // opt always holds the onward selection; optRetSel starts as the same object and is
        // replaced only when a separate return selection exists, so return segments take their
        // refundable flag from whichever option priced them.
        opt = optRetSel = AppData.getOnwardFlightSelection();
        // A single option can carry both legs; fltReturn is null when the onward selection has no
        // return part.
        FlightDetails fltOnward = opt.getOptOnward();
        FlightDetails fltReturn = opt.getOptReturn();

        LinearLayout onwardLay = mainView.findViewById(R.id.onCard);
        View passengerView = mainView.findViewById(R.id.fDetails);

        TextView title = mainView.findViewById(R.id.onOrg);
        title.setText(fltOnward.getOriginCity());
        title = mainView.findViewById(R.id.onDst);
        title.setText(fltOnward.getDestinationCity());
        title = mainView.findViewById(R.id.onDtls);
        String tDate = sdf.format(FlightUtil.parseFlightTimeForDate(fltOnward.getDeparture()))+" | "+
                fltOnward.getTotalDuration();
        // Stops label: 0 shows the non-stop value, 1 shows "1 " plus the singular suffix, and any
        // other count, such as 3, shows "3 " plus the plural suffix.
        title.setText(tDate + " | "+
                ((fltOnward.getStops()==0)
                        ?AppConstants.FLIGHT_VAL_NON_STOP
                        :((fltOnward.getStops()==1)
                            ?("1 "+AppConstants.FLIGHT_SUFFIX_STOP)
                            :(fltOnward.getStops()+" "+AppConstants.FLIGHT_SUFFIX_STOPS))));

        // Totals start from the onward option's fares and grow below only when a separate return
        // selection is present.
        FlightSearchFareDetails fareDetails = opt.getFareDetails();
        double bFare, sTax, discount, servFee, conFee, payableFare;

        bFare = fareDetails.getBaseFare();
        sTax = fareDetails.getTax();
        discount = fareDetails.getDiscount();
        servFee = fareDetails.getServiceFee();
        conFee = fareDetails.getConvinienceFee();
        payableFare = fareDetails.getActualFare();

        int fSegNo = 0;
        // Every segment after the first is preceded by a layover row, so three segments give
        // segment, layover, segment, layover, segment.
        for(FlightSegment flightSeg:fltOnward.getFlightSegments()){
            if(fSegNo>0){
                //layover
                onwardLay.addView(getLayoverView(flightSeg));
            }
            onwardLay.addView(getSegmentView(flightSeg, opt));
            fSegNo++;
        }



        /**
         * return flight selection
         */


        if(fltReturn!=null || (AppData.getReturnFlightSelection()!=null)){
            // A separately chosen return option takes precedence over any return leg inside opt,
            // and its fares are added to each running total; for example, base fares of 3000 and
            // 2800 give 5800.
            if(AppData.getReturnFlightSelection()!=null){
                optRetSel = AppData.getReturnFlightSelection();
                fltReturn = AppData.getReturnFlightSelection().getOptOnward();
                FlightSearchFareDetails fareRetDetails = AppData.getReturnFlightSelection().getFareDetails();
                bFare+=fareRetDetails.getBaseFare();
                sTax+=fareRetDetails.getTax();
                discount+=fareRetDetails.getDiscount();
                servFee+=fareRetDetails.getServiceFee();
                conFee+=fareRetDetails.getConvinienceFee();
                payableFare+=fareRetDetails.getActualFare();
            }

            View returnLay = mainView.findViewById(R.id.retSegs);
            // The return card is shown only when there are segments to draw; otherwise GONE hides
            // it so it takes no space.
            if(fltReturn!=null && fltReturn.getFlightSegments()!=null) {
                returnLay.setVisibility(View.VISIBLE);
                LinearLayout retLayout = mainView.findViewById(R.id.retCard);
                title = mainView.findViewById(R.id.retOrg);
                title.setText(fltReturn.getOriginCity());
                title = mainView.findViewById(R.id.retDst);
                title.setText(fltReturn.getDestinationCity());
                title = mainView.findViewById(R.id.retDtls);
                tDate = sdf.format(FlightUtil.parseFlightTimeForDate(fltReturn.getDeparture()))+
                        " | "+fltReturn.getTotalDuration();
                title.setText(tDate + " | "+
                        ((fltReturn.getStops()==0)
                                ?AppConstants.FLIGHT_VAL_NON_STOP
                                :((fltReturn.getStops()==1)
                                ?("1 "+AppConstants.FLIGHT_SUFFIX_STOP)
                                :(fltReturn.getStops()+" "+AppConstants.FLIGHT_SUFFIX_STOPS))));

                // Reset so the first return segment gets no layover row before it.
                fSegNo = 0;
                for (FlightSegment flightSeg : fltReturn.getFlightSegments()) {
                    if (fSegNo > 0) {
                        //layover
                        retLayout.addView(getLayoverView(flightSeg));
                    }
                    retLayout.addView(getSegmentView(flightSeg, optRetSel));
                    fSegNo++;
                }
            }else{
                returnLay.setVisibility(View.GONE);
            }
        }
        /*===================== ORDER DETAILS ============================*/
        FlightSearchRequest fltSrhReq = AppData.getSavedContents().getFlightSearchRequest();
        // Counts that fail to parse come back as 0 from parseInt, so that group is left out of the
        // passenger text.
        int adultCount = parseInt(fltSrhReq.getAdultPax());
        int childCount = parseInt(fltSrhReq.getChildPax());
        int InfantCount = parseInt(fltSrhReq.getInfantPax());

        TextView tPassNo = passengerView.findViewById(R.id.passNo);
        String passNo = "";

        // Builds text such as two adults and one infant from the singular or plural constants, and
        // each group after adults is prefixed by a space.
        if(adultCount>0) {
            passNo+=((adultCount==1)?(adultCount+" "+AppConstants.FLIGHT_PASS_ADULT)
                    :(adultCount+" "+AppConstants.FLIGHT_PASS_ADULTS));
        }

        if(childCount>0) {
            passNo+=" ";
            passNo+=((childCount==1)?(childCount+" "+AppConstants.FLIGHT_PASS_CHILD)
                    :(childCount+" "+AppConstants.FLIGHT_PASS_CHILDREN));
        }

        if(InfantCount>0){
            passNo+=" ";
            passNo+=((InfantCount==1)?(InfantCount+" "+AppConstants.FLIGHT_PASS_INFANT)
                    :(InfantCount+" "+AppConstants.FLIGHT_PASS_INFANTS));
        }

        tPassNo.setText(passNo);

        TextView  tBaseFare = passengerView.findViewById(R.id.bFare);
        // Each amount carries the INR prefix via formatPriceInr; the payable total is also written
        // to payAmt.
        tBaseFare.setText(formatPriceInr(bFare));
        TextView tTax = passengerView.findViewById(R.id.sTax);
        tTax.setText(formatPriceInr(sTax));
        TextView tDiscount = passengerView.findViewById(R.id.discount);
        tDiscount.setText(formatPriceInr(discount));
        TextView tServFee = passengerView.findViewById(R.id.servFee);
        tServFee.setText(formatPriceInr(servFee));
        TextView tConFee = passengerView.findViewById(R.id.conFee);
        tConFee.setText(formatPriceInr(conFee));
        TextView tPayableFare = passengerView.findViewById(R.id.payableFare);
        tPayableFare.setText(formatPriceInr(payableFare));

        ((TextView)mainView.findViewById(R.id.payAmt)).setText(formatPriceInr(payableFare));

    }

    private View getSegmentView(FlightSegment flightSeg, FlightOrgDestOption opt){
        // Inflated with a null parent so the caller can add it to either leg's card.
        View segView = LayoutInflater.from(getContext()).inflate(R.layout.flight_segment, null);
        TextView title;

        title = segView.findViewById(R.id.fltName);
        title.setText(flightSeg.getAirlineName());
        title = segView.findViewById(R.id.fltNmbr);
        title.setText(flightSeg.getAirlineCode()+" - "+flightSeg.getFlightNumber());
        title = segView.findViewById(R.id.refTyp);
        // Refundability comes from the option, not the segment, so every segment of a leg shows
        // the same label, in the success colour when refundable and the danger colour otherwise.
        title.setText((opt.isRefundable())?AppConstants.FLIGHT_VAL_REFUNDABLE
                :AppConstants.FLIGHT_VAL_NON_REFUNDABLE);
        title.setTextColor((opt.isRefundable())?
                ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.success)
                :ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.danger));

        title = segView.findViewById(R.id.fltStp);
        title.setText((flightSeg.getStops()==0)?AppConstants.FLIGHT_VAL_NON_STOP
                :((flightSeg.getStops()==1)?("1 "+AppConstants.FLIGHT_SUFFIX_STOP)
                :(flightSeg.getStops()+" "+AppConstants.FLIGHT_SUFFIX_STOPS)));
        // Colour follows the stop count: success for 0, warning for 1, danger for 2 or more.
        title.setTextColor(ContextCompat.getColor(getContext(), (flightSeg.getStops()==0)
                ?R.color.success:((flightSeg.getStops()==1)?R.color.warning:R.color.danger)));

        title = segView.findViewById(R.id.fltClass);
        // Cabin class is the one requested in the saved search, so it is identical for every
        // segment.
        title.setText(AppData.getSavedContents().getFlightSearchRequest().getPreferredClass());

        title = segView.findViewById(R.id.segOrgNm);
        title.setText(flightSeg.getOriginCity());
        title = segView.findViewById(R.id.segDstNm);
        title.setText(flightSeg.getDestinationCity());
        title = segView.findViewById(R.id.segDur);
        title.setText(flightSeg.getDuration());

        title = segView.findViewById(R.id.segStDt);
        // Departure and arrival are each parsed per field and shown twice, as a date with sdf and
        // as a time with sdfM.
        title.setText(sdf.format(FlightUtil.parseFlightTimeForDate(flightSeg.getDeparture())));

        title = segView.findViewById(R.id.segStTm);
        title.setText(sdfM.format(FlightUtil.parseFlightTimeForDate(flightSeg.getDeparture())));

        title = segView.findViewById(R.id.segEnDt);
        title.setText(sdf.format(FlightUtil.parseFlightTimeForDate(flightSeg.getArrival())));

        title = segView.findViewById(R.id.segEnTm);
        title.setText(sdfM.format(FlightUtil.parseFlightTimeForDate(flightSeg.getArrival())));

        title = segView.findViewById(R.id.remarks);
        String remarks = flightSeg.getRemarks();
        // Line-break tags and the pipe separator in remarks are turned into newlines so the
        // TextView shows them on separate lines.
        remarks = remarks.replace("<br>", "\n");
        remarks = remarks.replace("<br/>", "\n");
        remarks = remarks.replace("|", "\n");
        title.setText(remarks);
        NetworkImageView iv = segView.findViewById(R.id.segFltImg);
        // Placeholder and error images are set before the URL so the same icon shows while loading
        // and when loading fails.
        iv.setDefaultImageResId(R.drawable.ic_flight_multi);
        iv.setErrorImageResId(R.drawable.ic_flight_multi);
        iv.setImageUrl(flightSeg.getImage(), AppController.getInstance().getImageLoader());

        return segView;
    }

    private View getLayoverView(FlightSegment flightSeg){
        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.flight_seg_layover, null);
        TextView title;
        title = layoutView.findViewById(R.id.layOverTm);
        // The layover is described from the segment that follows it, using that segment's layover
        // time and its origin city and code.
        title.setText(flightSeg.getLayover());
        title = layoutView.findViewById(R.id.layOverCt);
        title.setText(flightSeg.getOriginCity());
        title = layoutView.findViewById(R.id.layOverCtCd);
        title.setText("("+flightSeg.getOrigin()+")");

        return layoutView;
    }

    /**
     * Returns 0 instead of throwing for null, empty or non-numeric input, and logs the exception
     * under the class name.
     */
    private int parseInt(String value){
        try{
            return Integer.parseInt(value);
        }catch (Exception e){
            Log.e(this.getClass().getSimpleName(), "Error in parseInt", e);
            return 0;
        }
    }

    private String formatPriceInr(double inrValue){
        // Joins the INR string resource with FlightUtil's formatted amount; getResources needs the
        // fragment to be attached.
        return getResources().getString(R.string.INR)+FlightUtil.formatPrice(inrValue);
    }

}
