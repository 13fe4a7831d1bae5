/*
 * Wraps an Asset in a data/links envelope; the no-arg constructor leaves both fields null.
 */
package io.sylania.signals.mock;

import io.sylania.signals.sdk.assets.Asset;

public class EntityDto {
    public EntityDataDto data;
    public Object links;

    public EntityDto() {}

    public EntityDto(Asset asset) {
        this.data = new EntityDataDto(asset);
    }


}
