/*
 * Streams a file to a manager server over a client-streaming gRPC upload in fixed 1 MiB chunks,
 * with the whole transfer wrapped in a circuit breaker. publish checks that the file exists, then
 * sendResponse picks a manager stub, preferring the request's replyTo target. A blocking task
 * writes one message at a time and waits on a two-party CyclicBarrier. The ack handler advances a
 * shared chunk counter on a successful ack and meets the writer at the barrier, which tells the
 * writer whether to read the next chunk or resend the current one. A transfer is chunk count plus
 * one messages, and the first carries only metadata.
 */
package io.arenadata.adbm.agent.grpc.impl;

import ADBM.common.FileMetadata;
import ADBM.common.FileResponse;
import ADBM.common.FileResponseAck;

import com.google.protobuf.ByteString;

import io.arenadata.adbm.agent.configuration.properties.SendFilesProperties;
import io.arenadata.adbm.agent.dto.FileInfo;
import io.arenadata.adbm.agent.dto.ManagerServerStub;
import io.arenadata.adbm.agent.grpc.AdbmGrpcFileUploadPublisher;
import io.arenadata.adbm.agent.service.discovery.ManagerDiscoveryService;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.ThrowableRunnable;
import io.vertx.circuitbreaker.CircuitBreaker;
import io.vertx.circuitbreaker.CircuitBreakerOptions;
import io.vertx.circuitbreaker.RetryPolicy;
import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.core.Vertx;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.WriteStream;

