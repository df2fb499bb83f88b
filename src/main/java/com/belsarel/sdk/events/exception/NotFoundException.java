package com.belsarel.sdk.events.exception;

/**
 * Thrown when a resource is not found (HTTP 404).
 *
 * @see BelsaRelException
 */
public class NotFoundException extends BelsaRelException {

    /**
     * The status is always 404 and there is no underlying cause.
     */
    public NotFoundException(String message, String errorCode, String requestId) {
        super(message, null, 404, errorCode, requestId);
    }
}
