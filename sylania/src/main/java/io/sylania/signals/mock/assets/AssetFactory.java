/*
 * Builds a protein Asset with an id made from a fresh ObjectId and a random six-digit code.
 */
package io.sylania.signals.mock.assets;

import io.sylania.signals.sdk.assets.Asset;
import io.sylania.signals.sdk.assets.AssetType;
import io.qala.datagen.RandomShortApi;

import java.time.LocalDateTime;

import org.bson.types.ObjectId;

public class AssetFactory {
    public static Asset protein() {
        // Read once so both date arguments get the same instant rather than two slightly different
        // clock readings.
        LocalDateTime createdAt = LocalDateTime.now();
        // Second argument looks like SYLANIA-PRT-042817, six random digits.
        return new Asset("asset:" + new ObjectId().toHexString(),
                "SYLANIA-PRT-" + RandomShortApi.numeric(6), AssetType.PROTEIN, createdAt, createdAt);
    }
}
