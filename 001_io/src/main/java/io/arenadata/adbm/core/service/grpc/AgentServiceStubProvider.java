/*
 * Gives callers a blocking agent stub over a channel held in a concurrent map, so repeated calls
 * to one target share a connection. resetChannels empties the map and shuts the channels down, and
 * the next apply to any target builds a fresh channel.
 */
package io.arenadata.adbm.core.service.grpc;

import ADBM.AdbmAgentServiceGrpc;
import io.arenadata.adbm.common.grpc.tls.VertxTLSConfigurer;
import io.grpc.ManagedChannel;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Calls agents synchronously over one cached channel per target "host:grpcPort", with TLS when a
 * configurer is present.
 */
@Component
@RequiredArgsConstructor
public class AgentServiceStubProvider implements AgentChannelRegistry {
    private final Optional<VertxTLSConfigurer> tlsConfigurer;
    private final Map<String, ManagedChannel> channels = new ConcurrentHashMap<>();

    public <R> R apply(String target, Function<AdbmAgentServiceGrpc.AdbmAgentServiceBlockingStub, R> call) {
        // computeIfAbsent on a ConcurrentHashMap builds at most one channel per target, even under
        // concurrent calls; the stub itself is new on every call.
        return call.apply(AdbmAgentServiceGrpc.newBlockingStub(channels.computeIfAbsent(target, this::createChannel)));
    }

    @Override
    public void resetChannels() {
        // A channel is shut down only if this call removed it, so two concurrent resets never shut
        // the same channel twice.
        channels.keySet().forEach(target -> Optional.ofNullable(channels.remove(target)).ifPresent(ManagedChannel::shutdown));
    }

    private ManagedChannel createChannel(String target) {
        NettyChannelBuilder builder = NettyChannelBuilder.forTarget(target);
        // Without a configurer, the channel is switched to plaintext explicitly.
        tlsConfigurer.ifPresentOrElse(c -> c.config(builder), builder::usePlaintext);
        return builder.build();
    }
}
