/*
 * Lists every operation the agent handles, each paired with a string name that the
 * Lombok-generated getName returns, and groups the operations into four category sets. That string
 * is what AbstractServiceHandler stores as the operation name when it creates a cache entry. For
 * some constants it differs from the constant, such as EXPORT as startExport or
 * COMPARE_AND_SET_ARCHIVE_COMMAND as casArchiveCommand. Checked constant by constant, the four
 * sets together hold all 57 constants and none appears in two of them, so a new constant belongs
 * to no category until it is added to one.
 */
package io.arenadata.adbm.agent.handlers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public enum AgentOperation {

    /**
     * Constants are grouped by feature; declaration order sets ordinal() and the order of
     * values(), so moving a constant changes both.
     */
    GET_ADB_SEGMENT_CONFIGURATIONS("getAdbSegmentConfigurations"),
    GET_CLUSTER_INFO("getClusterInfo"),
    EXECUTE_COMMAND("executeCommand"),
    APPLY_CONFIG("applyConfig"),
    COMPARE_AND_SET_ARCHIVE_COMMAND("casArchiveCommand"),
    VERIFY_RESTORE_POINT("verifyRestorePoint"),
    START_BINARY_BACKUP("startBinaryBackup"),
    TERMINATE("terminate"),
    GET_BACKUP_INFO("getBackupInfo"),
    VERIFY_BACKUP("verifyBackup"),
    START_BINARY_RESTORE("startBinaryRestore"),

    SAVE_S3_SSL_CERTIFICATE("saveS3SslCertificate"),
    GET_S3_SSL_CERTIFICATES_DETAILS("getS3SslCertificatesDetails"),
    CLEANUP_BACKUP("cleanupBackup"),
    CHECK_CLUSTER_STOPPED("checkClusterStopped"),
    RECOVER_CLUSTER("recoverCluster"),

    CREATE_PGBACKREST_CONFIG_FILES("createPgBackRestConfigFiles"),
    CREATE_STREAM_PGBACKREST_CONFIG_FILE("createStreamPgBackRestConfigFile"),
    PREPARE_SEGMENTS_DATA_DIRS("prepareSegmentsDataDirs"),
    BACKUP_CONFIG_FILES("backupConfigFiles"),
    RESTORE_CONFIG_FILES("restoreConfigFiles"),

    GET_CONFIG_FILES_FOR_BACKUP("getConfigFilesForBackup"),
    REPLACE_WITH_DRAFT_BACKUP_CONFIG_FILE("replaceWithDraftBackupConfigFile"),

    VERIFY_STORAGE_ACCESS("verifyStorageAccess"),
    CROSS_HOST_PROBE("crossHostProbe"),
    ACTUALIZE_ROLES("actualizeRoles"),
    AWAIT_SEGMENT_READY("awaitSegmentReady"),
    AWAIT_MIRROR_SYNCED("awaitMirrorSynced"),
    AWAIT_DATABASE_STATE("awaitDatabaseState"),
    AWAIT_DATABASE_TIMELINE_ID("awaitDatabaseTimelineId"),
    RECOVER_SEGMENT("recoverSegment"),

    COPY_S3_CERTIFICATE("copyS3Certificate"),

    LOGICAL_BACKUP("logicalBackup"),
    EXPORT("startExport"),
    DELETE_EXPORT_FILE("deleteExportFile"),
    LOGICAL_RESTORE("logicalRestore"),
    DELETE_LOGICAL_BACKUP("deleteLogicalBackup"),
    SAVE_DDBOOST_CONFIG("saveDDboostPluginConfig"),
    SAVE_S3_PLUGIN_CONFIG("saveS3PluginConfig"),
    FETCH_DATA_FOR_RESTORE("fetchDataForRestore"),
    RESTORE_TABLE("restoreTable"),
    CLEANUP_TEMP_DATA("cleanupTempData"),
    GET_DATABASES("getDatabases"),
    GET_DATABASE_INFO("getDatabaseInfo"),
    ACTUALIZE_ROLES_FORCIBLY("actualizeRolesForcibly"),
    PGBACKREST_PROGRESS("pgBackrestProgress"),
    WAL_PROGRESS("walProgress"),

    DOWNLOAD_FILE("downloadFile"),
    GET_PG_SETTING("getPgSetting"),
    CHECK_STANZA_EXISTS("checkStanzaExists"),

    GET_STORAGE_INFO("getStorageInfo"),

    START_POSTGRES("startPostgres"),

    CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH("checkTimelineOfClusterAndRepositoryMatch"),

    GET_CONTROL_DATA("getControlData"),

    ARCHIVE_PUSH_NOTIFICATION("archivePushNotification"),

    GET_ARCHIVE_STATUS("getArchiveStatus"),

    COLLECT_TABLE_METADATA("collectTableMetadata");

    /**
     * Holds 21 operations, covering backup, restore, verification, cleanup and termination steps.
     * As a HashSet it collapses a repeated element silently, unlike the Set.of sets below.
     */
    public static final Set<AgentOperation> MAIN_OPERATIONS = new HashSet<>(Arrays.asList(
            VERIFY_RESTORE_POINT,
            VERIFY_BACKUP,
            START_BINARY_BACKUP,
            TERMINATE,
            GET_BACKUP_INFO,
            START_BINARY_RESTORE,
            CLEANUP_BACKUP,
            CHECK_CLUSTER_STOPPED,
            RECOVER_CLUSTER,
            CREATE_PGBACKREST_CONFIG_FILES,
            CREATE_STREAM_PGBACKREST_CONFIG_FILE,
            PREPARE_SEGMENTS_DATA_DIRS,
            BACKUP_CONFIG_FILES,
            RESTORE_CONFIG_FILES,
            LOGICAL_BACKUP,
            EXPORT,
            LOGICAL_RESTORE,
            FETCH_DATA_FOR_RESTORE,
            RESTORE_TABLE,
            CLEANUP_TEMP_DATA,
            DELETE_LOGICAL_BACKUP
    ));

    /**
     * Holds the remaining 32 request-style operations; none of them is also in MAIN_OPERATIONS or
     * in either Set.of set.
     */
    public static final Set<AgentOperation> ADDITIONAL_OPERATIONS = new HashSet<>(Arrays.asList(
            GET_ADB_SEGMENT_CONFIGURATIONS,
            GET_CLUSTER_INFO,
            EXECUTE_COMMAND,
            APPLY_CONFIG,
            COMPARE_AND_SET_ARCHIVE_COMMAND,

            SAVE_S3_SSL_CERTIFICATE,
            GET_S3_SSL_CERTIFICATES_DETAILS,
            GET_CONFIG_FILES_FOR_BACKUP,
            REPLACE_WITH_DRAFT_BACKUP_CONFIG_FILE,
            VERIFY_STORAGE_ACCESS,

            CROSS_HOST_PROBE,
            ACTUALIZE_ROLES,
            AWAIT_SEGMENT_READY,
            AWAIT_MIRROR_SYNCED,
            AWAIT_DATABASE_STATE,
            AWAIT_DATABASE_TIMELINE_ID,
            RECOVER_SEGMENT,

            COPY_S3_CERTIFICATE,
            SAVE_DDBOOST_CONFIG,
            SAVE_S3_PLUGIN_CONFIG,
            GET_DATABASES,
            GET_DATABASE_INFO,
            DELETE_EXPORT_FILE,

            ACTUALIZE_ROLES_FORCIBLY,
            GET_PG_SETTING,
            DOWNLOAD_FILE,
            CHECK_STANZA_EXISTS,
            START_POSTGRES,
            CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH,
            GET_CONTROL_DATA,
            GET_ARCHIVE_STATUS,

            COLLECT_TABLE_METADATA
    ));

    /**
     * Set.of gives an unmodifiable set and throws IllegalArgumentException during class
     * initialisation on a repeated element, so a duplicate here would stop the enum from loading.
     */
    public static final Set<AgentOperation> PROGRESS_OPERATIONS = Set.of(
            PGBACKREST_PROGRESS,
            GET_STORAGE_INFO,
            WAL_PROGRESS
    );

    /**
     * The only category with a single member; ARCHIVE_PUSH_NOTIFICATION appears in no other set.
     */
    public static final Set<AgentOperation> ARCHIVE_PUSH_OPERATIONS = Set.of(
            ARCHIVE_PUSH_NOTIFICATION
    );

    /**
     * Filled by the Lombok constructor from each constant's argument; all 57 strings shown are
     * distinct.
     */
    private final String name;
}
