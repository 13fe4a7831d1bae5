/*
 * Declares the two DAO beans from the shared MongoClient and the database named by
 * spring.data.mongodb.database. Each bean also uses its own collection property. Attributes and
 * assets live in separate collections of one database, and startup fails if any of the three
 * properties is unset.
 */
package io.sylania.mocks;

import com.mongodb.client.MongoClient;

import io.sylania.signals.mock.assets.AssetsDao;
import io.sylania.signals.mock.attributes.AttributeDao;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
class DaoContext {

    @Bean
    AttributeDao attributeDao(
        MongoClient mongo,
        @Value("${spring.data.mongodb.database}") String dbName,
        @Value("${signals.mongo.attributes_collection}") String collectionName
    ) {
        return new AttributeDao(mongo, dbName, collectionName);
    }

    @Bean
    AssetsDao assetsDao(
        MongoClient mongo,
        @Value("${spring.data.mongodb.database}") String dbName,
        @Value("${signals.mongo.entities_collection}") String collectionName
    ) {
        return new AssetsDao(mongo, dbName, collectionName);
    }
}
