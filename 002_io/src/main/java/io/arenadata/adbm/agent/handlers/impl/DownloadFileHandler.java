/*
 * Uploads a segment's recent server log files through the gRPC file-upload publisher when an
 * event-bus FileRequest arrives. handle resolves the log directory under the request's data
 * directory. On a blocking task from FutureExecutor it lists that directory, keeps the newest .log
 * files and adds startup.log. It then publishes one FileInfo per path with the message headers
 * attached. Each publish yields a Future, and all of them are joined into one. The outcome is only
 * logged, and handle sends no reply on the message.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.common.FileRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.dto.FileInfo;
import io.arenadata.adbm.agent.grpc.AdbmGrpcFileUploadPublisher;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DownloadFileHandler implements ServiceHandler<FileRequest> {
    private static final Logger log = LoggerFactory.getLogger(DownloadFileHandler.class);

    /**
     * Always appended to the upload list after the sorted logs, whether or not it passed the
     * extension filter or the count limit.
     */
    protected static final String STARTUP_LOG = "startup.log";

    private final FutureExecutor futureExecutor;
    private final AdbmGrpcFileUploadPublisher fileUploadPublisher;
    private final CompatibilityProperties compatibilityProperties;

    public DownloadFileHandler(FutureExecutor futureExecutor,
                               AdbmGrpcFileUploadPublisher fileUploadPublisher,
                               CompatibilityProperties compatibilityProperties) {
        this.futureExecutor = futureExecutor;
        this.fileUploadPublisher = fileUploadPublisher;
        this.compatibilityProperties = compatibilityProperties;
    }

    @Override
    public void handle(Message<FileRequest> message) {
        // Missing headers throw here, synchronously on the calling thread, before any blocking
        // work is scheduled.
        Headers headers = getHeaders(message.headers())
                .orElseThrow(() -> new IllegalArgumentException("No headers provided"));
        FileRequest request = message.body();
        // The subdirectory depends on the compatibility flag: pg_log when isGp6 is true, log
        // otherwise. For data dir /data/seg0 in the latter case this gives /data/seg0/log.
        Path pgLogPath = Paths.get(request.getDataDir()).resolve(compatibilityProperties.isGp6() ? "pg_log" : "log");
        futureExecutor.tryExecuteBlocking(() -> {
                    // try-with-resources closes the directory stream opened by Files.list. An
                    // IOException from listing, such as for a missing directory, propagates out of
                    // the lambda.
                    try (Stream<Path> list = Files.list(pgLogPath)) {
                        Stream<Path> logs = list
                                .filter(path -> FilenameUtils.getExtension(path.getFileName().toString()).equalsIgnoreCase("log"))
                                .sorted(Comparator.<Path, FileTime>comparing(path -> {
                                    try {
                                        return Files.getLastModifiedTime(path);
                                    } catch (IOException e) {
                                        return FileTime.fromMillis(0);
                                    }
                                }).reversed())
                                .limit(request.getLogCount() + 1);
                        List<Future<Void>> futures = Stream.concat(logs, Stream.of(pgLogPath.resolve(STARTUP_LOG)))
                                .map(path -> FileInfo.builder().filePath(path.toString()).headers(headers).build())
                                .map(fileUploadPublisher::publish)
                                .collect(Collectors.toList());
                        return Future.<Void>join(futures);
                    }
                })
                .onSuccess(future -> log.info("All files are downloaded successfully"))
                .onFailure(ex -> log.error("Couldn't download all files: {}", ex.getMessage(), ex));
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.DOWNLOAD_FILE;
    }

    @Override
    public Logger getLogger() {
        return log;
    }
}
