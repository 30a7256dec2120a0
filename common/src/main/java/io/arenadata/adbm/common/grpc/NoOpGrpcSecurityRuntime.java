/*
 * Implements the security-runtime lifecycle with no work: initialize completes at once with a
 * succeeded future, and start and stop do nothing.
 */
package io.arenadata.adbm.common.grpc;

import io.vertx.core.Future;

/**
 * Used when the TLS material is static or absent: there is nothing to prepare or renew.
 */
public class NoOpGrpcSecurityRuntime implements GrpcSecurityRuntime {
    @Override
    public Future<Void> initialize() {
        return Future.succeededFuture();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
