package com.belsarel.sdk.events.exception;

/**
 * Thrown when authorization fails (HTTP 403).
 *
 * @see BelsaRelException
 */
public class AuthorizationException extends BelsaRelException {

    /**
     * The status is always 403 and there is no underlying cause.
     */
    public AuthorizationException(String message, String errorCode, String requestId) {
        super(message, null, 403, errorCode, requestId);
    }
}
