/*
 * Binds the settings under server.vertx.config into a validated Spring bean named vertxProperties,
 * holding the Vert.x pool sizes and a worker execution time limit.
 */
package io.arenadata.adbm.agent.configuration.properties;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;

import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Data
@Component("vertxProperties")
@Validated
@ConfigurationProperties(prefix = "server.vertx.config")
public class VertxProperties {

    @Valid
    private VertxPoolProperties pools;
    /**
     * Read together with maxWorkerExecuteTimeUnit; the defaults give a limit of 90 seconds.
     */
    private long maxWorkerExecuteTime = 90;
    private TimeUnit maxWorkerExecuteTimeUnit = TimeUnit.SECONDS;

    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public static class VertxPoolProperties {
        @Min(1)
        private int eventLoopPoolSize = 8;
        @Min(1)
        private int workerPoolSize = 20;

    }

}
