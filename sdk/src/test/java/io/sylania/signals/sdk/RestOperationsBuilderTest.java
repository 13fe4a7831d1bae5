/*
 * Checks how RestOperationsBuilder parses a header line. A MockRestServiceServer bound to the
 * built RestTemplate shows that a line is split at its first colon into name and value. A line
 * with no colon is rejected as soon as it is set.
 */
package io.sylania.signals.sdk;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.header;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

class RestOperationsBuilderTest {

    @Test
    void headerLineIsSplitAtTheFirstColon() {
        // The cast relies on build returning a RestTemplate, which binding the mock server needs.
        RestTemplate http = (RestTemplate) new RestOperationsBuilder().setHeader("X-Key:a:b").build();
        MockRestServiceServer server = MockRestServiceServer.bindTo(http).build();
        // The expected value a:b shows that any later colons stay in the value.
        server.expect(header("X-Key", "a:b")).andRespond(withSuccess());

        http.getForEntity("http://localhost/any", Void.class);

        server.verify();
    }

    @Test
    void headerLineWithoutColonIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> new RestOperationsBuilder().setHeader("X-Key a"));
    }
}
