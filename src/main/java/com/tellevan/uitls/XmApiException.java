package com.tellevan.uitls;

/**
 * An error of the device SDK; code is the SDK's error code (0 when none was given).
 */
public class XmApiException extends RuntimeException {

    /**
     * Set only in the constructor, so an instance's code never changes.
     */
    private int code;

    public XmApiException(String message) {
        super(message);
    }

    public XmApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
