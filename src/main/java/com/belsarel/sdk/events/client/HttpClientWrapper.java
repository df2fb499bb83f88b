package com.belsarel.sdk.events.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.belsarel.sdk.events.config.ClientConfiguration;
import com.belsarel.sdk.events.exception.AuthenticationException;
import com.belsarel.sdk.events.exception.AuthorizationException;
import com.belsarel.sdk.events.exception.BelsaRelException;
import com.belsarel.sdk.events.exception.NetworkException;
import com.belsarel.sdk.events.exception.NotFoundException;
import com.belsarel.sdk.events.exception.RateLimitException;
import com.belsarel.sdk.events.exception.ServerException;
import com.belsarel.sdk.events.exception.TimeoutException;
import com.belsarel.sdk.events.exception.ValidationException;
import com.belsarel.sdk.events.model.request.EventRequest;
import com.belsarel.sdk.events.model.response.EventResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps OkHttp client with error handling, retry policy, and request/response handling.
 */
public class HttpClientWrapper {

    private static final Logger log = LoggerFactory.getLogger(HttpClientWrapper.class);
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final String API_KEY_HEADER = "X-Api-Key";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";

    private final ClientConfiguration config;
    private final OkHttpClient httpClient;
    private final ObjectMapper objectMapper;
    private final RetryPolicy retryPolicy;

    /**
     * config is assigned first because createHttpClient reads the timeout from it.
     */
    public HttpClientWrapper(ClientConfiguration config) {
        this.config = config;
        this.objectMapper = createObjectMapper();
        this.httpClient = createHttpClient();
        this.retryPolicy = new RetryPolicy(config);
        log.debug("HttpClientWrapper initialized");
    }

    /**
     * Processes an event request.
     *
     * @param request Event request
     * @param returnScore Whether to request score in response
     * @return Event response
     * @throws BelsaRelException on API or client errors
     */
    public EventResponse processEvent(EventRequest request, boolean returnScore)
            throws BelsaRelException {

        // The URL is built once, so every retry attempt posts to the same address.
        String url = buildUrl(returnScore);

        // The whole lambda runs again on each retry: the body is re-serialized and the request is
        // rebuilt and re-sent.
        return retryPolicy.executeWithRetry(() -> {
            try {
                // Serialize request
                String jsonBody = objectMapper.writeValueAsString(request);
                log.debug("Sending request to: {}", url);

                // Build HTTP request
                Request httpRequest = new Request.Builder()
                        .url(url)
                        .addHeader(API_KEY_HEADER, config.getApiKey())
                        .addHeader(CONTENT_TYPE_HEADER, "application/json")
                        .post(RequestBody.create(jsonBody, JSON))
                        .build();

                // Execute request
                try (Response response = httpClient.newCall(httpRequest).execute()) {
                    // try-with-resources closes the response after handleResponse has read its
                    // body, which returns the connection to the pool.
                    return handleResponse(response);
                }

            } catch (IOException e) {
                // SocketTimeoutException is itself an IOException, so it must be tested before the
                // generic mapping. RetryPolicy retries both TimeoutException and NetworkException.
                // A JSON serialization failure is also an IOException and ends up as
                // NetworkException.
                if (e instanceof SocketTimeoutException) {
                    throw new TimeoutException("Request timeout", e);
                }
                throw new NetworkException("Network error: " + e.getMessage(), e);
            }
        });
    }

    /**
     * Builds the full URL with query parameters.
     *
     * @param returnScore Whether to include return_score parameter
     * @return Complete URL
     */
    private String buildUrl(boolean returnScore) {
        String baseUrl = config.getEventsEndpoint();
        if (returnScore) {
            return baseUrl + "?return_score=true";
        }
        return baseUrl;
    }

    /**
     * Handles HTTP response and converts to EventResponse or throws exception.
     *
     * @param response HTTP response
     * @return EventResponse
     * @throws IOException on IO errors
     * @throws BelsaRelException on API errors
     */
    private EventResponse handleResponse(Response response)
            throws IOException, BelsaRelException {

        int statusCode = response.code();
        String requestId = response.header("X-Request-Id");

        // isSuccessful covers 200–299, and any other status becomes an exception. Each branch
        // reads the body only once, because an OkHttp body can be consumed a single time.
        if (!response.isSuccessful()) {
            // Handle error responses
            String responseBody = response.body() != null ? response.body().string() : "";
            log.error("Request failed with status {}: {}", statusCode, responseBody);

            throw createException(statusCode, responseBody, requestId);
        }

        // Deserialize successful response
        String responseBody = response.body() != null ? response.body().string() : "{}";
        log.debug("Received response: status={}", statusCode);

        try {
            return objectMapper.readValue(responseBody, EventResponse.class);
        } catch (IOException e) {
            log.error("Failed to deserialize response", e);
            // A parse failure here is a plain BelsaRelException, which RetryPolicy does not
            // retry.
            throw new BelsaRelException("Failed to parse response: " + e.getMessage(), e);
        }
    }

