package com.belsarel.sdk.events.exception;

/**
 * Thrown when a request times out.
 *
 * @see BelsaRelException
 */
public class TimeoutException extends BelsaRelException {

    /**
     * Has no HTTP status, error code or request ID, only the cause.
     */
    public TimeoutException(String message, Throwable cause) {
        super(message, cause, null, null, null);
    }
}
