/*
 * Declares the fixed set of typed keys for request values, each constant pairing a string name
 * with the Java type of the value stored under it. The name goes to AbstractAttribute through the
 * constructor, and the type parameter lets code that reads or writes through a key use that type
 * without casting from Object. Within this class every name is distinct, and all but one equal
 * their field name.
 */
package io.arenadata.adbm.core.camel.common.model.attribute;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.arenadata.adbm.core.ui.model.ResumeBackupRequestDto;

/**
 * The type parameter T appears only in the declarations, and no value is held here, so each
 * constant serves purely as a key.
 */
public class RequestAttribute<T> extends AbstractAttribute<T> {

    /**
     * The empty braces make each constant an anonymous subclass, so its type argument, here
     * Integer, is kept as the class's generic superclass and can be read by reflection; without
     * the braces it would be erased at runtime.
     */
    public static final RequestAttribute<Integer> TARGET_CLUSTER_ID = new RequestAttribute<>("TARGET_CLUSTER_ID") {
    };

    public static final RequestAttribute<Integer> SOURCE_CLUSTER_ID = new RequestAttribute<>("SOURCE_CLUSTER_ID") {
    };

    public static final RequestAttribute<Integer> GROUP_CLUSTER_ID = new RequestAttribute<>("GROUP_CLUSTER_ID") {
    };

    public static final RequestAttribute<Integer> GROUP_ID = new RequestAttribute<>("GROUP_ID") {
    };

    public static final RequestAttribute<Integer> BACKUP_CONFIG_ID = new RequestAttribute<>("BACKUP_CONFIG_ID") {
    };

    public static final RequestAttribute<BackupRequestDto> BACKUP_REQUEST = new RequestAttribute<>("BACKUP_REQUEST") {
    };

    public static final RequestAttribute<Integer> RESTORE_POINT_ID = new RequestAttribute<>("RESTORE_POINT_ID") {
    };

    public static final RequestAttribute<ResumeBackupRequestDto> RESUME_BACKUP_REQUEST = new RequestAttribute<>("RESUME_BACKUP_REQUEST") {
    };

    /**
     * Typed Long, unlike the Integer identifiers above, so a value stored under it must be a Long;
     * an int literal such as 5 must be written 5L to box correctly.
     */
    public static final RequestAttribute<Long> JOB_HISTORY_ID = new RequestAttribute<>("JOB_HISTORY_ID") {
    };

    public static final RequestAttribute<RestoreRequestCamelDto> RESTORE_REQUEST = new RequestAttribute<>("RESTORE_REQUEST") {
    };

    public static final RequestAttribute<RestoreType> RESTORE_TYPE = new RequestAttribute<>("RESTORE_TYPE") {
    };

    public static final RequestAttribute<StreamDetailsEntity> STREAM_DETAILS = new RequestAttribute<>("STREAM_DETAILS") {
    };

    public static final RequestAttribute<Integer> STREAM_ID = new RequestAttribute<>("STREAM_ID") {
    };

    public static final RequestAttribute<CreateLogicalBackupRequestDto> LOGICAL_BACKUP_REQUEST = new RequestAttribute<>("LOGICAL_BACKUP_REQUEST") {
    };

    public static final RequestAttribute<CreateLogicalRestoreRequestDto> LOGICAL_RESTORE_REQUEST = new RequestAttribute<>("LOGICAL_RESTORE_REQUEST") {
    };

    /**
     * RouteDataAttribute declares a ROUTE_TYPE key with the same name string and value type, but
     * the two are separate objects of different classes.
     */
    public static final RequestAttribute<RouteType> ROUTE_TYPE = new RequestAttribute<>("ROUTE_TYPE") {
    };

    /**
     * Its name string is LOGICAL_BACKUP_NAME, not the field name, so anything matching keys by
     * name must use that string.
     */
    public static final RequestAttribute<LogicalBackupEntity> LOGICAL_BACKUP = new RequestAttribute<>("LOGICAL_BACKUP_NAME") {
    };

    public static final RequestAttribute<LogicalRepoType> LOGICAL_BACKUP_REPO_TYPE = new RequestAttribute<>("LOGICAL_BACKUP_REPO_TYPE") {
    };

    public static final RequestAttribute<CreateLogicalBackupRepositoryConfigRequestDto> CREATE_LOGICAL_BACKUP_REPO_CONFIG_REQUEST = new RequestAttribute<>("CREATE_LOGICAL_BACKUP_REPO_CONFIG_REQUEST") {
    };

    public static final RequestAttribute<StreamingResumeHandler> STREAMING_RESUME_HANDLER = new RequestAttribute<>("STREAMING_RESUME_HANDLER") {
    };

    public static final RequestAttribute<ClusterGroupEntity> CLUSTER_GROUP = new RequestAttribute<>("CLUSTER_GROUP") {
    };

    public static final RequestAttribute<Long> SAVE_COUNT = new RequestAttribute<>("SAVE_COUNT") {
    };

    public static final RequestAttribute<Boolean> IS_CLEANUP_TARGET_ONLY = new RequestAttribute<>("IS_CLEANUP_TARGET_ONLY") {
    };

    /**
     * Public, so other code can create further keys, and nothing here stops a new name from
     * repeating an existing one.
     */
    public RequestAttribute(String name) {
        super(name);
    }
}
