/*
 * Deletes logical backups in two sequential stages. First the history records are removed, but
 * only when the request includes a stanza with segment id -1 and role "p". Then, on a blocking
 * thread, each backup's directory is removed on every stanza in the request. For a segment id -1
 * stanza, backups in s3 or dds repos are also removed from plugin storage, using the saved plugin
 * config, before the local directory. A failure in either stage is converted by
 * HandleResponseUtil.getMasterSegmentException; a failed first stage leaves every directory
 * untouched.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.DeleteLogicalBackupInfo;
import ADBM.agent.DeleteLogicalBackupRequest;
import ADBM.agent.LogicalBackupRepoType;
import ADBM.agent.Stanza;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.dao.sqlite.GpbackupSQLiteDao;
import io.arenadata.adbm.agent.dto.DDboostPluginConfig;
import io.arenadata.adbm.agent.dto.S3PluginConfig;
import io.arenadata.adbm.agent.gpbackup.process.GpbackupService;
import io.arenadata.adbm.agent.service.operation.DDboostPluginConfigService;
import io.arenadata.adbm.agent.service.operation.DeleteLogicalBackupService;
import io.arenadata.adbm.agent.service.operation.S3PluginConfigService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.codehaus.plexus.util.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("deleteLogicalBackupService")
public class DeleteLogicalBackupServiceImpl implements DeleteLogicalBackupService {
    private static final Logger log = LoggerFactory.getLogger(DeleteLogicalBackupServiceImpl.class);

    private final FutureExecutor futureExecutor;
    private final GpbackupSQLiteDao gpbackupDao;
    private final GpbackupService gpbackupService;
    private final DDboostPluginConfigService dDboostPluginConfigService;
    private final S3PluginConfigService s3PluginConfigService;

    public DeleteLogicalBackupServiceImpl(final FutureExecutor futureExecutor,
                                          final GpbackupSQLiteDao gpbackupDao,
                                          final GpbackupService gpbackupService,
                                          final DDboostPluginConfigService dDboostPluginConfigService,
                                          final S3PluginConfigService s3PluginConfigService) {
        this.futureExecutor = futureExecutor;
        this.gpbackupDao = gpbackupDao;
        this.gpbackupService = gpbackupService;
        this.dDboostPluginConfigService = dDboostPluginConfigService;
        this.s3PluginConfigService = s3PluginConfigService;
    }

    @Override
    public Future<AdbmGrpcResponse> execute(DeleteLogicalBackupRequest request) {
        // compose makes the directory deletion start only after the metadata delete has succeeded.
        return Future.future(promise -> deleteMetadataOnMasterSegment(request)
            .compose(result -> this.deleteBackupDirs(request.getStanzaList(), request.getBackupsInfoList()))
            .map(result -> HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), String.format("delete logical backups from %s",
                "gpbackup_history.db")))
            .onSuccess(promise::complete)
            .onFailure(fail -> promise.fail(HandleResponseUtil.getMasterSegmentException(fail.getMessage()))));
    }

    public Future<Void> deleteMetadataOnMasterSegment(DeleteLogicalBackupRequest request) {
        // Other requests skip the database step entirely and go straight to directory deletion.
        boolean isMasterSegment = request.getStanzaList().stream()
            .anyMatch(stanza -> stanza.getSegmentId() == -1 && stanza.getRole().equals("p"));

        if (isMasterSegment) {
            // All backup names go to one delete call. Its result value is discarded; only success
            // or failure is passed on.
            return Future.future(promise -> gpbackupDao.delete(
                request.getBackupsInfoList().stream()
                    .map(DeleteLogicalBackupInfo::getBackupName)
                    .collect(Collectors.toList()))
                .onSuccess(result -> promise.complete())
                .onFailure(promise::fail));
        }
        return Future.succeededFuture();
    }

    private Future<Void> deleteBackupDirs(Collection<Stanza> stanzas, List<DeleteLogicalBackupInfo> backupsInfoList) {
        // The loops run backup by backup, and within each backup stanza by stanza. The first
        // exception stops both loops, so later directories are kept and the future fails.
        return futureExecutor.tryExecuteBlocking(() -> backupsInfoList.forEach(
            backupInfo -> stanzas.forEach(stanza -> deleteBackupDirectory(stanza, backupInfo))));
    }

    private void deleteBackupDirectory(Stanza stanza, DeleteLogicalBackupInfo backupInfo) {
        // Plugin storage is cleaned for any segment id -1 stanza, whatever its role. The metadata
        // step, by contrast, also requires role "p".
        if (stanza.getSegmentId() == -1) {
            // the master segment also removes the backup from external plugin storage
            switch (backupInfo.getRepoType()) {
                case s3: {
                    // The config path comes from the backup info when present; otherwise it is
                    // rebuilt from the repo config id.
                    String pluginConfigPath = this.getPluginConfigPath(backupInfo);
                    S3PluginConfig s3PluginConfig = s3PluginConfigService.getPluginConfig(pluginConfigPath);
                    log.info("Deleting backup {} from s3: {}/{}", backupInfo.getBackupName(),
                        s3PluginConfig.getOptions().getBucket(), s3PluginConfig.getOptions().getFolder());
                    gpbackupService.deletePluginBackup(s3PluginConfig, pluginConfigPath, backupInfo.getBackupName());
                    break;
                }
                case dds: {
                    String pluginConfigPath = this.getPluginConfigPath(backupInfo);
                    DDboostPluginConfig dDboostPluginConfig = dDboostPluginConfigService.getPluginConfig(pluginConfigPath);
                    log.info("Deleting backup {} from dds: {}/{}", backupInfo.getBackupName(),
                        dDboostPluginConfig.getOptions().getStorageUnit(), dDboostPluginConfig.getOptions().getDirectory());
                    gpbackupService.deletePluginBackup(dDboostPluginConfig, pluginConfigPath, backupInfo.getBackupName());
                    break;
                }
                // Other repo types have no plugin copy; only the local directory below is removed.
                default: {
                    // do nothing
                }
            }
        }

        // For s3 and dds the repo path is passed as null, so the local path is derived from the
        // segment's data path and backup name alone. Other types use the request's repo path.
        Set<LogicalBackupRepoType> externalRepoTypes = Set.of(LogicalBackupRepoType.s3, LogicalBackupRepoType.dds);
        String gpbackupsPath = gpbackupService.getLocalBackupsPath(stanza.getSegmentId(),
            stanza.getDataPath(),
            externalRepoTypes.contains(backupInfo.getRepoType()) ? null : backupInfo.getRepoPath(),
            backupInfo.getBackupName());
        log.info("Deleting gpbackup directory {}", gpbackupsPath);
        deleteDirectory(gpbackupsPath);
    }

    private void deleteDirectory(String gpbackupPath) {
        try {
            // An I/O failure is rethrown unchecked, so tryExecuteBlocking fails the future and the
            // loop stops.
            FileUtils.deleteDirectory(gpbackupPath);
            log.info("Gpbackup directory {} was deleted successfully", gpbackupPath);
        } catch (IOException e) {
            String errMsg = String.format("Could not delete gpbackup directory %s", gpbackupPath);
            log.error(errMsg, e);
            throw new RuntimeException(errMsg, e);
        }
    }

    /**
     * An explicit plugin config path wins. Otherwise the path is rebuilt the way the config
     * services compute it, e.g. <repo config dir>/dds_plugin_config.yaml for dds.
     */
    private String getPluginConfigPath(final DeleteLogicalBackupInfo backupInfo) {
        if (backupInfo.hasPluginConfig()) {
            return backupInfo.getPluginConfig();
        }
        switch (backupInfo.getRepoType()) {
            case s3:
                return s3PluginConfigService.getPluginConfigPath(backupInfo.getRepoConfigId())
                    .toAbsolutePath().toString();
            case dds:
                return dDboostPluginConfigService.getPluginConfigPath(backupInfo.getRepoConfigId())
                    .toAbsolutePath().toString();
            default:
                // null only for repo types other than s3 and dds, which deleteBackupDirectory
                // never passes here.
                return null;
        }
    }
}
