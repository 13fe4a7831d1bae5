/*
 * Boots the mock server and scans both io.sylania.mocks and io.sylania.signals.mock, so components
 * in either package are registered.
 */
package io.sylania.mocks;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = {"io.sylania.mocks", "io.sylania.signals.mock"})
public class MocksApplication {
    public static void main(String[] args) {
        SpringApplication.run(MocksApplication.class, args);
    }
}
