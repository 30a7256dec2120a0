/*
 * Serves the binary-backup UI API described by SPEC, on the host and port from
 * BinaryBackupUIApiProperties. Its handlers come from BinaryBackupUiApiRouterRegistrator, which
 * names this class, and startup is left entirely to AbstractApiVerticle.
 */
package io.arenadata.adbm.core.verticle.api.ui.binary;

import io.arenadata.adbm.common.ssl.SslProperties;
import io.arenadata.adbm.core.configuration.properties.BinaryBackupUIApiProperties;
import io.arenadata.adbm.core.verticle.api.AbstractApiVerticle;
import io.arenadata.adbm.core.verticle.api.RouterRegistrator;
import io.vertx.core.Vertx;

import java.util.Collection;

public class BinaryBackupUiApiVerticle extends AbstractApiVerticle {
    public static final String SPEC = "openapi/binary-backup-ui-api.yaml";

    public BinaryBackupUiApiVerticle(Vertx vertx, BinaryBackupUIApiProperties properties, SslProperties sslProperties,
                                     Collection<RouterRegistrator> routerRegistrators) {
        super(SPEC, properties.getHost(), properties.getPort(), sslProperties, routerRegistrators);
    }
}
