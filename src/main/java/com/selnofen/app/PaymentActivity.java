/*
 * Loads payment gateway options from the server and shows each one as a selectable row with a
 * radio button, a description and an optional image. onCreate shows the progress view and hides
 * the list, then getPgOptions calls the payment options service with the request from AppData. Its
 * success callback fills the list and swaps the two views; any failure ends in an error dialog.
 * Selecting a row marks its radio and, for a gateway named paytm, starts a PaytmService payment
 * whose success opens FlightBooking and whose error shows a dialog. The gateway name travels from
 * the response to the click handler in the image's content description.
 */
package com.selnofen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnofen.app.ServiceCaller.ServiceCaller;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.PaymentOptionsResponseData;
import com.selnofen.app.exception.MBException;
import com.selnofen.app.service.PaytmService;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 *
 * This Activity class lists the payment gateway options and starts the selected payment
 */
public class PaymentActivity extends AppCompatActivity {

    /**
     * Progress container, shown while the options request runs and hidden once it answers.
     */
    private View progressCont;
    /**
     * Holds one inflated row per gateway option; the click handler walks its children to clear
     * their radios.
     */
    private LinearLayout paymentOpts;
    /**
     * This activity, kept for inflating rows, loading images and starting the payment from inside
     * callbacks.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        context = this;
        progressCont = findViewById(R.id.progressCont);
        paymentOpts = findViewById(R.id.paymentOptions);
        // The loader shows first and the list stays hidden until the getPgOptions callback reveals
        // it.
        progressCont.setVisibility(View.VISIBLE);
        paymentOpts.setVisibility(View.GONE);
        //get payment gateway options
        getPgOptions();
    }

    /**
     * get the payment gateway details from server and populate on the screen
     */
    private void getPgOptions(){
        try {
            // An empty string is passed as the request tag. Exceptions thrown while starting the
            // call are caught below and shown with the common error message.
            ServiceCaller.callPaymentOptionsService(AppData.getPaymentOptionsRequest(), "", new ServiceCaller.ServiceListener<List<PaymentOptionsResponseData>>() {
                @Override
                public void onSuccess(List<PaymentOptionsResponseData> resData) {
                    if(progressCont != null){
                        progressCont.setVisibility(View.GONE);
                    }
                    try {
                        // A null list, or an exception inside the loop, goes to the catch below,
                        // which shows the PG details error. Any rows already added stay in the
                        // list, but the list itself stays hidden.
                        for (final PaymentOptionsResponseData pgOpt : resData) {
                            // Options without details get no row, so only options that have
                            // details can reach the PaytmService constructor below.
                            if (pgOpt.getDetails() == null) {
                                //don't add if details are absent
                                continue;
                            }
                            //Add payment gateway option
                            final View optionView = LayoutInflater.from(context).inflate(R.layout.pg_opt_layout, null);
                            ((TextView) optionView.findViewById(R.id.description)).setText(pgOpt.getDescription());
                            // Tapping the radio itself forwards to the row's click listener, so
                            // both paths run the same selection logic.
                            optionView.findViewById(R.id.pgRadio).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    optionView.callOnClick();
                                }
                            });
                            ImageView pgImage = optionView.findViewById(R.id.pgImg);
                            // The gateway name is stored as the image's content description; the
                            // click handler reads it back to decide which payment service to
                            // start.
                            pgImage.setContentDescription(pgOpt.getPgName());
                            //set image if provided
                            if (pgOpt.getImage() != null) {
                                // Picasso loads the image into the view asynchronously.
                                Picasso.with(context).load(pgOpt.getImage()).into(pgImage);
                                pgImage.setVisibility(View.VISIBLE);
                            } else {
                                //hide if no image is provided
                                pgImage.setVisibility(View.GONE);
                            }
                            // pgOpt is final for each iteration, so each row's listener uses its
                            // own option's mode and details.
                            optionView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //On click listener for payment gateway options
                                    // Each row holds its own radio, so the other rows' radios are
                                    // cleared first and only one option shows as selected.
                                    for (int i = 0; i < paymentOpts.getChildCount(); i++) {
                                        ((RadioButton) paymentOpts.getChildAt(i).findViewById(R.id.pgRadio)).setChecked(false);
                                    }
                                    ((RadioButton) v.findViewById(R.id.pgRadio)).setChecked(true);
                                    try {
                                        // The name comparison ignores case, so paytm, Paytm and
                                        // PAYTM all start Paytm. Any other gateway only gets its
                                        // radio checked.
                                        String pgName = v.findViewById(R.id.pgImg).getContentDescription().toString();
                                        //if selected payment gateway is paytm
                                        if (pgName.equalsIgnoreCase("paytm")) {
                                            //payment service initialization for Paytm
                                            PaytmService paytmService = new PaytmService((Activity) context, pgOpt.getPgMode(), pgOpt.getDetails(), new PaytmService.PaymentStatus() {
                                                @Override
                                                public void onPaymentSuccess() {
                                                    //payment successful so send user to flight booking screen
                                                    Intent intent = new Intent(context, FlightBooking.class);
                                                    // A successful payment opens FlightBooking on top of
                                                    // this screen; this activity is not finished.
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onPaymentError(String errMsg) {
                                                    //show error message on payment failure
                                                    showErrorDialog("Error", errMsg);
                                                }
                                            });

                                            // An MBException thrown while starting the payment
                                            // shows its own message. Any other exception from this
                                            // handler, including one from the PaytmService
                                            // constructor, reaches the outer catch and shows its
                                            // generic selection message.
                                            try {
                                                //initiate payment service if payment service initialization is successful
                                                paytmService.startPayment();
                                            } catch (MBException e) {
                                                //show error dialog upon failed payment service initialization
                                                e.printStackTrace();
                                                showErrorDialog("Error", e.getMessage());
                                            }
                                        }
                                    } catch (Exception e) {
                                        //show error dialog upon payment selection failure
                                        showErrorDialog("Error", "Error in payment seleciton. Please try another option.");
                                    }
                                }
                            });

                            //add payment gateway option in the list
                            paymentOpts.addView(optionView);
                        }
                        // Reached only when every option was processed; the list can still be
                        // empty if every option lacked details.
                        paymentOpts.setVisibility(View.VISIBLE);
                        progressCont.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, AppMsgConstants.PG_DETAILS_COMMON_ERROR);
                    }
                }

                @Override
                public void onError(String errMsg) {
                    // On a service error the loader is hidden and the list stays hidden, so only
                    // the dialog is shown.
                    if(progressCont != null){
                        progressCont.setVisibility(View.GONE);
                    }
                    showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, errMsg);
                }
            });
        }
        catch (Exception e){
            showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, AppMsgConstants.COMMON_ERROR_MESSAGE);
        }
    }

    /**
     * To show error dialog with given title and given error message
     * @param title
     * @param msg
     */
    private void showErrorDialog(String title, String msg){
        // Each call builds a new cancelable dialog whose single Ok button only dismisses it, so
        // repeated errors open separate dialogs.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
