/*
 * Runs a request supplier and runs it again when it fails with a RestClientResponseException whose
 * status is in the configured set, up to retryAttempts extra times, so it makes at most
 * retryAttempts + 1 calls. Other exceptions, and responses with statuses outside the set,
 * propagate at once. There is no delay between attempts.
 */
package io.sylania.signals.sdk;

import java.util.Set;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestClientResponseException;

/**
 * Simple retry template for HTTP requests. The number of retry attempts and
 * the HTTP statuses which should be retried can be configured.
 */
public class RetryTemplate {

    private final int retryAttempts;
    private final Set<Integer> retryStatusCodes;

    private static final Logger LOGGER = LoggerFactory.getLogger(RetryTemplate.class);

    // By default only server-side errors (5xx) are retried
    private static final Set<Integer> DEFAULT_RETRY_CODES = Set.of(
            500,
            501,
            502,
            503,
            504,
            505,
            506,
            507,
            508,
            509,
            510,
            511
    );

    public RetryTemplate() {
        this(0);
    }

    public RetryTemplate(int retryAttempts) {
        this(retryAttempts, DEFAULT_RETRY_CODES);
    }

    public RetryTemplate(int retryAttempts, Set<Integer> retryStatusCodes) {
        // Negative counts are clamped to 0. With 0, the loop is skipped and the supplier runs
        // exactly once.
        this.retryAttempts = Math.max(retryAttempts, 0);
        if (retryStatusCodes == null || retryStatusCodes.isEmpty()) {
            throw new IllegalArgumentException("'retryStatusCodes' should not be null or empty");
        }
        this.retryStatusCodes = retryStatusCodes;
    }

    public <T> T retry(Supplier<T> request) {
        // Example with retryAttempts=2 and responses 503, 503, 200: both loop passes catch the
        // error and log "retry 1 out of 2" and "2 out of 2", then the final call after the loop
        // returns the 200 result. A third failure would propagate.
        for (int i = 0; i < retryAttempts; i++) {
            try {
                return request.get();
            } catch (RestClientResponseException ex) {
                if (isRetryableStatusCode(ex)) {
                    LOGGER.warn(
                            "Request failed with status {}. Attempting retry {} out of {}",
                            ex.getStatusCode().value(),
                            i + 1,
                            retryAttempts
                    );
                    continue;
                }
                throw ex;
            }
        }

        //Final try and throwing it since no more retries are allowed
        return request.get();
    }

    private boolean isRetryableStatusCode(RestClientResponseException ex) {
        // With the default codes, only 500 to 511 match, so client errors such as 404 are rethrown
        // at once.
        return retryStatusCodes.contains(ex.getStatusCode().value());
    }
}
