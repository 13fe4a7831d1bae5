/*
 * Carries one entity for a JSON document as a type tag, an id and an attributes object. Jackson
 * builds it from an attributes map and takes the id from that map. The other two constructors wrap
 * an Asset or an Attribute for output. toAttribute turns a deserialized map back into an
 * Attribute.
 */
package io.sylania.signals.mock;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.sylania.signals.sdk.assets.Asset;
import io.sylania.signals.sdk.attributes.Attribute;
import io.sylania.signals.sdk.attributes.AttributeType;

import java.util.List;
import java.util.Map;

public class EntityDataDto {
    /**
     * Written with every entity; the Jackson constructor never reads it.
     */
    public String type = "entity";
    public String id;
    /**
     * Declared as Object because it holds either a Map or an Asset. toAttribute casts it to a Map,
     * so calling it on an instance built from an Asset throws ClassCastException.
     */
    public final Object attributes;

    @JsonCreator
    public EntityDataDto(@JsonProperty("attributes") Map<String, Object> attributes) {
        this.attributes = attributes;
        // A null attributes map fails here, and a non-string "id" throws ClassCastException.
        this.id = (String) attributes.get("id");
    }

    public EntityDataDto(Asset asset) {
        this.id = asset.id;
        // The whole asset becomes the attributes object.
        this.attributes = asset;
    }

    public EntityDataDto(Attribute attribute) {
        this.id = attribute.id;
        // The Attribute's own fields sit under an inner attributes key. Map.of throws
        // NullPointerException if any value, such as name or options, is null.
        this.attributes = Map.of("id", attribute.id,
                "type", "attribute",
                "links", "TBD",
                "attributes", Map.of("id", attribute.id,
                        "name", attribute.name,
                        "type", attribute.type,
                        "options", attribute.options,
                        "counts", "TBD"),
                "relationships", "TBD");
    }

    /**
     * The type string must match an AttributeType constant exactly (for example "options"), or
     * valueOf throws. List.copyOf throws if options is missing.
     */
    public Attribute toAttribute() {
        Map<String, Object> attrs = (Map<String, Object>) this.attributes;
        // JSON arrays are deserialized into lists
        return new Attribute(id, (String) attrs.get("name"), AttributeType.valueOf((String) attrs.get("type")),
                (String) attrs.get("description"), List.copyOf((List<String>) attrs.get("options")));
    }
}
