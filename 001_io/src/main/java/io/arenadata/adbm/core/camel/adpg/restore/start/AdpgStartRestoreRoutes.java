/*
 * Holds the endpoint names that link the ADPG start-restore routes. Constants used directly serve
 * as both route endpoint and route id, while GET_CLUSTER_TOPOLOGY, CHECK_CLUSTER_HAS_PATRONI and
 * SWITCH_CLUSTER_TIMELINE are first passed to createGrpcRequest to build the endpoint actually
 * used.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start;

public interface AdpgStartRestoreRoutes {
    String DIRECT_PROCESS_ADPG_RESTORE_REQUEST = "direct:adpg_startRestore_processRestoreRequest";

    String GET_CLUSTER_TOPOLOGY = "adpg_startRestore_getClusterTopology";
    String DIRECT_GET_BACKUP = "direct:adpg_startRestore_getBackup";
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:adpg_startRestore_checkPatroniNeedsNewBackupConfig";
    String DIRECT_CREATE_RESTORE_ENTITY = "direct:adpg_startRestore_createRestoreEntity";
    String DIRECT_START_VERIFICATION_BACKUPS = "direct:adpg_startRestore_startVerificationBackups";
    String DIRECT_CHECK_BACKUP_STATUS = "direct:adpg_startRestore_checkBackupStatus";
    String DIRECT_BACKUP_CONFIG_FILES = "direct:adpg_startRestore_backupConfigFiles";
    String CHECK_CLUSTER_HAS_PATRONI = "adpg_startRestore_checkClusterHasPatroni";
    String DIRECT_DROP_EXCLUDED_DATABASE = "direct:adpg_startRestore_dropExcludedDatabase";
    String SWITCH_CLUSTER_TIMELINE = "direct:startRestore_switchClusterTimeline";
    String DIRECT_FINISH = "direct:adpg_startRestore_finish";
    /**
     * Shared target of onException, every onFailed callback and getErrorReplyTo.
     */
    String DIRECT_ERROR = "direct:adpg_startRestore_error";
}
