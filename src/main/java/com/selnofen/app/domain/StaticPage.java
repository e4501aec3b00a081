/*
 * Getters and setters only; both values are stored as given, and nothing checks that url is well
 * formed.
 */
package com.selnofen.app.domain;

/**
 * A static page: its title and URL.
 */
public class StaticPage {

    private String page;
    private String url;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
