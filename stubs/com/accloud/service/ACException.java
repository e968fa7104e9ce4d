/*
 * Stand-in for the cloud SDK's ACException (com.accloud, not served by any registry): a refused
 * request with its error code.
 */
package com.accloud.service;

public class ACException extends Exception {
    /** No device with the given ids is bound to this account. */
    public static final int NO_SUCH_DEVICE = 3807;
    /** The device or the service does not know the message. */
    public static final int UNKNOWN_MESSAGE = 3001;

    private final int errorCode;

    public ACException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ACException{errorCode=" + errorCode + ", " + getMessage() + "}";
    }
}
