/*
 * Runs the gRPC server and its security runtime as one verticle, orders their startup and
 * shutdown, and reports the outcome through the Vert.x promises.
 */
package io.arenadata.adbm.common.grpc;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Promise;
import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiredArgsConstructor
public class GrpcVerticle extends AbstractVerticle {
    private static final Logger log = LoggerFactory.getLogger(GrpcVerticle.class);

    private final ManagedVertxGrpcServer grpcServer;
    private final GrpcSecurityRuntime securityRuntime;

    @Override
    public void start(Promise<Void> startPromise) {
        // The server starts only after security initialization succeeds, and security start runs
        // only once the server is up. A failure in either asynchronous step skips both success
        // handlers and fails startPromise.
        securityRuntime.initialize()
                .compose(ignored -> grpcServer.start())
                .onSuccess(ignored -> {
                    securityRuntime.start();
                    log.info("ADBM gRPC runtime started");
                })
                .onSuccess(ignored -> startPromise.complete())
                .onFailure(startPromise::fail);
    }

    @Override
    public void stop(Promise<Void> stopPromise) {
        // Security stops synchronously before the server's asynchronous stop begins.
        securityRuntime.stop();
        grpcServer.stop()
                .onSuccess(ignored -> log.info("ADBM gRPC runtime stopped"))
                .onSuccess(ignored -> stopPromise.complete())
                .onFailure(stopPromise::fail);
    }
}
