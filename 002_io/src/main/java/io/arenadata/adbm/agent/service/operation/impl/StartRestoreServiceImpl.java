/*
 * Restores segment backups with pgBackRest and reports the outcome per segment as a gRPC response.
 * execute hands the request to executePerSegmentBackups, which builds one pgBackRest restore
 * request per segment backup, starts each one and waits for all of them. The collected responses
 * are then checked, turned into a RestoreInfoResponse and JSON-encoded together with their
 * commands. For mirrors, and for primaries whose target archive mode is OFF, a successful restore
 * is followed by a change to the PostgreSQL configuration that sets archive mode off. When a
 * stream id, the recovery-progress flag and a temporary directory are all present, each request
 * also carries a restore command built from a wrapper script and shell-quoted values.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.SegmentBackupInfo;
import ADBM.agent.Stanza;
import ADBM.agent.StartRestoreRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.FeatureName;

import com.netflix.appinfo.ApplicationInfoManager;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.configuration.properties.PgBackRestProperties;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestStreamConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.response.StartRestoreResponse;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.arenadata.adbm.agent.service.operation.StartRestoreService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.agent.utils.PostgresqlConfUtil;
import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.response.RestoreDetail;
import io.arenadata.adbm.common.model.response.RestoreInfoResponse;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.common.model.restore.PgbackrestArchiveMode;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.CompositeFuture;
import io.vertx.core.Future;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class StartRestoreServiceImpl implements StartRestoreService {

    private final FutureExecutor futureExecutor;
    private final PgBackRestClient pgBackRestClient;
    private final ApplicationInfoManager applicationInfoManager;
    private final CompatibilityProperties compatibilityProperties;
    private final PgBackRestProperties pgBackRestProperties;
    private final PgBackRestConfigurationService configurationService;
    private final BashCommandExecutor bashCommandExecutor;

    /**
     * Operation name sent in each restore request; the responses are checked under the
     * START_RESTORE command name instead.
     */
    private static final String OPERATION = AgentOperation.START_BINARY_RESTORE.getName();

    @Override
    public Future<AdbmGrpcResponse> execute(final StartRestoreRequest request) {
        return executePerSegmentBackups(request)
                .map(responses -> HandleResponseUtil.processResponsesWithResult(responses, PgBackRestCommandType.START_RESTORE.getCommand()))
                .map(responses -> HandleResponseUtil.buildSuccessGrpcResponseWithCommands(request.getHeaders(), Json.encode(mapToRestoreInfo(responses)), HandleResponseUtil.getCommands(responses)));
    }

    /**
     * Builds one detail per response. restoreFinish is the time of this mapping, taken after every
     * restore future has completed, not a time reported by pgBackRest.
     */
    private RestoreInfoResponse mapToRestoreInfo(final Collection<StartRestoreResponse> responses) {
        return RestoreInfoResponse.builder()
                .hostName(applicationInfoManager.getInfo().getMetadata().get(InstanceMetadataType.HOST_NAME.getValue()))
                .restoreDetails(responses.stream()
                        .map(restoreResponse -> RestoreDetail.builder()
                                .stanza(restoreResponse.getStanzaParam().getStanza())
                                .segmentId(restoreResponse.getStanzaParam().getSegmentId())
                                .isMirror(restoreResponse.isMirror())
                                .message(restoreResponse.getMessage())
                                .restoreFinish(System.currentTimeMillis())
                                .build()
                        ).collect(Collectors.toList()))
                .build();
    }

    private Future<Collection<StartRestoreResponse>> executePerSegmentBackups(final StartRestoreRequest request) {
        // The raw List cast adapts the list of typed futures to CompositeFuture.join, which waits
        // for all restores and fails if any of them failed.
        return CompositeFuture.join((List) request.getSegmentBackupNamesList().stream()
                .map(segmentBackupInfo -> {
                    // Evaluated per segment but depends only on the request, so every segment gets
                    // the same mode.
                    PgbackrestArchiveMode targetArchiveMode = getTargetArchiveMode(request);
                    // Only a stanza role of exactly "m" marks a mirror; any other value, including
                    // an empty one, is treated as a primary.
                    boolean isMirror = "m".equals(segmentBackupInfo.getStanza().getRole());
                    String restoreCommand = null;

                    // A restore command is added only when the stream id is non-zero, the
                    // request's feature flags include recovery progress and a temporary directory
                    // is set; otherwise the field stays null.
                    if (request.getStreamId() != 0 &&
                            request.getHeaders().getFeatureFlagsList().contains(FeatureName.RECOVERY_PROGRESS_ENABLED) &&
                            request.hasTmpDir()) {

                        restoreCommand = prepareRestoreCommand(request, segmentBackupInfo);
                    }

                    final io.arenadata.adbm.agent.pgbackrest.dto.request.StartRestoreRequest requestDto =
                            new io.arenadata.adbm.agent.pgbackrest.dto.request.StartRestoreRequest(
                                    request.getHeaders().getOperationId(),
                                    OPERATION,
                                    getPgBackRestBackupConfig(request),
                                    new StanzaParam(segmentBackupInfo.getStanza().getName(), segmentBackupInfo.getStanza().getSegmentId()),
                                    segmentBackupInfo.getBackupName(),
                                    request.getRestoreTarget(),
                                    request.getPostgresTimeLineId(),
                                    new HashSet<>(request.getDatabasesList()),
                                    new HashSet<>(request.getExcludedDatabasesList()),
                                    request.getIsDelta(),
                                    request.getIsForce(),
                                    request.getProcessCount(),
                                    isMirror,
                                    request.getIsParallelMirrorRestore(),
                                    request.getIsForStreamingRestorePoints(),
                                    null,
                                    null,
                                    request.getRestoreTargetType(),
                                    targetArchiveMode,
                                    request.getIsMirrorsRestored(),
                                    restoreCommand
                            );
                    // Primaries that keep archiving get the plain restore; a mirror, or any
                    // segment whose target mode is OFF, has its configuration changed after a
                    // successful restore. e.g. a primary with PRESERVE gets the plain restore; a
                    // mirror with PRESERVE, or a primary with OFF, gets the configuration changed.
                    if (targetArchiveMode != PgbackrestArchiveMode.OFF && !isMirror) {
                        return start(requestDto);
                    }
                    return start(requestDto)
                            .map(response -> modifyPostgresqlConf(response, requestDto));
                })
                .collect(Collectors.toList())).map(compositeFuture -> compositeFuture.<StartRestoreResponse>list().stream().filter(Objects::nonNull).collect(Collectors.toList()));
    }

    /**
     * Starts with the configured wrapper and appends options. %f and %p are written without
     * escaping so they stay the PostgreSQL placeholders for the WAL file name and its target path,
     * while every request-derived value goes through quoteShellArgument.
     */
    private String prepareRestoreCommand(StartRestoreRequest request, SegmentBackupInfo segmentBackupInfo) {
        Stanza stanza = segmentBackupInfo.getStanza();
        PgBackRestConfig config = getPgBackRestBackupConfig(request);
        StringBuilder restoreCommand = new StringBuilder(pgBackRestProperties.getArchiveGetWrapper());
        restoreCommand.append(" --stanza=").append(quoteShellArgument(stanza.getName()));
        restoreCommand.append(" --wal-name=%f");
        restoreCommand.append(" --wal-target=\"%p\"");
        restoreCommand.append(" --role=").append(quoteShellArgument(stanza.getRole()));
        restoreCommand.append(" --notification-directory=").append(quoteShellArgument(request.getTmpDir()));
        // The path is resolved from a config built the same way as the one the restore request
        // carries, so both point at the same pgBackRest configuration.
        restoreCommand.append(" --config=").append(quoteShellArgument(configurationService.getConfigFilePath(config)));
        return restoreCommand.toString();
    }

    /**
     * Wraps a value in double quotes and backslash-escapes the characters a shell still interprets
     * inside them. Each % is doubled, which PostgreSQL reads as a literal percent sign, so a value
     * cannot form a placeholder. e.g. a$b%c becomes "a\$b%%c". A null value throws
     * NullPointerException.
     */
    private static String quoteShellArgument(String value) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\' || c == '$' || c == '`') {
                quoted.append('\\');
            } else if (c == '%') {
                quoted.append('%');
            }
            quoted.append(c);
        }
        return quoted.append('"').toString();
    }

    private StartRestoreResponse modifyPostgresqlConf(StartRestoreResponse startRestoreResponse,
                                                      io.arenadata.adbm.agent.pgbackrest.dto.request.StartRestoreRequest request) {
        // Failed restores are returned untouched, so the configuration is changed only after a
        // successful one.
        if (startRestoreResponse.getStatus() != PgBackRestExecutorStatus.OK) {
            return startRestoreResponse;
        }
        String configFileName = configurationService.getConfigFilePath(request);
        // в результате изменения конфигурации PostgreSQL архивирование WAL будет отключено
        ArchiveMode targetArchiveMode = ArchiveMode.off;
        // Rewrites the configuration file resolved above for this stanza through
        // bashCommandExecutor; the response itself is returned unchanged.
        PostgresqlConfUtil.changeArchiveMode(configFileName, request.getStanzaParam().getStanza(), targetArchiveMode, bashCommandExecutor);

        return startRestoreResponse;
    }

    /**
     * Without an explicit target mode the restore preserves the current archive mode. Otherwise
     * the enum name is mapped with Enum.valueOf, which throws IllegalArgumentException for a name
     * that has no PgbackrestArchiveMode constant.
     */
    private static PgbackrestArchiveMode getTargetArchiveMode(StartRestoreRequest request) {
        if (!request.hasTargetArchiveMode()) {
            return PgbackrestArchiveMode.PRESERVE;
        }
        return PgbackrestArchiveMode.valueOf(request.getTargetArchiveMode().name());
    }

    private PgBackRestConfig getPgBackRestBackupConfig(StartRestoreRequest request) {
        // Stream restores use a config keyed only by the stream id; all others use the timeline,
        // backup config id and repo hash from the request.
        return request.getIsForStream() ? new PgBackRestStreamConfig(request.getStreamId())
                : new PgBackRestBackupConfig(request.getHeaders().getTimelineId(),
                request.getBackupConfigParam().getBackupConfigId(), request.getBackupConfigParam().getRepoHash(), false);
    }

    private Future<StartRestoreResponse> start(final io.arenadata.adbm.agent.pgbackrest.dto.request.StartRestoreRequest requestDto) {
        // Wraps the client restore call in futureExecutor so the caller receives a Future.
        return futureExecutor.tryExecuteBlocking(() -> pgBackRestClient.restore(requestDto));
    }

    public StartRestoreServiceImpl(final FutureExecutor futureExecutor,
                                   final PgBackRestClient pgBackRestClient,
                                   final ApplicationInfoManager applicationInfoManager,
                                   final CompatibilityProperties compatibilityProperties,
                                   final PgBackRestProperties pgBackRestProperties,
                                   final PgBackRestConfigurationService configurationService,
                                   final BashCommandExecutor bashCommandExecutor) {
        this.futureExecutor = futureExecutor;
        this.pgBackRestClient = pgBackRestClient;
        this.applicationInfoManager = applicationInfoManager;
        this.compatibilityProperties = compatibilityProperties;
        this.pgBackRestProperties = pgBackRestProperties;
        this.configurationService = configurationService;
        this.bashCommandExecutor = bashCommandExecutor;
    }
}
