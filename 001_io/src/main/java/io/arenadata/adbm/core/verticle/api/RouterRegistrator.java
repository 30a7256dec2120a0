/*
 * Implementations are gathered as a whole and handed to every API verticle, which keeps those
 * whose getVerticleClass matches it before calling register.
 */
package io.arenadata.adbm.core.verticle.api;

import io.vertx.core.Verticle;
import io.vertx.ext.web.openapi.RouterBuilder;

/**
 * Mounts handlers on the operations of one HTTP API. Every API verticle gets all registrators and
 * runs those whose verticle class is its own.
 */
public interface RouterRegistrator {

    Class<? extends Verticle> getVerticleClass();

    void register(RouterBuilder routerBuilder);
}
