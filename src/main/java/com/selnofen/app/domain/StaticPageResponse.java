/*
 * Types a service response whose payload is a list of StaticPage, kept in the inherited data
 * field.
 */
package com.selnofen.app.domain;

import java.util.List;

public class StaticPageResponse extends ServiceResponse<List<StaticPage>> {

    @Override
    public List<StaticPage> getData() {
        return data;
    }

    @Override
    public void setData(List<StaticPage> data) {
        this.data = data;
    }
}
