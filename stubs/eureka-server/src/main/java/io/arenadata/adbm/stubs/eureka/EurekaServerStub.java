// Stand-in: a plain Eureka server (the real one from spring-cloud-netflix) where core, agent and
// cli register and look each other up. Not part of the product.
package io.arenadata.adbm.stubs.eureka;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;

@SpringBootApplication
@EnableEurekaServer
public class EurekaServerStub {
    public static void main(String[] args) {
        SpringApplication.run(EurekaServerStub.class, args);
    }
}
