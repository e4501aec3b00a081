/*
 * Runs the booking of the flights chosen earlier, shows its progress and result, then stores the
 * booking on the device. onCreate binds every view and calls startBooking, which reads the order
 * id and flight keys from the shared AppData state, shows the progress state and calls the booking
 * service. The success callback fills the onward and return rows from the response, switches to
 * the success state and calls saveBookingData. A missing selection, an empty response list or a
 * service error switches to the failure state. saveBookingData appends a BookedFlightDetails
 * record to the saved contents and writes them to the data file.
 */
package com.selnofen.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selnofen.app.ServiceCaller.ServiceCaller;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.domain.BookedFlightDetails;
import com.selnofen.app.domain.BookedFlightSegment;
import com.selnofen.app.domain.FlightBookingDetails;
import com.selnofen.app.domain.FlightBookingRequest;
import com.selnofen.app.domain.FlightBookingResponseData;
import com.selnofen.app.domain.FlightDetails;
import com.selnofen.app.domain.FlightOrgDestOption;
import com.selnofen.app.service.FileOperation;
import com.selnofen.app.util.FlightUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FlightBooking extends AppCompatActivity {



    /**
     * progressContainer is visible only in status 0. successMsg and errorMsg show the outcome, and
     * bookingDet holds the result rows that appear only on success.
     */
    private View progressContainer;
    private View successMsg;
    private View errorMsg;
    private View bookingDet;
    /**
     * These rows start hidden in the layout logic and are made visible only when the response
     * carries the matching entry.
     */
    private View onwardRow;
    private View returnRow;
    private TextView valOrderId;
    private TextView valAmount;
    /**
     * Fields ending in On are filled from the first booking entry and fields ending in Ret from
     * the second.
     */
    private TextView orgOn;
    private TextView destOn;
    private TextView tdOn;
    private TextView pnrOn;
    private TextView orgRet;
    private TextView destRet;
    private TextView tdRet;
    private TextView pnrRet;
    /**
     * This outer container is hidden while booking is in progress and is shown for both success
     * and failure.
     */
    private View bookingDetContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_booking);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Up navigation uses the same path as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // requireNonNull throws if no action bar exists, but setSupportActionBar above always
        // installs one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(true);



        progressContainer = findViewById(R.id.progressCont);
        successMsg = findViewById(R.id.successMsg);
        errorMsg = findViewById(R.id.errorMsg);
        bookingDet = findViewById(R.id.bookingDet);

        onwardRow = findViewById(R.id.onwardRow);
        returnRow = findViewById(R.id.returnRow);

        valOrderId = findViewById(R.id.valOrderId);
        valAmount = findViewById(R.id.valAmount);
        orgOn = findViewById(R.id.orgOn);
        destOn = findViewById(R.id.destOn);
        tdOn = findViewById(R.id.tdOn);
        pnrOn = findViewById(R.id.pnrOn);

        orgRet = findViewById(R.id.orgRet);
        destRet = findViewById(R.id.destRet);
        tdRet = findViewById(R.id.tdRet);
        pnrRet = findViewById(R.id.pnrRet);
        bookingDetContainer = findViewById(R.id.bookingDetails);

        // Every view must be bound before this call, because changeStatus and the service callback
        // write to the fields.
        startBooking();
    }

    private void startBooking() {
        // Status 0 also fills the order id and amount, so they appear while the call is pending.
        changeStatus(0, null);
        FlightBookingRequest request = new FlightBookingRequest();

        // Without a payment request or an onward selection there is no order id or key to send, so
        // failure is shown and the service is not called.
        if (AppData.getPaymentOptionsRequest() == null || AppData.getOnwardFlightSelection() == null) {
            changeStatus(-1, null);
            return;
        }
        request.setOrderId(AppData.getPaymentOptionsRequest().getOrderId());
        request.setOnKey(AppData.getOnwardFlightSelection().getKey());

        // A return key is sent only for a separate return selection. A one-way trip, or an onward
        // selection that carries its own return option, sends only the onward key.
        if (AppData.getReturnFlightSelection() != null) {
            request.setRetKey(AppData.getReturnFlightSelection().getKey());
        }

        ServiceCaller.callFlightBookingService(request, "", new ServiceCaller.ServiceListener<FlightBookingResponseData>() {
            @Override
            public void onSuccess(FlightBookingResponseData flightBookingResponse) {

                // A paid amount of zero leaves amtFormat null, and changeStatus then shows the
                // selected total fare instead.
                double amt = flightBookingResponse.getPaidAmount();
                String amtFormat = null;
                if (amt != 0) {
                    amtFormat = FlightUtil.formatPrice(amt);
                }
                List<FlightBookingDetails> list = flightBookingResponse.getBookingDetails();
                // The first entry is treated as onward and the second as return. An empty list
                // counts as a failed booking.
                if (list.size() > 0) {
                    FlightBookingDetails ond = list.get(0);

                    orgOn.setText(ond.getOriginCity());
                    destOn.setText(ond.getDestinationCity());
                    // Only the text before the first space is shown, so a value "A B" displays
                    // "A".
                    String[] str = ond.getTravelDate().split(" ");
                    tdOn.setText(str[0]);
                    pnrOn.setText(ond.getPnr());
                    onwardRow.setVisibility(View.VISIBLE);
                    bookingDet.setVisibility(View.VISIBLE);


                    if (list.size() > 1) {
                        FlightBookingDetails rt = list.get(1);

                        orgRet.setText(rt.getOriginCity());
                        destRet.setText(rt.getDestinationCity());
                        String[] strRet = rt.getTravelDate().split(" ");
                        tdRet.setText(strRet[0]);
                        pnrRet.setText(rt.getPnr());
                        returnRow.setVisibility(View.VISIBLE);
                    } else {
                        returnRow.setVisibility(View.GONE);
                    }
                    // The screen shows success before saving, and saveBookingData catches its own
                    // exceptions, so a failed save does not change the shown result.
                    changeStatus(1, amtFormat);
                    // The return PNR is read back from pnrRet, which this callback sets only when
                    // a second entry exists.
                    saveBookingData(amt, ond.getPnr(), pnrRet.getText().toString());
                } else {
                    changeStatus(-1, null);
                }
            }

            @Override
            public void onError(String error) {
                Log.e(this.getClass().getSimpleName(), "Error in Booking: " + error);
                changeStatus(-1, null);
            }
        });
    }


    // status: 0 = booking in progress, 1 = booking successful, anything else = booking failed
    private void changeStatus(int status, String amt) {
        // The order id is refreshed on every status change and hidden when no payment request
        // exists.
        if (AppData.getPaymentOptionsRequest() != null) {
            valOrderId.setText(AppData.getPaymentOptionsRequest().getOrderId());
        } else {
            valOrderId.setVisibility(View.GONE);
        }

        // For example, a null amt becomes the total fare from FlightUtil, and the result is then
        // prefixed with the R.string.INR text.
        if (amt == null || amt.length() == 0) {
            amt = FlightUtil.getActualTotalFare();
        }
        amt = getResources().getString(R.string.INR) + amt;
        valAmount.setText(amt);
        if (status == 0) {
            progressContainer.setVisibility(View.VISIBLE);
            bookingDetContainer.setVisibility(View.GONE);
        } else if (status == 1) {
            progressContainer.setVisibility(View.GONE);
            successMsg.setVisibility(View.VISIBLE);
            errorMsg.setVisibility(View.GONE);
            bookingDet.setVisibility(View.VISIBLE);
            bookingDetContainer.setVisibility(View.VISIBLE);
        } else {
            progressContainer.setVisibility(View.GONE);
            successMsg.setVisibility(View.GONE);
            errorMsg.setVisibility(View.VISIBLE);
            bookingDet.setVisibility(View.GONE);
            bookingDetContainer.setVisibility(View.VISIBLE);
        }

    }

    private void saveBookingData(double paidAmount, String onwardPnr, String returnPnr) {
        try {
            // This one formatter produces the booking date and both departure dates, so every
            // stored date uses the "dd MMM, yyyy" pattern in the US locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.US);
            BookedFlightDetails bookedObj = new BookedFlightDetails();
            bookedObj.setBookingDate(sdf.format(new Date()));
            // A paid amount of zero is shown as the selected total fare, so that fare is saved.
            bookedObj.setFare(paidAmount != 0 ? paidAmount : Double.parseDouble(FlightUtil.getActualTotalFare()));
            // startBooking has already checked that the payment request is non-null before the
            // service was called.
            bookedObj.setOrderId(AppData.getPaymentOptionsRequest().getOrderId());

            FlightOrgDestOption onwardSel = AppData.getOnwardFlightSelection();
            FlightDetails onwardFlightDet = onwardSel.getOptOnward();
            // set Onward segment details
            BookedFlightSegment bos = new BookedFlightSegment();
            bos.setOrigin(onwardFlightDet.getOrigin());
            bos.setDestination(onwardFlightDet.getDestination());
            bos.setDeparture(sdf.format(FlightUtil.parseFlightTimeForDate(onwardFlightDet.getDeparture())));
            bos.setPnr(onwardPnr);
            // The passenger counts are stored as strings and parsed here. A non-numeric value
            // throws into the catch below, so nothing is saved.
            bos.setAdultCount(Integer.valueOf(AppData.getSavedContents().getFlightSearchRequest().getAdultPax()));
            bos.setChildCount(Integer.valueOf(AppData.getSavedContents().getFlightSearchRequest().getChildPax()));
            bos.setInfantCount(Integer.valueOf(AppData.getSavedContents().getFlightSearchRequest().getInfantPax()));
            bookedObj.setOnwardSeg(bos);

            // set return segment details
            FlightDetails returnFlightDet = null;
            if (onwardSel.getOptReturn() != null) {
                returnFlightDet = onwardSel.getOptReturn();
            } else if (AppData.getReturnFlightSelection() != null) {
                returnFlightDet = AppData.getReturnFlightSelection().getOptOnward();
            }

            if (returnFlightDet != null) {
                BookedFlightSegment brs = new BookedFlightSegment();
                brs.setOrigin(returnFlightDet.getOrigin());
                brs.setDestination(returnFlightDet.getDestination());
                brs.setDeparture(sdf.format(FlightUtil.parseFlightTimeForDate(returnFlightDet.getDeparture())));
                brs.setPnr(returnPnr);
                brs.setAdultCount(Integer.valueOf(AppData.getSavedContents().getFlightSearchRequest().getAdultPax()));
                brs.setChildCount(Integer.valueOf(AppData.getSavedContents().getFlightSearchRequest().getChildPax()));
                brs.setInfantCount(Integer.valueOf(AppData.getSavedContents().getFlightSearchRequest().getInfantPax()));
                bookedObj.setReturnSeg(brs);
            }

            // The record is appended to the in-memory list before the whole saved contents are
            // written to the file.
            AppData.getSavedContents().getAllBookings().getFlights().add(bookedObj);
            FileOperation.saveDataToFile(getBaseContext(), AppConstants.DATA_FILE_NAME, AppData.getSavedContents(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
