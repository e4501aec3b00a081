/*
 * Types a service response whose payload is a RegistrationResponseData, kept in the inherited data
 * field.
 */
package com.selnofen.app.domain;

public class RegistrationResponse extends ServiceResponse<RegistrationResponseData> {

    @Override
    public RegistrationResponseData getData() {
        return data;
    }

    @Override
    public void setData(RegistrationResponseData data) {
        this.data = data;
    }
}
