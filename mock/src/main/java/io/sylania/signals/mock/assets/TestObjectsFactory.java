/*
 * Builds randomly populated assets and attributes, using freshly generated ids and qala datagen
 * values for names, descriptions and option lists.
 */
package io.sylania.signals.mock.assets;

import io.sylania.signals.sdk.assets.Asset;
import io.sylania.signals.sdk.assets.AssetType;
import io.sylania.signals.sdk.attributes.Attribute;
import io.sylania.signals.sdk.attributes.AttributeType;
import io.qala.datagen.RandomShortApi;
import io.qala.datagen.RandomValue;

import java.time.LocalDateTime;
import java.util.List;

import org.bson.types.ObjectId;

public class TestObjectsFactory {
    public static Asset protein() {
        // One timestamp is used for both createdAt and editedAt, so a new protein starts with the
        // two equal.
        LocalDateTime createdAt = LocalDateTime.now();
        // The id is asset: plus a new ObjectId in hex, and the name is SYLANIA-PRT- plus six
        // random digits, such as SYLANIA-PRT-041937.
        return new Asset("asset:" + new ObjectId().toHexString(), "SYLANIA-PRT-" + RandomShortApi.numeric(6),
                AssetType.PROTEIN,
                createdAt, createdAt);
    }

    public static Attribute projects(String attributeName, List<String> projectNames) {
        // The description has 0 to 100 random alphanumeric characters, and the given project names
        // become the options.
        return new Attribute("attribute:" + RandomShortApi.positiveLong(),
                attributeName, AttributeType.options, RandomShortApi.alphanumeric(0, 100), projectNames);
    }

    public static Attribute projects(String attributeName, int numOfProjects) {
        // Same as the overload above, except the options are generated from a range whose lower
        // and upper bounds are both numOfProjects.
        return new Attribute("attribute:" + RandomShortApi.positiveLong(),
                attributeName, AttributeType.options, RandomShortApi.alphanumeric(0, 100),
                RandomValue.between(numOfProjects, numOfProjects).alphanumerics());
    }
}
