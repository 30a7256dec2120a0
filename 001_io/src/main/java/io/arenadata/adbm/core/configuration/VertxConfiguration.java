/*
 * Builds the application's primary Vert.x instance and, once Spring reports the application ready,
 * deploys one verticle per VerticleFactory bean. The bean method takes the event loop and worker
 * pool sizes and the worker execute time limit from VertxProperties. The listener then fetches
 * that Vertx and every factory from the context, starts all deployments at once and joins their
 * futures.
 */
package io.arenadata.adbm.core.configuration;

import io.arenadata.adbm.core.configuration.properties.VertxProperties;
import io.arenadata.adbm.core.factory.verticle.VerticleFactory;
import io.vertx.core.CompositeFuture;
import io.vertx.core.Vertx;
import io.vertx.core.VertxOptions;

import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
public class VertxConfiguration implements ApplicationListener<ApplicationReadyEvent> {
    private static final Logger log = LoggerFactory.getLogger(VertxConfiguration.class);

    @Bean("coreVertx")
    @Primary
    public Vertx vertx(@Qualifier("vertxProperties") VertxProperties vertxProperties) {
        VertxOptions vertxOptions = new VertxOptions()
                .setEventLoopPoolSize(vertxProperties.getPools().getEventLoopPoolSize())
                .setWorkerPoolSize(vertxProperties.getPools().getWorkerPoolSize())
                .setMaxWorkerExecuteTime(vertxProperties.getMaxWorkerExecuteTime())
                .setMaxWorkerExecuteTimeUnit(vertxProperties.getMaxWorkerExecuteTimeUnit())
                .setPreferNativeTransport(true);
        return Vertx.vertx(vertxOptions);
    }

    /**
     * Deploys every verticle factory; if one fails, the application closes.
     */
    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
        // getBean(Vertx.class) resolves to the @Primary bean above when more than one Vertx
        // exists.
        Vertx vertx = applicationReadyEvent.getApplicationContext().getBean(Vertx.class);
        Map<String, VerticleFactory> factories = applicationReadyEvent.getApplicationContext().getBeansOfType(VerticleFactory.class);
        // join, unlike all, waits until every deployment has completed before failing, so one
        // failure still lets the others finish before the context closes.
        CompositeFuture.join(factories.entrySet().stream()
                        .map(e -> {
                            log.info("Deploying verticle [{}]", e.getKey());
                            // Each factory supplies its own verticle instance and deployment
                            // options; the bean name is used only for the log.
                            return vertx.deployVerticle(e.getValue().create(), e.getValue().options());
                        })
                        .collect(Collectors.toList()))
                .onSuccess(result -> log.info("Verticles deployed successfully"))
                .onFailure(fail -> {
                    log.error("Failed to deploy verticles", fail);
                    // Shuts down the Spring context rather than leaving the application running
                    // with part of its verticles.
                    applicationReadyEvent.getApplicationContext().close();
                });
    }
}
