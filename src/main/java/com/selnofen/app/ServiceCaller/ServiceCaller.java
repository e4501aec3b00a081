/*
 * Sends the app's requests to the booking web service through Volley and reports each outcome to a
 * listener supplied by the caller. Each public call method posts to one endpoint from AppConstants
 * and names the response class to parse into. They all funnel into callService, which builds the
 * request on a new thread and queues it with AppController under the caller's tag. A success
 * status delivers the response data to onSuccess; otherwise onError gets the server's message or
 * the shared fallback text. Passing the same tag to cancelRequest cancels the call through
 * AppController.
 */
package com.selnofen.app.ServiceCaller;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnofen.app.AppController;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.AgentTransResponse;
import com.selnofen.app.domain.AirportResponse;
import com.selnofen.app.domain.BookingsListResponse;
import com.selnofen.app.domain.FlightBookingResponse;
import com.selnofen.app.domain.FlightBookingResponseData;
import com.selnofen.app.domain.FlightPricingResponse;
import com.selnofen.app.domain.FlightPricingResponseData;
import com.selnofen.app.domain.FlightSearchResponse;
import com.selnofen.app.domain.LoginResponse;
import com.selnofen.app.domain.PaymentOptionsResponse;
import com.selnofen.app.domain.PaymentOptionsResponseData;
import com.selnofen.app.domain.PaytmTransStatusResData;
import com.selnofen.app.domain.PaytmTransStatusResponse;
import com.selnofen.app.domain.RegistrationResponse;
import com.selnofen.app.domain.ServiceRequest;
import com.selnofen.app.domain.ServiceResponse;
import com.selnofen.app.domain.StaticPageResponse;

import java.util.List;

/**
 * Holds no instance state; every member is static.
 */
public class ServiceCaller {

    /**
     * Callback pair handed to each call method; T is the type of the parsed response's data, and
     * callers of the wrappers that take a raw listener must cast it themselves.
     */
    public interface ServiceListener<T> {
        void onSuccess(T res);
        void onError(String err);
    }

    /**
     * Shared path for every endpoint. entityClass and mListener are raw types so one method serves
     * all response classes; the caller must supply a listener whose T matches what that class's
     * getData returns, or the mismatch surfaces as the ClassCastException handled below.
     */
    private static void callService(final int method
            , final String url
            , final Object inData
            , final String tag
            , final Class entityClass
            , final ServiceListener mListener) {

        // The request is built and queued on a new thread, so this method returns before anything
        // is sent and callers must treat both callbacks as asynchronous.
        Runnable serviceRunnable = new Runnable() {
            @Override
            public void run() {

                // inData is wrapped in a ServiceRequest even when it is null, as
                // callStaticPageService passes it.
                ServiceCallerRequest request = new ServiceCallerRequest(method
                        , url
                        , new ServiceRequest(inData)
                        , entityClass
                        , null
                        , new Response.Listener<ServiceResponse>() {
                    @Override
                    public void onResponse(ServiceResponse response) {
                        // A missing response or an empty status counts as failure and gets the
                        // generic message, since there is no server text to show.
                        if (response == null || response.getStatus().isEmpty()) {
                            mListener.onError(AppMsgConstants.SERVICE_ERROR_MESSAGE);
                            return;
                        }

                        // Status is compared without case, so SUCCESS or Success both pass;
                        // anything else, e.g. status failed with message Seat sold out, reaches
                        // onError with that message, and a null or empty message falls back to
                        // SERVICE_ERROR_MESSAGE.
                        if (!response.getStatus().equalsIgnoreCase("success")) {
                            if(response.getMessage() == null || response.getMessage().equals("")) {
                                mListener.onError(AppMsgConstants.SERVICE_ERROR_MESSAGE);
                            }else{
                                mListener.onError(response.getMessage());
                            }

                            return;
                        }

                        // A listener typed for another data class fails its cast on entering
                        // onSuccess; catching that here turns a wiring mismatch into an ordinary
                        // onError instead of a crash. A ClassCastException thrown by the
                        // listener's own onSuccess code is routed to onError the same way.
                        try {
                            mListener.onSuccess(response.getData());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                            mListener.onError(AppMsgConstants.SERVICE_ERROR_MESSAGE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure Volley reports is logged with its cause but reaches the
                        // listener only as the generic message.
                        Log.e("ServiceCaller", "Error in Service Call: ", error);
                        mListener.onError(AppMsgConstants.SERVICE_ERROR_MESSAGE);
                    }
                });

                //Timeout of 500 seconds
                request.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Disabling the cache so that correct data is returned.
                request.setShouldCache(false);

                // The tag stored with the request is the same string that cancelRequest later
                // passes to AppController.cancelPendingRequests.
                AppController.getInstance().addToRequestQueue(request, tag);

                Log.d("ServiceCaller URL", "Calling: " + url);
            }
        };
        new Thread(serviceRunnable).start();
    }

    /**
     * Pass the tag used when starting a call to cancel it through AppController.
     */
    public static void cancelRequest(String tag) {
        AppController.getInstance().cancelPendingRequests(tag);
    }

    /**
     * Each call method below sends a POST to one endpoint, names one response class and otherwise
     * forwards its arguments unchanged to callService.
     */
    public static void callAirportListService(final Object inData
            , final String tag
            , final ServiceListener listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_AIRPORT
                , inData
                , tag
                , AirportResponse.class
                , listener);
    }

    /**
     * Sends no body data: inData is null, which callService still wraps in a ServiceRequest.
     */
    public static void callStaticPageService(final String tag
            , final ServiceListener listener){
        Log.d("callStaticPageService", "Static Page Service URL: " + AppConstants.SERVICE_URL_STATIC_PAGES);

        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_STATIC_PAGES
                , null
                , tag
                , StaticPageResponse.class
                , listener);
    }

