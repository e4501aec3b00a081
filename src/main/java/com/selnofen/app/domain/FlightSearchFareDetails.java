/*
 * Holds the fare breakdown for one flight option as plain doubles, plus a special-fare flag. Every
 * amount is stored exactly as set; no field is computed from the others.
 */
package com.selnofen.app.domain;

public class FlightSearchFareDetails {

    private boolean specialFare;
    private double searchFare;
    /**
     * The spelling convinienceFee is also the Gson JSON key, because Gson maps fields by name.
     */
    private double convinienceFee;
    private double actualFare;
    private double baseFare;
    private double tax;
    private double discount;
    /**
     * These two fields start with a capital letter, so by Gson's name-based mapping their JSON
     * keys are OtherCharges and TdsOnCommission. The accessors still use the usual
     * getOtherCharges/getTdsOnCommission form, so renaming the fields would silently change the
     * keys.
     */
    private double OtherCharges;
    private double TdsOnCommission ;
    private double serviceFee;
    /**
     * totalFare is not derived here. For example, a baseFare of 1000 and a tax of 200 say nothing
     * about totalFare, which keeps whatever value was set.
     */
    private double totalFare;

    public double getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(double baseFare) {
        this.baseFare = baseFare;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    /**
     * The getter returns the capitalised field OtherCharges unchanged.
     */
    public double getOtherCharges() {
        return OtherCharges;
    }

    public void setOtherCharges(double otherCharges) {
        OtherCharges = otherCharges;
    }

    public double getTdsOnCommission() {
        return TdsOnCommission;
    }

    /**
     * Assigns the capitalised field directly. Unlike the other setters it has no this-prefix,
     * because the parameter name differs from the field name.
     */
    public void setTdsOnCommission(double tdsOnCommission) {
        TdsOnCommission = tdsOnCommission;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public double getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(double totalFare) {
        this.totalFare = totalFare;
    }

    public double getActualFare() {
        return actualFare;
    }

    public void setActualFare(double actualFare) {
        this.actualFare = actualFare;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getConvinienceFee() {
        return convinienceFee;
    }

    public void setConvinienceFee(double convinienceFee) {
        this.convinienceFee = convinienceFee;
    }

    public double getSearchFare() {
        return searchFare;
    }

    public void setSearchFare(double searchFare) {
        this.searchFare = searchFare;
    }

    public boolean isSpecialFare() {
        return specialFare;
    }

    public void setSpecialFare(boolean specialFare) {
        this.specialFare = specialFare;
    }

}
