/*
 * Handles a terminate request for pgBackRest work, and `execute` picks one of three paths. With
 * the kill flag set, every process known to the process provider is killed. Under GP7
 * compatibility, only start-backup processes whose stanza is named in the request are killed. Both
 * kill paths fold the per-process results into one message plus the list of kill commands.
 * Otherwise each stanza is stopped through the pgBackRest client and then resumed,
 * `pg_stop_backup` is run over psql on each stanza's port, and a blocking pgrep poll waits for
 * those stanzas' pgBackRest processes to exit. Blocking work goes through the future executor, and
 * per-stanza calls are joined with `CompositeFuture`.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.agent.Stanza;
import ADBM.agent.TerminateRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.ResumeBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.ResumeBackupResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.TerminateResponse;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcess;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessProvider;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessService;
import io.arenadata.adbm.agent.service.operation.TerminateService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.agent.utils.ProcessUtil;
import io.arenadata.adbm.common.model.response.AgentResponseWithMessage;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.CompositeFuture;
import io.vertx.core.Future;
import io.vertx.core.json.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Value;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.stereotype.Component;

import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;

@Slf4j
@RequiredArgsConstructor
@Component("terminateService")
public class TerminateServiceImpl implements TerminateService {
    private static final String MESSAGE_DELIMITER = ",";
    private static final String NO_RUNNING_PROCESS_ERROR_MESSAGE_TEMPLATE = "There is no running process for key: %s";
    /**
     * At a 500 ms poll interval, the 180 s wait performs at most about 360 pgrep checks before
     * giving up.
     */
    private static final Duration AWAIT_PGBACKREST_TIMEOUT = Duration.ofSeconds(180);
    private static final Duration AWAIT_PGBACKREST_POLL_INTERVAL_MS = Duration.ofMillis(500);
    private final FutureExecutor futureExecutor;
    private final PgBackRestClient pgBackRestClient;
    private final PgBackRestProcessProvider pgBackRestProcessProvider;
    private final PgBackRestProcessService processService;
    /**
     * Used in two ways: `run` returns a command's output synchronously for the pgrep poll, while
     * `execute` takes a `CommandRequest` and returns a future for the psql call.
     */
    private final BashCommandExecutor commandExecutor;
    private final CompatibilityProperties compatibilityProperties;

    private final static String OPERATION = AgentOperation.TERMINATE.getName();

    @Override
    public Future<AdbmGrpcResponse> execute(TerminateRequest request) {
        // The kill flag is checked first, so it wins over GP7 compatibility when both apply.
        if (request.getKill()) {
            return terminatePgBackRestProcesses()
                    .map(this::processKillResults)
                    .map(killedProcessesResult -> getSuccessGrpcResponse(request, killedProcessesResult));
        } else if (compatibilityProperties.isGp7()) {
            // Unlike the kill-all path, an empty match here is not an error: `processKillResults`
            // turns it into a "No pgbackrest process to kill" success.
            return terminateBackupPgBackRestProcesses(request)
                    .map(this::processKillResults)
                    .map(killedProcessesResult -> getSuccessGrpcResponse(request, killedProcessesResult));
        } else {
            // Each step starts only after the previous future succeeds. The stop responses are
            // checked by `HandleResponseUtil` and then dropped, and the resume responses are what
            // travel through `stopBackup` and the wait into the final success message.
            return stop(request)
                    .map(terminateResponses -> HandleResponseUtil.processResponsesWithResult(terminateResponses,
                            PgBackRestCommandType.TERMINATE.getCommand()))
                    .compose(responses -> start(request))
                    .map(resumeBackupResponses -> HandleResponseUtil.processResponsesWithResult(resumeBackupResponses,
                            PgBackRestCommandType.RESUME_BACKUP.getCommand()))
                    .compose(responses -> stopBackup(request, responses))
                    .compose(responses -> awaitPgbackrestProcessFinished(request, responses))
                    .map(responses -> HandleResponseUtil.getSuccessGrpcResponseWithMessage(request.getHeaders(), responses));
        }
    }

    /**
     * Stanza names go into a set, so duplicates in the request produce one alternative in the
     * pattern. For stanzas "seg0" and "seg.1" the pattern is "seg0|seg\.1", and the command
     * matches any process line containing `pgbackrest` followed by `--stanza=seg0` or
     * `--stanza=seg\.1`.
     */
    private Future<Collection<ResumeBackupResponse>> awaitPgbackrestProcessFinished(TerminateRequest request,
                                                                                    Collection<ResumeBackupResponse> responses) {
        Set<String> stanzaNames = request.getStanzaList().stream()
                .map(Stanza::getName)
                .collect(Collectors.toSet());
        String stanzaPattern = stanzaNames.stream()
                .map(TerminateServiceImpl::escapeEre)
                .collect(Collectors.joining("|"));
        // Пример команды: pgrep -af 'pgbackrest.*--stanza=(wfiuf)' .  Возвращает 0 если процессы pgBackRest с такими stanza запущены, и 1 если нет
        // Одинарные кавычки экранируются для shell
        String pgrepCommand = String.format("pgrep -af 'pgbackrest.*--stanza=(%s)' > /dev/null; echo $?",
                String.join("|", stanzaPattern).replace("'", "'\\''"));
        // Runs on the blocking executor because the loop sleeps the thread between pgrep calls.
        return futureExecutor.tryExecuteBlocking(() -> {
            long deadline = System.currentTimeMillis() + AWAIT_PGBACKREST_TIMEOUT.toMillis();
            while (System.currentTimeMillis() < deadline) {
                // The command echoes pgrep's exit status, so output "0" means at least one
                // matching process exists; any other output is taken as "none left".
                boolean anyAlive = commandExecutor.run(pgrepCommand).equals("0");
                if (!anyAlive) {
                    log.info("All pgBackRest processes finished for stanzas {}", stanzaNames);
                    return responses;
                }
                log.debug("pgBackRest still running for stanzas {}", stanzaNames);
                try {
                    Thread.sleep(AWAIT_PGBACKREST_POLL_INTERVAL_MS.toMillis());
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before failing the future so callers up the
                    // thread can still see the interruption.
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted while waiting for pgBackRest processes", e);
                }
            }
            // On timeout the error is only logged, and the responses are still returned, so the
            // overall request completes successfully.
            log.error("pgBackRest processes still alive for stanzas {} after {} timeout", stanzaNames, AWAIT_PGBACKREST_TIMEOUT);
            return responses;
        });
    }

    /**
     * Puts a backslash before each extended-regex metacharacter so a stanza name matches
     * literally; "a.b" becomes "a\.b" and "x|y" becomes "x\|y".
     */
    private static String escapeEre(String value) {
        // Экранируем  ( ) [ ] * + ? . \ ^ $ | { }
        return value.replaceAll("([\\\\.^$|()\\[\\]*+?{}])", "\\\\$1");
    }

    private Future<List<ProcessKillResult>> terminateBackupPgBackRestProcesses(TerminateRequest request) {
        return futureExecutor.tryExecuteBlocking(() -> {
            // Keeps only start-backup processes whose stanza appears among the request's stanza
            // names. The name list is rebuilt for each process checked.
            List<PgBackRestProcess> backupProcesses = pgBackRestProcessProvider.getAll()
                    .stream()
                    .filter(process -> PgBackRestCommandType.START_BACKUP.equals(process.getCommandType()))
                    .filter(process -> request.getStanzaList().stream()
                            .map(Stanza::getName)
                            .toList().contains(process.getStanza()))
                    .toList();

            // Kills run concurrently on the common fork-join pool. Each kill returns a result
            // rather than throwing, so one failure does not abort the others.
            return backupProcesses
                    .parallelStream()
                    .map(this::killProcess)
                    .collect(toList());
        });
    }

    private Future<List<ProcessKillResult>> terminatePgBackRestProcesses() {
        return futureExecutor.tryExecuteBlocking(() -> {
            // Copies the provider's processes into a list before checking emptiness; with nothing
            // running, the future fails instead of reporting an empty success.
            val pgBackRestProcesses = new ArrayList<>(pgBackRestProcessProvider.getAll());
            if (pgBackRestProcesses.isEmpty()) {
                throw new IllegalStateException("There are no running pgBackRest processes");
            }
            return pgBackRestProcesses
                    .parallelStream()
                    .map(this::killProcess)
                    .collect(toList());
        });
    }

    /**
     * Treats the batch as successful if at least one kill succeeded, gathering the success
     * messages (joined by commas) and kill commands from all results. The error, joined from the
     * error messages, is raised only when every result failed. For example, results [success, not
     * running] yield a success, while [not running, not running] throw.
     */
    private ProcessKillSuccessResults processKillResults(List<ProcessKillResult> killResults) {
        if (killResults.isEmpty()) {
            return new ProcessKillSuccessResults("No pgbackrest process to kill", List.of());
        }
        boolean isAllProcessKillResultsFails = killResults.stream()
                .noneMatch(ProcessKillResult::isSuccess);
        if (!isAllProcessKillResultsFails) {
            return new ProcessKillSuccessResults(
                    killResults.stream().map(ProcessKillResult::getSuccessMessage).collect(joining(MESSAGE_DELIMITER)),
                    killResults.stream().map(ProcessKillResult::getKillCommand).collect(toList()));
        }
        String responsesErrorMessage = killResults.stream().filter(r -> !r.isSuccess()).collect(toList())
                .stream().map(ProcessKillResult::getErrorMessage)
                .collect(joining(MESSAGE_DELIMITER));
        throw new IllegalStateException("Processing terminate request errors:\n" + responsesErrorMessage);
    }

    /**
     * Wraps the combined message in an `AgentResponseWithMessage` with an empty list, encodes it
     * as JSON, and attaches the collected kill commands to the response.
     */
    private AdbmGrpcResponse getSuccessGrpcResponse(TerminateRequest request, ProcessKillSuccessResults killedProcessesResult) {
        return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(),
                JsonObject.mapFrom(new AgentResponseWithMessage("Killed pgBackRest processes: " + killedProcessesResult.getMessage(), Collections.emptyList())).encode(),
                killedProcessesResult.getKillCommands());
    }

    /**
     * Returns a failure result, rather than throwing, both when the process service already
     * reports the process finished and when anything goes wrong during the kill. This keeps the
     * parallel stream in the callers running to completion.
     */
    private ProcessKillResult killProcess(PgBackRestProcess process) {
        val processKey = ProcessUtil.getProcessKey(process);
        try {
            if (!processService.isProcessFinished(process)) {
                return killPgBackRestProcess(process, processKey);
            } else {
                return ProcessKillResult.builder()
                        .isSuccess(false)
                        .errorMessage(String.format(NO_RUNNING_PROCESS_ERROR_MESSAGE_TEMPLATE, processKey))
                        .build();
            }
        } catch (Exception e) {
            String errMsg = "Error in killing pgBackRest process for key: " + processKey;
            log.error(errMsg, e);
            return ProcessKillResult.builder()
                    .isSuccess(false)
                    .errorMessage(errMsg)
                    .build();
        }
    }

    private ProcessKillResult killPgBackRestProcess(PgBackRestProcess process, String processKey) throws Exception {
        try {
            String killCommand = processService.killProcess(process);
            // The process is flagged as terminating only after the kill command returned without
            // an exception.
            process.setTerminating(true);
            return ProcessKillResult.builder()
                    .isSuccess(true)
                    .successMessage(String.format("Process killed successfully for key: %s", processKey))
                    .killCommand(killCommand)
                    .build();
        } catch (Exception e) {
            // "No such process" means the process exited between the finished-check and the kill,
            // so it is reported like an already-finished process. Any other failure is rethrown to
            // `killProcess`, which logs it.
            if (e.getMessage().contains("No such process")) {
                return ProcessKillResult.builder()
                        .isSuccess(false)
                        .errorMessage(String.format(NO_RUNNING_PROCESS_ERROR_MESSAGE_TEMPLATE, processKey))
                        .build();
            } else {
                throw e;
            }
        }
    }

    /**
     * Builds one pgBackRest terminate request per stanza, carrying the operation id, timeline,
     * backup config id, repo hash, stanza name, segment id and the request's force flag.
     * `CompositeFuture.join` waits for every stanza's call to settle and fails if any failed. Null
     * responses are dropped from the result.
     */
    private Future<List<TerminateResponse>> stop(TerminateRequest request) {
        return CompositeFuture.join(request.getStanzaList()
                        .stream()
                        .map(stanza -> {
                            val terminateRequest = new io.arenadata.adbm.agent.pgbackrest.dto.request.TerminateRequest(
                                    request.getHeaders().getOperationId(),
                                    OPERATION,
                                    new PgBackRestBackupConfig(
                                            request.getHeaders().getTimelineId(),
                                            request.getBackupConfigParam().getBackupConfigId(),
                                            request.getBackupConfigParam().getRepoHash(),
                                            false
                                    ),
                                    new StanzaParam(
                                            stanza.getName(),
                                            stanza.getSegmentId()),
                                    request.getForce()
                            );
                            return stop(terminateRequest);
                        })
                        .collect(toList())
                )
                .map(futureList -> futureList
                        .<TerminateResponse>list()
                        .stream()
                        .filter(Objects::nonNull)
                        .collect(toList()));
    }

    /**
     * Mirrors `stop` with a resume-backup request per stanza; no force flag is passed here.
     */
    private Future<List<ResumeBackupResponse>> start(TerminateRequest request) {
        return CompositeFuture.join(request.getStanzaList()
                        .stream()
                        .map(stanza -> {
                            val startRequest = new ResumeBackupRequest(
                                    request.getHeaders().getOperationId(),
                                    OPERATION,
                                    new PgBackRestBackupConfig(
                                            request.getHeaders().getTimelineId(),
                                            request.getBackupConfigParam().getBackupConfigId(),
                                            request.getBackupConfigParam().getRepoHash(),
                                            false
                                    ),
                                    new StanzaParam(
                                            stanza.getName(),
                                            stanza.getSegmentId()
                                    )
                            );
                            return start(startRequest);
                        })
                        .collect(toList())
                )
                .map(futureList -> futureList
                        .<ResumeBackupResponse>list()
                        .stream()
                        .filter(Objects::nonNull)
                        .collect(toList())
                );
    }

    /**
     * Issues `pg_stop_backup` for every stanza port and ignores the outcomes, passing the resume
     * responses through unchanged.
     */
    private Future<Collection<ResumeBackupResponse>> stopBackup(TerminateRequest request, Collection<ResumeBackupResponse> responses) {
        return CompositeFuture.join(request.getStanzaList().stream().map(stanza -> stopBackup(stanza.getPort())
        ).collect(Collectors.toList())).map(compositeFuture -> responses);
    }

    /**
     * Runs psql in utility session mode against the segment on the given port. Both success and
     * failure complete the promise, so this future never fails; failures only produce a warning
     * log.
     */
    private Future<Void> stopBackup(int port) {
        return Future.future(promise ->
                commandExecutor.execute(CommandRequest.newBuilder()
                        .addCommand(String.format("PGOPTIONS=\"-c gp_session_role=utility\" psql -d postgres -p %d -c 'select pg_stop_backup();'", port))
                        .setType(CommandType.BASH)
                        .build())
                        .onSuccess(result -> promise.complete())
                        .onFailure(error -> {
                            log.warn("Stop backup command failed", error);
                            promise.complete();
                        }));
    }

    /**
     * Runs the client's blocking stop call on the future executor, so the caller gets a future
     * instead of blocking.
     */
    private Future<TerminateResponse> stop(io.arenadata.adbm.agent.pgbackrest.dto.request.TerminateRequest terminateRequest) {
        return futureExecutor.tryExecuteBlocking(() -> pgBackRestClient.stop(terminateRequest));
    }

    /**
     * Runs the client's blocking start (resume) call on the future executor, in the same way as
     * the stop call.
     */
    private Future<ResumeBackupResponse> start(ResumeBackupRequest resumeBackupRequest) {
        return futureExecutor.tryExecuteBlocking(() -> pgBackRestClient.start(resumeBackupRequest));
    }

    /**
     * A success carries a success message and a kill command, and a failure carries only an error
     * message; fields that are not set stay null.
     */
    @Getter
    @Builder
    private static final class ProcessKillResult {
        private final boolean isSuccess;
        private String errorMessage;
        private String successMessage;
        private String killCommand;
    }

    /**
     * Aggregate of a batch that counted as successful: the comma-joined messages and the kill
     * commands reported back in the gRPC response.
     */
    @Value
    private static class ProcessKillSuccessResults {
        String message;
        List<String> killCommands;
    }
}