    public static void callFlightSearchService(final Object inData
            , final String tag
            , final ServiceListener listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_FLIGHT_SEARCH
                , inData
                , tag
                , FlightSearchResponse.class
                , listener);
    }

    public static void callLoginService(final Object inData
            , final String tag
            , final ServiceListener listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_USER_LOGIN
                , inData
                , tag
                , LoginResponse.class
                , listener);
    }

    public static void callRegistrationService(final Object inData
            , final String tag
            , final ServiceListener listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_USER_REGISTER
                , inData
                , tag
                , RegistrationResponse.class
                , listener);
    }

    /**
     * Reuses LoginResponse as the parse target, so the listener receives the same data type as
     * from callLoginService.
     */
    public static void callUserDetailsService(final Object inData
            , final String tag
            , final ServiceListener listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_USER_DETAILS
                , inData
                , tag
                , LoginResponse.class
                , listener);
    }

    public static void callBookingListService(final Object inData
            , final String tag
            , final ServiceListener listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_USER_BOOKINGS
                , inData
                , tag
                , BookingsListResponse.class
                , listener);
    }

    /**
     * Parses with RegistrationResponse, the same class as callRegistrationService.
     */
    public static void callChangePasswordService(final Object inData
            , final String tag
            , final ServiceListener listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_CHANGE_PASSWORD
                , inData
                , tag
                , RegistrationResponse.class
                , listener);
    }

    public static void callAgentTransService(final Object inData
            , final String tag
            , final ServiceListener listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_TRANS_HISTORY
                , inData
                , tag
                , AgentTransResponse.class
                , listener);
    }

    /**
     * From here on the listener's type parameter is declared, so the compiler checks the data type
     * the caller expects; the earlier methods accept a raw listener.
     */
    public static void callFlightPricingService(final Object inData
            , final String tag
            , final ServiceListener<FlightPricingResponseData> listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_FLIGHT_PRICING
                , inData
                , tag
                , FlightPricingResponse.class
                , listener);
    }

    /**
     * The data arrives as a list of payment options, matching the List type the listener declares.
     */
    public static void callPaymentOptionsService(final Object inData
            , final String tag
            , final ServiceListener<List<PaymentOptionsResponseData>> listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_PAYMENT_OPTIONS
                , inData
                , tag
                , PaymentOptionsResponse.class
                , listener);
    }

    public static void callPaytmTransStatusService(final Object inData
            , final String tag
            , final ServiceListener<PaytmTransStatusResData> listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_PAYTM_STATUS
                , inData
                , tag
                , PaytmTransStatusResponse.class
                , listener);
    }

    public static void callFlightBookingService(final Object inData
            , final String tag
            , final ServiceListener<FlightBookingResponseData> listener){
        callService(Request.Method.POST
                , AppConstants.SERVICE_URL_FLIGHT_BOOKING
                , inData
                , tag
                , FlightBookingResponse.class
                , listener);
    }
}
