/*
 * Waits for a Postgres segment to become ready in two phases. First, a blocking task submitted
 * through futureExecutor watches the data directory for postmaster.pid, waiting up to the
 * configured timeout. If the file appears, a circuit-breaker-guarded step checks the pid file
 * again and runs a readiness command chosen from the compatibility settings, expecting it to print
 * "0". Both phases report through an AwaitSegmentResult. A result that carries an exception is
 * turned into a failed gRPC response, and a plain result becomes a success response. A readiness
 * command that prints anything else fails the supplier's future instead.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.AwaitSegmentReadyRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.configuration.properties.AwaitSegmentReadyProperties;
import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.dto.AwaitSegmentResult;
import io.arenadata.adbm.agent.exception.CommandExecutorException;
import io.arenadata.adbm.agent.factory.CircuitBreakerFactory;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.ThrowableSupplier;
import io.vertx.circuitbreaker.CircuitBreaker;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.Json;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AwaitSegmentReadyRequestHandler extends AbstractServiceHandler<AwaitSegmentReadyRequest> {

    private final static Logger log = LoggerFactory.getLogger(AwaitSegmentReadyRequestHandler.class);
    private final static String SUCCESS_MESSAGE = "Postgres on host: %s port: %s is ready. Response code: %s ";
    private final static String FAIL_MESSAGE = "Postgres on host: %s port: %s is not ready yet. Response code: %s ";
    private final static String CIRCUIT_BREAKER_NAME = "check-segment-started-breaker";
    /**
     * File name of the pid file, resolved against the request's postgres path.
     */
    public static final String POSTMASTER_PID = "postmaster.pid";
    private final BashCommandExecutor bashCommandExecutor;
    private final CircuitBreaker circuitBreaker;
    private final CompatibilityProperties compatibilityProperties;
    private final FutureExecutor futureExecutor;
    private final AwaitSegmentReadyProperties awaitSegmentReadyProperties;

    public AwaitSegmentReadyRequestHandler(final AdbmGrpcResponsePublisher publisher,
                                           final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                           final BashCommandExecutor bashCommandExecutor,
                                           CircuitBreakerFactory circuitBreakerFactory,
                                           CompatibilityProperties compatibilityProperties,
                                           FutureExecutor futureExecutor,
                                           AwaitSegmentReadyProperties awaitSegmentReadyProperties) {
        super(publisher, cacheMessageService);
        this.bashCommandExecutor = bashCommandExecutor;
        this.circuitBreaker = circuitBreakerFactory.createCircuitBreaker(CIRCUIT_BREAKER_NAME);
        this.compatibilityProperties = compatibilityProperties;
        this.futureExecutor = futureExecutor;
        this.awaitSegmentReadyProperties = awaitSegmentReadyProperties;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<AwaitSegmentReadyRequest> message, Headers headers) {
        AwaitSegmentReadyRequest request = message.body();

        log.debug("Received await segment ready request for executing {}", message.body());
        // This string only appears in the response's command list. The actual liveness check reads
        // the file through java.nio; in the shell form, test -f exits 0 when the file exists.
        String checkPostmasterAlive = String.format("test -f %s; echo $?", shellQuote(request.getPostgresPath() + "/postmaster.pid"));
        String checkSegmentReadyCommand = getCheckSegmentReadyCommand(request);

        // Both paths are derived once per message and shared by the watch phase and the in-breaker
        // recheck.
        Path pidFileDirectory = Paths.get(request.getPostgresPath());
        Path pidFilePath = pidFileDirectory.resolve(POSTMASTER_PID);
        return () -> checkPostgresStarted(pidFilePath, pidFileDirectory, request)
            .compose(postgresAlive -> {
                // A pid file that did not appear within the timeout is wrapped in a result
                // carrying the exception. The final compose turns it into a failed response rather
                // than a failed future, and the breaker is never entered.
                if (!postgresAlive) {
                    CommandExecutorException execException = new CommandExecutorException(1,
                        String.format("Postgres on port: %s is dead (postmaster.pid is missing in data directory %s). Terminating.",
                            request.getPort(), request.getPostgresPath()));
                    return Future.succeededFuture(AwaitSegmentResult.builder().exception(execException).build());
                }
                // The pid file is checked again inside the breaker because the process may have
                // exited after the watch phase. If the file is gone, the readiness command is
                // skipped.
                return circuitBreaker.execute(promise ->
                    Future.succeededFuture(Files.exists(pidFilePath))
                        .compose(aliveResult -> {
                            if (!aliveResult) {
                                log.warn(String.format("Postgres on port: %s is dead (postmaster.pid is missing in data directory %s). Terminating.",
                                    request.getPort(), request.getPostgresPath()));
                                CommandExecutorException execException = new CommandExecutorException(1,
                                    String.format("Postgres on port: %s is dead (postmaster.pid is missing in data directory %s). Terminating.",
                                        request.getPort(), request.getPostgresPath()));
                                promise.complete(AwaitSegmentResult.builder().exception(execException).build());
                                throw execException;
                            }
                            // Only reached when the pid file still exists; its output is the exit
                            // status the chosen command echoes.
                            return bashCommandExecutor.execute(checkSegmentReadyCommand);
                        })
                        .map(result -> {
                            // "0" is the echoed exit status. pg_isready exits 0 when the server
                            // accepts connections, and test ! -f exits 0 once recovery.signal is
                            // absent.
                            if ("0".equals(result)) {
                                log.info(String.format(SUCCESS_MESSAGE, request.getHost(), request.getPort(), result));
                                return AwaitSegmentResult.builder().result("Success").build();
                            }
                            log.debug(String.format(FAIL_MESSAGE, request.getHost(), request.getPort(), result));
                            // Any other status fails the breaker promise, so the supplier's future
                            // fails here instead of producing a failed response.
                            throw new CommandExecutorException(1,
                                String.format(FAIL_MESSAGE, request.getHost(), request.getPort(), result));
                        })
                        .onComplete(promise));
            })
            .compose(asr -> {
                // Both response kinds carry the same two command strings. On failure the exception
                // message is also JSON-encoded under the key "out".
                if (asr.getException() != null) {
                    return Future.succeededFuture(HandleResponseUtil.buildFailedGrpcResponse(request.getHeaders(),
                        Json.encode(Map.of("out", asr.getException().getMessage())),
                        asr.getException(),
                        List.of(checkPostmasterAlive, checkSegmentReadyCommand)));
                }
                return Future.succeededFuture(HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(),
                    List.of(checkPostmasterAlive, checkSegmentReadyCommand)));
            });
    }


    /**
     * Runs through futureExecutor.tryExecuteBlocking because WatchService.poll blocks the calling
     * thread. If the pid file already exists it returns true at once. Otherwise it registers the
     * directory for create and delete events and loops until the pid file is created or the
     * deadline passes. A delete event for the pid file throws CommandExecutorException, and
     * IOException or InterruptedException are rethrown wrapped in RuntimeException.
     */
    private Future<Boolean> checkPostgresStarted(Path pidFilePath, Path pidFileDirectory, AwaitSegmentReadyRequest request) {
        return futureExecutor.tryExecuteBlocking((ThrowableSupplier<Boolean>) () -> {
            boolean postgresAlive = false;
            // The existence check runs before the watcher is registered. A file created in between
            // is still caught by the direct check made when a poll times out.
            if (!Files.exists(pidFilePath)) {
                try (WatchService watchService = FileSystems.getDefault().newWatchService()) {
                    pidFileDirectory.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);

                    // The timeout is in milliseconds, and the deadline is fixed once here. Each
                    // pass then waits only for the time left: e.g. with 10000 ms and an event for
                    // another file after 4000 ms, the next poll waits about 6000 ms.
                    long timeout = awaitSegmentReadyProperties.getAwaitPostmasterStartTimeout();
                    long endTime = System.currentTimeMillis() + timeout;
                    do {
                        log.debug("Waiting for {} creation for up to {}ms", pidFilePath, timeout);
                        // A null key means no event arrived within the remaining time; the method
                        // then answers with a direct existence check.
                        WatchKey watchKey = watchService.poll(timeout, TimeUnit.MILLISECONDS);
                        if (watchKey == null) {
                            return Files.exists(pidFilePath);
                        }

                        for (WatchEvent<?> event : watchKey.pollEvents()) {
                            WatchEvent.Kind<?> kind = event.kind();
                            // The event context is a name relative to the watched directory, so it
                            // is resolved against that directory and made absolute before being
                            // compared with pidFilePath.
                            Path changedFile = pidFileDirectory.resolve((Path) event.context()).toAbsolutePath();
                            // Events for other files in the data directory are ignored but still
                            // consume part of the wait time.
                            if (!changedFile.equals(pidFilePath)) {
                                continue;
                            }
                            if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
                                log.info("File {} created", changedFile);
                                postgresAlive = true;
                                // This break leaves only the event loop. The key is still reset,
                                // and then the do-while ends because postgresAlive is now true.
                                break;
                            } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
                                log.warn(String.format("Postgres on port: %s is dead (postmaster.pid is missing in data directory %s). Terminating.",
                                    request.getPort(), request.getPostgresPath()));
                                throw new CommandExecutorException(1,
                                    String.format("Postgres on port: %s is dead (postmaster.pid is missing in data directory %s). Terminating.",
                                        request.getPort(), request.getPostgresPath()));
                            }
                        }
                        // re-arm the key so later events in the directory are delivered
                        watchKey.reset();
                        // When the remaining time drops to zero or below, the loop exits and the
                        // method returns postgresAlive as it stands.
                        timeout = endTime - System.currentTimeMillis();
                    }
                    while (!postgresAlive && timeout > 0);
                } catch (IOException | InterruptedException e) {
                    // Checked exceptions are wrapped so they can escape the supplier and fail the
                    // returned future.
                    throw new RuntimeException(e);
                }
            } else {
                postgresAlive = true;
            }
            return postgresAlive;
        });
    }

    private String getCheckSegmentReadyCommand(AwaitSegmentReadyRequest request) {
        if (compatibilityProperties.isAdpg()) {
            if (request.getUseRecoveryReadyFile()) {
                return "test ! -f %s; echo $?".formatted(shellQuote(request.getPostgresPath() + "/recovery.signal"));
            } else {
                return "pg_isready -h 127.0.0.1 -p %d -d postgres -q; echo $?".formatted(request.getPort());
            }
        } else {
            return "PGOPTIONS=\"-c gp_session_role=utility\" pg_isready -h %s -p %d -d postgres -q; echo $?".formatted(shellQuote(String.valueOf(request.getHost())), request.getPort());
        }
    }

    /**
     * Single-quote escaping shared with the other handlers: each embedded quote becomes '"'"' so
     * paths and hosts stay one shell word.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\"'\"'") + "'";
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.AWAIT_SEGMENT_READY;
    }
}
