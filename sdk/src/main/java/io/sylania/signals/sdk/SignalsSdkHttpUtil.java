/*
 * Supplies a header map that marks a request as sending and accepting the JSON:API media type,
 * with one value per header.
 */
package io.sylania.signals.sdk;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpHeaders;

public class SignalsSdkHttpUtil {
    /**
     * Signals routes consume and produce JSON:API documents.
     */
    private static final String MEDIA_TYPE = "application/vnd.api+json";

    /**
     * The map from Map.of is immutable, so it cannot be extended in place.
     */
    public static Map<String, List<String>> jsonHeaders() {
        return Map.of(
                HttpHeaders.CONTENT_TYPE, List.of(MEDIA_TYPE),
                HttpHeaders.ACCEPT, List.of(MEDIA_TYPE)
        );
    }
}
