/*
 * Spring component that supplies the HTTP verticle serving the binary-backup UI API, together with
 * its deployment options. create builds a new BinaryBackupUiApiVerticle on each call from the
 * shared Vertx instance, the API and SSL properties, and the injected route registrators. options
 * assigns a named worker pool and takes the instance count from the HTTP verticle properties.
 */
package io.arenadata.adbm.core.factory.verticle.impl;

import io.arenadata.adbm.common.ssl.SslProperties;
import io.arenadata.adbm.core.configuration.properties.BinaryBackupUIApiProperties;
import io.arenadata.adbm.core.configuration.properties.VerticleProperties;
import io.arenadata.adbm.core.factory.verticle.VerticleFactory;
import io.arenadata.adbm.core.verticle.api.RouterRegistrator;
import io.arenadata.adbm.core.verticle.api.ui.binary.BinaryBackupUiApiVerticle;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.Verticle;
import io.vertx.core.Vertx;

import java.util.Collection;

import org.springframework.stereotype.Component;

@Component
public class BinaryBackupUiApiVerticleFactory implements VerticleFactory {

    private final VerticleProperties verticleProperties;
    private final BinaryBackupUIApiProperties apiProperties;
    private final SslProperties sslProperties;
    private final Vertx vertx;
    /**
     * Spring injects every RouterRegistrator bean as this collection, and the same collection is
     * passed to each verticle this factory creates.
     */
    private final Collection<RouterRegistrator> routerRegistrators;

    public BinaryBackupUiApiVerticleFactory(VerticleProperties verticleProperties,
                                            BinaryBackupUIApiProperties apiProperties,
                                            SslProperties sslProperties,
                                            Vertx vertx,
                                            Collection<RouterRegistrator> routerRegistrators) {
        this.verticleProperties = verticleProperties;
        this.apiProperties = apiProperties;
        this.sslProperties = sslProperties;
        this.vertx = vertx;
        this.routerRegistrators = routerRegistrators;
    }

    @Override
    public Verticle create() {
        // Each call returns a new verticle. The factory keeps no state beyond its injected
        // dependencies.
        return new BinaryBackupUiApiVerticle(vertx, apiProperties, sslProperties, routerRegistrators);
    }

    @Override
    public DeploymentOptions options() {
        // The instance count comes from the shared HTTP verticle settings, the same value the
        // logical-backup API factory reads.
        return new DeploymentOptions()
            .setWorkerPoolName("binary-backup-private-api-worker-thread")
            .setInstances(verticleProperties.getHttp().getInstances());
    }

}
