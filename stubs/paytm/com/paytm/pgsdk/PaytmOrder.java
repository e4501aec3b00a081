// Stand-in for the Paytm payment SDK (a billing service that can't be had here): holds the order's
// parameters only. See README.md, "Stand-ins".
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    public Map<String, String> getRequestParamMap() {
        return params;
    }
}
