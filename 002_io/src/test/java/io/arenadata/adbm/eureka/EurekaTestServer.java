/*
 * Starts a standalone Eureka server for tests and returns its application context. url turns that
 * context into the registry address that clients point at.
 */
package io.arenadata.adbm.eureka;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * In-test Eureka server on a free port, set up as stubs/eureka-server; it stands outside the agent's
 * packages so that the agent's component scan doesn't pick it up.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@EnableEurekaServer
public class EurekaTestServer {

    public static ConfigurableApplicationContext start() {
        // Port 0 lets the server take a free port, and spring.config.name makes it read
        // eureka-test-server config files instead of application ones. Registration and fetching
        // are off so the server is not its own client. Self-preservation and the read-only
        // response cache are off so that registrations and removals show at once.
        return new SpringApplicationBuilder(EurekaTestServer.class)
                .properties("server.port=0",
                        "spring.application.name=eureka-test-server",
                        "spring.config.name=eureka-test-server",
                        "eureka.client.register-with-eureka=false",
                        "eureka.client.fetch-registry=false",
                        "eureka.server.enable-self-preservation=false",
                        "eureka.server.use-read-only-response-cache=false")
                .run();
    }

    public static String url(ConfigurableApplicationContext context) {
        // local.server.port holds the port actually bound, and it is set only once the web server
        // has started.
        return "http://localhost:" + context.getEnvironment().getProperty("local.server.port") + "/eureka/";
    }
}
