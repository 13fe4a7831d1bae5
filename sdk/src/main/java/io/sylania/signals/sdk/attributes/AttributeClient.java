/*
 * Reads attributes with GET requests through the supplied RestOperations and returns the data
 * field of the response envelope. A single attribute comes either from a full URL or from an id
 * placed into the getOneUrl template, and the list comes from listUrl. Requests are not retried.
 */
package io.sylania.signals.sdk.attributes;

import io.sylania.signals.sdk.common.ListEntry;
import io.sylania.signals.sdk.common.SgLinkedResponse;
import io.sylania.signals.sdk.common.SgResponse;

import java.util.List;
import java.util.Objects;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestOperations;

public class AttributeClient {

    private final RestOperations http;

    private final String listUrl;
    private final String getOneUrl;

    public AttributeClient(RestOperations http, String signalsBaseUrl) {
        this(
                http,
                signalsBaseUrl + "/api/rest/v1.0/attributes",
                signalsBaseUrl + "/api/rest/v1.0/attributes/{id}"
        );
    }

    public AttributeClient(RestOperations http, String listUrl, String getOneUrl) {
        this.http = http;
        this.listUrl = listUrl;
        this.getOneUrl = getOneUrl;
    }

    /**
     * @param url full url to the attribute
     * @return attribute info
     */
    public Attribute get(String url) {
        // requireNonNull throws NullPointerException when the response has no body, rather than
        // returning null.
        return Objects.requireNonNull(http.exchange(
                url,
                HttpMethod.GET,
                HttpEntity.EMPTY,
                new ParameterizedTypeReference<SgLinkedResponse<Attribute>>() {}
        ).getBody()).getData();
    }

    /**
     * @param id attribute id to find its url
     * @return attribute info
     */
    public Attribute getById(String id) {
        // This is a plain string replace done before the request, so every "{id}" is replaced with
        // the id as given. For example, "42" becomes base + "/api/rest/v1.0/attributes/42".
        return get(getOneUrl.replace("{id}", id));
    }

    public List<ListEntry<AttributeListEntry>> listAttributes() {
        // The list is wrapped in SgResponse, while single attributes are wrapped in
        // SgLinkedResponse.
        return Objects.requireNonNull(http.exchange(
                listUrl,
                HttpMethod.GET,
                HttpEntity.EMPTY,
                new ParameterizedTypeReference<SgResponse<List<ListEntry<AttributeListEntry>>>>() {}
        ).getBody()).getData();
    }
}
