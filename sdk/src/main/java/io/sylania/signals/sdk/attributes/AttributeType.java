/*
 * Attribute kinds; the lowercase constant options matches the JSON string "options" exactly.
 */
package io.sylania.signals.sdk.attributes;

public enum AttributeType {
    options
}
