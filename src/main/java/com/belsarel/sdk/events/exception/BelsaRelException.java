package com.belsarel.sdk.events.exception;

/**
 * Base exception for all errors raised by the BelsaRel SDK.
 *
 * <p>Carries the HTTP status, the API's error code and the request ID when the API answered.
 */
public class BelsaRelException extends Exception {

    private final Integer statusCode;
    private final String errorCode;
    private final String requestId;

    public BelsaRelException(String message) {
        this(message, null);
    }

    public BelsaRelException(String message, Throwable cause) {
        this(message, cause, null, null, null);
    }

    public BelsaRelException(String message, Throwable cause, Integer statusCode, String errorCode, String requestId) {
        super(message, cause);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    /**
     * Gets the HTTP status code.
     *
     * @return HTTP status code, or null when no response was received
     */
    public Integer getStatusCode() {
        return statusCode;
    }

    /**
     * Gets the error code from the response body.
     *
     * @return Error code, or null if not provided
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Gets the request ID from the X-Request-Id response header.
     *
     * @return Request ID, or null if not provided
     */
    public String getRequestId() {
        return requestId;
    }
}
