/*
 * Creates, but does not start, the Vert.x gRPC server. create binds the configured host and port
 * on the given Vert.x instance, registers the VertxGrpcAdbmAgentService, then adds TLS and Netty
 * tuning before build. Nothing is cached, so every create returns a new server, and the caller
 * owns starting and closing it. Netty settings are copied one property at a time from
 * GrpcProperties onto the underlying NettyServerBuilder.
 */
package io.arenadata.adbm.core.service.grpc;

import io.arenadata.adbm.core.configuration.properties.GrpcProperties;
import io.arenadata.adbm.core.service.grpc.impl.VertxGrpcAdbmAgentService;
import io.arenadata.adbm.common.grpc.VertxGrpcServerFactory;
import io.arenadata.adbm.common.grpc.tls.VertxTLSConfigurer;
import io.grpc.netty.NettyServerBuilder;
import io.vertx.core.Vertx;
import io.vertx.grpc.VertxServer;
import io.vertx.grpc.VertxServerBuilder;
import lombok.val;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * Builds the core's Vert.x gRPC server, which serves the manager service that agents call back, on
 * the configured host and port, with optional TLS and Netty tuning.
 */
public class CoreVertxGrpcServerFactory implements VertxGrpcServerFactory {
    private final Vertx grpcVertx;
    private final GrpcProperties grpcProperties;
    private final VertxGrpcAdbmAgentService grpcService;
    private final Optional<VertxTLSConfigurer> tlsConfigurer;

    @Override
    public VertxServer create() {
        val builder = VertxServerBuilder.forAddress(grpcVertx, grpcProperties.getHost(), grpcProperties.getPort())
                .addService(grpcService);
        // TLS is applied to the builder before build(); without a configurer no TLS setup is done
        // here.
        tlsConfigurer.ifPresent(c -> c.config(builder));
        // The whole Netty section may be absent, leaving the builder's defaults in place.
        Optional.ofNullable(grpcProperties.getNettyServerProperties())
                .ifPresent(properties -> setNettyServerBuilder(properties, builder.nettyBuilder()));
        return builder.build();
    }

    /**
     * Each property is applied only when non-null, so unset values keep the builder default. All
     * durations are in milliseconds.
     */
    private void setNettyServerBuilder(GrpcProperties.NettyServerProperties nettyServerProperties,
                                       NettyServerBuilder builder) {
        // In grpc-java the later of these two calls wins: flowControlWindow turns automatic window
        // tuning off and initialFlowControlWindow turns it on. With both set, tuning stays on and
        // starts from the initial value.
        Optional.ofNullable(nettyServerProperties.getFlowControlWindow()).ifPresent(builder::flowControlWindow);
        Optional.ofNullable(nettyServerProperties.getInitialFlowControlWindow()).ifPresent(builder::initialFlowControlWindow);
        // Caps how many streams one connection may have open at once; further calls wait until one
        // closes.
        Optional.ofNullable(nettyServerProperties.getMaxConcurrentCallsPerConnection()).ifPresent(builder::maxConcurrentCallsPerConnection);
        // For example, keepAliveTime 30000 with keepAliveTimeout 10000 pings an idle client after
        // 30 s and drops the connection if no ack arrives within 10 s.
        Optional.ofNullable(nettyServerProperties.getKeepAliveTime()).ifPresent(value -> builder.keepAliveTime(value, TimeUnit.MILLISECONDS));
        Optional.ofNullable(nettyServerProperties.getKeepAliveTimeout()).ifPresent(value -> builder.keepAliveTimeout(value, TimeUnit.MILLISECONDS));
        // permitKeepAliveTime is the shortest ping interval the server tolerates from clients, and
        // more frequent pings get the connection closed. permitKeepAliveWithoutCalls decides
        // whether pings are allowed at all while no call is open.
        Optional.ofNullable(nettyServerProperties.getPermitKeepAliveTime()).ifPresent(value -> builder.permitKeepAliveTime(value, TimeUnit.MILLISECONDS));
        Optional.ofNullable(nettyServerProperties.getPermitKeepAliveWithoutCalls()).ifPresent(builder::permitKeepAliveWithoutCalls);
        // maxConnectionAge starts a graceful close of connections older than it, and the grace
        // period then bounds how long running calls may still finish.
        Optional.ofNullable(nettyServerProperties.getMaxConnectionAge()).ifPresent(value -> builder.maxConnectionAge(value, TimeUnit.MILLISECONDS));
        Optional.ofNullable(nettyServerProperties.getMaxConnectionAgeGrace()).ifPresent(value -> builder.maxConnectionAgeGrace(value, TimeUnit.MILLISECONDS));
        // Unlike the other durations, this value is narrowed to int before being passed.
        Optional.ofNullable(nettyServerProperties.getMaxConnectionIdle()).ifPresent(value -> builder.maxConnectionIdle(value.intValue(), TimeUnit.MILLISECONDS));
        // Sizes are in bytes; an inbound message over the limit is rejected rather than read.
        Optional.ofNullable(nettyServerProperties.getMaxInboundMessageSize()).ifPresent(builder::maxInboundMessageSize);
        Optional.ofNullable(nettyServerProperties.getMaxInboundMetadataSize()).ifPresent(builder::maxInboundMetadataSize);
    }

    public CoreVertxGrpcServerFactory(final Vertx grpcVertx,
                                       final GrpcProperties grpcProperties,
                                       final VertxGrpcAdbmAgentService grpcService,
                                       final Optional<VertxTLSConfigurer> tlsConfigurer) {
        this.grpcVertx = grpcVertx;
        this.grpcProperties = grpcProperties;
        this.grpcService = grpcService;
        this.tlsConfigurer = tlsConfigurer;
    }
}
