package io.arenadata.adbm.core.verticle.grpc;

import io.arenadata.adbm.common.grpc.GrpcSecurityRuntime;
import io.arenadata.adbm.common.grpc.ManagedVertxGrpcServer;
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
        securityRuntime.initialize()
                .compose(ignored -> grpcServer.start())
                .onSuccess(ignored -> {
                    securityRuntime.start();
                    log.info("ADBM core gRPC runtime started");
                })
                .onSuccess(ignored -> startPromise.complete())
                .onFailure(startPromise::fail);
    }

    @Override
    public void stop(Promise<Void> stopPromise) {
        securityRuntime.stop();
        grpcServer.stop()
                .onSuccess(ignored -> log.info("ADBM core gRPC runtime stopped"))
                .onSuccess(ignored -> stopPromise.complete())
                .onFailure(stopPromise::fail);
    }
}
