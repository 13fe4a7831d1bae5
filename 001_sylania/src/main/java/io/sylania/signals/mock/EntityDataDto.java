package io.sylania.signals.mock;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.sylania.signals.sdk.assets.Asset;

import java.util.Map;

public class EntityDataDto {
    public String type = "entity";
    public String id;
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
}
