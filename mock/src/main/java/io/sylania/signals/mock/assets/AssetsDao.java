/*
 * Saves and queries asset documents in a MongoDB collection chosen by the database and collection
 * names given at construction. save maps an Asset to a document, and find passes a raw filter to
 * the same collection. The collection handle is looked up again on every call rather than held.
 */
package io.sylania.signals.mock.assets;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;

import io.sylania.signals.sdk.assets.Asset;

import org.bson.Document;
import org.bson.conversions.Bson;

public class AssetsDao {
    private final MongoClient mongo;
    private final String dbName;
    private final String entitiesCollectionName;

    public AssetsDao(MongoClient mongo, String dbName,
                     String entitiesCollectionName) {
        this.mongo = mongo;
        this.dbName = dbName;
        this.entitiesCollectionName = entitiesCollectionName;
    }

    public Asset save(Asset asset) {
        MongoCollection<Document> collection = entityCollection();
        // The asset id is stored under both _id and eid, and type is always the string asset for
        // documents written here.
        Document d = new Document("_id", asset.id)
                .append("eid", asset.id)
                .append("type", "asset")
                .append("name", asset.name)
                .append("createdAt", asset.createdAt)
                .append("editedAt", asset.editedAt);
        // This is a plain insert, not an upsert, so saving an asset whose id is already stored
        // makes the driver throw a duplicate key error.
        collection.insertOne(d);
        return asset;
    }

    public FindIterable<Document> find(Bson filter) {
        return entityCollection().find(filter);
    }

    private MongoCollection<Document> entityCollection() {
        return mongo.getDatabase(dbName).getCollection(entitiesCollectionName);
    }
}
