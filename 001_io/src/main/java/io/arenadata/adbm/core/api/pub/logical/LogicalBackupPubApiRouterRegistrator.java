/*
 * Registers for the logical backup API verticle and, while that verticle's router is built,
 * attaches every LogicalBackupPubApiHandler bean to the operation id it reports. Spring injects
 * all handler beans as a list, so a new handler class is exposed once it is a component and the
 * spec defines its operation id.
 */
package io.arenadata.adbm.core.api.pub.logical;

import io.arenadata.adbm.core.configuration.properties.LogicalBackupApiProperties;
import io.arenadata.adbm.core.verticle.api.RouterRegistrator;
import io.arenadata.adbm.core.verticle.api.pub.logical.LogicalBackupApiVerticle;
import io.vertx.core.Verticle;
import io.vertx.core.Vertx;
import io.vertx.ext.auth.properties.PropertyFileAuthentication;
import io.vertx.ext.web.handler.BasicAuthHandler;
import io.vertx.ext.web.handler.BodyHandler;
import io.vertx.ext.web.openapi.RouterBuilder;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Mounts the public API handlers. With a password file set (PropertyFileBasicAuth, entries
 * user.<name>=<password>) every request must carry HTTP Basic credentials of it; without one the
 * API is open (NonAuth).
 */
@Component
@RequiredArgsConstructor
public class LogicalBackupPubApiRouterRegistrator implements RouterRegistrator {
    private final List<LogicalBackupPubApiHandler> handlers;
    private final LogicalBackupApiProperties properties;
    private final Vertx vertx;

    @Override
    public Class<? extends Verticle> getVerticleClass() {
        return LogicalBackupApiVerticle.class;
    }

    @Override
    public void register(RouterBuilder routerBuilder) {
        // A null or blank path, such as "  ", leaves out both root handlers.
        if (properties.getPasswordFile() != null && !properties.getPasswordFile().isBlank()) {
            // The body is read before the credentials are checked asynchronously, or it would be lost.
            routerBuilder.rootHandler(BodyHandler.create());
            routerBuilder.rootHandler(BasicAuthHandler.create(PropertyFileAuthentication.create(vertx, properties.getPasswordFile())));
        }
        // Each handler runs after the root handlers, for requests matched to its operation.
        handlers.forEach(handler -> routerBuilder.operation(handler.getOperationId()).handler(handler));
    }
}
