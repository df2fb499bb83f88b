package com.belsarel.sdk.events.exception;

/**
 * Thrown when authentication fails (HTTP 401).
 *
 * @see BelsaRelException
 */
public class AuthenticationException extends BelsaRelException {

    /**
     * The status is always 401 and there is no underlying cause.
     */
    public AuthenticationException(String message, String errorCode, String requestId) {
        super(message, null, 401, errorCode, requestId);
    }
}