    /**
     * Creates appropriate exception based on HTTP status code.
     *
     * @param statusCode HTTP status code
     * @param responseBody Response body
     * @param requestId Request ID from response headers
     * @return Exception instance
     */
    private BelsaRelException createException(int statusCode, String responseBody, String requestId) {
        String errorCode = extractErrorCode(responseBody);
        String message = extractErrorMessage(responseBody, statusCode);

        // Only 429 and the four listed 5xx codes map to types that RetryPolicy retries. Any other
        // status, such as 501 or 409, falls to default and is not retried.
        switch (statusCode) {
            case 400:
            case 422:
                return new ValidationException(message, statusCode, errorCode, requestId);
            case 401:
                return new AuthenticationException(message, errorCode, requestId);
            case 403:
                return new AuthorizationException(message, errorCode, requestId);
            case 404:
                return new NotFoundException(message, errorCode, requestId);
            case 429:
                // retry_after comes from the JSON body, not a Retry-After header, and RetryPolicy
                // does not use it when choosing its delay.
                Long retryAfter = extractRetryAfter(responseBody);
                return new RateLimitException(message, errorCode, requestId, retryAfter);
            case 500:
            case 502:
            case 503:
            case 504:
                return new ServerException(message, statusCode, errorCode, requestId);
            default:
                return new BelsaRelException(message, null, statusCode, errorCode, requestId);
        }
    }

    /**
     * Extracts error code from response body.
     *
     * @param responseBody Response body JSON
     * @return Error code or null
     */
    private String extractErrorCode(String responseBody) {
        try {
            // error_code wins when both keys are present. Any parse failure yields null rather
            // than an exception, so building the error never hides the status.
            JsonNode errorNode = objectMapper.readTree(responseBody);

            // Try {"error_code": "..."} first
            if (errorNode.has("error_code")) {
                return errorNode.get("error_code").asText();
            }

            // Try alternative format: {"code": "..."}
            if (errorNode.has("code")) {
                return errorNode.get("code").asText();
            }

            return null;
        } catch (Exception e) {
            log.debug("Could not extract error code from response", e);
            return null;
        }
    }

    /**
     * Extracts error message from response body.
     *
     * @param responseBody Response body JSON
     * @param statusCode HTTP status code (fallback)
     * @return Error message
     */
    private String extractErrorMessage(String responseBody, int statusCode) {
        try {
            // Keys are tried in order, message then error. If neither exists or the body is not
            // JSON, the text below is used, e.g. "Request failed with status code: 502".
            JsonNode errorNode = objectMapper.readTree(responseBody);

            // Try {"message": "..."} first
            if (errorNode.has("message")) {
                return errorNode.get("message").asText();
            }

            // Try alternative format: {"error": "..."}
            if (errorNode.has("error")) {
                return errorNode.get("error").asText();
            }
        } catch (Exception e) {
            log.debug("Could not extract error message from response", e);
        }

        return "Request failed with status code: " + statusCode;
    }

    /**
     * Extracts retry_after value from rate limit error response.
     *
     * @param responseBody Response body JSON
     * @return Retry after value or null
     */
    private Long extractRetryAfter(String responseBody) {
        try {
            JsonNode errorNode = objectMapper.readTree(responseBody);

            if (!errorNode.has("retry_after")) {
                return null;
            }

            // asLong yields 0 for a non-numeric value, so only a missing key gives null.
            return errorNode.get("retry_after").asLong();
        } catch (Exception e) {
            log.debug("Could not extract retry_after from response", e);
            return null;
        }
    }

    /**
     * Creates and configures OkHttp client.
     *
     * @return OkHttpClient instance
     */
    private OkHttpClient createHttpClient() {
        // The single timeout applies separately to connect, read and write, so one attempt can
        // take longer than it. The pool keeps up to 5 idle connections for 5 minutes each.
        return new OkHttpClient.Builder()
                .connectTimeout(config.getTimeout().toMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getTimeout().toMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getTimeout().toMillis(), TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
                .build();
    }

    /**
     * Creates and configures ObjectMapper for JSON serialization.
     *
     * @return ObjectMapper instance
     */
    private ObjectMapper createObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();

        // Register Java 8 time module for proper date/time serialization
        mapper.registerModule(new JavaTimeModule());

        // Configure serialization options
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        // Together with the line above, java.time values are written as ISO-8601 strings rather
        // than numbers. Types with no serializable properties become {} instead of throwing.
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

        return mapper;
    }
}
