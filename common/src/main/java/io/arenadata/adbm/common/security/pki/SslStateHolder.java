/*
 * Shares one SslState between the rotation service, which sets it, and the gRPC server and channel
 * builders, which read it when they are configured. Each config call copies the state at that
 * moment, so a later set() reaches only servers and channels built afterwards. That is why the
 * rotation service restarts the server and resets the channels after every change.
 */
package io.arenadata.adbm.common.security.pki;

import io.arenadata.adbm.common.grpc.tls.VertxTLSConfigurer;
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.ClientAuth;
import io.vertx.core.net.PemKeyCertOptions;
import io.vertx.core.net.PemTrustOptions;
import io.vertx.grpc.VertxServerBuilder;

import java.io.ByteArrayInputStream;
import java.io.UncheckedIOException;

import javax.net.ssl.SSLException;

/**
 * Holds the current Vault-issued TLS state and applies it: servers present the certificate,
 * require client certificates from the same CA and reject revoked ones; clients present the
 * certificate and trust the CA. Builders configured before the first state is set fail.
 */
public class SslStateHolder implements VertxTLSConfigurer {
    /**
     * Volatile so that builders on any thread see the newest state without locking.
     */
    private volatile SslState state;

    /**
     * Throws until the first set(), which is why the rotation service's initialize() must finish
     * before any builder is configured.
     */
    public SslState get() {
        SslState current = state;
        if (current == null) {
            throw new IllegalStateException("Vault PKI certificate is not issued yet");
        }
        return current;
    }

    public void set(SslState state) {
        this.state = state;
    }

    @Override
    public void config(VertxServerBuilder serverBuilder) {
        // Read once so that the key, chain, trust and CRL below all come from the same snapshot.
        SslState current = get();
        serverBuilder.useSsl(options -> {
            options.setSsl(true)
                    .setUseAlpn(true)
                    .setKeyCertOptions(new PemKeyCertOptions()
                            .addCertValue(current.certificateChain())
                            .addKeyValue(current.privateKey()))
                    .setTrustOptions(new PemTrustOptions().addCertValue(current.trustedCertificates()))
                    .setClientAuth(ClientAuth.REQUIRED);
            // An empty CRL is skipped rather than added as an empty value.
            if (current.crl().length() > 0) {
                options.addCrlValue(current.crl());
            }
        });
    }

    @Override
    public void config(NettyChannelBuilder channelBuilder) {
        SslState current = get();
        try {
            // The client presents the same chain and key as the server and trusts only the CA
            // chain; no CRL is applied on this side.
            channelBuilder.sslContext(GrpcSslContexts.forClient()
                            .keyManager(stream(current.certificateChain()), stream(current.privateKey()))
                            .trustManager(stream(current.trustedCertificates()))
                            .build())
                    .useTransportSecurity();
        } catch (SSLException e) {
            // SSLException is an IOException, so it is rethrown unchecked to fit the void
            // interface method.
            throw new UncheckedIOException(e);
        }
    }

    private static ByteArrayInputStream stream(Buffer buffer) {
        // Each call gives a fresh stream positioned at the start, so each buffer can be handed to
        // the builder independently.
        return new ByteArrayInputStream(buffer.getBytes());
    }
}
