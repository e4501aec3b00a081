package com.selnofen.app.domain;

/**
 * The lowest and highest fare among the options of one leg.
 */
public class FilterPrice {

    private double min;
    private double max;

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }
}
