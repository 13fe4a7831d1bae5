/*
 * Models a search query that Jackson turns into JSON: the root object's "query" holds an "$and"
 * array, and each element of that array wraps one field/value/mode predicate under "$match".
 */
package io.sylania.signals.mock.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SearchQueryRoot {
    public final SearchQuery query;

    public SearchQueryRoot(SearchQuery query) {
        this.query = query;
    }

    public static class SearchQuery {
        /**
         * Renames the field to the key "$and". The list reference is stored exactly as passed in,
         * so a null or empty list is kept as is.
         */
        @JsonProperty("$and")
        public final List<MatchPredicate> and;

        public SearchQuery(List<MatchPredicate> and) {
            this.and = and;
        }
    }

    public static class Predicate {
        public final String field;
        public final String value;
        public final String mode;

        public Predicate(String field, String value, String mode) {
            this.field = field;
            this.value = value;
            this.mode = mode;
        }
    }

    public static class MatchPredicate {
        /**
         * Each "$and" element serializes as {"$match": {"field", "value", "mode"}}.
         */
        @JsonProperty("$match")
        public final SearchQueryRoot.Predicate match;

        public MatchPredicate(SearchQueryRoot.Predicate match) {
            this.match = match;
        }
    }
}
