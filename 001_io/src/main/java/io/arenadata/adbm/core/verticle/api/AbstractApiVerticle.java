/*
 * Base class for the Vert.x verticles that each serve one OpenAPI-described HTTP API. A subclass
 * only supplies the spec path, the address, the TLS settings and the full list of registrators.
 * start loads the spec, lets the registrators for this verticle bind their handlers, adds the
 * shared failure handler and starts the server.
 */
package io.arenadata.adbm.core.verticle.api;

import io.arenadata.adbm.common.ssl.SslProperties;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.core.AbstractVerticle;
import io.vertx.core.Promise;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.openapi.RouterBuilder;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

/**
 * An HTTP API built from its OpenAPI spec: the registrators of this verticle mount their handlers
 * by operationId, failures get ApiFailureHandler.
 */
@Slf4j
public abstract class AbstractApiVerticle extends AbstractVerticle {
    private final String spec;
    private final String host;
    private final int port;
    private final SslProperties sslProperties;
    private final Collection<RouterRegistrator> routerRegistrators;

    protected AbstractApiVerticle(String spec, String host, int port, SslProperties sslProperties,
                                  Collection<RouterRegistrator> routerRegistrators) {
        this.spec = spec;
        this.host = host;
        this.port = port;
        this.sslProperties = sslProperties;
        this.routerRegistrators = routerRegistrators;
    }

    @Override
    public void start(Promise<Void> startPromise) {
        // Every step is chained asynchronously, so a spec that fails to load or a port that cannot
        // be bound fails startPromise, and with it the deployment.
        RouterBuilder.create(vertx, spec)
                .compose(routerBuilder -> {
                    // Exact class comparison: each subclass runs only the registrators naming it,
                    // and a registrator naming a superclass is never run.
                    routerRegistrators.stream()
                            .filter(registrator -> registrator.getVerticleClass() == getClass())
                            .forEach(registrator -> registrator.register(routerBuilder));
                    // Handlers must be attached before createRouter, which builds the routes from
                    // the builder's state at that moment.
                    Router router = routerBuilder.createRouter();
                    // Attached to every route, so spec validation errors and failures from any
                    // handler all get the same JSON answer.
                    router.route().failureHandler(new ApiFailureHandler());
                    // The log line uses actualPort, which reports the port actually bound even
                    // when 0 was configured.
                    return vertx.createHttpServer(HttpUtil.serverOptions(host, port, sslProperties))
                            .requestHandler(router)
                            .listen();
                })
                .onSuccess(server -> log.info("{} serves {} on port {}", getClass().getSimpleName(), spec, server.actualPort()))
                .<Void>mapEmpty()
                .onComplete(startPromise);
    }
}
