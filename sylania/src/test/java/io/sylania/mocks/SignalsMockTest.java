/*
 * Exercises the mock server over HTTP with the configured user. It covers creating, listing and
 * reading attributes, replacing the Projects options, generating and searching random proteins,
 * the echo and custom-response routes, the OpenAPI document, Basic auth, and SecurityContext's
 * user-list length check. Bodies for the create and search routes go as application/vnd.api+json
 * through vndJson. Responses are read as JsonNode so the raw JSON shape is asserted. The database
 * is shared between tests, so checks look for their own entries rather than exact totals.
 */
package io.sylania.mocks;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;

import io.sylania.signals.mock.entities.SearchQueryRoot;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

class SignalsMockTest extends ServerTestBase {
    private static final MediaType VND_JSON = MediaType.valueOf("application/vnd.api+json");

    /**
     * The create route consumes only this media type, so a plain JSON body would not match it.
     */
    private static HttpEntity<Object> vndJson(Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(VND_JSON);
        return new HttpEntity<>(body, headers);
    }

    private String attributesUrl() {
        return signalsUrl() + "/api/rest/v1.0/attributes";
    }

    private String entitiesUrl() {
        return signalsUrl() + "/api/rest/v1.0/entities";
    }

    /**
     * A random UUID keeps each id unique even though the database outlives a single test.
     */
    private JsonNode createAttribute(String name) {
        Map<String, Object> attribute = Map.of("id", "attribute:" + UUID.randomUUID(), "name", name,
                "type", "options", "description", "about " + name, "options", List.of("a", "b"));
        return http().postForObject(attributesUrl(), vndJson(attribute), JsonNode.class);
    }

    private JsonNode search(String field, String value) {
        // Builds a search with one keyword match on the given field, such as _id or name.
        SearchQueryRoot query = new SearchQueryRoot(new SearchQueryRoot.SearchQuery(List.of(
                new SearchQueryRoot.MatchPredicate(new SearchQueryRoot.Predicate(field, value, "keyword")))));
        return http().postForObject(entitiesUrl() + "/search", vndJson(query), JsonNode.class);
    }

    @Test
    void listShowsCreatedAttribute() {
        String id = createAttribute("Listed").get("id").asText();

        JsonNode list = http().getForObject(attributesUrl(), JsonNode.class);

        // findValues collects each entry's attributes object, so the check passes when any one of
        // them is the created attribute.
        assertThat(list.get("data").findValues("attributes")).anySatisfy(entry -> {
            assertThat(entry.get("id").asText()).isEqualTo(id);
            assertThat(entry.get("name").asText()).isEqualTo("Listed");
            assertThat(entry.get("type").asText()).isEqualTo("options");
        });
    }

    @Test
    void createdAttributeIsReadBackByIdWithSelfLink() {
        JsonNode created = createAttribute("Fetched");
        String url = attributesUrl() + "/" + created.get("id").asText();

        JsonNode response = http().getForObject(url, JsonNode.class);

        // Options keep their posted order and come back as a JSON array.
        assertThat(created.get("options").toString()).isEqualTo("[\"a\",\"b\"]");
        // The data from reading by id equals the body returned by create, field for field.
        assertThat(response.get("data")).isEqualTo(created);
        // The self link equals the URL the request was sent to.
        assertThat(response.at("/links/self").asText()).isEqualTo(url);
    }

    @Test
    void setProjectsTwiceReplacesTheOptionsOfOneAttribute() {
        String url = attributesUrl() + "/test-set-projects";
        // Sent without vndJson, because the test-set-projects route declares no consumes and so
        // accepts plain JSON.
        String firstId = http().postForObject(url, List.of("P1", "P2"), JsonNode.class).get("id").asText();
        String secondId = http().postForObject(url, List.of("P3"), JsonNode.class).get("id").asText();

        // Both calls return the same id, so the second call updated the first record instead of
        // adding one.
        assertThat(secondId).isEqualTo(firstId);
        JsonNode list = http().getForObject(attributesUrl(), JsonNode.class);
        // A single "Projects" name in the list shows no duplicate was stored.
        assertThat(list.get("data").findValues("name")).filteredOn(name -> name.asText().equals("Projects")).hasSize(1);
        JsonNode stored = http().getForObject(attributesUrl() + "/" + firstId, JsonNode.class);
        // Only the latest list remains; P1 and P2 are not merged with P3.
        assertThat(stored.at("/data/options").toString()).isEqualTo("[\"P3\"]");
    }

