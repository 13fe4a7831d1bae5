/*
 * Serves mock REST endpoints for searching entities and for seeding random protein assets, both
 * through AssetsDao. search turns the request's query into a MongoDB filter and runs it. Each
 * result has _id renamed to id and Date values turned into UTC OffsetDateTime. random-proteins
 * saves n freshly generated proteins and returns them wrapped.
 */
package io.sylania.signals.mock.entities;

import io.sylania.signals.mock.EntityWrapperDto;
import io.sylania.signals.mock.assets.AssetsDao;
import io.sylania.signals.mock.assets.TestObjectsFactory;
import io.sylania.signals.sdk.entities.SearchEntry;
import io.sylania.signals.sdk.entities.SearchQuery;
import io.sylania.signals.sdk.entities.SearchResult;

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
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/signals/api/rest/v1.0/entities", consumes = "application/vnd.api+json;charset=UTF-8", produces = "application/vnd.api+json;charset=UTF-8")
public class SignalsEntityApi {
    private final AssetsDao assetsDao;

    public SignalsEntityApi(AssetsDao assetsDao) {
        this.assetsDao = assetsDao;
    }

    @PostMapping("/search")
    SearchResult search(@RequestBody SearchQuery query) {
        List<SearchEntry> result = new ArrayList<>();
        Map<String, Object> mongoQuery = toMongoQuery(query.get());
        assetsDao.find(new Document(mongoQuery)).forEach(doc -> {
            // The document is copied so that _id can be removed without touching it; the id is
            // kept both as the entry id and under id.
            Map<String, Object> attributes = new HashMap<>(doc);
            attributes.remove("_id");
            String id = doc.getString("_id");
            attributes.put("id", id);
            result.add(new SearchEntry(id, withLocalDateTimeInsteadOfDate(attributes)));
        });
        return new SearchResult(result);
    }

    @PostMapping("/random-proteins")
    public List<EntityWrapperDto> createRandomProteins(int n) {
        List<EntityWrapperDto> result = new ArrayList<>();
        // When n is zero or negative, nothing is saved and an empty list is returned.
        for (int i = 0; i < n; i++) {
            result.add(new EntityWrapperDto(assetsDao.save(TestObjectsFactory.protein())));
        }
        return result;
    }

    /**
     * Only $match entries and list-valued entries are translated, and any other key is dropped.
     * For example, {"$and":[{"$match":{"field":"type","value":"asset"}}]} becomes
     * {"$and":[{"type":"asset"}]}. Each list element is converted by a recursive call, so nesting
     * can be any depth.
     */
    private static Map<String, Object> toMongoQuery(Map<String, Object> query) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            if (entry.getKey().equals("$match")) {
                Map<String, Object> match = (Map<String, Object>) entry.getValue();
                result.put((String) match.get("field"), match.get("value"));
            } else if (entry.getValue() instanceof List) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) entry.getValue();
                List<Map<String, Object>> transformedList = new ArrayList<>(list.size());
                for (Map<String, Object> next : list) {
                    transformedList.add(toMongoQuery(next));
                }
                result.put(entry.getKey(), transformedList);
            }
        }
        return result;
    }

    private static Map<String, Object> withLocalDateTimeInsteadOfDate(Map<String, Object> map) {
        Map<String, Object> result = new HashMap<>(map.size());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Date) {
                // Date values become an OffsetDateTime at UTC for the same instant, and all other
                // values pass through unchanged.
                value = OffsetDateTime.ofInstant(((Date) value).toInstant(), ZoneId.of("UTC"));
            }
            result.put(entry.getKey(), value);
        }
        return result;
    }
}
