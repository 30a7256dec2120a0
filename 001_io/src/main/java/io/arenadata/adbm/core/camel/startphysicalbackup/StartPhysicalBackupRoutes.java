/*
 * Names the Camel endpoints used by the start physical backup flow, so that the route consuming an
 * endpoint and every route sending to it share one string. Entries with the direct: scheme are
 * Camel direct endpoints, which call their consumer synchronously in the sender's thread. A typo
 * in one of them leaves the endpoint with no consumer at runtime.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup;

public interface StartPhysicalBackupRoutes {
    String DIRECT_ERROR = "direct:startPhysicalBackup_error";

    String DIRECT_CHECK_BACKUP_TIMELINES = "direct:startPhysicalBackup_checkBackupTimeLines";
    String DIRECT_TERMINATE_PHYSICAL_BACKUP = "direct:startPhysicalBackup_terminate";
    String DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS = "direct:startPhysicalBackup_stopPhysicalBackupPostProcessor";
    String DIRECT_START_PHYSICAL_BACKUP_FINISH = "direct:startPhysicalBackup_finish";
    String DIRECT_START_PHYSICAL_BACKUP_AGENTS = "direct:startPhysicalBackup_onAgents";

    String DIRECT_START_PHYSICAL_BACKUP_GET_CLUSTER_TOPOLOGY = "direct:startPhysicalBackup_getClusterTopology";
    String DIRECT_START_PHYSICAL_BACKUP_GET_LATEST_BACKUP_CONFIG = "direct:startPhysicalBackup_getLatestBackupConfig";
    String DIRECT_GET_TIMELINE_ID_FROM_PRIMARY_SEGMENTS = "direct:startPhysicalBackup_getTimelineIdFromPrimarySegments";
    String DIRECT_CHECK_TOTAL_BACKUPS_COUNT = "direct:startPhysicalBackup_checkTotalBackupsCount";
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:startPhysicalBackup_checkClusterNeedsNewBackupConfig";
    String DIRECT_REAPPLY_BACKUP_CONFIG = "direct:startPhysicalBackup_reapplyBackupConfig";
    String DIRECT_CHECK_STORAGE_STATE = "direct:startPhysicalBackup_checkStorageState";
    String DIRECT_CREATE_BACKUP_FROM_AGENT_RESPONSES = "direct:startPhysicalBackup_createBackupFromAgentResponses";
    String DIRECT_UPDATE_BACKUP_STATUS = "direct:startPhysicalBackup_updateBackupStatus";
    /**
     * Unlike the entries above, this value and the next have no direct: scheme, so they are plain
     * identifiers rather than endpoint URIs.
     */
    String PROCESS_TIMELINE_FROM_AGENT_RESPONSE = "startPhysicalBackup_processTimelineFromAgentResponse";
    String PHYSICAL_BACKUP_AGENTS_POST_PROCESS = "startPhysicalBackup_agentsPostProcessor";
}
