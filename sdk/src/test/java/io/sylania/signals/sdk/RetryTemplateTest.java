/*
 * Tests RetryTemplate.retry using suppliers that count their calls and always throw the given HTTP
 * exception. A 503 with a count of 2 is tried three times before the exception escapes. A 404 is
 * thrown after one call. A 502 with a count of 0 gets a single call, so the count is the number of
 * retries beyond the first attempt.
 */
package io.sylania.signals.sdk;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestClientResponseException;

class RetryTemplateTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts counting from zero.
     */
    private final AtomicInteger calls = new AtomicInteger();

    /**
     * Each call bumps the counter before throwing, so the count equals the number of attempts.
     */
    private Supplier<String> failingWith(RestClientResponseException ex) {
        return () -> {
            calls.incrementAndGet();
            throw ex;
        };
    }

    @Test
    void retryableStatusIsRetriedUpToTheCountAndThenThrown() {
        RetryTemplate template = new RetryTemplate(2);
        assertThrows(HttpServerErrorException.class,
                () -> template.retry(failingWith(new HttpServerErrorException(HttpStatus.SERVICE_UNAVAILABLE))));
        // The first call plus two retries: 1 + 2 = 3.
        assertThat(calls).hasValue(3);
    }

    @Test
    void nonRetryableStatusIsThrownAtOnce() {
        RetryTemplate template = new RetryTemplate(2);
        assertThrows(HttpClientErrorException.class,
                () -> template.retry(failingWith(new HttpClientErrorException(HttpStatus.NOT_FOUND))));
        // A client error is not retried, so the count stays at 1.
        assertThat(calls).hasValue(1);
    }

    @Test
    void countOfZeroMakesOneCall() {
        RetryTemplate template = new RetryTemplate(0);
        assertThrows(HttpServerErrorException.class,
                () -> template.retry(failingWith(new HttpServerErrorException(HttpStatus.BAD_GATEWAY))));
        assertThat(calls).hasValue(1);
    }
}
