/*
 * Holds the Camel endpoint URIs and identifiers shared by the streaming restore points routes and
 * the processors that dispatch into them, such as the resume command processor. The direct:
 * entries are synchronous in-process endpoints, and the single seda: entry is an asynchronous
 * queue endpoint. Entries without a scheme prefix are plain identifiers and are not endpoint URIs
 * in themselves.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints;

public interface StreamingRestorePointsRoutes {
    String DIRECT_STREAMING_RESTORE_POINTS_START = "direct:drStreamingRestorePoints_start";
    /**
     * Being a seda endpoint, messages sent here are queued and handled on another thread rather
     * than inside the caller's exchange.
     */
    String SEDA_AWAITING_NEW_RESTORE_POINT_LOOP = "seda:drStreamingRestorePoints_awaitingNewRestorePointLoop";
    String DIRECT_START_STREAMING_LATEST_RESTORE_POINT = "direct:drStreamingRestorePoints_startStreamingLatestRestorePoint";
    String DIRECT_PREPARE_RECOVERY_CONF_FOR_NEW_TARGET =
            "direct:drStreamingRestorePoints_prepareRecoveryConfForNewTarget";
    /**
     * This and the other unprefixed constants carry no component scheme, unlike the direct: and
     * seda: entries.
     */
    String GET_CONTROL_DATA = "drStreamingRestorePoints_getControlData";
    String RECOVER_SEGMENTS = "drStreamingRestorePoints_recoverSegments";
    String UPDATE_STREAM_LOG_STATUS = "drStreamingRestorePoints_updateStreamLogStatus";
    String DIRECT_PREPARE_RECOVERY_CONF_FOR_PROMOTION =
            "direct:drStreamingRestorePoints_prepareRecoveryConfForPromotion";
    String START_SEGMENTS = "drStreamingRestorePoints_startSegments";
    String CHECK_SEGMENTS_STARTED = "drStreamingRestorePoints_checkSegmentsStarted";
    String STOP_SEGMENTS = "drStreamingRestorePoints_stopSegments";
    String STOP_ALL_SEGMENTS = "drStreamingRestorePoints_stopAllSegments";
    String RESTORE_REPLICATION = "drStreamingRestorePoints_restoreReplication";
    String STOP_STREAMING_RESTORE_POINTS = "drStreamingRestorePoints_stopStreamingRestorePoints";
    String VERIFY_STORAGE_READABILITY = "drStreamingRestorePoints_verifyStorageReadability";
    String DIRECT_UNREADABLE_STORAGE = "direct:drStreamingRestorePoints_unreadableStorage";
    String BRING_ONLINE_RESTORE = "drStreamingRestorePoints_bringOnlineRestore";
    String RESTART_RESTORE = "drStreamingRestorePoints_restartRestore";
    String RESUME_RESTORE = "drStreamingRestorePoints_resumeRestore";
    String RESTORE_CONFIG_FILES = "drStreamingRestorePoints_restoreConfigFiles";
    /**
     * This shares its name with RESTORE_CONFIG_FILES but adds the direct: scheme, so the two
     * values differ and must not be swapped.
     */
    String DIRECT_RESTORE_CONFIG_FILES = "direct:drStreamingRestorePoints_restoreConfigFiles";
    String DIRECT_RESTORE_CONFIG_FILES_FOR_PARALLEL_RESTORE =
            "direct:drStreamingRestorePoints_restoreConfigFilesParallelRestore";
    /**
     * Selected by the resume command processor when every segment can continue from the chosen
     * restore point; it maps to stream status STREAMING.
     */
    String DIRECT_RESUME_STREAMING = "direct:drStreamingRestorePoints_resumeStreaming";
    /**
     * Selected when a segment is behind its minimum recovery LSN or a restart is forced; it maps
     * to stream status COPYING.
     */
    String DIRECT_RESTART_STREAMING = "direct:drStreamingRestorePoints_restartStreaming";
    String DIRECT_FAIL_RECOVERY = "direct:drStreamingRestorePoints_failSegmentsRecovery";
    String DIRECT_ERROR_LAST_RESORT = "direct:drStreamingRestorePoints_errorLastResort";
    String RESTORE_MASTER = "drStreamingRestorePoints_restoreMaster";
    String START_MASTER = "drStreamingRestorePoints_startMaster";
    String UPDATE_STREAMING_STATUS = "drStreamingRestorePoints_updateStreamingStatus";
    String DIRECT_UPDATE_CLUSTER_TOPOLOGY = "direct:drStreamingRestorePoints_updateClusterTopology";
    String STOP_ADB_CLUSTER = "drStreamingRestorePoints_stopAdbCluster";
    String FINISH_LAST_RESORT = "drStreamingRestorePoints_finishLastResort";
    String DIRECT_FINISH = "direct:drStreamingRestorePoints_finish";
    String DIRECT_ERROR = "direct:drStreamingRestorePoints_error";
}
