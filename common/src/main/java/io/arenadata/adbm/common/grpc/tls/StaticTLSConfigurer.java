/*
 * Turns one SslProperties object into TLS settings for both ends of gRPC: server options on a
 * Vert.x builder, and a Netty SslContext on a client channel builder. Both paths read the same key
 * store, optional trust store, protocol and cipher list, so one change to SslProperties affects
 * server and client alike. Store types are resolved through SslUtils. Server paths have their
 * location prefix stripped before Vert.x sees them, while the client hands the raw locations to
 * the SslUtils factory methods.
 */
package io.arenadata.adbm.common.grpc.tls;

import io.arenadata.adbm.common.ssl.SslProperties;
import io.arenadata.adbm.common.utils.SslUtils;
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.grpc.netty.shaded.io.netty.handler.ssl.SslContextBuilder;
import io.vertx.core.http.ClientAuth;
import io.vertx.core.net.KeyStoreOptions;
import io.vertx.grpc.VertxServerBuilder;

import java.io.UncheckedIOException;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLException;

/**
 * TLS from the key and trust stores of {@link SslProperties}: the server presents the key store
 * and checks clients against the trust store as client-auth says; a client presents the same key
 * store and trusts the servers in the trust store.
 */
public class StaticTLSConfigurer implements VertxTLSConfigurer {
    private final SslProperties sslProperties;

    public StaticTLSConfigurer(SslProperties sslProperties) {
        this.sslProperties = sslProperties;
    }

    @Override
    public void config(VertxServerBuilder serverBuilder) {
        serverBuilder.useSsl(options -> {
            options.setSsl(true)
                    .setUseAlpn(true)
                    .setKeyCertOptions(new KeyStoreOptions()
                            .setType(SslUtils.keyStoreType(sslProperties.getKeyStoreType()))
                            .setPath(SslUtils.stripLocationPrefix(sslProperties.getKeyStore()))
                            .setPassword(sslProperties.getKeyStorePassword()));
            // Without a trust store, the trust options stay unset.
            if (sslProperties.getTrustStore() != null) {
                options.setTrustOptions(new KeyStoreOptions()
                        .setType(SslUtils.keyStoreType(sslProperties.getTrustStoreType()))
                        .setPath(SslUtils.stripLocationPrefix(sslProperties.getTrustStore()))
                        .setPassword(sslProperties.getTrustStorePassword()));
            }
            // The Netty client-auth value parsed by SslUtils is mapped to the Vert.x enum; for
            // example, OPTIONAL becomes REQUEST.
            options.setClientAuth(toVertxClientAuth(SslUtils.getClientAuth(sslProperties.getClientAuth())));
            // Only one protocol can be enabled this way; null leaves the options' default
            // protocols.
            if (sslProperties.getProtocol() != null) {
                options.setEnabledSecureTransportProtocols(Set.of(sslProperties.getProtocol()));
            }
            // Suites are added one at a time to whatever the options already enable.
            if (hasCiphers()) {
                sslProperties.getCiphers().forEach(options::addEnabledCipherSuite);
            }
        });
    }

    @Override
    public void config(NettyChannelBuilder channelBuilder) {
        try {
            // The client presents the key store from the same properties as the server, so one
            // configuration serves both sides of mutual TLS.
            SslContextBuilder sslContextBuilder = GrpcSslContexts.forClient()
                    .keyManager(SslUtils.getKeyManagerFactory(sslProperties.getKeyStoreType(),
                            sslProperties.getKeyStore(), sslProperties.getKeyStorePassword()));
            // With no trust store, the builder keeps its default trust.
            if (sslProperties.getTrustStore() != null) {
                sslContextBuilder.trustManager(SslUtils.getTrustManagerFactory(sslProperties.getTrustStoreType(),
                        sslProperties.getTrustStore(), sslProperties.getTrustStorePassword()));
            }
            if (sslProperties.getProtocol() != null) {
                sslContextBuilder.protocols(sslProperties.getProtocol());
            }
            if (hasCiphers()) {
                sslContextBuilder.ciphers(sslProperties.getCiphers());
            }
            // useTransportSecurity switches the channel from plaintext to TLS using the built
            // context; build() is where SSLException can arise.
            channelBuilder.sslContext(sslContextBuilder.build()).useTransportSecurity();
        } catch (SSLException e) {
            // SSLException is checked, and wrapping it lets the interface method stay without a
            // throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Exhaustive switch over the three Netty values. Vert.x calls the optional case REQUEST, hence
     * OPTIONAL maps to it.
     */
    private static ClientAuth toVertxClientAuth(io.netty.handler.ssl.ClientAuth clientAuth) {
        return switch (clientAuth) {
            case NONE -> ClientAuth.NONE;
            case OPTIONAL -> ClientAuth.REQUEST;
            case REQUIRE -> ClientAuth.REQUIRED;
        };
    }

    /**
     * Treats null, an empty list, or a blank first entry as "no ciphers". For example, [""] counts
     * as empty, while ["", "X"] counts as set, because only the first entry is checked.
     */
    private boolean hasCiphers() {
        List<String> ciphers = sslProperties.getCiphers();
        return ciphers != null && !ciphers.isEmpty() && !ciphers.get(0).isBlank();
    }
}
