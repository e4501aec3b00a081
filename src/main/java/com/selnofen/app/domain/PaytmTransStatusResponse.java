/*
 * Types a service response whose payload is a PaytmTransStatusResData, kept in the inherited data
 * field.
 */
package com.selnofen.app.domain;

public class PaytmTransStatusResponse extends ServiceResponse<PaytmTransStatusResData>{

    @Override
    public PaytmTransStatusResData getData() {
        return data;
    }

    @Override
    public void setData(PaytmTransStatusResData data) {
        this.data = data;
    }
}
