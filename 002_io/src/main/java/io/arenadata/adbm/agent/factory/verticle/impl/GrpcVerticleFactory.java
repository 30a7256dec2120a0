/*
 * Supplies the verticle that runs the agent's gRPC server. create() wraps the injected
 * ManagedVertxGrpcServer and GrpcSecurityRuntime beans, and options() sizes its worker pool from
 * the grpc group of VerticleProperties.
 */
package io.arenadata.adbm.agent.factory.verticle.impl;

import io.arenadata.adbm.agent.configuration.properties.VerticleProperties;
import io.arenadata.adbm.agent.factory.verticle.VerticleFactory;
import io.arenadata.adbm.common.grpc.GrpcSecurityRuntime;
import io.arenadata.adbm.common.grpc.GrpcVerticle;
import io.arenadata.adbm.common.grpc.ManagedVertxGrpcServer;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.Verticle;

import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Wraps the single managed gRPC server and its security runtime in a verticle.
 */
@Component
@RequiredArgsConstructor
public class GrpcVerticleFactory implements VerticleFactory {
    private final ManagedVertxGrpcServer grpcServer;
    private final GrpcSecurityRuntime securityRuntime;
    private final VerticleProperties verticleProperties;

    @Override
    public Verticle create() {
        // A new GrpcVerticle is made on every call, but it always wraps the same two beans.
        return new GrpcVerticle(grpcServer, securityRuntime);
    }

    @Override
    public DeploymentOptions options() {
        // Exactly one instance, because every verticle created here would share the same
        // ManagedVertxGrpcServer.
        VerticleProperties.GrpcVerticleProperties properties = verticleProperties.getGrpc();
        return new DeploymentOptions()
                .setWorkerPoolName("grpc-worker-thread")
                .setWorkerPoolSize(properties.getWorkerPoolSize())
                .setMaxWorkerExecuteTime(properties.getMaxWorkerExecuteTimeMs())
                .setMaxWorkerExecuteTimeUnit(TimeUnit.MILLISECONDS)
                .setInstances(1);
    }
}
