/*
 * Creates the core Vert.x instance and the gRPC circuit breaker. Once Spring reports the
 * application ready, it clears the RocksDB cache, deploys one verticle per VerticleFactory bean
 * and, only if every deployment succeeds, replays cached gRPC messages. A failed deployment closes
 * the whole Spring context.
 */
package io.arenadata.adbm.agent.configuration;

import io.arenadata.adbm.agent.configuration.codec.ProtobufMessageCodec;
import io.arenadata.adbm.agent.configuration.properties.CircuitBreakerProperties;
import io.arenadata.adbm.agent.configuration.properties.VertxProperties;
import io.arenadata.adbm.agent.factory.verticle.VerticleFactory;
import io.arenadata.adbm.agent.grpc.VertxGrpcAdbmAgentService;
import io.arenadata.adbm.agent.service.cache.RocksDbCleanupService;
import io.vertx.circuitbreaker.CircuitBreaker;
import io.vertx.circuitbreaker.CircuitBreakerOptions;
import io.vertx.circuitbreaker.RetryPolicy;
import io.vertx.core.CompositeFuture;
import io.vertx.core.Vertx;
import io.vertx.core.VertxOptions;
import io.vertx.core.json.JsonObject;

import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;

@Configuration
public class VertxConfiguration implements ApplicationListener<ApplicationReadyEvent> {
    private static final Logger log = LoggerFactory.getLogger(VertxConfiguration.class);

    /**
     * Created only when no other Vertx bean exists. Native transport is only preferred: Vert.x
     * falls back to the JDK transport when it is unavailable, and the ready handler logs which one
     * was used.
     */
    @Bean("coreVertx")
    @Primary
    @ConditionalOnMissingBean(Vertx.class)
    public Vertx vertx(@Qualifier("vertxProperties") VertxProperties vertxProperties) {
        VertxOptions vertxOptions = new VertxOptions()
                .setEventLoopPoolSize(vertxProperties.getPools().getEventLoopPoolSize())
                .setWorkerPoolSize(vertxProperties.getPools().getWorkerPoolSize())
                .setMaxWorkerExecuteTime(vertxProperties.getMaxWorkerExecuteTime())
                .setMaxWorkerExecuteTimeUnit(vertxProperties.getMaxWorkerExecuteTimeUnit())
                .setPreferNativeTransport(true);
        Vertx vertx = Vertx.vertx(vertxOptions);
        // The protobuf codec is registered before the instance is returned, so no bean or verticle
        // receives an event bus that lacks it.
        ProtobufMessageCodec.register(vertx.eventBus());
        return vertx;
    }

    @Bean("grpcCircuitBreaker")
    @DependsOn("coreVertx")
    public CircuitBreaker circuitBreaker(@Qualifier("coreVertx") Vertx vertx,
                                         @Qualifier("circuitBreakerProperties") CircuitBreakerProperties circuitBreakerProperties) {
        // The options start from the grpc property map converted to JSON. Both limits are then
        // forced to Integer.MAX_VALUE, overriding any configured values, so failure counting
        // practically never opens the breaker and calls keep retrying.
        CircuitBreakerOptions options = new CircuitBreakerOptions(JsonObject.mapFrom(circuitBreakerProperties.getGrpc()));
        options.setMaxFailures(Integer.MAX_VALUE);
        options.setMaxRetries(Integer.MAX_VALUE);
        // The retry delay comes from the retryPolicy key of the same property map and is applied
        // as a constant delay between retries. If the key is missing, getLong yields null, and
        // unboxing it fails while this bean is created.
        RetryPolicy retryPolicy = RetryPolicy.
                constantDelay(
                        JsonObject.mapFrom(circuitBreakerProperties.getGrpc()).getLong("retryPolicy"));
        return CircuitBreaker.create("grpcCircuitBreaker",
                        vertx,
                        new CircuitBreakerOptions(options))
                .openHandler(handler -> log.info("Open circuit breaker"))
                .halfOpenHandler(handler -> log.info("Half open circuit breaker"))
                .closeHandler(handler -> log.info("Close circuit breaker"))
                .retryPolicy(retryPolicy);
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
        Vertx vertx = applicationReadyEvent.getApplicationContext().getBean(Vertx.class);
        VertxGrpcAdbmAgentService grpcAdbmAgentService = applicationReadyEvent.getApplicationContext().getBean(VertxGrpcAdbmAgentService.class);
        RocksDbCleanupService rocksDbCleanupService = applicationReadyEvent.getApplicationContext().getBean(RocksDbCleanupService.class);
        rocksDbCleanupService.cleanup();
        log.info("Running with native: " + vertx.isNativeTransportEnabled());
        // Keys are bean names and are used only in the log lines.
        Map<String, VerticleFactory> factories = applicationReadyEvent.getApplicationContext().getBeansOfType(VerticleFactory.class);
        log.debug("Verticle factories to deploy: {}", factories.keySet());
        // join, unlike all, waits for every deployment to settle even after one fails. The failure
        // handler therefore closes the context only once no deployment is still in flight.
        CompositeFuture.join(factories.entrySet().stream()
                        .map(e -> {
                            VerticleFactory verticleFactory = e.getValue();
                            log.info("Deploying verticle [{}]", e.getKey());
                            return vertx.deployVerticle(verticleFactory.create(), verticleFactory.options());
                        })
                        .collect(Collectors.toList()))
                .onSuccess(result -> {
                    log.info("Verticles deployed successfully");
                    // Cached messages are replayed only after all verticles are deployed.
                    grpcAdbmAgentService.processCachedMessages();
                })
                .onFailure(fail -> {
                    log.error("Failed to deploy verticles", fail);
                    applicationReadyEvent.getApplicationContext().close();
                });
    }
}
