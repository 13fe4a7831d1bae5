/*
 * Wraps the body of a search request as an untyped map that Jackson writes and reads as the query
 * property; get returns that same map.
 */
package io.sylania.signals.sdk.entities;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The search request body: {"query":{"$and":[{"$match":{"field":…,"value":…,"mode":…}}]}}.
 */
public class SearchQuery {
    public final Map<String, Object> query;

    @JsonCreator
    public SearchQuery(@JsonProperty("query") Map<String, Object> query) {
        this.query = query;
    }

    public Map<String, Object> get() {
        return query;
    }
}
