/*
 * Collects string constants whose values are lowercase snake_case identifiers, one per public
 * static final field, with no methods or state besides them. Other code can refer to these names
 * through the constants rather than repeating the literals, so each spelling is kept in one place.
 */
package io.arenadata.adbm.core.repository.pg.entity;

public final class Tables {

    /**
     * Each value is a plain string literal, so every field is a compile-time constant that can
     * also appear in annotation attributes and switch labels.
     */
    public static final String ACTION = "action";
    public static final String ACTION_PROGRESS = "action_progress";
    public static final String BACKUP_CONFIG = "backup_config";
    public static final String LOGICAL_BACKUP_CONFIG = "logical_backup_config";
    public static final String LOGICAL_BACKUP_REPOSITORY_CONFIG = "logical_backup_repository_config";
    /**
     * Unlike most of its neighbours, this constant's name does not mirror its value word for word,
     * so searching for the literal text will not turn up the constant's name.
     */
    public static final String LOGICAL_DDS_STORAGE_CONFIG = "logical_data_domain_storage_config";
    public static final String LOGICAL_S3_STORAGE_CONFIG = "logical_s3_storage_config";
    public static final String LOGICAL_POSIX_STORAGE_CONFIG = "logical_posix_storage_config";
    public static final String LOGICAL_CIFS_STORAGE_CONFIG = "logical_cifs_storage_config";
    /**
     * The logical_ entries form a separate family from the unprefixed ones below, for example
     * LOGICAL_BACKUP against BACKUP and LOGICAL_RESTORE against RESTORE, so picking the wrong one
     * names a different identifier.
     */
    public static final String LOGICAL_BACKUP = "logical_backup";
    public static final String LOGICAL_CLUSTER_CONFIG = "logical_cluster_config";
    public static final String LOGICAL_RESTORE = "logical_restore";
    public static final String BACKUP = "backup";
    public static final String CLUSTER = "cluster";
    public static final String CLUSTER_GG = "cluster_gg";
    public static final String CLUSTER_GROUP = "cluster_group";
    public static final String CLUSTER_GROUP_MAP = "cluster_group_map";
    public static final String COPY_CONFIG = "copy_config";
    public static final String STREAM = "stream";
    public static final String STREAM_HISTORY = "stream_history";
    public static final String STREAM_LOG = "stream_log";
    public static final String JOB_HISTORY = "job_history";
    public static final String RESTORE = "restore";
    public static final String RESTORE_POINT = "restore_point";
    public static final String RESTORE_TABLES = "restore_tables";
    public static final String RESTORE_TARGET_RP = "restore_target_rp";
    public static final String RESTORE_TARGET_TIME = "restore_target_time";
    public static final String RESTORE_TARGET_BACKUP = "restore_target_backup";
    public static final String BACKUP_HISTORY = "backup_history";
    public static final String AGENT_RESPONSE = "agent_response";
    public static final String CLUSTER_ACTION_REQUEST_PARAMETERS = "cluster_action_request_parameters";
    public static final String CLUSTER_REQUEST_PARAMETERS = "cluster_request_parameters";
    public static final String CLUSTER_ACTION_CONTEXT = "cluster_action_context";
    public static final String CLUSTER_LOCK = "cluster_lock";
    public static final String BACKUP_CONFIG_STORAGE = "backup_config_storage";
    public static final String BACKUP_STORAGE = "backup_storage";
    public static final String S3_STORAGE = "s3_storage";
    public static final String CERTIFICATE = "certificate";
    public static final String SCHEDULE = "schedule";
}
