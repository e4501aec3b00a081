/*
 * Plain holder with getters and setters and no checks.
 */
package com.selnofen.app.domain;

/**
 * Names a user by id and type.
 */
public class UserDetailsRequest {

    /**
     * A primitive long, so an id never set reads 0, not null.
     */
    private long id;
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
