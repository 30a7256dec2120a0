/*
 * Declares the typed keys for route data, each constant pairing a string name with the Java type
 * of the value kept under it. Every key's name equals its field name, and the names are distinct
 * within this class. Unlike RequestAttribute as shown, this class overrides toString to return the
 * name, so a key printed in a log or joined into a string shows that name.
 * ROUTE_DATA_ATTRIBUTE_NAME stands apart from the keys as a plain string constant.
 */
package io.arenadata.adbm.core.camel.common.model.attribute;

import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResponse;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.camel.adpg.deletebackup.dto.DeleteBackupData;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto.LogicalBackupForDeletion;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupInfo;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationResult;
import io.arenadata.adbm.core.camel.verifybackups.dto.VerifyBackupInfo;
import io.arenadata.adbm.core.camel.verifybackups.dto.VerifyBackupRequest;
import io.arenadata.adbm.core.dto.action.ExceptionDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataDto;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class RouteDataAttribute<T> extends AbstractAttribute<T> {
    /**
     * A plain String constant rather than a typed key, so it has no value type and cannot be
     * passed where a RouteDataAttribute is expected.
     */
    public static final String ROUTE_DATA_ATTRIBUTE_NAME = "ROUTE_DATA_ATTRIBUTE";

    /**
     * As in RequestAttribute, the empty braces create an anonymous subclass whose type argument,
     * here BackupEntity, stays readable by reflection at runtime.
     */
    public static final RouteDataAttribute<BackupEntity> BACKUP = new RouteDataAttribute<>("BACKUP") {
    };

    /**
     * The value type is the Boolean wrapper, so unboxing a null read into a primitive boolean
     * would throw NullPointerException.
     */
    public static final RouteDataAttribute<Boolean> IS_BACKUP_FOR_CLEANUP_EMPTY = new RouteDataAttribute<>("IS_BACKUP_FOR_CLEANUP_EMPTY") {
    };

    public static final RouteDataAttribute<CleanupBackupDataDto> CLEANUP_BACKUP_DATA = new RouteDataAttribute<>("CLEANUP_BACKUP_DATA") {
    };

    public static final RouteDataAttribute<BackupEntity> NEAREST_TO_RESTORE_TARGET_BACKUP = new RouteDataAttribute<>("NEAREST_TO_RESTORE_TARGET_BACKUP") {
    };

    public static final RouteDataAttribute<ExceptionDto> EXCEPTION = new RouteDataAttribute<>("EXCEPTION") {
    };

    public static final RouteDataAttribute<BackupConfigEntity> BACKUP_CONFIG = new RouteDataAttribute<>("BACKUP_CONFIG") {
    };

    public static final RouteDataAttribute<BackupConfigEntity> NEW_BACKUP_CONFIG = new RouteDataAttribute<>("NEW_BACKUP_CONFIG") {
    };

    /**
     * Three separate Integer keys with distinct names; because they share a value type, the
     * compiler cannot catch a timeline id stored under the wrong one.
     */
    public static final RouteDataAttribute<Integer> TIMELINE_ID = new RouteDataAttribute<>("TIMELINE_ID") {
    };

    public static final RouteDataAttribute<Integer> NEW_TIMELINE_ID = new RouteDataAttribute<>("NEW_TIMELINE_ID") {
    };

    public static final RouteDataAttribute<Integer> DATABASE_TIMELINE_ID = new RouteDataAttribute<>("DATABASE_TIMELINE_ID") {
    };

    public static final RouteDataAttribute<String> CREATE_RESTORE_POINT_RESPONSE = new RouteDataAttribute<>("CREATE_RESTORE_POINT_RESPONSE") {
    };

    public static final RouteDataAttribute<UploadSslCertificateRequest> UPLOAD_S3_SSL_CERT_REQUEST = new RouteDataAttribute<>("UPLOAD_S3_SSL_CERT_REQUEST") {
    };

    public static final RouteDataAttribute<Integer> RESTORE_ID = new RouteDataAttribute<>("RESTORE_ID") {
    };

    public static final RouteDataAttribute<UUID> TERMINATING_ACTION_ID = new RouteDataAttribute<>("TERMINATING_ACTION_ID") {
    };

    public static final RouteDataAttribute<BackupInfo> PHYSICAL_BACKUP_INFO = new RouteDataAttribute<>("PHYSICAL_BACKUP_INFO") {
    };

    public static final RouteDataAttribute<BackupsVerificationResult> BACKUPS_VERIFICATION_RESULT = new RouteDataAttribute<>("BACKUPS_VERIFICATION_RESULT") {
    };

    public static final RouteDataAttribute<String> RESTORE_POINT_NAME = new RouteDataAttribute<>("RESTORE_POINT_NAME") {
    };

    /**
     * The value type is String, not a Map, so whatever is kept here must already be text.
     */
    public static final RouteDataAttribute<String> RESTORE_POINT_MAP = new RouteDataAttribute<>("RESTORE_POINT_MAP") {
    };

    public static final RouteDataAttribute<Integer> RESTORE_POINT_BACKUP_CONFIG_ID = new RouteDataAttribute<>("RESTORE_POINT_BACKUP_CONFIG_ID") {
    };

    public static final RouteDataAttribute<BackupConfigEntity> SOURCE_BACKUP_CONFIG = new RouteDataAttribute<>("SOURCE_BACKUP_CONFIG") {
    };

    public static final RouteDataAttribute<ClusterTopologyMappingResult> TOPOLOGY_MAPPING_RESULT = new RouteDataAttribute<>("TOPOLOGY_MAPPING_RESULT") {
    };

    public static final RouteDataAttribute<ConfigFilesForBackupDto> ADB_CONFIG_FILES_FOR_BACKUP = new RouteDataAttribute<>("ADB_CONFIG_FILES_FOR_BACKUP") {
    };

    /**
     * RequestAttribute also has a BACKUP_CONFIG_ID key with the same name and type; the two are
     * separate objects of different classes.
     */
    public static final RouteDataAttribute<Integer> BACKUP_CONFIG_ID = new RouteDataAttribute<>("BACKUP_CONFIG_ID") {
    };

    public static final RouteDataAttribute<Integer> BACKUP_REPO_CONFIG_ID = new RouteDataAttribute<>("BACKUP_REPO_CONFIG_ID") {
    };

    public static final RouteDataAttribute<BackupsVerificationRequest> BACKUPS_VERIFICATION_REQUEST = new RouteDataAttribute<>("BACKUPS_VERIFICATION_REQUEST") {
    };

    public static final RouteDataAttribute<VerifyBackupRequest> VERIFY_BACKUP_REQUEST = new RouteDataAttribute<>("VERIFY_BACKUP_REQUEST") {
    };

    public static final RouteDataAttribute<VerifyBackupInfo> VERIFY_BACKUP_INFO = new RouteDataAttribute<>("VERIFY_BACKUP_INFO") {
    };

    public static final RouteDataAttribute<VerifyStoragesAccessResponse> VERIFY_STORAGES_ACCESS_RESPONSE = new RouteDataAttribute<>("VERIFY_STORAGES_ACCESS_RESPONSE") {
    };

    public static final RouteDataAttribute<RestorePointEntity> LATEST_RESTORE_POINT = new RouteDataAttribute<>("LATEST_RESTORE_POINT") {
    };

    public static final RouteDataAttribute<RestorePointEntity> LAST_SUCCESSFUL_RESTORE_POINT = new RouteDataAttribute<>("LAST_SUCCESSFUL_RESTORE_POINT") {
    };

    public static final RouteDataAttribute<LogicalBackupConfigEntity> NEW_LOGICAL_BACKUP_CONFIG = new RouteDataAttribute<>("NEW_LOGICAL_BACKUP_CONFIG") {
    };

    public static final RouteDataAttribute<LogicalBackupRepoConfigEntity> NEW_LOGICAL_BACKUP_REPO_CONFIG = new RouteDataAttribute<>("NEW_LOGICAL_BACKUP_REPO_CONFIG") {
    };

    public static final RouteDataAttribute<LogicalBackupEntity> NEW_LOGICAL_BACKUP = new RouteDataAttribute<>("NEW_LOGICAL_BACKUP") {
    };

    /**
     * Holds a single LogicalBackupForDeletion object, not a collection, despite the plural name.
     */
    public static final RouteDataAttribute<LogicalBackupForDeletion> LOGICAL_BACKUPS_FOR_DELETION = new RouteDataAttribute<>("LOGICAL_BACKUPS_FOR_DELETION") {
    };

    /**
     * LocalDateTime carries no time zone or offset, so a comparison against this value assumes
     * both sides use the same zone.
     */
    public static final RouteDataAttribute<LocalDateTime> LOGICAL_BACKUP_DELETING_RIGHT_BORDER = new RouteDataAttribute<>("LOGICAL_BACKUP_DELETING_RIGHT_BORDER") {
    };

    public static final RouteDataAttribute<LogicalRestoreEntity> NEW_LOGICAL_RESTORE = new RouteDataAttribute<>("NEW_LOGICAL_RESTORE") {
    };

    /**
     * Same value type as RequestAttribute.LOGICAL_BACKUP, but that key's name is
     * LOGICAL_BACKUP_NAME while this one's is LOGICAL_BACKUP.
     */
    public static final RouteDataAttribute<LogicalBackupEntity> LOGICAL_BACKUP = new RouteDataAttribute<>("LOGICAL_BACKUP") {
    };

    public static final RouteDataAttribute<Integer> INITIAL_CLUSTER_ID = new RouteDataAttribute<>("INITIAL_CLUSTER_ID") {
    };

    public static final RouteDataAttribute<AdbVersion> ADB_VERSION = new RouteDataAttribute<>("ADB_VERSION") {
    };

    public static final RouteDataAttribute<UUID> ROOT_ACTION_ID = new RouteDataAttribute<>("ROOT_ACTION_ID") {
    };

    /**
     * The anonymous subclass keeps the full parameterized type List<AvailableClusterActionDto>,
     * which a plain Class object could not express; the same holds for the Set keys below.
     */
    public static final RouteDataAttribute<List<AvailableClusterActionDto>> ALLOWED_CLUSTER_ACTIONS = new RouteDataAttribute<>("ALLOWED_CLUSTER_ACTIONS") {
    };

    public static final RouteDataAttribute<Boolean> NO_BACKUP_CONFIG = new RouteDataAttribute<>("NO_BACKUP_CONFIG") {
    };

    public static final RouteDataAttribute<DeleteBackupData> DELETE_BACKUP_DATA = new RouteDataAttribute<>("DELETE_BACKUP_DATA") {
    };

    public static final RouteDataAttribute<Set<FeatureName>> FEATURE_FLAGS = new RouteDataAttribute<>("FEATURE_FLAGS") {
    };

    /**
     * Same name string and value type as RequestAttribute.ROUTE_TYPE, yet a separate key object of
     * a different class.
     */
    public static final RouteDataAttribute<RouteType> ROUTE_TYPE = new RouteDataAttribute<>("ROUTE_TYPE") {
    };

    /**
     * These three Set<String> keys share one value type, so storing a set under the wrong one of
     * them still compiles.
     */
    public static final RouteDataAttribute<Set<String>> INCLUDED_DATABASES = new RouteDataAttribute<>("INCLUDED_DATABASES") {
    };

    public static final RouteDataAttribute<Set<String>> EXCLUDED_DATABASES = new RouteDataAttribute<>("EXCLUDED_DATABASES") {
    };

    public static final RouteDataAttribute<Set<String>> DROP_EXCLUDED_DATABASES = new RouteDataAttribute<>("DROP_EXCLUDED_DATABASES") {
    };

    /**
     * The export keys use database record classes as value types, while the backup and logical
     * configuration keys above use entity classes.
     */
    public static final RouteDataAttribute<ExportConfigRecord> NEW_EXPORT_CONFIG = new RouteDataAttribute<>("NEW_EXPORT_CONFIG") {
    };

    public static final RouteDataAttribute<Integer> EXPORT_CONFIG_ID = new RouteDataAttribute<>("EXPORT_CONFIG_ID") {
    };

    public static final RouteDataAttribute<ExportConfigStorageRecord> EXPORT_CONFIG_STORAGE = new RouteDataAttribute<>(
            "EXPORT_CONFIG_STORAGE") {
    };

    public static final RouteDataAttribute<BackupConfigStorageWrapper> EXPORT_STORAGE_WRAPPER = new RouteDataAttribute<>(
            "EXPORT_STORAGE_WRAPPER") {
    };

    public static final RouteDataAttribute<ExportRecord> NEW_EXPORT = new RouteDataAttribute<>("NEW_EXPORT") {
    };

    /**
     * Public, so keys can be created elsewhere; one made with a name already used here is still a
     * different object, and nothing in this class prevents it.
     */
    public RouteDataAttribute(String name) {
        super(name);
    }

    /**
     * Returns only the name, so printing BACKUP yields BACKUP rather than a class name followed by
     * a hash code.
     */
    @Override
    public String toString() {
        return getName();
    }
}
