/*
 * Owns at most one tracked Vert.x gRPC server and starts, stops or restarts it asynchronously. The
 * shared state is the server field. start fills it only after the new server reports success, and
 * stop clears it before shutting the old server down. restart chains the two, so a new server is
 * built only after the stop succeeds; if the stop fails, restart fails and start never runs.
 */
package io.arenadata.adbm.common.grpc;

import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.grpc.VertxServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's gRPC server. Each start builds a new server from the factory, so a restart picks
 * up changed TLS settings.
 */
public class ManagedVertxGrpcServer {
    private static final Logger log = LoggerFactory.getLogger(ManagedVertxGrpcServer.class);

    private final VertxGrpcServerFactory serverFactory;
    private VertxServer server;

    public ManagedVertxGrpcServer(VertxGrpcServerFactory serverFactory) {
        this.serverFactory = serverFactory;
    }

    /**
     * Succeeds at once when the server already runs.
     */
    public synchronized Future<Void> start() {
        if (server != null) {
            return Future.succeededFuture();
        }
        VertxServer newServer;
        try {
            // Turns a throwing factory into a failed Future, so callers see every failure through
            // the returned Future rather than as an exception.
            newServer = serverFactory.create();
        } catch (Exception e) {
            return Future.failedFuture(e);
        }
        Promise<Void> promise = Promise.promise();
        newServer.start(promise);
        return promise.future()
                .onSuccess(ignored -> {
                    synchronized (this) {
                        server = newServer;
                    }
                    log.info("gRPC server started on port {}", newServer.getPort());
                });
    }

    /**
     * Succeeds at once when no server runs.
     */
    public synchronized Future<Void> stop() {
        VertxServer current = server;
        if (current == null) {
            return Future.succeededFuture();
        }
        // Cleared before shutdown, so a start called while the old server is still shutting down
        // builds a new server instead of returning at once.
        server = null;
        Promise<Void> promise = Promise.promise();
        current.shutdown(promise);
        return promise.future().onSuccess(ignored -> log.info("gRPC server stopped"));
    }

    public Future<Void> restart() {
        return stop().compose(ignored -> start());
    }
}
