/*
 * Binds server.vertx.verticle settings into five nested groups, one per verticle kind, each
 * holding an instance count, a worker pool size and a maximum worker execute time in milliseconds.
 * Defaults come from the field initialisers. @Validated on the class and @Valid on each field make
 * Spring check the nested @Min bounds during binding, so an out-of-range value fails binding.
 */
package io.arenadata.adbm.agent.configuration.properties;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Component("verticleProperties")
@Validated
@Data
@ConfigurationProperties(prefix = "server.vertx.verticle")
public class VerticleProperties {
    @Data
    @AllArgsConstructor
    public static class GrpcVerticleProperties {
        @Min(1)
        private int instances;
        @Min(1)
        private int workerPoolSize;
        @Min(60_000)
        private int maxWorkerExecuteTimeMs;
    }

    @Data
    @AllArgsConstructor
    public static class MainActionServiceVerticleProperties {
        @Min(1)
        private int instances;
        @Min(1)
        private int workerPoolSize;
        @Min(60_000)
        private int maxWorkerExecuteTimeMs;
    }

    @Data
    @AllArgsConstructor
    public static class AdditionalActionServiceVerticleProperties {
        @Min(1)
        private int instances;
        @Min(1)
        private int workerPoolSize;
        /**
         * The floor here is 120 000 ms, twice that of the gRPC and main action groups.
         */
        @Min(120_000)
        private int maxWorkerExecuteTimeMs;
    }

    @Data
    @AllArgsConstructor
    public static class ProgressServiceVerticleProperties {
        @Min(1)
        private int instances;
        @Min(1)
        private int workerPoolSize;
        @Min(30_000)
        private int maxWorkerExecuteTimeMs;
    }

    @Data
    @AllArgsConstructor
    public static class ArchivePushServiceVerticleProperties {
        @Min(1)
        private int instances;
        @Min(1)
        private int workerPoolSize;
        @Min(30_000)
        private int maxWorkerExecuteTimeMs;
    }

    @Valid
    private GrpcVerticleProperties grpc = new GrpcVerticleProperties(1,20, 60_000);
    @Valid
    private MainActionServiceVerticleProperties mainActionService = new MainActionServiceVerticleProperties(1, 20, 60_000);
    @Valid
    private AdditionalActionServiceVerticleProperties additionalActionService = new AdditionalActionServiceVerticleProperties(1, 10, 120_000);
    @Valid
    private ProgressServiceVerticleProperties progressService = new ProgressServiceVerticleProperties(1, 10, 30_000);
    /**
     * The archive push default of 90 000 ms sits above its 30 000 ms minimum, while every other
     * group's default time equals its floor.
     */
    @Valid
    private ArchivePushServiceVerticleProperties archivePushService = new ArchivePushServiceVerticleProperties(1, 10, 90_000);
}
