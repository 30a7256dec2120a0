/*
 * Serves the public logical-backup API described by SPEC, on the host and port from
 * LogicalBackupApiProperties. Its routes come only from registrators whose getVerticleClass
 * returns this class, and startup is left entirely to AbstractApiVerticle.
 */
package io.arenadata.adbm.core.verticle.api.pub.logical;

import io.arenadata.adbm.common.ssl.SslProperties;
import io.arenadata.adbm.core.configuration.properties.LogicalBackupApiProperties;
import io.arenadata.adbm.core.verticle.api.AbstractApiVerticle;
import io.arenadata.adbm.core.verticle.api.RouterRegistrator;
import io.vertx.core.Vertx;

import java.util.Collection;

public class LogicalBackupApiVerticle extends AbstractApiVerticle {
    public static final String SPEC = "openapi/logical-backup-public-api.yaml";

    public LogicalBackupApiVerticle(Vertx vertx, LogicalBackupApiProperties properties, SslProperties sslProperties,
                                    Collection<RouterRegistrator> routerRegistrators) {
        super(SPEC, properties.getHost(), properties.getPort(), sslProperties, routerRegistrators);
    }
}
