/*
 * Describes the "adbm" database schema to jOOQ as one shared object that gathers the generated
 * table classes imported above. Each public instance field holds the static constant of one table
 * class, so Adbm.ADBM.CLUSTER and Cluster.CLUSTER are the same object and queries can reach a
 * table through either. The schema links up to DefaultCatalog through getCatalog and down to its
 * tables through getTables, which jOOQ metadata calls use to list the schema's contents. A new
 * table class needs both a field here and an entry in getTables to be reachable both ways.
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

import java.util.Arrays;
import java.util.List;

import org.jooq.Catalog;
import org.jooq.Table;
import org.jooq.impl.SchemaImpl;

/**
 * Extends SchemaImpl so that schema naming and rendering come from jOOQ; this class adds only the
 * table references and the two overrides below.
 */
public class Adbm extends SchemaImpl {

    /**
     * jOOQ schema objects are Serializable, and a fixed UID keeps deserialization from rejecting
     * streams written by a recompiled but compatible class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The only instance, since the constructor is private. It is built when the Adbm class is
     * first initialized, and the instance field initializers below run during that construction,
     * which in turn triggers class initialization of each referenced table class.
     */
    public static final Adbm ADBM = new Adbm();

    /**
     * Like every field below, this copies a reference to the table class's own static singleton
     * rather than building a new table, so no second Table object exists for the same table; final
     * fields cannot be repointed later.
     */
    public final Action ACTION = Action.ACTION;

    public final ActionProgress ACTION_PROGRESS = ActionProgress.ACTION_PROGRESS;

    public final AgentResponse AGENT_RESPONSE = AgentResponse.AGENT_RESPONSE;

    public final Backup BACKUP = Backup.BACKUP;

    public final BackupConfig BACKUP_CONFIG = BackupConfig.BACKUP_CONFIG;

    public final BackupConfigStorage BACKUP_CONFIG_STORAGE = BackupConfigStorage.BACKUP_CONFIG_STORAGE;

    public final BackupHistory BACKUP_HISTORY = BackupHistory.BACKUP_HISTORY;

    public final BackupStorage BACKUP_STORAGE = BackupStorage.BACKUP_STORAGE;

    public final Certificate CERTIFICATE = Certificate.CERTIFICATE;

    public final Cluster CLUSTER = Cluster.CLUSTER;

    public final ClusterActionContext CLUSTER_ACTION_CONTEXT = ClusterActionContext.CLUSTER_ACTION_CONTEXT;

    public final ClusterActionRequestParameters CLUSTER_ACTION_REQUEST_PARAMETERS = ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS;

    public final ClusterFeatureMap CLUSTER_FEATURE_MAP = ClusterFeatureMap.CLUSTER_FEATURE_MAP;

    public final ClusterGg CLUSTER_GG = ClusterGg.CLUSTER_GG;

    public final ClusterGroup CLUSTER_GROUP = ClusterGroup.CLUSTER_GROUP;

    public final ClusterGroupMap CLUSTER_GROUP_MAP = ClusterGroupMap.CLUSTER_GROUP_MAP;

    public final ClusterIssue CLUSTER_ISSUE = ClusterIssue.CLUSTER_ISSUE;

    public final ClusterLock CLUSTER_LOCK = ClusterLock.CLUSTER_LOCK;

    public final ClusterRequestParameters CLUSTER_REQUEST_PARAMETERS = ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS;

    public final ComponentVersion COMPONENT_VERSION = ComponentVersion.COMPONENT_VERSION;

    public final CopyConfig COPY_CONFIG = CopyConfig.COPY_CONFIG;

    public final Export EXPORT = Export.EXPORT;

    public final ExportConfig EXPORT_CONFIG = ExportConfig.EXPORT_CONFIG;

    public final ExportConfigStorage EXPORT_CONFIG_STORAGE = ExportConfigStorage.EXPORT_CONFIG_STORAGE;

    public final ExportSchedule EXPORT_SCHEDULE = ExportSchedule.EXPORT_SCHEDULE;

    public final Feature FEATURE = Feature.FEATURE;

    public final JobHistory JOB_HISTORY = JobHistory.JOB_HISTORY;

    public final LogicalBackup LOGICAL_BACKUP = LogicalBackup.LOGICAL_BACKUP;

    public final LogicalBackupConfig LOGICAL_BACKUP_CONFIG = LogicalBackupConfig.LOGICAL_BACKUP_CONFIG;

    public final LogicalBackupRepositoryConfig LOGICAL_BACKUP_REPOSITORY_CONFIG = LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG;

    public final LogicalCifsStorageConfig LOGICAL_CIFS_STORAGE_CONFIG = LogicalCifsStorageConfig.LOGICAL_CIFS_STORAGE_CONFIG;

    public final LogicalClusterConfig LOGICAL_CLUSTER_CONFIG = LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG;

    public final LogicalDataDomainStorageConfig LOGICAL_DATA_DOMAIN_STORAGE_CONFIG = LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG;

    public final LogicalPosixStorageConfig LOGICAL_POSIX_STORAGE_CONFIG = LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG;

    public final LogicalRestore LOGICAL_RESTORE = LogicalRestore.LOGICAL_RESTORE;

