package com.selnofen.app.domain;

/**
 * A filter entry: its label and the value shown beside it.
 */
public class LblValBean {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
