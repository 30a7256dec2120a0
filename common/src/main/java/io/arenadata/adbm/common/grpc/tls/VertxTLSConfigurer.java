/*
 * Two overloads of config apply one TLS policy, either to a Vert.x gRPC server builder or to a
 * Netty client channel builder, before either is built.
 */
package io.arenadata.adbm.common.grpc.tls;

import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.vertx.grpc.VertxServerBuilder;

/**
 * Applies TLS to the gRPC server of a program and to its client channels.
 */
public interface VertxTLSConfigurer {
    void config(VertxServerBuilder serverBuilder);

    void config(NettyChannelBuilder channelBuilder);
}
