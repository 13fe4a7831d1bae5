/*
 * Kinds of asset; PROTEIN is the only constant and matches by exact name.
 */
package io.sylania.signals.sdk.assets;

public enum AssetType {
    PROTEIN
}
