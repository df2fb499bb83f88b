package com.belsarel.sdk.events.config;

import java.time.Duration;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * Configuration for the BelsaRel SDK client.
 *
 * <p>This class holds all configuration parameters for the SDK client including
 * tenant identification, environment settings, timeout values, and retry policy.
 *
 * <p>Use the {@link ClientConfigurationBuilder} to create instances.
 *
 * @see Environment
 */
@Getter
@ToString
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ClientConfiguration {

    /**
     * The environment to use.
     */
    private final Environment environment;

    /**
     * The tenant identifier used to construct the endpoint URL.
     */
    private final String tenant;

    /**
     * API key (opcional). Se excluye de toString.
     */
    @ToString.Exclude
    private final String apiKey;

    /**
     * Timeout for HTTP requests.
     */
    private final Duration timeout;

    /**
     * Maximum number of retry attempts for failed requests.
     */
    private final int maxRetries;

    /**
     * Initial backoff duration for retries.
     */
    private final Duration retryBackoff;

    /**
     * Multiplier for exponential backoff.
     */
    private final double retryMultiplier;

    /**
     * Maximum backoff duration (cap for exponential growth).
     */
    private final Duration maxBackoff;

    /**
     * Gets the base URL for the configured environment.
     *
     * @return The base URL
     */
    public String getBaseUrl() {
        // Throws NullPointerException when the builder was given no environment, since nothing
        // here checks for it.
        return environment.getBaseUrl();
    }

    /**
     * Constructs the full events endpoint URL for this configuration.
     *
     * <p>Format: {baseUrl}/{tenant}/events/v1
     *
     * @return The complete events endpoint URL
     */
    public String getEventsEndpoint() {
        // The tenant is inserted as given, with no encoding; tenant "acme" yields the base URL
        // followed by "/acme/events/v1", and a null tenant becomes the text "null".
        return String.format("%s/%s/events/v1", getBaseUrl(), tenant);
    }

    /**
     * Builder for {@link ClientConfiguration}.
     */
    public static class ClientConfigurationBuilder {

        /**
         * Replaces Lombok's generated builder toString so the API key stays out of logs, as it
         * does for the built object; new fields must be added here by hand.
         */
        @Override
        public String toString() {
            return "ClientConfiguration.ClientConfigurationBuilder(environment=" + environment + ", tenant=" + tenant
                    + ", timeout=" + timeout + ", maxRetries=" + maxRetries + ", retryBackoff="
                    + retryBackoff + ", retryMultiplier=" + retryMultiplier + ", maxBackoff=" + maxBackoff + ")";
        }
    }
}
