/*
 * Deploys the handlers of the main operations, taking the instance count, pool size and execute
 * time from the main-action-service group of VerticleProperties.
 */
package io.arenadata.adbm.agent.factory.verticle.impl;

import io.arenadata.adbm.agent.configuration.properties.VerticleProperties;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.Vertx;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Handlers of AgentOperation.MAIN_OPERATIONS.
 */
@Component
public class MainActionServiceVerticleFactory extends AbstractServiceVerticleFactory {
    private final VerticleProperties verticleProperties;

    public MainActionServiceVerticleFactory(Vertx vertx, List<ServiceHandler<?>> handlers, VerticleProperties verticleProperties) {
        super(vertx, handlers, AgentOperation.MAIN_OPERATIONS);
        this.verticleProperties = verticleProperties;
    }

    @Override
    public DeploymentOptions options() {
        // Read on every call, so the values present at deployment time are the ones used.
        var properties = verticleProperties.getMainActionService();
        // The pool name is fixed, so every instance of this verticle shares the one worker pool
        // named main-action-worker-thread.
        return options("main-action-worker-thread", properties.getInstances(), properties.getWorkerPoolSize(), properties.getMaxWorkerExecuteTimeMs());
    }
}
