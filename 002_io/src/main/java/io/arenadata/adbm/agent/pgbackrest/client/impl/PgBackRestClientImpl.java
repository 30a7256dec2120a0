/*
 * Runs pgBackRest operations by passing each typed request to the executor registered for its
 * command type, then wraps the executor's raw result in a typed response. The constructor indexes
 * the injected executors by command type once. After that the map is only read, and the shared
 * ObjectMapper is the only other state. Every public method takes the same path: executeRequest,
 * then getExecutor, then execute. The response it builds copies the request's stanza parameter,
 * the executor status and the command, plus an error object that getPgBackRestError fills only
 * when the status is ERROR. The info, backup-verify and repo-ls operations parse the success
 * output as JSON, and a parse failure becomes an ERROR response with code 500 instead of an
 * exception. The backup operation instead scans the text output for the new label.
 */
package io.arenadata.adbm.agent.pgbackrest.client.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.backupconfig.BackupInfo;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.CheckStanzaRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.CleanupBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.CreateStanzaRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.GetBackupInfoRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.PgBackRestRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryGetRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryListRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryPushRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.ResumeBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.StanzaDeleteRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.StartBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.StartRestoreRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.TerminateRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.VerifyBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.VerifyRestorePointRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.BaseResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.CheckStanzaResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.CleanupBackupResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.CreateStanzaResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.GetBackupInfoResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.PgBackRestError;
import io.arenadata.adbm.agent.pgbackrest.dto.response.PgBackRestExecutorResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.RepositoryGetResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.RepositoryListResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.RepositoryPushResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.ResumeBackupResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.StartBackupResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.StartRestoreResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.TerminateResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.VerifyBackupResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.VerifyRestorePointResponse;
import io.arenadata.adbm.agent.pgbackrest.executor.PgBackRestExecutor;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import io.arenadata.adbm.common.model.response.VerifyBackupResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus.ERROR;
import static io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus.OK;
import static io.netty.util.internal.StringUtil.isNullOrEmpty;
import static java.lang.String.format;

/**
 * Runs as a Spring bean, so its constructor receives every PgBackRestExecutor bean in the context.
 */
@Component
public class PgBackRestClientImpl implements PgBackRestClient {
    private static final Logger log = LoggerFactory.getLogger(PgBackRestClientImpl.class);
    /**
     * The first placeholder takes the command name from the command type and the second takes the
     * response's toString output.
     */
    private static final String LOG_MESSAGE_TEMPLATE = "Pgbackrest [ {} ] command response: {}";

    /**
     * Holds at most one executor per command type. A command type with no executor fails only when
     * that operation is called, not at startup.
     */
    private final Map<PgBackRestCommandType, PgBackRestExecutor> pgBackRestExecutorMap;
    private final ObjectMapper objectMapper;

    @Autowired
    public PgBackRestClientImpl(List<PgBackRestExecutor> pgBackRestExecutorList, ObjectMapper objectMapper) {
        // Collectors.toMap throws IllegalStateException on duplicate keys, so two executors
        // reporting the same command type make bean creation fail.
        this.pgBackRestExecutorMap = pgBackRestExecutorList.stream()
                .collect(Collectors.toMap(PgBackRestExecutor::getCommandType, Function.identity()));
        this.objectMapper = objectMapper;
    }

