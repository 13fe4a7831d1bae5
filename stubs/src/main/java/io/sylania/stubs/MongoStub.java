// Stand-in for MongoDB: serves the MongoDB wire protocol on localhost:27017 from memory
// (mongo-java-server), for the server to run against. Its data is gone when it stops.
package io.sylania.stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStub {
    public static void main(String[] args) {
        new MongoServer(new MemoryBackend()).bind("localhost", 27017);
        System.out.println("MongoDB stand-in listening on localhost:27017");
    }
}
