/*
 * Shared setup for server tests. One in-memory MongoDB starts when the class loads, and its
 * connection string overrides spring.data.mongodb.uri before the context starts. Each subclass
 * therefore runs the whole application on a random port against memory only. The fields expose the
 * port, the configured credentials, an unauthenticated client and the TestRequestApi bean. The
 * helpers add Basic auth and build the /signals base URL.
 */
package io.sylania.mocks;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import io.sylania.mocks.test.TestRequestApi;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The server on a random port, against an in-process mongo-java-server on a free port.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class ServerTestBase {
    /**
     * Static, so one server serves every test in the JVM and data persists between tests; tests
     * use fresh ids or names to avoid clashes.
     */
    private static final String MONGO_URI = new MongoServer(new MemoryBackend()).bindAndGetConnectionString();

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // A supplier is registered, so the value is read when the context resolves the property.
        registry.add("spring.data.mongodb.uri", () -> MONGO_URI);
    }

    @LocalServerPort
    int port;
    @Value("${security.in_memory_users.name}")
    String user;
    @Value("${security.in_memory_users.password}")
    String password;
    @Autowired
    TestRestTemplate anonymous;
    @Autowired
    TestRequestApi testRequestApi;

    /**
     * Each call returns a client that sends the configured credentials; anonymous itself stays
     * unauthenticated.
     */
    TestRestTemplate http() {
        return anonymous.withBasicAuth(user, password);
    }

    String signalsUrl() {
        return "http://localhost:" + port + "/signals";
    }
}
