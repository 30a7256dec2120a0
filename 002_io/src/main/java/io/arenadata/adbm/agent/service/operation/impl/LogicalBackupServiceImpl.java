/*
 * Performs a logical backup of one database with gpbackup, built from the first stanza and the
 * backup and repo parameters of the request. execute runs GpbackupClient.backup on a worker
 * through FutureExecutor. processResponse then maps an OK status to a success answer and ERROR to
 * a host failure. createGpbackupRequest copies every gpbackup option and turns unset optional
 * fields into null. getPluginConfig decides whether the request carries a plugin config or the
 * repo path.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.LogicalBackupConfigParameter;
import ADBM.agent.LogicalBackupRequest;
import ADBM.agent.LogicalRepoConfigParameter;
import ADBM.agent.Stanza;
import ADBM.common.AdbmGrpcResponse;
import io.arenadata.adbm.agent.gpbackup.client.GpbackupClient;
import io.arenadata.adbm.agent.gpbackup.dto.request.GpbackupRequest;
import io.arenadata.adbm.agent.gpbackup.dto.response.GpbackupResponse;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandStatus;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.operation.DDboostPluginConfigService;
import io.arenadata.adbm.agent.service.operation.LogicalBackupService;
import io.arenadata.adbm.agent.service.operation.S3PluginConfigService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.core.json.JsonObject;

import org.springframework.stereotype.Component;

/**
 * Runs gpbackup through the gpbackup client for the first stanza of a logical backup request, the
 * twin of LogicalRestoreServiceImpl. The answer body is {"backupName", "version", "report"}.
 */
@Component("logicalBackupService")
public class LogicalBackupServiceImpl implements LogicalBackupService {
    /**
     * Operation name sent with every gpbackup request.
     */
    private static final String OPERATION = AgentOperation.LOGICAL_BACKUP.getName();

    private final FutureExecutor futureExecutor;
    private final GpbackupClient gpbackupClient;
    private final DDboostPluginConfigService dDboostPluginConfigService;
    private final S3PluginConfigService s3PluginConfigService;

    public LogicalBackupServiceImpl(final FutureExecutor futureExecutor,
                                    final GpbackupClient gpbackupClient,
                                    final DDboostPluginConfigService dDboostPluginConfigService,
                                    final S3PluginConfigService s3PluginConfigService) {
        this.futureExecutor = futureExecutor;
        this.gpbackupClient = gpbackupClient;
        this.dDboostPluginConfigService = dDboostPluginConfigService;
        this.s3PluginConfigService = s3PluginConfigService;
    }

    @Override
    public Future<AdbmGrpcResponse> execute(LogicalBackupRequest request) {
        // Every failure is replaced by a master segment exception that carries only the message,
        // so the original exception type and stack are not passed on. That covers failures from
        // createGpbackupRequest or the client call inside the blocking task, and from
        // processResponse in map.
        return Future.<AdbmGrpcResponse>future(
                promise -> futureExecutor.tryExecuteBlocking(() -> gpbackupClient.backup(createGpbackupRequest(request)))
                        .map(response -> processResponse(request, response))
                        .onSuccess(promise::complete)
                        .onFailure(error -> promise.fail(HandleResponseUtil.getMasterSegmentException(error.getMessage()))));
    }

    private static AdbmGrpcResponse processResponse(LogicalBackupRequest request, GpbackupResponse response) {
        // OK gives a body with the backup name, version and report from the client, with the
        // client's commands attached.
        if (response.getStatus() == LogicalBackupCommandStatus.OK) {
            String jsonBody = new JsonObject()
                    .put("backupName", response.getBackupName())
                    .put("version", response.getVersion())
                    .put("report", response.getReport())
                    .encode();
            return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), jsonBody, response.getCommands());
        }
        if (response.getStatus() == LogicalBackupCommandStatus.ERROR) {
            // Throwing inside map fails the chain, and the failure handler in execute then wraps
            // the exception again.
            throw HandleResponseUtil.getHostException(response);
        }
        // Any status other than OK or ERROR also fails, through the same wrapping in execute.
        throw new UnsupportedOperationException(String.format("Unknown logical backup command status %s", response.getStatus()));
    }

    private GpbackupRequest createGpbackupRequest(LogicalBackupRequest request) {
        // Only the first stanza is used and any others are ignored. An empty list fails the whole
        // request with this exception.
        Stanza stanza = request.getStanzaList().stream()
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Failed to get segmentId from stanza"));
        LogicalBackupConfigParameter config = request.getBackupConfigParam();
        // Computed once because it also decides the repo path argument. With a plugin config the
        // repo path is passed as null, so the request carries one destination, never both.
        String pluginConfig = getPluginConfig(request);
        // The has...() checks turn unset optional fields into null and keep set ones as given. For
        // example, unset jobs gives null, while jobs set to 0 gives 0.
        return new GpbackupRequest(
                request.getHeaders().getOperationId(),
                stanza.getSegmentId(),
                stanza.getDataPath(),
                OPERATION,
                LogicalBackupCommandType.GPBACKUP,
                config.getDbName(),
                request.getRepoConfigParam().getRepoType(),
                pluginConfig == null ? request.getRepoConfigParam().getRepoPath() : null,
                config.getIsDataOnly(),
                config.getIsDebug(),
                config.getExcludeSchemasList(),
                config.getExcludeTablesList(),
                config.hasExcludeSchemaFile() ? config.getExcludeSchemaFile() : null,
                config.hasExcludeTableFile() ? config.getExcludeTableFile() : null,
                config.getIncludeSchemasList(),
                config.getIncludeTablesList(),
                config.hasIncludeSchemaFile() ? config.getIncludeSchemaFile() : null,
                config.hasIncludeTableFile() ? config.getIncludeTableFile() : null,
                config.getIsIncremental(),
                config.getIsWithoutGlobals(),
                config.hasCompressionLevel() ? config.getCompressionLevel() : null,
                config.hasCompressionType() ? config.getCompressionType() : null,
                config.hasCopyQueueSize() ? config.getCopyQueueSize() : null,
                config.hasJobs() ? config.getJobs() : null,
                config.getIsLeafPartitionData(),
                config.getIsMetadataOnly(),
                config.getIsNoCompression(),
                config.getIsNoInherits(),
                config.getIsNoHistory(),
                pluginConfig,
                config.getIsSingleDataFile(),
                config.getIsWithStats(),
                config.getIsVerbose(),
                config.getIsQuiet());
    }

    /**
     * A plugin config given in the backup parameters wins; otherwise dds and s3 repositories use
     * the plugin config file of their repository config id, and other types use the repo path.
     */
    private String getPluginConfig(LogicalBackupRequest request) {
        LogicalRepoConfigParameter repoConfigParam = request.getRepoConfigParam();
        // An explicit plugin config wins even for repo types that would otherwise use the repo
        // path.
        if (request.getBackupConfigParam().hasPluginConfig()) {
            return request.getBackupConfigParam().getPluginConfig();
        }
        switch (repoConfigParam.getRepoType()) {
            case dds:
                // The path comes from the service for this repo config id and is made absolute, so
                // the result does not depend on the agent's working directory.
                return dDboostPluginConfigService.getPluginConfigPath(repoConfigParam.getRepoConfigId()).toAbsolutePath().toString();
            case s3:
                return s3PluginConfigService.getPluginConfigPath(repoConfigParam.getRepoConfigId()).toAbsolutePath().toString();
            default:
                // Null here makes createGpbackupRequest pass the repo path instead.
                return null;
        }
    }
}
