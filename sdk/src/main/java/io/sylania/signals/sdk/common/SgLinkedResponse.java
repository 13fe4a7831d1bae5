/*
 * Adds a links map, such as a self URL, to the data of an SgResponse; Jackson fills both from the
 * data and links properties.
 */
package io.sylania.signals.sdk.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class SgLinkedResponse<T> extends SgResponse<T> {
    public final Map<String, String> links;

    @JsonCreator
    public SgLinkedResponse(@JsonProperty("data") T data, @JsonProperty("links") Map<String, String> links) {
        super(data);
        this.links = links;
    }
}
