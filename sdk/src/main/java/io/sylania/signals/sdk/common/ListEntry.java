package io.sylania.signals.sdk.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of a list response, holding the listed object as its attributes.
 */
public class ListEntry<T> {
    public final T attributes;

    @JsonCreator
    public ListEntry(@JsonProperty("attributes") T attributes) {
        this.attributes = attributes;
    }
}