import java.io.BufferedInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Optional;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AdbmGrpcFileUploadPublisherImpl implements AdbmGrpcFileUploadPublisher {

    private static final Logger log = LoggerFactory.getLogger(AdbmGrpcFileUploadPublisherImpl.class);
    private static final String NO_MANAGER_SERVER_AVAILABLE = "No manager server available";
    /**
     * 1,048,576 bytes; this is both the read buffer size and the divisor used for the chunk count.
     */
    private static final int CHUNK_SIZE = 1024 * 1024;

    protected static final String SEND_FILES_CIRCUIT_BREAKER = "send-files-circuit-breaker";
    private final CircuitBreaker circuitBreaker;
    private final ManagerDiscoveryService managerDiscoveryService;
    private final FutureExecutor futureExecutor;
    private final SendFilesProperties properties;

    /**
     * Spring uses this constructor and builds a dedicated breaker from the properties: up to
     * maxRetries retries spaced by the configured constant delay, and no per-attempt timeout (-1).
     */
    @Autowired
    public AdbmGrpcFileUploadPublisherImpl(ManagerDiscoveryService managerDiscoveryService,
                                           FutureExecutor futureExecutor,
                                           Vertx vertx,
                                           SendFilesProperties properties) {
        this.managerDiscoveryService = managerDiscoveryService;
        this.futureExecutor = futureExecutor;
        // The breaker has no timeout of its own, since each chunk ack is bounded by grpcTimeout,
        // and retries are spaced by a constant delay.
        this.circuitBreaker = CircuitBreaker.create(
                        SEND_FILES_CIRCUIT_BREAKER,
                        vertx,
                        new CircuitBreakerOptions()
                                .setMaxRetries(properties.getMaxRetries())
                                .setTimeout(-1)
                )
                .retryPolicy(RetryPolicy.constantDelay(properties.getDelay()));
        this.properties = properties;
    }

    /**
     * Takes a ready-made breaker, so the retry and timeout policy is whatever the caller
     * configured.
     */
    public AdbmGrpcFileUploadPublisherImpl(final CircuitBreaker circuitBreaker,
                                           final ManagerDiscoveryService managerDiscoveryService,
                                           final FutureExecutor futureExecutor,
                                           final SendFilesProperties properties) {
        this.circuitBreaker = circuitBreaker;
        this.managerDiscoveryService = managerDiscoveryService;
        this.futureExecutor = futureExecutor;
        this.properties = properties;
    }

    @Override
    public Future<Void> publish(FileInfo fileInfo) {
        Path filePath = Paths.get(fileInfo.getFilePath());
        // The check runs before the breaker, so a missing file fails once without any retries.
        if (!Files.exists(filePath)) {
            return Future.failedFuture(String.format("File %s doesn't exist, skipping send", filePath));
        }
        return circuitBreaker.execute(promise -> sendResponse(fileInfo, promise));
    }

    private void sendResponse(FileInfo fileInfo, Promise<Void> promise) {
        log.debug("Sending file {} for operationId {}, requestId: {}", fileInfo.getFilePath(),
                fileInfo.getHeaders().getOperationId(), fileInfo.getHeaders().getId());
        // Looks up the manager named in the request's replyTo first and falls back to any
        // available manager.
        Optional<ManagerServerStub> maybeCmNode = managerDiscoveryService.get(fileInfo.getHeaders().getReplyTo())
                .or(managerDiscoveryService::get);

        if (maybeCmNode.isPresent()) {
            Path filePath = Paths.get(fileInfo.getFilePath());
            try {
                long size = Files.size(filePath);
                // Ceiling division: 2.5 MiB = 2,621,440 bytes is 2 full chunks plus a remainder,
                // so 3. An empty file gives 0, and only the metadata message is sent.
                int chunksCount = (int) (size / CHUNK_SIZE + (size % CHUNK_SIZE == 0 ? 0 : 1));
                String filename = filePath.getFileName().toString();
                // Shared between the writer and the ack handler. It starts at 1 for the metadata
                // message, only the ack handler advances it, and the writer compares it with the
                // index it sent to detect progress.
                AtomicLong chunkIdx = new AtomicLong(1);
                // The two parties are the writer task and the ack handler; each exchange completes
                // only when both have reached await.
                CyclicBarrier cyclicBarrier = new CyclicBarrier(2);
                // Reused for every data chunk, since ByteString.copyFrom copies the bytes out
                // before the next read overwrites them.
                byte[] buffer = new byte[CHUNK_SIZE];

                // The first chunk carries only metadata; each chunk waits for its ack via the barrier
                ReadStream<FileResponseAck> stream =
                        maybeCmNode.get().getStub().uploadAgentFile(
                                (WriteStream<FileResponse> event) -> futureExecutor.tryExecuteBlocking((ThrowableRunnable) () -> {
                                            // Message index 1 carries the file name, the upload
                                            // directory (empty string when null), the total size,
                                            // the chunk count and the headers, and no file bytes.
                                            FileResponse chunk =
                                                    FileResponse.newBuilder()
                                                            .setChunkIndex(chunkIdx.get())
                                                            .setMetadata(
                                                                    FileMetadata.newBuilder()
                                                                            .setName(filename)
                                                                            .setDirectory(Optional.ofNullable(fileInfo.getUploadDirectory())
                                                                                    .orElse(""))
                                                                            .setSize(size)
                                                                            .setChunkCount(chunksCount)
                                                                            .setHeaders(fileInfo.getHeaders())
                                                                            .build()
                                                            ).build();
                                            try (BufferedInputStream bis = new BufferedInputStream(Files.newInputStream(filePath, StandardOpenOption.READ))) {
                                                // Data indexes run from 2 to chunksCount+1. In the
                                                // 3-chunk example, messages 1 to 4 are sent, and the
                                                // loop exits when the ack for 4 moves the counter to
                                                // 5.
                                                while (chunkIdx.get() <= chunksCount + 1) {
                                                    log.debug("Sending chunk {}/{} for file {}", chunk.getChunkIndex(), chunksCount + 1, filePath);
                                                    // A failed write fails the outer promise and resets
                                                    // the barrier, which breaks the writer's pending
                                                    // await so the blocking task ends with an exception.
                                                    event.write(chunk)
                                                            .onFailure(error -> {
                                                                promise.fail(error);
                                                                cyclicBarrier.reset();
                                                            });
                                                    // Blocks until the ack handler arrives for the
                                                    // current index. If no ack comes within grpcTimeout
                                                    // seconds, a TimeoutException is caught below and
                                                    // rethrown, which fails the task and the promise, so
                                                    // the breaker may retry the whole file.
                                                    cyclicBarrier.await(properties.getGrpcTimeout(), TimeUnit.SECONDS);
                                                    cyclicBarrier.reset();

                                                    // If the counter still equals the sent index, the
                                                    // core reported a failure and the same chunk goes
                                                    // out again unchanged. Otherwise up to CHUNK_SIZE
                                                    // bytes are read; for the last chunk of the example
                                                    // that is 524,288 bytes, and copyFrom takes only
                                                    // byteCount of them.
                                                    if (chunkIdx.get() != chunk.getChunkIndex() && chunkIdx.get() <= chunksCount + 1) {
                                                        int byteCount = bis.read(buffer, 0, buffer.length);
                                                        chunk = FileResponse.newBuilder()
                                                                .setChunkIndex(chunkIdx.get())
                                                                .setFile(ByteString.copyFrom(buffer, 0, byteCount))
                                                                .build();
                                                    }
                                                }
                                            } catch (InterruptedException e) {
                                                log.error("Current thread was interrupted while waiting for ack from core");
                                                throw new RuntimeException(e);
                                            } catch (Exception e) {
                                                log.error("Exception occurred while sending file {}", e.getMessage(), e);
                                                throw new RuntimeException(e);
                                            }
                                            log.debug("Finished file transfer {}", filePath);
                                            // Ending the stream after the last ack closes the
                                            // upload call; the task's success then completes the
                                            // promise.
                                            event.end();
                                        }).onSuccess(result -> promise.complete())
                                        .onFailure(promise::fail));

                stream.handler(ack -> {
                    log.debug("Received ack for chunk {}, current chunk {}", ack.getChunkIndex(), chunkIdx.get());
                    // Acks for any other index, stale or duplicate, are dropped without touching
                    // the barrier, so the writer keeps waiting.
                    if (ack.getChunkIndex() != chunkIdx.get()) {
                        return;
                    }

                    // Only a successful ack advances the counter. A failed ack still meets the
                    // writer at the barrier, so the writer resends.
                    if (ack.getSuccess()) {
                        chunkIdx.getAndIncrement();
                    } else {
                        log.debug("Core failed to receive chunk {} due to {}, will resend", ack.getChunkIndex(), ack.getMessage());
                    }

                    try {
                        // Meeting the writer here releases it. On an interrupt, a timeout or a
                        // broken barrier, the barrier is reset and the handler throws.
                        cyclicBarrier.await(properties.getGrpcTimeout(), TimeUnit.SECONDS);
                    } catch (InterruptedException | BrokenBarrierException | TimeoutException e) {
                        cyclicBarrier.reset();
                        throw new RuntimeException(e);
                    }
                });
            } catch (Exception ex) {
                // Errors raised before streaming starts, such as Files.size failing, fail this
                // attempt directly.
                log.error("Failed to open file {}: {}", filePath, ex.getMessage(), ex);
                promise.fail(ex);
            }


        } else {
            // Neither lookup found a manager, so the attempt fails and the breaker decides whether
            // to retry.
            log.error(NO_MANAGER_SERVER_AVAILABLE);
            promise.fail(new IllegalStateException(NO_MANAGER_SERVER_AVAILABLE));
        }
    }

}
