/*
 * Sends a SearchQuery as the POST body to the search URL and returns the decoded response
 * envelope, running the request through a RetryTemplate. The shorter constructors build the search
 * URL from the base URL and leave getEntityUrl null.
 */
package io.sylania.signals.sdk.entities;

import io.sylania.signals.sdk.RetryTemplate;
import io.sylania.signals.sdk.common.ListEntry;
import io.sylania.signals.sdk.common.SgMetaResponse;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestOperations;

public class EntityClient {

    private final RestOperations http;

    private final String searchUrl;
    private final String getEntityUrl;

    /**
     * Must not be null, because search() calls retry on it directly.
     */
    private final RetryTemplate template;

    public EntityClient(RestOperations http, String signalsBaseUrl) {
        // A no-argument RetryTemplate has zero retries, so each search is sent once.
        this(http, signalsBaseUrl + "/api/rest/v1.0/entities/search", null, new RetryTemplate());
    }

    public EntityClient(RestOperations http, String signalsBaseUrl, RetryTemplate template) {
        this(http, signalsBaseUrl + "/api/rest/v1.0/entities/search", null, template);
    }

    public EntityClient(RestOperations http, String searchUrl, String getEntityUrl, RetryTemplate template) {
        this.http = http;
        this.searchUrl = searchUrl;
        this.getEntityUrl = getEntityUrl;
        this.template = template;
    }

    public SgMetaResponse<List<ListEntry<SearchEntry>>> search(SearchQuery q) {
        // The whole exchange is inside the supplier, so each retry sends the same query object
        // again.
        ResponseEntity<SgMetaResponse<List<ListEntry<SearchEntry>>>> response = template.retry(() -> http.exchange(
                searchUrl,
                HttpMethod.POST,
                new HttpEntity<>(q),
                new ParameterizedTypeReference<SgMetaResponse<List<ListEntry<SearchEntry>>>>() {}
        ));

        // Unlike AttributeClient, the body is not checked for null and is returned as it is.
        return response.getBody();
    }
}
