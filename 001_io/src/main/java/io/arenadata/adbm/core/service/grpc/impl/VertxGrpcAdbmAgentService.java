/*
 * Takes the agent's callbacks over gRPC and hands each one to FutureExecutor.tryExecuteBlocking,
 * so the future it returns decides the reply. The unary calls each delegate to one collaborator
 * and reply with Empty. The upload stream shares two pieces of state between its handlers: the
 * target path, set by the metadata message and read by every later data message, and the list of
 * pending write futures, which the end handler joins before it closes the acknowledgement stream.
 */
package io.arenadata.adbm.core.service.grpc.impl;

import ADBM.VertxAdbmManagerServiceGrpc;
import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.ClusterIssueRequest;
import ADBM.common.FileResponse;
import ADBM.common.FileResponseAck;
import com.google.protobuf.Empty;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.grpc.AgentResponseHandler;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;
import io.vertx.core.CompositeFuture;
import io.vertx.core.Future;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.WriteStream;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * The manager service that agents call back: answers go to the action's route, progress to
 * ActionProgressService, archiving failures become cluster issues, and uploaded files are written to
 * the directory their metadata names, which must lie inside the core's working directory. Each call
 * runs on a worker thread.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class VertxGrpcAdbmAgentService extends VertxAdbmManagerServiceGrpc.AdbmManagerServiceVertxImplBase {
    private final FutureExecutor futureExecutor;
    private final AgentResponseHandler agentResponseHandler;
    private final ActionProgressService actionProgressService;
    private final ClusterService clusterService;

    @Override
    public Future<Empty> sendAgentResponse(AdbmGrpcResponse request) {
        log.debug("Agent response for operation {}, request {}", request.getHeaders().getOperationId(),
                request.getHeaders().getId());
        // map swaps the handler's result for Empty, so the agent learns only whether the future
        // succeeded or failed.
        return futureExecutor.tryExecuteBlocking(() -> agentResponseHandler.handle(request))
                .map(Empty.getDefaultInstance());
    }

    @Override
    public Future<Empty> sendAgentProgressResponse(AdbmGrpcProgressResponse request) {
        return futureExecutor.tryExecuteBlocking(() -> actionProgressService.progressAction(request))
                .map(Empty.getDefaultInstance());
    }

    @Override
    public Future<Empty> addClusterIssue(ClusterIssueRequest request) {
        return futureExecutor.tryExecuteBlocking(() -> {
            // UUID.fromString throws on a malformed GUID string, which fails the call before any
            // issue is written.
            int clusterId = clusterService.getByGuid(UUID.fromString(request.getClusterGuid())).getId();
            // Each report builds one pgbackrest record of type archiving_failure that carries the
            // agent's reason, and passes that same type to replaceIssues.
            clusterService.replaceIssues(clusterId, List.of(new ClusterIssueRecord(clusterId, ComponentName.pgbackrest,
                    ClusterIssueType.archiving_failure, request.getReason())), ClusterIssueType.archiving_failure);
        }).map(Empty.getDefaultInstance());
    }

    /**
     * The first message names the file, each following one appends its bytes; every message is
     * acknowledged with its index once written.
     */
    @Override
    public void uploadAgentFile(ReadStream<FileResponse> request, WriteStream<FileResponseAck> response) {
        // Written by the metadata message and read by later data messages, and the writes run on
        // worker threads, hence an AtomicReference.
        AtomicReference<Path> file = new AtomicReference<>();
        // One future per message, kept so the end handler can wait for every write before ending
        // the response.
        List<Future> pending = new ArrayList<>();
        request.handler(chunk -> pending.add(futureExecutor.tryExecuteBlocking(() -> {
                    if (chunk.hasMetadata()) {
                        Path base = Path.of("").toAbsolutePath();
                        // normalize folds '..' segments. With a base of /opt/core, a directory of
                        // "../etc" and a name of "f", the path resolves to /opt/etc/f and fails
                        // the check below. An absolute directory replaces the base outright and
                        // fails the same way.
                        Path path = base.resolve(chunk.getMetadata().getDirectory()).resolve(chunk.getMetadata().getName()).normalize();
                        if (!path.startsWith(base)) {
                            throw new IllegalArgumentException(String.format("Uploaded file %s is outside %s", path, base));
                        }
                        Files.createDirectories(path.getParent());
                        // Writing an empty array creates the file or truncates an existing one, so
                        // a repeated upload starts from zero bytes.
                        Files.write(path, new byte[0]);
                        file.set(path);
                    } else {
                        // APPEND without CREATE needs the file to exist already, and only the
                        // metadata message creates it.
                        Files.write(file.get(), chunk.getFile().toByteArray(), StandardOpenOption.APPEND);
                    }
                })
                .onComplete(result -> {
                    // Every message is acknowledged, successful or not, by its chunk index.
                    FileResponseAck.Builder ack = FileResponseAck.newBuilder()
                            .setChunkIndex(chunk.getChunkIndex())
                            .setSuccess(result.succeeded());
                    if (result.failed()) {
                        log.error("Failed to write chunk {} of an uploaded file", chunk.getChunkIndex(), result.cause());
                        // String.valueOf turns a null exception message into the text "null",
                        // because protobuf setters reject null.
                        ack.setMessage(String.valueOf(result.cause().getMessage()));
                    }
                    response.write(ack.build());
                })));
        // join, unlike all, waits for every write future, failed ones included, before end()
        // closes the acknowledgement stream.
        request.endHandler(ignored -> CompositeFuture.join(pending).onComplete(done -> response.end()));
    }
}
