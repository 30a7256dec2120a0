/*
 * Binds properties under server.vertx.config into Vert.x settings: a cluster response timeout,
 * event-loop and worker pool sizes, and a maximum worker execute time given as a value plus a
 * unit.
 */
package io.arenadata.adbm.core.configuration.properties;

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
    @Min(100)
    private long clusterResponseTimeoutMs;

    /**
     * This has no default and stays null when no pool properties are set; the nested minimums are
     * checked only when it is present.
     */
    @Valid
    private VertxPoolProperties pools;

    /**
     * The value and the unit are read as a pair: 1 with HOURS means one hour.
     */
    private long maxWorkerExecuteTime = 1;
    private TimeUnit maxWorkerExecuteTimeUnit = TimeUnit.HOURS;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class VertxPoolProperties {
        @Min(1)
        private int eventLoopPoolSize = 8;

        @Min(1)
        private int workerPoolSize = 20;
    }
}
