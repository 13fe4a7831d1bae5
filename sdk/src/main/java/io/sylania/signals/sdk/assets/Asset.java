/*
 * Holds one asset as Jackson reads it: id, name, AssetType, and creation and edit times, each
 * bound by its JSON property name through the constructor.
 */
package io.sylania.signals.sdk.assets;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;

public class Asset {
    public final String id;
    public final String name;
    public final AssetType type;
    /**
     * LocalDateTime has no offset, so these times are read without any zone.
     */
    public final LocalDateTime createdAt;
    public final LocalDateTime editedAt;

    @JsonCreator
    public Asset(@JsonProperty("id") String id, @JsonProperty("name") String name, @JsonProperty("type") AssetType type,
                 @JsonProperty("createdAt") LocalDateTime createdAt, @JsonProperty("editedAt") LocalDateTime editedAt) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.createdAt = createdAt;
        this.editedAt = editedAt;
    }
}
