/*
 * Types a service response whose payload is a list of PaymentOptionsResponseData, kept in the
 * inherited data field.
 */
package com.selnofen.app.domain;

import java.util.List;

public class PaymentOptionsResponse extends ServiceResponse<List<PaymentOptionsResponseData>> {

    @Override
    public List<PaymentOptionsResponseData> getData() {
        return data;
    }

    @Override
    public void setData(List<PaymentOptionsResponseData> data) {
        this.data = data;
    }
}
