/*
 * Single-method factory that hands callers a VertxServer, leaving starting and stopping it to
 * them.
 */
package io.arenadata.adbm.common.grpc;

import io.vertx.grpc.VertxServer;

/**
 * Builds a new, not yet started gRPC server with the services and TLS settings of the moment.
 */
public interface VertxGrpcServerFactory {
    VertxServer create();
}
