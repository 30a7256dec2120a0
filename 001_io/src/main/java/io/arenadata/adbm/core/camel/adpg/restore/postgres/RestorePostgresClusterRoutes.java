/*
 * Holds the endpoint names that the ADPG Postgres restore routes share, as interface constants
 * (implicitly public static final). Names starting with "direct:" are used as Camel direct
 * endpoints as written; the rest are passed to createGrpcRequest, which builds the endpoint URIs
 * from them.
 */
package io.arenadata.adbm.core.camel.adpg.restore.postgres;

public interface RestorePostgresClusterRoutes {
    /**
     * Entry point: the route that stops the cluster listens here and starts the restore chain.
     */
    String DIRECT_STOP_CLUSTER = "direct:adpg_restorePostgres_stopCluster";
    String RESTORE = "adpg_restorePostgres_restore";
    String RESTORE_HBA_FILE = "adpg_restorePostgres_restoreHbaFile";
    String DIRECT_FAIL_RESTORE_ACTION = "direct:adpg_restorePostgres_failRestoreAction";
    String AWAIT_LEADER_DATABASE_STATE = "adpg_restorePostgres_awaitLeaderDatabaseState";
    String AWAIT_REPLICA_DATABASE_STATE = "adpg_restorePostgres_awaitReplicaDatabaseState";
    String UPDATE_CONFIG_FILES = "adpg_restorePostgres_updateConfigFiles";
    String START_CLUSTER_LEADER = "adpg_restorePostgres_startClusterLeader";
    String START_CLUSTER_REPLICA = "adpg_restorePostgres_startClusterReplica";
    String CHECK_RESTORE_ACTION = "adpg_restorePostgres_checkRestoreAction";
    String GET_TIMELINE_LEADER = "adpg_restorePostgres_getTimelineLeader";
    String UPDATE_AUTO_CONF = "adpg_restorePostgres_updateAutoConf";
    String REMOVE_RECOVERY_SIGNAL = "adpg_restorePostgres_removeRecoverySignal";
    String RESTORE_CONFIG_FILES = "adpg_restorePostgres_restoreConfigFiles";
    String AWAIT_DATABASE_TIMELINE_ID = "adpg_restorePostgres_awaitDatabaseTimelineId";
    /**
     * Used both by the route configuration's exception handler and by getErrorReplyTo.
     */
    String DIRECT_ERROR = "direct:adpg_restorePostgres_error";
    String COMMON_RESTORE_FINISH = "adpg_restorePostgres_finish";
}
