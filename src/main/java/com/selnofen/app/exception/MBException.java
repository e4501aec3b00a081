package com.selnofen.app.exception;

//Custom exception class for handling managed exception.
public class MBException extends Exception {

    /**
     * Without an argument, the generic support text becomes the exception message.
     */
    public MBException() {
        super("Unexpected Error Occurred. Please contact support team.");
    }

    public MBException(String msg) {
        super(msg);
    }
}
