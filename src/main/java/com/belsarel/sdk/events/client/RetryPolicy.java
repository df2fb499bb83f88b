package com.belsarel.sdk.events.client;

import com.belsarel.sdk.events.config.ClientConfiguration;
import com.belsarel.sdk.events.exception.BelsaRelException;
import com.belsarel.sdk.events.exception.NetworkException;
import com.belsarel.sdk.events.exception.RateLimitException;
import com.belsarel.sdk.events.exception.ServerException;
import com.belsarel.sdk.events.exception.TimeoutException;

import java.util.Random;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements exponential backoff retry policy for transient failures.
 */
public class RetryPolicy {

    private static final Logger log = LoggerFactory.getLogger(RetryPolicy.class);

    private final ClientConfiguration config;
    private final Random random;

    public RetryPolicy(ClientConfiguration config) {
        this.config = config;
        this.random = new Random();
    }

    /**
     * Executes a callable with retry logic.
     *
     * @param callable The operation to execute
     * @param <T> Return type
     * @return Result of the operation
     * @throws BelsaRelException if all retries fail or non-retryable error occurs
     */
    public <T> T executeWithRetry(Callable<T> callable) throws BelsaRelException {
        // attempt counts from 0, so with maxRetries 3 the call runs at most 4 times.
        int attempt = 0;
        BelsaRelException lastException = null;

        while (attempt <= config.getMaxRetries()) {
            try {
                return callable.call();
            } catch (BelsaRelException e) {
                lastException = e;

                // Failures that are not retryable, such as validation or authentication errors,
                // are rethrown at once.
                if (!shouldRetry(e)) {
                    throw e;
                }

                if (attempt >= config.getMaxRetries()) {
                    log.warn("Max retries ({}) exceeded", config.getMaxRetries());
                    throw e;
                }

                // Calculate backoff with jitter
                long backoffMs = calculateBackoff(attempt);
                log.warn("Request failed (attempt {}/{}), retrying in {}ms: {}",
                        attempt + 1, config.getMaxRetries() + 1, backoffMs, e.getMessage());

                try {
                    Thread.sleep(backoffMs);
                } catch (InterruptedException ie) {
                    // The interrupt flag is restored so the caller can still observe it, and no
                    // further attempt is made.
                    Thread.currentThread().interrupt();
                    throw new BelsaRelException("Retry interrupted", ie);
                }

                attempt++;
            } catch (Exception e) {
                // Anything that is not a BelsaRelException is wrapped and never retried.
                throw new BelsaRelException("Unexpected error: " + e.getMessage(), e);
            }
        }

        // Reached only when the loop never runs, i.e. with a negative maxRetries, which the
        // builder rejects.
        throw lastException != null ? lastException :
                new BelsaRelException("Request failed after retries");
    }

    /**
     * Determines if an exception is retryable.
     *
     * @param e Exception to check
     * @return true if should retry
     */
    private boolean shouldRetry(BelsaRelException e) {
        // Retry on server errors (5xx)
        if (e instanceof ServerException) {
            return true;
        }

        // Retry on network errors
        if (e instanceof NetworkException) {
            return true;
        }

        // Retry on timeouts
        if (e instanceof TimeoutException) {
            return true;
        }

        // Retry on rate limit errors (429)
        if (e instanceof RateLimitException) {
            return true;
        }

        return false;
    }

    /**
     * Calculates backoff delay with exponential backoff and jitter.
     *
     * Formula: min(max_backoff, base_backoff * (multiplier ^ attempt)), then +/-25% jitter
     *
     * @param attempt Retry attempt number
     * @return Backoff delay in milliseconds
     */
    private long calculateBackoff(int attempt) {
        // Calculate exponential backoff
        double backoff = config.getRetryBackoff().toMillis() *
                Math.pow(config.getRetryMultiplier(), attempt);

        // Cap at maximum backoff
        backoff = Math.min(backoff, config.getMaxBackoff().toMillis());

        // Add jitter (±25% randomization)
        double jitterFactor = 0.25;  // 25% jitter
        // nextDouble() * 2 - 1 lies in [-1, 1), so jitter stays within ±25%. With defaults,
        // attempt 0 gives 500 ms ± 125 and attempt 2 gives 2000 ms ± 500. Attempt 5 hits the 10000
        // ms cap before jitter, so it ends between 7500 and 12500 ms.
        double jitter = backoff * jitterFactor * (random.nextDouble() * 2 - 1);
        backoff += jitter;

        // The cast truncates toward zero, and max(0, …) keeps the sleep non-negative.
        return Math.max(0, (long) backoff);
    }
}
