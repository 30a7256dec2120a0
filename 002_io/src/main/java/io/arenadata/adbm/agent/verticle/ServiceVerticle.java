/*
 * Registers every supplied ServiceHandler through HandlerRegisterUtil when the verticle starts,
 * and logs each handler's operation at debug level.
 */
package io.arenadata.adbm.agent.verticle;

import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.utils.HandlerRegisterUtil;
import io.vertx.core.AbstractVerticle;
import io.vertx.core.Vertx;

import java.io.Serializable;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceVerticle<T extends Serializable> extends AbstractVerticle {
    private static final Logger log = LoggerFactory.getLogger(ServiceVerticle.class);

    private final Vertx serviceVertx;
    private final Collection<ServiceHandler<T>> handlers;

    public ServiceVerticle(Vertx serviceVertx, Collection<ServiceHandler<T>> handlers) {
        this.serviceVertx = serviceVertx;
        this.handlers = handlers;
    }

    @Override
    public void start() {
        // Registration uses the Vertx passed to the constructor, not the vertx field that Vert.x
        // sets on deployment.
        register(serviceVertx);
    }

    /**
     * Can also be called directly with another Vertx instance; handlers are registered in the
     * collection's iteration order.
     */
    public void register(Vertx vertx) {
        handlers.forEach(handler -> {
            HandlerRegisterUtil.registerServiceHandler(vertx, handler);
            log.debug("ServiceHandler [{}] registered", handler.getOperation());
        });
    }
}