    @Test
    void randomProteinsAreStoredAsEntities() {
        // n=2 asks for two proteins; the POST has no body.
        JsonNode proteins = http().postForObject(entitiesUrl() + "/random-proteins?n=2", null, JsonNode.class);

        assertThat(proteins).hasSize(2);
        assertThat(proteins.get(0).get("type").asText()).isEqualTo("PROTEIN");
        // Searching by _id finds the second protein, which shows the generated proteins are stored
        // as entities.
        assertThat(search("_id", proteins.get(1).get("id").asText()).get("data")).hasSize(1);
    }

    @Test
    void searchReturnsMatchingEntitiesOnly() {
        JsonNode protein = http().postForObject(entitiesUrl() + "/random-proteins?n=1", null, JsonNode.class).get(0);

        JsonNode found = search("name", protein.get("name").asText());

        // Each hit's fields sit under data[i].attributes. Its type is "asset", not the PROTEIN
        // asset type.
        JsonNode entry = found.at("/data/0/attributes");
        assertThat(found.get("data")).hasSize(1);
        assertThat(entry.get("id")).isEqualTo(protein.get("id"));
        assertThat(entry.get("type").asText()).isEqualTo("asset");
        assertThat(entry.get("createdAt").asText()).isNotEmpty();
        // The search document carries links and meta as well as data.
        assertThat(found.has("links") && found.has("meta")).isTrue();
        // An unknown name gives an empty data array rather than an error.
        assertThat(search("name", "no such name").get("data")).isEmpty();
    }

    @Test
    void echoReturnsBodyHeadersAndRequestedStatus() {
        String url = "http://localhost:" + port + "/api/test/echo?statusCode=";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_PLAIN);
        headers.set("X-Echo", "back");

        // statusCode=201 sets the response status, and the body, Content-Type and custom header
        // come back as sent.
        ResponseEntity<String> echoed = http().exchange(url + "201", HttpMethod.PUT, new HttpEntity<>("hi", headers), String.class);
        // A statusCode that is not a number still yields 200.
        ResponseEntity<String> notANumber = http().exchange(url + "abc", HttpMethod.GET, HttpEntity.EMPTY, String.class);

        assertThat(echoed.getStatusCode()).isEqualTo(HttpStatus.CREATED);
        assertThat(echoed.getBody()).isEqualTo("hi");
        assertThat(echoed.getHeaders().getContentType()).isEqualTo(MediaType.TEXT_PLAIN);
        assertThat(echoed.getHeaders().getFirst("X-Echo")).isEqualTo("back");
        assertThat(notANumber.getStatusCode()).isEqualTo(HttpStatus.OK);
    }

    @Test
    void customResponsesAreServedInOrderThenNoContent() {
        String url = "http://localhost:" + port + "/api/test/custom-response";
        // Queued responses are served one per request in order. Once they run out, the route
        // answers 204 No Content.
        testRequestApi.setCustomResponses(List.<ResponseEntity>of(
                ResponseEntity.status(HttpStatus.ACCEPTED).body("first"), ResponseEntity.ok("second")));

        assertThat(http().getForEntity(url, String.class).getBody()).isEqualTo("first");
        assertThat(http().getForEntity(url, String.class).getBody()).isEqualTo("second");
        assertThat(http().getForEntity(url, String.class).getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
    }

    @Test
    void apiDocsDescribeTheEchoOperation() {
        String docs = http().getForObject("http://localhost:" + port + "/v3/api-docs", String.class);
        // The OpenAPI document at /v3/api-docs lists the echo path with its description.
        assertThat(docs).contains("/api/test/echo", "Echoes the request in the response");
    }

    @Test
    void apiNeedsValidCredentials() {
        String url = "http://localhost:" + port + "/api/test/echo";
        // Missing credentials and a wrong password both get 401; only the configured pair gets
        // 200.
        assertThat(anonymous.getForEntity(url, String.class).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(anonymous.withBasicAuth(user, password + "x").getForEntity(url, String.class).getStatusCode())
                .isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(http().getForEntity(url, String.class).getStatusCode()).isEqualTo(HttpStatus.OK);
    }

    @Test
    void userListsOfDifferentLengthsAreRejected() {
        // The third array is shorter than the first two, so the length check must throw before any
        // users are built.
        String[] two = {"a", "b"};
        String[] one = {"x"};
        assertThrows(IllegalArgumentException.class,
                () -> new SecurityContext().inMemoryUserDetailsService(two, two, one));
    }
}
