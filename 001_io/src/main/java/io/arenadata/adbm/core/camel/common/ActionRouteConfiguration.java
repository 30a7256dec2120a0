/*
 * Provides two Spring beans that map an ActionType to a Camel "direct:" endpoint URI. The first
 * names the endpoint where handling of that action begins, and the second names the endpoint that
 * handles its failure. Both beans have the same Map<ActionType, String> type, so a consumer must
 * choose one by bean name. Both are built with Map.ofEntries, which makes them unmodifiable,
 * rejects duplicate keys and null entries when the bean is created, and gives no defined iteration
 * order. Every action type listed in one map also appears in the other, so any action with a start
 * route can also be sent to an error route.
 */
package io.arenadata.adbm.core.camel.common;

import io.arenadata.adbm.common.model.action.ActionType;

import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

import static java.util.Map.entry;

@Component
public class ActionRouteConfiguration {

    /**
     * The bean is registered as actionStartedRouteMap. The error map has the same type, so
     * injecting by type alone would find two candidates, and an injection point must use this
     * exact name. Renaming the bean makes any lookup under the old name fail at context startup.
     */
    @Bean("actionStartedRouteMap")
    public Map<ActionType, String> startedRouteMap() {
        // A lookup goes by enum key: START_BACKUP gives "direct:startBackup_startPhysicalBackup",
        // and a Camel producer sending to that URI runs the consuming route synchronously in the
        // same JVM. get returns null for an ActionType missing from this list, and get with a null
        // key throws NullPointerException, as for any Map.ofEntries map. A repeated key makes
        // Map.ofEntries throw IllegalArgumentException, which stops this bean and so the
        // application context from being created. Each URI must exactly match some route's from
        // endpoint, because by default Camel's direct component fails a send that finds no
        // consumer.
        return Map.ofEntries(entry(ActionType.APPLY_BACKUP_CONFIG, "direct:applyBackupConfig_persistDraft"),
                entry(ActionType.SAVE_S3_SSL_CERTIFICATE, "direct:updateS3SslCert_sendRequestOnAgents"),
                entry(ActionType.START_BACKUP, "direct:startBackup_startPhysicalBackup"),
                entry(ActionType.CLEANUP_BACKUP, "direct:cleanupBackup_checkClusterNeedsNewBackupConfig"),
                entry(ActionType.START_PHYSICAL_BACKUP, "direct:startPhysicalBackup_checkClusterNeedsNewBackupConfig"),
                entry(ActionType.CREATE_RESTORE_POINT, "direct:createRestorePoint_getLatestBackup"),
                entry(ActionType.JOB_START, "direct:job_start"),
                entry(ActionType.TERMINATE_COMMAND, "direct:terminate_sendCommandToAgents"),
                entry(ActionType.VERIFY_RESTORE_POINT, "direct:verifyRestorePoint_getNearestToRestorePointValidBackup"),
                entry(ActionType.START_RESTORE, "direct:startRestore_processRestoreRequest"),
                entry(ActionType.TABLE_RESTORE, "direct:tableRestore_processRestoreRequest"),
                entry(ActionType.RETRY_RESTORE, "direct:retryRestore_start"),
                entry(ActionType.FORCE_RESTORE, "direct:forceRestore_actualizeRoles"),
                entry(ActionType.RESUME_BACKUP, "direct:resumeBackup_startPhysicalBackup"),
                entry(ActionType.RESUME_PHYSICAL_BACKUP, "direct:resumePhysicalBackup_getLatestBackupConfig"),
                entry(ActionType.VERIFY_BACKUPS, "direct:verifyBackups_getClusterTopology"),
                entry(ActionType.VERIFY_AND_CLEANUP_BACKUPS, "direct:verifyCleanupBackups_verifyBackups"),
                entry(ActionType.DR_STREAM_COPY_START, "direct:drCopy_startCopy"),
                entry(ActionType.DR_START_STREAM_VERIFY, "direct:drVerify_getTargetClusterTopology"),
                entry(ActionType.CHECK_CLUSTER_IS_STOPPED, "direct:checkClusterIsStopped_prepareSegmentsDataDirs"),
                entry(ActionType.RECOVER_STANDBY, "direct:recoverStandby_recreateStandBy"),
                entry(ActionType.RECOVER_ADB_CLUSTER, "direct:recoverCluster_startAdbMasterInstance"),
                entry(ActionType.RESTORE_BACKUP, "direct:restoreBackup_backupConfigFiles"),
                entry(ActionType.PARALLEL_MIRROR_RESTORE, "direct:parallelMirrorRestore_removeOrphanSegmentPidFiles"),
                entry(ActionType.PARALLEL_MIRROR_RESTORE_REPLICATION, "direct:parallelMirrorRestoreReplication_start"),
                entry(ActionType.DR_STREAMING_START, "direct:drStreaming_startStreaming"),
                entry(ActionType.DR_STREAMING_RESTORE_POINTS, "direct:drStreamingRestorePoints_start"),
                entry(ActionType.DR_START_TERMINATE, "direct:drTerminate_checkTerminateLock"),
                entry(ActionType.DR_START_RESUME, "direct:drResume_checkTerminateLock"),
                entry(ActionType.DR_START_RESTART, "direct:drRestart_checkTerminateLock"),
                entry(ActionType.DR_START_CANCEL, "direct:drCancel_checkTerminateLock"),
                entry(ActionType.REAPPLY_BACKUP_CONFIG, "direct:reapplyBackupConfig_getOutdatedStorageConfigs"),
                entry(ActionType.ADD_CLUSTER_TO_GROUP, "direct:addClusterToGroup_start"),
                entry(ActionType.PROMOTE_NEW_GROUP_LEADER, "direct:promoteNewGroupLeader_start"),
                entry(ActionType.DELETE_CLUSTER_FROM_GROUP, "direct:deleteClusterFromGroup_start"),
                entry(ActionType.DELETE_GROUP, "direct:deleteGroup_start"),
                entry(ActionType.CREATE_LOGICAL_BACKUP_CONFIG, "direct:createLogicalBackupConfig_createEntity"),
                entry(ActionType.DELETE_LOGICAL_BACKUP_CONFIG, "direct:deleteLogicalBackupConfig_createEntity"),
                entry(ActionType.CREATE_LOGICAL_BACKUP, "direct:createLogicalBackup_getClusterTopology"),
                entry(ActionType.DELETE_LOGICAL_BACKUP, "direct:deleteLogicalBackup_getClusterTopology"),
                entry(ActionType.CREATE_LOGICAL_RESTORE, "direct:createLogicalRestore_getClusterTopology"),
                entry(ActionType.CREATE_LOGICAL_BACKUP_REPO_CONFIG, "direct:createLogicalBackupRepoConfig_getClusterTopology"),
                entry(ActionType.DELETE_LOGICAL_BACKUP_REPO_CONFIG, "direct:deleteLogicalBackupRepoConfig_deleteEntities"),
                entry(ActionType.ADPG_APPLY_BACKUP_CONFIG, "direct:adpg_applyBackupConfig_getClusterTopology"),
                entry(ActionType.ADPG_START_BACKUP, "direct:adpg_startBackup_startPhysicalBackup"),
                entry(ActionType.ADPG_START_PHYSICAL_BACKUP, "direct:adpg_startPhysicalBackup_getClusterTopology"),
                entry(ActionType.ADPG_START_RESTORE, "direct:adpg_startRestore_processRestoreRequest"),
                entry(ActionType.ADPG_RESTORE_PATRONI_CLUSTER, "direct:adpg_restorePatroniCluster_pauseCluster"),
                entry(ActionType.ADPG_RESTORE_PURE_POSTGRES_CLUSTER, "direct:adpg_restorePostgres_stopCluster"),
                entry(ActionType.ADPG_CREATE_RESTORE_POINT, "direct:adpg_createRestorePoint_getLatestBackup"),
                entry(ActionType.ADPG_VERIFY_BACKUPS, "direct:adpg_verifyBackups_getClusterTopology"),
                entry(ActionType.ADPG_CLEANUP_BACKUPS, "direct:adpg_cleanupBackup_getBackup"),
                entry(ActionType.ADPG_VERIFY_AND_CLEANUP_BACKUPS, "direct:adpg_verifyCleanupBackups_verifyBackups"),
                entry(ActionType.ADPG_DELETE_BACKUP, "direct:adpg_deleteBackup_getClusterTopology"),
                entry(ActionType.ADPG_START_APPLY_ARCHIVE_SETTINGS_POSTGRES, "direct:adpg_applyArchiveSettings_getArchiveMode"),
                entry(ActionType.ADPG_START_APPLY_ARCHIVE_SETTINGS_PATRONI, "direct:adpg_applyArchiveSettingsPatroni_applyArchiveSettingsPatroni"),
                entry(ActionType.ADPG_APPLY_EXPORT_CONFIG, "direct:adpg_applyExportConfig_getClusterTopology"),
                entry(ActionType.ADPG_START_EXPORT, "direct:adpg_startExport_getClusterTopology")
        );
    }

