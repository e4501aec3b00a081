/*
 * Plain Serializable holder of five strings, each null until set, with unchecked getters and
 * setters.
 */
package com.selnofen.app.domain;

import java.io.Serializable;

/**
 * One airport as the airport service lists it.
 */
public class Airport implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
     * renaming fields changes it, and copies serialised earlier then fail to read back.
     */
    private String citycode;
    private String cityname;
    private String countryname;
    private String airport;
    private String flag;

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public String getAirport() {
        return airport;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
