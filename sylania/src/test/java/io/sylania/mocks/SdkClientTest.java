/*
 * Runs the SDK clients against the live mock server started by ServerTestBase. Each test builds
 * RestOperations with a Basic Authorization header line and checks one path. AttributeClient lists
 * and reads an attribute posted first. EntityClient searches for a protein made by the
 * random-proteins route. The builder's default JSON:API headers come back from the echo route.
 * EntityClient retries after a 503 served by the custom-response route.
 */
package io.sylania.mocks;

import static org.assertj.core.api.Assertions.assertThat;

import io.sylania.signals.sdk.RestOperationsBuilder;
import io.sylania.signals.sdk.RetryTemplate;
import io.sylania.signals.sdk.attributes.Attribute;
import io.sylania.signals.sdk.attributes.AttributeClient;
import io.sylania.signals.sdk.attributes.AttributeType;
import io.sylania.signals.sdk.common.ListEntry;
import io.sylania.signals.sdk.common.SgMetaResponse;
import io.sylania.signals.sdk.entities.EntityClient;
import io.sylania.signals.sdk.entities.SearchEntry;
import io.sylania.signals.sdk.entities.SearchQuery;

import java.time.OffsetDateTime;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestOperations;

class SdkClientTest extends ServerTestBase {

    /**
     * Builds a header line in name:value form for setHeader. The value is "Basic " followed by the
     * Base64 of user:password; for example, user a with password b gives "Basic YTpi".
     */
    private String authorization() {
        return "Authorization:Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
    }

    private RestOperations sdkHttp() {
        return new RestOperationsBuilder().setHeader(authorization()).build();
    }

    /**
     * One keyword match on the name field, so the search is expected to return only the entity
     * with that name.
     */
    private static SearchQuery nameIs(String name) {
        return new SearchQuery(Map.of("$and", List.of(
                Map.of("$match", Map.of("field", "name", "value", name, "mode", "keyword")))));
    }

    @Test
    void attributeClientListsAndGetsStoredAttributes() {
        Attribute stored = new Attribute("attribute:sdk", "Sdk", AttributeType.options, "via the SDK", List.of("x", "y"));
        // Posted with the builder's headers, so the body goes out as application/vnd.api+json,
        // which the create route requires.
        sdkHttp().postForObject(signalsUrl() + "/api/rest/v1.0/attributes", stored, Attribute.class);
        AttributeClient client = new AttributeClient(sdkHttp(), signalsUrl());

        // Other tests share the database, so the list only has to contain the posted attribute,
        // not equal it.
        assertThat(client.listAttributes()).anySatisfy(entry -> assertThat(entry.attributes.name).isEqualTo("Sdk"));
        Attribute read = client.getById("attribute:sdk");
        assertThat(read.getDescription()).isEqualTo("via the SDK");
        // Options come back in the order they were posted.
        assertThat(read.options).containsExactly("x", "y");
    }

    @Test
    void entityClientFindsRandomProteins() {
        // The plain test client reads the response as an array of maps, and the first protein's
        // name is taken from it.
        String name = http().postForObject(signalsUrl() + "/api/rest/v1.0/entities/random-proteins?n=1", null,
                Map[].class)[0].get("name").toString();

        List<ListEntry<SearchEntry>> found = new EntityClient(sdkHttp(), signalsUrl()).search(nameIs(name)).getData();

        assertThat(found).hasSize(1);
        assertThat(found.get(0).attributes.name).isEqualTo(name);
        // createdAt being present shows the server's time string parses into OffsetDateTime.
        assertThat(found.get(0).attributes.createdAt).isNotNull();
    }

    @Test
    void builtRequestsCarryDefaultAndSetHeaders() {
        // Two header lines separated by CRLF; each should be added alongside the builder's default
        // Accept and Content-Type.
        RestOperations http = new RestOperationsBuilder().setHeaders(authorization() + "\r\nX-Set:yes").build();

        // The echo route returns the request's headers and body, so the response headers show
        // exactly what the builder sent.
        ResponseEntity<Map> echoed = http.exchange("http://localhost:" + port + "/api/test/echo", HttpMethod.POST,
                new HttpEntity<>(Map.of("k", "v")), Map.class);

        HttpHeaders headers = echoed.getHeaders();
        assertThat(headers.getFirst("X-Set")).isEqualTo("yes");
        assertThat(headers.getFirst(HttpHeaders.ACCEPT)).isEqualTo("application/vnd.api+json");
        assertThat(headers.getContentType()).isEqualTo(MediaType.valueOf("application/vnd.api+json"));
        assertThat(echoed.getBody()).isEqualTo(Map.of("k", "v"));
    }

    @Test
    void searchIsRetriedAfterRetryableStatus() {
        SearchEntry entry = new SearchEntry("asset:1", "asset", "Retried", null, OffsetDateTime.now(), OffsetDateTime.now());
        // The first call gets a 503 and the second gets a one-entry SgMetaResponse.
        testRequestApi.setCustomResponses(List.<ResponseEntity>of(
                ResponseEntity.status(HttpStatus.SERVICE_UNAVAILABLE).build(),
                ResponseEntity.ok(new SgMetaResponse<>(List.of(new ListEntry<>(entry)), Map.of(), Map.of()))));
        // The client's base URL is the custom-response route, so the queued responses answer its
        // requests. A RetryTemplate of 1 allows the one extra call needed to reach the second
        // response.
        EntityClient client = new EntityClient(sdkHttp(), "http://localhost:" + port + "/api/test/custom-response",
                null, new RetryTemplate(1));

        assertThat(client.search(nameIs("Retried")).getData()).singleElement()
                .satisfies(found -> assertThat(found.attributes.name).isEqualTo("Retried"));
    }
}
