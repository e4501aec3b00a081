/*
 * Shows the fare returned by re-pricing next to the fare originally selected, and lets the user
 * accept it or go back to the search list. setupView reads the stored selections and the pricing
 * response from AppData, sums onward and return fares into a breakdown, and wires the two buttons.
 * Accepting copies the priced selections into AppData before the host is told to proceed to
 * payment; going back resets the search data first. An exception while building the view hides the
 * content and shows a generic error dialog.
 */
package com.selnofen.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.FlightSearchFareDetails;
import com.selnofen.app.domain.FlightSearchRequest;

public class FlightFareChange extends Fragment {

    /**
     * Host activity set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private View mView;

    public static FlightFareChange newInstance() {
        return new FlightFareChange();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_flight_fare_change, container, false);
        // A failure while reading AppData or filling views is caught here, so the screen still
        // returns a view.
        try {
                setupView();
        }catch (Exception e){
            e.printStackTrace();
            View mainView = mView.findViewById(R.id.mainContainer);
            if (mainView != null) {
                // INVISIBLE hides the partly filled content but keeps its layout space.
                mainView.setVisibility(View.INVISIBLE);
            }
            showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, AppMsgConstants.COMMON_ERROR_MESSAGE);
        }
        return mView;
    }

    /**
     * The uri argument is not read; this only forwards to proceedToPayment when a host is
     * attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.proceedToPayment();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time unless the host implements both callbacks.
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
        void proceedToPayment();
        void returnToSearchList();
    }

    public void setupView(){

        // The fare originally chosen, the stored onward selection plus a separate return
        // selection. It is shown beside the re-priced total below.
        double selectedFare = AppData.getOnwardFlightSelection().getFareDetails().getActualFare();
        // For example, 4000 onward plus 3500 on a separate return selection gives a selected fare
        // of 7500.
        if (AppData.getReturnFlightSelection() != null) {
            selectedFare += AppData.getReturnFlightSelection().getFareDetails().getActualFare();
        }
        // The breakdown below uses the pricing response, not the stored selection, so it reflects
        // the new fare.
        FlightSearchFareDetails fareDetails = AppData.getFlightPricingResponseData().getOnwardSelection().getFareDetails();
        double bFare, sTax, discount, servFee, conFee, payableFare;

        bFare = fareDetails.getBaseFare();
        sTax = fareDetails.getTax();
        discount = fareDetails.getDiscount();
        servFee = fareDetails.getServiceFee();
        conFee = fareDetails.getConvinienceFee();
        payableFare = fareDetails.getActualFare();

        // Return fares from the pricing response are added field by field when present.
        if(AppData.getFlightPricingResponseData().getReturnSelection()!=null){
            FlightSearchFareDetails fareRetDetails = AppData.getFlightPricingResponseData().getReturnSelection().getFareDetails();
            bFare+=fareRetDetails.getBaseFare();
            sTax+=fareRetDetails.getTax();
            discount+=fareRetDetails.getDiscount();
            servFee+=fareRetDetails.getServiceFee();
            conFee+=fareRetDetails.getConvinienceFee();
            payableFare+=fareRetDetails.getActualFare();
        }

        ((TextView)mView.findViewById(R.id.selFare)).setText(String.valueOf(selectedFare));
        ((TextView)mView.findViewById(R.id.newFare)).setText(String.valueOf(payableFare));

        /*===================== ORDER DETAILS ============================*/
        FlightSearchRequest fltSrhReq = AppData.getSavedContents().getFlightSearchRequest();
        // Unparseable counts become 0 via parseInt, and that group is left out of the passenger
        // text.
        int adultCount = parseInt(fltSrhReq.getAdultPax());
        int childCount = parseInt(fltSrhReq.getChildPax());
        int InfantCount = parseInt(fltSrhReq.getInfantPax());

        TextView tPassNo = mView.findViewById(R.id.passNo);
        String passNo = "";

        // One adult and two children, for example, give the singular adult constant, then a space
        // and the plural children constant.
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

        // Amounts are written with String.valueOf, so a double such as 4500 appears as 4500.0,
        // with no currency prefix or grouping.
        TextView  tBaseFare = mView.findViewById(R.id.bFare);
        tBaseFare.setText(String.valueOf(bFare));
        TextView tTax = mView.findViewById(R.id.sTax);
        tTax.setText(String.valueOf(sTax));
        TextView tDiscount = mView.findViewById(R.id.discount);
        tDiscount.setText(String.valueOf(discount));
        TextView tServFee = mView.findViewById(R.id.servFee);
        tServFee.setText(String.valueOf(servFee));
        TextView tConFee = mView.findViewById(R.id.conFee);
        tConFee.setText(String.valueOf(conFee));
        TextView tPayableFare = mView.findViewById(R.id.payableFare);
        tPayableFare.setText(String.valueOf(payableFare));

        mView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Search data is cleared before the host navigates, so the list starts from a
                    // reset state.
                    AppData.resetSearchData();
                    if (mListener != null) {
                        mListener.returnToSearchList();
                    }
            }
        });

        mView.findViewById(R.id.proceedBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //on change of flight selection data
                    AppData.setOnwardFlightSelection(AppData.getFlightPricingResponseData().getOnwardSelection());
                    AppData.setReturnFlightSelection(AppData.getFlightPricingResponseData().getReturnSelection());
                    // An exception from the copies above or from this call is caught and reported
                    // with the common error dialog.
                    mListener.proceedToPayment();
                }catch (Exception e){
                    e.printStackTrace();
                    showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, AppMsgConstants.COMMON_ERROR_MESSAGE);
                }
            }
        });
    }

    /**
     * Cancelable dialog whose single Ok button only dismisses it; it is built from getContext, so
     * it needs the fragment to be attached.
     */
    private void showErrorDialog(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns 0 for null, empty or non-numeric input and logs the exception rather than throwing.
     */
    private int parseInt(String value){
        try{
            return Integer.parseInt(value);
        }catch (Exception e){
            Log.e(this.getClass().getSimpleName(), "Error in parseInt", e);
            return 0;
        }
    }
}
