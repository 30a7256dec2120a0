/*
 * Holds the endpoint strings of the restore-point flow. The route configuration also uses each
 * string as its route ID.
 */
package io.arenadata.adbm.core.camel.restorepoint;

public interface CreateRestorePointRoutes {
    /**
     * Entry point of the flow.
     */
    String DIRECT_GET_LATEST_BACKUP = "direct:createRestorePoint_getLatestBackup";
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:createRestorePoint_getClusterTopology";
    /**
     * Holds the same URI as DIRECT_CREATE_RESTORE_POINT_FINISH, so both name one endpoint.
     */
    String DIRECT_FINISH = "direct:createRestorePoint_finish";
    String DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS = "direct:createRestorePoint_compareTopologiesPostProcess";
    String DIRECT_GET_LATEST_BACKUP_CONFIG = "direct:createRestorePoint_getLatestBackupConfig";
    String DIRECT_REAPPLY_BACKUP_CONFIG = "direct:createRestorePoint_reapplyBackupConfig";
    String DIRECT_CREATE_RESTORE_POINT_COMMAND = "direct:createRestorePoint_createCommand";
    /**
     * Values without the direct: prefix are not URIs by themselves; the route configuration passes
     * them to createGrpcRequest, which builds the endpoint.
     */
    String CREATE_RESTORE_POINT_PROCESS_RESPONSE =
            "createRestorePoint_createRestorePointProcessResponse";
    String CREATE_RESTORE_POINT_PERSIST = "createRestorePoint_persist";
    String DIRECT_COLLECT_TABLE_METADATA =
            "direct:createRestorePoint_collectTableMetadata";
    String COLLECT_TABLE_METADATA_PROCESS_RESPONSE =
            "createRestorePoint_collectTableMetadataProcessResponse";
    String DIRECT_COLLECT_TABLE_METADATA_FAIL =
            "direct:createRestorePoint_collectTableMetadataFail";
    String DIRECT_CREATE_ACTIVE_ACTION = "direct:createRestorePoint_createActiveAction";
    String DIRECT_EXECUTE_COMMAND_MANUAL_SWITCH_OFF =
            "direct:createRestorePoint_executeCommandManualSwitchOff";
    String CREATE_RESTORE_POINT_GET_ARCHIVE_STATUS = "createRestorePoint_getArchiveStatus";
    String CREATE_RESTORE_POINT_CHECK_ARCHIVE_STATUS = "createRestorePoint_checkArchiveStatus";
    String DIRECT_CREATE_RESTORE_POINT_FINISH = "direct:createRestorePoint_finish";
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:createRestorePoint_checkClusterNeedsNewBackupConfig";
    /**
     * Target of the builder-wide exception handler and of getErrorReplyTo.
     */
    String DIRECT_ERROR = "direct:createRestorePoint_error";
}
