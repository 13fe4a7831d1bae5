/*
 * Holds one search hit as Jackson reads it: id, type, name, description, and creation and edit
 * times. The times are OffsetDateTime, so their offsets are kept. The type is a plain string
 * rather than an enum, so any value the server sends is accepted.
 */
package io.sylania.signals.sdk.entities;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.OffsetDateTime;

public class SearchEntry {
    public final String id;
    public final String type;
    public final String name;
    public final String description;
    public final OffsetDateTime createdAt;
    public final OffsetDateTime editedAt;

    @JsonCreator
    public SearchEntry(@JsonProperty("id") String id, @JsonProperty("type") String type,
                       @JsonProperty("name") String name, @JsonProperty("description") String description,
                       @JsonProperty("createdAt") OffsetDateTime createdAt,
                       @JsonProperty("editedAt") OffsetDateTime editedAt) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.createdAt = createdAt;
        this.editedAt = editedAt;
    }
}
