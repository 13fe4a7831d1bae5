/*
 * Persists and reads attributes in a MongoDB collection named at construction, converting between
 * Attribute and Document. save upserts by id, so saving the same id twice leaves one document
 * holding the latest values. list, get and findByName read through the same collection and convert
 * with toAttribute. get and findByName return null when nothing matches.
 */
package io.sylania.signals.mock.attributes;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import io.sylania.signals.sdk.attributes.Attribute;
import io.sylania.signals.sdk.attributes.AttributeType;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.conversions.Bson;

public class AttributeDao {
    private final MongoClient mongo;
    private final String dbName;
    private final String attributesCollectionName;

    public AttributeDao(MongoClient mongo, String dbName,
                        String attributesCollectionName) {
        this.mongo = mongo;
        this.dbName = dbName;
        this.attributesCollectionName = attributesCollectionName;
    }

    public Attribute save(Attribute attribute) {
        MongoCollection<Document> collection = collection();
        // toAttribute reads type back as a string and passes it to valueOf, so the stored value
        // must match a constant name exactly.
        Document document = new Document("_id", attribute.id)
                .append("eid", attribute.id)
                .append("type", attribute.type)
                .append("name", attribute.name)
                .append("description", attribute.description)
                .append("options", attribute.options);
        // Replaces the attribute stored under the same _id, or inserts it
        collection.replaceOne(Filters.eq("_id", attribute.id), document, new ReplaceOptions().upsert(true));
        return attribute;
    }

    public List<Attribute> list() {
        List<Attribute> result = new ArrayList<>();
        // Reads every document with no filter; an empty collection gives an empty list.
        collection()
                .find()
                .map(AttributeDao::toAttribute)
                .forEach(result::add);
        return result;
    }

    public Attribute get(String id) {
        return find(Filters.eq("_id", id)).map(AttributeDao::toAttribute).first();
    }

    public Attribute findByName(String name) {
        // If several attributes share a name, only the first document the query returns is used.
        return find(Filters.eq("name", name)).map(AttributeDao::toAttribute).first();
    }

    public FindIterable<Document> find(Bson filter) {
        return collection().find(filter);
    }

    /**
     * Only _id, name, type, description and options are read, so eid is ignored. An unknown type
     * string makes valueOf throw IllegalArgumentException, and a missing type makes it throw
     * NullPointerException.
     */
    private static Attribute toAttribute(Document document) {
        return new Attribute(document.getString("_id"), document.getString("name"),
                AttributeType.valueOf(document.getString("type")),
                document.getString("description"),
                document.getList("options", String.class));
    }

    private MongoCollection<Document> collection() {
        return mongo.getDatabase(dbName).getCollection(attributesCollectionName);
    }
}
