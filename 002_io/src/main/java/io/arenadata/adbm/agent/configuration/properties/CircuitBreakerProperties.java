/*
 * Binds grpc circuit breaker settings from keys under server.vertx.circuitbreakers.grpc into a
 * nested holder.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component("circuitBreakerProperties")
@ConfigurationProperties(prefix = "server.vertx.circuitbreakers")
public class CircuitBreakerProperties {
    /**
     * Created eagerly, so binding fills an existing object and the getter returns a non-null
     * holder even when no grpc keys are set.
     */
    private Properties grpc = new Properties();

    @Data
    private static class Properties {
        private long timeout;
        private boolean fallbackOnFailure;
        private long resetTimeout;
        private int retryPolicy;
    }
}
