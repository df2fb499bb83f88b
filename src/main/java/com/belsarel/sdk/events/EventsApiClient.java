package com.belsarel.sdk.events;

import com.belsarel.sdk.events.client.HttpClientWrapper;
import com.belsarel.sdk.events.config.ClientConfiguration;
import com.belsarel.sdk.events.config.Environment;
import com.belsarel.sdk.events.exception.BelsaRelException;
import com.belsarel.sdk.events.model.request.EventRequest;
import com.belsarel.sdk.events.model.response.EventResponse;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main client for interacting with the BelsaRel Events API.
 *
 * All operations are synchronous.
 *
 * Example usage:
 * <pre>{@code
 * EventsApiClient client = EventsApiClient.builder()
 *     .sandbox()
 *     .tenant("your-tenant-id")
 *     .apiKey("your-api-key")
 *     .build();
 *
 * EventResponse response = client.processEvent(request, true);
 * }</pre>
 */
public class EventsApiClient {

    private static final Logger log = LoggerFactory.getLogger(EventsApiClient.class);

    private final HttpClientWrapper httpClient;
    private final ClientConfiguration config;

    /**
     * Each client builds its own HttpClientWrapper and with it its own OkHttp connection pool, so
     * one instance should be reused across calls rather than built per request.
     */
    private EventsApiClient(ClientConfiguration config) {
        this.config = config;
        this.httpClient = new HttpClientWrapper(config);
        // Only environment and tenant are logged here; the API key is left out.
        log.info("EventsApiClient initialized for environment: {}, tenant: {}",
                config.getEnvironment(), config.getTenant());
    }

    /**
     * Creates a new client builder.
     *
     * @return Builder instance
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Processes an event through the BelsaRel Events API.
     *
     * @param request Event request payload
     * @param returnScore If true, requests that the API returns risk score details
     * @return Event response
     * @throws BelsaRelException if the request fails
     */
    public EventResponse processEvent(EventRequest request, boolean returnScore)
            throws BelsaRelException {

        log.debug("Processing event with return_score={}", returnScore);
        return httpClient.processEvent(request, returnScore);
    }

    /**
     * Processes an event through the BelsaRel Events API.
     * Score is not returned in response.
     *
     * @param request Event request payload
     * @return Event response
     * @throws BelsaRelException if the request fails
     */
    public EventResponse processEvent(EventRequest request)
            throws BelsaRelException {
        // With returnScore false the URL carries no return_score parameter at all.
        return processEvent(request, false);
    }

    /**
     * Gets the client configuration.
     *
     * @return Client configuration
     */
    public ClientConfiguration getConfiguration() {
        return config;
    }

    @Override
    public String toString() {
        // Like the constructor log, this omits the API key.
        return String.format("EventsApiClient[environment=%s, tenant=%s]",
                config.getEnvironment(), config.getTenant());
    }

    /**
     * Builder for EventsApiClient.
     */
    public static class Builder {
        private Environment environment;
        private String tenant;
        private String apiKey;
        /**
         * Defaults: 30 s each for connect, read and write. There are 3 retries, so up to 4
         * attempts. Backoff starts at 500 ms, doubles, and is capped at 10 s.
         */
        private Duration timeout = Duration.ofSeconds(30);
        private int maxRetries = 3;
        private Duration retryBackoff = Duration.ofMillis(500);
        private double retryMultiplier = 2.0;
        private Duration maxBackoff = Duration.ofSeconds(10);

        private Builder() {
        }

        /**
         * sandbox() and production() set the same field, so the last call wins.
         */
        public Builder sandbox() {
            this.environment = Environment.SANDBOX;
            return this;
        }

        public Builder production() {
            this.environment = Environment.PRODUCTION;
            return this;
        }

        public Builder tenant(String tenant) {
            this.tenant = tenant;
            return this;
        }

        public Builder apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder timeout(Duration timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder maxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder retryBackoff(Duration retryBackoff) {
            this.retryBackoff = retryBackoff;
            return this;
        }

        public Builder retryMultiplier(double retryMultiplier) {
            this.retryMultiplier = retryMultiplier;
            return this;
        }

        public Builder maxBackoff(Duration maxBackoff) {
            this.maxBackoff = maxBackoff;
            return this;
        }

        public EventsApiClient build() {
            // Validation runs before any configuration or HTTP client is created, so a rejected
            // builder allocates no connection pool.
            validate();

            ClientConfiguration config = ClientConfiguration.builder()
                    .environment(environment)
                    .tenant(tenant)
                    .apiKey(apiKey)
                    .timeout(timeout)
                    .maxRetries(maxRetries)
                    .retryBackoff(retryBackoff)
                    .retryMultiplier(retryMultiplier)
                    .maxBackoff(maxBackoff)
                    .build();

            return new EventsApiClient(config);
        }

        private void validate() {
            if (environment == null) {
                throw new IllegalStateException(
                        "Environment is required. Call .sandbox() or .production()");
            }
            // Whitespace-only values are rejected, but an accepted value is passed on untrimmed.
            if (tenant == null || tenant.trim().isEmpty()) {
                throw new IllegalStateException("Tenant is required");
            }
            if (apiKey == null || apiKey.trim().isEmpty()) {
                throw new IllegalStateException("API key is required");
            }
            // OkHttp treats a zero timeout as no timeout at all, so only strictly positive
            // durations pass.
            if (timeout == null || timeout.isNegative() || timeout.isZero()) {
                throw new IllegalStateException("Timeout must be positive");
            }
            // Zero is allowed and means a single attempt with no retry.
            if (maxRetries < 0) {
                throw new IllegalStateException("Max retries must be non-negative");
            }
        }
    }
}
