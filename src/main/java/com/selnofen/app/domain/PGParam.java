/*
 * Key and value strings, both null until set; nothing here stops two entries from sharing a key.
 */
package com.selnofen.app.domain;

/**
 * One parameter that a payment gateway needs.
 */
public class PGParam {

    private String paramKey;
    private String paramVal;

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamVal() {
        return paramVal;
    }

    public void setParamVal(String paramVal) {
        this.paramVal = paramVal;
    }
}
