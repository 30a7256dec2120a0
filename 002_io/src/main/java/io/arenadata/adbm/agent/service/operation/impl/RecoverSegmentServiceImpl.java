/*
 * Restores a segment's data directory to a restore point and checks the result. It reads the
 * minimum recovery ending location from pg_controldata and starts Postgres in utility mode with
 * archiving off. It waits for postmaster.pid to appear, then waits for it to vanish. Finally it
 * checks the cluster state, that the target WAL file is present, and that the new location lies
 * between the old one and the expected LSN. The steps form one chain of Vert.x futures, so the
 * first failure skips the rest and fails the returned response. The LSN read before start reaches
 * the final check through a shared holder.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.IgnoreExitCodesParam;
import ADBM.agent.RecoverSegmentRequest;
import ADBM.agent.Stanza;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.configuration.properties.AwaitSegmentReadyProperties;
import io.arenadata.adbm.agent.exception.CommandExecutorException;
import io.arenadata.adbm.agent.factory.CircuitBreakerFactory;
import io.arenadata.adbm.agent.service.operation.RecoverSegmentService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.agent.utils.LsnUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class RecoverSegmentServiceImpl implements RecoverSegmentService {
    private static final Logger log = LoggerFactory.getLogger(RecoverSegmentServiceImpl.class);
    /**
     * Output of the await command when test exits 1, meaning postmaster.pid is gone and Postgres
     * has stopped after recovery.
     */
    private static final String FILE_DOESNT_EXIST_RESULT = "1";
    private static final int ERROR_CODE = 1;
    /**
     * The pg_controldata wording the cluster must report after recovery for the check to pass.
     */
    private static final String EXPECTED_DATABASE_CLUSTER_STATE = "shut down in recovery";
    private static final String AWAIT_RECOVERY_FINISHED_SUCCESS = "Recovery of dataDir %s is finished. Response code: %s";
    private static final String AWAIT_RECOVERY_FINISHED_FAIL = "Recovery of dataDir %s is not finished yet. Response code: %s";
    private static final String CHECK_RECOVERY_RESULT_SUCCESS = "Database cluster is in expected state: %s, " +
            "minimum recovery ending location: %s corresponds to expected";
    private static final String CHECK_DATABASE_CLUSTER_STATE_FAIL = "Wrong database cluster state of %s. " +
            "Current: %s, expected: %s";
    private static final String CHECK_LSN_FAIL = "Wrong minimum recovery ending location of %s. " +
            "Current: %s, lsn of target rp: %s, minimum recovery ending location before restore %s";
    protected static final String CHECK_WAL_DOWNLOADED_FAIL = "Postgres haven't downloaded WAL file %s of restore point." +
            " Couldn't find it at %s";
    private static final String PARSE_CONTROL_DATA_FAIL = "Fail to parse control_data. Input: %s, regexp: %s";
    private static final String CIRCUIT_BREAKER_NAME = "recover-to-restore-point-circuit-breaker";
    /**
     * Captures lazily up to whitespace followed by pg_control, so the state stops before the next
     * output line; e.g. 'Database cluster state:   shut down in recovery' followed by a
     * 'pg_control last modified' line yields 'shut down in recovery'.
     */
    private static final String CLUSTER_STATE_REGEXP = "Database cluster state:\\s+(.*?)\\s+pg_control";
    /**
     * Captures an LSN written as two upper-case hex parts around a slash, e.g. '0/3000060'.
     */
    private static final String LSN_REGEXP = "Minimum recovery ending location:\\s+([0-9A-F]+/[0-9A-F]+)";

    private final BashCommandExecutor bashCommandExecutor;
    private final CircuitBreakerFactory circuitBreakerFactory;
    private final FutureExecutor futureExecutor;
    private final AwaitSegmentReadyProperties awaitSegmentReadyProperties;

    @Override
    public Future<AdbmGrpcResponse> execute(RecoverSegmentRequest request) {
        String dataDir = request.getDataDir();
        // Single-quoted so a data directory with spaces or quotes reaches every shell command
        // below as one argument.
        String quotedDataDir = shellQuote(dataDir);
        String startSegmentCommand = String.format("pg_ctl -o \"-p %d -c gp_role=utility -c shared_preload_libraries='' -c archive_mode=off -c log_min_messages=debug2\" -D %s start -w -t 0",
                request.getPort(),
                quotedDataDir);

        // echo $? prints the exit code of test, so the output is '0' while postmaster.pid exists
        // and '1' once it is gone.
        String awaitRecoveryFinishedCommand = String.format("test -f %s/postmaster.pid; echo $?", quotedDataDir);
        String pgControlDataCommand = String.format("pg_controldata %s", quotedDataDir);
        // awk field 5 is the LSN, because 'Minimum recovery ending location:' splits into four
        // whitespace-separated fields before it.
        String getMinRecoveryEndingLocationCommand = String.format("pg_controldata %s" +
                " | grep -oE 'Minimum recovery ending location:\\s+[0-9A-F]+/[0-9A-F]+' | awk '{print $5}'",
                quotedDataDir);

        // Carries the pre-start LSN from the first step to the last; the lambdas below cannot
        // assign a local variable directly.
        AtomicReference<String> lsnBeforeRecovery = new AtomicReference<>();

        // Only reported back in the success response; the chain below runs the commands itself and
        // does not read this list.
        List<String> commands = Arrays.asList(getMinRecoveryEndingLocationCommand, startSegmentCommand,
                awaitRecoveryFinishedCommand, pgControlDataCommand);

        Path pidFileDirectory = Paths.get(dataDir);
        Path pidFilePath = pidFileDirectory.resolve("postmaster.pid");

        // The role comes from the first stanza only, or 'p' when the request has none, and is
        // echoed with a timestamp in the response.
        String role = request.getStanzaList().stream()
                .findFirst()
                .map(Stanza::getRole)
                .orElse("p");

        return Future.future(promise -> {
            // The first step's output is stored as the raw LSN string before Postgres starts,
            // since starting recovery changes the value in pg_control.
            bashCommandExecutor.execute(getMinRecoveryEndingLocationCommand)
                            .compose(result ->{
                                lsnBeforeRecovery.set(result);
                                return startSegment(startSegmentCommand);
                            })
                            .compose(result -> checkPostgresStarted(pidFilePath, pidFileDirectory, request))
                            .compose(postgresAlive -> {
                                // False means the wait ended without seeing postmaster.pid, so
                                // recovery never began and waiting for it to finish would be
                                // pointless.
                                if (!postgresAlive) {
                                    val execException = new CommandExecutorException(ERROR_CODE, String.format(
                                            "Postgres on port: %s is dead (postmaster.pid is missing in data directory %s)." +
                                            " Terminating.",
                                            request.getPort(), dataDir));
                                    return Future.failedFuture(execException);
                                }
                                return awaitRecoveryFinished(awaitRecoveryFinishedCommand, dataDir);
                            })
                    .compose(result -> checkRecoveryResult(pgControlDataCommand, request, lsnBeforeRecovery.get()))
                    .onSuccess(result -> promise.complete(HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(),
                            Json.encode(Map.of("role", role, "timestamp", System.currentTimeMillis())),
                            commands)))
                    .onFailure(error -> {
                        log.error("Recover to restore point action failed: " + error.getMessage(), error);
                        promise.fail(error);
                    });
        });
    }

    /**
     * Method is using watch service because postgres creates postmaster.pid after initial recovery and deletes
     * it after stopping. If postmaster.pid was not created, Postgres won't start. Also it's possible that Postgres
     * won't start even if postmaster.pid was created, but we effectively can't track this case and this method
     * will return true
     * @param pidFilePath Path to postgres postmaster.pid file
     * @param pidFileDirectory a directory that postmaster.pid located at
     * @param request request to recover postgres
     * @return bool flag whether postgres recovery started successfully
     */
    private Future<Boolean> checkPostgresStarted(Path pidFilePath,
                                                 Path pidFileDirectory,
                                                 RecoverSegmentRequest request) {
        // Runs as a blocking task because the watch-service poll can block for up to the
        // configured timeout.
        return futureExecutor.<Boolean>tryExecuteBlocking(() -> {
            boolean postgresAlive = false;
            // If the file already exists there is nothing to wait for and the result is true at
            // once.
            if (!Files.exists(pidFilePath)) {
                try (WatchService watchService = FileSystems.getDefault().newWatchService()){
                    // The watch is registered before the loop's first existence check, so a file
                    // created just before registration is still caught by that check.
                    pidFileDirectory.register(watchService,
                            StandardWatchEventKinds.ENTRY_CREATE,
                            StandardWatchEventKinds.ENTRY_DELETE,
                            StandardWatchEventKinds.ENTRY_MODIFY);

                    long timeout = awaitSegmentReadyProperties.getAwaitPostmasterStartTimeout();
                    // A fixed deadline: the remaining time is recomputed after each batch of
                    // events, so changes to other files in the directory do not extend the total
                    // wait.
                    long endTime = System.currentTimeMillis() + timeout;

                    waitLoop:
                    while (true) {
                        if (Files.exists(pidFilePath)) {
                            return true;
                        }

                        log.debug("Waiting for {} creation for up to {}ms", pidFilePath, timeout);
                        // Blocks for the remaining time; null means no event arrived before the
                        // deadline, and a last existence check decides the result.
                        WatchKey watchKey = watchService.poll(timeout, TimeUnit.MILLISECONDS);
                        if (watchKey == null) {
                            return Files.exists(pidFilePath);
                        }

                        for (WatchEvent<?> event : watchKey.pollEvents()) {
                            WatchEvent.Kind<?> kind = event.kind();
                            // Event contexts are names relative to the watched directory, so they
                            // are resolved against it before comparing with the pid file path.
                            Path changedFile = pidFileDirectory.resolve((Path) event.context()).toAbsolutePath();
                            log.debug("Received event {} for file {}", kind, changedFile);

                            if (changedFile.equals(pidFilePath)) {
                                // A modify event on the pid file is treated the same as its
                                // creation.
                                if (kind == StandardWatchEventKinds.ENTRY_CREATE || kind == StandardWatchEventKinds.ENTRY_MODIFY) {
                                    log.info("File {} created", changedFile);
                                    postgresAlive = true;
                                    break waitLoop;
                                } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
                                    log.warn(String.format(
                                            "Postgres on port: %s is dead (postmaster.pid is missing in data directory %s)." +
                                                    " Terminating.",
                                            request.getPort(), request.getDataDir()));
                                    // Deletion means Postgres stopped right after starting, so the
                                    // future fails instead of completing with false.
                                    throw new CommandExecutorException(ERROR_CODE, String.format(
                                            "Postgres on port: %s is dead (postmaster.pid is missing in data directory %s)." +
                                                    " Terminating.",
                                            request.getPort(), request.getDataDir()));
                                }
                            }
                        }
                        // Without reset the key queues no further events, and later polls would
                        // only time out.
                        watchKey.reset();

                        // E.g. a 60000 ms timeout with 45000 ms already spent leaves 15000 ms for
                        // the next poll; at zero or below the loop ends and false is returned.
                        timeout = endTime - System.currentTimeMillis();
                        if (timeout <= 0) {
                            break;
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    // Rethrown unchecked so the blocking task fails its future; an interrupt ends
                    // the wait as a failure.
                    throw new RuntimeException(e);
                }
            } else {
                postgresAlive = true;
            }
            return postgresAlive;
        });
    }

    private static String shellQuote(String value) {
        // Closes the quote, adds an escaped quote and reopens it: a'b becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private Future<JsonObject> startSegment(String command) {
        // Exit code 1 is passed as ignorable, so pg_ctl returning 1 does not stop the chain; the
        // pid-file check then decides whether Postgres came up.
        return bashCommandExecutor.execute(CommandRequest.newBuilder()
                .addCommand(command)
                .setIgnoreExitCodeParam(IgnoreExitCodesParam.newBuilder()
                        .addCodes(ERROR_CODE)
                        .build())
                .build());
    }

    private Future<String> awaitRecoveryFinished(String command, String dataDir) {
        // Each attempt runs the test once and fails on any output other than '1'; how often and
        // how long it is retried is set by the named breaker's configuration.
        return circuitBreakerFactory.createCircuitBreaker(CIRCUIT_BREAKER_NAME)
                .execute(promise -> bashCommandExecutor.execute(command)
                        .map(result -> {
                            if (FILE_DOESNT_EXIST_RESULT.equals(result)) {
                                log.info(String.format(AWAIT_RECOVERY_FINISHED_SUCCESS, dataDir, result));
                                return result;
                            } else {
                                log.debug(String.format(AWAIT_RECOVERY_FINISHED_FAIL, dataDir, result));
                                throw new CommandExecutorException(ERROR_CODE, String.format(AWAIT_RECOVERY_FINISHED_FAIL,
                                        dataDir, result));
                            }
                        })
                        .onComplete(promise));
    }

    private Future<String> checkRecoveryResult(String pgControlDataCommand,
                                               RecoverSegmentRequest request,
                                               String minRecoveryEndingLocationBeforeRecovery) {
        return bashCommandExecutor.execute(pgControlDataCommand)
                .map(controlData -> {
                    String clusterState = parseControlData(controlData, CLUSTER_STATE_REGEXP);
                    String dataDir = request.getDataDir();
                    String lsnOfTargetRestorePoint = request.getExpectedLsn();

                    // The state is checked before the LSN is parsed, so a wrong state is reported
                    // even when the LSN line would also fail.
                    if (!EXPECTED_DATABASE_CLUSTER_STATE.equals(clusterState)) {
                        String errorMessage = String.format(CHECK_DATABASE_CLUSTER_STATE_FAIL,
                                dataDir, clusterState, EXPECTED_DATABASE_CLUSTER_STATE);
                        log.warn(errorMessage);
                        throw new CommandExecutorException(ERROR_CODE, errorMessage);
                    }
                    String minRecoveryEndingLocation = parseControlData(controlData, LSN_REGEXP);
                    // Converted to BigInteger so LSNs compare as numbers rather than as strings.
                    BigInteger lsnAfterRestore = LsnUtil.lsnToBigInt(minRecoveryEndingLocation);
                    BigInteger lsnBeforeRestore = LsnUtil.lsnToBigInt(minRecoveryEndingLocationBeforeRecovery);
                    BigInteger lsnOfTargetRP = LsnUtil.lsnToBigInt(lsnOfTargetRestorePoint);

                    // For ADB 6 WAL files stored in another dir
                    String walDir = request.getAdbVersion() == RecoverSegmentRequest.AdbVersion.ADB_VERSION_6 ? "pg_xlog" : "pg_wal";
                    // The restore point's WAL file must be in the data directory's WAL folder; if
                    // it is missing the check fails before the LSN range is tested.
                    Path walFilePath = Paths.get(dataDir, walDir, request.getWalFile());
                    boolean walFileDownloaded = Files.exists(walFilePath);
                    if (!walFileDownloaded) {
                        String errorMessage = String.format(CHECK_WAL_DOWNLOADED_FAIL,
                                request.getWalFile(), walFilePath);
                        log.warn(errorMessage);
                        throw new CommandExecutorException(ERROR_CODE, errorMessage);
                    }

                    // After recovery, the new minimal recovery endpoint should be larger than or equal to the old one
                    // and should be less than or equal to the expected recovery endpoint
                    boolean lsnCorrespondsToExpected = lsnAfterRestore.compareTo(lsnBeforeRestore) >= 0
                            && lsnAfterRestore.compareTo(lsnOfTargetRP) <= 0;

                    // E.g. before 0/3000000 and target 0/5000000: an after-value of 0/4000000
                    // passes, while 0/6000000 or 0/2000000 fails.
                    if (lsnCorrespondsToExpected) {
                        log.info(String.format(CHECK_RECOVERY_RESULT_SUCCESS, clusterState, minRecoveryEndingLocation));
                    } else {
                        String errorMessage = String.format(CHECK_LSN_FAIL, dataDir, minRecoveryEndingLocation,
                                lsnOfTargetRestorePoint, minRecoveryEndingLocationBeforeRecovery);
                        log.warn(errorMessage);
                        throw new CommandExecutorException(ERROR_CODE, errorMessage);
                    }
                    // The raw pg_controldata output becomes the result; the caller only waits for
                    // success.
                    return controlData;
                });
    }

    private String parseControlData(String input, String regexp) {
        // Compiled on each call. Only the first match's first group is returned, and no match
        // fails with the whole input in the message.
        Pattern pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(input);

        if (matcher.find()) {
            return matcher.group(1);
        } else {
            String errorMessage = String.format(PARSE_CONTROL_DATA_FAIL, input, regexp);
            log.error(errorMessage);
            throw new CommandExecutorException(ERROR_CODE, errorMessage);
        }
    }
}
