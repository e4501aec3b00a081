// Stand-in for the Paytm payment SDK (a billing service that can't be had here). It takes no
// payment: every transaction is reported through the callback as not completed (unpaid). Only
// test code may make it answer paid. See README.md, "Stand-ins".
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

public class PaytmPGService {

    private final boolean staging;
    private PaytmOrder order;

    private PaytmPGService(boolean staging) {
        this.staging = staging;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService(false);
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService(true);
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        if (order != null) {
            for (java.util.Map.Entry<String, String> e : order.getRequestParamMap().entrySet()) {
                response.putString(e.getKey(), e.getValue());
            }
        }
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", (staging ? "Staging" : "Production") + " stand-in: no payment was taken");
        callback.onTransactionCancel(response.getString("RESPMSG"), response);
    }
}
