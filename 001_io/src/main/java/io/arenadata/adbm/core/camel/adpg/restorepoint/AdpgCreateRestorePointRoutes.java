/*
 * Endpoint names for the ADPG restore-point routes. Entries starting with direct: are in-process
 * Camel endpoints, and the two without a prefix are names passed to createGrpcRequest to build
 * gRPC endpoints.
 */
package io.arenadata.adbm.core.camel.adpg.restorepoint;

public interface AdpgCreateRestorePointRoutes {
    String DIRECT_GET_LATEST_BACKUP = "direct:adpg_createRestorePoint_getLatestBackup";
    String DIRECT_GET_LATEST_BACKUP_CONFIG = "direct:adpg_createRestorePoint_getLatestBackupConfig";
    String DIRECT_REAPPLY_BACKUP_CONFIG = "direct:adpg_createRestorePoint_reapplyBackupConfig";
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:adpg_createRestorePoint_getClusterTopology";
    String DIRECT_CREATE_RESTORE_POINT_COMMAND = "direct:adpg_createRestorePoint_createCommand";
    String EXECUTE_COMMAND_MANUAL_SWITCH_OFF = "adpg_createRestorePoint_executeCommandManualSwitchOff";
    String CREATE_RESTORE_POINT_FINISH = "adpg_createRestorePoint_finish";
    String DIRECT_FINISH = "direct:adpg_createRestorePoint_finish";
    String DIRECT_ERROR = "direct:adpg_createRestorePoint_error";
}
