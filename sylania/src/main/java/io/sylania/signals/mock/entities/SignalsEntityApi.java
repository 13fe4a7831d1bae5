/*
 * Mock of the Signals entities REST API, backed by AssetsDao. search translates the posted query
 * into a Mongo filter and runs it through the DAO. It then maps each matching document to a
 * SearchEntry wrapped in a ListEntry and returns the list inside an SgMetaResponse.
 * createRandomProteins stores generated proteins through the same DAO, so later searches have data
 * to find.
 */
package io.sylania.signals.mock.entities;

import io.sylania.signals.mock.assets.AssetsDao;
import io.sylania.signals.mock.assets.TestObjectsFactory;
import io.sylania.signals.sdk.assets.Asset;
import io.sylania.signals.sdk.common.ListEntry;
import io.sylania.signals.sdk.common.SgMetaResponse;
import io.sylania.signals.sdk.entities.SearchEntry;
import io.sylania.signals.sdk.entities.SearchQuery;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/signals/api/rest/v1.0/entities", produces = "application/vnd.api+json")
public class SignalsEntityApi {

    private final AssetsDao assetsDao;

    public SignalsEntityApi(AssetsDao assetsDao) {
        this.assetsDao = assetsDao;
    }

    @PostMapping(value = "/search", consumes = "application/vnd.api+json")
    SgMetaResponse<List<ListEntry<SearchEntry>>> search(@RequestBody SearchQuery query) {
        List<ListEntry<SearchEntry>> result = new ArrayList<>();
        // The query's map is converted once, and the resulting map becomes the filter Document
        // passed to find.
        Map<String, Object> mongoQuery = toMongoQuery(query.get());
        assetsDao.find(new Document(mongoQuery)).forEach(doc -> {
            // Stored dates come back as java.util.Date, so they are converted first; otherwise the
            // OffsetDateTime casts for createdAt and editedAt below would fail.
            Map<String, Object> fields = withOffsetDateTimeInsteadOfDate(doc);
            // A missing field yields null, and a field stored with a non-matching type throws
            // ClassCastException.
            result.add(new ListEntry<>(new SearchEntry(
                (String) fields.get("_id"),
                (String) fields.get("type"),
                (String) fields.get("name"),
                (String) fields.get("description"),
                (OffsetDateTime) fields.get("createdAt"),
                (OffsetDateTime) fields.get("editedAt")
            )));
        });
        return new SgMetaResponse<>(result, Map.of("self", "TBD"), Map.of());
    }

    @PostMapping("/random-proteins")
    public List<Asset> createRandomProteins(@RequestParam("n") int n) {
        List<Asset> result = new ArrayList<>();
        // With n of 0 or less, nothing is saved and an empty list is returned. Otherwise each
        // returned element is what save produced.
        for (int i = 0; i < n; i++) {
            result.add(assetsDao.save(TestObjectsFactory.protein()));
        }
        return result;
    }

    /**
     * Simple mapping between SG query and mongo query: $match entries become field/value pairs,
     * list-valued entries are converted recursively, anything else is skipped
     */
    private static Map<String, Object> toMongoQuery(Map<String, Object> query) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> e : query.entrySet()) {
            // For example {"$and":[{"$match":{"field":"type","value":"protein"}}]} becomes
            // {"$and":[{"type":"protein"}]}.
            if (e.getKey().equals("$match")) {
                Map<String, Object> match = (Map<String, Object>) e.getValue();
                result.put((String) match.get("field"), match.get("value"));
            } else if (e.getValue() instanceof List<?>) {
                // Every list element must itself be a map, otherwise the loop below throws
                // ClassCastException.
                List<Map<String, Object>> list = (List<Map<String, Object>>) e.getValue();
                List<Map<String, Object>> transformedList = new ArrayList<>(list.size());
                for (Map<String, Object> next : list) {
                    transformedList.add(toMongoQuery(next));
                }
                result.put(e.getKey(), transformedList);
            }
        }
        return result;
    }

    private static Map<String, Object> withOffsetDateTimeInsteadOfDate(Map<String, Object> map) {
        // Builds a new map rather than changing the document. Only top-level values are converted,
        // so dates inside nested documents stay Date.
        Map<String, Object> result = new HashMap<>(map.size());
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Date d) {
                // The instant is kept and only given a zero offset, so Date at epoch 0 becomes
                // 1970-01-01T00:00Z.
                v = OffsetDateTime.ofInstant(d.toInstant(), ZoneId.of("UTC"));
            }
            result.put(e.getKey(), v);
        }
        return result;
    }

}
