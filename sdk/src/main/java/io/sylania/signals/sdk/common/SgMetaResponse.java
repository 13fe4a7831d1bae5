/*
 * Adds a free-form meta map to the linked response, so one document carries data, links and meta,
 * all read by Jackson through the constructor.
 */
package io.sylania.signals.sdk.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class SgMetaResponse<T> extends SgLinkedResponse<T> {
    public final Map<String, Object> meta;

    @JsonCreator
    public SgMetaResponse(@JsonProperty("data") T data, @JsonProperty("links") Map<String, String> links,
                          @JsonProperty("meta") Map<String, Object> meta) {
        super(data, links);
        this.meta = meta;
    }
}
