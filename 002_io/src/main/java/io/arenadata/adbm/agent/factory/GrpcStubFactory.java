/*
 * Creates a Vert.x gRPC stub for the manager service at a given target. It builds a Netty channel
 * with a connect timeout and retry limit from GrpcProperties, then applies TLS or plaintext, then
 * optional compression.
 */
package io.arenadata.adbm.agent.factory;

import ADBM.VertxAdbmManagerServiceGrpc;

import io.arenadata.adbm.agent.configuration.properties.GrpcProperties;
import io.arenadata.adbm.common.grpc.tls.VertxTLSConfigurer;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.grpc.netty.shaded.io.netty.channel.ChannelOption;
import lombok.RequiredArgsConstructor;
import lombok.val;

import java.util.Optional;

import javax.net.ssl.SSLException;

import org.springframework.stereotype.Service;

@RequiredArgsConstructor
@Service
public class GrpcStubFactory {
    private final GrpcProperties grpcProperties;
    /**
     * Spring injects an empty Optional when no TLS configurer bean exists, and the channel is then
     * built as plaintext.
     */
    private final Optional<VertxTLSConfigurer> tlsConfigurer;

    public VertxAdbmManagerServiceGrpc.AdbmManagerServiceVertxStub getManagerStub(String target) throws SSLException {
        val channelBuilder = NettyChannelBuilder
                .forTarget(target)
                .withOption(ChannelOption.CONNECT_TIMEOUT_MILLIS, grpcProperties.getTimeout())
                .maxRetryAttempts(grpcProperties.getRetryCount());

        // Transport security must be set on the builder before build(); without a configurer the
        // channel is unencrypted.
        tlsConfigurer.ifPresentOrElse(
                c -> c.config(channelBuilder),
                channelBuilder::usePlaintext
        );

        VertxAdbmManagerServiceGrpc.AdbmManagerServiceVertxStub stub = VertxAdbmManagerServiceGrpc.newVertxStub(channelBuilder.build());

        // withCompression returns a new stub, so the result has to be reassigned or the setting is
        // lost.
        if (grpcProperties.isGrpcClientCompressionEnabled()) {
            stub = stub.withCompression(grpcProperties.getGrpcClientCompressorName());
        }

        return stub;
    }
}
