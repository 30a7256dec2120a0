package io.arenadata.adbm.agent;

import ADBM.VertxAdbmManagerServiceGrpc;
import ADBM.common.AdbmGrpcResponse;

import com.google.protobuf.Empty;

import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.grpc.VertxServer;
import io.vertx.grpc.VertxServerBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test stand-in for the core: serves the manager service the agent sends its results to. While
 * not accepting, it records each attempt and fails it, so the agent keeps the request cached and
 * retries.
 */
class FakeCore extends VertxAdbmManagerServiceGrpc.AdbmManagerServiceVertxImplBase {
    final List<AdbmGrpcResponse> attempts = new CopyOnWriteArrayList<>();
    final List<AdbmGrpcResponse> delivered = new CopyOnWriteArrayList<>();
    volatile boolean accepting = true;
    private final Vertx vertx = Vertx.vertx();
    private VertxServer server;

    int start() throws Exception {
        server = VertxServerBuilder.forAddress(vertx, "127.0.0.1", 0).addService(this).build();
        CompletableFuture<Void> started = new CompletableFuture<>();
        server.start(ar -> {
            if (ar.succeeded()) {
                started.complete(null);
            } else {
                started.completeExceptionally(ar.cause());
            }
        });
        started.get(10, TimeUnit.SECONDS);
        return server.getPort();
    }

    void stop() {
        server.shutdown();
        vertx.close();
    }

    @Override
    public Future<Empty> sendAgentResponse(AdbmGrpcResponse request) {
        attempts.add(request);
        if (!accepting) {
            return Future.failedFuture(new IllegalStateException("core is not accepting responses"));
        }
        delivered.add(request);
        return Future.succeededFuture(Empty.getDefaultInstance());
    }
}
