/*
 * Gathers the shared instance of each table class in the adbm model into public static final
 * constants, so query code can reach any table through one class or one static import. The class
 * has no methods and holds no state beyond these fifty references. When Tables is initialized,
 * each field is assigned from the static field of the same name in its table class. Reading any
 * one constant therefore loads every table class listed here.
 */
package io.arenadata.adbm.db.model;

import io.arenadata.adbm.db.model.tables.Action;
import io.arenadata.adbm.db.model.tables.ActionProgress;
import io.arenadata.adbm.db.model.tables.AgentResponse;
import io.arenadata.adbm.db.model.tables.Backup;
import io.arenadata.adbm.db.model.tables.BackupConfig;
import io.arenadata.adbm.db.model.tables.BackupConfigStorage;
import io.arenadata.adbm.db.model.tables.BackupHistory;
import io.arenadata.adbm.db.model.tables.BackupStorage;
import io.arenadata.adbm.db.model.tables.Certificate;
import io.arenadata.adbm.db.model.tables.Cluster;
import io.arenadata.adbm.db.model.tables.ClusterActionContext;
import io.arenadata.adbm.db.model.tables.ClusterActionRequestParameters;
import io.arenadata.adbm.db.model.tables.ClusterFeatureMap;
import io.arenadata.adbm.db.model.tables.ClusterGg;
import io.arenadata.adbm.db.model.tables.ClusterGroup;
import io.arenadata.adbm.db.model.tables.ClusterGroupMap;
import io.arenadata.adbm.db.model.tables.ClusterIssue;
import io.arenadata.adbm.db.model.tables.ClusterLock;
import io.arenadata.adbm.db.model.tables.ClusterRequestParameters;
import io.arenadata.adbm.db.model.tables.ComponentVersion;
import io.arenadata.adbm.db.model.tables.CopyConfig;
import io.arenadata.adbm.db.model.tables.Export;
import io.arenadata.adbm.db.model.tables.ExportConfig;
import io.arenadata.adbm.db.model.tables.ExportConfigStorage;
import io.arenadata.adbm.db.model.tables.ExportSchedule;
import io.arenadata.adbm.db.model.tables.Feature;
import io.arenadata.adbm.db.model.tables.JobHistory;
import io.arenadata.adbm.db.model.tables.LogicalBackup;
import io.arenadata.adbm.db.model.tables.LogicalBackupConfig;
import io.arenadata.adbm.db.model.tables.LogicalBackupRepositoryConfig;
import io.arenadata.adbm.db.model.tables.LogicalCifsStorageConfig;
import io.arenadata.adbm.db.model.tables.LogicalClusterConfig;
import io.arenadata.adbm.db.model.tables.LogicalDataDomainStorageConfig;
import io.arenadata.adbm.db.model.tables.LogicalPosixStorageConfig;
import io.arenadata.adbm.db.model.tables.LogicalRestore;
import io.arenadata.adbm.db.model.tables.LogicalS3StorageConfig;
import io.arenadata.adbm.db.model.tables.Restore;
import io.arenadata.adbm.db.model.tables.RestorePoint;
import io.arenadata.adbm.db.model.tables.RestoreTables;
import io.arenadata.adbm.db.model.tables.RestoreTargetBackup;
import io.arenadata.adbm.db.model.tables.RestoreTargetRp;
import io.arenadata.adbm.db.model.tables.RestoreTargetTime;
import io.arenadata.adbm.db.model.tables.RpTableMetadata;
import io.arenadata.adbm.db.model.tables.S3Storage;
import io.arenadata.adbm.db.model.tables.Schedule;
import io.arenadata.adbm.db.model.tables.StorageState;
import io.arenadata.adbm.db.model.tables.StorageStateStatus;
import io.arenadata.adbm.db.model.tables.Stream;
import io.arenadata.adbm.db.model.tables.StreamHistory;
import io.arenadata.adbm.db.model.tables.StreamLog;

