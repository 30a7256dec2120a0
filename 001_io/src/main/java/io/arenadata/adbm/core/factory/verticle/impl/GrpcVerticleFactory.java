/*
 * Supplies the verticle that runs the injected managed Vert.x gRPC server under its security
 * runtime. It deploys exactly one instance on a dedicated worker pool, so a single verticle owns
 * that one server.
 */
package io.arenadata.adbm.core.factory.verticle.impl;

import io.arenadata.adbm.common.grpc.GrpcSecurityRuntime;
import io.arenadata.adbm.common.grpc.GrpcVerticle;
import io.arenadata.adbm.common.grpc.ManagedVertxGrpcServer;
import io.arenadata.adbm.core.factory.verticle.VerticleFactory;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.Verticle;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GrpcVerticleFactory implements VerticleFactory {
    private final ManagedVertxGrpcServer grpcServer;
    private final GrpcSecurityRuntime securityRuntime;

    @Override
    public Verticle create() {
        return new GrpcVerticle(grpcServer, securityRuntime);
    }

    @Override
    public DeploymentOptions options() {
        // The instance count is fixed at one instead of read from properties, because only one
        // server object is injected.
        return new DeploymentOptions()
            .setWorkerPoolName("grpc-worker-thread")
            .setInstances(1);
    }
}
