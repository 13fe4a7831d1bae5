/*
 * Base response document that holds only a data payload of type T, read by Jackson from the data
 * property.
 */
package io.sylania.signals.sdk.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SgResponse<T> {
    public final T data;

    @JsonCreator
    public SgResponse(@JsonProperty("data") T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
