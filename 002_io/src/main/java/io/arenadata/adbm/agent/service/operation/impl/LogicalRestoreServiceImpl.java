/*
 * Runs a logical restore on this host by turning a gRPC LogicalRestoreRequest into a
 * GprestoreRequest, running it through GpbackupClient on a blocking executor, and turning the
 * result into an AdbmGrpcResponse. The request is built inside the blocking task: startRestore
 * calls createGprestoreRequest, which calls getPluginConfig. processResponse then turns status OK
 * into a success response and status ERROR into a host exception. execute wraps every failure
 * again with HandleResponseUtil.getMasterSegmentException, including exceptions thrown inside the
 * map step.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.LogicalRepoConfigParameter;
import ADBM.agent.LogicalRestoreConfigParameter;
import ADBM.agent.LogicalRestoreRequest;
import ADBM.agent.Stanza;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.gpbackup.client.GpbackupClient;
import io.arenadata.adbm.agent.gpbackup.dto.request.GprestoreRequest;
import io.arenadata.adbm.agent.gpbackup.dto.response.GprestoreResponse;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandStatus;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.operation.DDboostPluginConfigService;
import io.arenadata.adbm.agent.service.operation.LogicalRestoreService;
import io.arenadata.adbm.agent.service.operation.S3PluginConfigService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("logicalRestoreService")
public class LogicalRestoreServiceImpl implements LogicalRestoreService {
    private static final Logger log = LoggerFactory.getLogger(LogicalRestoreServiceImpl.class);

    private final FutureExecutor futureExecutor;
    private final GpbackupClient gpbackupClient;
    private final DDboostPluginConfigService dDboostPluginConfigService;
    private final S3PluginConfigService s3PluginConfigService;
    /**
     * Operation name written into every GprestoreRequest this service builds.
     */
    private static final String OPERATION = AgentOperation.LOGICAL_RESTORE.getName();

    @Override
    public Future<AdbmGrpcResponse> execute(LogicalRestoreRequest request) {
        // An exception thrown by processResponse inside map fails the chained future, so it
        // reaches onFailure. Only the error message is passed on to getMasterSegmentException, so
        // the original exception type and stack are not kept.
        return Future.<AdbmGrpcResponse>future(
                        promise -> startRestore(request)
                                .map(glResponse -> processResponse(request, glResponse))
                                .onSuccess(promise::complete)
                                .onFailure(error -> promise.fail(HandleResponseUtil.getMasterSegmentException(error.getMessage())))
         );
    }

    private Future<GprestoreResponse> startRestore(LogicalRestoreRequest request) {
        // The request is built inside the blocking callable, so the stanza check and the
        // plugin-config path lookups run off the event loop together with the restore call.
        return futureExecutor.tryExecuteBlocking(() -> gpbackupClient.restore(createGprestoreRequest(request)));
    }

    private static AdbmGrpcResponse processResponse(LogicalRestoreRequest request, GprestoreResponse response) {
        // OK returns the commands that were run as the payload of the success response.
        if (response.getStatus() == LogicalBackupCommandStatus.OK) {
            return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), response.getCommands());
        }

        if (response.getStatus() == LogicalBackupCommandStatus.ERROR) {
            throw HandleResponseUtil.getHostException(response);
        }

        // Any other status ends here, including null, which is formatted as "null".
        throw new UnsupportedOperationException(String.format("Unknown logical backup command status %s", response.getStatus()));
    }

    private GprestoreRequest createGprestoreRequest(LogicalRestoreRequest request) {
        // Only the first stanza is used, and extra stanzas are ignored. An empty list fails with
        // IllegalArgumentException before any restore runs.
        Stanza stanza = request.getStanzaList().stream()
                                       .findFirst()
                                       .orElseThrow(() -> new IllegalArgumentException("Failed to get segmentId from stanza"));
        LogicalRestoreConfigParameter config = request.getRestoreConfigParam();
        // A non-null plugin config replaces the repo path. The constructor call below passes the
        // path only when pluginConfig is null.
        String pluginConfig = getPluginConfig(request);

        // Optional proto fields are checked with has* and become null when absent. Plain boolean
        // and list getters pass proto defaults: false or an empty list.
        return new GprestoreRequest(
                request.getHeaders().getOperationId(),
                stanza.getSegmentId(),
                stanza.getDataPath(),
                OPERATION,
                LogicalBackupCommandType.GPRESTORE,
                request.getBackupName(),
                request.getRepoConfigParam().getRepoType(),
                pluginConfig == null ? request.getRepoConfigParam().getRepoPath() : null,
                config.hasCopyQueueSize() ? config.getCopyQueueSize() : null,
                config.getIsCreateDb(),
                config.getExcludeSchemasList(),
                config.getExcludeTablesList(),
                config.hasExcludeSchemaFile() ? config.getExcludeSchemaFile() : null,
                config.hasExcludeTableFile() ? config.getExcludeTableFile() : null,
                config.getIncludeSchemasList(),
                config.getIncludeTablesList(),
                config.hasIncludeSchemaFile() ? config.getIncludeSchemaFile() : null,
                config.hasIncludeTableFile() ? config.getIncludeTableFile() : null,
                config.getIsTruncateTable(),
                config.hasRedirectSchema() ? config.getRedirectSchema() : null,
                config.getIsResizeCluster(),
                config.getIsDataOnly(),
                config.getIsMetadataOnly(),
                config.getIsIncremental(),
                config.hasJobs() ? config.getJobs() : null,
                config.getIsOnErrorContinue(),
                pluginConfig,
                config.hasRedirectDb() ? config.getRedirectDb() : null,
                config.getIsWithGlobals(),
                config.getIsWithStats(),
                config.getIsRunAnalyze(),
                config.getIsVerbose(),
                config.getIsQuiet());
    }

    /**
     * Order of precedence: an explicit pluginConfig in the restore parameters wins. Next, dds and
     * s3 repositories resolve an absolute config-file path from repoConfigId. Any other repo type
     * yields null, so the caller sends the repo path instead.
     */
    private String getPluginConfig(LogicalRestoreRequest request) {
        LogicalRepoConfigParameter repoConfigParam = request.getRepoConfigParam();
        if (request.getRestoreConfigParam().hasPluginConfig()) {
            return request.getRestoreConfigParam().getPluginConfig();
        }

        switch (repoConfigParam.getRepoType()) {
            case dds:
                return dDboostPluginConfigService.getPluginConfigPath(repoConfigParam.getRepoConfigId()).toAbsolutePath().toString();
            case s3:
                return s3PluginConfigService.getPluginConfigPath(repoConfigParam.getRepoConfigId()).toAbsolutePath().toString();
            default:
                return null;
        }
    }

    public LogicalRestoreServiceImpl(final FutureExecutor futureExecutor,
                                     final GpbackupClient gpbackupClient,
                                     final DDboostPluginConfigService dDboostPluginConfigService,
                                     final S3PluginConfigService s3PluginConfigService) {
        this.futureExecutor = futureExecutor;
        this.gpbackupClient = gpbackupClient;
        this.dDboostPluginConfigService = dDboostPluginConfigService;
        this.s3PluginConfigService = s3PluginConfigService;
    }
}
