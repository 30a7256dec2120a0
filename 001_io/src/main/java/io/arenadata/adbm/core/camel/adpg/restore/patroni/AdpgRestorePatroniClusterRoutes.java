/*
 * Holds the names shared by the Patroni cluster restore routes, so route definitions and the code
 * that sends to them use one constant instead of repeating string literals. Every value starts
 * with the same adpg_restorePatroniCluster_ prefix, which keeps these names apart from those of
 * other flows in the same Camel context.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni;

public interface AdpgRestorePatroniClusterRoutes {
    /**
     * The direct: prefix makes this a Camel direct endpoint URI, which runs the consuming route
     * synchronously in the sender's thread; the same holds for the other two values with that
     * prefix.
     */
    String DIRECT_PAUSE_CLUSTER = "direct:adpg_restorePatroniCluster_pauseCluster";
    String PAUSE_PATRONI_PROCESS = "adpg_restorePatroniCluster_pausePatroniProcess";
    String COMMON_RESTORE_FINISH = "adpg_restorePatroniCluster_finish";
    String RESUME_CLUSTER = "adpg_restorePatroniCluster_resumeCluster";
    String STOP_CLUSTER = "adpg_restorePatroniCluster_stopCluster";
    String RESTORE = "adpg_restorePatroniCluster_restore";
    String RESTORE_HBA_FILE = "adpg_restorePatroniCluster_restoreHbaFile";
    /**
     * Only three values carry a scheme; the others are bare names and are not endpoint URIs as
     * written.
     */
    String DIRECT_FAIL_RESTORE_ACTION = "direct:adpg_restorePatroniCluster_failRestoreAction";
    String AWAIT_LEADER_DATABASE_STATE = "adpg_restorePatroniCluster_awaitLeaderDatabaseState";
    String AWAIT_REPLICA_DATABASE_STATE = "adpg_restorePatroniCluster_awaitReplicaDatabaseState";
    String UPDATE_CONFIG_FILES = "adpg_restorePatroniCluster_updateConfigFiles";
    String START_CLUSTER_LEADER = "adpg_restorePatroniCluster_startClusterLeader";
    String START_CLUSTER_REPLICA = "adpg_restorePatroniCluster_startClusterReplica";
    String RESUME_PATRONI_PROCESS = "adpg_restorePatroniCluster_resumePatroniProcess";
    String CHECK_RESTORE_ACTION = "adpg_restorePatroniCluster_checkRestoreAction";
    String RESTART_CLUSTER = "adpg_restorePatroniCluster_restartCluster";
    String GET_TIMELINE_LEADER = "adpg_restorePatroniCluster_getTimelineLeader";
    String UPDATE_AUTO_CONF = "adpg_restorePatroniCluster_updateAutoConf";
    String REMOVE_RECOVERY_SIGNAL = "adpg_restorePatroniCluster_removeRecoverySignal";
    String RESTORE_CONFIG_FILES = "adpg_restorePatroniCluster_restoreConfigFiles";
    String CLUSTER_HEALTH_CHECK = "adpg_restorePatroniCluster_clusterHealthCheck";
    String AWAIT_DATABASE_TIMELINE_ID = "adpg_restorePatroniCluster_awaitDatabaseTimelineId";
    String DIRECT_ERROR = "direct:adpg_restorePatroniCluster_error";
    String SET_ARCHIVE_MODE_OFF_PROCESS = "adpg_restorePatroniCluster_setArchiveModeOff";
}
