/*
 * Base for factories that take, from all ServiceHandler beans, those whose operation is in a given
 * set and run them in one ServiceVerticle on a named worker pool. Subclasses pass the set to the
 * constructor and implement options() by calling the protected helper with their pool name and
 * sizes.
 */
package io.arenadata.adbm.agent.factory.verticle.impl;

import io.arenadata.adbm.agent.factory.verticle.VerticleFactory;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.verticle.ServiceVerticle;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.ThreadingModel;
import io.vertx.core.Verticle;
import io.vertx.core.Vertx;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Deploys the handlers of one operation group as worker verticles with their own worker pool.
 */
public abstract class AbstractServiceVerticleFactory implements VerticleFactory {
    private final Vertx vertx;
    private final Collection<ServiceHandler<Serializable>> handlers;

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected AbstractServiceVerticleFactory(Vertx vertx, List<ServiceHandler<?>> handlers, Set<AgentOperation> operations) {
        this.vertx = vertx;
        // Filtering happens once, at construction. The cast widens the handler type to
        // Serializable so one ServiceVerticle can hold handlers of different body types. A handler
        // whose operation is in no set is deployed by none of these factories.
        this.handlers = (Collection) handlers.stream()
                .filter(handler -> operations.contains(handler.getOperation()))
                .collect(Collectors.toList());
    }

    @Override
    public Verticle create() {
        // Every created verticle shares the same handler collection.
        return new ServiceVerticle<>(vertx, handlers);
    }

    protected DeploymentOptions options(String workerPoolName, int instances, int workerPoolSize, int maxWorkerExecuteTimeMs) {
        // WORKER threading runs the handlers off the event loop. The max execute time, given in
        // ms, is how long a worker may run before Vert.x reports it as blocked.
        return new DeploymentOptions()
                .setThreadingModel(ThreadingModel.WORKER)
                .setWorkerPoolName(workerPoolName)
                .setWorkerPoolSize(workerPoolSize)
                .setMaxWorkerExecuteTime(maxWorkerExecuteTimeMs)
                .setMaxWorkerExecuteTimeUnit(TimeUnit.MILLISECONDS)
                .setInstances(instances);
    }
}
