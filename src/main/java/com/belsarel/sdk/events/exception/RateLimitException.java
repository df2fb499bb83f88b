package com.belsarel.sdk.events.exception;

/**
 * Thrown when rate limit is exceeded (HTTP 429).
 *
 * <p>The retry-after hint is stored to guide retry timing.
 *
 * @see BelsaRelException
 */
public class RateLimitException extends BelsaRelException {

    /**
     * Suggested wait time before retry, or null if not provided.
     */
    private final Long retryAfter;

    /**
     * The status is always 429; retryAfter is stored as given, and null means the response
     * supplied no hint.
     */
    public RateLimitException(String message, String errorCode, String requestId, Long retryAfter) {
        super(message, null, 429, errorCode, requestId);
        this.retryAfter = retryAfter;
    }

    /**
     * Gets the suggested retry-after time.
     *
     * @return Retry-after value, or null if not provided
     */
    public Long getRetryAfter() {
        return retryAfter;
    }
}
