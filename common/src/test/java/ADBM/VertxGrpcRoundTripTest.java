/*
 * Starts a real Netty gRPC server on a free loopback port with two anonymous Vert.x service bases,
 * then drives them from clients over a plaintext channel. The agent base answers a unary call by
 * echoing the setting name with "=on". The manager base records each uploaded chunk in received,
 * acknowledges it by chunk index, and ends its reply when the upload ends. Each test gets a fresh
 * Vert.x, server and channel from start and stop. Vert.x callbacks are bridged to
 * CompletableFuture so the JUnit thread can wait with a timeout.
 */
package ADBM;

import ADBM.agent.GetPgSettingRequest;
import ADBM.agent.GetPgSettingResponse;
import ADBM.common.FileMetadata;
import ADBM.common.FileResponse;
import ADBM.common.FileResponseAck;
import com.google.protobuf.ByteString;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.netty.NettyChannelBuilder;
import io.grpc.netty.NettyServerBuilder;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.WriteStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * One agent call and one manager call over a loopback channel: the client side goes through the Vert.x stubs (and so
 * through the merged AdbmAgentServiceGrpc / generated AdbmManagerServiceGrpc async stubs), the server side through
 * the Vert.x service bases.
 */
class VertxGrpcRoundTripTest {

    private Vertx vertx;
    private Server server;
    private ManagedChannel channel;
    /**
     * Written from the server's gRPC threads and read by the test thread, hence a copy-on-write
     * list.
     */
    private final List<FileResponse> received = new CopyOnWriteArrayList<>();

    @BeforeEach
    void start() throws Exception {
        vertx = Vertx.vertx();
        // Port 0 lets the OS pick a free port. After start, server.getPort() reads the port
        // actually bound, which the channel below connects to.
        server = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", 0))
                .addService(new VertxAdbmAgentServiceGrpc.AdbmAgentServiceVertxImplBase() {
                    @Override
                    public Future<GetPgSettingResponse> getPgSetting(GetPgSettingRequest request) {
                        return Future.succeededFuture(GetPgSettingResponse.newBuilder()
                                .setValue(request.getName() + "=on").build());
                    }
                })
                .addService(new VertxAdbmManagerServiceGrpc.AdbmManagerServiceVertxImplBase() {
                    @Override
                    public void uploadAgentFile(ReadStream<FileResponse> request, WriteStream<FileResponseAck> response) {
                        request.handler(chunk -> {
                            received.add(chunk);
                            response.write(FileResponseAck.newBuilder()
                                    .setChunkIndex(chunk.getChunkIndex()).setSuccess(true).build());
                        });
                        // Ending the ack stream only after the upload ends is what fires the
                        // client's endHandler and completes done.
                        request.endHandler(v -> response.end());
                    }
                })
                .build()
                .start();
        channel = NettyChannelBuilder.forAddress("127.0.0.1", server.getPort()).usePlaintext().build();
    }

    @AfterEach
    void stop() throws Exception {
        // Shuts down the client first, then the server, then Vert.x, waiting up to five seconds
        // for each, so one test's threads do not carry over into the next.
        channel.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
        server.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
        vertx.close().toCompletionStage().toCompletableFuture().get(5, TimeUnit.SECONDS);
    }

    @Test
    void agentCallReachesTheVertxServiceBase() throws Exception {
        CompletableFuture<GetPgSettingResponse> result = new CompletableFuture<>();
        // The Vert.x stub is called from inside a Vert.x context. Its outcome, success or failure,
        // is copied into result so the test thread can wait for it.
        vertx.runOnContext(v -> VertxAdbmAgentServiceGrpc.newVertxStub(channel)
                .getPgSetting(GetPgSettingRequest.newBuilder().setName("archive_mode").build())
                .onComplete(ar -> {
                    if (ar.succeeded()) {
                        result.complete(ar.result());
                    } else {
                        result.completeExceptionally(ar.cause());
                    }
                }));

        assertEquals("archive_mode=on", result.get(10, TimeUnit.SECONDS).getValue());
        // the blocking stub of the merged class takes the same path
        assertEquals("wal_level=on", AdbmAgentServiceGrpc.newBlockingStub(channel)
                .getPgSetting(GetPgSettingRequest.newBuilder().setName("wal_level").build()).getValue());
    }

    @Test
    void fileUploadStreamsChunksAndAcks() throws Exception {
        List<FileResponseAck> acks = new CopyOnWriteArrayList<>();
        CompletableFuture<Void> done = new CompletableFuture<>();
        AtomicReference<WriteStream<FileResponse>> upload = new AtomicReference<>();
        vertx.runOnContext(v -> {
            // uploadAgentFile hands its write stream to the callback, and the AtomicReference
            // keeps it for the writes in the later context task.
            ReadStream<FileResponseAck> ackStream = VertxAdbmManagerServiceGrpc.newVertxStub(channel)
                    .uploadAgentFile(upload::set);
            // the read stream drops what comes before its handler: the chunks go once it is set
            ackStream.handler(acks::add);
            // Either an error or the end of the ack stream completes done, so the wait below
            // returns in both cases; an error makes get throw.
            ackStream.exceptionHandler(done::completeExceptionally);
            ackStream.endHandler(e -> done.complete(null));
            // Queued as a separate context task, these writes run only after the current task has
            // set all three handlers.
            vertx.runOnContext(w -> {
                upload.get().write(FileResponse.newBuilder().setChunkIndex(1)
                        .setMetadata(FileMetadata.newBuilder().setName("pg_log.tar").setSize(3).setChunkCount(1))
                        .build());
                upload.get().write(FileResponse.newBuilder().setChunkIndex(2)
                        .setFile(ByteString.copyFromUtf8("abc")).build());
                upload.get().end();
            });
        });

        done.get(10, TimeUnit.SECONDS);
        // Acks arrive in write order, 1 then 2.
        assertEquals(List.of(1L, 2L), acks.stream().map(FileResponseAck::getChunkIndex).toList());
        // The server adds each chunk to received before acking it, and it ends only after the
        // upload ends, so both chunks are in received once done completes. The first carries the
        // metadata case of the payload oneof, the second the file bytes.
        assertEquals(FileResponse.PayloadCase.METADATA, received.get(0).getPayloadCase());
        assertEquals("pg_log.tar", received.get(0).getMetadata().getName());
        assertEquals("abc", received.get(1).getFile().toStringUtf8());
    }
}
