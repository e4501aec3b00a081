/*
 * Runs one Paytm payment. It builds the order map from the PGParam list, picks the staging or
 * production service by mode, starts the payment UI from the calling activity, and maps each SDK
 * callback onto PaymentStatus. A transaction response is not taken as success by itself: the order
 * status is queried through ServiceCaller, and success is reported only when that call succeeds.
 * The error messages include the order id from AppData's payment options request, so that request
 * must be set before startPayment.
 */
package com.selnofen.app.service;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.selnofen.app.ServiceCaller.ServiceCaller;
import com.selnofen.app.config.AppData;
import com.selnofen.app.domain.PGParam;
import com.selnofen.app.domain.PaytmTransStatusReq;
import com.selnofen.app.domain.PaytmTransStatusResData;
import com.selnofen.app.exception.MBException;

import java.util.HashMap;
import java.util.List;

public class PaytmService {
    private Activity caller;
    private String pgMode;
    private List<PGParam> paramList;
    private PaymentStatus pStatus;

    /**
     * Either method reports the final outcome. onPaymentError carries a message meant for the
     * user, usually ending with the order reference.
     */
    public interface PaymentStatus {
        void onPaymentSuccess();
        void onPaymentError(final String msg);
    }

    public PaytmService(Activity caller, String pgMode, List<PGParam> paramList, PaymentStatus pStatus){
        this.caller = caller;
        this.pgMode = pgMode;
        this.paramList = paramList;
        this.pStatus = pStatus;
    }

    /**
     * Throws MBException only for problems while setting up and starting the payment. Every later
     * outcome arrives through pStatus.
     */
    public void startPayment() throws MBException {
        HashMap<String, String> paramMap = new HashMap<String,String>();
        try{
            if(paramList == null  || paramList.size() == 0){
                throw new MBException("Empty PG param.");
            }

            for(PGParam p : paramList){
                // Null entries are skipped, and a repeated key keeps the value of its last entry.
                if(p != null){
                    paramMap.put(p.getParamKey(), p.getParamVal());
                }
            }

            // Production is the default, and staging is chosen only when pgMode equals "TEST" in
            // any letter case. A null pgMode throws here and is rethrown as MBException below.
            PaytmPGService Service = PaytmPGService.getProductionService();
            if(pgMode.equalsIgnoreCase("TEST")){
                Service = PaytmPGService.getStagingService();
            }

            PaytmOrder Order = new PaytmOrder(paramMap);
            Service.initialize(Order, null);
            Service.startPaymentTransaction(caller, true, true, new PaytmPaymentTransactionCallback() {

                @Override
                public void onTransactionResponse(Bundle bundle) {
                    Log.d("LOG", "Payment Transaction : " + bundle);
                    PaytmTransStatusReq transReq = new PaytmTransStatusReq();
                    transReq.setOrderId(AppData.getPaymentOptionsRequest().getOrderId());
                    // An empty tag is passed because this object has no screen name of its own.
                    ServiceCaller.callPaytmTransStatusService(transReq, "", new ServiceCaller.ServiceListener<PaytmTransStatusResData>() {
                        @Override
                        public void onSuccess(PaytmTransStatusResData response) {
                            pStatus.onPaymentSuccess();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            // A failed status check is reported as a failed transaction, with the
                            // order id the user can quote.
                            String msg = "Transaction failed. Please contact customer support. Your transaction reference Id is " + AppData.getPaymentOptionsRequest().getOrderId();
                            pStatus.onPaymentError(msg);
                        }
                    });
                }

                @Override
                public void networkNotAvailable() {
                    Log.d("PaytmService", "Network not available");
                    pStatus.onPaymentError("Network not available.");
                }

                @Override
                public void onErrorLoadingWebPage(int iErrorCode, String sErrorMsg, String sFailingUrl) {
                    Log.d("PaytmService", sErrorMsg);
                    pStatus.onPaymentError("Unable to connect payment gateway service. Your transaction reference Id is " + AppData.getPaymentOptionsRequest().getOrderId());
                }

                @Override
                public void clientAuthenticationFailed(String sErrorMsg) {
                    Log.d("PaytmService", sErrorMsg);
                    pStatus.onPaymentError("Unable to connect payment gateway service. Your transaction reference Id is " + AppData.getPaymentOptionsRequest().getOrderId());
                }

                @Override
                public void someUIErrorOccurred(String sErrorMsg) {
                    Log.d("PaytmService", sErrorMsg);
                    pStatus.onPaymentError("Unable to connect payment gateway service. Your transaction reference Id is " + AppData.getPaymentOptionsRequest().getOrderId());
                }

                @Override
                public void onBackPressedCancelTransaction() {
                    Log.d("PaytmService", "BackPressedCancelTransaction");
                    pStatus.onPaymentError("Oops! Unable to complete transaction, You have pressed back or cancel button. Your transaction reference Id is " + AppData.getPaymentOptionsRequest().getOrderId());
                }

                @Override
                public void onTransactionCancel(String sErrorMsg, Bundle bundle) {
                    Log.d("PaytmService", "Error Msg: " + sErrorMsg + " | Response: " + bundle);
                    pStatus.onPaymentError("Oops! Unable to complete transaction, Transaction has been failed or declined. Your transaction reference Id is " + AppData.getPaymentOptionsRequest().getOrderId());
                }
            });
        }catch (MBException e) {
            throw e;
        }catch(Exception e){
            e.printStackTrace();
            throw new MBException("Error in payment. Your transaction reference Id is " + AppData.getPaymentOptionsRequest().getOrderId());
        }
    }
}
