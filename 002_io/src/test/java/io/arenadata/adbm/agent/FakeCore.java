/*
 * Runs an in-process gRPC server for the manager service that the agent under test reports to, and
 * keeps every call it receives in thread-safe collections that tests read afterwards. Call start
 * before the agent connects, because start picks the port the agent is told to use. stop ends both
 * the server and its own Vert.x instance. Turning accepting off makes result deliveries fail while
 * they are still counted in attempts, so a test can compare attempts with delivered.
 */
package io.arenadata.adbm.agent;

import ADBM.VertxAdbmManagerServiceGrpc;
import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.ClusterIssueRequest;
import ADBM.common.FileMetadata;
import ADBM.common.FileResponse;
import ADBM.common.FileResponseAck;

import com.google.protobuf.Empty;

import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.WriteStream;
import io.vertx.grpc.VertxServer;
import io.vertx.grpc.VertxServerBuilder;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test stand-in for the core: serves the manager service the agent sends its results to. While
 * not accepting, it records each attempt and fails it, so the agent keeps the request cached and
 * retries. Progress, cluster issues and uploaded files (directory/name to content) are recorded too.
 */
class FakeCore extends VertxAdbmManagerServiceGrpc.AdbmManagerServiceVertxImplBase {
    /**
     * Every result call lands here, refused or not; delivered only gets the ones made while
     * accepting was true.
     */
    final List<AdbmGrpcResponse> attempts = new CopyOnWriteArrayList<>();
    final List<AdbmGrpcResponse> delivered = new CopyOnWriteArrayList<>();
    final List<AdbmGrpcProgressResponse> progress = new CopyOnWriteArrayList<>();
    final List<ClusterIssueRequest> issues = new CopyOnWriteArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Volatile because tests flip it on their own thread while server handlers read it on
     * event-loop threads.
     */
    volatile boolean accepting = true;
    private final Vertx vertx = Vertx.vertx();
    private VertxServer server;

    int start() throws Exception {
        // Port 0 lets the operating system choose a free port; getPort below reports the one it
        // chose.
        server = VertxServerBuilder.forAddress(vertx, "127.0.0.1", 0).addService(this).build();
        CompletableFuture<Void> started = new CompletableFuture<>();
        server.start(ar -> {
            if (ar.succeeded()) {
                started.complete(null);
            } else {
                started.completeExceptionally(ar.cause());
            }
        });
        // Blocks the test thread until the asynchronous start callback fires, rethrowing its
        // failure or giving up after ten seconds.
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

    @Override
    public Future<Empty> sendAgentProgressResponse(AdbmGrpcProgressResponse request) {
        progress.add(request);
        return Future.succeededFuture(Empty.getDefaultInstance());
    }

    @Override
    public Future<Empty> addClusterIssue(ClusterIssueRequest request) {
        issues.add(request);
        return Future.succeededFuture(Empty.getDefaultInstance());
    }

    @Override
    public void uploadAgentFile(ReadStream<FileResponse> request, WriteStream<FileResponseAck> response) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // A one-element array lets the handler lambda set the metadata, since captured locals must
        // be effectively final.
        FileMetadata[] metadata = new FileMetadata[1];
        request.handler(chunk -> {
            if (chunk.hasMetadata()) {
                metadata[0] = chunk.getMetadata();
            } else {
                // Chunks without metadata carry file bytes, appended in the order they arrive.
                content.writeBytes(chunk.getFile().toByteArray());
            }
            // Every chunk, metadata or content, is acknowledged with its own index.
            response.write(FileResponseAck.newBuilder().setChunkIndex(chunk.getChunkIndex()).setSuccess(true).build());
        }).endHandler(v -> {
            // The key joins directory and name. For example, directory table_restore and name
            // rp1_table_metadata.json give table_restore/rp1_table_metadata.json, which
            // PgBackRestJobsTest looks up.
            files.put(java.nio.file.Path.of(metadata[0].getDirectory(), metadata[0].getName()).toString(), content.toByteArray());
            response.end();
        });
    }
}
