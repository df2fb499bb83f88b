package com.belsarel.sdk.events.exception;

/**
 * Thrown when a server error occurs.
 *
 * @see BelsaRelException
 */
public class ServerException extends BelsaRelException {

    /**
     * The status is passed through unchanged and may be null.
     */
    public ServerException(String message, Integer statusCode, String errorCode, String requestId) {
        super(message, null, statusCode, errorCode, requestId);
    }
}
