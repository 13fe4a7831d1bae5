/*
 * Wraps one asset or attribute as a response body whose data member is built by EntityDataDto,
 * alongside fixed links, relationships and included members.
 */
package io.sylania.signals.mock;

import io.sylania.signals.sdk.assets.Asset;
import io.sylania.signals.sdk.attributes.Attribute;

public class EntityWrapperDto {

    /**
     * Left null by the no-argument constructor and set by the other two.
     */
    public EntityDataDto data;
    public final Object links = "TBD";
    public final Object relationships = "TBD";
    public final Object included = "TBD";

    public EntityWrapperDto() {
    }

    public EntityWrapperDto(Asset asset) {
        data = new EntityDataDto(asset);
    }

    public EntityWrapperDto(Attribute attribute) {
        data = new EntityDataDto(attribute);
    }

    @Override
    public String toString() {
        return "EntityWrapperDto@" + data.id;
    }
}