    public final LogicalS3StorageConfig LOGICAL_S3_STORAGE_CONFIG = LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG;

    /**
     * RESTORE and the RESTORE_* and RP_* fields that follow are separate tables, each with its own
     * class and constant, not columns of RESTORE.
     */
    public final Restore RESTORE = Restore.RESTORE;

    public final RestorePoint RESTORE_POINT = RestorePoint.RESTORE_POINT;

    public final RestoreTables RESTORE_TABLES = RestoreTables.RESTORE_TABLES;

    public final RestoreTargetBackup RESTORE_TARGET_BACKUP = RestoreTargetBackup.RESTORE_TARGET_BACKUP;

    public final RestoreTargetRp RESTORE_TARGET_RP = RestoreTargetRp.RESTORE_TARGET_RP;

    public final RestoreTargetTime RESTORE_TARGET_TIME = RestoreTargetTime.RESTORE_TARGET_TIME;

    public final RpTableMetadata RP_TABLE_METADATA = RpTableMetadata.RP_TABLE_METADATA;

    public final S3Storage S3_STORAGE = S3Storage.S3_STORAGE;

    public final Schedule SCHEDULE = Schedule.SCHEDULE;

    public final StorageState STORAGE_STATE = StorageState.STORAGE_STATE;

    public final StorageStateStatus STORAGE_STATE_STATUS = StorageStateStatus.STORAGE_STATE_STATUS;

    public final Stream STREAM = Stream.STREAM;

    public final StreamHistory STREAM_HISTORY = StreamHistory.STREAM_HISTORY;

    public final StreamLog STREAM_LOG = StreamLog.STREAM_LOG;

    /**
     * Private so that ADBM stays the only instance outside code can obtain.
     */
    private Adbm() {
        // "adbm" is the schema name jOOQ uses when it qualifies table names in rendered SQL; the
        // null catalog argument leaves the catalog to the getCatalog override below.
        super("adbm", null);
    }


    /**
     * Resolves the catalog on each call instead of storing it at construction. DefaultCatalog's
     * constructor reads Adbm.ADBM, so if Adbm's constructor read DEFAULT_CATALOG first, the
     * catalog's ADBM field would be set while Adbm.ADBM is still null.
     */
    @Override
    public Catalog getCatalog() {
        return DefaultCatalog.DEFAULT_CATALOG;
    }

    /**
     * Final, so subclasses cannot change the table set. Builds a new fixed-size list on every call
     * via Arrays.asList; callers may replace elements, but any add or remove throws
     * UnsupportedOperationException. The entries are the same objects as the instance fields, in
     * the same alphabetical order.
     */
    @Override
    public final List<Table<?>> getTables() {
        // Reads the static constants directly, not this instance's fields, so the result does not
        // depend on the instance field initializers having run.
        return Arrays.asList(
            Action.ACTION,
            ActionProgress.ACTION_PROGRESS,
            AgentResponse.AGENT_RESPONSE,
            Backup.BACKUP,
            BackupConfig.BACKUP_CONFIG,
            BackupConfigStorage.BACKUP_CONFIG_STORAGE,
            BackupHistory.BACKUP_HISTORY,
            BackupStorage.BACKUP_STORAGE,
            Certificate.CERTIFICATE,
            Cluster.CLUSTER,
            ClusterActionContext.CLUSTER_ACTION_CONTEXT,
            ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS,
            ClusterFeatureMap.CLUSTER_FEATURE_MAP,
            ClusterGg.CLUSTER_GG,
            ClusterGroup.CLUSTER_GROUP,
            ClusterGroupMap.CLUSTER_GROUP_MAP,
            ClusterIssue.CLUSTER_ISSUE,
            ClusterLock.CLUSTER_LOCK,
            ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS,
            ComponentVersion.COMPONENT_VERSION,
            CopyConfig.COPY_CONFIG,
            Export.EXPORT,
            ExportConfig.EXPORT_CONFIG,
            ExportConfigStorage.EXPORT_CONFIG_STORAGE,
            ExportSchedule.EXPORT_SCHEDULE,
            Feature.FEATURE,
            JobHistory.JOB_HISTORY,
            LogicalBackup.LOGICAL_BACKUP,
            LogicalBackupConfig.LOGICAL_BACKUP_CONFIG,
            LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG,
            LogicalCifsStorageConfig.LOGICAL_CIFS_STORAGE_CONFIG,
            LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG,
            LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG,
            LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG,
            LogicalRestore.LOGICAL_RESTORE,
            LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG,
            Restore.RESTORE,
            RestorePoint.RESTORE_POINT,
            RestoreTables.RESTORE_TABLES,
            RestoreTargetBackup.RESTORE_TARGET_BACKUP,
            RestoreTargetRp.RESTORE_TARGET_RP,
            RestoreTargetTime.RESTORE_TARGET_TIME,
            RpTableMetadata.RP_TABLE_METADATA,
            S3Storage.S3_STORAGE,
            Schedule.SCHEDULE,
            StorageState.STORAGE_STATE,
            StorageStateStatus.STORAGE_STATE_STATUS,
            Stream.STREAM,
            StreamHistory.STREAM_HISTORY,
            StreamLog.STREAM_LOG
        );
    }
}
