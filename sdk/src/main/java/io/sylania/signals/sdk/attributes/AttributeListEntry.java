/*
 * Summarizes an attribute in a list: only id, name and type, without description or options, bound
 * by Jackson through the annotated constructor.
 */
package io.sylania.signals.sdk.attributes;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AttributeListEntry {
    public final String id;
    public final String name;
    public final AttributeType type;

    @JsonCreator
    public AttributeListEntry(@JsonProperty("id") String id, @JsonProperty("name") String name,
                              @JsonProperty("type") AttributeType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