    @Override
    public CreateStanzaResponse createStanza(CreateStanzaRequest request) {
        val commandType = PgBackRestCommandType.CREATE_STANZA;
        // executeRequest throws UnsupportedOperationException for a null request or an
        // unregistered command type. Exceptions thrown by the executor itself pass through
        // uncaught.
        val response = executeRequest(request, commandType);
        // The success message is copied whatever the status. The error argument is null unless the
        // status is ERROR.
        CreateStanzaResponse createStanzaResponse = new CreateStanzaResponse(
                request.getStanzaParam(),
                response.getStatus(),
                response.getSuccessMessage(),
                getPgBackRestError(response),
                response.getCommand());
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), createStanzaResponse);
        return createStanzaResponse;
    }

    @Override
    public CheckStanzaResponse checkStanza(CheckStanzaRequest request) {
        val commandType = PgBackRestCommandType.CHECK_STANZA;
        val response = executeRequest(request, commandType);
        CheckStanzaResponse checkStanzaResponse = new CheckStanzaResponse(
                request.getStanzaParam(),
                response.getStatus(),
                response.getSuccessMessage(),
                getPgBackRestError(response),
                response.getCommand());
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), checkStanzaResponse);
        return checkStanzaResponse;
    }

    @Override
    public StartBackupResponse backup(StartBackupRequest request) {
        val commandType = PgBackRestCommandType.START_BACKUP;
        val response = executeRequest(request, commandType);
        // The label is parsed even when the command failed. If no output line carries a label, the
        // response gets an empty string.
        val backupLabel = getBackupLabel(response.getSuccessMessage());
        StartBackupResponse startBackupResponse = new StartBackupResponse(
                request.getStanzaParam(),
                backupLabel,
                response.getStatus(),
                getPgBackRestError(response),
                response.getCommand());
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), startBackupResponse);
        return startBackupResponse;
    }

    @Override
    public TerminateResponse stop(TerminateRequest request) {
        // The method is named stop but sends the TERMINATE command type, and its response holds
        // the executor's success message unchanged.
        val commandType = PgBackRestCommandType.TERMINATE;
        val response = executeRequest(request, commandType);
        TerminateResponse terminateResponse = new TerminateResponse(
                request.getStanzaParam(),
                response.getStatus(),
                response.getSuccessMessage(),
                getPgBackRestError(response),
                response.getCommand());
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), terminateResponse);
        return terminateResponse;
    }

    @Override
    public ResumeBackupResponse start(ResumeBackupRequest request) {
        // The method is named start but runs the RESUME_BACKUP command type.
        val commandType = PgBackRestCommandType.RESUME_BACKUP;
        val response = executeRequest(request, commandType);
        ResumeBackupResponse resumeBackupResponse = new ResumeBackupResponse(
                request.getStanzaParam(),
                response.getStatus(),
                response.getSuccessMessage(),
                getPgBackRestError(response),
                response.getCommand());
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), resumeBackupResponse);
        return resumeBackupResponse;
    }

    @Override
    public GetBackupInfoResponse info(GetBackupInfoRequest request) {
        val commandType = PgBackRestCommandType.GET_BACKUP_INFO;
        val response = executeRequest(request, commandType);
        // Building the response can throw a JSON error while parsing, so that step lives in a
        // helper that turns such a failure into an ERROR response.
        val getBackupInfoResponse = getGetBackupInfoResponse(request, response);
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), getBackupInfoResponse);
        return getBackupInfoResponse;
    }

    private GetBackupInfoResponse getGetBackupInfoResponse(GetBackupInfoRequest request,
                                                           PgBackRestExecutorResponse response) {
        try {
            // Only JsonProcessingException is handled here. An UnsupportedOperationException or a
            // failed config cast in getBackupInfoDetails propagates to the caller.
            return new GetBackupInfoResponse(
                    request.getStanzaParam(),
                    response.getStatus(),
                    getBackupInfoDetails(request, response),
                    request.getStanzaPrefix(),
                    getPgBackRestError(response),
                    response.getCommand());
        } catch (JsonProcessingException e) {
            String message = format("Failed to map json output from the pgbackrest [ info ] command to the BackupInfo dto: %s",
                    e.getMessage());
            log.error(message, e);
            // On a parse failure the status is forced to ERROR and the backup list is empty. Error
            // code 500 with the parse message replaces whatever the executor reported.
            return new GetBackupInfoResponse(
                    request.getStanzaParam(),
                    ERROR,
                    Collections.emptyList(),
                    request.getStanzaPrefix(),
                    new PgBackRestError(500, message),
                    response.getCommand());
        }
    }

    @Override
    public StartRestoreResponse restore(StartRestoreRequest request) {
        val commandType = PgBackRestCommandType.START_RESTORE;
        val response = executeRequest(request, commandType);
        // Set, target, databases and the mirror flag are echoed from the request, not read from
        // command output, so they appear even when the restore failed.
        StartRestoreResponse startRestoreResponse = new StartRestoreResponse(
                request.getStanzaParam(),
                request.getSet(),
                request.getTarget(),
                response.getStatus(),
                response.getSuccessMessage(),
                request.getDatabases(),
                getPgBackRestError(response),
                response.getCommand(),
                request.isMirror());
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), startRestoreResponse);
        return startRestoreResponse;
    }

    @Override
    public CleanupBackupResponse expire(CleanupBackupRequest request) {
        // The method is named expire but sends the CLEANUP_BACKUP command type. Its output is
        // passed through as an unparsed success message.
        val commandType = PgBackRestCommandType.CLEANUP_BACKUP;
        val response = executeRequest(request, commandType);
        CleanupBackupResponse cleanupBackupResponse = new CleanupBackupResponse(
                request.getStanzaParam(),
                response.getStatus(),
                response.getSuccessMessage(),
                getPgBackRestError(response),
                response.getCommand());
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), cleanupBackupResponse);
        return cleanupBackupResponse;
    }

    @Override
    public VerifyRestorePointResponse verify(VerifyRestorePointRequest request) {
        val commandType = PgBackRestCommandType.VERIFY_RESTORE_POINT;
        val response = executeRequest(request, commandType);
        VerifyRestorePointResponse verifyRestorePointResponse = new VerifyRestorePointResponse(
                request.getStanzaParam(),
                response.getStatus(),
                response.getSuccessMessage(),
                getPgBackRestError(response),
                response.getCommand());
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), verifyRestorePointResponse);
        return verifyRestorePointResponse;
    }

    @Override
    public VerifyBackupResponse verify(VerifyBackupRequest request) {
        val commandType = PgBackRestCommandType.VERIFY_BACKUP;
        val response = executeRequest(request, commandType);
        VerifyBackupResponse verifyBackupResponse = getVerifyBackupResponse(request, response);
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), verifyBackupResponse);
        return verifyBackupResponse;
    }

    private VerifyBackupResponse getVerifyBackupResponse(VerifyBackupRequest request, PgBackRestExecutorResponse response) {
        try {
            // The result is null both when the command reported ERROR and when parsing fails.
            // Callers must check the status before reading it.
            return new VerifyBackupResponse(
                    request.getStanzaParam(),
                    response.getStatus(),
                    getVerifyBackup(request, response),
                    getPgBackRestError(response),
                    response.getCommand());
        } catch (JsonProcessingException e) {
            String message = format("Failed to map json output from the pgbackrest [ verify ] command to the VerifyBackup dto: %s",
                    e.getMessage());
            log.error(message, e);
            return new VerifyBackupResponse(
                    request.getStanzaParam(),
                    ERROR,
                    null,
                    new PgBackRestError(500, message),
                    response.getCommand());
        }
    }

    private VerifyBackupResult getVerifyBackup(VerifyBackupRequest request, PgBackRestExecutorResponse response) throws JsonProcessingException {
        // Output of a failed command is not parsed. The error object built from the exit code and
        // error message carries the failure instead.
        if (response.getStatus() == ERROR) {
            return null;
        }

        // The success output is read as a single JSON object. Segment id and backup name are then
        // set from the request, overwriting any values the JSON held for them.
        VerifyBackupResult verifyBackupResult = objectMapper.readValue(response.getSuccessMessage(), VerifyBackupResult.class);
        verifyBackupResult.setSegmentId(request.getStanzaParam().getSegmentId());
        verifyBackupResult.setBackupName(request.getSet());
        return verifyBackupResult;
    }

    @Override
    public BaseResponse stanzaDelete(StanzaDeleteRequest request) {
        val commandType = PgBackRestCommandType.STANZA_DELETE;
        val response = executeRequest(request, commandType);
        // Unlike the other operations, the result carries no success message, and it is logged at
        // debug level rather than trace.
        BaseResponse baseResponse =
                new BaseResponse(request.getStanzaParam(), response.getStatus(), getPgBackRestError(response), response.getCommand());
        log.debug(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), baseResponse);
        return baseResponse;
    }

    @Override
    public RepositoryListResponse repositoryList(RepositoryListRequest request) {
        val commandType = PgBackRestCommandType.REPO_LS;
        val response = executeRequest(request, commandType);
        try {
            Map<String, RepositoryListResponse.ListResult> listResult;
            // Only OK output is parsed. Any other status yields an empty map, not null, so the
            // list stays safe to iterate on command failure.
            if (response.getStatus() == OK) {
                // The output must be a JSON object whose keys become the map keys, each value
                // mapped to a ListResult.
                listResult = objectMapper.readValue(response.getSuccessMessage(),
                        new TypeReference<Map<String, RepositoryListResponse.ListResult>>() {
                        });
            } else {
                listResult = Collections.emptyMap();
            }
            RepositoryListResponse lsResponse =
                    new RepositoryListResponse(request.getStanzaParam(), response.getStatus(),
                            getPgBackRestError(response), response.getCommand(), listResult);
            log.debug(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), lsResponse);
            return lsResponse;
        } catch (JsonProcessingException e) {
            String message = String.format("Failed to map json output %s from the pgbackrest repo-ls command to the RepositoryListResponse dto: %s",
                    response.getSuccessMessage(), e.getMessage());
            log.error(message, e);
            // On a parse failure the list is null instead of empty. The error message embeds the
            // raw output to show what failed to parse.
            return new RepositoryListResponse(request.getStanzaParam(), PgBackRestExecutorStatus.ERROR,
                    new PgBackRestError(500, message), response.getCommand(), null);
        }
    }

    @Override
    public RepositoryPushResponse repositoryPush(RepositoryPushRequest request) {
        // Push and get pass the executor's success message through unchanged, with no parsing.
        val commandType = PgBackRestCommandType.REPO_PUSH;
        val response = executeRequest(request, commandType);
        RepositoryPushResponse repositoryPushResponse =
                new RepositoryPushResponse(request.getStanzaParam(), response.getStatus(),
                        response.getSuccessMessage(), getPgBackRestError(response), response.getCommand());
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), repositoryPushResponse);
        return repositoryPushResponse;
    }

    @Override
    public RepositoryGetResponse repositoryGet(RepositoryGetRequest request) {
        val commandType = PgBackRestCommandType.REPO_GET;
        val response = executeRequest(request, commandType);
        RepositoryGetResponse repositoryGetResponse =
                new RepositoryGetResponse(request.getStanzaParam(), response.getStatus(),
                        response.getSuccessMessage(), getPgBackRestError(response), response.getCommand());
        log.trace(LOG_MESSAGE_TEMPLATE, commandType.getCommand(), repositoryGetResponse);
        return repositoryGetResponse;
    }

    // Takes the last space-separated token of the first "new backup label =" line
    private String getBackupLabel(String message) {
        // try-with-resources closes the Scanner, and with it the StringReader it wraps, on every
        // path, including the early return.
        try (Scanner scanner = new Scanner(message)) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // The first matching line wins, even if later lines also contain the marker.
                if (line.contains("new backup label =")) {
                    // The label is whatever follows the last space. For example,
                    // "INFO: new backup label = ABC" gives "ABC".
                    return line.substring(line.lastIndexOf(' ') + 1);
                }
            }
        }
        // Reached when the message has no lines or none contains the marker.
        return "";
    }

    private List<BackupInfo> getBackupInfoDetails(GetBackupInfoRequest request,
                                                  PgBackRestExecutorResponse response) throws JsonProcessingException {
        // A failed command's output is not parsed, so an ERROR status always gives an empty list
        // and never a parse exception.
        if (response.getStatus() == ERROR) {
            return Collections.emptyList();
        }
        // The output must be a JSON array. Arrays.asList wraps it as a fixed-size list, which the
        // STREAM branch returns as it is.
        List<BackupInfo> backupInfoList =
                Arrays.asList(objectMapper.readValue(response.getSuccessMessage(), BackupInfo[].class));
        // The BACKUP branches cast the config to PgBackRestBackupConfig, so a BACKUP-typed config
        // of another class fails with ClassCastException.
        switch (request.getConfig().getType()) {
            case BACKUP:
                // With a set given, a stanza entry is kept only if one of its backups has that
                // label, ignoring case, and its backup list is cut to the matching labels. For
                // example, entries A with labels L1 and L2 and B with label L3, filtered with set
                // "l2", give only A holding L2.
                if (response.getStatus() == OK && !isNullOrEmpty(request.getSet())) {
                    List<BackupInfo> backupInfoFilteredList = backupInfoList.stream()
                            .filter(isBackupIdPresent(request))
                            .map(buildBackupInfo(request))
                            .collect(Collectors.toList());
                    // A missing label is not an error. The empty list is returned with the
                    // executor's status and only logged at debug level.
                    if (backupInfoFilteredList.size() == 0) {
                        log.debug("The specific backup Id '{}' was not found in the output of the pgbackrest [ info ] command",
                                request.getSet());
                    }
                    return backupInfoFilteredList;
                } else if (response.getStatus() == OK) {
                    PgBackRestBackupConfig pgBackRestBackupConfig =
                            (PgBackRestBackupConfig) request.getConfig();
                    // Without a set, every entry keeps all its backups and is stamped in place
                    // with the config id and repo hash through peek.
                    return backupInfoList.stream()
                            .peek(info -> {
                                info.setBackupConfigId(pgBackRestBackupConfig.getBackupConfigId());
                                info.setRepoHash(pgBackRestBackupConfig.getRepoHash());
                            })
                            .collect(Collectors.toList());
                } else {
                    // Reached only for a status other than OK or ERROR. The info response helper
                    // does not catch this exception, so it reaches the caller.
                    throw new UnsupportedOperationException(format("Unsupported pgbackrest executor status %s",
                            response.getStatus()));
                }
            case STREAM:
                // Stream-type entries are returned as parsed, with no filtering and no config id
                // or repo hash stamped on them.
                return backupInfoList;
            default:
                // Any other config type throws. Like the status case above, this is not caught by
                // the info response helper.
                throw new UnsupportedOperationException(format("PgBackRestBackupConfig type %s is not supported yet",
                        request.getConfig().getType()));
        }
    }

    private Predicate<BackupInfo> isBackupIdPresent(GetBackupInfoRequest request) {
        // True when any backup in the entry has a label equal to the requested set, ignoring case.
        // The same comparison is used when trimming in buildBackupInfo.
        return backupElement -> backupElement.getBackup().stream()
                .anyMatch(backup -> backup.getLabel().equalsIgnoreCase(request.getSet()));
    }

    private Function<BackupInfo, BackupInfo> buildBackupInfo(GetBackupInfoRequest request) {
        // The cast runs once, when the function is built, so a wrong config class fails before any
        // entry is mapped.
        PgBackRestBackupConfig backRestBackupConfig = (PgBackRestBackupConfig) request.getConfig();
        // The result is the object returned by the with-method chain, which holds only matching
        // backups and then the config id and repo hash.
        return backupElement -> backupElement.withBackup(backupElement.getBackup().stream()
                        .filter(backup -> backup.getLabel().equalsIgnoreCase(request.getSet()))
                        .collect(Collectors.toList()))
                .withBackupConfigId(backRestBackupConfig.getBackupConfigId())
                .withRepoHash(backRestBackupConfig.getRepoHash());
    }

    private PgBackRestExecutor getExecutor(PgBackRestCommandType pgBackRestCommandType) {
        // Looks the executor up on every call. An unregistered command type gives an
        // UnsupportedOperationException that names the command.
        return Optional.ofNullable(pgBackRestExecutorMap.get(pgBackRestCommandType))
                .orElseThrow(() ->
                        new UnsupportedOperationException(format("Pgbackrest executor for command [ %s ] is not supported",
                                pgBackRestCommandType.getCommand())));
    }

    private PgBackRestError getPgBackRestError(PgBackRestExecutorResponse response) {
        // Only ERROR produces an error object, built from the exit code and error message. Any
        // other status returns null, so a response's error is null exactly when the command did
        // not report ERROR.
        if (response.getStatus() == ERROR) {
            return new PgBackRestError(
                    response.getExitCode(),
                    response.getErrorMessage());
        }
        return null;
    }

    private PgBackRestExecutorResponse executeRequest(PgBackRestRequest request,
                                                      PgBackRestCommandType commandType) {
        // A null request is rejected before the executor lookup, so a null request fails with the
        // null-request message even when its command type has no executor.
        return Optional.ofNullable(request)
                .map(in -> getExecutor(commandType).execute(in))
                .orElseThrow(() ->
                        new UnsupportedOperationException(format("Request to run pgbackrest command [ %s ] is null",
                                commandType.getCommand())));
    }
}
