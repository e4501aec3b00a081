package com.selnofen.app.domain;

import com.selnofen.app.config.AppConstants;

/**
 * The body of every service call: the service credentials and the call's data.
 */
public class ServiceRequest {

    private String username = AppConstants.SERVICE_USERNAME;
    private String password = AppConstants.SERVICE_PASSWORD;
    private Object data;

    public ServiceRequest(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