/**
 * Convenience access to all tables in adbm
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class Tables {

    // This constant is the very object held in Action.ACTION, not a new instance. A table reached
    // through Tables and the same table reached through its own class are therefore identical by
    // reference.
    public static final Action ACTION = Action.ACTION;

    // Each constant is named after its class in upper snake case. Every capital letter after the
    // first starts a new word, so ActionProgress becomes ACTION_PROGRESS.
    public static final ActionProgress ACTION_PROGRESS = ActionProgress.ACTION_PROGRESS;

    public static final AgentResponse AGENT_RESPONSE = AgentResponse.AGENT_RESPONSE;

    // Fields are assigned in the order written here when Tables is first touched. Each assignment
    // reads a static field of another class, which initializes that table class first.
    public static final Backup BACKUP = Backup.BACKUP;

    public static final BackupConfig BACKUP_CONFIG = BackupConfig.BACKUP_CONFIG;

    public static final BackupConfigStorage BACKUP_CONFIG_STORAGE = BackupConfigStorage.BACKUP_CONFIG_STORAGE;

    public static final BackupHistory BACKUP_HISTORY = BackupHistory.BACKUP_HISTORY;

    public static final BackupStorage BACKUP_STORAGE = BackupStorage.BACKUP_STORAGE;

    public static final Certificate CERTIFICATE = Certificate.CERTIFICATE;

    // The fields follow the alphabetical order of their class names. Cluster comes before
    // ClusterActionContext because it is a prefix of it. A new table's constant should go where
    // its class name sorts.
    public static final Cluster CLUSTER = Cluster.CLUSTER;

    public static final ClusterActionContext CLUSTER_ACTION_CONTEXT = ClusterActionContext.CLUSTER_ACTION_CONTEXT;

    // Long class names keep every word in the constant. ClusterActionRequestParameters gives
    // CLUSTER_ACTION_REQUEST_PARAMETERS, with nothing shortened.
    public static final ClusterActionRequestParameters CLUSTER_ACTION_REQUEST_PARAMETERS = ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS;

    public static final ClusterFeatureMap CLUSTER_FEATURE_MAP = ClusterFeatureMap.CLUSTER_FEATURE_MAP;

    public static final ClusterGg CLUSTER_GG = ClusterGg.CLUSTER_GG;

    public static final ClusterGroup CLUSTER_GROUP = ClusterGroup.CLUSTER_GROUP;

    public static final ClusterGroupMap CLUSTER_GROUP_MAP = ClusterGroupMap.CLUSTER_GROUP_MAP;

    public static final ClusterIssue CLUSTER_ISSUE = ClusterIssue.CLUSTER_ISSUE;

    // Like the others, this is a plain reference with no logic. Changing what CLUSTER_LOCK points
    // to means changing the ClusterLock.CLUSTER_LOCK field it copies.
    public static final ClusterLock CLUSTER_LOCK = ClusterLock.CLUSTER_LOCK;

    public static final ClusterRequestParameters CLUSTER_REQUEST_PARAMETERS = ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS;

    public static final ComponentVersion COMPONENT_VERSION = ComponentVersion.COMPONENT_VERSION;

    public static final CopyConfig COPY_CONFIG = CopyConfig.COPY_CONFIG;

    public static final Export EXPORT = Export.EXPORT;

    public static final ExportConfig EXPORT_CONFIG = ExportConfig.EXPORT_CONFIG;

    public static final ExportConfigStorage EXPORT_CONFIG_STORAGE = ExportConfigStorage.EXPORT_CONFIG_STORAGE;

    public static final ExportSchedule EXPORT_SCHEDULE = ExportSchedule.EXPORT_SCHEDULE;

    public static final Feature FEATURE = Feature.FEATURE;

    public static final JobHistory JOB_HISTORY = JobHistory.JOB_HISTORY;

    // The Logical entries run from LOGICAL_BACKUP through LOGICAL_S3_STORAGE_CONFIG. They stay
    // together because they share the Logical prefix.
    public static final LogicalBackup LOGICAL_BACKUP = LogicalBackup.LOGICAL_BACKUP;

    public static final LogicalBackupConfig LOGICAL_BACKUP_CONFIG = LogicalBackupConfig.LOGICAL_BACKUP_CONFIG;

    public static final LogicalBackupRepositoryConfig LOGICAL_BACKUP_REPOSITORY_CONFIG = LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG;

    public static final LogicalCifsStorageConfig LOGICAL_CIFS_STORAGE_CONFIG = LogicalCifsStorageConfig.LOGICAL_CIFS_STORAGE_CONFIG;

    public static final LogicalClusterConfig LOGICAL_CLUSTER_CONFIG = LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG;

    public static final LogicalDataDomainStorageConfig LOGICAL_DATA_DOMAIN_STORAGE_CONFIG = LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG;

    public static final LogicalPosixStorageConfig LOGICAL_POSIX_STORAGE_CONFIG = LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG;

    public static final LogicalRestore LOGICAL_RESTORE = LogicalRestore.LOGICAL_RESTORE;

    // Digits stay attached to the letter before them. LogicalS3StorageConfig yields
    // LOGICAL_S3_STORAGE_CONFIG, not LOGICAL_S_3_STORAGE_CONFIG.
    public static final LogicalS3StorageConfig LOGICAL_S3_STORAGE_CONFIG = LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG;

    public static final Restore RESTORE = Restore.RESTORE;

    public static final RestorePoint RESTORE_POINT = RestorePoint.RESTORE_POINT;

    public static final RestoreTables RESTORE_TABLES = RestoreTables.RESTORE_TABLES;

    public static final RestoreTargetBackup RESTORE_TARGET_BACKUP = RestoreTargetBackup.RESTORE_TARGET_BACKUP;

    // Short words in a class name are treated like any other word. RestoreTargetRp becomes
    // RESTORE_TARGET_RP, and the same holds for RpTableMetadata at RP_TABLE_METADATA.
    public static final RestoreTargetRp RESTORE_TARGET_RP = RestoreTargetRp.RESTORE_TARGET_RP;

    public static final RestoreTargetTime RESTORE_TARGET_TIME = RestoreTargetTime.RESTORE_TARGET_TIME;

    public static final RpTableMetadata RP_TABLE_METADATA = RpTableMetadata.RP_TABLE_METADATA;

    // S3Storage follows the same digit rule as the logical S3 entry and gives S3_STORAGE. It sorts
    // after RpTableMetadata because R precedes S.
    public static final S3Storage S3_STORAGE = S3Storage.S3_STORAGE;

    public static final Schedule SCHEDULE = Schedule.SCHEDULE;

    public static final StorageState STORAGE_STATE = StorageState.STORAGE_STATE;

    // StorageStateStatus sorts after StorageState because the shorter name is its prefix. The same
    // prefix rule places Stream before StreamHistory and StreamLog below.
    public static final StorageStateStatus STORAGE_STATE_STATUS = StorageStateStatus.STORAGE_STATE_STATUS;

    public static final Stream STREAM = Stream.STREAM;

    public static final StreamHistory STREAM_HISTORY = StreamHistory.STREAM_HISTORY;

    // This is the last constant, so a table whose class name sorts after StreamLog would be added
    // below it. Removing a field here breaks every caller that reaches that table through Tables,
    // even though the table class itself remains.
    public static final StreamLog STREAM_LOG = StreamLog.STREAM_LOG;
}
