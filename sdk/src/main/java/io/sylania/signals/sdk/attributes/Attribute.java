/*
 * Holds one attribute (id, name, AttributeType, description and option strings) that Jackson binds
 * through the annotated constructor. Callers read it back through the getters or the public final
 * fields. The options list is stored as passed, without a copy, and it has no getter, so callers
 * read the field directly.
 */
package io.sylania.signals.sdk.attributes;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Attribute {
    public final String id;
    public final String name;
    public final AttributeType type;
    public final String description;
    public final List<String> options;

    @JsonCreator
    public Attribute(@JsonProperty("id") String id, @JsonProperty("name") String name,
                     @JsonProperty("type") AttributeType type, @JsonProperty("description") String description,
                     @JsonProperty("options") List<String> options) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.description = description;
        // Null when the JSON has no options property.
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public AttributeType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