    /**
     * The bean is registered as actionErrorRouteMap, and it needs the same by-name injection as
     * the start map. The same ActionType key works in both maps. For START_BACKUP the start map
     * gives "direct:startBackup_startPhysicalBackup" and this map gives
     * "direct:startBackup_error", so work that entered the first route can be sent to the second
     * without a separate key.
     */
    @Bean("actionErrorRouteMap")
    public Map<ActionType, String> errorRouteMap() {
        // Error endpoints may be shared. DR_STREAMING_START and DR_STREAMING_RESTORE_POINTS both
        // map to "direct:drStreaming_error", which Map.ofEntries allows because only keys have to
        // be unique. Entries are listed in a different order than in the start map, and this has
        // no effect because neither map keeps an order. If an ActionType is added to one map but
        // not the other, get on the other map returns null for it. URIs are matched against route
        // endpoints as exact, case-sensitive strings.
        return Map.ofEntries(entry(ActionType.APPLY_BACKUP_CONFIG, "direct:applyBackupConfig_error"),
                entry(ActionType.SAVE_S3_SSL_CERTIFICATE, "direct:updateS3SslCert_error"),
                entry(ActionType.START_BACKUP, "direct:startBackup_error"),
                entry(ActionType.CLEANUP_BACKUP, "direct:cleanupBackup_error"),
                entry(ActionType.START_PHYSICAL_BACKUP, "direct:startPhysicalBackup_error"),
                entry(ActionType.CREATE_RESTORE_POINT, "direct:createRestorePoint_error"),
                entry(ActionType.JOB_START, "direct:job_error"),
                entry(ActionType.TERMINATE_COMMAND, "direct:terminate_error"),
                entry(ActionType.VERIFY_RESTORE_POINT, "direct:verifyRestorePoint_error"),
                entry(ActionType.START_RESTORE, "direct:startRestore_error"),
                entry(ActionType.TABLE_RESTORE, "direct:tableRestore_error"),
                entry(ActionType.RETRY_RESTORE, "direct:retryRestore_error"),
                entry(ActionType.FORCE_RESTORE, "direct:forceRestore_error"),
                entry(ActionType.RESUME_BACKUP, "direct:resumeBackup_error"),
                entry(ActionType.RESUME_PHYSICAL_BACKUP, "direct:resumePhysicalBackup_error"),
                entry(ActionType.VERIFY_BACKUPS, "direct:verifyBackups_error"),
                entry(ActionType.VERIFY_AND_CLEANUP_BACKUPS, "direct:verifyCleanupBackups_Error"),
                entry(ActionType.DR_STREAMING_START, "direct:drStreaming_error"),
                entry(ActionType.DR_STREAM_COPY_START, "direct:drCopy_error"),
                entry(ActionType.DR_START_STREAM_VERIFY, "direct:drVerify_error"),
                entry(ActionType.DR_START_TERMINATE, "direct:drTerminate_error"),
                entry(ActionType.DR_START_CANCEL, "direct:drCancel_error"),
                entry(ActionType.DR_START_RESUME, "direct:drResume_error"),
                entry(ActionType.DR_START_RESTART, "direct:drRestart_error"),
                entry(ActionType.CHECK_CLUSTER_IS_STOPPED, "direct:checkClusterIsStopped_error"),
                entry(ActionType.RECOVER_STANDBY, "direct:recoverStandby_error"),
                entry(ActionType.RECOVER_ADB_CLUSTER, "direct:recoverCluster_error"),
                entry(ActionType.RESTORE_BACKUP, "direct:restoreBackup_error"),
                entry(ActionType.PARALLEL_MIRROR_RESTORE, "direct:parallelMirrorRestore_error"),
                entry(ActionType.PARALLEL_MIRROR_RESTORE_REPLICATION, "direct:parallelMirrorRestoreReplication_error"),
                entry(ActionType.DR_STREAMING_RESTORE_POINTS, "direct:drStreaming_error"),
                entry(ActionType.REAPPLY_BACKUP_CONFIG, "direct:reapplyBackupConfig_error"),
                entry(ActionType.ADD_CLUSTER_TO_GROUP, "direct:addClusterToGroup_error"),
                entry(ActionType.PROMOTE_NEW_GROUP_LEADER, "direct:promoteNewGroupLeader_error"),
                entry(ActionType.DELETE_CLUSTER_FROM_GROUP, "direct:deleteClusterFromGroup_error"),
                entry(ActionType.DELETE_GROUP, "direct:deleteGroup_error"),
                entry(ActionType.CREATE_LOGICAL_BACKUP_CONFIG, "direct:createLogicalBackupConfig_error"),
                entry(ActionType.DELETE_LOGICAL_BACKUP_CONFIG, "direct:deleteLogicalBackupConfig_error"),
                entry(ActionType.CREATE_LOGICAL_BACKUP, "direct:createLogicalBackup_error"),
                entry(ActionType.DELETE_LOGICAL_BACKUP, "direct:deleteLogicalBackup_error"),
                entry(ActionType.CREATE_LOGICAL_RESTORE, "direct:createLogicalRestore_error"),
                entry(ActionType.CREATE_LOGICAL_BACKUP_REPO_CONFIG, "direct:createLogicalBackupRepoConfig_error"),
                entry(ActionType.DELETE_LOGICAL_BACKUP_REPO_CONFIG, "direct:deleteLogicalBackupRepoConfig_error"),
                entry(ActionType.ADPG_APPLY_BACKUP_CONFIG, "direct:adpg_applyBackupConfig_error"),
                entry(ActionType.ADPG_START_BACKUP, "direct:adpg_startBackup_error"),
                entry(ActionType.ADPG_START_PHYSICAL_BACKUP, "direct:adpg_startPhysicalBackup_error"),
                entry(ActionType.ADPG_CREATE_RESTORE_POINT, "direct:adpg_createRestorePoint_error"),
                entry(ActionType.ADPG_START_RESTORE, "direct:adpg_startRestore_error"),
                entry(ActionType.ADPG_VERIFY_BACKUPS, "direct:adpg_verifyBackups_error"),
                entry(ActionType.ADPG_RESTORE_PATRONI_CLUSTER, "direct:adpg_restorePatroniCluster_error"),
                entry(ActionType.ADPG_RESTORE_PURE_POSTGRES_CLUSTER, "direct:adpg_restorePostgres_error"),
                entry(ActionType.ADPG_CLEANUP_BACKUPS, "direct:adpg_cleanupBackup_error"),
                entry(ActionType.ADPG_VERIFY_AND_CLEANUP_BACKUPS, "direct:adpg_verifyCleanupBackups_error"),
                entry(ActionType.ADPG_DELETE_BACKUP, "direct:adpg_deleteBackup_error"),
                entry(ActionType.ADPG_START_APPLY_ARCHIVE_SETTINGS_POSTGRES, "direct:adpg_applyArchiveSettings_error"),
                entry(ActionType.ADPG_START_APPLY_ARCHIVE_SETTINGS_PATRONI, "direct:adpg_applyArchiveSettingsPatroni_error"),
                entry(ActionType.ADPG_APPLY_EXPORT_CONFIG, "direct:adpg_applyExportConfig_error"),
                entry(ActionType.ADPG_START_EXPORT, "direct:adpg_startExport_error")
        );
    }
}
