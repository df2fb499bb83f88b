package com.belsarel.sdk.events.exception;

/**
 * Thrown when a network error occurs.
 *
 * @see BelsaRelException
 */
public class NetworkException extends BelsaRelException {

    /**
     * Has no HTTP status, error code or request ID, only the cause.
     */
    public NetworkException(String message, Throwable cause) {
        super(message, cause, null, null, null);
    }
}
