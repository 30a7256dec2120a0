/*
 * Binds properties under server.vertx.verticle into HTTP and operation verticle settings. Each
 * defaults to one instance, and @Valid cascades validation so an instance count below 1 fails
 * binding.
 */
package io.arenadata.adbm.core.configuration.properties;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Data
@Component("verticleProperties")
@Validated
@ConfigurationProperties(prefix = "server.vertx.verticle")
public class VerticleProperties {
    @Valid
    private HttpVerticleProperties http = new HttpVerticleProperties(1);

    @Valid
    private OperationVerticleProperties operation = new OperationVerticleProperties(1, 1);

    @Data
    @AllArgsConstructor
    public static class HttpVerticleProperties {
        @Min(1)
        private int instances;
    }

    @Data
    @AllArgsConstructor
    public static class OperationVerticleProperties {
        @Min(1)
        private int instances;
        private int workerPoolSize;
    }
}
