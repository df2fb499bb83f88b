package com.belsarel.sdk.events.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * Exception thrown when request validation fails.
 *
 * @see BelsaRelException
 */
public class ValidationException extends BelsaRelException {

    /**
     * Field-specific validation errors.
     * Map of field name to error message.
     */
    private final Map<String, String> fieldErrors;

    /**
     * Constructs a new ValidationException without field errors.
     *
     * @param message The exception message
     * @param statusCode HTTP status code
     * @param errorCode Error code from response
     * @param requestId Request ID from response
     */
    public ValidationException(String message, Integer statusCode, String errorCode, String requestId) {
        // Starts with an empty mutable map, so getFieldErrors never returns null.
        this(message, statusCode, errorCode, requestId, new HashMap<>());
    }

    /**
     * Constructs a new ValidationException with field errors.
     *
     * @param message The exception message
     * @param statusCode HTTP status code
     * @param errorCode Error code from response
     * @param requestId Request ID from response
     * @param fieldErrors Map of field name to error message for field-specific errors
     */
    public ValidationException(String message, Integer statusCode, String errorCode, String requestId, Map<String, String> fieldErrors) {
        super(message, null, statusCode, errorCode, requestId);
        // A null map becomes an empty one; a non-null map is kept by reference, so the caller's
        // later changes show through getFieldErrors.
        this.fieldErrors = fieldErrors != null ? fieldErrors : new HashMap<>();
    }

    /**
     * Gets field-specific validation errors.
     *
     * @return Map of field name to error message
     */
    public Map<String, String> getFieldErrors() {
        // Returns the stored map itself, so callers can change its contents.
        return fieldErrors;
    }
}
