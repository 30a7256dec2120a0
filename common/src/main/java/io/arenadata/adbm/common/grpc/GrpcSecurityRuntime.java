/*
 * Splits the security lifecycle into an asynchronous setup that returns a Vert.x Future and
 * synchronous start and stop calls.
 */
package io.arenadata.adbm.common.grpc;

import io.vertx.core.Future;

/**
 * The security part of a gRPC runtime: initialize() prepares the TLS material before the server
 * starts, start() runs once the server is up (e.g. certificate renewal), stop() ends it.
 */
public interface GrpcSecurityRuntime {
    Future<Void> initialize();

    void start();

    void stop();
}
