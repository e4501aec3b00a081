package com.selnofen.app.domain;

/**
 * The envelope of every service answer: status "success" or another word, a message, and the data
 * that each subclass types.
 */
public class ServiceResponse<T> {

    private String status;
    private String message;
    protected T data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
