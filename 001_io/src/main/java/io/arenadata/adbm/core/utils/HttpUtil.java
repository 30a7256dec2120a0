/*
 * Holds the header names of the caller and builds Vert.x HTTP server options, adding TLS from a
 * key store when the SSL properties enable it.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.common.ssl.SslProperties;
import io.arenadata.adbm.common.utils.SslUtils;
import io.vertx.core.http.HttpHeaders;
import io.vertx.core.http.HttpServerOptions;
import io.vertx.core.net.KeyStoreOptions;

/**
 * Headers that name the caller of the HTTP APIs, and the options of their servers.
 */
public final class HttpUtil {
    /**
     * createOptimized prepares each name once as a CharSequence that Vert.x can write without
     * converting it again.
     */
    public static final CharSequence X_ADBM_USER = HttpHeaders.createOptimized("X-ADBM-USER");
    public static final CharSequence X_ADBM_USER_IP_HEADER = HttpHeaders.createOptimized("X-ADBM-USER-IP");
    public static final CharSequence X_ADBM_USER_SESSION_HEADER = HttpHeaders.createOptimized("X-ADBM-USER-SESSION");
    public static final CharSequence X_ADBM_USER_FORWARDED_IP_HEADER = HttpHeaders.createOptimized("X-ADBM-USER-FORWARDED-IP");

    private HttpUtil() {
    }

    /**
     * With server.ssl.enabled the server presents the key store of server.ssl.
     */
    public static HttpServerOptions serverOptions(String host, int port, SslProperties sslProperties) {
        HttpServerOptions options = new HttpServerOptions().setHost(host).setPort(port);
        // With SSL off the options are plain HTTP on host and port. Otherwise the key store's type
        // and path pass through SslUtils first, and its password is used as given.
        if (sslProperties.isEnabled()) {
            options.setSsl(true).setKeyCertOptions(new KeyStoreOptions()
                    .setType(SslUtils.keyStoreType(sslProperties.getKeyStoreType()))
                    .setPath(SslUtils.stripLocationPrefix(sslProperties.getKeyStore()))
                    .setPassword(sslProperties.getKeyStorePassword()));
        }
        return options;
    }
}
