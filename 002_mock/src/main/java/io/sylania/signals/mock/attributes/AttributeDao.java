package io.sylania.signals.mock.attributes;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;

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
        Document document = new Document("_id", attribute.id)
                .append("eid", attribute.id)
                .append("type", attribute.type)
                .append("name", attribute.name);
        collection.insertOne(document);
        return attribute;
    }

    public List<Attribute> list() {
        List<Attribute> result = new ArrayList<>();
        collection()
                .find()
                .map(document -> new Attribute(document.getString("_id"), document.getString("name"),
                        AttributeType.valueOf(document.getString("type")),
                        document.getString("description"),
                        document.getList("options", String.class)))
                .forEach(result::add);
        return result;
    }

    public Attribute get(String id) {
        return null;
    }

    public Attribute findByName(String name) {
        return null;
    }

    public FindIterable<Document> find(Bson filter) {
        return collection().find(filter);
    }

    private MongoCollection<Document> collection() {
        return mongo.getDatabase(dbName).getCollection(attributesCollectionName);
    }
}
